package com.brivemex.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

/**
 * Class used for connection management with JDBC
 */
public class DatabaseManager {
	/**
	 * This is the one shared instance behind every static method, so the class holds a single
	 * connection and a single current statement at a time.
	 */
	private static DatabaseManager dbMan = new DatabaseManager();// Static instance of the DatabaseManager
	// Fields & Objects
	private String dbConnectionString = null;// Connection String
	private File dbFile = null;// File Descriptor of the Database
	private Connection connection = null;
	private Statement statement = null;
	/* 
	 * Constructor for the instance
	 *  Sets standard connection string for Connections via OdbcDriver of Microsoft
	 */
	public DatabaseManager() { 
		this.dbConnectionString = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)}";
	}
	/**
	 * Setter for the Database file name
	 * @param dbName
	 */
	private void _setDatabaseName(String dbName) { this.dbFile = new File(dbName); }
	/**
	 * Public static method for connecting to a database file
	 * @param dbName - Name of the database file
	 * @return boolean - True if connection success, False otherwise
	 */
	public static boolean connectToDatabase(String dbName) { 
		// This stays false when an exception is shown in a dialog instead of being thrown to the
		// caller.
		boolean success = false;
		try {
			dbMan._setDatabaseName(dbName); 
			success = dbMan._connectToDatabase();
		} catch (ClassNotFoundException | SQLException | FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Database Manager Exception", JOptionPane.ERROR_MESSAGE);
		}
		return success;
	}
	/**
	 * Connect to Database method
	 * @return boolean - True is success full, False otherwise
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws FileNotFoundException
	 */
	private boolean _connectToDatabase() throws ClassNotFoundException, SQLException, FileNotFoundException {
		// dbFile is only null before the first call to _setDatabaseName, which connectToDatabase
		// always makes first.
		if (this.dbFile == null) throw new FileNotFoundException("Please set the database filename, then try again!"); // No database file specified
		// Setup database connection string
		String connectionString = this.dbConnectionString + "; DBQ=" + this.dbFile.getPath() + ";";
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver"); // Setup JDBC driver
		Connection previous = this.connection; // Closed once the new connection is open
		// No user name or password is passed; both are empty strings.
		this.connection = DriverManager.getConnection(connectionString, "" ,""); // Connect to database
		if (previous != null) previous.close();
		// This is reached only when getConnection returns, since any failure before it throws, so
		// the method never returns false itself.
		return true;
	}
	/**
	 * Public static function to close the database connection
	 */
	public static void closeDatabaseConnection() {
		try {
			dbMan._closeDatabaseConnection();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Database Manager Exception", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Private method for closing the connection
	 * @throws SQLException
	 */
	private void _closeDatabaseConnection() throws SQLException { 
		if (this.connection != null && !this.connection.isClosed()) {
			this.connection.close(); 
			// Setting the field to null makes a repeated close call skip this block.
			this.connection = null;
		}
	}
	/**
	 * Execute a SQL SELECT query on the database
	 * @param query - SQL Query to execute
	 * @return ResultSet - Result after executing query
	 */
	public static ResultSet executeSelectQuery(String query) {
		// This stays null when the query is rejected or fails, so callers must check for null
		// before reading rows.
		ResultSet result = null;
		try {
			result = dbMan._executeSelectQuery(query);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Database Manager Exception", JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}
	/**
	 * Private implementation of the executeSelectQuery
	 * @param query - SQL Query String
	 * @return ResultSet - Result of executing the query
	 * @throws SQLException
	 */
	private ResultSet _executeSelectQuery(String query) throws SQLException { 
		ResultSet result = null;
		// The field is cleared first, so after a rejected query type no statement from an earlier
		// call remains.
		this.statement = null;
		if (this._validQueryType(query, "SELECT")) {
			this.statement = this.connection.createStatement();
			// The returned ResultSet belongs to the statement held in this.statement, and the next
			// query call on the shared instance replaces that field; the statement is closed here only
			// when the query fails.
			try {
				result = this.statement.executeQuery(query);
			} finally {
				if (result == null) this.statement.close();
			}
		} else {
			throw new SQLException("Invalid SQL Query type, expected SELECT query");
		}
		return result;
	}
	/**
	 * Private helper method for checking valid SQL Query type match
	 * @param query - SQL Query String
	 * @param type - Type of query to be determined
	 * @return boolean - True if Query type is type specified
	 */
	private boolean _validQueryType(String query, String type) {
		boolean valid = false;
		int typeLength = type.length();
		// The keyword must sit at the very start of the query and is matched without regard to
		// case, so "select * from T" passes a SELECT check but " SELECT" with a leading space does
		// not. A query shorter than the keyword is rejected before substring is called.
		if (query.length() >= typeLength && query.substring(0, typeLength).compareToIgnoreCase(type) == 0) valid = true;
		return valid;
	}
	/**
	 * Execute SQL DELETE query
	 * @param query - SQL Query String
	 * @return boolean - True if the executed delete query was successful
	 */
	public static boolean executeDeleteQuery(String query) {
		boolean success = false;
		try {
			success = dbMan._executeDeleteQuery(query);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Database Manager Exception", JOptionPane.ERROR_MESSAGE);
		}
		return success;
	}
	/**
	 * Private implementation of deleteQueryExecution
	 * @param query - SQL Query String
	 * @return boolean - True if success False otherwise 
	 * @throws SQLException
	 */
	private boolean _executeDeleteQuery(String query) throws SQLException { 
		boolean success = false;
		this.statement = null;
		if (this._validQueryType(query, "DELETE")) {
			this.statement = this.connection.createStatement();
			try {
				// executeUpdate returns a count of zero or more, so any DELETE that runs, even one
				// that matches no rows, reports true.
				success = (this.statement.executeUpdate(query) >= 0);
			} finally {
				this.statement.close();
			}
		} else {
			throw new SQLException("Invalid SQL Query type, expected DELETE query");
		}
		return success;
	}
	/**
	 * Execute INSERT query on the Database
	 * @param query - Query to execute
	 * @return integer - Number of rows affected after INSERTING
	 */
	public static int executeInsertQuery(String query) {
		// The value -1 tells the caller that the query was rejected or failed, because a
		// successful executeUpdate never returns a negative count.
		int affectRows = -1;
		try {
			affectRows = dbMan._executeInsertQuery(query);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Database Manager Exception", JOptionPane.ERROR_MESSAGE);
		}
		return affectRows;
	}
	/**
	 * Private Implementation of executeInsertQuery
	 * @param query - SQL Query String
	 * @return integer - Number of rows affected after INSERTING
	 * @throws SQLException
	 */
	private int _executeInsertQuery(String query) throws SQLException { 
		int affectRows = -1;
		this.statement = null;
		if (this._validQueryType(query, "INSERT")) {
			this.statement = this.connection.createStatement();
			try {
				affectRows = this.statement.executeUpdate(query);
			} finally {
				this.statement.close();
			}
		} else {
			throw new SQLException("Invalid SQL Query type, expected INSERT query");
		}
		return affectRows;
	}
	/**
	 * Public static function for executing an UPDATE query
	 * @param query - Query to execute
	 * @return integer - number of rows affected by the query
	 */
	public static int executeUpdateQuery(String query) {
		// As with INSERT, -1 marks a rejected or failed UPDATE, while 0 means it ran but changed
		// no rows.
		int affectRows = -1;
		try {
			affectRows = dbMan._executeUpdateQuery(query);
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Database Manager Exception", JOptionPane.ERROR_MESSAGE);
		}
		return affectRows;
	}
	/**
	 * Private Implementation of executeUpdateQuery
	 * @param query - SQL Query String
	 * @return integer - Number of rows affected after UPDATING
	 * @throws SQLException
	 */
	private int _executeUpdateQuery(String query) throws SQLException { 
		int affectRows = -1;
		this.statement = null;
		if (this._validQueryType(query, "UPDATE")) {
			this.statement = this.connection.createStatement();
			try {
				affectRows = this.statement.executeUpdate(query);
			} finally {
				this.statement.close();
			}
		} else {
			throw new SQLException("Invalid SQL Query type, expected UPDATE query");
		}
		return affectRows;
	}
}
