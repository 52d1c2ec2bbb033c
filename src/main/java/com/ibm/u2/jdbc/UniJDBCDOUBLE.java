/*
 * Binds the DOUBLE type token to the shared double handling in UniJDBCBaseDouble, optionally
 * starting from a given value.
 */
package com.ibm.u2.jdbc;

public class UniJDBCDOUBLE extends UniJDBCBaseDouble
{
    /**
     * DOUBLE column value.
     */
    public UniJDBCDOUBLE(UniJDBCConnection x_connection)
    {
        super(x_connection, UniJDBCTokens.SQL_DOUBLE);
    }


    public UniJDBCDOUBLE(UniJDBCConnection x_connection, double x_value)
    {
        super(x_connection, UniJDBCTokens.SQL_DOUBLE, x_value);
    }
}
