/*
 * Implements the client side of a JDBC driver's wire protocol over a UniRPC connection: it logs
 * on, sets session and NLS options, runs SQL through server cursors, fetches rows and drives
 * transactions. Each request writes numbered arguments into the shared rpcOutPacket, ending with a
 * function code and a zero; rpcConnection.call fills rpcInPacket, and in most replies arguments 0
 * and 1 are the RPC return code and the server code. Private server* helpers return 0 or -1 after
 * adding an exception, and their wrappers turn -1 into a thrown SQLException through
 * throwException. A statement normally runs preExecute, prepare (open cursor, associate SQL,
 * optionally describe) and doExecute (check, define and bind markers, execute), then nextRow and
 * getColumnValue read fetched buffers. The execute* methods, setAutoCommit, setIsoLevel and
 * reexecuteCursor hold the connection's session lock and release it in finally.
 */
package com.ibm.u2.jdbc;

import asjava.uniclientlibs.UniTokens;
import asjava.uniobjects.UniSSLDescriptor;
import asjava.unirpc.UniRPCConnection;
import asjava.unirpc.UniRPCConnectionException;
import asjava.unirpc.UniRPCException;
import asjava.unirpc.UniRPCPacket;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

public class UniJDBCProtocolU2Impl
	extends UniJDBCExceptionSupport
	implements UniJDBCProtocol {

	/**
	 * Sent wherever an option request or the device name needs an empty string argument.
	 */
	private static final String EMPTY_STRING = new String();
	private static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * Statement currently being prepared or executed; executePrepare and executeStatementQuery set
	 * it, and it supplies the SQL text, the result-set type, the marker count and the connection
	 * used to build output parameter values.
	 */
	private UniJDBCStatement mStatement = null;
	/**
	 * Head of the warning chain built by addWarning from the NLS and euro codes handled in
	 * processError; only clearWarnings empties it.
	 */
	private SQLWarning mProtoWarnings = null;

	private boolean mConnected;
	/**
	 * Set true by connect once logon succeeds; setServerConnectOption and serverGetInfo refuse to
	 * send without it, and the option setters only record values in mConfig while it is false.
	 */
	private boolean isConnected;
	private boolean mClosed;
	/**
	 * True while a manual-commit transaction has been begun on the server; setConnectOption
	 * commits it before switching modes, and commit and rollback clear it before starting the next
	 * transaction.
	 */
	private boolean txStarted = false;
	
	/**
	 * Shared with every instance made by duplicate, so all of them talk over one logon session.
	 */
	private UniRPCConnection rpcConnection;
	/**
	 * Both packets are reused for every request, so a reply must be read completely before another
	 * request, such as the message lookup in addServerError, overwrites rpcInPacket.
	 */
	private UniRPCPacket rpcInPacket;
	private UniRPCPacket rpcOutPacket;

	/**
	 * Return code (argument 0) of the last request; non-zero means the RPC itself was not
	 * processed normally.
	 */
	protected int jciReturnCode;
	/**
	 * Server code (argument 1) of the last request; connect and processError read it after other
	 * calls, so the order of requests decides which code they see.
	 */
	protected int jciServerCode;
	protected String jciServerMessage;
	
	private UniJDBCConnectionCfg mConfig;
	/**
	 * Copied from the configured login timeout and passed to setTimeoutSeconds before each
	 * transport connect.
	 */
	private int timeOut = 0;
	private int encryptionType = 0;
	/**
	 * Sent unchanged as logon argument 10.
	 */
	private int ardtUciClt = 2;

	private int logNum;
	private int srvUVVersion;
	/**
	 * Reported to the connection together with the two server versions through setVersions;
	 * connect sets it to 4 again at each logon.
	 */
	private int cltMwVersion = 4;
	private int srvMwVersion;
	private int srvPid;
	/**
	 * Sent as logon argument 9; string option 1019 replaces it.
	 */
	protected String devSubkey = "";
	/**
	 * When false, getdeviceName sends an empty string instead of the host name; boolean option
	 * 1020 sets it.
	 */
	boolean sendDevInfo = true;
	// Mark characters; refreshed from the server after the NLS setup.
    protected byte[] markCharacters;
	/**
	 * Host name sent at logon when the local host name cannot be resolved.
	 */
	private final String DEVICE_NAME = "unknown_host";	//$NON-NLS-1$
	/**
	 * Fixed text sent as logon argument 7 where a hardware address would go.
	 */
	private final String MAC_ADDRESS = "JAVAUCI";	//$NON-NLS-1$
	
	private UniJDBCConnection mConnection;
	private UniJDBCTrace mTrace;
	/**
	 * Server cursor reference returned by openServerCursor; it is the first argument of every
	 * cursor-level request and is also passed when asking for error text.
	 */
	int cursorRefNum;
	int parseOffset;
	/**
	 * Rows affected by the last execution; doExecute zeroes it and serverExecuteSql adds the count
	 * each reply carries.
	 */
	int updCount;
	/**
	 * Number of result columns from the last describe; 0 leaves cursorOpen false in describeSql.
	 */
	int colNum;
	int rowWidth;
	int rowCount;
	int rowsFetched;
	int fetchIsoLevel;
	int fetchNestLevel;

	/**
	 * True between openCursor and closeCursor; prepare closes an open cursor first, so each
	 * protocol instance holds at most one server cursor.
	 */
	boolean mwCursorOpen;
	/**
	 * Markers are defined on the server once per cursor; openCursor and closeCursor reset this so
	 * the next doExecute defines them again before binding.
	 */
	boolean pmarkDefined;
	boolean sqExec;
	boolean reassociate;
	/**
	 * Set by serverCancel and by one of the execution codes; prepare skips the describe request
	 * while it is set, and doExecuteAll clears it before preparing.
	 */
	boolean cancelled;
	boolean execInProg;

	/**
	 * Keeps the connection and its trace, then gives the instance its own copy of the default mark
	 * bytes so getServerMarks never changes the shared UniTokens.b_marks table.
	 */
	public UniJDBCProtocolU2Impl(UniJDBCConnection connection) {
		super(connection);
		
		mConnection = connection;
		mTrace = mConnection.getTrace();
        
        initDefaultMarks();
	}
	
	/**
	 * These four flags guard statement order: preExecute rejects a new command while an execution
	 * is in progress or a select result is still open, and closeCursor clears all four.
	 */
	boolean isPrepared = false;
	boolean isExecuted = false;
	boolean isExecInProg = false;
	boolean isFetchInProg = false;
	/**
	 * inSql keeps the command as given; outSql is the copy with a trailing ';' that
	 * associateServerCursor sends.
	 */
	String inSql, outSql;
	/**
	 * Sent with every cursor-open request; it starts empty.
	 */
	String cursorName = EMPTY_STRING;
	int maxUserBind;
	int bindColCnt;

	int fetchPtr;
	int paraNum = 0;
	/**
	 * Loaded from procIsoLevel before each execution and replaced by the level the server returns
	 * with the execution reply.
	 */
	int execNestLevel;
	int execIsoLevel;
	boolean badType;
	boolean fetching;

	boolean destroy;
	boolean prepared;
	/**
	 * Set to 1 by doExecuteAll after a full prepare-and-execute.
	 */
	int execType;
	boolean cursorOpen;
	/**
	 * Derived from callFlag after association; isCall changes how markers are checked and bound
	 * and adds describe and output-parameter fetching after execution.
	 */
	boolean isCall = false;
	boolean isSelect = false;
	boolean isDatam = false;
	/**
	 * Statement kind reported by the server as argument 3 of the associate reply; reset to 0
	 * before each association.
	 */
	int callFlag;

	/**
	 * One UniJDBCColumnDesc per result column, rebuilt by serverColDescribe; fetchNext and
	 * setRowData write offset, width and value count for the current row into these same objects,
	 * and getColumnValue reads them.
	 */
	Vector descVector = new Vector();
    
    // field for storing array of UniJDBCObjects corresponding to the fetched row
    // so that if the same row is asked a second time, the same objects will be
    // returned.
    private UniJDBCObject[] mColumnCache;

	/**
	 * One marker per parameter the server counted, allocated fresh by associateCursor in normal
	 * mode; the statement fills the values and define, bind and output fetching read them by
	 * position.
	 */
	UniJDBCParaMarker[] paraMarkerVector = null;

	/**
	 * Initialize data only used during fetch control and Data buffers.  
	 */
	private void initializeFetchControlParameters() {
		// With rowsOfData at 0 and moreData true, the next nextRow call issues a server fetch
		// instead of reading a stale buffer.
		fetchedRows   = 0;
		fetchHeader   = null;
		fetchData     = null;
		rowsOfData    = 0;
		dataSize      = -1;
		moreData      = true; // default assumption
		colEntries    = -1;
	}
	
	/**
	 * @return SQLWarning an warning that is part of a chain of warnings
	 * or null 
	 */
	public synchronized SQLWarning getWarnings() {
		return mProtoWarnings;
	}

	/**
	 * Clear all warnings which exist against this connection
	 */
	public synchronized void clearWarnings() {
		mProtoWarnings = null;
	}

	/**
	 * Adds warning to protocol warnings list
	 */
	private synchronized void addWarning(SQLWarning warning){
		// Walks to the end of the chain so warnings stay in arrival order; two NLS warnings
		// produce first then second.
		if (mProtoWarnings == null) {
			mProtoWarnings = warning;
		}
		else {
			SQLWarning temp = mProtoWarnings;
			while (temp.getNextWarning() != null) {
				temp = temp.getNextWarning();
			}
			temp.setNextWarning(warning);
		}
	}

	/**
	 * 
	 * @return boolean returns if Connection is alive
	 */
	public synchronized boolean IsSocketAlive(){
		// Asks the UniRPC connection whether the server still answers; no session lock is taken.
		return rpcConnection.isServerAlive();
	}

	/**
	 * Connects to Universe Server. 
	 * @java.title           Connecting to database 
	 */  
	public synchronized void executeOpenDatabase(UniJDBCProperties properties) throws SQLException {
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeOpenDatabase()#start");
		}
		// The lock is taken before the try, so a failed lock throws without trying to release a
		// lock it never held.
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			// A second open on the same instance is rejected before any property is read.
			if (mConnected) { // Already connected			
				throw mMsgFactory.createException(UniJDBCErrorTokens.SS_ALREADY_CONNECTED);
			}
			
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE) {
				mTrace.writeTrace("properties:" + properties);	//$NON-NLS-1$
			}
			
			//  Get authentication info for logon.
			String name = properties.getProperty("user");
			String pass = properties.getProperty("password");
			//  If username or password information are not given, an exception is thrown.
			if ((name == null) || (name.length() == 0)) {
				throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NEED_UID);
			}
			else {
				if ((pass == null) || (pass.length() == 0)) {
					throw mMsgFactory.createException(UniJDBCErrorTokens.SS_NEED_PWD);
				}
			}
			
			//  Create protocol config object.
			mConfig = new UniJDBCConnectionCfg(mConnection, properties);
			timeOut = mConfig.loginTimeout;
			
			//  Create RPC connection object. 
			// Pass 1 to UniRPCConnection when using SSL
			if (mConfig.sslFlag){
				// The SSL variant must agree with mConfig.sslFlag, because connect chooses
				// sconnect or connect by the same flag.
				rpcConnection = new UniRPCConnection(1);
			} else {
				rpcConnection = new UniRPCConnection();
			}
			
			//  Set user name and password.
			setConnectOption(UniJDBCTokens.SQL_OS_UID, name);
			// After connect(CONNECT_MODE_NEW) logs on with the configured empty-null value,
			// empty-null is switched on regardless of configuration and the DBMS type is passed to
			// the connection.
			setConnectOption(UniJDBCTokens.SQL_OS_PWD, pass);
			//  Connect to specified account via the given hostname, portnumber and account path.
			connect(CONNECT_MODE_NEW);
			
			//  Enable the empty-null option.
			setConnectOption(UniJDBCTokens.SQL_EMPTY_NULL, true);
			
			//  Set dbms type according to found NLS settings
			mConnection.setDBMSType(mConfig.dbmsType);
		}
		finally {
			// Released in finally so a failed logon never leaves the session locked.
			mConnection.unlockSession();
		}
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeOpenDatabase()#end");
		}
	}

	/**
	 * Reuses the existing mConfig; the type decides in connect whether the old session is aborted
	 * over the same RPC link or fully replaced, and only a full reconnect sends empty-null again.
	 */
	public synchronized void executeReopenDatabase(UniJDBCProperties properties, int type) throws SQLException {
		long start = 0;
		long end = 0;
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeReopenDatabase()#start");
			start = System.currentTimeMillis();
		}
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			connect(type);
			if(type == CONNECT_MODE_RECONNECT){
				//  Enable the empty-null option on the new connection.
				setConnectOption(UniJDBCTokens.SQL_EMPTY_NULL, true);
			}
		} finally {
			mConnection.unlockSession();
		}
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			end = System.currentTimeMillis();
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeReopenDatabase()#end" + ":" + (end - start) + "ms");
		}
	}

	/**
	 * Get result set metadata from the current column descriptors.
	 * Used for getting field description information. 
	 * @java.title              Get field description information
	 * @java.keywords           description,field description,field
	 * @return                  Result set metadata
	 */
	public synchronized UniJDBCResultSetMetaData getResultSetMetaData() {
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("UniJDBCProtocolU2Impl#getResultSetMetaData()#start"); //$NON-NLS-1$
			mTrace.writeTrace("UniJDBCProtocolU2Impl#getResultSetMetaData()#end"); //$NON-NLS-1$
		}
		// Built over the current descVector, so it describes whatever statement was described last
		// on this instance.
		return new UniJDBCResultSetMetaDataImpl(mConnection, descVector);
	}

	/**
	 * Create duplicated protocol instance based on current protocol instance. 
	 * The configuration, the RPC connection, the session and the marks of the
	 * current protocol are shared with the new protocol instance.
	 * 
	 * @java.title              Create duplicated protocol for prepared statement
	 * @java.keywords           protocol,copy, create duplicated protocol
	 * @return                  Duplicated protocol instance
	 */
	public synchronized UniJDBCProtocol duplicate() throws SQLException {
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("UniJDBCProtocolU2Impl#duplicate()#start"); //$NON-NLS-1$
		}
		// The copy shares config, log number, mark bytes and the RPC connection but gets its own
		// packets and fresh cursor and statement state, so it can hold a separate server cursor on
		// the same logon; because the mark array is shared, a later getServerMarks on either
		// instance changes both.
		UniJDBCProtocolU2Impl prot = new UniJDBCProtocolU2Impl(mConnection);
		try {
			prot.mConfig = mConfig;
			prot.logNum = logNum;
			prot.isConnected = isConnected;
			prot.markCharacters = markCharacters;
			prot.rpcConnection = rpcConnection;
			prot.rpcOutPacket = new UniRPCPacket(rpcConnection);
			prot.rpcInPacket = new UniRPCPacket(rpcConnection);
		}catch (UniRPCException e) {
			// A failure to create the packets is reported as a connection failure.
			addAndThrowException(UniJDBCErrorTokens.SS_MW_CNCT_FAIL, e);
		}
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			mTrace.writeTrace("UniJDBCProtocolU2Impl#duplicate()#end"); //$NON-NLS-1$
		}
		return prot;
	}

	/**
	 * Get the type information of statement according to callFlag
	 * @java.title          Get                    statement type
	 * @java.keywords            type,statement type,statement
	 * @return                  Statement type
	 */
	public synchronized int getStatementType() {
		// Any callFlag other than the call and select values, including the 0 set before
		// association, is reported as a data manipulation statement.
		if( callFlag == UniJDBCStatement.STMTTYPE_CALL ){
			return UniJDBCStatement.STMTTYPE_CALL;
		}
		if( callFlag == UniJDBCStatement.STMTTYPE_SELECT ){
			return UniJDBCStatement.STMTTYPE_SELECT;
		}
		return UniJDBCStatement.STMTTYPE_DATAM;
	}

	/**
	 * Get paraMarmerVector which contains parameter marker information of 
	 * current statement. The paraMarkerVector must be initialized when 
	 * the number of parameter marmer of current statement is not 0.
	 * 
	 * @java.title             Get                    information of parameter markers
	 * @java.keywords          information of parameter markers
	 * @return                  Parameter marker information vector of current statement.
	 */
	public synchronized UniJDBCParaMarker[] getParameters() {
		// Returns the live array, which is null until an association finds at least one marker.
		return paraMarkerVector;
	}

	/**
	 * Get the connection auto-commit mode.
	 * @return                     auto-commit mode
	 */
	public synchronized boolean getAutoCommit() throws SQLException {
		// Answered from the config flag without a server request.
		return mConfig.autoCommit;
	}

	/**
	 * Set the connection auto-commit mode.
	 * @param autoCommit           auto-commit mode
	 * @exception UniJDBCexception vector of exceptions if an error occurs.
	 */
	public synchronized void setAutoCommit(boolean autoCommit) throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			// The boolean setter may commit an open transaction or begin a new one, so this call
			// can reach the server.
			setConnectOption(UniJDBCTokens.SQL_AUTOCOMMIT, autoCommit);
		}
		finally {
			mConnection.unlockSession();
		}
	}

	/**
	 * Get the active level of current transaction isolation.
	 * This method reads actIsoLevel and maps it to the JDBC level.
	 */  
	public synchronized int getIsoLevel() throws SQLException {
		// actIsoLevel holds the level the server reported at the last transaction begin, commit or
		// rollback, which may differ from the requested one; any other value maps to
		// TRANSACTION_NONE.
		switch (mConfig.actIsoLevel) {
			case UniJDBCTokens.TX_READ_UNCOMMITTED :
				return Connection.TRANSACTION_READ_UNCOMMITTED;
			case UniJDBCTokens.TX_READ_COMMITTED :
				return Connection.TRANSACTION_READ_COMMITTED;
			case UniJDBCTokens.TX_REPEATABLE_READ :
				return Connection.TRANSACTION_REPEATABLE_READ;
			case UniJDBCTokens.TX_SERIALIZABLE :
				return Connection.TRANSACTION_SERIALIZABLE;
		}
		return Connection.TRANSACTION_NONE;
	}

	/**
	 * Set selected isolation level of server process. This method set 
	 * procIsoLevel instead of actIsoLevel. 
	 *
	 * @param isoLevel         JDBC isolation level.
	 * @exception UniJDBCexception vector of exceptions if an error occurs.
	 */
	public synchronized void setIsoLevel(int isoLevel) throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			// Only procIsoLevel is updated; the level takes effect at the next transaction begin
			// and, in auto-commit mode, on the next execution through execIsoLevel. For example
			// TRANSACTION_READ_COMMITTED stores TX_READ_COMMITTED, and any unknown JDBC value
			// throws with that value in the message.
			int newLevel = UniJDBCTokens.TX_NO_ISOLATION;
			switch (isoLevel) {
				case Connection.TRANSACTION_NONE:
					newLevel = UniJDBCTokens.TX_NO_ISOLATION;
					break;
				case Connection.TRANSACTION_READ_UNCOMMITTED :
					newLevel = UniJDBCTokens.TX_READ_UNCOMMITTED;
					break;
				case Connection.TRANSACTION_READ_COMMITTED :
					newLevel = UniJDBCTokens.TX_READ_COMMITTED;
					break;
				case Connection.TRANSACTION_REPEATABLE_READ :
					newLevel = UniJDBCTokens.TX_REPEATABLE_READ;
					break;
				case Connection.TRANSACTION_SERIALIZABLE :
					newLevel = UniJDBCTokens.TX_SERIALIZABLE;
					break;
				default:
					throw mMsgFactory.createException(UniJDBCErrorTokens.SS_TX_BAD_ISO_LEVEL, new Object[] {new Integer(isoLevel)});
			}
			setConnectOption(UniJDBCTokens.SQL_TXN_ISOLATION, newLevel);
		}
		finally {
			mConnection.unlockSession();
		}
	}

	/**
	 * Commiting the change of the last transaction to the realbase.
	 * If the auto-commit mode is true, the change will be submited 
	 * automatically. If the auto-commit mode is false, calling this
	 * method should be in order to submit the change to the realbase.
	 *
	 * @exception UniJDBCexception vector of exceptions if an error occurs.
	 */
	public synchronized void executeCommit() throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}
		
		try {
			// Commit is only valid in manual mode; in auto-commit mode each execution stands
			// alone.
			if (getAutoCommit()) {
				throw mMsgFactory.createException(UniJDBCErrorTokens.SS_TX_COMMIT_AUTOMODE);
			}
			// Commit is followed at once by a new begin so manual mode always has an open
			// transaction; txStarted stays false if that begin fails.
			if (commitTransaction() != 0) {
				addAndThrowException(UniJDBCErrorTokens.SS_TX_COMMIT_ERROR);
			}
			txStarted = false;
			if (startTransaction() != 0) {
				addAndThrowException(UniJDBCErrorTokens.SS_TX_COMMIT_ERROR);
			}
			mConfig.autoCommit = false;
			txStarted = true;
		}
		finally {
			mConnection.unlockSession();
		}
	}

	/**
	 * Roll-back the change of the last transaction to the realbase.
	 * If the auto-commit mode is true, the change will be submited 
	 * automatically. If the auto-commit mode is false, calling this
	 * method will be useful.
	 *
	 * @exception UniJDBCexception vector of exceptions if an error occurs.
	 */
	public synchronized void executeRollback() throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			if (getAutoCommit()) {
				throw mMsgFactory.createException(UniJDBCErrorTokens.SS_TX_ROLLBACK_AUTOMODE);
			}
			// Unlike commit, rollback throws only the exceptions rollbackTransaction or
			// startTransaction added, with no extra rollback token.
			if (rollbackTransaction() != 0) {
				throwException();
			}
			txStarted = false;
			if (startTransaction() != 0) {
				throwException();
			}
			
			mConfig.autoCommit = false;
			txStarted = true;
		}
		finally {
			mConnection.unlockSession();
		}
	}



	/**
	 * Disconnect from Universe Data Server
	 */
	public synchronized void executeCloseDatabase() throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			// A normal logoff also closes the RPC connection when the server accepts it.
			if (disconnectServer(false) != 0) {
				throwException();			
			}
		}
		finally {
			mConnection.unlockSession();
		}
	}
	
	
	public synchronized void executePrepare(UniJDBCStatement stmt) throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			// Normalizes and prepares the SQL without executing it, so a later
			// executeStatementQuery on a prepared statement can run doExecute alone.
			mStatement = stmt;
			preExecute();
			prepare();
		}
		finally {
			mConnection.unlockSession();
		}
	}
	
	/**
	 * Execute and/or fetch for this statement according to the statement
	 * type. 
	 * 
	 * @param stmt             the statement to execute
	 * @exception UniJDBCexception vector of exceptions if an error occurs.
	 */
	public synchronized void executeStatementQuery(UniJDBCStatement stmt) throws SQLException {
		
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			mStatement = stmt;
            // Runs first so that, for scrollable types, the client-side row set and the marker
            // snapshot exist before execution.
            initializeClientResultSet();
			if( mStatement instanceof UniJDBCPreparedStatement ){
				if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE) {
						mTrace.writeTrace("Prepared: only doExecute()");
				}

				//	Start to execute.
				initializeFetchControlParameters();
				// A zero code from the last execution means the prepared cursor can be executed
				// again; a non-zero accepted code forces a full re-prepare in EXEC_PREPARE mode,
				// which keeps the existing marker array and client-side row set.
				if (   _lastExecServerCode == 0 ) {
					doExecute();
				} else {
					_reexecuteMode = EXEC_PREPARE;
					doExecuteAll();
				}
				
			} else {
				if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE) {
					mTrace.writeTrace("Prepared: doExecuteAll()");
				}
				// Plain statements are always prepared and executed in one step.
				doExecuteAll();
			}
		}
		finally {
			// The mode goes back to normal even when execution throws, so later closes and
			// associations behave normally.
			_reexecuteMode = EXEC_NORMAL;
			mConnection.unlockSession();
		}
	}

	public synchronized int getUpdateCount() throws SQLException {
		// Sum of the counts returned by the execution requests since the last doExecute.
		return updCount;
	}

	public synchronized void executeClose(UniJDBCStatement stmt) throws SQLException {
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			// Any server failure is thrown; in normal mode the client-side row set is closed as
			// well.
			closeCursor();
		} finally {
			mConnection.unlockSession();
		}
	}


	
	/***************************************************************
	 *
	 * Private methods
	 *
	 ***************************************************************/

	/**
	 * Connects to the required host. 
	 */
	private void connect(int reconnectMode) throws SQLException { 
		// The timing values are only filled and written when method-level tracing is on.
		long profilingProtocol = 0;
		long time2 = 0;
		long time3 = 0;

		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			profilingProtocol = System.currentTimeMillis();
			mTrace.writeTrace("UniJDBCProtocolU2Impl#connect():enter");
		}


		// Keeps the whole logoff, logon and option sequence under the instance monitor.
		synchronized (this) {
			
			try {
				// Both modes first log off the current session: KEEPRPC aborts it and leaves the
				// RPC link open, while RECONNECT logs off normally, which closes the link, so a
				// new UniRPCConnection has to be built.
				if (reconnectMode == CONNECT_MODE_KEEPRPC || reconnectMode == CONNECT_MODE_RECONNECT){
					boolean abortSession = (reconnectMode == CONNECT_MODE_KEEPRPC);
					if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
						mTrace.writeTrace("disconnectServer(" + abortSession + ")");
						time2 = System.currentTimeMillis();
					}
					if (disconnectServer(abortSession) != 0) {
						throwException();
					}
					if(reconnectMode == CONNECT_MODE_RECONNECT){
						//  Create RPC connection object.
						if (mConfig.sslFlag){
							rpcConnection = new UniRPCConnection(1);
						} else {
							rpcConnection = new UniRPCConnection();
						}
					}

					if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
						time3 = System.currentTimeMillis();
						mTrace.writeTrace("disconnectServer(" + abortSession + ")--time:" + (time3 -time2) + " ms");
					}
				}

				// NEW and RECONNECT open the transport; KEEPRPC skips this and logs on again over
				// the link left open by the abort.
				if (reconnectMode == CONNECT_MODE_NEW || reconnectMode == CONNECT_MODE_RECONNECT){
					if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
						time2 = System.currentTimeMillis();
					}
					rpcConnection.setHost(mConfig.hostName);
					rpcConnection.setPort(mConfig.hostPort);
					// Proxy host, port and token are only set when a proxy host is configured.
					if(mConfig.proxyHost!=null){
						rpcConnection.setProxyHost(mConfig.proxyHost);
						rpcConnection.setProxyPort(mConfig.proxyPort);
						rpcConnection.setProxyToken(mConfig.proxyToken);
					}
					rpcConnection.setService(mConfig.service);
					rpcConnection.setTimeoutSeconds(timeOut);
					rpcConnection.setTransportType(1);
					if(mConfig.sslFlag){
						try {
							
							UniSSLDescriptor uniSSLDes = null;
							// The configured string is split on '~' into an array; without it a
							// null descriptor is passed to sconnect.
							if(mConfig.cipherSuites!=null){
								uniSSLDes = new UniSSLDescriptor();
								uniSSLDes.setEnabledCipherSuites(sslConstructCipherSuites(mConfig.cipherSuites));
							}
							// These are JVM-wide system properties rather than settings of this
							// connection.
							System.setProperty("javax.net.ssl.trustStore", mConfig.truststore);
							System.setProperty("javax.net.ssl.keyStore", mConfig.keystore);
							System.setProperty("javax.net.ssl.keyStorePassword", mConfig.keystorePwd);
							rpcConnection.sconnect(uniSSLDes);
						}catch(UniRPCConnectionException e) {
							addAndThrowException(UniJDBCErrorTokens.SS_MW_CNCT_FAIL,e);
						}
					}else{
						try {
							rpcConnection.connect();
						}catch(UniRPCConnectionException e) {
							addAndThrowException(UniJDBCErrorTokens.SS_MW_CNCT_FAIL,e);
						}
					}

					if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
						time3 = System.currentTimeMillis();
						mTrace.writeTrace("making rpc connection-time:" + (time3 -time2) + " ms");
					}
				}


				if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
					time2 = System.currentTimeMillis();
				}

				// Fresh packets are bound to the current link, which may be new after RECONNECT.
				rpcOutPacket = new UniRPCPacket(rpcConnection);
				rpcInPacket = new UniRPCPacket(rpcConnection);
				
				if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE) {
					mTrace.writeTrace("username=" + mConfig.userName);		//$NON-NLS-1$
				}

				// Logon arguments: 0 user, 1 password with its bits inverted, 2 account path, 3
				// data model, 4 and 5 protocol and client versions, 6 local address hash, 7 fixed
				// address text, 8 host name, 9 subkey, 10 ardtUciClt, then the function code and
				// 0.
				rpcOutPacket.writeChars(0, toServerByteArray(mConfig.userName));
				rpcOutPacket.writeChars(1, encrypt(mConfig.password));
				rpcOutPacket.writeChars(2, toServerByteArray(mConfig.accountPath));
				rpcOutPacket.write(3, mConfig.isNF1);
				rpcOutPacket.write(4, UniJDBCTokens.UCI_RPC_VERSION);
				rpcOutPacket.write(5, UniJDBCTokens.UCI_CLIENT_VERSION);
				rpcOutPacket.write(6, getIPaddress());
				rpcOutPacket.writeChars(7, toServerByteArray(getMacAddress()));
				rpcOutPacket.writeChars(8, toServerByteArray(getdeviceName()));
				rpcOutPacket.writeChars(9, toServerByteArray(getdeviceSubkey()));
				rpcOutPacket.write(10, ardtUciClt);
				rpcOutPacket.write(11, UniJDBCTokens.UVSRV_LOGON);
				rpcOutPacket.write(12, 0);

				// logon call
				rpcConnection.call(rpcOutPacket, rpcInPacket);
				
				// Return code 0 means the logon request was processed; a non-zero server code
				// means it was rejected, and the message text is fetched before the link is closed
				// because that lookup needs the link.
				jciReturnCode = rpcInPacket.readInteger(0);
				if (jciReturnCode == 0) {
					jciServerCode = rpcInPacket.readInteger(1);
					if( jciServerCode != 0 ){
						jciServerMessage = getServerErrorMessage(0,0);
						rpcConnection.close();
						if (jciServerMessage == null) {
							jciServerMessage = UniJDBCErrorTokens.NOERRTXT;
						}						
						addAndThrowException(UniJDBCErrorTokens.SS_SERVER, jciServerMessage);
					}
					
					// Reply arguments 2, 4, 5 and 6 give the log number used by logoff, cursor
					// open and transactions, the server version, the server middleware version and
					// the server process id.
					logNum = rpcInPacket.readInteger(2);	
					srvUVVersion = rpcInPacket.readInteger(4);
					cltMwVersion = 4;
					srvMwVersion = rpcInPacket.readInteger(5);
					srvPid = rpcInPacket.readInteger(6);

					mConnection.setVersions(srvUVVersion, cltMwVersion, srvMwVersion);
					if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE) {
						mTrace.writeTrace("logon-argument number:" + rpcInPacket.getArgumentCount());
					}
					// More than 8 reply arguments turn euro support on, and the low byte of
					// argument 7 becomes the connection's one-byte null value; 128 becomes the
					// single byte 0x80.
					if (rpcInPacket.getArgumentCount() > 8){
						//If euroEnabled==true, the NULL value passed back is only a single byte
						mConfig.euroEnabled = true;
						int newNull = rpcInPacket.readInteger(7);
						byte[] newNullValue = new byte[1];
						newNullValue[0] = (byte)(newNull);
						mConnection.setNullDatabaseValue(newNullValue);
						if (mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE) {
							mTrace.writeTrace("euroEnabled==true, new NULL value:'" + newNull  + "'");
						}
					}
					// Only a reply with exactly 11 arguments carries the NLS flag and locale mode;
					// otherwise the config keeps its values.
					if (rpcInPacket.getArgumentCount() == 11){
						mConfig.nlson = rpcInPacket.readInteger(8);
						mConfig.nlslcmode = rpcInPacket.readInteger(9);
					}

				}
				else {
					// A non-zero return code closes the link and fails the open.
					rpcConnection.close();
					addAndThrowException(UniJDBCErrorTokens.SS_MW_CNCT_FAIL);
				}

				if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
					time3 = System.currentTimeMillis();
					mTrace.writeTrace("logon to the account" + "--time:" + (time3 -time2)  + " ms");
				}
			}
			catch (UniRPCException e) {
				// Any RPC exception during transport connect or logon is reported as a connection
				// failure.
				addAndThrowException(UniJDBCErrorTokens.SS_MW_CNCT_FAIL, e);
			}
			
			// Set before the option requests because setServerConnectOption refuses to send while
			// it is false.
			isConnected = true;
				
			//  Set connect options.
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
				time2 = System.currentTimeMillis();
			}
			// Empty-null is sent as 1 or 0 from the config; a failure here is fatal.
			int empty = (mConfig.emptyNull) ? 1 : 0;
			if (setServerConnectOption(UniJDBCTokens.SQL_EMPTY_NULL, empty, EMPTY_STRING) != 0) {
				addAndThrowException(UniJDBCErrorTokens.SS_RPC_ERR);
			}
			
			// Set the NLS map; fall back to DEFAULT if the server rejects it
			if (mConfig.NLSMap != null 
				&& mConfig.nlson == 1
				&& !mConfig.isToUDT) {
				int errorBeforeSetNLS = setServerConnectOption(UniJDBCTokens.SQL_UVNLS_MAP, 0, mConfig.NLSMap);
				if (errorBeforeSetNLS != 0){
					// The rejecting server code is kept here because the DEFAULT request and
					// getServerMarks overwrite jciServerCode; it is restored below so processError
					// reports the original rejection as a warning or an exception.
					errorBeforeSetNLS = jciServerCode;
					setServerConnectOption(UniJDBCTokens.SQL_UVNLS_MAP, 0,"DEFAULT");
				}
				
				// Update our markers
				getServerMarks();
				
				if (errorBeforeSetNLS != 0) {
					jciServerCode = errorBeforeSetNLS;
					processError();
				}
			} else if(mConfig.nlson == -1 && mConfig.isToUDT) { // Negotiation
				// In this branch no map is sent; only the mark bytes are refreshed from the
				// server.
				getServerMarks();
			} else if(mConfig.nlson == 1) {
                // NLS is on but no map is sent from the config, so the server is asked for the
                // DEFAULT map before the marks are refreshed.
                int errorSetNLS = setServerConnectOption(UniJDBCTokens.SQL_UVNLS_MAP, 0,"DEFAULT");
				
				// Update our markers
				getServerMarks();
				
				if (errorSetNLS != 0) {
					processError();
				}
			}
			
			// Set up NLS locale information
			if (jciServerCode == 0
				&& mConfig.nlslcmode == 1
			    && mConfig.NLSLCTime != null
			    && setServerConnectOption(UniJDBCTokens.SQL_UVNLS_LC_TIME, 0, mConfig.NLSLCTime) != 0) 
			{
			    // Each locale category is sent only when locale mode is 1, a value is configured
			    // and no earlier step left a non-zero jciServerCode, so a warning-class failure
			    // also skips every later category.
			    processError();
			}
			
			if (jciServerCode == 0
				&& mConfig.nlslcmode == 1
				&& mConfig.NLSLCNumeric != null
				&& setServerConnectOption(UniJDBCTokens.SQL_UVNLS_LC_NUMERIC, 0, mConfig.NLSLCNumeric) != 0) 
			{
				processError();
			}
			
			if (jciServerCode == 0
					&& mConfig.nlslcmode == 1
					&& mConfig.NLSLCMonetary != null
					&& setServerConnectOption(UniJDBCTokens.SQL_UVNLS_LC_MONETARY, 0, mConfig.NLSLCMonetary) != 0) 
			{
				processError();
			}
			if (jciServerCode == 0
					&& mConfig.nlslcmode == 1
					&& mConfig.NLSLCCtype != null
					&& setServerConnectOption(UniJDBCTokens.SQL_UVNLS_LC_CTYPE, 0, mConfig.NLSLCCtype) != 0) 
			{
				processError();
			}
			if (jciServerCode == 0
					&& mConfig.nlslcmode == 1
					&& mConfig.NLSLCCollate != null
					&& setServerConnectOption(UniJDBCTokens.SQL_UVNLS_LC_COLLATE, 0, mConfig.NLSLCCollate) != 0) 
			{
				processError();
			}
		    // The euro code is sent only when logon enabled euro support and a code other than -1
		    // is configured; the result is not checked.
		    if (mConfig.euroEnabled & mConfig.euroCode != -1){
				setServerConnectOption(UniJDBCTokens.SQL_EUROCODE, mConfig.euroCode, EMPTY_STRING);
		    }
			
		    if (jciServerCode == 0
					&& mConfig.isToUDT)
		    {
		    	// The data model is sent only for UDT targets with no failure pending; the result
		    	// is not checked.
		    	setServerConnectOption(UniJDBCTokens.SQL_DATA_MODEL, mConfig.isNF1, EMPTY_STRING);
		    }
			if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
				time3 = System.currentTimeMillis();
				mTrace.writeTrace("setup-options--time:" + (time3 -time2)  + " ms");
			}
		}
		// The caller's lock is still held; isConnected is true once the option phase completes.
		isConnected = true;
		
		if (mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD) {
			time3 = System.currentTimeMillis();
			mTrace.writeTrace("UniJDBCProtocolU2Impl#connect():leave:whole connect():" + (time3 -profilingProtocol)  + " ms");
		}
		return;
	}


	/*
	 * Sets the appropriate sql warning based on server error
	 */
	private void processError() 
		throws SQLException
	{
	    // Four NLS and euro codes become warnings appended to the chain and the connection
	    // continues; any other non-zero code throws the NLS internal error.
	    if( jciServerCode != 0 ) {
	        switch(jciServerCode) {
	        	case UniJDBCErrorTokens.SS_NLS_OFF:
	        		addWarning(mMsgFactory.createWarning(UniJDBCErrorTokens.SS_NLS_OFF));
	        		break;
	        		
	        	case UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND:
	        		addWarning(mMsgFactory.createWarning(UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND));
	        		break;
	        		
	        	case UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY:
	        		addWarning(mMsgFactory.createWarning(UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY));
	        		break;
	        		
	        	case UniJDBCErrorTokens.SS_CONFLICT_EUROCODE:
	        		addWarning(mMsgFactory.createWarning(UniJDBCErrorTokens.SS_CONFLICT_EUROCODE));
	        		break;
	        	default:
					addAndThrowException(UniJDBCErrorTokens.SS_NLS_INTERNAL_ERROR);
					break;
	        }	        
	    }
	}

	
	/**
	 * Setup connecting options by sending RPC call to UniObjects server 
	 *
	 * @param  scon            option id
	 * @param  value           option value
	 * @param  str             option string
	 * @return status          0 on success, -1 otherwise
	 */
	private int setServerConnectOption(int scon, int value, String str) {
		// Both codes are cleared first, so -1 with a zero jciServerCode means the failure happened
		// before the server answered; the option setters throw only when jciServerCode is
		// non-zero.
		jciReturnCode = 0;
		jciServerCode = 0;

		if (!isConnected) {
			addException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
			return -1;
		}

		try {
			rpcOutPacket.write(0, scon);
			rpcOutPacket.write(1, value);
			rpcOutPacket.writeChars(2, toServerByteArray(str));
			rpcOutPacket.write(3, UniJDBCTokens.UVSRV_CONNECTOPTS);
			rpcOutPacket.write(4, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);
			
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);

			//  Got normal return
			if (jciReturnCode == 0) {
				return 0;
			}
			else {
				// These NLS and euro codes add no exception because the callers turn them into
				// warnings or specific errors; the result is still -1.
				if( jciServerCode != UniJDBCErrorTokens.SS_NLS_OFF 
				    && jciServerCode != UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND 
				    && jciServerCode != UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY
				    && jciServerCode != UniJDBCErrorTokens.SS_CONFLICT_EUROCODE
				    && jciServerCode != UniJDBCErrorTokens.SS_NLS_NO_MAP_GIVEN ){
					addException(UniJDBCErrorTokens.SS_RPC_ERR);
				}
				return -1;
			}
		}
		catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
	}
	
	/**
	 * @param infoCode - server info code
	 * @param infoType - server info type
	 * Retrieves information from Universe Server
	 */
	private int serverGetInfo(int infoCode, int infoType) {
		// svrGetInfoData is cleared first so any failed request leaves it null; a server code of
		// -1 also counts as failure.
		jciReturnCode = 0;
		jciServerCode = 0;
		svrGetInfoData = null;
		
		if ( !isConnected ) {
			addException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
			return -1;
		} 
		
		try {
			rpcOutPacket.write(0, infoCode);
			rpcOutPacket.write(1, infoType);
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_GETINFO);
			rpcOutPacket.write(3, 0);
			
			rpcConnection.call(rpcOutPacket, rpcInPacket);
			
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
			
			if (jciReturnCode != 0) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			
			if (jciServerCode == -1) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;			
			}
			
			// Reply argument 3 of 0 means no data; otherwise argument 2 holds the bytes.
			if (rpcInPacket.readInteger(3) == 0) {
				svrGetInfoData = null;
			} else {
				svrGetInfoData = rpcInPacket.readBytes(2);
			}
			
			return 0;
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
	}
	
	/**
	 * 
	 * Updates the marks from server
	 */
	private void getServerMarks() {
		// Six requests fill mark slots 0 to 5 (item, field, value, subvalue, text, SQL null); a
		// failed or empty reply keeps the current byte, and only the first returned byte is used.
		// Slot 1 is the delimiter serverFetch scans for.
		if (serverGetInfo(UniJDBCTokens.SQL_UVNLS_ITEM_MARK, 3) == 0) 
		{
			markCharacters[0] = (svrGetInfoData == null)
				?markCharacters[0]
				 :svrGetInfoData[0];
		}
		
		if (serverGetInfo(UniJDBCTokens.SQL_UVNLS_FIELD_MARK, 3) == 0) 
		{
			markCharacters[1] = (svrGetInfoData == null)
			 ?markCharacters[1]
			  :svrGetInfoData[0];
		}
		
		if (serverGetInfo(UniJDBCTokens.SQL_UVNLS_VALUE_MARK, 3) == 0) 
		{
			markCharacters[2] = (svrGetInfoData == null)
			 ?markCharacters[2]
			  :svrGetInfoData[0];
		}
		
		if (serverGetInfo(UniJDBCTokens.SQL_UVNLS_SUBVALUE_MARK, 3) == 0)
		{
			markCharacters[3] = (svrGetInfoData == null)
			 ?markCharacters[3]
			  :svrGetInfoData[0];
		}
		
		if (serverGetInfo(UniJDBCTokens.SQL_UVNLS_TEXT_MARK, 3) == 0) 
		{
			markCharacters[4] = (svrGetInfoData == null)
			 ?markCharacters[4]
			  :svrGetInfoData[0];
		}
		
		if (serverGetInfo(UniJDBCTokens.SQL_UVNLS_SQL_NULL, 3) == 0) 
		{
			markCharacters[5] = (svrGetInfoData == null)
			 ?markCharacters[5]
			  :svrGetInfoData[0];
		}
	}

	/**
	 * Disconnect from Universe Server  
	 *  
	 */
	private int disconnectServer(boolean abortSession) {
		jciReturnCode = 0;
		jciServerCode = 0;

		try {
			if (abortSession) {
				// An abort logoff sends the log number plus 20000, so log number 5 is sent as
				// 20005.
				rpcOutPacket.write(0, logNum + 20000);
			} else {
				rpcOutPacket.write(0, logNum);
			}
			rpcOutPacket.write(1, UniJDBCTokens.UVSRV_LOGOFF);
			rpcOutPacket.write(2, 0);
			
			rpcConnection.call(rpcOutPacket, rpcInPacket);
			
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
			
			if (jciReturnCode != 0){
				addException(UniJDBCErrorTokens.SS_DISCONNECT_ERR);
				return -1;
			}
			
			if (jciServerCode != 0) {
				addServerError(jciServerCode);				
				return -1;
			}
			
			// Only a normal logoff closes the link, which lets KEEPRPC log on again over the same
			// connection.
			if (!abortSession) {
				rpcConnection.close();
			}
			
			return 0;
		}
		catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
	}
	
	/**
	 * Encrptes the password
	 */
    private byte[] encrypt(String aPassword) {
    	// A null password is encoded as an empty string.
    	if (aPassword == null) {
    		aPassword = new String();
    	}
    	byte[] pass = mConnection.encodeString(aPassword);
    	for (int i = 0; i < pass.length; i++) {
    		// The compound XOR narrows back to byte, so every bit of each encoded byte is flipped:
    		// 0x41 becomes 0xBE.
    		pass[i] ^= 0xFFFFFFFF;
    	}
    	return pass;
	}

	/**
	 * 
	 * @return hash code of the local host address, or 0 if unknown.
	 */
	private int getIPaddress(){
		// Sends the hash code of the local InetAddress, or 0 when the local host cannot be
		// resolved.
		int code = 0;
		try  {
			InetAddress addr = InetAddress.getLocalHost();
			code = addr.hashCode();
		}
		catch (UnknownHostException e) {
		}
		return code;
	}
 
	/**
	 * Gets the device's MAC address.
	 */
	private String getMacAddress(){
		return MAC_ADDRESS;
	}

	/**
	 * Get the device's name
	 * @return the device's name.
	 */
	private String getdeviceName(){
		// Looks up the local host name at each logon and falls back to DEVICE_NAME when it cannot
		// be resolved.
		if (sendDevInfo) {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				
				return DEVICE_NAME;
			}
		} else {
			return EMPTY_STRING;
		}
	}

	/**
	 * Get the device's subkey
	 * @return the device's subkey.
	 */
	private String getdeviceSubkey(){
		return devSubkey;
	}

	/**
	 * Set the device's subkey
	 */
	private void setdeviceSubkey(Object obj){
		// A null value leaves the current subkey unchanged; anything else is stored through
		// toString.
		if (obj != null) {
			devSubkey = obj.toString();
		}
	}

	/**
	 * Initialize the place holder for marks
	 */
    private void initDefaultMarks() {
    	// Clone so this instance's marks can be changed without touching the shared default table.
    	markCharacters = UniTokens.b_marks.clone();
    }
	
	/**
	 * @param    option           connect option
	 * @param    value            the setted value
	 * Sets the required option for the native connection. 
	 */
	private void setConnectOption(int option, boolean value) throws SQLException {
		
		switch (option) {
			case UniJDBCTokens.SQL_AUTOCOMMIT:
				if (!isConnected) {
					addAndThrowException(UniJDBCErrorTokens.SS_NOT_CONNECTED);
				}
			
				// Turning auto-commit off does nothing if it is already off; otherwise any open
				// transaction is committed and a new one begun at the requested level.
				if (!value) {
					if (mConfig.autoCommit != true) {
						return;
					}
				
					if(txStarted){
						if (commitTransaction() != 0) {
							throwException();
						}
						txStarted = false;
					}
					// The requested level is copied into actIsoLevel before the begin; a
					// successful startTransaction then replaces it with the level the server
					// reports.
					mConfig.actIsoLevel = mConfig.procIsoLevel;
					if (startTransaction() != 0) {
						throwException();
					}
					mConfig.autoCommit = false;
					txStarted = true;
				}
				else {
					if (mConfig.autoCommit) {
						return;
					}
				
					// Turning auto-commit on commits any open transaction first and begins none,
					// so later executions run under execIsoLevel.
					if(txStarted){
						if (commitTransaction() != 0) {
							throwException();
						}
						txStarted = false;
					}
					mConfig.autoCommit = true;
				}
				break;
				
			case UniJDBCTokens.SQL_EMPTY_NULL:
				// The value is recorded even while disconnected so connect sends it at logon; when
				// connected only a server-reported failure throws.
				mConfig.emptyNull = value;
				if (isConnected) {
					int flag = (value) ? 1: 0;
					if ( setServerConnectOption(option, flag, EMPTY_STRING) != 0 
						&& jciServerCode != 0) 
					{
						addAndThrowServerError(jciServerCode);
					}
				}
				break;
			
			case 1020:
				// Recorded for the next logon, where it decides whether the host name is sent.
				sendDevInfo = value;
				break;
			
			default:
				addAndThrowException(UniJDBCErrorTokens.SS_ILL_OPT);
				break;
		}
	}

	/**
	 * @param    option           connect option
	 * @param    value            the setted value
	 * Sets the required option for the native connection. 
	 */
	private void setConnectOption(int option, int value) throws SQLException {
		
		switch (option) {
			case UniJDBCTokens.SQL_TXN_ISOLATION:
				// Only recorded; startTransaction and executeSql read it later.
				mConfig.procIsoLevel = value;
				break;
				
			case UniJDBCTokens.SQL_DATA_MODEL:
				// Only the two 1NF values are accepted; the stored value is sent as logon argument
				// 3 and, for UDT targets, again after logon.
				if(value != UniJDBCTokens.SQL_1NF_MODE_ON && value != UniJDBCTokens.SQL_1NF_MODE_OFF){
					addAndThrowException(UniJDBCErrorTokens.SS_ILL_OPT);
				}
				mConfig.isNF1 = value;
				break;
			default:
				addAndThrowException(UniJDBCErrorTokens.SS_ILL_OPT);
				break;
		}
	}

	/**
	 * @param    option           connect option
	 * @param    value            the setted string
	 * Sets the required option for a connection. 
	 */
	private void setConnectOption(int option, String value) throws SQLException {
		// A null string leaves every option unchanged.
		if (value == null){
			return;
		}
		
		switch (option) {
			case UniJDBCTokens.SQL_OS_UID:
				mConfig.userName = value;
				break;
			case UniJDBCTokens.SQL_OS_PWD:
				mConfig.password = value;
				break;
			case 1019 :
				devSubkey = value;
				break;
			// Option 1021 is accepted and ignored.
			case 1021 :
				break;
			case UniJDBCTokens.SQL_UVNLS_MAP:
				mConfig.NLSMap = value;
			case UniJDBCTokens.SQL_UVNLS_LC_TIME:
				mConfig.NLSLCTime = value;
				mConfig.sconTime = true;
			case UniJDBCTokens.SQL_UVNLS_LC_NUMERIC:
				mConfig.NLSLCNumeric = value;
				mConfig.sconNumeric = true;
			case UniJDBCTokens.SQL_UVNLS_LC_MONETARY:
				mConfig.NLSLCMonetary = value;
				mConfig.sconMonetary = true;
			case UniJDBCTokens.SQL_UVNLS_LC_CTYPE:
				mConfig.NLSLCCtype = value;
				mConfig.sconCtype = true;
			case UniJDBCTokens.SQL_UVNLS_LC_COLLATE:
				mConfig.NLSLCCollate = value;
				mConfig.sconCollate = true;
				if ( !isConnected ) {
					return;
				}
				if ( setServerConnectOption(option, 0, value) != 0 
				    && jciServerCode != 0) 
				{
					switch(jciServerCode) {
						case UniJDBCErrorTokens.SS_NLS_OFF:
							addAndThrowException(UniJDBCErrorTokens.SS_NLS_OFF);
							break;
						case UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND:
							addAndThrowException(UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND);
							break;
						case UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY:
							addAndThrowException(UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY);
							break;
						default:
							addAndThrowServerError(jciServerCode);
							break;
					}
				}
				break;
			// Both options set all five locale categories to the same value and, when connected,
			// send one request; the three NLS codes become their own exceptions and any other
			// server code becomes a server error with message and SQL state.
			case UniJDBCTokens.SQL_UVNLS_LOCALE:
			case UniJDBCTokens.SQL_UVNLS_LC_ALL:
				mConfig.NLSLCTime = value;				// NLS LC_MESSAGES/LC_TIME usage
				mConfig.sconTime = true;
				mConfig.NLSLCNumeric = value;			// NLS LC_NUMERIC usage
				mConfig.sconNumeric = true;
				mConfig.NLSLCMonetary = value;			// NLS LC_MONETARY usage
				mConfig.sconMonetary = true;
				mConfig.NLSLCCtype = value;				// NLS LC_CTYPE usage
				mConfig.sconCtype = true;
				mConfig.NLSLCCollate = value;			// NLS LC_COLLATE usage
				mConfig.sconCollate = true;
				if ( !isConnected ) {
					return;
				}
				if ( setServerConnectOption(option, 0, value) != 0 
				    && jciServerCode != 0 ) 
				{
					switch(jciServerCode) {
						case UniJDBCErrorTokens.SS_NLS_OFF:
							addAndThrowException(UniJDBCErrorTokens.SS_NLS_OFF);
							break;
						case UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND:
							addAndThrowException(UniJDBCErrorTokens.SS_NLS_ITEM_NOTFOUND);
							break;
						case UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY:
							addAndThrowException(UniJDBCErrorTokens.SS_NLS_INVALID_CATEGORY_ENTRY);
							break;
						default:
							addAndThrowServerError(jciServerCode);
							break;
					}
				}
				break;
				
			default:
				addAndThrowException(UniJDBCErrorTokens.SS_ILL_OPT);
				break;
		}
	}

	/**
	 * Returns null if the request fails or its return code is non-zero, fixed text when the server
	 * has no message, and otherwise argument 2 decoded with the connection's encoding.
	 */
	private String getServerErrorMessage(int cursor, int scode) {
		try {
			rpcOutPacket.write(0, cursor);
			rpcOutPacket.write(1, scode);
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_ERRORMESSAGE);
			rpcOutPacket.write(3, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);

			if (rpcInPacket.readInteger(0) != 0) {
				return null;
			}
			
			int code = rpcInPacket.readInteger(1);
			
			// Argument 3 is read and discarded.
			rpcInPacket.readInteger(3);
						
			if (code == UniJDBCTokens.SQL_NO_DATA_FOUND) {			
				return "Server error message not available.";
			}
			else {
				return mConnection.decodeBytes(rpcInPacket.readBytes(2));
			}
		} catch (UniRPCException e) {
			return null;
		}
	}
	
	/*
	  getInt -- return integer from 4 bytes at buf+pos
	 ***********************************************************************************************/

	private int getInt(byte[] buf, int pos) {
		// Reads four bytes big-endian: 00 00 01 02 gives 258.
		return
			((buf[pos++] & 255) << 24)
				+ ((buf[pos++] & 255) << 16)
				+ ((buf[pos++] & 255) << 8)
				+ ((buf[pos++] & 255) << 0);
	}

	/*
	  setInt -- store integer 4 bytes at buf+pos
	 ***********************************************************************************************/

	private void setInt(byte[] buf, int pos, int val) {
		// Writes big-endian, the inverse of getInt: 258 becomes 00 00 01 02.
		buf[pos ++] = (byte) ((val >> 24) & 255);
		buf[pos ++] = (byte) ((val >> 16) & 255);
		buf[pos ++] = (byte) ((val >> 8) & 255);
		buf[pos ++] = (byte) ((val >> 0) & 255);
	}

	/**
	 * openCursor -- open cursor and get reference number
	 *===============================================================================================
	 */
	private  int openServerCursor() {
		try {
			rpcOutPacket.write(0, logNum);
			rpcOutPacket.writeChars(1, toServerByteArray(cursorName));
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_OPEN);
			rpcOutPacket.write(3, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
			// The cursor reference is read before the codes are checked.
			cursorRefNum = rpcInPacket.readInteger(2);

			if( jciReturnCode != 0 ){
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			if( jciServerCode != 0 ){
				addServerError(jciServerCode);
				return -1;
			}
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR);
			return -1;
		}
		return 0;

	}


	/**
	 * openCursor -- open cursor and get reference number
	 *===============================================================================================
	 */
	private synchronized void openCursor() 
		throws SQLException
	{
		// A fresh cursor has no described columns and no defined markers yet.
		if (openServerCursor() != 0) {
			throwException();			
		}
		mwCursorOpen = true;
		cursorOpen = false;
		pmarkDefined = false;
		return;
	}
  

	
	/**
	 * closeCursor -- deallocate the cursor
	 *===============================================================================================
	 */
	private int closeServerCursor() {
		try {
			// Only the cursor reference is sent; the server frees that cursor.
			rpcOutPacket.write(0, cursorRefNum);
			rpcOutPacket.write(1, UniJDBCTokens.UVSRV_CLOSE);
			rpcOutPacket.write(2, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);

			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			if( jciServerCode != 0 ) {
				addServerError(jciServerCode);
				return -1;
			}
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		return 0;
	}


	/**
	 * closeCursor -- deallocate the cursor
	 *===============================================================================================
	 */
	private void closeCursor()
		throws SQLException
	{
		// If the server refuses the close, the flags stay as they were and the exception is
		// thrown.
		if (closeServerCursor() != 0){
			throwException();			
		}
		mwCursorOpen = false;
		pmarkDefined = false;
		sqExec = false;
		 
		isPrepared = false;
		isExecuted = false;
		isExecInProg = false;
		isFetchInProg = false;
        // The client-side row set is closed only in normal mode, so re-preparation in EXEC_PREPARE
        // or EXEC_SCROLL mode keeps the scrollable rows.
        if ( (_clientRS != null) 
            && (_reexecuteMode == EXEC_NORMAL) )
        {
            _clientRS.close();			
            _clientRS = null;
        }
		return;
	}


	/**
	 * associateCursor -- associate the server FD with cursor
	 *===============================================================================================
	 */
	private int associateServerCursor() {
		// Marker count and statement kind are cleared first, so a failed association leaves no
		// markers and an unknown kind.
		jciReturnCode = 0;
		jciServerCode = 0;
		paraNum = 0;
		callFlag = 0;

		try {
			rpcOutPacket.write(0, cursorRefNum);
			rpcOutPacket.writeChars(1, toServerByteArray(outSql));
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_ASSOCIATE);
			rpcOutPacket.write(3, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);
			jciReturnCode = rpcInPacket.readInteger(0);

			if (jciReturnCode != 0) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			
			jciServerCode = rpcInPacket.readInteger(1);
			
			if (jciServerCode != 0) {
				addServerError(jciServerCode);
				return -1;
			}
			
			// Argument 2 is the number of parameter markers the server found in outSql and
			// argument 3 the statement kind.
			paraNum = rpcInPacket.readInteger(2);
			callFlag = rpcInPacket.readInteger(3);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
				mTrace.writeTrace("callFlag received:"+ callFlag);
			}
			
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Finds parameter marker in parameter marker vector
	 * @param    index             parameter marker vector index
	 * @return   the marker at index, or null if there is none
	 */	
	private UniJDBCParaMarker findParaMarker(int index) {
		// In scroll mode the snapshot taken when the row set was created is used, so re-execution
		// binds the original values; a null array or an index past its end gives null, which
		// define and bind report as missing parameters.
		UniJDBCParaMarker[] vector = (_reexecuteMode == EXEC_SCROLL) ? _paraMarkerVectorCopy : paraMarkerVector;
		if( vector == null ){
			return null;
		}
		try {
			return vector[index];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}


	/**
	 * associateCursor -- associate the server FD with cursor
	 *===============================================================================================
	 */
	private void associateCursor()
		throws SQLException
	{
		if (associateServerCursor() != 0){
			throwException();			
		}
			
		//If this is a reexecute inital call we have already set the parameter marker vector to correct.
		if (_reexecuteMode == EXEC_NORMAL ){
			// Each normal association allocates fresh unset markers; with zero markers the array
			// from an earlier statement is left in place.
			if( paraNum > 0 ){
				paraMarkerVector = new UniJDBCParaMarker[paraNum];
			}
			for( int i = 0; i < paraNum; i++ ){
				paraMarkerVector[i] = new UniJDBCParaMarker();
			}
		} 
		// At most one flag is true; for any other callFlag all three are false.
		isCall = (callFlag == UniJDBCStatement.STMTTYPE_CALL);
		isSelect = (callFlag == UniJDBCStatement.STMTTYPE_SELECT);
		isDatam = (callFlag == UniJDBCStatement.STMTTYPE_DATAM);
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
			mTrace.writeTrace("callFlag is " + callFlag);
		}
		return;
	}


	/**
	 * Creates the Column Descriptor object from byte[]. 
	 * 
	 */
	private UniJDBCColumnDesc createColDesc(byte[] colDes, int colCount) {
		// The record holds descColNum big-endian ints, then the label, name, table, format and
		// conversion strings whose lengths are among those ints; UDT replies omit the
		// auto-increment int.
		int pos;   
		UniJDBCColumnDesc ptr = new UniJDBCColumnDesc();
		pos = 0;
		ptr.descListInt = getInt(colDes, pos); pos += 4;
		ptr.sqlType = getInt(colDes, pos); pos += 4;
		ptr.precision = getInt(colDes, pos); pos += 4;
		ptr.scale = getInt(colDes, pos); pos += 4;
		ptr.displaySize = getInt(colDes, pos); pos += 4;
		ptr.nullable = getInt(colDes, pos); pos += 4;
		ptr.dbType = getInt(colDes, pos); pos += 4;
		ptr.sqlnkType = getInt(colDes, pos); pos += 4;
		ptr.size = getInt(colDes, pos); pos += 4;
		ptr.updatable = getInt(colDes, pos); pos += 4;
		if (!mConfig.isToUDT) {
			ptr.autoInc = getInt(colDes, pos); pos += 4;
		} else {
			ptr.autoInc = 0;
		}
		ptr.labelLen = getInt(colDes, pos); pos += 4;
		ptr.nameLen = getInt(colDes, pos); pos += 4;
		ptr.tableLen = getInt(colDes, pos); pos += 4;
		ptr.formatLen = getInt(colDes, pos); pos += 4;
		ptr.convLen = getInt(colDes, pos); pos += 4;
			// The record length must match exactly, or null is returned: 16 ints (64 bytes) with a
			// 4-byte label and a 4-byte name and no other text gives 64 + 8 + 1 = 73 bytes.
			if (colDes.length != colCount * 4 + ptr.labelLen + ptr.nameLen + ptr.tableLen + ptr.formatLen + ptr.convLen + 1) {
			return null;
		}
		
		// The text fields use the platform default charset, unlike values sent through
		// toServerByteArray.
		ptr.label = new String(colDes , pos , ptr.labelLen);
		pos += ptr.labelLen;
		ptr.name = new String(colDes , pos , ptr.nameLen);
		pos += ptr.nameLen;
		ptr.table = new String(colDes , pos , ptr.tableLen);
		pos += ptr.tableLen;
		ptr.format = new String(colDes , pos , ptr.formatLen);
		pos += ptr.formatLen;
		ptr.conv = new String(colDes , pos , ptr.convLen);
		pos += ptr.convLen;
		
		// Only columns with a non-empty name are marked searchable.
		if (ptr.name.length() > 0) {
			ptr.searchable = 1;
		}
		
		return ptr;
    }
	
	/**
	 * @return     0 on success, -1 otherwise
	 */  
	private int serverColDescribe() {
		// Data manipulation statements have no result columns, so no describe request is sent.
		if (isDatam) {
			return 0;
		}
		
		jciReturnCode = 0;
		jciServerCode = 0;
				
		try {
			rpcOutPacket.write(0, cursorRefNum);
			rpcOutPacket.write(1, UniJDBCTokens.UVSRV_nDESCRIBE);
			rpcOutPacket.write(2, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);

			// In this reply argument 0 carries the server code, and the end-of-data code also
			// counts as success.
			jciServerCode = rpcInPacket.readInteger(0);
			if ((jciServerCode != 0) && (jciServerCode != mConfig.eodCode)) {
				return -1;
			}
            // an end-of-data code is accepted here as well
			colNum = rpcInPacket.readInteger(2);
			// the number of DESC argument = 4 + colNum
			if (rpcInPacket.getArgumentCount() != 4 + colNum){
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			
			//========
			//  AutoIncre field is only returned under non-Unicode mode.
			//========
			int descColNum;
			if (mConfig.isToUDT) {
				descColNum = 15;
			} else {
				descColNum = 16;
			}
			
			// create all vector for descriptors
			if (descVector == null) {
				descVector = new Vector();
			}
			else {
				descVector.removeAllElements();
			}
			
			for (int i = 0; i < colNum; i++) {
				UniJDBCColumnDesc descInfo = createColDesc(rpcInPacket.readBytes(i + 3), descColNum);	
				if( descInfo == null ) {
					addException(UniJDBCErrorTokens.SS_RPC_ERR);
					return -1;
				}
				descVector.addElement(descInfo);
			}
			// initialize array for returned UniJDBCObjects
			mColumnCache = new UniJDBCObject[colNum];
			
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		return 0;
	}

	/**
	 * describeSql -- get descriptions of columns in a sql statement
	 *===============================================================================================
	 */
	private synchronized void describeSql()
		throws SQLException
	{
		// cursorOpen becomes true only when the statement has result columns; fetchPtr and
		// rowWidth are reset for the new description.
		if (serverColDescribe() != 0) {			
			throwException();		
		}
		cursorOpen = false;
		badType = false;
		fetchPtr = -1;
		rowWidth = 0;
		
		if( colNum > 0 ){
			cursorOpen = true;
		}
		return;
	}


	/**
	 * prepare -- prepare the sql statement
	 *===============================================================================================
	 */
	private void prepare()
		throws SQLException
	{
		// The flag is cleared before closing; if the close throws, the cursor is no longer treated
		// as open.
		if( mwCursorOpen == true ){
			mwCursorOpen = false;
			closeCursor();
		}

		initializeFetchControlParameters();
		
		openCursor();
		associateCursor();

		// Columns are described before execution only when configured and not for calls; calls are
		// described after execution in executeSql.
		if( mConfig.descB4Exec == true && isCall == false ){
				if (cancelled == false) {
					describeSql();
				}
				else {
					cursorOpen = true;
				}
				// The statement learns the marker count only in this branch.
				mStatement.setqmarks(paraNum);
			return;
		}
		return;
	}


	/**
	 * checkPara -- check that all parameters are bound
	 *===============================================================================================
	 */
	private void checkPara()
		throws SQLException
	{
		// In scroll mode the snapshot came from markers checked at the original execution.
		if (_reexecuteMode == EXEC_SCROLL){
			return;
		}
		if( isCall == true ){
			// In call case --> ignore output parameters
			for (int i = 0; i < paraNum; i++) {
				// For calls only input markers must have values; output markers are filled after
				// execution.
				UniJDBCParaMarker paraMarker = paraMarkerVector[i];
				if (paraMarker.isInput() == true) {
					if (paraMarker.hasBeenSet() == false) {
						addAndThrowException(UniJDBCErrorTokens.SS_INSUFF_PARAMS);
					}
				}
			}
		}
		else {
			// None call case
			for( int i = 0; i < paraNum; i++ ){
				// Outside calls any output marker is an error, and every marker must have a value.
				UniJDBCParaMarker paraMarker = paraMarkerVector[i];
				if (paraMarker.isOutput() == true) {
					addAndThrowException(UniJDBCErrorTokens.SS_ILLEGAL_OUT_PARAM);
				}
				if (paraMarker.hasBeenSet() == false ) {
					addAndThrowException(UniJDBCErrorTokens.SS_INSUFF_PARAMS);
				}
			}
		}
	}

	/**
	 * 	paraMarkerDefine -- define all parameter markers
	 */	 	
	private void paraMarkerDefine() throws SQLException
	{
		if (serverParaMarkerDefine() != 0) {
			throwException();
		}
	}

	/**
	 * Sends one define request per marker with its 1-based position and type details, stopping at
	 * the first failure.
	 */
	private int serverParaMarkerDefine() {
		for (int i = 0; i < paraNum; i++) {
			try  {
				UniJDBCParaMarker pmarker = findParaMarker(i);
				if( pmarker == null ){
					addException(UniJDBCErrorTokens.SS_INSUFF_PARAMS);
					return -1;
				}
				rpcOutPacket.write(0, cursorRefNum);
				rpcOutPacket.write(1, i+1);
				rpcOutPacket.write(2, pmarker.getDataType());
				rpcOutPacket.write(3, pmarker.getSQLType());
				rpcOutPacket.write(4, pmarker.getPrec());
				rpcOutPacket.write(5, pmarker.getScale());
				rpcOutPacket.write(6, pmarker.getParaType());
				rpcOutPacket.write(7, UniJDBCTokens.UVSRV_DEFINE);
				rpcOutPacket.write(8, 0);
	
				rpcConnection.call(rpcOutPacket, rpcInPacket);
	
				jciReturnCode = rpcInPacket.readInteger(0);
				jciServerCode = rpcInPacket.readInteger(1);

				if( jciReturnCode != 0 ) {
					addException(UniJDBCErrorTokens.SS_RPC_ERR);
					return -1;
				}	
				if( jciServerCode != 0 ) {
					addServerError(jciServerCode);
					return -1;
				}
			} catch (UniRPCException e) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
				return -1;
			}
		}
		return 0;
	}


	/**
	 * paraMarkerBind -- set all parameter markers
	 *===============================================================================================
	 */
	private void paraMarkerBind()
		throws SQLException
	{
		if( serverParaMarkerBind() != 0 ) {
			throwException();
		}
	}

	/**
	 * Sends all marker values in one request: cursor, count, then one value per marker.
	 */
	private int serverParaMarkerBind() {
		byte[] curbyte;
		int counter = 0;
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverParaMarkerBind:enter");
		}
		
		try {
			rpcOutPacket.write(0, cursorRefNum);
			rpcOutPacket.write(1, paraNum);
	
			for (int i = 0; i < paraNum; i++) {
				UniJDBCParaMarker pmarker = findParaMarker(i);
				if( pmarker == null ){
					addException(UniJDBCErrorTokens.SS_INSUFF_PARAMS);
					return -1;
				}
				// For calls an unset value sends an empty byte array, a SQL null sends the
				// connection's null value, and any other value is converted with toDatabase.
				if (isCall) {
					curbyte = null;
					UniJDBCObject paraValue = pmarker.getValue();
					if (paraValue == null) {
						curbyte = EMPTY_BYTES;
					} else {
						if (paraValue.isNull()) {
							curbyte = mConnection.getNullDatabaseValue();
						} else {
							curbyte = paraValue.toDatabase();
						}
					}
				} else {
					curbyte = pmarker.getDatabaseValue();
				}
				rpcOutPacket.write(2 + i, curbyte);
				counter = i +1;
			}
			
			// The function code follows the last value: with 3 markers the values sit in arguments
			// 2 to 4, the code in 5 and the 0 in 6.
			rpcOutPacket.write(2 + counter, UniJDBCTokens.UVSRV_BIND);
			rpcOutPacket.write(2 + counter + 1, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);
	
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
	
			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			if( jciServerCode != 0 ) {	
				addServerError(jciServerCode);
				return -1;
			}
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverParaMarkerBind:leave-success");
		}
		return 0;
	}

	/***********************************************************************************************
	  serverExecuteSql -- execute a SQL statement
	  
	 ***********************************************************************************************/
	
	private int serverExecuteSql() {
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverExecuteSql:enter");
		}
	
		try {
			rpcOutPacket.write(0, cursorRefNum);
			// Auto-commit runs the statement at execIsoLevel; in manual mode TX_CURRENT_ISOLATION
			// makes it use the open transaction's level.
			if( mConfig.autoCommit == true) {
				rpcOutPacket.write(1, execIsoLevel);
			} else {
				if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
					mTrace.writeTrace("serverExecuteSql:Using TX_CURRENT_ISOLATION level for nested transaction.");
				}
				rpcOutPacket.write(1, UniJDBCTokens.TX_CURRENT_ISOLATION);
			}
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_EXEC);
			rpcOutPacket.write(3, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);

			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);

			// Added rather than assigned, so the count sums across execution replies until
			// doExecute zeroes it.
			updCount += rpcInPacket.readInteger(2);
			
			// execIsoLevel is replaced from the reply before the codes are checked, so even failed
			// executions update it.
			execIsoLevel = rpcInPacket.readInteger(3);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
				mTrace.writeTrace("exeIsoLevel(after-call):" + execIsoLevel);
			}
			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				if( mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL ){
					mTrace.writeTrace("UniJDBCProtocolU2Impl#serverExecuteSql:leave-RPC-error:" + jciReturnCode);
				}
				return -1;
			}
			// Three server codes count as success: two clear cancelled and one sets it; any other
			// non-zero code sets cancelled and fails.
			if( jciServerCode == 930993) {
				cancelled = false;
			} else if (jciServerCode == 930991) {
				cancelled = false;
			} else if (jciServerCode == 930992) {
			    cancelled = true;
			} else if( jciServerCode != 0 ) {				
				cancelled = true;
				addServerError(jciServerCode);
				if( mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL ){
					mTrace.writeTrace("UniJDBCProtocolU2Impl#serverExecuteSql:leave-error:" + jciServerCode);
				}
				return -1;
			}
			
            // Save last return code for scrollable cursor reexecution
            _lastExecServerCode = jciServerCode;
		}
		catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL ){
				mTrace.writeTrace("UniJDBCProtocolU2Impl#serverExecuteSql:leave-RPC-exeception");
			}
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverExecuteSql:leave-success");
		}
		return 0;
	}


	/***********************************************************************************************
		 executeSql -- execute a SQL statement
	
	 ***********************************************************************************************/
	private void executeSql()
		throws SQLException
	{
		int callRet;
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeSql:enter");
		}

		// Each execution starts from the requested level in the config.
		execIsoLevel = mConfig.procIsoLevel;
		execInProg = true;
		callRet = serverExecuteSql();

		if(callRet == 0 ){
			// Calls are described and their output parameters fetched right after execution, while
			// the cursor still holds the results.
			if( isCall == true ){
				callRet =serverColDescribe();
				if(callRet == 0){
					callRet = serverFetchOutputParameters();
				}
			}
		}
		if( callRet != 0){
			throwException();
		}
		
		execInProg = false;
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeSql:leave");
		}
		return;
	}



	/**
	 * doExecute -- execute the sql statement
	 *===============================================================================================
	 */
	private void doExecute()
		throws SQLException
	{
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#doExecute:enter");
		}

		// Markers are defined once per cursor and bound on every execution, so changed values take
		// effect without a new define.
		updCount = 0;
		if( paraNum > 0 ){
			checkPara();
			if( pmarkDefined == false ){
				paraMarkerDefine();
				pmarkDefined = true;
			}
			paraMarkerBind();
		}

		execNestLevel = mConfig.txNestLevel;
		executeSql();
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#doExecute:leave");
		}
		return;
	}

	/**
	 * preExecute -- prepare sql statement to be executed
	 */	
	 private void preExecute() 
	 	throws SQLException
	{
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#preExecute:enter");
		}

		// A null command returns without changes, so outSql keeps its previous text.
		String sql = mStatement.getCommandString();
		if( sql == null ){
			return;
		}
		if( isExecInProg ){
			addAndThrowException(UniJDBCErrorTokens.SS_FUNC_SEQ_ERR);
		}
		
		// Clears exceptions left from earlier requests so they are not reported with this
		// statement.
		clearExceptions();
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
			mTrace.writeTrace("isExecuted:" + isExecuted + ", isSelect:" + isSelect + ", isFetchInProg:" +	isFetchInProg);
		}
		// Parsed as (isExecuted && isSelect) || isFetchInProg: an executed select or a fetch in
		// progress blocks a new command.
		if( (isExecuted) && (isSelect) || (isFetchInProg) ){
			addAndThrowException(UniJDBCErrorTokens.SS_INVALID_CURSOR);
		}
		
		//	Make sure the statement sent to the server ends with ';'.
		inSql = new String(sql);
		// "SELECT * FROM T" is sent as "SELECT * FROM T;", and text already ending in ';' is sent
		// unchanged.
		if( sql.charAt(sql.length()-1) != ';' ){
			outSql = sql + ';';
		} else {
			outSql = new String(sql);
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#preExecute:outSql:"+ outSql);
		}

		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#preExecute:leave");
		}
		return;
	}


	/**
	 * doExecuteAll -- prepare and execute a sql statement
	 *===============================================================================================
	 */                                                       
	private  void doExecuteAll()
		throws SQLException
	{
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#doExecuteAll:enter");
		}
		// Order matters: preExecute sets outSql, prepare associates it with a new cursor and finds
		// the markers, and doExecute binds and runs them.
		preExecute();
		cancelled = false;
		prepare();
		doExecute();
		isExecuted = true;
		execType = 1;
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#doExecuteAll:leave");
		}
		return;
	}

	/***********************************************************************************************
	 serverFetch -- fetch records
	 
	 ***********************************************************************************************/
	private int serverFetch() {
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverFetch:enter");
		}

		try {
			rpcOutPacket.write(0, cursorRefNum);
			// The config limits the size of each fetch buffer; the reply gives rows in argument 2,
			// header in 3, data in 4 and an isolation level in 5.
			rpcOutPacket.write(1, mConfig.maxFetchBuff);
			rpcOutPacket.write(2, mConfig.maxFetchCols);
			rpcOutPacket.write(3, UniJDBCTokens.UVSRV_FETCH);
			rpcOutPacket.write(4, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);

			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
			svrFetchedRows = rpcInPacket.readInteger(2);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE ){
			  mTrace.writeTrace("cursor:"+ cursorRefNum + ",svrFetchedRows=" + svrFetchedRows + ",rc="+ jciReturnCode+ 
						",sc=" + jciServerCode);
			}
			serverIsoLevel = rpcInPacket.readInteger(5);
			svrFetchData = rpcInPacket.readBytes(4);
			svrFetchHeader = rpcInPacket.readBytes(3);
			

			// When the header carries no column info, build it from the row data
			boolean buildColInfo = (svrFetchedRows > 0 && getInt(svrFetchHeader, 12) == 0);
			if (buildColInfo) {
				// One 12-byte entry per column per row after the 16-byte prefix: 2 rows of 3
				// columns give 6 entries and an 88-byte header.
				int sizeOfColinfo = getInt(svrFetchHeader, 0) * descVector.size();
				int arraySize = 12*sizeOfColinfo + 16;
				byte[] oldHeader = svrFetchHeader;
				svrFetchHeader = new byte[arraySize];
				// The row count, data size and more-data flag are copied unchanged.
				for (int i = 0; i < 12; i++) {
					svrFetchHeader[i] = oldHeader[i];
				}
				//copy the ColInfo size
				setInt(svrFetchHeader, 12, sizeOfColinfo);
				//Iterater all data and calculate all the colinfo
				int headerpos = 16;
				int datapos = 0;
				int datalenpos = 0;
				boolean nupd = true;
				for (int irow = 0; irow < svrFetchedRows; irow++) {
					int rowSize = 0;
					// The old header holds each row's data length in four bytes starting at byte
					// 16.
					int rowDataLen = getInt(oldHeader, 16 + irow*4);
					for (int i = 0; i < descVector.size(); i++) {
						int eachColSize = 0;
						datapos = datalenpos;
						byte dataByte;
						// A column ends at a zero byte, the field mark or the end of the row's
						// data.
						while((rowSize < rowDataLen) && (dataByte = svrFetchData[datapos]) != 0 
							&& (dataByte != markCharacters[1]))
						{
							eachColSize++;
							datapos++;
							rowSize++;
						}
						setInt(svrFetchHeader, headerpos, datalenpos);
						setInt(svrFetchHeader, headerpos+4, eachColSize);
						// Each rebuilt entry records the column's offset in the data buffer, its
						// width and a value count of 1.
						setInt(svrFetchHeader, headerpos+8, nupd ? 1 : 0);
						headerpos+=12;
						// A field mark is skipped before the next column: row data "AB", field
						// mark, "C" of length 4 gives column 1 at offset 0 width 2 and column 2 at
						// offset 3 width 1.
						if (rowSize < rowDataLen && svrFetchData[datapos] == markCharacters[1]) {
							//Skip the delimiter mark
							datalenpos += eachColSize + 1;
							rowSize++;
						} else {
							datalenpos += eachColSize;
						}
					}
				}
			}

			// The codes are checked only after the header has been processed.
			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}				
			if( jciServerCode != 0 ) {
				addServerError(jciServerCode);
				return -1;
			}
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverFetch:leave-success");
		}
		return 0;
	}

	/**
	 * serverCancel-- cancel the query
	 */
	private int serverCancel() {
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverCancel:enter");
		}

		try {
			rpcOutPacket.write(0, cursorRefNum);
			rpcOutPacket.write(1, UniJDBCTokens.UVSRV_CANCEL);
			rpcOutPacket.write(2, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);
	
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);

			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}			
			if( jciServerCode != 0 ) {
				addServerError(jciServerCode);
				return -1;
			}
			// cancelled is set only when the server accepts the cancel.
			cancelled = true;
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);	
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverCancel:leave-success");
		}
		return 0;
	}

	
	/**
	 * Executes the cancel command
	 */
	public void executeCancel() throws SQLException {
		// Takes the session lock but not the instance monitor.
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeCancel()#start");
		}
		
		if (!mConnection.lockSession()) {
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
		}

		try {
			if (serverCancel() != 0) {			
				throwException();
			}
		}
		finally {
			mConnection.unlockSession();
		}
		
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#executeCancel()#end");
		}
	}

	/***********************************************************************************************
	 nextRow -- check is there a row, if so, fill the result
	 
	 ***********************************************************************************************/	
	 
	/**
	 * @return  true if there is a row to fetch
	 */ 
	public boolean nextRow()
		throws SQLException
	{
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#nextRow:enter");
		}
		
		// if the result set is scrollable or updatable, the row is retrieved via moveRow() 
		if (_clientRS != null) {
			// Scrollable and updatable results move through the client-side row set instead of the
			// buffers below.
			return moveRow(MODE_NEXT, -1);
		}
		// A new fetch is needed only when the current buffer is used up; moreData false then means
		// the result is finished.
		if( rowsOfData == 0 ){
			if( moreData == false ){
				return false;
			}
			if( serverFetch() != 0 ) {
				throwException();
			}
			// The staging fields are handed over and cleared, so later fetches never overwrite the
			// buffer being read.
			fetchedRows = svrFetchedRows;
			fetchHeader = svrFetchHeader;
			fetchData = svrFetchData;
			svrFetchData = null;
			svrFetchHeader = null;

			if( fetchedRows == 0 ) {
				return false;
			}
			// The first row's column entries start right after the 16-byte prefix.
			fetchColinfoStart = 16;

			// Bytes 0 to 3 give the rows in the buffer, 4 to 7 the data size, 8 to 11 the
			// more-data flag and 12 to 15 the entry count.
			rowsOfData = getInt(fetchHeader, 0);

			dataSize = getInt(fetchHeader, 4);
			moreData = (getInt(fetchHeader, 8) != 0);
			colEntries = getInt(fetchHeader, 12);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
				mTrace.writeTrace("UniJDBCProtocolU2Impl#nextRow:leave-2");
			}
			// Consumes the first row of the new buffer.
			return fetchNext();

		}
		
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#nextRow:leave-1");
		}
		return fetchNext();

	}

	/*
	* Called from the nextRow() method 
	*/
	private boolean fetchNext()
		throws SQLException
	{
		// Entries are read in sequence, so each row advances fetchColinfoStart by 12 bytes per
		// column: with 3 columns row 0 uses bytes 16 to 51 and row 1 starts at 52.
		for( int i = 0; i < descVector.size(); i ++ ){
			UniJDBCColumnDesc descInfo = (UniJDBCColumnDesc)descVector.elementAt(i);
			descInfo.offset = getInt(fetchHeader, fetchColinfoStart); fetchColinfoStart += 4;
			descInfo.width = getInt(fetchHeader, fetchColinfoStart); fetchColinfoStart += 4;
			descInfo.valCount = getInt(fetchHeader, fetchColinfoStart); fetchColinfoStart += 4;
			
		}
		// rowsOfData counts rows still unread in the current buffer.
		rowsOfData--;
        // clear the column objects cache.
        for (int i = 0; i < mColumnCache.length; i++) {
            mColumnCache[i] = null;
        }
		return true;
	}


	/**
	 * fetchParaOut -- fill the output parameter for stored procedure
	 * It is called automaticlly after serverExecuteSql if that is a call. 
	 */	
	private int serverFetchOutputParameters() {
		int num;
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverFetchOutputParameters:enter");
		}

		try {

			// The request asks for as many values as there are markers, input ones included.
			num = (paraMarkerVector == null) ? 0 : paraMarkerVector.length;

			rpcOutPacket.write(0, cursorRefNum);
			rpcOutPacket.write(1, num);
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_OUTPARAMS);
			rpcOutPacket.write(3, 0);

			rpcConnection.call(rpcOutPacket, rpcInPacket);

			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
			if (jciReturnCode != 0) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}				
			if (jciServerCode != 0) {
				addServerError(jciServerCode);
				return -1;
			}
			
			int count = rpcInPacket.readInteger(2);
			// Returned values go to output markers in order, skipping inputs: markers in, out, in,
			// out with two values put value 0 in marker 1 and value 1 in marker 3.
			for( int i = 0, j = 0; i < count; i++ ){
				while( j < num ){
					UniJDBCParaMarker paraMarker = paraMarkerVector[j];
					if( paraMarker.isOutput() == false ){	// parameter-in
						j++;
					}
					else {
						UniJDBCObject uvarchar = new UniJDBCVARCHAR(mStatement.getUniJDBCConnection());
						uvarchar.fromDatabase(rpcInPacket.readBytes(3 + i));
						paraMarker.setValue(uvarchar);
						j++;
						break;		// datum fetched, find next one
					}
				}
			}					
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#serverFetchOutputParameters:leave");
		}
		return 0;
	}




	/**
	 * 
	 * startTransaction -- start a transaction
	 */
	private int startTransaction() {
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#startTransaction:enter");
		}

		try {
			// The level sent is the requested one; the reply's argument 2 gives the level the
			// server applied.
			rpcOutPacket.write(0, logNum);
			rpcOutPacket.write(1, mConfig.procIsoLevel);
			rpcOutPacket.write(2, UniJDBCTokens.UVSRV_TXBEGIN);
			rpcOutPacket.write(3, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);
	
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);
	
			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			if( jciServerCode != 0 ) {
				addServerError(jciServerCode);
				return -1;
			}
			
			mConfig.actIsoLevel = rpcInPacket.readInteger(2);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE){
				mTrace.writeTrace("new iso-level:" + mConfig.actIsoLevel);
			}
			// Set only when the server accepts the begin.
			txStarted = true;
		}	catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);	
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#startTransaction:leave");
		}
		return 0;
	}


	/**
	 * 
	 * commitTransaction -- commit a transaction
	 */
	private int commitTransaction() {
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#commitTransaction:enter");
		}

		try {
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE){
				mTrace.writeTrace("commitTransaction iso-level:" + mConfig.procIsoLevel);
			}
			// Commit sends only the log number; the reply's argument 2 updates actIsoLevel.
			rpcOutPacket.write(0, logNum);
			rpcOutPacket.write(1, UniJDBCTokens.UVSRV_COMMIT);
			rpcOutPacket.write(2, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);
			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);

			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}
			if( jciServerCode != 0 ) {
				addServerError(jciServerCode);
				return -1;
			}
				
			mConfig.actIsoLevel = rpcInPacket.readInteger(2);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE){
				mTrace.writeTrace("commitTransaction new-iso-level:" + mConfig.actIsoLevel);
			}
		}	catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#commitTransaction:leave");
		}
		return 0;
	}
	
	/**
	 * 
	 * rollbackTransaction -- rollback a transaction
	 */
	private int rollbackTransaction() {
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#rollbackTransaction:enter");
		}

		try {
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE){
				mTrace.writeTrace("rollbackTransaction iso-level:" + mConfig.procIsoLevel);
			}
			// Rollback sends only the log number; the reply's argument 2 updates actIsoLevel.
			rpcOutPacket.write(0, logNum);
			rpcOutPacket.write(1, UniJDBCTokens.UVSRV_ROLLBACK);
			rpcOutPacket.write(2, 0);
	
			rpcConnection.call(rpcOutPacket, rpcInPacket);

			jciReturnCode = rpcInPacket.readInteger(0);
			jciServerCode = rpcInPacket.readInteger(1);

			if( jciReturnCode != 0 ) {
				addException(UniJDBCErrorTokens.SS_RPC_ERR);
				return -1;
			}

			if( jciServerCode != 0 ) {
				addServerError(jciServerCode);
				return -1;
			}

			mConfig.actIsoLevel = rpcInPacket.readInteger(2);
			if( mTrace.mLevel >= UniJDBCTrace.LEVEL_VARIABLE){
				mTrace.writeTrace("rollbackTransaction new-iso-level:" + mConfig.actIsoLevel);
			}
		} catch (UniRPCException e) {
			addException(UniJDBCErrorTokens.SS_RPC_ERR, e);
			return -1;
		}
		if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
			mTrace.writeTrace("UniJDBCProtocolU2Impl#rollbackTransaction:leave");
		}
		return 0;
	}

	/**
	 * Get column value of specified column as object according to 
	 * index by iterating through descVector containing column descriptor info
	 * of current result set. If the instance of the UniJDBCObject for specified
	 * column has been created and returned before, it will be retrieved from 
	 * the column cache directly instead of creating again.
	 * 
	 * @java.title           Get column value by index
	 * @java.keywords        column value,current row,value by index
	 * @param    columnIndex     index value of specified column
	 * @return                   column object
	 * @exception UniJDBCexception             exception vector if values are invalid.
	 */
	public synchronized UniJDBCObject getColumnValue(int columnIndex) throws SQLException {	

		// In scroll mode there must be a current row, since row 0 means the cursor is outside the
		// rows.
		if (_clientRS != null){
			if (_clientRS.getCurrentRow() == 0){
				throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SC_NO_CURRENT_ROW);
			}	
		}
        
        // Column numbers are 1-based; anything outside 1 to the column count throws with the given
        // number.
        int index = columnIndex- 1;    
		if( index >= 0 && index < mColumnCache.length){
			//cached value for given column index exists?
			if(mColumnCache[index] == null) {
				UniJDBCColumnDesc columnDescription = (UniJDBCColumnDesc)descVector.elementAt(index);

				// Copies the column's bytes at its recorded offset from the current buffer and
				// builds an object of the column's SQL type with its precision and scale.
				byte[] byteData = new byte[columnDescription.width];
				
				System.arraycopy(fetchData, columnDescription.offset, byteData, 0, columnDescription.width);
				
				UniJDBCObject newObject = mConnection.getObjectBuilder().createObject(columnDescription.sqlType);
				newObject.setPrecision(columnDescription.precision);
				newObject.setScale(columnDescription.scale);
				
				newObject.fromDatabase(byteData);

				//store the new UniJDBCObject in cache
				mColumnCache[index] = newObject; 
			}
			
			// retrieve the UniJDBCObject from cache
			return mColumnCache[index];
		}
		// column index 0 or larger than maximum columns, throw exception
		throw mMsgFactory.createException (UniJDBCErrorTokens.SS_INVALID_COL_INDEX, new Object[] {new Integer(columnIndex)});
	}

	/**
	 * Powers of 36 from 36^0 to 36^4, one per digit of a five-character state.
	 */
	private static final int[] BASE36_POWERS = new int[]{
		1,
		36,
		1296,
		46656,
		1679616,
	};


	/**
	 * Decode sql state from parameter "code" (base-36 digits).
	 * 
	 * @param code			Integer value of sql state.
	 * @return					Original string.
	 */
	private String decodeSqlState(int code) {
		// Writes five base-36 digits, most significant first, using '0' to '9' and 'A' to 'Z': 36
		// gives "00010" and 10 gives "0000A".
		int d = 0;
		char[] retstr = new char[5];

		int pos_ary = 4, 
			pos_string = 0;
		for (; pos_ary >= 0; pos_ary--, pos_string++) {
			d = code / BASE36_POWERS[pos_ary];
			code %= BASE36_POWERS[pos_ary];
			if (d < 10) {
				retstr[pos_string] = (char)(d + 0x30);
			} else {
				retstr[pos_string] = (char)(d - 10 + 0x41);
			}
		}
		if (d < 10) {
			retstr[4] = (char)(d + 0x30);
		} else {
			retstr[4] = (char)(d - 10 + 0x41);
		}

		return new String(retstr);
	}

	/**
	 * Builds the exception from the server's message text for this cursor and the state decoded
	 * from the code; the message lookup overwrites rpcInPacket.
	 */
	private void addServerError(int sCode) {
		addException(getServerErrorMessage(cursorRefNum, sCode), decodeSqlState(sCode), UniJDBCErrorTokens.SS_SERVER);
	}
	
	/**
	 * Same as addServerError but throws at once.
	 */
	private void addAndThrowServerError(int sCode) throws SQLException {
		addAndThrowException(getServerErrorMessage(cursorRefNum, sCode), decodeSqlState(sCode), UniJDBCErrorTokens.SS_SERVER);
	}	

 
	/**
	 * Constructs the cipher suites from the given string 
	 * using as delimiter the character '~'
	 * e.g.  cipherSuites = "SSL_ABCDEFG~SSL_XYZ" results in the array {"SSL_ABCDEFG","SSL_XYZ"}
	 * 
	 * @param cipherSuites the cipher suites in 1 string 
	 * @return array containing all cipher suites
	 */
	
	private static String[] sslConstructCipherSuites(String cipherSuites){
		
		// A null input returns null; otherwise the array always has one more entry than the string
		// has '~' characters.
		String[] result = null;
				
		if(cipherSuites!=null){
            
			int startPos    = 0;
			int delimiterPos= 0;
			int count       = 1;
			
			while ((startPos = cipherSuites.indexOf('~', startPos)) >= 0) {
				startPos++;
				count++;
			}
			
			if (count > 0) {
				
				result = new String[count];
				startPos = 0;
				
				// Empty pieces become empty strings: "A~~B" gives "A", "", "B", and "~A" gives "",
				// "A".
				for (int j = 0; j < count; j++) {
					delimiterPos = cipherSuites.indexOf('~', startPos);
					if (startPos < delimiterPos) {
						result[j] = cipherSuites.substring(startPos, delimiterPos);
						startPos  = delimiterPos + 1;
					} 
					else if (delimiterPos == -1) {
						result[j] = cipherSuites.substring(startPos);
					}
					else {
						result[j] = "";
						startPos  = delimiterPos + 1;
					}
				}
			}
		}
		 
		return result;
	}
 
	/**
	 * Get the 1-based index of the column with the given name (case-insensitive).
	 *                                                              
	 *  @param     columnName           name of specified column
	 *  @return    Column index value.   
	 */ 
	public synchronized int getColumnIndex(String columnName) 
		throws SQLException
	{
		// Names match case-insensitively and the first match wins, returned 1-based.
		int size = descVector.size();
		for (int i = 0; i < size; i ++) {
			UniJDBCColumnDesc descInfo = (UniJDBCColumnDesc)descVector.elementAt(i);
			if (descInfo.name.equalsIgnoreCase(columnName)) {
				return i + 1;
			}
		}
		throw mMsgFactory.createException(UniJDBCErrorTokens.SS_INVALID_COL_NAME, new Object[] {columnName});
	}

	/**
	 * reexecuteCursor -- For scrollable resultsets, reexecute prepared statement
	 *
 	 */
	public void reexecuteCursor()
		throws SQLException
	{
        if (!mConnection.lockSession()) {
             throw mMsgFactory.createException(UniJDBCErrorTokens.SS_CANNOT_LOCK_SESSION);
        }
        
        try {
	        initializeFetchControlParameters();
	
			// Cancel outstanding fetch and executed first. 
	        serverCancel();
        
            // A zero last code runs the same cursor again without re-preparing or rebinding.
            if ( _lastExecServerCode == 0 ) {
                // Last execute completed normally
                executeSql();
            } else {
    			// Scroll mode keeps the client-side row set and marker array, binds from the
    			// snapshot and skips the parameter check during the new prepare and execute.
    			_reexecuteMode = EXEC_SCROLL;
                // The first execution returned a non-zero code; prepare again
                prepare();
                doExecute();
                isExecuted = true;
    			_reexecuteMode = EXEC_NORMAL;
            }
        } finally {
			_reexecuteMode = EXEC_NORMAL;
            mConnection.unlockSession();
        }
	}
	
    public UniJDBCFetchBuffer fetchNextBuffer() throws SQLException
    {
        if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
            mTrace.writeTrace("UniJDBCProtocolU2Impl#fetchNextBuffer:enter");
        }
    
        // Hands the raw header and data to the caller without parsing columns; the buffer is
        // marked last when the more-data flag is zero.
        if( serverFetch() != 0 ) {
            throwException();
        }
    
        // store the buffer data in UniJDBCFetchBuffer for return
        int rows = getInt(svrFetchHeader, 0);
        UniJDBCFetchBuffer buffer = new UniJDBCFetchBuffer(rows, svrFetchHeader, svrFetchData);
    
        if (getInt(svrFetchHeader, 8 ) == 0) {
            buffer.setIsLast(true);	
        } else {
            buffer.setIsLast(false);
        }
        // nullify local refs
        svrFetchData = null;
        svrFetchHeader = null;
    
        if( mTrace.mLevel >= UniJDBCTrace.LEVEL_METHOD ){
            mTrace.writeTrace("UniJDBCProtocolU2Impl#fetchNextBuffer:leave");
        }
        return buffer;
    }

    
    /**
     * Navigate to the requested row in the client-side row set.
     */
    public boolean moveRow(int moveType, int row) throws SQLException
	{
    	// Only valid after a scrollable or updatable execution created the client-side row set.
    	if (_clientRS == null){
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SC_NOT_IN_SC_MODE);
		}
    	return _clientRS.moveRow(moveType, row);
	}
    
    /**
     * @return the current row of the client-side row set
     */
    public int getCurrentRow() throws SQLException {
		if (_clientRS == null){
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SC_NOT_IN_SC_MODE);
		}
		return _clientRS.getCurrentRow();
    }
    
    /**
     * Boolean test of the row position
     * @return result of the position test on the client-side row set
     */
    public boolean testRowPosition(int testType) throws SQLException  {
		if (_clientRS == null){
			throw mMsgFactory.createException(UniJDBCErrorTokens.SS_SC_NOT_IN_SC_MODE);
		}
    	return _clientRS.testRowPosition(testType);
    }
    
    /**
     * Set the row data on the UniJDBCProtocol.
     * @param fh - fetch header for data set
     * @param fd - fetch data
     * @param startingCol - row number within the fetch header
     * 
     */
    public void setRowData(byte[] fh, byte[] fd , int startingCol) {
    	
    	// Entries for the given row start after all earlier rows: row 2 of 3 columns starts at 16
    	// + 12*6 = 88.
    	int hoffset = 16;
    	int colCnt = descVector.size();
    	
    	hoffset = hoffset + 12*(startingCol * colCnt);
    	
    	// The buffers may belong to the client-side row set, and getColumnValue reads whichever
    	// buffer was set last.
    	fetchHeader = fh;
    	fetchData = fd;
    	for(int i=0;i < colCnt; i++) {
    		UniJDBCColumnDesc descInfo = (UniJDBCColumnDesc)descVector.elementAt(i);
    		descInfo.offset = getInt(fetchHeader, hoffset); hoffset += 4;
    		descInfo.width = getInt(fetchHeader, hoffset); hoffset += 4;
    		descInfo.valCount = getInt(fetchHeader, hoffset); hoffset += 4;
    	}
    	
    	// clear the column object cache, fetch header, fetch data, and col desc vector are now
    	// pointing to a different row of data, must recreate all objects
    	for (int i = 0; i < mColumnCache.length; i++) {
    		mColumnCache[i] = null;
    	}
    	
    }   

    private void initializeClientResultSet()
        throws SQLException
    {
        // Any earlier row set is closed first so each execution starts with a fresh one.
        if (_clientRS != null) {
            _clientRS.close();
            _clientRS = null;
        }
        _paraMarkerVectorCopy = null;
        
        int rsType = mStatement.getRSType();
    	if (rsType != ResultSet.TYPE_FORWARD_ONLY) {
    		_clientRS = new UniJDBCClientSideRowSet(mConfig.getProperties(), this, mStatement);
            if (paraMarkerVector != null) {
                // The snapshot duplicates each marker so scroll re-execution can bind the values
                // used now.
                _paraMarkerVectorCopy = new UniJDBCParaMarker[paraMarkerVector.length];
                for (int k=0; k<paraMarkerVector.length; k++) {
                    _paraMarkerVectorCopy[k] = paraMarkerVector[k].duplicate();
                }
            }
    	} else {
    		_clientRS = null;
    	}
    }
    
    /**************************************************************************
     *
     * Utility methods
     *
     **************************************************************************/

    private byte[] toServerByteArray(String s)
    {
        // Strings sent to the server use the connection's encoding.
        return mConnection.encodeString(s);
    }
    
    /**************************************************************************
     *
     * Fields
     *
     **************************************************************************/

    private UniJDBCClientSideRowSet _clientRS = null;

	/**
	 * Staging fields from the last serverFetch; nextRow and fetchNextBuffer take them and set them
	 * to null.
	 */
	private int svrFetchedRows;
	private byte[] svrFetchHeader;
	private byte[] svrFetchData;
	/**
	 * Data from the last info request, or null when the request failed or returned none.
	 */
	private byte[] svrGetInfoData;

	/**
	 * Rows reported by the server for the buffer now being read.
	 */
	int fetchedRows;
	int serverIsoLevel;
	byte[] fetchHeader;
	byte[] fetchData;
	/**
	 * Byte position of the next row's column entries in fetchHeader.
	 */
	int fetchColinfoStart;

	// rows left in the current fetch buffer
	int rowsOfData;
	/**
	 * Header bytes 4 to 7; -1 until the first buffer arrives.
	 */
	int dataSize;
	//  -1,  uninitialized
	boolean moreData = true;
	/**
	 * Header bytes 12 to 15; -1 until the first buffer arrives.
	 */
	int colEntries ;

    // Flags used when reexecuting prepared statement for scrollable cursor
	private static final int EXEC_NORMAL = 0;
	private static final int EXEC_PREPARE = 1;
	private static final int EXEC_SCROLL  = 2;
	private int _reexecuteMode = EXEC_NORMAL;
    
    // server code of the last execution; non-zero forces a new prepare on reexecution
    private int _lastExecServerCode = 0;
    
    /**
     * Marker copies taken when the row set was created; findParaMarker reads them in scroll mode.
     */
    private UniJDBCParaMarker[] _paraMarkerVectorCopy = null;
}
