package com.ibm.u2.jdbc;

/**
 * One fetch buffer of a scrollable result set: the header and row data of one server fetch, and
 * the result set rows it holds, numbered from 1.
 */
public class UniJDBCFetchBuffer
{
    /**
     * mRows is the row count of this buffer. It drops to 0 after destroy.
     */
    private int mRows;
    private byte[] mHeader;
    private byte[] mData;
    private boolean mIsLast = false;
    /**
     * The buffer ID is -1 and the start row is 1 until updateInfo numbers the buffer.
     */
    private int mBufferID = -1;
    private int mStartRow = 1;

    public UniJDBCFetchBuffer(int rows, byte[] header, byte[] data)
    {
        mRows = rows;
        mHeader = header;
        mData = data;
    }

    public int getRows()
    {
        return mRows;
    }

    public boolean isLast()
    {
        return mIsLast;
    }

    public void setIsLast(boolean isLast)
    {
        mIsLast = isLast;
    }

    public int getBufferID()
    {
        return mBufferID;
    }

    /**
     * Numbers the buffer and its rows; the first row is startRow.
     */
    public void updateInfo(UniJDBCFetchBufferCache cache, int bufferID, int startRow)
    {
        // The cache argument is not kept.
        mBufferID = bufferID;
        mStartRow = startRow;
    }

    /**
     * The row the next buffer of the cursor starts at.
     */
    public int getNextCursorStartRow()
    {
        // A buffer starting at row 101 with 50 rows holds rows 101 to 150, and the next buffer
        // starts at 151.
        return mStartRow + mRows;
    }

    public boolean contains(int row)
    {
        // The upper bound is exclusive. After destroy no row is contained.
        return row >= mStartRow && row < mStartRow + mRows;
    }

    /**
     * Makes row the protocol's current row.
     */
    public void retrieveRow(UniJDBCProtocol protocol, int row)
    {
        // row must satisfy contains. The offset passed is zero-based, so row 101 in a buffer
        // starting at 101 is offset 0.
        protocol.setRowData(mHeader, mData, row - mStartRow);
    }

    /**
     * Called when the buffer becomes the current one. An in-memory buffer has nothing to load.
     */
    public void preAccessHandling()
    {
    }

    /**
     * Called when the buffer stops being the current one. An in-memory buffer has nothing to
     * store.
     */
    public void postAccessHandling()
    {
    }

    /**
     * Drops the data; the buffer then holds no rows.
     */
    public void destroy()
    {
        mHeader = null;
        mData = null;
        mRows = 0;
    }
}
