package com.ibm.u2.jdbc;

public class UniJDBCFLOAT extends UniJDBCBaseDouble
{
    /**
     * FLOAT column value on the double base class.
     */
    public UniJDBCFLOAT(UniJDBCConnection x_connection)
    {
        super(x_connection, UniJDBCTokens.SQL_FLOAT);
    }
       
    public UniJDBCFLOAT(UniJDBCConnection x_connection, double x_value)
    {
        super(x_connection, UniJDBCTokens.SQL_FLOAT, x_value);
    }
}
