package com.brivemex.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of the DatabaseManager jobs through the stand-in JDBC-ODBC driver, on a fresh .accdb file
 */
class DatabaseManagerTest {
	/** Folder of the test's database file */
	@TempDir
	Path dir;
	/** Path of the test's database file */
	private String dbName;
	/**
	 * Create a database with table T holding the row (1, 'a') and connect to it
	 * @throws SQLException
	 */
	@BeforeEach
	void createAndConnect() throws SQLException {
		// TempDir gives each test a fresh folder, so every test starts from the single row (1,
		// 'a').
		this.dbName = this.dir.resolve("test.accdb").toString();
		try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + this.dbName + ";newDatabaseVersion=V2010", "", "")) {
			c.createStatement().execute("CREATE TABLE T (ID INTEGER, NAME VARCHAR(20))");
			PreparedStatement insert = c.prepareStatement("INSERT INTO T (ID, NAME) VALUES (?, ?)");
			insert.setInt(1, 1);
			insert.setString(2, "a");
			insert.executeUpdate();
		}
		// DatabaseManager holds one static connection, which is why close() runs after each test
		// before the next file is opened.
		assertTrue(DatabaseManager.connectToDatabase(this.dbName));
	}
	/** Close the connection after each test */
	@AfterEach
	void close() { DatabaseManager.closeDatabaseConnection(); }
	/**
	 * Count the rows of table T through DatabaseManager
	 * @return int - Number of rows
	 * @throws SQLException
	 */
	private static int countRows() throws SQLException {
		ResultSet rows = DatabaseManager.executeSelectQuery("SELECT COUNT(*) FROM T");
		// The result of next() is not checked because COUNT(*) always yields exactly one row.
		rows.next();
		return rows.getInt(1);
	}
	/** A SELECT returns the rows */
	@Test
	void selectReturnsRows() throws SQLException {
		ResultSet rows = DatabaseManager.executeSelectQuery("SELECT ID, NAME FROM T");
		assertTrue(rows.next());
		assertEquals(1, rows.getInt("ID"));
		assertEquals("a", rows.getString("NAME"));
		assertFalse(rows.next());
	}
	/** An INSERT returns the count of rows added */
	@Test
	void insertReturnsRowsAdded() throws SQLException {
		assertEquals(1, DatabaseManager.executeInsertQuery("INSERT INTO T (ID, NAME) VALUES (2, 'b')"));
		assertEquals(2, countRows());
	}
	/** An UPDATE returns the count of rows changed */
	@Test
	void updateReturnsRowsChanged() throws SQLException {
		assertEquals(1, DatabaseManager.executeUpdateQuery("UPDATE T SET NAME = 'z' WHERE ID = 1"));
		ResultSet rows = DatabaseManager.executeSelectQuery("SELECT NAME FROM T");
		rows.next();
		assertEquals("z", rows.getString(1));
	}
	/** A DELETE returns true, also when no row matched */
	@Test
	void deleteReturnsTrueAlsoWhenNoRowMatched() throws SQLException {
		assertTrue(DatabaseManager.executeDeleteQuery("DELETE FROM T WHERE ID = 1"));
		assertEquals(0, countRows());
		// DELETE gives true with no row matched, so its result cannot tell whether anything was
		// removed.
		assertTrue(DatabaseManager.executeDeleteQuery("DELETE FROM T WHERE ID = 9"));
	}
	/** A second close does nothing and the file opens again with its rows */
	@Test
	void closeTwiceThenReopenKeepsRows() throws SQLException {
		assertEquals(1, DatabaseManager.executeInsertQuery("INSERT INTO T (ID, NAME) VALUES (2, 'b')"));
		DatabaseManager.closeDatabaseConnection();
		// If the second close showed a dialog, it would block this thread, because only
		// ErrorDialog.of closes dialogs.
		DatabaseManager.closeDatabaseConnection();
		assertTrue(DatabaseManager.connectToDatabase(this.dbName));
		assertEquals(2, countRows());
	}
	/** A missing file shows the driver's message, returns false and is not created */
	@Test
	void missingFileShowsDriverMessage() throws Exception {
		Path missing = this.dir.resolve("missing.accdb");
		// The failure shows a modal dialog, so the call goes through ErrorDialog.of rather than
		// straight to DatabaseManager.
		ErrorDialog dialog = ErrorDialog.of(() -> DatabaseManager.connectToDatabase(missing.toString()));
		assertEquals(false, dialog.result());
		assertEquals("Database Manager Exception", dialog.title());
		assertTrue(dialog.message().contains("missing.accdb"), dialog.message());
		// Connecting must not leave an empty file behind.
		assertFalse(Files.exists(missing));
	}
	/** Each query call rejects another query type with its dialog and failure value */
	@Test
	void wrongQueryTypeIsRejected() throws Exception {
		assertRejected(() -> DatabaseManager.executeSelectQuery("DELETE FROM T"), null, "SELECT");
		assertRejected(() -> DatabaseManager.executeInsertQuery("SELECT * FROM T"), -1, "INSERT");
		assertRejected(() -> DatabaseManager.executeUpdateQuery("DELETE FROM T"), -1, "UPDATE");
		assertRejected(() -> DatabaseManager.executeDeleteQuery("UPDATE T SET ID = 2"), false, "DELETE");
		// The count is still 1, which shows that the rejected queries were never run.
		assertEquals(1, countRows());
	}
	/** The keyword passes in lower case, but not after a space nor cut short */
	@Test
	void keywordMustStartQueryInAnyCase() throws Exception {
		assertNotNull(DatabaseManager.executeSelectQuery("select * from T"));
		// The leading space is rejected, so the keyword check runs on the query as given, without
		// trimming.
		assertRejected(() -> DatabaseManager.executeSelectQuery(" SELECT * FROM T"), null, "SELECT");
		// A query shorter than the keyword gets the same rejection dialog and failure value.
		assertRejected(() -> DatabaseManager.executeSelectQuery("SEL"), null, "SELECT");
	}
	/** A SELECT the database rejects shows the database's message and returns null */
	@Test
	void rejectedSelectShowsDatabaseMessage() throws Exception {
		ErrorDialog dialog = ErrorDialog.of(() -> DatabaseManager.executeSelectQuery("SELECT * FROM NOPE"));
		assertEquals(null, dialog.result());
		assertEquals("Database Manager Exception", dialog.title());
		assertTrue(dialog.message().contains("NOPE"), dialog.message());
	}
	/**
	 * Assert that a call shows the wrong query type dialog and returns the failure value
	 * @param call - Call with a query of the wrong type
	 * @param failure - Value the call returns on failure
	 * @param type - Query type the call expects
	 * @throws Exception
	 */
	private static void assertRejected(Callable<?> call, Object failure, String type) throws Exception {
		ErrorDialog dialog = ErrorDialog.of(call);
		assertEquals(failure, dialog.result());
		assertEquals("Database Manager Exception", dialog.title());
		// The message is matched exactly, so any change in its wording breaks every rejection
		// test.
		assertEquals("Invalid SQL Query type, expected " + type + " query", dialog.message());
	}
}
