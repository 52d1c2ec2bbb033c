/*
 * Declares the operations a database session is driven through: opening, reopening and closing a
 * database, transaction control, preparing and running statements, and walking a result cursor.
 * The result set in this package reads through it. It uses nextRow or moveRow to position the
 * cursor, getColumnIndex to turn a name into an index, getColumnValue to read a column, and
 * getWarnings followed by clearWarnings to drain notices.
 */
package com.ibm.u2.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

public interface UniJDBCProtocol {
    public static final int CONNECT_MODE_NEW = 0;
    public static final int CONNECT_MODE_REUSE = 1;
    public static final int CONNECT_MODE_KEEPRPC = 2;
    public static final int CONNECT_MODE_RECONNECT = 3;

    /**
     * Cursor position codes for moveRow and testRowPosition; the result set passes -1 as the count
     * for every code except MODE_RELATIVE and MODE_ABSOLUTE, which get the caller's offset or row
     * number.
     */
    public final static int MODE_BEFORE_FIRST = 0;
    public final static int MODE_FIRST = 1;
    public final static int MODE_LAST = 2;
    public final static int MODE_AFTER_LAST = 3;
    public final static int MODE_NEXT = 4;
    public final static int MODE_PREVIOUS = 5;
    public final static int MODE_RELATIVE = 6;
    public final static int MODE_ABSOLUTE = 7;
    public void executeOpenDatabase(UniJDBCProperties dbinfo)
            throws SQLException;

    public void executeReopenDatabase(UniJDBCProperties dbinfo, int reuse)
            throws SQLException;

    public UniJDBCResultSetMetaData getResultSetMetaData();

    public void clearWarnings();

    /**
     * The result set appends what this returns to its own chain and then calls clearWarnings, so
     * each notice reaches the caller once.
     */
    public SQLWarning getWarnings();

    public UniJDBCProtocol duplicate() throws SQLException;

    public int getStatementType();

    public UniJDBCParaMarker[] getParameters() throws SQLException;

    public boolean getAutoCommit() throws SQLException;

    public void setAutoCommit(boolean autocommit) throws SQLException;

    public int getIsoLevel() throws SQLException;

    public void setIsoLevel(int isolevel) throws SQLException;

    public void executeCommit() throws SQLException;

    public void executeRollback() throws SQLException;

    public void executeCloseDatabase() throws SQLException;

    public void executePrepare(UniJDBCStatement stmt) throws SQLException;

    public void executeStatementQuery(UniJDBCStatement stmt)
            throws SQLException;

    public boolean IsSocketAlive();

    public int getUpdateCount() throws SQLException;

    public void executeCancel() throws SQLException;

    /**
     * The result set stores this flag as whether a current row exists, and column reads are let
     * through only while it is true.
     */
    public boolean nextRow() throws SQLException;

    public UniJDBCObject getColumnValue(int columnIndex) throws SQLException;

    public int getColumnIndex(String columnName) throws SQLException;

    public void executeClose(UniJDBCStatement stmt) throws SQLException;

    public void reexecuteCursor() throws SQLException;

    public UniJDBCFetchBuffer fetchNextBuffer() throws SQLException;

    public boolean moveRow(int mode, int n) throws SQLException;

    public int getCurrentRow() throws SQLException;

    public boolean testRowPosition(int type) throws SQLException;

    public void setRowData(byte[] data, byte[] nullMap, int startColumnIndex);
}
