/*
 * Runs SQL text through a protocol object obtained from the connection for this statement. It
 * tracks three pieces of shared state: whether a server cursor is open, whether the single reused
 * result set has been handed out, and the last update count. Each execute path checks for a closed
 * statement, closes any open cursor, applies nativeSQL translation when escape processing is on,
 * runs executeStatementQuery, then sets those flags and resets the saved result. getResultSet and
 * getMoreResults consume the handed-out flag, so one execution yields its result set at most once.
 * close releases the cursor, closes the result set and leaves the connection's statement list,
 * while unhandled JDBC features throw through notSupport.
 */
package com.ibm.u2.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

public class UniJDBCStatementImpl
    implements UniJDBCStatement
{

    private SQLWarning mStmtWarnings = null;
    private boolean mInternalStmtFlag = false;
    protected int mStatementType;
    protected UniJDBCConnection mConnection;
    protected UniJDBCProtocol mProtocol;
    protected UniJDBCParameter[] mParameters;
    /**
     * Set after executeQuery and executeUpdate, and by execute for SELECT, DATAM and Universe CALL
     * results; cleared only after executeClose returns. While true, the next execution, close and
     * closeCursor close the server cursor first.
     */
    protected boolean mCursorOpen = false;
    protected String mCursorName = null;
    protected String mCommandString = null;
    protected boolean mEscapeProcessing = true;
    /**
     * One result set object is created per statement and is reset and returned by every execution,
     * so a ResultSet obtained earlier is the same instance as the current one.
     */
    protected UniJDBCResultSet mSavedResult = null;
    protected int mNumQMarks = 0;
    /**
     * -1 means no update count; only execute() stores a new one, and getMoreResults() and
     * executeQuery() clear it.
     */
    protected int mUpdateCount = -1;
    /**
     * True when there is no pending result set, either because it was handed out or because the
     * execution produced none.
     */
    protected boolean mResultSetReturned = true;
    protected boolean mClosed = false;
    protected UniJDBCMsgFactory mMsgFactory;
    protected UniJDBCTrace mTrace;
    private int mRSType = java.sql.ResultSet.TYPE_FORWARD_ONLY;
    private int mRSConcurrency = java.sql.ResultSet.CONCUR_READ_ONLY;

    /**
     * Always throws, so the return statements after its calls are never reached.
     */
    protected void notSupport() throws SQLException
    {
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_METHOD_NOT_SUPPORTED);
    }

    public UniJDBCStatementImpl(UniJDBCConnection connection)
        throws SQLException
    {
        mConnection = connection;
        mProtocol = connection.createProtocol();
        mMsgFactory = connection.getMsgFactory();
        mTrace = connection.getTrace();
        // Created last, once the connection, protocol, message factory and trace are set, because
        // the result set receives this statement.
        mSavedResult = new UniJDBCResultSetImpl(this);
    }

    public String getCommandString()
    {
        return mCommandString;
    }

    public UniJDBCConnection getUniJDBCConnection()
    {
        return mConnection;
    }

    public void markInternalStatement(boolean flag)
    {
        mInternalStmtFlag = flag;
    }

    public boolean isInternalStatement()
    {
        return mInternalStmtFlag;
    }

    public UniJDBCProtocol getUniJDBCProtocol()
    {
        return mProtocol;
    }

    public int getqmarks()
    {
        return mNumQMarks;
    }

    /**
     * Reallocates the parameter array on every call and discards any bound values: 3 gives three
     * empty slots and 0 gives null.
     */
    public void setqmarks(int qmarks)
    {
        mNumQMarks = qmarks;
        if (qmarks == 0)
        {
            mParameters = null;
        }
        else
        {
            mParameters = new UniJDBCParameter[qmarks];
        }
    }

    public int getStatementType()
    {
        return mStatementType;
    }

    public String getCursorName()
    {
        return mCursorName;
    }

    public boolean isCursorOpen()
    {
        return mCursorOpen;
    }

    public synchronized void closeCursor()
        throws SQLException
    {
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
        {
            mTrace.writeTrace("UniJDBCStatement#closeCursor():enter" + this);
        }
        // A closed statement throws even when no cursor is open.
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        if (mCursorOpen)
        {
            if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
            {
                mTrace.writeTrace("UniJDBCStatement#closeCursor():to executeClose() on protocol"
                    + this + ", and set mCursorOpen to false.");
            }
            // If executeClose throws, mCursorOpen stays true, so the next call attempts the close
            // again.
            mProtocol.executeClose(this);
            mCursorOpen = false;
        }
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
        {
            mTrace.writeTrace("UniJDBCStatement#closeCursor():leave" + this);
        }
    }

    public ResultSet executeQuery(String command)
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        if (mCursorOpen)
        {
            mProtocol.executeClose(this);
            mCursorOpen = false;
        }
        // With escape processing on, the connection rewrites the text before it is stored and
        // sent; after setEscapeProcessing(false) the text goes unchanged.
        if (mEscapeProcessing)
        {
            mCommandString = mConnection.nativeSQL(command);
        }
        else
        {
            mCommandString = command;
        }
        mProtocol.executeStatementQuery(this);
        mCursorOpen = true;
        mUpdateCount = -1;
        // The result set is returned directly here, so it counts as handed out and a later
        // getResultSet returns null.
        mResultSetReturned = true;
        mSavedResult.reset();
        return mSavedResult;
    }

    public int executeUpdate(String command)
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        if (mCursorOpen)
        {
            mProtocol.executeClose(this);
            mCursorOpen = false;
        }
        if (mEscapeProcessing)
        {
            mCommandString = mConnection.nativeSQL(command);
        }
        else
        {
            mCommandString = command;
        }
        mProtocol.executeStatementQuery(this);
        mCursorOpen = true;
        // Leaves the result set pending, so getResultSet after an update still returns the saved
        // result.
        mResultSetReturned = false;
        mSavedResult.reset();
        // Only a DATAM statement reports the protocol's count; any other type, such as a SELECT
        // passed here, returns 0.
        if (mProtocol.getStatementType() == UniJDBCStatement.STMTTYPE_DATAM)
        {
            return mProtocol.getUpdateCount();
        }
        else
        {
            return 0;
        }
    }

    public void close()
        throws SQLException
    {
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
        {
            mTrace.writeTrace("UniJDBCStatement#close():enter" + this);
        }
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        // The steps run in order and mClosed is set last, so if closing the cursor throws, the
        // statement stays open and can be closed again.
        if (mCursorOpen)
        {
            mProtocol.executeClose(this);
            mCursorOpen = false;
        }
        mSavedResult.markClosed();
        mConnection.removeFromStmtList(this);
        mClosed = true;
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
        {
            mTrace.writeTrace("UniJDBCStatement#close():leave");
        }
    }

    private int mMaxFieldSize = 0;

    public int getMaxFieldSize()
        throws SQLException
    {
        return mMaxFieldSize;
    }

    /**
     * Sets the limit for the maximum column size to a given number of
     * bytes.
     *
     * @param max The new max column size limit.
     */
    public void setMaxFieldSize(int max)
        throws SQLException
    {
        mMaxFieldSize = max;
    }

    private int mMaxRows = 0;

    public int getMaxRows()
        throws SQLException
    {
        return mMaxRows;
    }

    public void setMaxRows(int max)
        throws SQLException
    {
        mMaxRows = max;
    }

    public void setEscapeProcessing(boolean enable)
        throws SQLException
    {
        mEscapeProcessing = enable;
    }

    public int getQueryTimeout()
        throws SQLException
    {
        return 0;
    }

    /**
     * The value is discarded, and getQueryTimeout always reports 0.
     */
    public void setQueryTimeout(int seconds)
        throws SQLException
    {
    }

    /**
     * Cancels a query (statement) executed on this object that is executing
     * and/or retrieving data.
     *
     * @exception java.sql.SQLException Thrown if there is a problem.
     */
    public void cancel()
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        // Cancels only when a cursor is open and leaves mCursorOpen unchanged, so the cursor is
        // still closed by the next execution or close.
        if (mCursorOpen)
        {
            mProtocol.executeCancel();
        }
    }

    /**
     * Gets the first warning about a query. Subsequent warnings can
     * be retrieved using the warning's <code>getNextWarning()</code> method.
     *
     * @return First SQLWarning, or null if there are no warnings.
     * @exception java.sql.SQLException Thrown if there is a problem.
     */
    public SQLWarning getWarnings()
        throws SQLException
    {
        return mStmtWarnings;
    }

    /**
     * Clears all warnings for this Statement and its ResultSet
     * objects. After this call, getWarning() returns null until a new
     * warning is reported for this Statement.
     *
     * @exception java.sql.SQLException Thrown if there is a problem.
     */
    public void clearWarnings()
        throws SQLException
    {
        // Clears the saved result set's warnings as well as the statement's own chain.
        if (mSavedResult != null)
        {
            mSavedResult.clearWarnings();
        }
        mStmtWarnings = null;
    }

    private void addWarning(SQLWarning warning)
    {
        if (mStmtWarnings == null)
        {
            mStmtWarnings = warning;
        }
        else
        {
            // Walks to the tail of the chain and links the new warning there, keeping warnings in
            // arrival order.
            SQLWarning pendingWarning = mStmtWarnings;
            while (pendingWarning.getNextWarning() != null)
            {
                pendingWarning = pendingWarning.getNextWarning();
            }
            pendingWarning.setNextWarning(warning);
        }
    }

    /**
     * Sets the name of the SQL cursor for this statement.
     *
     * @param name Cursor name.
     * @exception java.sql.SQLException Thrown if there is a problem.
     */
    public void setCursorName(String name)
        throws SQLException
    {
        mCursorName = name;
    }

    /**
     * Executes a SQL statement when you are uncertain what type of
     * SQL statement is executed. After this call, you can retrieve
     * the results by executing getUpdateCount or getResultSet.
     *
     * @param command Any SQL statement.
     * @return true If the result is a ResultSet, false if it is an update count.
     * @exception java.sql.SQLException Thrown if there is a problem.
     */
    public boolean execute(String command)
        throws SQLException
    {
        boolean isResultSet = false;
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        if (mCursorOpen)
        {
            mProtocol.executeClose(this);
            mCursorOpen = false;
        }
        if (mEscapeProcessing)
        {
            mCommandString = mConnection.nativeSQL(command);
        }
        else
        {
            mCommandString = command;
        }
        mProtocol.executeStatementQuery(this);
        int stmtType = mProtocol.getStatementType();
        mResultSetReturned = true;
        mUpdateCount = -1;
        // For example, an update the protocol reports as touching 5 rows returns false with
        // getUpdateCount 5 and no result set; a SELECT returns true with a pending result set and
        // count -1; any unlisted type leaves the cursor closed.
        if (stmtType == UniJDBCStatement.STMTTYPE_SELECT)
        {
            mCursorOpen = true;
            mResultSetReturned = false;
            isResultSet = true;
        }
        else if (stmtType == UniJDBCStatement.STMTTYPE_DATAM)
        {
            mUpdateCount = mProtocol.getUpdateCount();
            mCursorOpen = true;
        }
        else if (stmtType == UniJDBCStatement.STMTTYPE_CALL)
        {
            // A CALL produces a result set only when isUniverse is true; otherwise the cursor
            // stays closed and execute returns false.
            if (mConnection.isUniverse())
            {
                mCursorOpen = true;
                mResultSetReturned = false;
                isResultSet = true;
            }
        }
        mSavedResult.reset();
        return isResultSet;
    }

    /**
     * get ResultSet that is open
     *
     * @return a <code>ResultSet</code> object that contains data from the open cursor
     * @exception SQLException Thrown if there is a problem with the open
     * cursor.
     */
    public ResultSet getResultSet()
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        // Without an open cursor this throws SS_CURSOR_NOT_OPEN rather than returning null.
        if (!mCursorOpen)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CURSOR_NOT_OPEN);
        }
        // Hands the saved result out once: after a SELECT run through execute, the first call
        // returns it and the next returns null.
        if (!mResultSetReturned)
        {
            mResultSetReturned = true;
            return mSavedResult;
        }
        else
        {
            return null;
        }
    }

    public int getUpdateCount()
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        return mUpdateCount;
    }

    public boolean getMoreResults()
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        // Returning true also marks the result set as handed out, so a following getResultSet
        // returns null.
        if (mCursorOpen && (!mResultSetReturned))
        {
            mResultSetReturned = true;
            return true;
        }
        else
        {
            // Clearing the count lets a caller that loops until getMoreResults is false and
            // getUpdateCount is -1 stop after one update count from a DATAM execute.
            mUpdateCount = -1;
            return false;
        }
    }

    public void setFetchDirection(int direction)
        throws SQLException
    {
        // Only FETCH_FORWARD is accepted; any other direction throws SS_FETCH_DIR_NOT_SUPPORTED.
        if (direction != java.sql.ResultSet.FETCH_FORWARD)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_FETCH_DIR_NOT_SUPPORTED);
        }
    }

    public int getFetchDirection()
        throws SQLException
    {
        return java.sql.ResultSet.FETCH_FORWARD;
    }

    public int getFetchSize()
        throws SQLException
    {
        return 0;
    }

    /**
     * The row count is discarded, and getFetchSize always reports 0.
     */
    public void setFetchSize(int rows)
        throws SQLException
    {
    }

    /**
     * Retrieves the result set concurrency for ResultSet objects
     * generated by this Statement object.
     *
     * @return ResultSet.CONCUR_READ_ONLY.
     * @exception java.sql.SQLException Thrown if there is a problem.
     */
    public int getResultSetConcurrency()
        throws SQLException
    {
        // TODO ??? should we return an exception here if the
        // result set has been closed or the cursor hasn't been opened??
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        if (!mCursorOpen)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CURSOR_NOT_OPEN);
        }
        // The value is fixed; what setRSConcurrency stores is reported only by getRSConcurrency.
        return java.sql.ResultSet.CONCUR_READ_ONLY;    
    }

    public int getResultSetType()
        throws SQLException
    {
        // TODO ??? should we return an exception here if the
        // result set has been closed or the cursor hasn't been opened??
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        if (!mCursorOpen)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CURSOR_NOT_OPEN);
        }
        // Reports whatever setRSType last stored, TYPE_FORWARD_ONLY by default, once a cursor is
        // open.
        return mRSType;
    }

    public void addBatch(String sql)
        throws SQLException
    {
        notSupport();
    }

    public void clearBatch()
        throws SQLException
    {
        notSupport();
    }

    public int[] executeBatch()
        throws SQLException
    {
        notSupport();
        return null;
    }

    public Connection getConnection()
        throws SQLException
    {
        if (mClosed)
        {
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_STMT_CLOSED);
        }
        return mConnection;
    }

    public void setRSType(int type)
    {
        // Stored without validation and reported by getResultSetType.
        mRSType = type;
    }

    public int getRSType()
    {
        return mRSType;
    }

    public void setRSConcurrency(int conc)
    {
        mRSConcurrency = conc;
    }

    public int getRSConcurrency()
    {
        return mRSConcurrency;
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        notSupport();
        return false;
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        notSupport();
        return false;
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        notSupport();
        return false;
    }

    public boolean isClosed() throws SQLException
    {
        notSupport();
        return false;
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        notSupport();
        return 0;
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        notSupport();
        return 0;
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        notSupport();
        return 0;
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        notSupport();
        return false;
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        notSupport();
        return null;
    }

    public int getResultSetHoldability() throws SQLException
    {
        notSupport();
        return 0;
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        notSupport();
    }

    public boolean isPoolable() throws SQLException
    {
        notSupport();
        return false;
    }

    public void closeOnCompletion() throws SQLException
    {
        notSupport();
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        notSupport();
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        notSupport();
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        notSupport();
        return false;
    }
}
