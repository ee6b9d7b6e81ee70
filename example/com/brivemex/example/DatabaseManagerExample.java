package com.brivemex.example;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.brivemex.db.DatabaseManager;

/**
 * Example caller of the DatabaseManager: opens an Access file, adds, changes and removes rows
 */
public class DatabaseManagerExample {
	/**
	 * Run the example on an .accdb file, which is created with one table when it is missing
	 * @param args - Path of the .accdb file
	 * @throws SQLException
	 */
	public static void main(String[] args) throws SQLException {
		String dbName = args[0];
		// connectToDatabase fails on a missing file and does not create it, so the file is made
		// here first.
		if (!new File(dbName).exists()) {
			// DatabaseManager has no CREATE, so the file is made straight through UCanAccess, with the
			// same empty user and password that DatabaseManager passes
			try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + dbName + ";newDatabaseVersion=V2010", "", "");
					Statement s = c.createStatement()) {
				// The table is created only with a new file; on a rerun IDs 1 and 2 are inserted
				// again, so the counts printed below grow.
				s.execute("CREATE TABLE Person (ID INTEGER, Name VARCHAR(50))");
			}
		}
		if (!DatabaseManager.connectToDatabase(dbName)) return;
		System.out.println("Inserted: " + DatabaseManager.executeInsertQuery("INSERT INTO Person (ID, Name) VALUES (1, 'Ada')"));
		System.out.println("Inserted: " + DatabaseManager.executeInsertQuery("INSERT INTO Person (ID, Name) VALUES (2, 'Bob')"));
		System.out.println("Updated: " + DatabaseManager.executeUpdateQuery("UPDATE Person SET Name = 'Grace' WHERE ID = 1"));
		System.out.println("Deleted: " + DatabaseManager.executeDeleteQuery("DELETE FROM Person WHERE ID = 2"));
		// A rejected SELECT returns null, so rows is checked before next().
		ResultSet rows = DatabaseManager.executeSelectQuery("SELECT ID, Name FROM Person ORDER BY ID");
		while (rows != null && rows.next()) System.out.println(rows.getInt("ID") + " " + rows.getString("Name"));
		DatabaseManager.closeDatabaseConnection();
	}
}
