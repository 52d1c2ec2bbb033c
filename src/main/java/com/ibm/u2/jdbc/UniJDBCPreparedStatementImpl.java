/*
 * Prepared statement that hands its query to the protocol layer for preparation when it is built,
 * then keeps the parameter markers the protocol returns. Each setX call checks the one-based
 * index, builds a driver value holder for the Java value, and binds it to that marker. For numeric
 * values the holder class depends on whether the connection's isUniverse() is true. executeQuery
 * and executeUpdate cancel an earlier execution first, then run the statement through the
 * protocol, reset the inherited saved result and mark the statement executed. Many JDBC methods
 * only call notSupport.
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.RowId;
import java.sql.SQLXML;

public class UniJDBCPreparedStatementImpl extends UniJDBCStatementImpl implements UniJDBCPreparedStatement {

	
	
	/**
	 * Order matters here. mCommandString must be set before executePrepare, and mParameters is
	 * read only afterwards from the protocol. When escape processing is on, the query is first
	 * rewritten by the connection's nativeSQL.
	 */
	public UniJDBCPreparedStatementImpl(UniJDBCConnection conn, String aQuery) throws SQLException {
		super(conn);
		if (mEscapeProcessing)
			mCommandString = mConnection.nativeSQL(aQuery);
		else
			mCommandString = aQuery;
		mProtocol.executePrepare(this);
		mParameters = mProtocol.getParameters();
		mCursorOpen = true;
		mExecuted = false;
	}
	

	// only validates the index; the value is not stored
	public void setInput(int paramIndex, UniJDBCObject inValue) throws SQLException {
		if(mParameters == null || paramIndex <0 || paramIndex > mParameters.length) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_OUT_OF_RANGE);
		}
	}
	
	/**
	 * Turns the one-based JDBC index into an array slot. For example, index 1 maps to
	 * mParameters[0]. Index 0, an index above the marker count, or no markers at all throw
	 * SS_OUT_OF_RANGE.
	 */
	protected UniJDBCParaMarker getParaMarker(int parameterIndex) throws SQLException{
		--parameterIndex;
		if(mParameters == null || parameterIndex <0 || parameterIndex >= mParameters.length) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_OUT_OF_RANGE);
		}
		return mParameters[parameterIndex];
	}
	
	/**
	 * The same mSavedResult object is returned on every call after reset, so a ResultSet kept from
	 * an earlier call is the same object as the new one.
	 */
	public ResultSet executeQuery() throws SQLException {
		if(mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("executeQuery() on statement:enter:" + this);
		}
		if(mClosed){
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_PREPARED_STMT_CLOSED);
		}
		// A statement executed before is cancelled in the protocol before it runs again, and the
		// flag is cleared before the new run.
		if (mExecuted) {
			mProtocol.executeCancel();
			mExecuted = false;
		}
		mProtocol.executeStatementQuery(this);
		if(mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("executeQuery() on statement:leave:" + this);
		}
		mResultSetReturned = true;
		mSavedResult.reset();
		mExecuted = true;
		return mSavedResult;		
	}

	/**
	 * Same cancel-then-run flow as executeQuery, but it records that no result set was returned
	 * and gives back the protocol's update count.
	 */
	public int executeUpdate() throws SQLException {
		if(mClosed){
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_PREPARED_STMT_CLOSED);
		}
		if(mExecuted) {
			mProtocol.executeCancel();
			mExecuted = false;
		}
		mProtocol.executeStatementQuery(this);
		mResultSetReturned = false;
		mSavedResult.reset();
		mExecuted = true;
		return mProtocol.getUpdateCount();
	}

	/**
	 * The JDBC sqlType is mapped to the driver's local type, and a fresh holder of that type is
	 * bound. No value is assigned to the holder here.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObjectBuilder builder = mConnection.getObjectBuilder();
		para.setValue(builder.createObject(builder.toLocalType(sqlType)));
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		// When isUniverse() is true, a boolean goes into an INTEGER holder; otherwise into FLOAT.
		// The setters below follow the same split: byte and short use SMALLINT, int uses INTEGER,
		// long and BigDecimal use DECIMAL, and double uses DOUBLE, with FLOAT used for all of them
		// otherwise.
		if (mConnection.isUniverse())
			value = new UniJDBCINTEGER(mConnection); 
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromBoolean(x);
		para.setValue(value);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		if (mConnection.isUniverse())
			value = new UniJDBCSMALLINT(mConnection);
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromByte(x);
		para.setValue(value);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		if (mConnection.isUniverse())
			value = new UniJDBCSMALLINT(mConnection);
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromShort(x);
		para.setValue(value);		
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		if (mConnection.isUniverse())
			value = new UniJDBCINTEGER(mConnection);
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromInt(x);
		para.setValue(value);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		if (mConnection.isUniverse())
			value = new UniJDBCDECIMAL(mConnection);
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromLong(x);
		para.setValue(value);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		// Unlike the other numeric setters, a float always uses a FLOAT holder, whatever the
		// connection reports.
		UniJDBCFLOAT value = new UniJDBCFLOAT(mConnection);
		value.fromFloat(x);
		para.setValue(value);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		if (mConnection.isUniverse())
			value = new UniJDBCDOUBLE(mConnection);
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromDouble(x);
		para.setValue(value);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObject value;
		if (mConnection.isUniverse())
			value = new UniJDBCDECIMAL(mConnection);
		else
			value = new UniJDBCFLOAT(mConnection);
		value.fromDecimal(x);
		para.setValue(value);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		// Strings, byte arrays, timestamps and the stream setters all bind a VARCHAR holder. Only
		// dates and times get their own holder classes.
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.fromString(x);
		para.setValue(value);
	}

	public void setBytes(int parameterIndex, byte[] value) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCVARCHAR x = new UniJDBCVARCHAR(mConnection);
		x.fromBytes(value);
		para.setValue(x);		
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCDATE value = new UniJDBCDATE(mConnection);
		value.fromDate(x);
		para.setValue(value);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCTIME value = new UniJDBCTIME(mConnection);
		value.fromTime(x);
		para.setValue(value);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.fromTimestamp(x);
		para.setValue(value);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.fromAsciiStream(x, length);
		para.setValue(value);
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.fromUnicodeStream(x, length);
		para.setValue(value);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.fromAsciiStream(x, length);
		para.setValue(value);
	}

	/**
	 * Returns every marker to the unbound defaults of UniJDBCParaMarker.clear. It does nothing
	 * when the statement has no markers.
	 */
	public void clearParameters() throws SQLException {
		if(mParameters != null){
			for(int i=0; i<mParameters.length; ++i){
				mParameters[i].clear();
			}
		}
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObjectBuilder builder = mConnection.getObjectBuilder();
		// The connection's object builder picks the holder from the Java value, and the marker
		// takes its type code from that holder.
		para.setValue(builder.toJDBCObject(x));
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCObjectBuilder builder = mConnection.getObjectBuilder();
		para.setValue(builder.toJDBCObject(x, builder.toLocalType(targetSqlType), scale));
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		// Delegates with scale 0.
		setObject(parameterIndex, x, targetSqlType, 0);
	}

	/**
	 * Returns true only for a SELECT, or for a CALL when isUniverse() is true. For a
	 * data-modification statement it stores the protocol's update count in mUpdateCount and
	 * returns false. For example, an UPDATE reported as STMTTYPE_DATAM gives false with the count
	 * saved.
	 */
	public boolean execute() throws SQLException {
		if (mClosed)
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_PREPARED_STMT_CLOSED);

		mProtocol.executeStatementQuery(this);
		int stmtType = mProtocol.getStatementType();
		mResultSetReturned = true;
		boolean isSelectType = false;
		if (stmtType == UniJDBCStatement.STMTTYPE_SELECT) {
			mResultSetReturned = false;
			mCursorOpen = true;
			isSelectType = true;
		} else if (stmtType == UniJDBCStatement.STMTTYPE_DATAM) {
			mUpdateCount = mProtocol.getUpdateCount();
			mCursorOpen = true;
		} else if (stmtType == UniJDBCStatement.STMTTYPE_CALL && mConnection.isUniverse()) {
			mResultSetReturned = false;
			mCursorOpen = true;
			isSelectType = true;
		}
		
		mSavedResult.reset();
		mExecuted = true;
		return isSelectType;
	}

	public void addBatch() throws SQLException {
		notSupport();
		
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		notSupport();
		
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		notSupport();
		
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		notSupport();
		
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		notSupport();
		
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		notSupport();
		
	}

	/**
	 * Metadata comes straight from the protocol layer for its current statement, not from this
	 * object.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		
		return mProtocol.getResultSetMetaData();
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCDATE value = new UniJDBCDATE(mConnection);
		value.fromDate(x, cal);
		para.setValue(value);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCTIME value = new UniJDBCTIME(mConnection);
		value.fromTime(x, cal);
		para.setValue(value);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.fromTimestamp(x, cal);
		para.setValue(value);		
	}

	/**
	 * sqlType and typeName are ignored. A nullified VARCHAR holder is bound whatever type was
	 * asked for.
	 */
	public void setNull(int paramIndex, int sqlType, String typeName)
			throws SQLException {
		UniJDBCParaMarker para = getParaMarker(paramIndex);
		UniJDBCVARCHAR value = new UniJDBCVARCHAR(mConnection);
		value.nullify();
		para.setValue(value);
		
	}
	
	/**
	 * Filled from the protocol after prepare. Slot k holds JDBC parameter k+1, and the methods
	 * here check for null before using it.
	 */
	protected UniJDBCParaMarker [] mParameters;
	/**
	 * Set after every execution. The next executeQuery or executeUpdate cancels in the protocol
	 * first when it is true.
	 */
	private boolean mExecuted = false;	

	/**
	 * Each method from here to the end only calls notSupport. If that call returns, the method
	 * gives back a fixed false, 0 or null.
	 */
	public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
		notSupport();
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
		notSupport();
	}

	public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		notSupport();
		return null;
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		notSupport();
	}

	public void setNString(int parameterIndex, String x) throws SQLException {
		notSupport();
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setNCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		notSupport();
	}

	public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		notSupport();
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {
		notSupport();
		return false;
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		notSupport();
		return false;
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		notSupport();
		return false;
	}

	public boolean isClosed() throws SQLException {
		notSupport();
		return false;
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		notSupport();
		return 0;
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		notSupport();
		return 0;
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		notSupport();
		return 0;
	}

	public boolean getMoreResults(int current) throws SQLException {
		notSupport();
		return false;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		notSupport();
		return null;
	}

	public int getResultSetHoldability() throws SQLException {
		notSupport();
		return 0;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		notSupport();
	}

	public boolean isPoolable() throws SQLException {
		notSupport();
		return false;
	}

	public void closeOnCompletion() throws SQLException {
		notSupport();
	}

	public boolean isCloseOnCompletion() throws SQLException {
		notSupport();
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		notSupport();
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		notSupport();
		return false;
	}
}
