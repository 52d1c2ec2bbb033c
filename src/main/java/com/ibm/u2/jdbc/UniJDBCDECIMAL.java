package com.ibm.u2.jdbc;

/**
 * DECIMAL column value; the 3 is the type code passed to the base class.
 */
public class UniJDBCDECIMAL extends UniJDBCBaseDecimal
{
    public UniJDBCDECIMAL(UniJDBCConnection x_connection)
    {
        super(x_connection, 3);
    }
       
    public UniJDBCDECIMAL(UniJDBCConnection x_connection,
        java.math.BigDecimal x_bigdec)
    {
        super(x_connection, 3, x_bigdec);
    }
}
