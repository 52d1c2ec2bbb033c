/*
 * Implements the JDBC connection on top of a UniJDBCProtocol: the constructor turns the properties
 * into trace and message-factory settings, opens the database through UniJDBCProtocolU2Impl, and
 * only then marks the connection open. Statements, prepared statements and callable statements can
 * be created only while the connection is open, and each is recorded in mStmtList so that close()
 * and closeAllStatements() can close them. Closing a statement is expected to remove it again
 * through removeFromStmtList. Transaction, isolation and warning calls go to the protocol, while
 * client encoding, null-marker matching and a wait/notify session lock live in this object. Many
 * optional JDBC methods just throw a "Not supported." SQLException.
 */
package com.ibm.u2.jdbc;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;

/**
 * This class implements connection interface
 * 
 */
public class UniJDBCConnectionImpl implements UniJDBCConnection
{


	/**
	 * Session protocol that every database call is sent through; it is created and opened in the
	 * constructor and duplicated by createProtocol().
	 */
	private UniJDBCProtocol mProtocol = null;

	/**
	 * Connection URL as passed to the constructor; it is only stored here and handed back by
	 * getURL().
	 */
	private String mURL;

    /**
     * Wrapped connection properties; they are kept after opening because refresh() reopens with
     * them and getDbName()/getUserName() read the account and user from them.
     */
    private UniJDBCProperties mProps = null;

	// statement list
	private Vector mStmtList = null;

	// is conn open
	private boolean mIsOpen = false;

	// is conn read-only
	private boolean mReadOnly = false;

	// connection warnings
	private SQLWarning mConnWarnings = null;

	// UniJDBC message factory
	private UniJDBCMsgFactory mMsgFactory = null;

	// database type
	private boolean mIsUniverse = true;

	// object builder
	private UniJDBCObjectBuilder mObjectBuilder = null;

	/**
	 * True while some thread holds the session lock; it is read and written only inside
	 * synchronized lockSession/unlockSession, which guard it with this object's monitor.
	 */
	private boolean mSessionMutexLocked = false;
	/**
	 * Thread that last acquired the session lock; lockSession sets it.
	 */
	private Thread mLockThread = null;

    /**
     * Trace writer shared by all methods; most trace calls are guarded by comparing mLevel with a
     * LEVEL_ constant, so nothing is written below that level.
     */
    private UniJDBCTrace mTrace = null;

	// unified representation for null
	private final String U2NullValue = new String(new char[] {8364});
	// null display string
	private String mNullDisplay = null;

	//null representation for database
	private byte[] mDatabaseNullValue = { -128 };


	/**
	 * Name of the charset used by decodeBytes/encodeString; null means the platform default
	 * charset is used.
	 */
	private String mClientEncoding = null;

	/**
	 * Constructor
	 * 
	 * @param url
	 *            connection URL
	 * @param properties
	 *            connection properties
	 */
	public UniJDBCConnectionImpl(String url, Properties properties) throws SQLException
	{
		// The properties are wrapped first because every later step, including tracing, reads its
		// settings from this wrapper.
		UniJDBCProperties prop = new UniJDBCProperties(properties);
		mProps = prop;

		mStmtList = new Vector();
		
		// The trace is built before anything else can fail, so the later steps of the constructor
		// can write to it.
		mTrace = new UniJDBCTrace();

        String traceLevelValue = prop.getProperty("tracelevel");
		if ( traceLevelValue != null )
		{
			try
			{
				// A tracelevel that is not a number, such as "high", is ignored and the trace
				// keeps its default level.
				mTrace.setLevel(Integer.parseInt(traceLevelValue));
			}
			catch (NumberFormatException fe)
			{
				// do nothing, not changing trace level
			}
		}
        String traceFileName = prop.getProperty("tracefile");
		if (traceFileName != null)
		{
			mTrace.setTraceFile(traceFileName);
		}
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#constructor#enter");
		}

