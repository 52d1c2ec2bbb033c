package com.ibm.u2.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Client side row set that caches fetched buffers
 * for every scroll operation
 *
 */
public class UniJDBCClientSideRowSet
{

	private UniJDBCStatement _statement;

   // - cursor position identifiers -

	private static final int POSITION_BEFORE_FIRST = 0;
	private static final int POSITION_FIRST_ROW    = 1;
	/**
	 * These markers sit near Integer.MAX_VALUE so they cannot clash with a real row number;
	 * POSITION_LAST_ROW asks tryGetRow to read until the end is found.
	 */
	private static final int POSITION_LAST_ROW     = Integer.MAX_VALUE - 2;
	private static final int POSITION_AFTER_LAST   = Integer.MAX_VALUE - 1;


	private UniJDBCProtocol 		_protocol;
	private int						_currentRow;
	private UniJDBCFetchBufferCache	_cache;
	private int						_rsType;
	private UniJDBCFetchBuffer		_buffer;
	private int						_bufferID = 0;
	private int						_lastRow = -1;
	private int						_cursorRow;
	private int						_maxRow = 0;
	private UniJDBCMsgFactory		_msgFactory;



	public UniJDBCClientSideRowSet(UniJDBCProperties properties,
								   UniJDBCProtocol protocol,
								   UniJDBCStatement statement)
		throws SQLException
	{
		_protocol  = protocol;
		_statement = statement;
		_msgFactory = statement.getUniJDBCConnection().getMsgFactory();
		_rsType    = _statement.getRSType();
		_maxRow    = _statement.getMaxRows();

		// Forward-only sets get no buffer cache, so any path that uses _cache must only run on
		// scrollable sets.
		if (_rsType == ResultSet.TYPE_FORWARD_ONLY)
		{
			_cache = null;
		}
		else
		{
			try
			{
				_cache = new UniJDBCFetchBufferCache(properties);
			}
			catch(Exception e)
			{
				throw _msgFactory.createException(UniJDBCErrorTokens.SS_SC_INTERNAL_ERROR, e);
			}

		}
		_currentRow = POSITION_BEFORE_FIRST;
		_cursorRow  = 0;
		_buffer = null;

	}


	/**
	 * Move to new cursor position
	 *
	 * @param moveType new position to move
	 * @param n offset parameter for some positional values
	 *
	 * @return true if cursor is available
	 */
	public boolean moveRow(int moveType, int n)
		throws SQLException
	{
		// The cases are request codes, not row numbers; only RELATIVE and ABSOLUTE use n,
		// as the offset or the target row.
		switch (moveType)
		{
	   	// --- POSITION_BEFORE_FIRST

			case UniJDBCProtocol.MODE_BEFORE_FIRST :
			{
				_currentRow = POSITION_BEFORE_FIRST;
				return false;
			}

	   	// --- POSITION_FIRST_ROW

			case UniJDBCProtocol.MODE_FIRST :
			{
				return absolute(1);
			}

	   	// --- POSITION_LAST_ROW

			case UniJDBCProtocol.MODE_LAST :
			{
				// The last row is only known after a fetch reaches the end of the set, so it is
				// searched for once and then reused.
				if (_lastRow < 0)
				{
					searchLastRow();
				}

				int row = _lastRow;

				if (tryGetRow(row))
				{
					_currentRow = row;
					return true;
				}
				else
				{
					return false;
				}
			}

	   	// --- POSITION_AFTER_LAST

			case UniJDBCProtocol.MODE_AFTER_LAST :
			{
				_currentRow = POSITION_AFTER_LAST;
				return false;
			}

	   	// --- POSITION_NEXT

			case UniJDBCProtocol.MODE_NEXT :
			{
				return next();
			}

	   	// --- POSITION_PREVIOUS

			case UniJDBCProtocol.MODE_PREVIOUS :
			{
				return previous();
			}

	   	// --- POSITION_RELATIVE

			case UniJDBCProtocol.MODE_RELATIVE :
			{
				return relative(n);
			}

	   	// --- POSITION_ABSOLUTE

			case UniJDBCProtocol.MODE_ABSOLUTE :
			{
				return absolute(n);
			}

			default:
			{
				throw _msgFactory.createException(UniJDBCErrorTokens.SS_SC_INVALID_MODE);
			}

		} // end of switch row

	} // moveRow



	/**
	 * @return current cursor position
	 */
	public int getCurrentRow()
		throws SQLException
	{
		// Both edge markers report 0 so callers never see the sentinel values.
		switch (_currentRow)
		{
			case POSITION_BEFORE_FIRST :
			case POSITION_AFTER_LAST :
				return 0;

			default :
				return _currentRow;
		}

	} // end of getCurrentRow


