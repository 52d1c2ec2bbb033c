/*
 * Keeps a pool of idle pooled connections from a connection-pool data source, hands out logical
 * connections and takes physical ones back. The constructors read and check the sizing and age
 * settings, link an event listener back to this manager and register a shutdown hook that flushes
 * the pool. They create a background service thread only when a minimum pool size or an age limit
 * is set. getConnection takes the most recently returned idle connection from the inner Pool, or
 * opens a new one, and recycleConnection puts connections back or closes them. The service thread
 * wakes every age-limit period to close aged idle connections, and an interrupt makes it refill
 * the pool to the minimum size. startPoolService must be called to prefill the pool and start that
 * thread.
 */
package com.ibm.u2.jdbcx;

import com.ibm.u2.jdbc.UniJDBCErrorTokens;
import com.ibm.u2.jdbc.UniJDBCMsgFactory;
import com.ibm.u2.jdbc.UniJDBCTrace;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.InitialContext;

public class UniJDBCConnectionPoolManager {
    private UniJDBCConnectionPoolDataSource cpds;
    private UniJDBCConnectionEventListener connectionListener;

    private UniJDBCTrace cpmTrace;
    private UniJDBCMsgFactory mMsgFactory;

    private String cpdsName;

    private Pool pool;
    private PoolServiceThread poolService;

    /**
     * Milliseconds; used as the pause between connections during a refill and as the wait base
     * when the connection limit is hit.
     */
    private long serviceInterval;
    /**
     * Read from the data source and multiplied by 1000 into milliseconds; -1 turns off ageing in
     * skimThePool.
     */
    private long ageLimit;
    private long minAgeLimit;
    private int initialPoolSize;
    /**
     * -1 means no limit; the validation skips its comparison with initialPoolSize in that case.
     */
    private int maxConnections;
    /**
     * -1 means the idle list has no cap; Pool.add checks only values above -1.
     */
    private int maxPoolSize;
    private int minPoolSize;
    private String DSuser;
    private String DSpassword;
    private boolean isDirectConnect;

    /**
     * Finds the data source through JNDI under cpdsName; a failed lookup or a failed cast is
     * reported as an SS_SYSINTRL SQLException.
     */
    public UniJDBCConnectionPoolManager(String cpdsName)
        throws SQLException {
        this.connectionListener = null;
        this.cpmTrace = null;
        // A default factory is needed so that a failed lookup can still build an exception before
        // the data source's own factory is known.
        this.mMsgFactory = new UniJDBCMsgFactory();
        this.cpdsName = null;
        this.pool = new Pool(this);
        this.poolService = null;
        this.serviceInterval = 100L;
        this.ageLimit = -1L;
        this.minAgeLimit = -1L;
        this.initialPoolSize = 0;
        this.maxConnections = -1;
        this.maxPoolSize = 50;
        this.minPoolSize = 0;

        this.isDirectConnect = false;

        this.cpdsName = cpdsName;
        Context ctx = null;
        this.cpds = null;
        try {
            ctx = new InitialContext();
            this.cpds = (UniJDBCConnectionPoolDataSource) ctx.lookup(this.cpdsName);
            this.cpmTrace = getCPMTrace();
            this.mMsgFactory = this.cpds.getMsgFactory();
        } catch (Exception e) {
            throw this.mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[] {e.toString()});
        }

        // Must run after cpds is set, because every setting is read from it; invalid settings end
        // construction here.
        getNcheckProperties();

        this.connectionListener = new UniJDBCConnectionEventListener();
        // Gives the listener a reference back to this manager; the same listener is passed to
        // every pooled connection this manager opens.
        this.connectionListener.setParent(this);

