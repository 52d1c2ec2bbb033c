/*
 * Extends JDBC result set metadata with lookups of a column's descriptor by position or by name,
 * and of a name's position.
 */
package com.ibm.u2.jdbc;

public interface UniJDBCResultSetMetaData 
        extends java.sql.ResultSetMetaData 
{
    UniJDBCColumnDesc getColumnInfo(int columnIndex) 
        throws java.sql.SQLException;

    UniJDBCColumnDesc getColumnInfo(String columnName) 
        throws java.sql.SQLException;

    int getColumnIndex(String columnName) 
        throws java.sql.SQLException;
}
