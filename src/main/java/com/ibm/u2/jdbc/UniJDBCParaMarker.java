/*
 * Records one parameter marker of a prepared statement. It holds the marker's direction (input,
 * output or both), its type codes, a registered output type and scale, and the bound value holder.
 * Binding a value copies the holder's type code into the marker, and clear restores the unbound
 * defaults so an input marker again reports hasBeenSet as false. duplicate makes a shallow copy
 * that shares the same value holder.
 */
package com.ibm.u2.jdbc;

public class UniJDBCParaMarker {
	
	
	/**
	 * Calling clear here makes a new marker start as an unbound input parameter.
	 */
	public UniJDBCParaMarker() {
		clear();
	}
	
	
	/**
	 * SQL_C_DEFAULT and input are the defaults for a parameter with no value bound.
	 */
	public void clear() {
		dataType = UniJDBCTokens.SQL_C_DEFAULT;
		prec = 0;
		scale = 0;
		paraType = UniJDBCTokens.SQL_PARAM_INPUT;
		// no output type has been registered yet
		regSqlType = UniJDBCTokens.SQL_UNDEFINED_TYPE;
		regScale = UniJDBCTokens.SQL_UNDEFINED_SCALE;
		mValue = null;
	}
	
	
	/**
	 * paraObject must be non-null, because its type code is read at once. dataType and sqlType
	 * both receive that same code.
	 */
	public void setValue(UniJDBCObject paraObject) {
		mValue = paraObject;
		dataType = paraObject.getDataType();
		sqlType = paraObject.getUniJDBCType();
	}
	
	
	public UniJDBCObject getValue() {
		return mValue;
	}
	
	
	/**
	 * An output-only marker counts as set even with no value. An input or input-output marker
	 * needs a bound holder.
	 */
	public boolean hasBeenSet() {
		if (isInput())
			return mValue != null;
		else
			return true;	
	}
	

	public boolean isInput() {
		return paraType == UniJDBCTokens.SQL_PARAM_INPUT || paraType == UniJDBCTokens.SQL_PARAM_INPUT_OUTPUT;
	}
	

	public boolean isOutput() {
		return paraType == UniJDBCTokens.SQL_PARAM_OUTPUT || paraType == UniJDBCTokens.SQL_PARAM_INPUT_OUTPUT;
	}		
	

	public int getSQLType() {
		return sqlType;
	}

	
	public void setSQLType(int sqlType) {
		this.sqlType = sqlType;
	}
	

	public int getDataType() {
		return dataType;
	}

	
	public void setDataType(int _dataType) {
		dataType = _dataType;
	}
	

	public int getParaType() {
		return paraType;
	}

	
	public void setParaType(int _paraType) {
		paraType = _paraType;
	}
	
	private static final String EMPTY_STRING = new String();
	private static final byte[] EMPTY_BYTES = new byte[0];
	
	
	/**
	 * An unbound marker gives an empty string instead of null, so callers need no null check.
	 */
	public String getString() {
		if (mValue != null)
			return mValue.toString();
		else
			return EMPTY_STRING;
	}

	
	/**
	 * An unbound marker gives a zero-length array. A bound one gives whatever its holder encodes.
	 */
	public byte[] getDatabaseValue() {
		if (mValue != null)
			
			return mValue.toDatabase();
		else
			return EMPTY_BYTES;
	}
	

	public int getPrec() {
		return prec;
	}
	

	public int getScale() {
		return scale;
	}
	

	public void setRegSQLType(int _regSqlType) {
		regSqlType = _regSqlType;
	}
	

	public int getRegSQLType() {
		return regSqlType;
	}
	

	public void setRegScale(int _regScale) {
		regScale = _regScale;
	}
	

	public int getRegScale() {
		return regScale;
	}

	/**
	 * Copies every field, but the value holder is shared, not copied. Changing the holder through
	 * one marker shows up in the other.
	 */
	public UniJDBCParaMarker duplicate() {
		UniJDBCParaMarker dup = new UniJDBCParaMarker();
		dup.truncated = truncated;
		dup.bindMvCol = bindMvCol;
		dup.bindMvPara = bindMvPara;
		dup.sqlType = sqlType;
		dup.dataType = dataType;
		dup.paraType = paraType;
		dup.prec = prec;
		dup.scale = scale;
		dup.regSqlType = regSqlType;
		dup.regScale = regScale;
		dup.mValue = mValue;
		return dup;
	}
	
	private boolean truncated = false;
	private boolean bindMvCol = false;
	private boolean bindMvPara = false;	
	private int sqlType;
	private int dataType;
	private int paraType;
	private int prec = 0;
	private int scale = 0;
	private int regSqlType;
	private int regScale;
	private UniJDBCObject mValue;
	

}
