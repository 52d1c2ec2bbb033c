/*
 * Implements a JDBC result set whose rows and column values come from the statement's protocol
 * object. next() and the scroll methods move the protocol cursor and record in mHasNextRow whether
 * a current row exists. Every typed getter first goes through getColumnValue, which checks the
 * open flag and current row and fetches the column into mLastColumn before converting it, so
 * wasNull reports on the last column read. The object is reused: reset() reads scrollability and
 * max rows from the statement, and markClosed() or close() clears the open flag. Update, LOB,
 * type-map and most newer JDBC methods throw an unsupported-function error.
 */
package com.ibm.u2.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 * Result set backed by a UniJDBCProtocol. close() only marks this result set
 * closed, unless it belongs to an internal statement, in which case that
 * statement is closed.
 */
public class UniJDBCResultSetImpl implements UniJDBCResultSet {
    /**
     * Value of the column most recently fetched by any getter, index or name form; wasNull reads
     * it, and it is null until the first fetch.
     */
    protected UniJDBCObject mLastColumn;
    /**
     * Open flag checked by most methods; reset() sets it, markClosed() clears it, and close()
     * clears it unless the statement is internal.
     */
    private boolean mIsOpen;
    /**
     * True while the cursor is on a row, as last reported by next(), first(), last(), absolute(),
     * relative() or previous(); beforeFirst() and afterLast() do not change it.
     */
    private boolean mHasNextRow;
    /**
     * Rows returned by next() so far, counted only in forward-only mode; it drives both the
     * max-rows check and getRow() there.
     */
    private int mRowCount;
    /**
     * Source of the cursor and of column values, taken from the statement; null when the object is
     * built from a connection alone.
     */
    private UniJDBCProtocol mProtocol;
    private UniJDBCStatement mStatement;
    /**
     * Head of the warning chain that addWarning extends.
     */
    private SQLWarning mResultWarnings;
    protected UniJDBCConnection mConnection;
    protected UniJDBCTrace mTrace;
    protected UniJDBCMsgFactory mMsgFactory;
    /**
     * Row limit for forward-only reading, loaded by reset(); 0 means no limit.
     */
    private int _maxRows;
    /**
     * True when the statement's result-set type is not TYPE_FORWARD_ONLY; it selects between local
     * row counting and asking the protocol, and it gates the scroll methods.
     */
    private boolean _scrollable;
    
    /**
     * Takes the connection, protocol, trace and message factory from the statement. Scroll mode
     * and the row limit stay at false and 0 until reset() is called.
     */
    public UniJDBCResultSetImpl(UniJDBCStatement stmt)
            throws SQLException {
        this.mLastColumn = null;
        this.mConnection = stmt.getUniJDBCConnection();
        this.mStatement = stmt;
        this.mProtocol = stmt.getUniJDBCProtocol();
        this.mIsOpen = true;
        this.mHasNextRow = false;
        this.mRowCount = 0;
        this.mTrace = mConnection.getTrace();
        this.mMsgFactory = mConnection.getMsgFactory();
    }

    /**
     * Builds a result set tied to a connection only, with no statement or protocol; reset() then
     * leaves scroll mode off and the row limit at 0.
     */
    public UniJDBCResultSetImpl(UniJDBCConnection connection) {
        this.mLastColumn = null;
        this.mConnection = connection;
        this.mStatement = null;
        this.mProtocol = null;
        this.mIsOpen = true;
        this.mHasNextRow = false;
        this.mRowCount = 0;
        this.mTrace = mConnection.getTrace();
    }

    public UniJDBCStatement getUniJDBCStatement() {
        return mStatement;
    }

