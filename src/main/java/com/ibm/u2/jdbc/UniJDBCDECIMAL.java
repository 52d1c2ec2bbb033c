/*
 * Binds the DECIMAL type token to the shared decimal handling in UniJDBCBaseDecimal, optionally
 * starting from a given BigDecimal.
 */
package com.ibm.u2.jdbc;

/**
 * DECIMAL column value.
 */
public class UniJDBCDECIMAL extends UniJDBCBaseDecimal
{
    public UniJDBCDECIMAL(UniJDBCConnection x_connection)
    {
        super(x_connection, UniJDBCTokens.SQL_DECIMAL);
    }
       
    public UniJDBCDECIMAL(UniJDBCConnection x_connection,
        java.math.BigDecimal x_bigdec)
    {
        super(x_connection, UniJDBCTokens.SQL_DECIMAL, x_bigdec);
    }
}