        // The direct flag also makes the service thread non-daemon and lets it exit once no
        // connections remain.
        this.isDirectConnect = this.cpds.checkIsDirect();
        if (this.isDirectConnect) {
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: cpdds MinAge " + this.cpds.getUniJDBCCPMMinAgeLimit());
            }
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: cpds age " + this.cpds.getUniJDBCCPMAgeLimit());
            }
        }
        // Register the shutdown hook reflectively; older runtimes lack addShutdownHook
        try {
            // Only a missing addShutdownHook is tolerated and traced; any other reflection failure
            // aborts construction.
            Class c1 = Class.forName("java.lang.Runtime");
            Class[] paramTypeArray = new Class[1];
            paramTypeArray[0] = Class.forName("java.lang.Thread");
            Method m = c1.getMethod("addShutdownHook", paramTypeArray);
            Object[] argObject = new Object[1];
            // The hook flushes the pool when the JVM shuts down.
            argObject[0] = new PoolShutdownThread(this);
            m.invoke(Runtime.getRuntime(), argObject);
        } catch (NoSuchMethodException ee) {
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: NO shutdownThread() registered");
            }
        }
        catch (Exception e) {
            throw this.mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[] {e.toString()});
        }

        // The thread is only created here; startPoolService starts it. With minPoolSize 0 and
        // ageLimit -1 no thread exists, and notifyPoolService is never called.
        if ((this.minPoolSize > 0) || (this.ageLimit > 0L)) {
            this.poolService = new PoolServiceThread(this, this.ageLimit);
        }
    }

    /**
     * Same setup as the JNDI constructor, but uses the given data source directly and leaves
     * cpdsName null.
     */
    public UniJDBCConnectionPoolManager(UniJDBCConnectionPoolDataSource p_cpds)
        throws SQLException {
        this.connectionListener = null;
        this.cpmTrace = null;
        this.mMsgFactory = new UniJDBCMsgFactory();
        this.cpdsName = null;
        this.pool = new Pool(this);
        this.poolService = null;
        this.serviceInterval = 100L;
        this.ageLimit = -1L;
        this.minAgeLimit = -1L;
        this.initialPoolSize = 0;
        this.maxConnections = -1;
        this.maxPoolSize = 50;
        this.minPoolSize = 0;

        this.isDirectConnect = false;

        this.cpds = null;
        try {
            this.cpds = p_cpds;
            this.cpmTrace = getCPMTrace();
            this.mMsgFactory = this.cpds.getMsgFactory();
        } catch (Exception e) {
            throw this.mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[] {e.toString()});
        }

        getNcheckProperties();

        this.connectionListener = new UniJDBCConnectionEventListener();
        this.connectionListener.setParent(this);

        this.isDirectConnect = this.cpds.checkIsDirect();
        if (this.isDirectConnect) {
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: cpdds MinAge " + this.cpds.getUniJDBCCPMMinAgeLimit());
            }
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: cpds age " + this.cpds.getUniJDBCCPMAgeLimit());
            }
        }
        // Register the shutdown hook reflectively; older runtimes lack addShutdownHook
        try {
            Class c1 = Class.forName("java.lang.Runtime");
            Class[] paramTypeArray = new Class[1];
            paramTypeArray[0] = Class.forName("java.lang.Thread");
            Method m = c1.getMethod("addShutdownHook", paramTypeArray);
            Object[] argObject = new Object[1];
            argObject[0] = new PoolShutdownThread(this);
            m.invoke(Runtime.getRuntime(), argObject);
        } catch (NoSuchMethodException ee) {
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: NO shutdownThread() registered");
            }
        }
        catch (Exception e) {
            throw this.mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[] {e.toString()});
        }

        if ((this.minPoolSize > 0) || (this.ageLimit > 0L)) {
            this.poolService = new PoolServiceThread(this, this.ageLimit);
        }
    }

    /**
     * Copies credentials and pool settings from the data source, scales the age limits and throws
     * SS_CPM_INVALID_PARAM on any bad combination.
     */
    private void getNcheckProperties()
        throws SQLException {
        this.DSuser = this.cpds.getUser();
        this.DSpassword = this.cpds.getPassword();
        this.maxConnections = this.cpds.getUniJDBCCPMMaxConnections();
        this.initialPoolSize = this.cpds.getUniJDBCCPMInitPoolSize();
        this.maxPoolSize = this.cpds.getUniJDBCCPMMaxPoolSize();
        this.minPoolSize = this.cpds.getUniJDBCCPMMinPoolSize();
        this.minAgeLimit = this.cpds.getUniJDBCCPMMinAgeLimit();
        this.ageLimit = this.cpds.getUniJDBCCPMAgeLimit();
        this.serviceInterval = this.cpds.getUniJDBCCPMServiceInterval();

        boolean isSsl = this.cpds.getSSL();
        int refreshMode = this.cpds.getUniJDBCCPMPCRefreshMode();

        // Only positive values are scaled, so the -1 sentinel stays -1; a setting of 30 becomes
        // 30000 ms.
        if (this.ageLimit > 0L) {
            this.ageLimit *= 1000L;
        }
        if (this.minAgeLimit > 0L) {
            this.minAgeLimit *= 1000L;
        }
        // Rejects negative sizes, ages below -1, a max pool size below the min size (for example
        // max 5 with min 10), a max connection count below the initial size, and SSL with refresh
        // mode 2 or 10. A -1 max skips its comparison.
        if ((this.maxConnections < -1) || (this.maxPoolSize < -1) || (this.minPoolSize < 0) || (this.initialPoolSize < 0) || (this.ageLimit < -1L) || (this.minAgeLimit < -1L) || (this.serviceInterval < 0L) || ((this.maxPoolSize != -1) && (this.maxPoolSize < this.minPoolSize)) || ((this.maxConnections != -1) && (this.maxConnections < this.initialPoolSize)) || ((this.maxConnections != -1) && (this.maxConnections < this.initialPoolSize)) || ((isSsl) && ((refreshMode == 2) || (refreshMode == 10)))) {
            throw this.mMsgFactory.createException(UniJDBCErrorTokens.SS_CPM_INVALID_PARAM);
        }
    }

    /**
     * Builds a tracer from the data source's trace file and level; any exception gives null, which
     * is why every trace call checks for null.
     */
    private UniJDBCTrace getCPMTrace() {
        try {
            String traceFile = this.cpds.getTraceFile();
            int traceLevel = this.cpds.getTraceLevel();
            UniJDBCTrace tracer = new UniJDBCTrace();
            tracer.setLevel(traceLevel);
            tracer.setTraceFile(traceFile);
            return tracer;
        } catch (Exception e) {
        }
        return null;
    }

    public Connection getConnection()
        throws SQLException {
        // The data source's default credentials must both be set before the pool is used at all.
        if ((this.DSuser == null) || (this.DSpassword == null)) {
            throw this.mMsgFactory.createException(UniJDBCErrorTokens.SS_MISSING_USERNAME_PASSWORD);
        }

        return getConnection(this.DSuser, this.DSpassword);
    }

    public Connection getConnection(String user, String passwd)
        throws SQLException {
        // The credentials are checked first, but idle connections are later taken from the shared
        // list without comparing users.
        this.cpds.checkUserAndPasswd(user, passwd);

        while (true) {
            // Stays true when the connection came from the idle list; set false when a new one is
            // opened, so only reused connections get the socket check.
            boolean isPooled = true;

            UniJDBCPooledConnection newPooledConn;
            // Loops until a connection is found. When the pool is empty it opens a new one. On
            // SS_EXCEED_MAX_CONN it waits and then tries the pool again: with serviceInterval 100
            // and a refresh count of 0 it waits 1000 ms. Otherwise it waits 100 ms.
            while ((newPooledConn = this.pool.remove()) == null) {
                try {
                    newPooledConn = (UniJDBCPooledConnection)this.cpds.getPooledConnection(user, passwd, this.connectionListener);
                    isPooled = false;
                } catch (SQLException e) {
                    if (e.getErrorCode() == UniJDBCErrorTokens.SS_EXCEED_MAX_CONN) {
                        try {
                            if (this.cpds.getRefreshConnectionCount() == 0) {
                                Thread.sleep(this.serviceInterval * 10L);
                            } else {
                                Thread.sleep(this.serviceInterval);
                            }
                        } catch (InterruptedException e1) {
                        }
                        newPooledConn = this.pool.remove();
                    }
                    // The error is rethrown only when nothing was obtained and the refresh count
                    // is zero; otherwise the loop tries again.
                    if ((newPooledConn == null) && (this.cpds.getRefreshConnectionCount() == 0)) {
                        throw e;
                    }
                }
                if (newPooledConn != null) {
                    break;
                }
            }

            // Taking a connection can drop the pool below its minimum, so the service is asked to
            // refill.
            if (this.poolService != null) {
                notifyPoolService();
            }

            // A pooled connection whose socket died is dropped and another one is tried
            if ((isPooled) && (!newPooledConn.IsSocketAlive())) {
                // Locked on the data source because the service thread reads the same count under
                // that lock before it decides to exit. The dead connection is no longer counted,
                // and the outer loop fetches another.
                synchronized (this.cpds) {
                    this.cpds.incConnectionCount(-1);
                }
            } else {
                // The caller gets the logical connection handle, not the pooled one.
                Connection newConn = newPooledConn.getConnection();
                if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                    this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: getConnection() exited");
                }
                return newConn;
            }
        }
    }

    /**
     * A positive destroy closes the connection outright. Otherwise Pool.add returning true (pool
     * full or shutting down) means it was not kept and is closed here. Close errors are ignored.
     */
    void recycleConnection(UniJDBCPooledConnection newPooledConn, int destroy) {
        if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
            this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: recycleConnection() called");
        }
        if ((destroy > 0) || (this.pool.add(newPooledConn))) {
            if (this.cpmTrace != null && this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: pool full, hardclose");
            }
            try {
                newPooledConn.close();
            }
            catch (SQLException e) {
            }

        }

        if (this.poolService != null)
            notifyPoolService();
    }

    /**
     * Prefills to initialPoolSize on the caller's thread without delay, then starts the service
     * thread. A second call would make Thread.start throw IllegalThreadStateException.
     */
    void startPoolService()
        throws SQLException {
        if (this.initialPoolSize > 0) {
            this.pool.fillThePool(this.initialPoolSize, 0L);
        }
        if (this.poolService != null)
            this.poolService.start();
    }

    /**
     * Acts only below minPoolSize: with a minimum of 5 and 3 idle, a live thread is interrupted so
     * that it fills the pool. An interrupt is skipped while a fill is already running.
     */
    private void notifyPoolService() {
        if (this.pool.roughCount() < this.minPoolSize) {
            if (this.poolService.isAlive()) {
                if (!this.pool.fillingInProgress)
                    this.poolService.interrupt();
            }
            else {
                // A thread that has exited (direct mode with no connections) is replaced under a
                // lock on this manager. The second isAlive check stops two callers from each
                // starting one.
                synchronized (this) {
                    if (!this.poolService.isAlive()) {
                        this.poolService = new PoolServiceThread(this, this.ageLimit);
                        this.poolService.start();

                        this.pool.fillingInProgress = false;
                    }
                    this.poolService.interrupt();
                }
            }
        }
    }

    /**
     * Size of the idle list, read without locking.
     */
    protected int getFreeCount() {
        return this.pool.roughCount();
    }

    protected UniJDBCConnectionPoolDataSource getCPDS() {
        return this.cpds;
    }

    /**
     * The idle list is used as a stack for callers: add appends at the tail and remove takes from
     * the tail. The head therefore holds the oldest connection, which skimThePool examines.
     */
    private class Pool {
        private UniJDBCConnectionPoolManager cpm;
        private LinkedList poolList;
        /**
         * Read by notifyPoolService so that it does not interrupt the service thread in the middle
         * of a fill.
         */
        private boolean fillingInProgress = false;
        /**
         * Set once by flushThePool; after that add refuses connections, remove throws and skimming
         * stops.
         */
        private boolean shutdownFlag = false;

        Pool(UniJDBCConnectionPoolManager cpm) {
            this.cpm = cpm;
            this.poolList = new LinkedList();
        }

        // Returns true when the connection was not taken and must be closed by the caller
        synchronized boolean add(UniJDBCPooledConnection headConn) {
            // With maxPoolSize 2 and two idle connections this returns true and the caller closes
            // the third.
            if (((UniJDBCConnectionPoolManager.this.maxPoolSize > -1) && (this.poolList.size() >= UniJDBCConnectionPoolManager.this.maxPoolSize)) || (this.shutdownFlag)) return true;
            // Timestamp used by skimThePool to compute how long the connection has been idle.
            headConn.setTimeInPool();
            this.poolList.addLast(headConn);
            return false;
        }

        /**
         * Returns null on an empty list, which tells getConnection to open a new connection;
         * throws once shutdown has begun.
         */
        synchronized UniJDBCPooledConnection remove()
            throws SQLException {
            UniJDBCPooledConnection headConn;
            if (this.shutdownFlag) {
                throw UniJDBCConnectionPoolManager.this.mMsgFactory.createException(UniJDBCErrorTokens.SS_SYSINTRL, new Object[] {"shutdown in progress"});
            }
            try
            {
                headConn = (UniJDBCPooledConnection)this.poolList.removeLast();
            } catch (NoSuchElementException e) {
                headConn = null;
            }
            return headConn;
        }

        /**
         * Not synchronized, so the value can be stale while other threads add or remove.
         */
        public int roughCount() {
            return this.poolList.size();
        }

        /**
         * Opens connections with the default credentials until the idle count reaches fillSize,
         * pausing delaymsec after each. If fillSize is not above the current count, nothing
         * happens.
         */
        private void fillThePool(int fillSize, long delaymsec) throws SQLException {
            UniJDBCPooledConnection headConn;
            this.fillingInProgress = true;

            while (roughCount() < fillSize)
                try {
                    headConn = (UniJDBCPooledConnection)UniJDBCConnectionPoolManager.this.cpds.getPooledConnection(UniJDBCConnectionPoolManager.this.DSuser, UniJDBCConnectionPoolManager.this.DSpassword, UniJDBCConnectionPoolManager.this.connectionListener);
                    // A true result means the pool is full or shutting down, so the new connection
                    // is closed and filling stops.
                    if (!add(headConn)) {
                        if (delaymsec > 0L) {
                            Thread.sleep(delaymsec);
                        }

                    }
                    else
                    {
                        if (UniJDBCConnectionPoolManager.this.cpmTrace != null && UniJDBCConnectionPoolManager.this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                            UniJDBCConnectionPoolManager.this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: fillThePool(), full, hardclose");
                        }
                        headConn.close();
                        break;
                    }
                }
                catch (InterruptedException e)
                {
                }
                catch (SQLException e) {
                    // A failure to open a connection ends the fill; the pool keeps what was
                    // already added.
                    break;
                } catch (Exception e) {
                    break;
                }
            this.fillingInProgress = false;
        }

        // Closes the oldest connections once they have outlived the age limit
        private void skimThePool(long nowtime) {
            // An age limit of -1 disables skimming entirely.
            if (UniJDBCConnectionPoolManager.this.ageLimit < 0L) {
                return;
            }
            // Ends when an examined connection is kept, the list empties or shutdown begins.
            for (int i = Integer.MAX_VALUE; (i-- > 0) && (!this.shutdownFlag); )
            {
                UniJDBCPooledConnection oldestConn = null;
                try {
                    synchronized (this) {
                        // The head is the connection idle the longest, since add appends at the
                        // tail.
                        oldestConn = (UniJDBCPooledConnection)this.poolList.removeFirst();
                    }
                } catch (NoSuchElementException e) {
                    return;
                }

                long timeInPool = nowtime - oldestConn.timeInPool;

                // Keeps the connection if it is younger than ageLimit. It is also kept if the rest
                // of the pool is below minPoolSize and it is within ageLimit plus minAgeLimit (or
                // minAgeLimit is unset). With limits 60000 and 30000, minPoolSize 2 and one other
                // idle connection, age 70000 is kept and age 95000 is closed.
                if (((timeInPool < UniJDBCConnectionPoolManager.this.ageLimit) || (((UniJDBCConnectionPoolManager.this.minAgeLimit == -1L) || (timeInPool < UniJDBCConnectionPoolManager.this.minAgeLimit + UniJDBCConnectionPoolManager.this.ageLimit)) && (this.poolList.size() < UniJDBCConnectionPoolManager.this.minPoolSize))) && (!this.shutdownFlag))
                {
                    synchronized (this) {
                        // Put back at the head so the oldest order is kept; every later connection
                        // is younger, so the scan stops.
                        this.poolList.addFirst(oldestConn);
                    }
                    break;
                }

                if (UniJDBCConnectionPoolManager.this.cpmTrace != null && UniJDBCConnectionPoolManager.this.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL) {
                    UniJDBCConnectionPoolManager.this.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: skimThePool(), conn expired, hardclose");
                }
                try {
                    oldestConn.close();
                }
                catch (SQLException e) {
                }
                // Yields between closes so other threads can use the pool during a long skim.
                Thread.yield();
            }
        }

        /**
         * Sets the shutdown flag before taking the lock, so add and remove see shutdown, then
         * closes every idle connection and ignores close errors.
         */
        protected void flushThePool() {
            UniJDBCPooledConnection oldestConn = null;
            this.shutdownFlag = true;
            synchronized (this) {
                while (true)
                    try {
                        oldestConn = (UniJDBCPooledConnection)this.poolList.removeFirst();
                        oldestConn.close();
                    }
                    catch (NoSuchElementException e)
                    {
                        break;
                    }
                    catch (Exception e)
                    {
                    }
            }
        }
    }

    /**
     * Background maintenance: each wake-up from its timed sleep skims aged connections, and each
     * interrupt refills to minPoolSize. manager and cpm refer to the same object.
     */
    private static class PoolServiceThread extends Thread
    {
        private UniJDBCConnectionPoolManager manager;

        private UniJDBCConnectionPoolManager cpm;
        private long sleepTime;

        PoolServiceThread(UniJDBCConnectionPoolManager cpm, long p_sleepTime)
        {
            this.manager = cpm;

            this.cpm = manager;
            // Without an age limit the sleep is Long.MAX_VALUE, so in practice only interrupts
            // wake the thread.
            if (p_sleepTime > 0L)
                this.sleepTime = p_sleepTime;
            else
                this.sleepTime = Long.MAX_VALUE;

            setName("CPMservice");
            // In direct mode the thread stays non-daemon; otherwise it is a daemon and does not
            // keep the JVM alive.
            if (cpm.isDirectConnect) return;
            setDaemon(true);
        }

        public void run()
        {
            boolean running = true;
            while (running)
            {
                try
                {
                    sleep(this.sleepTime);

                    this.manager.pool.skimThePool(System.currentTimeMillis());

                    // In direct mode the thread exits once the idle list is empty and the data
                    // source counts no open connections; notifyPoolService starts a new one later
                    // if needed.
                    if ((this.cpm.isDirectConnect) && (this.manager.pool.roughCount() == 0)) {
                        boolean shouldExit = false;
                        synchronized (this.manager.cpds) {
                            if (this.manager.cpds.getConnectionCount() == 0) {
                                shouldExit = true;
                            }
                        }

                        if (shouldExit)
                        {
                            if ((this.cpm.cpmTrace != null) && (this.manager.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)) {
                                this.cpm.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: PoolServiceThread exits");
                            }
                            running = false;
                        }
                    }

                }
                catch (InterruptedException ie)
                {
                    // An interrupt asks the service to top the pool up to its minimum size
                    try {
                        // Pauses serviceInterval between new connections; fill errors are dropped
                        // and the loop returns to sleeping.
                        this.manager.pool.fillThePool(this.manager.minPoolSize, this.manager.serviceInterval);
                    } catch (SQLException fillException) {
                    }
                    running = true;
                }
            }
        }
    }

    /**
     * Run by the runtime as a shutdown hook; flushes the manager's pool and traces the start and
     * end.
     */
    private static class PoolShutdownThread extends Thread {
        private UniJDBCConnectionPoolManager manager;
        private UniJDBCConnectionPoolManager cpm;

        PoolShutdownThread(UniJDBCConnectionPoolManager cpm) {
            this.manager = cpm;
            this.cpm = this.manager;
        }

        public void run() {
            if ((this.manager.cpmTrace != null) && (this.manager.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL)) {
                this.manager.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: Pool shutdown...");
            }
            this.cpm.pool.flushThePool();
            if ((this.manager.cpmTrace != null) && (this.manager.cpmTrace.mLevel >= UniJDBCTrace.LEVEL_GENERAL))
                this.manager.cpmTrace.writeTrace("UniJDBCConnectionPoolManager: Pool shutdown completed");
        }
    }
}