    /**
     * Readies the object for another result: it reopens it, clears the row state, and reloads
     * scroll mode and max rows from the statement. Synchronized with markClosed, so the open flag
     * changes under one lock.
     */
    public synchronized void reset() {
        // get ready for reuse
        this.mIsOpen = true;
        this.mHasNextRow = false;
        this.mRowCount = 0;
        // Defaults kept when there is no statement.
        _scrollable = false;
        _maxRows = 0;
        if (mStatement != null) {
            // Any type other than TYPE_FORWARD_ONLY, insensitive or sensitive, counts as
            // scrollable.
            _scrollable = mStatement.getRSType() != ResultSet.TYPE_FORWARD_ONLY;
            try {
                // Read on every reset, so a change to the statement's max rows applies to the next
                // result; if reading it fails, the limit stays 0, meaning none.
                _maxRows = mStatement.getMaxRows();
            } catch (SQLException e) {
            }
        }
    }

    // mark this ResultSet closed so it can be reused later
    public synchronized void markClosed() {
        // Unlike close(), this never closes the statement, even an internal one.
        this.mIsOpen = false;
    }

    /**
     * Shared by every unsupported method; it always throws, so the return statements after its
     * calls are never reached.
     */
    private void notSupport() throws SQLException {
        throw mMsgFactory.createException(UniJDBCErrorTokens.SS_UNSUPPORTED_FUNC);
    }

    /**
     * Common path of the index getters: it checks the open flag and the current row, then stores
     * the protocol's value in mLastColumn for the caller to convert and for wasNull to consult.
     * The checks come first, so a closed or unpositioned set fails with a result-set error before
     * the protocol is asked.
     */
    protected void getColumnValue(int columnIndex) throws SQLException {
        if (!this.mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        if (!mHasNextRow)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NO_NEXT_ROW_AVAIL);
        this.mLastColumn = mProtocol.getColumnValue(columnIndex);
    }

    /**
     * Same as the index form, but first resolves the name to an index through the protocol; the
     * name-matching rules belong to the protocol.
     */
    protected void getColumnValue(String columnName) throws SQLException {
        if (!this.mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        if (!mHasNextRow)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NO_NEXT_ROW_AVAIL);
        int columnIndex = mProtocol.getColumnIndex(columnName);
        this.mLastColumn = mProtocol.getColumnValue(columnIndex);
    }

    /**
     * Advances through protocol.nextRow(). A forward-only set stops at max rows and counts rows; a
     * scrollable set ignores the limit and keeps no count. Example: with _maxRows 2, the first two
     * successful calls raise mRowCount to 2, the third returns false without calling the protocol,
     * and getRow() then returns 0.
     */
    public boolean next() throws SQLException {
        if (!mIsOpen) {
            if (mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
                mTrace.writeTrace("ResultSet is closed. return false.");
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        }
        if (this._scrollable == false) {
            // The limit is checked before the protocol call, so rows past it are never fetched.
            if (_maxRows > 0 && mRowCount >= _maxRows) {
                if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                    mTrace.writeTrace("ResultSet:over-maximum rows. return false.");
                // Clearing the flag makes later column reads fail with the no-row error.
                this.mHasNextRow = false;
                return false;
            }
        }
        this.mHasNextRow = mProtocol.nextRow();
        // Only successful forward-only moves are counted, so mRowCount equals the 1-based number
        // of the current row.
        if (this._scrollable == false && this.mHasNextRow == true)
            this.mRowCount++;
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
            mTrace.writeTrace("mHasNextRow=" + mHasNextRow + ",mRowCount=" + mRowCount);
        return this.mHasNextRow;
    }

    /**
     * A second close() does nothing. When the result set belongs to an internal statement, that
     * statement is closed and mIsOpen is left for the statement to change.
     */
    public void close() throws SQLException {
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
            mTrace.writeTrace("UniJDBCResultSetImpl#close():enter" + this);
        // Already closed: returns before the statement is looked at.
        if (!mIsOpen) {
            return;
        }
        if ((mStatement != null) && mStatement.isInternalStatement()) {
            if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                mTrace.writeTrace("UniJDBCResultSetImpl#Internal-statement-detected:call mStatement.close():" + this);
            mStatement.close();
        } else {
            if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
                mTrace.writeTrace("UniJDBCResultSetImpl#close():set mIsOpen to flase for rs:" + this);
            // Only the flag changes; the statement stays as it is, and reset() can reopen this
            // object later.
            mIsOpen = false;
        }
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
            mTrace.writeTrace("UniJDBCResultSetImpl#close():leave" + this);
    }

    /**
     * Reports null status for the value last fetched by any getter, whichever row or column that
     * was.
     */
    public boolean wasNull() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        // no column read yet: report not null rather than throw
        if (this.mLastColumn == null)
            return false;
        return this.mLastColumn.isNull();
    }

