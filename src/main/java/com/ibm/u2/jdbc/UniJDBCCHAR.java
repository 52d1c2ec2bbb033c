package com.ibm.u2.jdbc;

/**
 * Fixed length character data class, type 1 (UniJDBCTokens.SQL_CHAR).
 */
public class UniJDBCCHAR extends UniJDBCBaseString {

	/**
	 * Starts as SQL null until a value is set.
	 */
	public UniJDBCCHAR(UniJDBCConnection connection) {
		super( connection, UniJDBCTokens.SQL_CHAR );
	}

	public UniJDBCCHAR(UniJDBCConnection connection, String value) {
		super( connection, UniJDBCTokens.SQL_CHAR, value );
	}
}