	/**
	 * Tests for specific positions
	 */
	public boolean testRowPosition(int testType)
		throws SQLException
	{
		switch (testType)
		{
			// before first
			case UniJDBCProtocol.MODE_BEFORE_FIRST :
				return _currentRow == POSITION_BEFORE_FIRST;

			// first row
			case UniJDBCProtocol.MODE_FIRST :
				return _currentRow == POSITION_FIRST_ROW;

			// last row
			case UniJDBCProtocol.MODE_LAST :
			{
				if (_currentRow == POSITION_BEFORE_FIRST ||
					_currentRow == POSITION_AFTER_LAST)
				{
					return false;
				}
				if (_lastRow >= 0)
				{
					return _currentRow == _lastRow;
				}
				else
				{
					// last row is NOT ALWAYS the current row + 1 !!!
					// we have to make another check if there are
					// still rows after the current row.
					//

					int nextRow = _currentRow + 1;

					// current buffer contains this row !

					if (_buffer != null && _buffer.contains(nextRow))
					{
						return false;
					}

					// next line is in local buffer cache !

					if (_cache.searchRow(nextRow) != null)
					{
						return false;
					}

					// we try to fetch the row from the server !

					if (tryFetchRow(nextRow) != null)
					{
						return false;
					}

					// there is no more row after current row !

					return true;

				} // end of _lastRow < 0

			}

			// after last
			case UniJDBCProtocol.MODE_AFTER_LAST :
			{
				return _currentRow == POSITION_AFTER_LAST;
			}

			default :
				return false;

		} // end of switch testType

	} // end of testRowPosition



	/**
	 * Move cursor position to next row
	 *
	 * @return true if cursor position is available
	 */
	private boolean next()
		throws SQLException
	{
		int row = _currentRow;

		if (row == POSITION_AFTER_LAST)
		{
			return false;
		}

		if (row == POSITION_BEFORE_FIRST)
		{
			row = POSITION_FIRST_ROW;
		}
		else
		{
			row++;

			// _lastRow 0 means an empty set; here the check relies on tryGetRow failing instead.
			if (_lastRow > 0 && row > _lastRow)
			{
				_currentRow = POSITION_AFTER_LAST;
				return false;
			}
		}

		if (tryGetRow(row))
		{
			_currentRow = row;
			return true;
		}
		else
		{
			// we read beyond last row => after, last !!!

			if (_lastRow >= 0 && row > _lastRow)
			{
				_currentRow = POSITION_AFTER_LAST;
			}
			return false;
		}
	}



	/**
	 * The current buffer is kept out of the cache while in use: the new buffer is removed from the
	 * cache before the old one is put back.
	 */
	private void changeCurrentBufferTo(UniJDBCFetchBuffer buffer)
		throws SQLException
	{
		try
		{
	   	// --- we preprocess the new buffer

			if (buffer != null)
			{
				// remove the buffer instance from the cache structure !!!

				buffer.preAccessHandling();

				_cache.removeBuffer(buffer);
			}

	   	// --- we postprocess the old current buffer

			if (_buffer != null)
			{
	   		// upload old current buffer into the cache structure !!!
				_buffer.postAccessHandling();

				_cache.update(_buffer);

				_buffer = null;
			}

	   	// --- the new buffer is now the current buffer

			_buffer = buffer;
		}
		catch(Exception e)
		{
			throw _msgFactory.createException(
						UniJDBCErrorTokens.SS_SC_INTERNAL_ERROR, e);
		}
	}



	private void searchLastRow()
		throws SQLException
	{
		if (_lastRow < 0)
		{
			tryGetRow(POSITION_LAST_ROW);
		}
	}


