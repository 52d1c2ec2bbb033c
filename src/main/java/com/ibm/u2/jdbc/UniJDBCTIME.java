package com.ibm.u2.jdbc;

import java.sql.SQLException;

/**
 * <p>Description of UniJDBCTIME.</p>
 */
public class UniJDBCTIME extends UniJDBCObject {
	
	private java.sql.Time mValue;


	/**
	 * Creates a class of the specified type that belongs to the specified connection.
	 * @param connection the associated connection.
	 */
	public UniJDBCTIME(UniJDBCConnection connection) {
		initialize(connection, UniJDBCTokens.SQL_TIME);
		mValue = null;
	}
	
	/**
	 * A utility that is used by the connection to set the value to the database value.
	 * When overriding, the method <code>toDatabase</code> must be implemented. 
	 * @param value the value to set.
	 */
	public void fromDatabase(byte[] value) {
		if (!mConnection.isNullValue(value)) {
			
			String input = mConnection.decodeBytes(value);
			
			if (input != null) {
				
				try {
					// The database sends seconds since midnight as text; e.g. 3725 gives
					// 3725/3600=1, 3725%3600=125, 125/60=2, 125%60=5, so 01:02:05.
					int tim = Integer.parseInt(input);
					mValue = java.sql.Time.valueOf(timeToString(tim/3600,tim%3600/60,tim%3600%60));
					unnullify();
					return;

				} catch (java.lang.NumberFormatException e) { /* Continue on */}
			
			}
			
		}
		
		// A null marker, undecodable bytes or non-numeric text all leave the object null instead
		// of throwing.
		nullify();
		mValue = null;
	}

	/**
	 * A utility used by the connection to get the database value.
	 * When overriding, the method <code>fromDatabase</code> must be implemented. 
	 * @return the database value.
	 */
	public byte[] toDatabase() {
		if (isNull()) return mConnection.getNullDatabaseValue();
		
		String result = toString();

		// Only UniVerse gets seconds since midnight; other servers get the hh:mm:ss text
		// unchanged.
		if (!mConnection.isUniverse()) return mConnection.encodeString(result);

		/*   				hh  :   mm  :   ss							 */
		int seconds = Integer.parseInt(result.substring(0,2))*3600 + Integer.parseInt(result.substring(3,5))*60 +  Integer.parseInt(result.substring(6,8));
		
		String sec = new Integer(seconds).toString();
		
		return mConnection.encodeString(sec);
	}

	/**
	 * Forces the class to return a string.
	 * @return the object's contents as a string.
	 */
	public String toString() {
		if (isNull()) return mConnection.getNullDisplay();
		return mValue.toString();
	}
	
	private String timeToString(int hours, int min, int sec) {
		StringBuffer buff = new StringBuffer(16);
		// Each field is padded to at least two digits, e.g. 1,2,5 gives "01:02:05".
		if (hours<10) buff.append("0").append(hours);
		else buff.append(hours);
		buff.append(":");
		if (min<10)	buff.append("0").append(min);
		else buff.append(min);
		buff.append(":");
		if (sec<10)	buff.append("0").append(sec);
		else buff.append(sec);
		
		return buff.toString();
		
	}
	
	/**
	 * Returns the object in the preferred data type, which is a java.sql.Date.
	 * @return the value of the object as a data type.
	 */
	public java.sql.Date toDate() {
		// This keeps the same millisecond count, so the date is whatever day the Time holds.
		if (isNull()) return null;
		return new java.sql.Date(mValue.getTime());
	}

	/**
	 * Returns the object in the preferred data type, which is a java.sql.Time.
	 * @return the value of the object as a time.
	 */
	public java.sql.Time toTime() {
		return mValue;
	}

	/**
	 * Returns the object in the preferred data type, which is a java.sql.Time.
	 * @return the value of the object as a time.
	 */
	public Object toObject() {
		return toTime();
	}
	
	/**
	 * Sets the object from a string.
	 * @param value the string input.
	 */
	public void fromString(String value) {
		// A string not in hh:mm:ss form makes Time.valueOf throw, and then the stored value and
		// null state are not changed.
		mValue = java.sql.Time.valueOf(value);
		unnullify();
	}
	
	/**
	 * Sets the object from a long integer.
	 * @param value the long integer input.
	 */
	public void fromLong(long value) throws SQLException {
		mValue = new java.sql.Time(value);
		unnullify();
	}

	/**
	 * Sets the object from a Long integer.
	 * @param value the Long integer input.
	 */
	public void fromLong(Long value) throws SQLException {
		mValue = new java.sql.Time(value.longValue());
		unnullify();
	}

	/**
	 * Sets the object's value from a time.
	 * @param value the time value.
	 */
	public void fromTime(java.sql.Time value) throws SQLException {
		// The value is cloned so a later change to the caller's Time does not alter the stored
		// value.
		mValue = (java.sql.Time) value.clone();
		unnullify();
	}

	/**
	 * Sets the object's value from a time; the calendar is not used.
	 * @param value the time value.
	 * @param cal the calendar that defines the time zone.
	 */
	public void fromTime(java.sql.Time value, java.util.Calendar cal) throws SQLException {
		// The calendar is ignored, so no time-zone shift is applied.
		mValue = (java.sql.Time) value.clone();
		unnullify();
	}

}
