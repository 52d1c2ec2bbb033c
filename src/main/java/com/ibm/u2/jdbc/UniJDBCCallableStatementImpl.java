/*
 * Implements the callable statement on top of the prepared statement's parameter markers.
 * registerOutParameter sets a marker's direction and its registered local SQL type and scale. The
 * supported getters by index read the value that execution left in the marker and convert it
 * through the value object's own methods, while getObject converts by the registered type and
 * scale. mLastOutput records the last value a getter read so that wasNull can answer for it.
 * Everything addressed by parameter name goes to notSupport, as do the index getters for refs,
 * arrays, URLs, large objects, row ids, XML, national strings, character streams, and getObject
 * with a map or class.
 */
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

	/**
	 * Set only by getOutput after a successful read, so it keeps the previous value when a getter
	 * throws and stays null until the first read.
	 */
	private UniJDBCObject mLastOutput = null;

	public UniJDBCCallableStatementImpl(UniJDBCConnection conn, String sql) throws SQLException {
		super(conn, sql);
	}

	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		// Registers with the undefined-scale token as the scale, which getObject later passes to
		// the object builder.
		registerOutParameter(parameterIndex, sqlType, UniJDBCTokens.SQL_UNDEFINED_SCALE);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		// This call goes to the override below, so a marker already registered as output is first
		// turned in/out, then reset on the next line according to whether it holds a value.
		UniJDBCParaMarker para = getParaMarker(parameterIndex);
		// A marker that already has a value becomes in/out. One without a value is set to output,
		// and the override turns it in/out the next time it is fetched through that method.
		para.setParaType(para.getValue() == null ? UniJDBCTokens.SQL_PARAM_OUTPUT : UniJDBCTokens.SQL_PARAM_INPUT_OUTPUT);
		// The JDBC type is stored in the connection's local form, and this is the type later given
		// to toJAVAObject.
		para.setRegSQLType(mConnection.getObjectBuilder().toLocalType(sqlType));
		para.setRegScale(scale);
	}

	/**
	 * The setters reach the marker through here: a value given to an output marker makes it in/out.
	 */
	protected UniJDBCParaMarker getParaMarker(int parameterIndex) throws SQLException {
		// Fetching the marker changes nothing unless it is a pure output; an input or in/out
		// marker passes through as it is.
		UniJDBCParaMarker para = super.getParaMarker(parameterIndex);
		if (para.getParaType() == UniJDBCTokens.SQL_PARAM_OUTPUT)
			para.setParaType(UniJDBCTokens.SQL_PARAM_INPUT_OUTPUT);
		return para;
	}

	/**
	 * The type name only matters for user-defined types, which the server does not have.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// Same as the two-argument form; the type name is dropped.
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * The value the last execution returned for an output marker: 951003 for a marker that is not
	 * an output, 951005 before the statement has returned one.
	 */
	private UniJDBCObject getOutput(int parameterIndex) throws SQLException {
		// Calls super rather than the override, so reading an output leaves the marker's direction
		// as registered.
		UniJDBCParaMarker para = super.getParaMarker(parameterIndex);
		if (!para.isOutput())
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NOT_A_OUT_PARAM);
		UniJDBCObject value = para.getValue();
		// A null value object, as opposed to a value object holding SQL null, means no value yet.
		if (value == null)
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NO_LAST_VALUE);
		mLastOutput = value;
		return value;
	}

	public boolean wasNull() throws SQLException {
		// False before any getter has run, since mLastOutput is still null.
		return mLastOutput != null && mLastOutput.isNull();
	}

	public String getString(int parameterIndex) throws SQLException {
		// An SQL null comes back as whatever toString gives for null, which for the string,
		// decimal and double values is the connection's null display, not Java null.
		return getOutput(parameterIndex).toString();
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		// For a string value, true or false text in any case is read first, then any number, with
		// non-zero meaning true.
		return getOutput(parameterIndex).toBoolean();
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toByte();
	}

	public short getShort(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toShort();
	}

	public int getInt(int parameterIndex) throws SQLException {
		// For a decimal or string value any fraction is dropped, so 12.9 gives 12 and -12.9 gives
		// -12; a double value's cast truncates the same way.
		return getOutput(parameterIndex).toInt();
	}

	public long getLong(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toLong();
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toFloat();
	}

	public double getDouble(int parameterIndex) throws SQLException {
		// An SQL null reads as 0 for the numeric value types, so wasNull is the way to tell a null
		// from a real 0.
		return getOutput(parameterIndex).toDouble();
	}

	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		// A decimal, double or string value rounds half up, so 1.255 at scale 2 gives 1.26.
		return getOutput(parameterIndex).toDecimal(scale);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toDecimal();
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		// For a string value, toBytes encodes the text through the connection and gives null for
		// SQL null.
		return getOutput(parameterIndex).toBytes();
	}

	public Date getDate(int parameterIndex) throws SQLException {
		// For a string value, yyyy-mm-dd text converts directly and other text goes through the
		// date type.
		return getOutput(parameterIndex).toDate();
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return getOutput(parameterIndex).toTime();
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		// For a string value, only yyyy-mm-dd hh:mm:ss text with an optional fraction converts;
		// other text raises the cannot-convert error.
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
		// getOutput runs first, so the output and value checks and the wasNull tracking apply here
		// too.
		UniJDBCObject value = getOutput(parameterIndex);
		UniJDBCParaMarker para = super.getParaMarker(parameterIndex);
		// Uses the registered local type and scale: registerOutParameter(2, Types.DECIMAL, 2)
		// passes the local form of DECIMAL and scale 2, whatever value type execution stored.
		return mConnection.getObjectBuilder().toJAVAObject(value, para.getRegSQLType(), para.getRegScale());
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		// Parameters named rather than numbered are not handled; each such method calls
		// notSupport, and the value after it is only the default of its return type.
		notSupport();
		return false;
	}

	public byte getByte(String parameterName) throws SQLException {
		notSupport();
		return 0;
	}

	public short getShort(String parameterName) throws SQLException {
		notSupport();
		return 0;
	}

	public int getInt(String parameterName) throws SQLException {
		notSupport();
		return 0;
	}

	public long getLong(String parameterName) throws SQLException {
		notSupport();
		return 0;
	}

	public float getFloat(String parameterName) throws SQLException {
		notSupport();
		return 0;
	}

	public double getDouble(String parameterName) throws SQLException {
		notSupport();
		return 0;
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		// Setters by name go to notSupport as well, so values can only be given by index.
		notSupport();
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		notSupport();
	}

	public void setShort(String parameterName, short x) throws SQLException {
		notSupport();
	}

	public void setInt(String parameterName, int x) throws SQLException {
		notSupport();
	}

	public void setLong(String parameterName, long x) throws SQLException {
		notSupport();
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		notSupport();
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		notSupport();
	}

	/**
	 * Only getObject(int) is handled; the forms taking a name, a map or a class all call
	 * notSupport.
	 */
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		notSupport();
		return null;
	}

	public Object getObject(int parameterIndex, java.util.Map<String, Class<?>> map) throws SQLException {
		notSupport();
		return null;
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		notSupport();
		return null;
	}

	public Object getObject(String parameterName, java.util.Map<String, Class<?>> map) throws SQLException {
		notSupport();
		return null;
	}

	public Object getObject(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public Ref getRef(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	/**
	 * Ref and Array values are not handled by index or by name.
	 */
	public Ref getRef(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public Array getArray(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public Array getArray(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public void setURL(String parameterName, java.net.URL x) throws SQLException {
		// setURL is offered only by name here, and that form is not handled.
		notSupport();
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws SQLException {
		notSupport();
		return null;
	}

	public String getString(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public Time getTime(String parameterName, java.util.Calendar cal) throws SQLException {
		notSupport();
		return null;
	}

	public Time getTime(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		notSupport();
	}

	public void setTime(String parameterName, Time x, java.util.Calendar cal) throws SQLException {
		notSupport();
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		notSupport();
	}

	public void setDate(String parameterName, Date x, java.util.Calendar cal) throws SQLException {
		notSupport();
	}

	public Date getDate(String parameterName, java.util.Calendar cal) throws SQLException {
		notSupport();
		return null;
	}

	public Date getDate(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public java.net.URL getURL(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	/**
	 * URLs are not handled by index either.
	 */
	public java.net.URL getURL(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {
		// setNull by name, with or without a type name, is not handled.
		notSupport();
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		notSupport();
	}

	public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws SQLException {
		notSupport();
	}

	public void setString(String parameterName, String x) throws SQLException {
		notSupport();
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		notSupport();
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		notSupport();
	}

	public void setTimestamp(String parameterName, Timestamp x, java.util.Calendar cal) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream x) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
		notSupport();
	}

	public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws SQLException {
		notSupport();
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x) throws SQLException {
		notSupport();
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		// setObject by name is not handled in any of its three forms.
		notSupport();
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		notSupport();
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws SQLException {
		notSupport();
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		notSupport();
	}

	public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws SQLException {
		notSupport();
	}

	public void setBlob(String parameterName, java.io.InputStream inputStream) throws SQLException {
		notSupport();
	}

	public void setClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		notSupport();
	}

	public void setClob(String parameterName, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		notSupport();
	}

	public void setNString(String parameterName, String x) throws SQLException {
		notSupport();
	}

	public void setNCharacterStream(String parameterName, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setNCharacterStream(String parameterName, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setNClob(String parameterName, java.io.Reader reader) throws SQLException {
		notSupport();
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		notSupport();
	}

	public void setNClob(String parameterName, java.io.Reader reader, long length) throws SQLException {
		notSupport();
	}

	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		notSupport();
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		// Output registration works only by index, through the methods near the top.
		notSupport();
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		notSupport();
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		notSupport();
	}

	/**
	 * Large objects, row ids, XML, national strings and character streams are not handled by index
	 * or by name in this class.
	 */
	public Blob getBlob(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public Blob getBlob(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public Clob getClob(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public RowId getRowId(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public NClob getNClob(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public String getNString(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public String getNString(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getNCharacterStream(String parameterName) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	/**
	 * Character streams are not read by index; a string output can be read with getString instead.
	 */
	public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException {
		notSupport();
		return null;
	}

	public java.io.Reader getCharacterStream(String parameterName) throws SQLException {
		notSupport();
		return null;
	}
}
