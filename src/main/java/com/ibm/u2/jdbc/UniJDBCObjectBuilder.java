package com.ibm.u2.jdbc;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Builds the value objects of one kind of server and maps its local type codes (the SQL_* codes of
 * UniJDBCTokens) to JDBC types, names and attributes.
 */
public abstract class UniJDBCObjectBuilder
{
    protected UniJDBCConnection mConnection;
    protected UniJDBCMsgFactory mMsgFactory;

    /**
     * The message factory is read once here, so it is the connection's factory at the time of
     * construction.
     */
    public UniJDBCObjectBuilder( UniJDBCConnection conn )
    {
        mConnection = conn;
        mMsgFactory = conn.getMsgFactory();
    }

    /**
     * Maps a java.sql.Types code to a local type code.
     */
    public abstract int toLocalType( int type ) throws SQLException;

    /**
     * Builds an empty (null) value object for a local type code.
     */
    public abstract UniJDBCObject createObject( int type );

    public abstract UniJDBCObject toJDBCObject( Object obj ) throws SQLException;

    public abstract UniJDBCObject toJDBCObject( Object obj, int localType ) throws SQLException;

    public abstract UniJDBCObject toJDBCObject( Object obj, int localType, int scale ) throws SQLException;

    public abstract Object toJAVAObject( UniJDBCObject jdbcObj, int localType, int scale ) throws SQLException;

    /**
     * Maps a local type code to a java.sql.Types code. Most local codes equal their JDBC codes;
     * DATE, TIME and TIMESTAMP do not, and the string type is reported as VARCHAR.
     */
    public int toSQLType( int localType )
    {
        // Codes without a case here are returned unchanged. Every such local code must therefore
        // equal its java.sql.Types code.
        switch ( localType )
        {
            case UniJDBCTokens.SQL_DATE:        return Types.DATE;
            case UniJDBCTokens.SQL_TIME:        return Types.TIME;
            case UniJDBCTokens.SQL_TIMESTAMP:   return Types.TIMESTAMP;
            case UniJDBCTokens.SQL_STRING:      return Types.VARCHAR;
            default:                            return localType;
        }
    }

    public String getLocalTypeName( int localType )
    {
        // VARCHAR, STRING and any unknown code all fall through to "VARCHAR".
        switch ( localType )
        {
            case UniJDBCTokens.SQL_CHAR:        return "CHAR";
            case UniJDBCTokens.SQL_NUMERIC:     return "NUMERIC";
            case UniJDBCTokens.SQL_DECIMAL:     return "DECIMAL";
            case UniJDBCTokens.SQL_INTEGER:     return "INTEGER";
            case UniJDBCTokens.SQL_SMALLINT:    return "SMALLINT";
            case UniJDBCTokens.SQL_FLOAT:       return "FLOAT";
            case UniJDBCTokens.SQL_REAL:        return "REAL";
            case UniJDBCTokens.SQL_DOUBLE:      return "DOUBLE";
            case UniJDBCTokens.SQL_DATE:        return "DATE";
            case UniJDBCTokens.SQL_TIME:        return "TIME";
            case UniJDBCTokens.SQL_TIMESTAMP:   return "TIMESTAMP";
            case UniJDBCTokens.SQL_LONGVARCHAR: return "LONGVARCHAR";
            default:                            return "VARCHAR";
        }
    }

    /**
     * The scale fixed by the type itself: 0 for every local type, so the column's own scale is
     * the one reported.
     */
    public int getLocalTypeScale( int localType )
    {
        return 0;
    }

    public boolean isLocalTypeSigned( int localType )
    {
        // Character, date and time types report unsigned, and so does any unknown code.
        switch ( localType )
        {
            case UniJDBCTokens.SQL_NUMERIC:
            case UniJDBCTokens.SQL_DECIMAL:
            case UniJDBCTokens.SQL_INTEGER:
            case UniJDBCTokens.SQL_SMALLINT:
            case UniJDBCTokens.SQL_FLOAT:
            case UniJDBCTokens.SQL_REAL:
            case UniJDBCTokens.SQL_DOUBLE:
                return true;
            default:
                return false;
        }
    }

    public boolean isLocalTypeCaseSensitive( int localType )
    {
        // Only the four character types compare case-sensitively.
        switch ( localType )
        {
            case UniJDBCTokens.SQL_CHAR:
            case UniJDBCTokens.SQL_VARCHAR:
            case UniJDBCTokens.SQL_LONGVARCHAR:
            case UniJDBCTokens.SQL_STRING:
                return true;
            default:
                return false;
        }
    }
}