	/**
	 * @param row requested row position
	 *
	 * @return true if position is valid
	 */
	private boolean tryGetRow(int row)
		throws SQLException
	{
		UniJDBCFetchBuffer buffer = null;

		if (row != POSITION_LAST_ROW)
		{
			if (_buffer != null && _buffer.contains(row))
			{
				_buffer.retrieveRow(_protocol, row);
				return true;
			}

			buffer = _cache.searchRow(row);
	
			if (buffer != null)
			{
				changeCurrentBufferTo(buffer);
	
				_buffer.retrieveRow(_protocol, row);

				return true;
			}
		}
		else
		{
			if (_lastRow >= 0)
			{
				// A known last row of 0 means the set is empty, so no fetch is attempted.
				if (_lastRow == 0)
				{
					return false;
				}
				row = _lastRow;
			}
		}



		buffer = tryFetchRow(row);

		if (buffer != null)
		{
			changeCurrentBufferTo(buffer);
			if (row == POSITION_LAST_ROW)
			{
				row = _lastRow;
			}
			_buffer.retrieveRow(_protocol, row);

			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * Fetches buffers from the server until the requested row is found
	 *
	 * @param row requested row position
	 *
	 * @return the buffer containing the row, or null if there are no more rows
	 */
	private UniJDBCFetchBuffer tryFetchRow(int row)
		throws SQLException
	{
		// The server cursor only moves forward, so a row behind the read position needs a fresh
		// execution; _cursorRow 0 means nothing has been fetched yet.
		if (_cursorRow != 0 && row < _cursorRow)
		{
			_protocol.reexecuteCursor();
			_cursorRow = 0;
		}

		UniJDBCFetchBuffer buffer = null;

		while(true)
		{
			// fetch next buffer ...

			buffer = _protocol.fetchNextBuffer();

			buffer.updateInfo(_cache, _bufferID++,
							 (_cursorRow == 0 ? 1 : _cursorRow));

			// The buffer reports the row the next fetch will start at, so rows already read run
			// from 1 to _cursorRow - 1 and the next updateInfo call numbers from here.
			_cursorRow = buffer.getNextCursorStartRow();

			// A statement row limit ends the set before the server does: with _maxRow 50 and a
			// buffer ending at row 60, _cursorRow is 61 and the last row becomes 50.
			if (_lastRow < 0 && _maxRow > 0 && _maxRow < _cursorRow)
			{
				_lastRow = _maxRow;

				if (row == POSITION_LAST_ROW)
				{
					row = _lastRow;
				}
			}

			if (_lastRow < 0 && buffer.isLast())
			{
				// When the final buffer is read, the last row is one below the next start row,
				// e.g. next start 101 gives last row 100; an empty result gives 0.
				_lastRow = _cursorRow - 1;

				if (row == POSITION_LAST_ROW)
				{
					row = _lastRow;
				}
			}

			// An empty buffer means no more rows, so null is returned and the buffer is not
			// cached.
			if (buffer.getRows() == 0)
			{
				buffer = null;
				break;
			}

	   	// - update the new buffer into the local cache -

			_cache.update(buffer);

	   	// - check if the requested row is contained in the new buffer !

			if (buffer.contains(row))
			{
				return buffer;
			}

		} // end of while

		return buffer;
	}



	/**
	 * Move cursor position to previous row
	 *
	 * @return true if cursor position is available
	 */
	private boolean previous()
		throws SQLException
	{
		int row = _currentRow;

		if (row == POSITION_BEFORE_FIRST)
		{
			return false;
		}
		else if (row == POSITION_AFTER_LAST)
		{
			searchLastRow();
			row = _lastRow;
		}
		else
		{
			// Stepping back from row 1 gives 0 and leaves the cursor before the first row.
			if (--row <= 0)
			{
				_currentRow = POSITION_BEFORE_FIRST;
				return false;
			}
		}

		if (tryGetRow(row))
		{
			_currentRow = row;
			return true;
		}
		else
		{
			// A row behind the cursor was read before, so failing to get it back is an error, not
			// the end of data.
			throw _msgFactory.createException(UniJDBCErrorTokens.SS_SC_UNABLE_LOCATE_ROW);
		}
	}



	/**
	 * Move cursor position forward to offset
	 *
	 * @return true if cursor position is available
	 */
	private boolean relative(int offset)
		throws SQLException
	{
		// the whole relative processing doesn't treat
		// POSITION_AFTER_LAST as the same starting point
		// of function calls !!!

		if (_currentRow == POSITION_BEFORE_FIRST)
		{
			throw _msgFactory.createException(UniJDBCErrorTokens.SS_SC_NO_CURRENT_ROW);
		}

		if (_currentRow == POSITION_AFTER_LAST)
		{
			throw _msgFactory.createException(UniJDBCErrorTokens.SS_SC_NO_CURRENT_ROW);
		}

		// Example: at row 5 with offset -7 the target is -2, which puts the cursor before the
		// first row.
		int row = _currentRow + offset;

		if (row <= 0)
		{
			_currentRow = POSITION_BEFORE_FIRST;
			return false;
		}

		if (_lastRow >= 0 && row > _lastRow)
		{
			_currentRow = POSITION_AFTER_LAST;
			return false;
		}

		if (tryGetRow(row))
		{
			_currentRow = row;
			return true;
		}
		else
		{
			// we read beyond last row => after, last !!!

			if (_lastRow >= 0 && row > _lastRow)
			{
				_currentRow = POSITION_AFTER_LAST;
			}

			return false;
		}
	}



	/**
	 * @return true if cursor is positioned
	 */
	private boolean absolute(int row)
		throws SQLException
	{
		if (row < 0)
		{
			searchLastRow();
			// Negative rows count from the end: with 100 rows, -1 is row 100 and -100 is row 1.
			row = _lastRow + row + 1;
		}

		if (row <= 0)
		{
			_currentRow = POSITION_BEFORE_FIRST;
			return false;
		}

		if (_lastRow >= 0 && row > _lastRow)
		{
			_currentRow = POSITION_AFTER_LAST;
			return false;
		}

		if (tryGetRow(row))
		{
			_currentRow = row;
			return true;
		}
		else
		{
			// we read beyond last row => after, last !!!

			if (_lastRow >= 0 && row > _lastRow)
			{
				_currentRow = POSITION_AFTER_LAST;
			}

			return false;
		}
	}



	/**
	 * Close scrollable rowset
	 *
	 */
	public void close()
	{
		if (_buffer != null)
		{
			try
			{
				_buffer.destroy();
			}
			catch(Exception e)
			{
				// ignore
			}
		}
		// _cache is null for forward-only result sets.
		if (_cache != null)
			_cache.close();
	}

} // end of class UniJDBCClientSideRowSet
