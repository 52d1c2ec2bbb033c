package com.ibm.u2.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.io.InputStream;
import java.sql.NClob;
import java.io.Reader;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLXML;

/**
 * Calls a stored procedure. registerOutParameter marks a marker as output; a marker that is also
 * given a value, before or after, is in/out. After execute the protocol stores each output value
 * in its marker, where the getters read it.
 */
public class UniJDBCCallableStatementImpl extends UniJDBCPreparedStatementImpl implements UniJDBCCallableStatement {

	private UniJDBCObject mLastOutput = null;

	public UniJDBCCallableStatementImpl(UniJDBCConnection conn, String sql) throws SQLException {
		super(conn, sql);
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		registerOutParameter(parameterIndex, sqlType, UniJDBCTokens.SQL_UNDEFINED_SCALE);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		para.setParaType(para.getValue() == null ? UniJDBCTokens.SQL_PARAM_OUTPUT : UniJDBCTokens.SQL_PARAM_INPUT_OUTPUT);
		para.setRegSQLType(mConnection.getObjectBuilder().toLocalType(sqlType));
		para.setRegScale(scale);
	}

	/**
	 * The setters reach the marker through here: a value given to an output marker makes it in/out.
	 */
	protected UniJDBCParaMarker getParaMarker(int parameterIndex) throws SQLException {
		UniJDBCParaMarker para = super.getParaMarker(parameterIndex);
		if (para.getParaType() == UniJDBCTokens.SQL_PARAM_OUTPUT)
			para.setParaType(UniJDBCTokens.SQL_PARAM_INPUT_OUTPUT);
		return para;
	}

