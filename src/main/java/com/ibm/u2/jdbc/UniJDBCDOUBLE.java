package com.ibm.u2.jdbc;

public class UniJDBCDOUBLE extends UniJDBCBaseDouble
{
    /**
     * DOUBLE column value, using type code 8.
     */
    public UniJDBCDOUBLE(UniJDBCConnection x_connection)
    {
        super(x_connection, 8);
    }


    public UniJDBCDOUBLE(UniJDBCConnection x_connection, double x_value)
    {
        super(x_connection, 8, x_value);
    }
}
