package com.ibm.u2.jdbc;

public class UniJDBCFLOAT extends UniJDBCBaseDouble
{
    /**
     * FLOAT column value, using type code 6 on the double base class.
     */
    public UniJDBCFLOAT(UniJDBCConnection x_connection)
    {
        super(x_connection, 6);
    }
       
    public UniJDBCFLOAT(UniJDBCConnection x_connection, double x_value)
    {
        super(x_connection, 6, x_value);
    }
}