	/**
	 * The type name only matters for user-defined types, which the server does not have.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * The value the last execution returned for an output marker: 951003 for a marker that is not
	 * an output, 951005 before the statement has returned one.
	 */
	private UniJDBCObject getOutput(int parameterIndex) throws SQLException {
		UniJDBCParaMarker para = super.getParaMarker(parameterIndex);
		if (!para.isOutput())
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NOT_A_OUT_PARAM);
		UniJDBCObject value = para.getValue();
		if (value == null)
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NO_LAST_VALUE);
		mLastOutput = value;
		return value;
	}

	public boolean wasNull() throws SQLException {
		return mLastOutput != null && mLastOutput.isNull();
	}

	public String getString(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toString();
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toBoolean();
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toByte();
	}

	public short getShort(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toShort();
	}

	public int getInt(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toInt();
	}

	public long getLong(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toLong();
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toFloat();
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toDouble();
	}

	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return getOutput(parameterIndex).toDecimal(scale);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toDecimal();
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toBytes();
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toDate();
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toTime();
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toTimestamp();
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return getOutput(parameterIndex).toDate(cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return getOutput(parameterIndex).toTime(cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return getOutput(parameterIndex).toTimestamp(cal);
	}

	/**
	 * Typed by the registered SQL type through the connection's object builder.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		UniJDBCObject value = getOutput(parameterIndex);
		UniJDBCParaMarker para = super.getParaMarker(parameterIndex);
		return mConnection.getObjectBuilder().toJAVAObject(value, para.getRegSQLType(), para.getRegScale());
	}

	public boolean getBoolean(String arg0) throws SQLException {
		notSupport();
		return false;
	}

	public byte getByte(String arg0) throws SQLException {
		notSupport();
		return 0;
	}

	public short getShort(String arg0) throws SQLException {
		notSupport();
		return 0;
	}

	public int getInt(String arg0) throws SQLException {
		notSupport();
		return 0;
	}

	public long getLong(String arg0) throws SQLException {
		notSupport();
		return 0;
	}

	public float getFloat(String arg0) throws SQLException {
		notSupport();
		return 0;
	}

	public double getDouble(String arg0) throws SQLException {
		notSupport();
		return 0;
	}

	public byte[] getBytes(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public void setBoolean(String arg0, boolean arg1) throws SQLException {
		notSupport();
	}

	public void setByte(String arg0, byte arg1) throws SQLException {
		notSupport();
	}

	public void setShort(String arg0, short arg1) throws SQLException {
		notSupport();
	}

	public void setInt(String arg0, int arg1) throws SQLException {
		notSupport();
	}

	public void setLong(String arg0, long arg1) throws SQLException {
		notSupport();
	}

	public void setFloat(String arg0, float arg1) throws SQLException {
		notSupport();
	}

	public void setDouble(String arg0, double arg1) throws SQLException {
		notSupport();
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		notSupport();
		return null;
	}

	public Object getObject(int arg0, java.util.Map<String, Class<?>> arg1) throws SQLException {
		notSupport();
		return null;
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		notSupport();
		return null;
	}

	public Object getObject(String arg0, java.util.Map<String, Class<?>> arg1) throws SQLException {
		notSupport();
		return null;
	}

	public Object getObject(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Ref getRef(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Ref getRef(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Array getArray(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Array getArray(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public void setURL(String arg0, java.net.URL arg1) throws SQLException {
		notSupport();
	}

	public Timestamp getTimestamp(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Timestamp getTimestamp(String arg0, java.util.Calendar arg1) throws SQLException {
		notSupport();
		return null;
	}

	public String getString(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.math.BigDecimal getBigDecimal(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Time getTime(String arg0, java.util.Calendar arg1) throws SQLException {
		notSupport();
		return null;
	}

	public Time getTime(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public void setTime(String arg0, Time arg1) throws SQLException {
		notSupport();
	}

	public void setTime(String arg0, Time arg1, java.util.Calendar arg2) throws SQLException {
		notSupport();
	}

	public void setDate(String arg0, Date arg1) throws SQLException {
		notSupport();
	}

	public void setDate(String arg0, Date arg1, java.util.Calendar arg2) throws SQLException {
		notSupport();
	}

	public Date getDate(String arg0, java.util.Calendar arg1) throws SQLException {
		notSupport();
		return null;
	}

	public Date getDate(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.net.URL getURL(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.net.URL getURL(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public void setNull(String arg0, int arg1) throws SQLException {
		notSupport();
	}

	public void setNull(String arg0, int arg1, String arg2) throws SQLException {
		notSupport();
	}

	public void setBigDecimal(String arg0, java.math.BigDecimal arg1) throws SQLException {
		notSupport();
	}

	public void setString(String arg0, String arg1) throws SQLException {
		notSupport();
	}

	public void setBytes(String arg0, byte[] arg1) throws SQLException {
		notSupport();
	}

	public void setTimestamp(String arg0, Timestamp arg1) throws SQLException {
		notSupport();
	}

	public void setTimestamp(String arg0, Timestamp arg1, java.util.Calendar arg2) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(String arg0, java.io.InputStream arg1) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(String arg0, java.io.InputStream arg1) throws SQLException {
		notSupport();
	}

	public void setObject(String arg0, Object arg1, int arg2, int arg3) throws SQLException {
		notSupport();
	}

	public void setObject(String arg0, Object arg1, int arg2) throws SQLException {
		notSupport();
	}

	public void setObject(String arg0, Object arg1) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(String arg0, java.io.Reader arg1, int arg2) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setBlob(String arg0, Blob arg1) throws SQLException {
		notSupport();
	}

	public void setBlob(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setBlob(String arg0, java.io.InputStream arg1) throws SQLException {
		notSupport();
	}

	public void setClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setClob(String arg0, Clob arg1) throws SQLException {
		notSupport();
	}

	public void setClob(String arg0, java.io.Reader arg1) throws SQLException {
		notSupport();
	}

	public void setRowId(String arg0, RowId arg1) throws SQLException {
		notSupport();
	}

	public void setNString(String arg0, String arg1) throws SQLException {
		notSupport();
	}

	public void setNCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
		notSupport();
	}

	public void setNCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setNClob(String arg0, java.io.Reader arg1) throws SQLException {
		notSupport();
	}

	public void setNClob(String arg0, NClob arg1) throws SQLException {
		notSupport();
	}

	public void setNClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		notSupport();
	}

	public void setSQLXML(String arg0, SQLXML arg1) throws SQLException {
		notSupport();
	}

	public void registerOutParameter(String arg0, int arg1) throws SQLException {
		notSupport();
	}

	public void registerOutParameter(String arg0, int arg1, int arg2) throws SQLException {
		notSupport();
	}

	public void registerOutParameter(String arg0, int arg1, String arg2) throws SQLException {
		notSupport();
	}

	public Blob getBlob(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Blob getBlob(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Clob getClob(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public Clob getClob(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public RowId getRowId(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public RowId getRowId(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public NClob getNClob(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public NClob getNClob(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public SQLXML getSQLXML(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public SQLXML getSQLXML(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public String getNString(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public String getNString(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getNCharacterStream(String arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getNCharacterStream(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getCharacterStream(int arg0) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getCharacterStream(String arg0) throws SQLException {
		notSupport();
		return null;
	}
}
