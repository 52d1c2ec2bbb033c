package com.ibm.u2.jdbc;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * In-memory cache of the fetch buffers of one scrollable result set, by buffer number.
 */
public class UniJDBCFetchBufferCache
{
    /**
     * A TreeMap keyed by buffer ID, so searchRow and close walk the buffers in ascending ID order.
     */
    private TreeMap mBuffers = new TreeMap();

    public UniJDBCFetchBufferCache(UniJDBCProperties properties)
    {
    }

    /**
     * A buffer whose ID is already cached replaces the earlier entry under that ID.
     */
    public synchronized void update(UniJDBCFetchBuffer buffer)
    {
        mBuffers.put(new Integer(buffer.getBufferID()), buffer);
    }

    /**
     * This only unmaps the buffer. Of these methods, only close() calls destroy().
     */
    public synchronized void removeBuffer(UniJDBCFetchBuffer buffer)
    {
        mBuffers.remove(new Integer(buffer.getBufferID()));
    }

    /**
     * @return the cached buffer that holds row, or null
     */
    public synchronized UniJDBCFetchBuffer searchRow(int row)
    {
        // If several buffers contain the row, the one with the lowest ID is returned. An empty
        // cache returns null.
        for (Iterator it = mBuffers.values().iterator(); it.hasNext();)
        {
            UniJDBCFetchBuffer buffer = (UniJDBCFetchBuffer) it.next();
            if (buffer.contains(row))
                return buffer;
        }
        return null;
    }

    /**
     * Every cached buffer is destroyed before the map is cleared, so searchRow returns null
     * afterwards.
     */
    public synchronized void close()
    {
        for (Iterator it = mBuffers.values().iterator(); it.hasNext();)
            ((UniJDBCFetchBuffer) it.next()).destroy();
        mBuffers.clear();
    }
}
