/*
 * Holds one result column's description as package-visible fields: SQL type, size and flag values,
 * names, and formatting strings. The fields can be left at Java defaults, filled directly by other
 * package code, or loaded from a ResourceBundle whose keys are a column tag plus a fixed suffix.
 * The private lookup helpers turn missing or unusable entries into 0, an empty string or false, so
 * loading never throws MissingResourceException.
 */
package com.ibm.u2.jdbc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UniJDBCColumnDesc
{
	int sqlType;

	int precision;

	int scale;

	int displaySize;

	int nullable;

	int length;

	int searchable;

	int updatable;

	int autoInc;

	int dbType;

	int sqlnkType;

	int size;

	/**
	 * Null until set; the ResourceBundle constructor sets label, name and table to an empty string
	 * when the key is absent.
	 */
	String label = null;

	int labelLen = 0;

	String name = null;

	int nameLen = 0;

	String owner = null;

	int ownerLen = 0;

	String qualifier = null;

	int qualifierLen = 0;

	String table = null;

	int tableLen = 0;

	String typeName = null;

	int typeNameLen = 0;

	String format = null;

	int formatLen = 0;

	String conv = null;

	int convLen = 0;

	int offset;

	int width;

	int valCount;

	// SPECIAL description values !!!

	int descListInt;

	/**
	 * Should this result column be printed
	 */
	boolean printResult;

	/**
	 * Is this column nullable
	 */
	boolean isNullable;

	/**
	 * Does this column hold multivalued data
	 */
	boolean multivalued;

	/**
	 * Debugging only methods ...
	 */
	void printMe()
	{
		// Writes straight to System.out rather than to any trace object.
		System.out.println(" ============================");
		System.out.println(" sqlType     :'" + sqlType + "'");
		System.out.println(" precision   :'" + precision + "'");
		System.out.println(" scale       :'" + scale + "'");
		System.out.println(" displaysize :'" + displaySize + "'");
		System.out.println(" nullable    :'" + nullable + "'");
		System.out.println(" length      :'" + length + "'");
		System.out.println(" searchable  :'" + searchable + "'");
		System.out.println(" updatable   :'" + updatable + "'");
		System.out.println(" autoInc     :'" + autoInc + "'");
		System.out.println(" dbType      :'" + dbType + "'");
		System.out.println(" sqlnkType   :'" + sqlnkType + "'");
		System.out.println(" size        :'" + size + "'");
		System.out.println(" label       :'" + label + "'");
		System.out.println(" name        :'" + name + "'");
		System.out.println(" owner       :'" + owner + "'");
		System.out.println(" qualifier   :'" + qualifier + "'");
		System.out.println(" table       :'" + table + "'");
		System.out.println(" typeName    :'" + typeName + "'");
		System.out.println(" format      :'" + format + "'");
		System.out.println(" conv        :'" + conv + "'");
		System.out.println("");
	}

	/**
	 * Leaves every int at 0, every boolean false and every String null.
	 */
	public UniJDBCColumnDesc()
	{
	}

	/**
	 * Only the exact value "true" gives true; "TRUE", any other text or a missing key gives false.
	 */
	private boolean getBoolean(ResourceBundle res, String tag)
	{
		boolean bool = false;
		try
		{
			String value = res.getString(tag);
			if (value != null)
			{
				if (value.equals("true"))
				{
					bool = true;
				}
			}
		}
		catch (MissingResourceException mre)
		{
			bool = false;
		}
		return bool;
	}

	/**
	 * One shared instance is returned for every missing string key.
	 */
	private static final String EMPTY_STRING = new String();

	private String getString(ResourceBundle res, String tag)
	{
		try
		{
			String res_str = res.getString(tag);
			if (res_str != null)
			{
				return res_str;
			}
		}
		catch (MissingResourceException mre)
		{
			// can't get tag, that's ok
		}
		return EMPTY_STRING;
	}

	/**
	 * A missing key and a non-numeric value both give 0, so "12" yields 12 but "12a" or " 12"
	 * yields 0.
	 */
	private int getInteger(ResourceBundle res, String tag)
	{
		int res_int = 0;
		try
		{
			String res_str = res.getString(tag);
			if (res_str != null)
			{
				res_int = Integer.parseInt(res_str);
			}
		}
		catch (NumberFormatException nfe)
		{
			res_int = 0;
		}
		catch (MissingResourceException mre)
		{
			res_int = 0;
		}
		return res_int;
	}

	/**
	 * Keys are the tag plus a suffix; with tag "col1", sqlType comes from "col1.sqltype". Only
	 * eleven fields are read here, and the rest keep their defaults.
	 */
	public UniJDBCColumnDesc(ResourceBundle res, String tag)
	{
		sqlType = getInteger(res, tag + ".sqltype");
		name = getString(res, tag + ".name");
		label = getString(res, tag + ".label");
		autoInc = getInteger(res, tag + ".autoinc");
		searchable = getInteger(res, tag + ".searchable");
		nullable = getInteger(res, tag + ".nullable");
		updatable = getInteger(res, tag + ".updatable");
		displaySize = getInteger(res, tag + ".displaysize");
		precision = getInteger(res, tag + ".precision");
		scale = getInteger(res, tag + ".scale");
		table = getString(res, tag + ".table");
	}

}
