package com.ibm.u2.jdbc;

/**
 * Variable length character data class.
 */
public class UniJDBCVARCHAR extends UniJDBCBaseString {

	/**
	 * Creates a class of the specified type that belongs to the specified connection.
	 * @param connection the associated connection.
	 */
	public UniJDBCVARCHAR(UniJDBCConnection connection) {
		super( connection, UniJDBCTokens.SQL_VARCHAR );
	}

	/**
	 * Creates a class of the specified type and assigns a string to the class. 
	 * The type (not the class) that is used to allocate space and convert the data.
	 * @param connection the associated connection.
	 * @param value the string value to assign to the class after it is created.
	 */
	public UniJDBCVARCHAR(UniJDBCConnection connection, String value) {
		super( connection, UniJDBCTokens.SQL_VARCHAR, value );
	}
	
}
