package com.ibm.u2.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Adds the driver's session, encoding, locking and server-info calls to the standard JDBC
 * connection.
 */
public interface UniJDBCConnection extends Connection
{

	/**
	 * These values are keys for connection properties; a driver reading them must match them
	 * exactly, including case, as in "keystorePwd".
	 */
	public static final String PROTOCOL_NAME 	= "ibm-u2";

	// property names
	
	public static final String PROPERTY_LOGINTIMEOUT	= "logintimeout";
	public static final String PROPERTY_DSNAME			= "dsname";
	public static final String PROPERTY_DSDESC			= "dsdesc";
	public static final String PROPERTY_HOST			= "host";
	public static final String PROPERTY_PORT			= "port";
	public static final String PROPERTY_PROXYHOST		= "proxyhost";
	public static final String PROPERTY_PROXYPORT		= "proxyport";
	public static final String PROPERTY_PROXYTOKEN		= "proxytoken";
	public static final String PROPERTY_ODBCDSNAME		= "odbcdsn";
	public static final String	PROPERTY_CONFIGURL		= "configurl";
	public static final String	PROPERTY_ACCOUNT		= "account";
	public static final String	PROPERTY_USER			= "user";
	public static final String	PROPERTY_PASSWORD		= "password";
	public static final String	PROPERTY_DBMSTYPE		= "dbmstype";
	public static final String	PROPERTY_NETWORK		= "network";
	public static final String	PROPERTY_SERVICE		= "service";
	public static final String	PROPERTY_TRACELEVEL		= "tracelevel";
	public static final String	PROPERTY_TRACEFILE		= "tracefile";
	public static final String	PROPERTY_LANGUAGE		= "language";
	public static final String	PROPERTY_COUNTRY		= "country";
	public static final String	PROPERTY_EUROCODE		= "eurocode";
	public static final String	PROPERTY_CLIENTENCODING	= "clientencoding";

	public static final String  PROPERTY_SSL           = "ssl";
	public static final String  PROPERTY_KEYSTORE      = "keystore";
	public static final String  PROPERTY_KEYSTORE_PWD  = "keystorePwd";
	public static final String  PROPERTY_TRUSTSTORE    = "truststore";
	public static final String  PROPERTY_CIPHER_SUITES = "cipherSuites";
	

	// mapping property key vs. dbmstype

	public static final String DBMSTYPE_UNIDATA  = "UNIDATA";
	/**
	 * The dbmstype property is expected to hold one of these two values, which set whether the
	 * server is handled as UniData or UniVerse.
	 */
	public static final String DBMSTYPE_UNIVERSE = "UNIVERSE";


	public UniJDBCTrace getTrace();
	
	public String getclLocale();


	
	/**
	 * @return the original url which was passed to the driver manager
	 *         to establish the connection.
	 */
	public String getURL();

	/**
	 * @return the UniJDBCMsgFactory instance bound with this connection
	 */
	public UniJDBCMsgFactory getMsgFactory();

	/**
	 * Updates the dbms type characteristics
	 */
	public void setDBMSType(String dbmsType);

	/**
	 * @return true if server engine is UniVerse
	 */
	public boolean isUniverse();


	/**
	 * @return a server side object access provider instance
	 */
	public UniJDBCObjectBuilder getObjectBuilder();


	/**
	 * @return preestablished UniJDBCProtocol instance
	 */
	public UniJDBCProtocol createProtocol()
		throws SQLException;

	/**
	 * @return the name formatting for null values
	 */
	public String getNullDisplay();


	/**
	 * @return the uni database representation of null values
	 */
	public byte[] getNullDatabaseValue();

	/**
	 * Sets the null value for the database
	 */
	public void setNullDatabaseValue(byte[] nullDatabaseValue);


	/**
	 * @return true if parameter value equals database internal null value
	 */
	public boolean isNullValue(byte[] value);


	/**
	 * Sets the client encoding for data protocol exchange
	 */
	public void setClientEncoding(String charset)
		throws SQLException;


	/**
	 * Decodes a protocol byte array into java character array
	 */
	public String decodeBytes(byte[] bytes);

	/**
	 * Encodes a java character array into protocol byte array
	 */
	public byte[] encodeString(String str);

	/**
	 * Locks the current session to the current Thread
	 */
	public boolean lockSession();

	/**
	 * Locks the current session to the current Thread. Allows
	 * to to wait for a lock to become freed ...
	 */
	public boolean lockSession(long timeout);

	/**
	 * Unlocks the current session from the current Thread
	 */
	public void unlockSession();

	/**
	 * Marks all associated cursors for their closing
	 */
	public void markCursorsToClosed(boolean reexecute);

	/**
	 * Removes the statement from the local list
	 */
	public void removeFromStmtList(UniJDBCStatement stmt);

	/**
	 * Closes all opened statements
	 */
	public void closeAllStatements();

	/**
	 * Restores default session properties
	 */
	public void restoreDefaultProperties()
		throws SQLException;

	/**
	 * Sets the server side refresh value
	 */
	public void refresh(int value) throws SQLException;

	/**
	 * @return true if the connection uses ANSI join syntax
	 */
	public boolean isANSIJoin();

	/**
	 * @return true if the connection uses USVER replace conversions
	 */
	public boolean isUSVER();

	/**
	 * @return the database name
	 */
	public String getDbName();

	// ------- SESSION PROPERTIES only for server info !!! ------------

	public String getCurrency();

	/**
	 * These getters expose the server session settings for date, time, locale and currency
	 * handling.
	 */
	public String getdbCentury();

	public String getdbTime();

	public boolean getdbLocaleProp();

	public boolean getclLocaleProp();
	
	public String getglDate();
	
	public String getglDateTime();
	
	public long getdbTodayStart();
	
	public long getdbTodayDate();
	
	public boolean getuseDtenv();

	/**
	 * Returns the database date setting for date processing
	 */
	public String getdbDate();


	/*
	 * store DBMS version information
	 */
	public void setVersions(int major, int minor, int port);


	/**
	 * Gives back the server version saved through setVersions.
	 */
	public int getServerProductVersion();


}
