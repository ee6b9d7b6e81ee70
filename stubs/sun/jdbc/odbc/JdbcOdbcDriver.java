/*
 * STAND-IN, not the real driver: it replaces the JDBC-ODBC bridge that left Java with version 8
 * and the Windows-only Microsoft Access ODBC driver behind it. It reads the file from the
 * connection string's DBQ entry and hands the connection on to UCanAccess, which reads and
 * writes real .mdb and .accdb files. It is on the test and example class path only.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in JDBC-ODBC driver that opens the DBQ file of a jdbc:odbc: URL through UCanAccess
 */
public class JdbcOdbcDriver implements Driver {
	/**
	 * The DBQ entry of an ODBC connection string, up to the next semicolon
	 */
	private static final Pattern DBQ = Pattern.compile("DBQ=([^;]*)", Pattern.CASE_INSENSITIVE);
	// Loading the class by name registers the driver, as the bridge did
	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	/**
	 * Connect to the DBQ file of the URL through UCanAccess, passing user and password on
	 * @param url - ODBC connection string
	 * @param info - Connection properties, user and password among them
	 * @return Connection - Connection to the file, null if the URL is not a jdbc:odbc: URL
	 * @throws SQLException
	 */
	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!this.acceptsURL(url)) return null;
		Matcher dbq = DBQ.matcher(url);
		if (!dbq.find()) throw new SQLException("No DBQ entry in the connection string: " + url);
		// Only the DBQ entry is used and other entries such as DRIVER are ignored, unlike the
		// bridge, which hands the whole string to ODBC.
		return DriverManager.getConnection("jdbc:ucanaccess://" + dbq.group(1).trim(), info);
	}
	/**
	 * @param url - Connection URL
	 * @return boolean - True for jdbc:odbc: URLs
	 */
	@Override
	public boolean acceptsURL(String url) { return url != null && url.startsWith("jdbc:odbc:"); }
	/**
	 * @return DriverPropertyInfo[] - No properties beyond user and password
	 */
	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }
	/**
	 * @return int - Major version
	 */
	@Override
	public int getMajorVersion() { return 1; }
	/**
	 * @return int - Minor version
	 */
	@Override
	public int getMinorVersion() { return 0; }
	/**
	 * @return boolean - False, this is not a compliant driver
	 */
	@Override
	public boolean jdbcCompliant() { return false; }
	/**
	 * @return Logger - Never, no java.util.logging is used
	 * @throws SQLFeatureNotSupportedException
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