        String language = prop.getProperty("language");
        String country = prop.getProperty("country");
		// Both language and country must be given to build a Locale; if either one is missing, the
		// default message factory is used.
		if ((language == null) || (country == null))
		{
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
				mTrace.writeTrace("Using default language");
			mMsgFactory = new UniJDBCMsgFactory();
		}
		else
		{
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE)
				mTrace.writeTrace("Using language:" + language
						+ ",country:" + country);
			// For example, language "de" with country "DE" gives new Locale("de","DE") for the
			// messages in exceptions.
			mMsgFactory = new UniJDBCMsgFactory(new Locale(language, country));
		}

		mURL = url;
		// only u2
		mProtocol = new UniJDBCProtocolU2Impl(this);
		// Opens the session; if this throws, the constructor fails and mIsOpen stays false.
		mProtocol.executeOpenDatabase(prop);
		// This must be set before the statement below, because _createStatement throws
		// SS_NOT_CONNECTED while mIsOpen is false.
		mIsOpen = true;

		// set server to use double quote for identifier.
		if(!isUniverse())
		{
			// This runs only after setDBMSType has switched mIsUniverse to false; the temporary
			// statement is closed right away, which takes it off mStmtList again.
			Statement tmp = createStatement();
			tmp.execute("SET QUOTED_IDENTIFIER ON;");
			tmp.close();
		}

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#constructor#leave");
		}
	}

	public boolean IsSocketAlive()
	{
		// Reports whether the protocol's socket is alive; no state is kept here.
		return this.mProtocol.IsSocketAlive();
	}

	private void throwNotSupported() throws SQLException
	{
		// Shared by the unsupported JDBC methods below; it always throws, so it never returns.
		throw new SQLException("Not supported.");
	}

	public UniJDBCTrace getTrace()
	{
		return mTrace;
	}
	
	public String getclLocale()
	{
		// Always returns null; no client locale is kept.
		return null;
	}

	public String getURL()
	{
		return mURL;
	}

	public UniJDBCMsgFactory getMsgFactory()
	{
		return mMsgFactory;
	}

	public void setDBMSType(String p_type)
	{
		// set up DBMS type
		if (p_type.equalsIgnoreCase("UNIDATA"))
		{
			mIsUniverse = false;
			mObjectBuilder = new UnidataObjectBuilder(this);
		}
		else
		{
			mIsUniverse = true;
			mObjectBuilder = new UniverseObjectBuilder(this);
		}
	}

	public boolean isUniverse()
	{
		return mIsUniverse;
	}

    public UniJDBCObjectBuilder getObjectBuilder()
    {
	    return mObjectBuilder;
    }

	public UniJDBCProtocol createProtocol() throws SQLException
	{
		// Gives callers their own copy of the protocol rather than the shared session object.
		return mProtocol.duplicate();
	}

	public void restoreDefaultProperties() throws SQLException
	{
		// Statements are closed before auto-commit is turned back on.
		closeAllStatements();
		setAutoCommit(true);
	}

    public String getNullDisplay()
    {
        return mNullDisplay;
    }


	public byte[] getNullDatabaseValue()
	{
	    // Returns the array itself and not a copy.
	    return mDatabaseNullValue;
	}

	public void setNullDatabaseValue(byte[] p_value)
	{
		// A null value is ignored and the old marker is kept; a non-null array is stored by
		// reference, so later changes by the caller change what isNullValue matches.
		if(p_value != null)
		{
			mDatabaseNullValue = p_value;
		}
	}

	public boolean isNullValue(byte[] p_value)
	{
	    // Matches only when the bytes are equal one for one; null input is never treated as the
	    // marker.
	    if (p_value == null)
        {
			return false;
		}
		
		// With the default one-byte marker, any array of length 0 or 2 fails here before any byte
		// is compared.
		if(p_value.length != mDatabaseNullValue.length)
		{
			return false;
		}
		
		for(int i = 0; i < p_value.length; i ++)
		{
			if(p_value[i] != mDatabaseNullValue[i])
			{
				return false;
			}
		}
		
		return true;
	}

	/* test data for encodings */
	private final static byte[] _encodingTestData = new byte[] { 1, 2, 3, 0x41, 0x42, 0x30, 0x31 };

	/**
	 * 
	 * @param p_encoding_name
	 */
	public void setClientEncoding(String p_encoding_name) throws SQLException
	{
		try
		{
			// The decoded String is thrown away; the call only checks that p_encoding_name names a
			// charset the JVM supports.
			new String(_encodingTestData, p_encoding_name);
		}
		catch (UnsupportedEncodingException e)
		{
			// When the test fails, an SS_UNSUPPORTED_ENCODING exception is thrown and the previous
			// mClientEncoding is kept.
			throw mMsgFactory.createException(
				UniJDBCErrorTokens.SS_UNSUPPORTED_ENCODING,
				new Object[] { p_encoding_name });
		}
		mClientEncoding = p_encoding_name;
	}

	public String decodeBytes(byte[] p_bytes)
	{
	    // A null result can mean either null input or a decoding failure, because the catch below
	    // also returns null.
	    if(p_bytes == null)
        {
            return null;
        }
        
		if(mClientEncoding == null)
		{
			// When no client encoding is set, the JVM default charset is used.
			return new String(p_bytes);
		}
		
		try
		{
			return new String(p_bytes, mClientEncoding);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public byte[] encodeString(String p_string)
	{
	    // This mirrors decodeBytes: null input, or an encoding that fails, both give null.
	    if(p_string == null)
        {
            return null;
        }
        
		if(mClientEncoding == null)
		{
			return p_string.getBytes();
		}
		
		try
		{
			return p_string.getBytes(mClientEncoding);
		}
		catch(Exception e)
		{
			return null;
		}
	}



	// ---------------------------Session Mutex
	// Methods--------------------------------
	/**
	 * use wait/notify to emulate the mutex, waiting without timeout
	 * 
	 * @return true if the lock was acquired
	 */
	public boolean lockSession()
	{
		// A timeout of -1 takes the untimed wait() branch in lockSession(long).
		return lockSession(-1);
	}

	/**
	 * use timeout to prevent deadlock
	 * 
	 * @param p_timeout
	 * @return true if the lock was acquired
	 */
	public synchronized boolean lockSession(long p_timeout)
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#lockSession():Thread:"
					+ Thread.currentThread().getName() + ":enter");
		}
		try
		{
			// The monitor is released while waiting. A positive timeout limits only each single
			// wait; when it runs out, the loop checks the flag again and waits again if it is
			// still set.
			while (mSessionMutexLocked)
			{
				if (p_timeout <= 0)
				{
					Thread.yield();
					wait();
				}
				else
				{
					Thread.yield();
					wait(p_timeout);
				}
			}
			mLockThread = Thread.currentThread();
			mSessionMutexLocked = true;
		}
		catch (Exception e)
		{
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
			{
				mTrace.writeTrace("UniJDBCConnectionImpl#lockSession():Thread:"
					+ Thread.currentThread().getName()	+ ":leave:error:" + e);
			}
			return false;
		}
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#lockSession():Thread:"
				+ Thread.currentThread().getName() + ":leave:locked");
		}
		return true;
	}

	/**
	 * 
	 */
	public synchronized void unlockSession()
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#unlockSession():Thread:"
				+ Thread.currentThread().getName() + ":enter");
		}
		// Unlocking when nothing is locked only writes trace lines and still calls notify.
		if (mSessionMutexLocked == true)
		{
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
			{
				mTrace.writeTrace("UniJDBCConnectionImpl#unlockSession():Thread:"
					+ Thread.currentThread().getName() + ":lock-released");
			}
			mSessionMutexLocked = false;
		}
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#unlockSession():Thread:"
				+ Thread.currentThread().getName() + ":leave");
		}
		// Wakes one thread waiting in lockSession, which then checks mSessionMutexLocked again
		// before taking the lock.
		notify();
	}

	/**
	 * Does nothing.
	 * 
	 * @param p_onCommit
	 */
	public synchronized void markCursorsToClosed(boolean p_onCommit)
	{
	}

	private synchronized void addToStmtList(UniJDBCStatement p_stmt)
	{
		// The list is created lazily here in case it has not been set.
		if (mStmtList == null)
		{
			mStmtList = new Vector();
		}
		mStmtList.addElement(p_stmt);
	}

	// synchronized for mutex
	public synchronized void removeFromStmtList(UniJDBCStatement stmt)
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
			mTrace.writeTrace("UniJDBCConnectionImpl#removeFromStmtList():enter");

		// do nothing, if remove null statement
		if(stmt == null)
		{
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
				mTrace.writeTrace("UniJDBCConnectionImpl#removeFromStmtList():leave:try to remove a null statment.");
			return;
		}

		// remove from vector
		if (mStmtList != null)
		{
			// removeElement uses equals and removes only the first match, so a statement that was
			// never added, or was already removed, just gives removed=false.
			boolean removed = mStmtList.removeElement(stmt);
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
				mTrace.writeTrace("UniJDBCConnectionImpl#removeFromStmtList():removed-flag:"
					+ removed + ",number of statement left:"
					+ mStmtList.size());
		}

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
			mTrace.writeTrace("UniJDBCConnectionImpl#removeFromStmtList():leave");
	}

	public boolean isANSIJoin()
	{
		return true;
	}

	public boolean isUSVER()
	{
		return false;
	}


    // so that other DB can get this information
    public String getDbName()
    {
        // Reads the account property given at connect time.
        return mProps.getProperty("account");
    }

	/**
	 * The user the connection logged on as.
	 */
	public String getUserName()
	{
		return mProps.getProperty("user");
	}

	// not implemented, fixed values
	public String getCurrency()
	{
		// Fixed values that do not depend on the session; none of the getters from here to
		// getdbDate ask the server.
		return "$";
	}

	public String getdbCentury()
	{
		return "$";
	}

	public String getdbTime()
	{
		return null;
	}

	public boolean getdbLocaleProp()
	{
		return false;
	}

	public String getglDate()
	{
		return null;
	}

	public String getglDateTime()
	{
		return null;
	}

	public long getdbTodayStart()
	{
		return 0;
	}

	public long getdbTodayDate()
	{
		return 0;
	}

	public boolean getuseDtenv()
	{
		return false;
	}

	public boolean getclLocaleProp()
	{
		return false;
	}

	public String getdbDate()
	{
		return null;
	}


	protected void finalize() throws Throwable
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#finalize():enter");
		}
		// Calls close only while open, because close() throws SS_NOT_CONNECTED on a connection
		// that is already closed.
		if (mIsOpen)
		{
			try
			{
				close();
			}
			catch (SQLException ex)
			{
				// do nothing
			}
		}

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#finalize():leave");
		}

	}

	// ---------------------------JDBC-Methods----------------------------------------
	public void clearWarnings() throws SQLException
	{
		// Drops the connection's warning chain and also the protocol's, so that getWarnings does
		// not bring the protocol's warnings back.
		mConnWarnings = null;
		if (mProtocol != null)
		{
			mProtocol.clearWarnings();
		}
	}

	/**
	 * close connection
	 */
	public synchronized void close() throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#close():enter");
		}

		// A second close() throws SS_NOT_CONNECTED instead of doing nothing.
		if (!mIsOpen)
		{
			throw mMsgFactory
					.createException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
		}

		//first close all stmts
		while(mStmtList.size() > 0)
		{
			// The loop always takes index 0 and ends only when the list shrinks, so it depends on
			// each statement's close() calling removeFromStmtList; Java monitors are reentrant, so
			// that synchronized call works from inside this one.
			UniJDBCStatement tempStmt = (UniJDBCStatement)mStmtList.elementAt(0);
			tempStmt.close();
		}
		// close session
		mProtocol.executeCloseDatabase();
		mIsOpen = false;

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#close():leave");
		}

	}

	public synchronized void closeAllStatements()
	{
		// Does nothing on a closed connection. Unlike close(), a failing statement close is only
		// traced and does not stop the loop.
		while(mIsOpen && (mStmtList.size() > 0))
		{
			UniJDBCStatement tempStmt = (UniJDBCStatement) mStmtList.elementAt(0);
			try
			{
				tempStmt.close();
			}
			catch (SQLException se)
			{
				if (mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)
				{
					mTrace.writeTrace("UniJDBCConnectionImpl#closeAllStatements():error:"
						+ se);
				}
			}
		}
	}

	public void refresh(int p_refreshType) throws SQLException
	{
		// Only the two reconnect modes do anything; any other p_refreshType value is ignored
		// without an error.
		if (p_refreshType == UniJDBCProtocol.CONNECT_MODE_KEEPRPC 
				|| p_refreshType == UniJDBCProtocol.CONNECT_MODE_RECONNECT)
		{
			mProtocol.executeReopenDatabase(mProps, p_refreshType);
			if (!isUniverse())
			{
				// Repeats the constructor's post-open step on the reopened session when
				// isUniverse() is false.
				Statement stmt = createStatement();
				stmt.execute("SET QUOTED_IDENTIFIER ON;");
				stmt.close();
			}
		}
	}

	public void commit() throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#commit():enter");
		}

		mProtocol.executeCommit();

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#commit():leave");
		}
	}

	// return internal statement object
	private synchronized UniJDBCStatement _createStatement()
			throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#_createStatement():enter");
		}

		// Checked inside the synchronized method so that no statement is created on a closed
		// connection.
		if (!mIsOpen)
		{
			throw mMsgFactory
					.createException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
		}

		UniJDBCStatement stmt = new UniJDBCStatementImpl(this);
		// Every new statement is recorded so that close() can close it later.
		addToStmtList(stmt);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#_createStatement():leave");
		}

		return stmt;
	}


	public synchronized Statement createStatement() throws SQLException
	{

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#createStatement():enter");
		}

		UniJDBCStatement stmt = _createStatement();

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#createStatement():leave");
		}

		return stmt;
	}

	public synchronized Statement createStatement(
		int resultSetType,
		int resultSetConcurrency) throws SQLException
	{

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#createStatement(int,int):enter");
		}

		// Checked before creating the statement, so an unsupported type or concurrency does not
		// leave an extra statement in mStmtList.
		checkTypeAndConcurrency(resultSetType, resultSetConcurrency);

		UniJDBCStatement stmt = _createStatement();
		stmt.setRSType(resultSetType);
		stmt.setRSConcurrency(resultSetConcurrency);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#createStatement(int,int):leave");
		}

		return stmt;
	}

	/**
	 * Implements abstract interface method
	 */
	public boolean getAutoCommit() throws SQLException
	{
		return mProtocol.getAutoCommit();
	}

	/**
	 * No database catalog available, return null
	 */
	public String getCatalog() throws SQLException
	{
		return null;
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		// Each call builds a new metadata object that is bound to this connection.
		return new UniJDBCDatabaseMetaData(this);
	}

	public int getTransactionIsolation() throws SQLException
	{

		// read iso level from protocol
		int iso_level = mProtocol.getIsoLevel();
		// The isolation level is traced on every call, whatever the trace level.
		mTrace.writeTrace("getTransactionIsolation returns:"+iso_level);
		return iso_level;
	}

	private Map _typeMap = null;

	public Map getTypeMap() throws SQLException
	{
		// Null until setTypeMap is called; the map is stored and returned as it is.
		return _typeMap;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		SQLWarning protWarnings;
		if( mProtocol != null )
		{
			// Protocol warnings are moved to the end of the connection chain and then cleared in
			// the protocol, so the next call does not add them again.
			protWarnings = mProtocol.getWarnings();
			if( protWarnings != null )
			{
				addWarning(protWarnings);
				mProtocol.clearWarnings();
			}
		}
		return mConnWarnings;
	}


	/**
	 * add a new warning to connection warning list
	 * 
	 * @param warning
	 *            new warning
	 */
	private void addWarning(SQLWarning warning)
	{
		// if this is the first
		if (mConnWarnings == null)
		{
			// The first warning becomes the head of the chain; later ones are linked after the
			// last element.
			mConnWarnings = warning;
		}
		else
		{
			// add to the tail
			SQLWarning nextWarning = mConnWarnings;
			// Walks the chain to its last element; the cost grows with the chain's length.
			while (nextWarning.getNextWarning() != null)
			{
				nextWarning = nextWarning.getNextWarning();
			}
			nextWarning.setNextWarning(warning);
		}
	}


	public boolean isClosed() throws SQLException
	{
		return !mIsOpen;
	}

	public boolean isReadOnly() throws SQLException
	{
		// Only the local flag set by setReadOnly; nothing is sent to the server.
		return mReadOnly;
	}

	public String nativeSQL(String sql) throws SQLException
	{
		// Rewriting the SQL is left to UniJDBCNativeSQL, which is given this connection.
		return new UniJDBCNativeSQL( sql, this).getNewString();
	}

	// return internal callable statement
	private UniJDBCCallableStatement _prepareCall(String sql)
			throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#_pepareCall(String):enter");
		}

		if (!mIsOpen)
		{
			throw mMsgFactory
					.createException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
		}

		UniJDBCCallableStatement stmt;
			// Unlike _createStatement, this method is not synchronized; only addToStmtList below
			// holds the monitor.
			stmt = new UniJDBCCallableStatementImpl(this, sql);
		addToStmtList(stmt);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#_pepareCall(String):leave");
		}

		return stmt;
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareCall(String):enter");
		}

		UniJDBCCallableStatement stmt = _prepareCall(sql);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareCall(String):leave");
		}

		return stmt;
	}

	/**
	 * creates a <code>CallableStatement</code> object that will generate <code>Resultset</code> objects  with the given type  and concurrency 
	 *
	 * @param p_str a <code>String</code> object that is the SQL statement
	 * to be sent to the database; may contain one or more '?' parameters
	 * @param resultSetType a result set type; 
	 * <code>ResultSet.TYPE_FORWARD_ONLY</code> or 
	 * <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>
	 * @param resultSetConcurrency a concurrency type; only 
	 * <code>ResultSet.CONCUR_READ_ONLY</code>
	 * @return a new CallableStatement object containing the 
	 * pre-compiled SQL statement that will produce <code>Resultset</code> objects  with the given type and concurrency 
	 * @exception SQLException if a database access error occurs or the given type or concurrency is not supported
	 */
	public CallableStatement prepareCall(String p_str,  int resultSetType, int resultSetConcurrency) throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareCall(String,int,int):enter");
		}

		// As with createStatement, the check comes first so that a rejected call creates nothing.
		checkTypeAndConcurrency( resultSetType, resultSetConcurrency);

		UniJDBCCallableStatement stmt = _prepareCall(p_str);
		stmt.setRSType(resultSetType);
		stmt.setRSConcurrency(resultSetConcurrency);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareCall(String,int,int):leave");
		}

		return stmt;
	}

	/**
	 * return internal prepared statement
	 */
	private synchronized UniJDBCPreparedStatement
			_prepareStatement(String sql) throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#_pepareStatement(String):enter");
		}

		if (!mIsOpen)
		{
			throw mMsgFactory
					.createException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
		}

		UniJDBCPreparedStatement stmt;
		// The SQL is passed to the statement's constructor; any error it throws comes before the
		// statement is added to the list.
		stmt = new UniJDBCPreparedStatementImpl(this,sql);
		addToStmtList(stmt);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#_pepareStatement(String):leave");
		}

		return stmt;
	}

	public synchronized PreparedStatement prepareStatement(String sql)
			throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareStatement(String):enter");
		}

		UniJDBCPreparedStatement stmt = _prepareStatement(sql);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareStatement(String):leave");
		}

		return stmt;
	}

	/**
	 * creates a prepared statement with the given result set type and concurrency
	 */
	public synchronized PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency) throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareStatement(String,int,int):enter");
		}

		checkTypeAndConcurrency(resultSetType, resultSetConcurrency);

		UniJDBCPreparedStatement stmt = _prepareStatement(sql);
		stmt.setRSType(resultSetType);
		stmt.setRSConcurrency(resultSetConcurrency);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#pepareStatement(String,int,int):leave");
		}

		return stmt;
	}

	/**
	 * Implements method in intercase UniJDBCConnection
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#setAutoCommit():enter");
		}

		// call actual protocol
		mProtocol.setAutoCommit(autoCommit);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#setAutoCommit():leave");
		}
	}

	public void setCatalog(String catalog) throws SQLException
	{
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		// Only stored locally and returned by isReadOnly.
		mReadOnly = readOnly;
	}

	private void checkTypeAndConcurrency(
		int resultSetType,
		int resultSetConcurrency) throws SQLException
	{

		// Only TYPE_FORWARD_ONLY and TYPE_SCROLL_INSENSITIVE pass; for example,
		// TYPE_SCROLL_SENSITIVE leads to SS_UNSUPPORTED_RS_TYPE with the value in its message.
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY)
		{
			if ( resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			{
				throw mMsgFactory.createException(
					UniJDBCErrorTokens.SS_UNSUPPORTED_RS_TYPE,
					new Object[] { new Integer(resultSetType)});
			}
		}

		// Only CONCUR_READ_ONLY passes; CONCUR_UPDATABLE throws SS_UNSUPPORTED_RS_CONC.
		if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
		{
			throw mMsgFactory.createException(
				UniJDBCErrorTokens.SS_UNSUPPORTED_RS_CONC,
				new Object[] { new Integer(resultSetConcurrency)});
		}
	}

	/**
	 * Implements abstract interface method of JDBC
	 */
	public void rollback() throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#rollback():enter");
		}

		// A closed connection gives SS_INVALID_TX_ROLLBACK before the protocol is called.
		if (!mIsOpen)
		{
			throw mMsgFactory
					.createException(UniJDBCErrorTokens.SS_INVALID_TX_ROLLBACK);
		}

		mProtocol.executeRollback();

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#rollback():leave");
		}
	}


	public void setTransactionIsolation(int level) throws SQLException
	{
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#setTransactionIsolation():enter");
		}

		// The level is passed to the protocol as it is; any check of its value happens there.
		mProtocol.setIsoLevel(level);

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD)
		{
			mTrace.writeTrace("UniJDBCConnectionImpl#setTransactionIsolation():leave");
		}

	}

	public void setTypeMap(Map map) throws SQLException
	{
		_typeMap = map;
	}

	//---------------------------Addition, from U2Connection---------------------------------

	private int _serverProductVersion;
	/**
	 * The two middleware versions are set by setVersions; only the server product version has a
	 * getter here.
	 */
	private int _clientMiddlewareVersion;
	private int _serverMiddlewareVersion;

	public void setVersions(int productVersion, int clientMiddlewareVersion, int serverMiddlewareVersion)
	{
		_serverProductVersion = productVersion;
		_clientMiddlewareVersion = clientMiddlewareVersion;
		_serverMiddlewareVersion = serverMiddlewareVersion;
	}

	public int getServerProductVersion()
	{
		return _serverProductVersion;
	}

	public boolean isValid(int timeout) throws SQLException
	{
		// The return after throwNotSupported() is never reached; Java needs it because it cannot
		// see that the call always throws.
		throwNotSupported();
		return false;
	}

	public void abort(java.util.concurrent.Executor executor) throws SQLException
	{
		throwNotSupported();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		throwNotSupported();
	}

	public void setHoldability(int holdability) throws SQLException
	{
		throwNotSupported();
	}

	public int getHoldability() throws SQLException
	{
		throwNotSupported();
		return 0;
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throwNotSupported();
	}

	public Clob createClob() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public Blob createBlob() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public NClob createNClob() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException
	{
		// Throws SQLClientInfoException instead of calling throwNotSupported, because the throws
		// clause of this signature allows only that exception type.
		throw new SQLClientInfoException("Not supported.", null);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException
	{
		throw new SQLClientInfoException("Not supported.", null);
	}

	public java.util.Properties getClientInfo() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public String getClientInfo(String name) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public void setSchema(String schema) throws SQLException
	{
		throwNotSupported();
	}

	public String getSchema() throws SQLException
	{
		throwNotSupported();
		return null;
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
	{
		throwNotSupported();
	}

	public int getNetworkTimeout() throws SQLException
	{
		throwNotSupported();
		return 0;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Throws even for this class's own interfaces, so unwrap gives callers no way to reach the
		// implementation.
		throwNotSupported();
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		throwNotSupported();
		return false;
	}
}