    /**
     * Returns toString of the fetched value; at variable trace level the returned text is logged.
     */
    public String getString(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        // Conversion belongs entirely to UniJDBCObject; this layer adds no null handling, so what
        // a SQL NULL becomes is decided there.
        String rtString = this.mLastColumn.toString();
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
            mTrace.writeTrace("getString(" + columnIndex + ") returns '" + rtString + "'");
        return rtString;
    }

    /**
     * Like each typed getter here, it fetches the value and then converts it; whether text that
     * doesn't fit the type raises an error is up to UniJDBCObject.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toBoolean();
    }

    public byte getByte(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toByte();
    }

    public short getShort(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toShort();
    }

    /**
     * Same fetch-then-convert path; the int range and rounding rules come from toInt.
     */
    public int getInt(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toInt();
    }

    public long getLong(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toLong();
    }

    public float getFloat(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toFloat();
    }

    public double getDouble(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toDouble();
    }

    /**
     * The scale is passed through to toDecimal; the conversion applies it, not this method.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
            throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toDecimal(scale);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toBytes();
    }

    /**
     * Uses toDate with no calendar, so the time zone choice rests with the value object.
     */
    public Date getDate(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toDate();
    }

    public Time getTime(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toTime();
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toTimestamp();
    }

    /**
     * Stream form of the fetched value; the conversion decides its bytes.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toAsciiStream();
    }

    /**
     * Deprecated in ResultSet; the annotation only silences the warning for implementing it.
     */
    @SuppressWarnings("deprecation")
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toUnicodeStream();
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toBinaryStream();
    }

    /**
     * Returns the owning statement with no open check; it is null for a result set built from a
     * connection alone.
     */
    public Statement getStatement() throws SQLException {
        return mStatement;
    }

    /**
     * Name form of getString: it resolves the label through the protocol on every call, then
     * converts and traces like the index form.
     */
    public String getString(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        String rtString = this.mLastColumn.toString();
        if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
            mTrace.writeTrace("getString('" + columnLabel + "') returns '" + rtString + "'");
        return rtString;
    }

    /**
     * Name forms below differ from the index forms only in the name lookup that
     * getColumnValue(String) performs.
     */
    public boolean getBoolean(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toBoolean();
    }

    public byte getByte(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toByte();
    }

    public short getShort(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toShort();
    }

    public int getInt(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toInt();
    }

    public long getLong(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toLong();
    }

    public float getFloat(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toFloat();
    }

    public double getDouble(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toDouble();
    }

    /**
     * Name form of the scaled decimal getter; the scale is passed through to toDecimal unchanged.
     */
    public BigDecimal getBigDecimal(String columnLabel, int scale)
            throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toDecimal(scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toBytes();
    }

    public Date getDate(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toDate();
    }

    public Time getTime(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toTime();
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toTimestamp();
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toAsciiStream();
    }

    @SuppressWarnings("deprecation")
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toUnicodeStream();
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toBinaryStream();
    }

    /**
     * Moves any notices the protocol holds onto this result set's chain, then clears them in the
     * protocol. Each notice is therefore returned once across repeated calls, and chain order
     * follows arrival.
     */
    public SQLWarning getWarnings() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        if (mProtocol != null) {
            // protocol has some NOTICES related to this resultset
            SQLWarning warn = mProtocol.getWarnings();
            if (warn != null) {
                addWarning(warn);
                // Clearing after appending stops the same chain from being linked in twice on the
                // next call.
                mProtocol.clearWarnings();
            }
        }
        return mResultWarnings;
    }

    /**
     * Drops only this object's chain; notices still waiting in the protocol are picked up by the
     * next getWarnings.
     */
    public void clearWarnings() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        mResultWarnings = null; // protocol has nothing to do;
    }

    /**
     * Appends warn at the tail by walking from the head: with chain A->B, adding C walks to B and
     * links B->C. Any warnings already linked behind warn stay attached.
     */
    private void addWarning(SQLWarning warn) {
        if (mResultWarnings == null) {
            mResultWarnings = warn;
        } else {
            SQLWarning tmp = mResultWarnings;
            while (tmp.getNextWarning() != null)
                tmp = tmp.getNextWarning();
            tmp.setNextWarning(warn);
        }
    }

    public String getCursorName() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return null; // cursor names are not supported
    }

    /**
     * Metadata is asked of the protocol on each call rather than held here.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return mProtocol.getResultSetMetaData();
    }

    public Object getObject(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toObject();
    }

    /**
     * Uses the same protocol lookup as the name getters, but needs no current row.
     */
    public int findColumn(String columnLabel) throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return mProtocol.getColumnIndex(columnLabel);
    }

    public Object getObject(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toObject();
    }

    /**
     * Character readers are not offered; both forms throw the unsupported-function error.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }


    public Reader getCharacterStream(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    /**
     * No-scale form; the precision is whatever toDecimal() yields.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toDecimal();
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toDecimal();
    }

    /**
     * Guard for every scroll method; the closed check comes first, so a closed forward-only set
     * reports closed rather than not-scrollable.
     */
    private void checkOpenScrollable() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        if (!_scrollable)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SC_NOT_IN_SC_MODE);
    }

    /**
     * Position tests are answered by the protocol, since scrollable sets keep their position there
     * rather than in mRowCount.
     */
    public boolean isBeforeFirst() throws SQLException {
        this.checkOpenScrollable();
        return mProtocol.testRowPosition(UniJDBCProtocol.MODE_BEFORE_FIRST);
    }

    public boolean isAfterLast() throws SQLException {
        this.checkOpenScrollable();
        return mProtocol.testRowPosition(UniJDBCProtocol.MODE_AFTER_LAST);
    }

    public boolean isFirst() throws SQLException {
        this.checkOpenScrollable();
        return mProtocol.testRowPosition(UniJDBCProtocol.MODE_FIRST);
    }

    public boolean isLast() throws SQLException {
        this.checkOpenScrollable();
        return mProtocol.testRowPosition(UniJDBCProtocol.MODE_LAST);
    }

    /**
     * -1 is the count passed for modes that take none; the protocol's return is discarded, so
     * mHasNextRow keeps its prior value.
     */
    public void beforeFirst() throws SQLException {
        this.checkOpenScrollable();
        mProtocol.moveRow(UniJDBCProtocol.MODE_BEFORE_FIRST, -1);
    }

    public void afterLast() throws SQLException {
        this.checkOpenScrollable();
        mProtocol.moveRow(UniJDBCProtocol.MODE_AFTER_LAST, -1);
    }

    /**
     * The protocol's result becomes mHasNextRow, so column reads work only if the move landed on a
     * row.
     */
    public boolean first() throws SQLException {
        this.checkOpenScrollable();
        this.mHasNextRow = mProtocol.moveRow(UniJDBCProtocol.MODE_FIRST, -1);
        return this.mHasNextRow;
    }

    public boolean last() throws SQLException {
        this.checkOpenScrollable();
        this.mHasNextRow = mProtocol.moveRow(UniJDBCProtocol.MODE_LAST, -1);
        return this.mHasNextRow;
    }

    /**
     * Forward-only mode returns mRowCount while on a row, else 0. For example, after three
     * successful next() calls it returns 3, and once next() returns false it returns 0 although
     * mRowCount is still 3. Scrollable mode returns the protocol's current row.
     */
    public int getRow() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        if (!this._scrollable) { // foward_only
            if (this.mHasNextRow)
                return mRowCount; // 1,2,3.
            else
                return 0; // before first,after last
        } else
            return mProtocol.getCurrentRow();
    }

    /**
     * The row number is passed to the protocol unchanged with MODE_ABSOLUTE; the protocol decides
     * how negative or out-of-range values land.
     */
    public boolean absolute(int row) throws SQLException {
        this.checkOpenScrollable();
        this.mHasNextRow = mProtocol.moveRow(UniJDBCProtocol.MODE_ABSOLUTE, row);
        return this.mHasNextRow;
    }

    /**
     * The offset is passed through unchanged; its meaning for 0 or for a move past either end is
     * the protocol's.
     */
    public boolean relative(int rows) throws SQLException {
        this.checkOpenScrollable();
        this.mHasNextRow = mProtocol.moveRow(UniJDBCProtocol.MODE_RELATIVE, rows);
        return this.mHasNextRow;
    }

    public boolean previous() throws SQLException {
        this.checkOpenScrollable();
        this.mHasNextRow = mProtocol.moveRow(UniJDBCProtocol.MODE_PREVIOUS, -1);
        return this.mHasNextRow;
    }

    /**
     * Only FETCH_FORWARD is accepted. This works without an open check.
     */
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != ResultSet.FETCH_FORWARD)
            notSupport();
    }

    /**
     * Reports forward even for scrollable sets, matching the only direction setFetchDirection
     * accepts.
     */
    public int getFetchDirection() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * Only openness is checked; the value is dropped and getFetchSize keeps returning 0.
     */
    public void setFetchSize(int rows) throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        // not support, just ignore
        return;
    }

    public int getFetchSize() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return 0;
    }

    /**
     * Reads the statement's current type on each call rather than the scroll mode captured by
     * reset().
     */
    public int getType() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return this.mStatement.getRSType();
    }

    /**
     * Reads the statement's current concurrency on each call.
     */
    public int getConcurrency() throws SQLException {
        if (!mIsOpen)
            throw mMsgFactory.createException(UniJDBCErrorTokens.SS_RS_CLOSED);
        return this.mStatement.getRSConcurrency();
    }

    /**
     * Row-change detection is not offered; these three methods throw.
     */
    public boolean rowUpdated() throws SQLException {
        notSupport();
        return false;
    }

    public boolean rowInserted() throws SQLException {
        notSupport();
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        notSupport();
        return false;
    }

    /**
     * Each update method from here on throws through notSupport, in both index and name forms.
     */
    public void updateNull(int columnIndex) throws SQLException {
        notSupport();
        return;
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        notSupport();
        return;
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        notSupport();
        return;
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        notSupport();
        return;
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        notSupport();
        return;
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        notSupport();
        return;
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        notSupport();
        return;
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        notSupport();
        return;
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        notSupport();
        return;
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        notSupport();
        return;
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        notSupport();
        return;
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        notSupport();
        return;
    }

    public void updateTimestamp(int columnIndex, Timestamp x)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateObject(int columnIndex, Object x, int scale)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        notSupport();
        return;
    }

    public void updateNull(String columnLabel) throws SQLException {
        notSupport();
        return;
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        notSupport();
        return;
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        notSupport();
        return;
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        notSupport();
        return;
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        notSupport();
        return;
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        notSupport();
        return;
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        notSupport();
        return;
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        notSupport();
        return;
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        notSupport();
        return;
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        notSupport();
        return;
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        notSupport();
        return;
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        notSupport();
        return;
    }

    public void updateTimestamp(String columnLabel, Timestamp x)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateCharacterStream(String columnLabel, Reader reader,
            int length) throws SQLException {
        notSupport();
        return;
    }

    public void updateObject(String columnLabel, Object x, int scale)
            throws SQLException {
        notSupport();
        return;
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        notSupport();
        return;
    }

    /**
     * Insert-row, row-refresh and cursor-return operations are rejected in the same way.
     */
    public void insertRow() throws SQLException {
        notSupport();
        return;
    }

    public void updateRow() throws SQLException {
        notSupport();
        return;
    }

    public void deleteRow() throws SQLException {
        notSupport();
        return;
    }

    public void refreshRow() throws SQLException {
        notSupport();
        return;
    }

    public void cancelRowUpdates() throws SQLException {
        notSupport();
        return;
    }

    public void moveToInsertRow() throws SQLException {
        notSupport();
        return;
    }

    public void moveToCurrentRow() throws SQLException {
        notSupport();
        return;
    }

    /**
     * Type maps, refs, blobs, clobs and arrays are not supported; each getter for them throws.
     */
    public java.lang.Object getObject(int i, java.util.Map map)
            throws SQLException {
        notSupport();
        return null;
    }

    public Ref getRef(int i) throws SQLException {
        notSupport();
        return null;
    }

    public Blob getBlob(int i) throws SQLException {
        notSupport();
        return null;
    }

    public Clob getClob(int i) throws SQLException {
        notSupport();
        return null;
    }

    public Array getArray(int i) throws SQLException {
        notSupport();
        return null;
    }

    public java.lang.Object getObject(String colName, java.util.Map map)
            throws SQLException {
        notSupport();
        return null;
    }

    public Ref getRef(String colName) throws SQLException {
        notSupport();
        return null;
    }

    public Blob getBlob(String colName) throws SQLException {
        notSupport();
        return null;
    }

    public Clob getClob(String colName) throws SQLException {
        notSupport();
        return null;
    }

    public Array getArray(String colName) throws SQLException {
        notSupport();
        return null;
    }

    /**
     * Calendar forms hand the calendar to the value's conversion and share only the fetch path
     * with the plain forms.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toDate(cal);
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toDate(cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toTime(cal);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toTime(cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal)
            throws SQLException {
        this.getColumnValue(columnIndex);
        return this.mLastColumn.toTimestamp(cal);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal)
            throws SQLException {
        this.getColumnValue(columnLabel);
        return this.mLastColumn.toTimestamp(cal);
    }

    /**
     * Typed getObject is not offered, even for types the plain getters can return.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        notSupport();
        return null;
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        notSupport();
        return null;
    }

    /**
     * URL access throws, in both forms.
     */
    public java.net.URL getURL(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }

    public java.net.URL getURL(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    /**
     * Throws instead of reading mIsOpen, so the open state shows only through the errors other
     * methods raise.
     */
    public boolean isClosed() throws SQLException {
        notSupport();
        return false;
    }

    public int getHoldability() throws SQLException {
        notSupport();
        return 0;
    }

    /**
     * Row ids, national-character values and XML throw the unsupported-function error.
     */
    public RowId getRowId(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }

    public String getNString(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }

    public String getNString(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
        notSupport();
        return null;
    }

    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
        notSupport();
        return null;
    }

    /**
     * Newer stream and LOB update forms are rejected like the older update methods.
     */
    public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
        notSupport();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
        notSupport();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
        notSupport();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
        notSupport();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
        notSupport();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
        notSupport();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
        notSupport();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
        notSupport();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        notSupport();
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        notSupport();
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
        notSupport();
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException {
        notSupport();
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
        notSupport();
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
        notSupport();
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        notSupport();
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        notSupport();
    }

    public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        notSupport();
    }

    public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        notSupport();
    }

    public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        notSupport();
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        notSupport();
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        notSupport();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        notSupport();
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        notSupport();
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        notSupport();
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        notSupport();
    }

    public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        notSupport();
    }

    public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        notSupport();
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        notSupport();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
        notSupport();
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException {
        notSupport();
    }

    /**
     * Wrapper queries throw too, so isWrapperFor cannot be used to probe this class.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        notSupport();
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        notSupport();
        return false;
    }
}
