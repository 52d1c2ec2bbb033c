/*
 * Answers JDBC metadata queries from a list of column descriptors, which comes either from the
 * caller or from a resource bundle whose "columns" entry names each column. Every per-column query
 * first goes through getColumnInfo, which checks the 1-based index against the cached column
 * count, so even methods that return a fixed value reject a bad index. Type-dependent answers such
 * as case sensitivity, signedness, scale, JDBC type and type name are delegated to the
 * connection's object builder using the descriptor's sqlType. The other answers read descriptor
 * fields directly, and name lookups scan the list in order with exact, case-sensitive matching.
 */
package com.ibm.u2.jdbc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.sql.SQLException;

public class UniJDBCResultSetMetaDataImpl 
        implements UniJDBCResultSetMetaData 
{
    private UniJDBCConnection mConnection;
    private UniJDBCMsgFactory mMsgFactory;
    private UniJDBCObjectBuilder mObjectBuilder;
    private Vector mColumnList;
    /**
     * Captured once from the list size and used for every bounds check and scan, so elements added
     * to the Vector afterwards are not seen.
     */
    private int mNumberOfColumns;

    public UniJDBCResultSetMetaDataImpl(UniJDBCConnection connection, 
            Vector columnList) 
    {
        mConnection = connection;
        mMsgFactory = connection.getMsgFactory();
        mObjectBuilder = connection.getObjectBuilder();
        // The caller's Vector is kept as is rather than copied, and its size at this moment
        // becomes the column count.
        mColumnList = columnList;
        mNumberOfColumns = columnList.size();
    }

    public UniJDBCResultSetMetaDataImpl(UniJDBCConnection connection, 
            String resourceBundleName) 
        throws java.sql.SQLException 
    {
        mConnection = connection;
        mMsgFactory = connection.getMsgFactory();
        mObjectBuilder = connection.getObjectBuilder();
        ResourceBundle bundle;
        try 
        {
            // A missing bundle maps to SS_UNABLE_TO_LOAD; loadColumns turns its own missing-key
            // errors into SQLException, so those pass this catch unchanged.
            bundle = ResourceBundle.getBundle(resourceBundleName);
            loadColumns(bundle);
        } 
        catch (MissingResourceException mrex) 
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNABLE_TO_LOAD, 
                    new Object[] {resourceBundleName});
        }
    }
    
    private void loadColumns(ResourceBundle bundle) 
        throws java.sql.SQLException 
    {    
        Vector list = new Vector();
        try 
        {
            String cols = bundle.getString("columns");
            // Commas, spaces and semicolons all separate names, and runs of them yield no empty
            // tokens, so "A, B;;C" gives columns A, B and C in that order.
            StringTokenizer tokens = new StringTokenizer(cols, ", ;");
            while (tokens.hasMoreTokens()) 
            {    
                String col = tokens.nextToken();
                // Each descriptor is built from the same bundle under its column name; any
                // MissingResourceException raised inside this try, including a missing "columns"
                // key, becomes SS_CANNOT_FIND_KEY.
                UniJDBCColumnDesc column = new UniJDBCColumnDesc(
                        bundle, col);
                list.addElement(column);
            }
        }
        catch (MissingResourceException mrex) 
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_FIND_KEY);
        }
        // The fields are set only after every column has loaded, so a failure leaves no partial
        // list behind.
        mColumnList = list;
        mNumberOfColumns = list.size();
    }
    
    public UniJDBCColumnDesc getColumnInfo(int columnIndex) 
        throws java.sql.SQLException 
    {
        // Indexes are 1-based: with 3 columns, 1 maps to element 0 and 3 to element 2, while 0 or
        // 4 throws SS_INVALID_COL_INDEX.
        if ((columnIndex < 1) || 
                (columnIndex > mNumberOfColumns)) 
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_INVALID_COL_INDEX, 
                    new Object[] {new Integer(columnIndex)});
        }
        return (UniJDBCColumnDesc)mColumnList.elementAt(columnIndex - 1);
    }

    public UniJDBCColumnDesc getColumnInfo(String columnName) 
        throws java.sql.SQLException 
    {
        // Linear scan with case-sensitive equals; with duplicate names the first one wins, and a
        // null name matches nothing and throws SS_INVALID_COL_NAME.
        for (int i = 0; i < mNumberOfColumns; i++) 
        {
            UniJDBCColumnDesc column = (UniJDBCColumnDesc)mColumnList.elementAt(i);
            if (column.name.equals(columnName)) 
            {
                return column;
            }
        }
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_INVALID_COL_NAME, new Object[] {columnName});
    }

    public int getColumnIndex(String columnName) 
        throws java.sql.SQLException 
    {
        for (int i = 0; i < mNumberOfColumns; i++) 
        {
            UniJDBCColumnDesc column = (UniJDBCColumnDesc)mColumnList.elementAt(i);
            if (column.name.equals(columnName)) 
            {
                // Converts the 0-based position back to JDBC's 1-based form, so a match at element
                // 2 returns 3.
                return i + 1;
            }
        }
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_INVALID_COL_NAME, new Object[] {columnName});
    }

    public int getColumnCount() 
        throws java.sql.SQLException 
    {
        return mNumberOfColumns;
    }

    public boolean isAutoIncrement(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.autoInc != 0;
    }

    public boolean isCaseSensitive(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return mObjectBuilder.isLocalTypeCaseSensitive(colInfo.sqlType);
    }

    public boolean isSearchable(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.searchable != 0;
    }

    public boolean isCurrency(int column) 
        throws java.sql.SQLException 
    {
        // The lookup still validates the index; any valid column then reports false.
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return false;
    }

    public int isNullable(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.nullable;
    }

    public boolean isSigned(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return mObjectBuilder.isLocalTypeSigned(colInfo.sqlType);
    }

    public int getColumnDisplaySize(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.displaySize;
    }

    public String getColumnLabel(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.label;
    }

    public String getColumnName(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        // A non-empty label is returned in place of the name, e.g. label "Total" with name "AMT"
        // gives "Total"; only the empty string falls back to the name, so a null label is returned
        // as null.
        if (!"".equals(colInfo.label)) 
        {
            return colInfo.label;
        } 
        else 
        {
            return colInfo.name;
        }
    }

    public String getSchemaName(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return "SCHEM";
    }

    public int getPrecision(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.precision;
    }

    public int getScale(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        // A positive scale fixed by the local type takes precedence; when the builder gives 0 or
        // less, the descriptor's own scale is used, e.g. builder 0 and descriptor scale 2 return
        // 2.
        int scale = mObjectBuilder.getLocalTypeScale(colInfo.sqlType);
        if (scale > 0) 
        {    
            return scale;
        } 
        else 
        {    
            return colInfo.scale;
        }
    }

    public String getTableName(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.table;
    }

    public String getCatalogName(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return "";
    }

    public int getColumnType(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return mObjectBuilder.toSQLType(colInfo.sqlType);
    }

    public String getColumnTypeName(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return mObjectBuilder.getLocalTypeName(colInfo.sqlType);
    }

    public boolean isReadOnly(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        // isReadOnly and isWritable are exact complements on updatable, and isDefinitelyWritable
        // gives the same answer as isWritable.
        return colInfo.updatable == 0;
    }

    public boolean isWritable(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.updatable != 0;
    }

    public boolean isDefinitelyWritable(int column) 
        throws java.sql.SQLException 
    {
        UniJDBCColumnDesc colInfo = getColumnInfo(column);
        return colInfo.updatable != 0;
    }

    public String getColumnClassName(int column) 
        throws java.sql.SQLException 
    {
        // The index is validated first, so an invalid column reports SS_INVALID_COL_INDEX rather
        // than SS_NOT_SUPPORTED.
        UniJDBCColumnDesc colInfo = getColumnInfo(column);        
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NOT_SUPPORTED);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NOT_SUPPORTED);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NOT_SUPPORTED);
    }
}
