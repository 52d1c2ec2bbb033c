/*
 * Exercises three ways of getting connections from the server the base class starts. These are
 * UniJDBCDataSource directly, UniJDBCConnectionPoolDataSource handing out PooledConnections, and a
 * UniJDBCDataSource whose data source name refers to a pool data source bound in JNDI. configure
 * sets host, port and account; credentials come from setters or from getConnection arguments.
 * getReference followed by NamingManager.getObjectInstance rebuilds a data source as a JNDI lookup
 * would. Refresh modes are told apart by whether a session-scoped temporary table survives closing
 * and reopening a pooled connection.
 */
package com.ibm.u2.jdbcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.naming.spi.NamingManager;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.Test;

import com.ibm.u2.jdbc.StandInTestBase;

/**
 * The three kinds of data source, the refresh modes of a pooled connection and the connection
 * limit, against the server stand-in.
 */
public class DataSourceTest extends StandInTestBase {

    /**
     * Generic so the caller keeps the concrete data source type; the port is the one the per-class
     * server listens on.
     */
    private static <T extends UniJDBCCoreDataSource> T configure(T ds) {
        ds.setServerHost("localhost");
        ds.setServerPort(server.getPort());
        ds.setAccount("DEMO");
        return ds;
    }

    /**
     * Runs VALUES 1 and returns its value, 1 on any working connection; closing the statement also
     * closes its result set.
     */
    private static int one(Connection conn) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            java.sql.ResultSet rs = stmt.executeQuery("VALUES 1");
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void dataSourceConnectsChecksCredentialsAndSurvivesTheJndiRoundTrip() throws Exception {
        UniJDBCDataSource ds = configure(new UniJDBCDataSource());
        // Nothing has supplied credentials yet, so the no-argument form fails.
        assertEquals(951033, failure(ds::getConnection).getErrorCode());
        try (Connection conn = ds.getConnection(USER, PASSWORD)) {
            assertEquals(1, one(conn));
        }
        // A wrong password is refused with its own code.
        assertEquals(951103, failure(() -> ds.getConnection(USER, "other")).getErrorCode());
        // The no-argument form now works, so the data source kept the credentials of the
        // successful call, and the failed call did not replace them.
        try (Connection conn = ds.getConnection()) {
            assertEquals(1, one(conn));
        }
        // The rebuilt copy also connects without arguments, so the reference carries the
        // credentials too.
        UniJDBCDataSource rebuilt = (UniJDBCDataSource) NamingManager.getObjectInstance(ds.getReference(), null, null, null);
        try (Connection conn = rebuilt.getConnection()) {
            assertEquals(1, one(conn));
        }
    }

    /**
     * A pooled connection of the given refresh mode whose listener counts the closes.
     */
    private static PooledConnection pooled(int refreshMode, CountDownLatch closes) throws SQLException {
        UniJDBCConnectionPoolDataSource cpds = configure(new UniJDBCConnectionPoolDataSource());
        cpds.setUser(USER);
        cpds.setPassword(PASSWORD);
        cpds.setUniJDBCCPMPCRefreshMode(refreshMode);
        PooledConnection pc = cpds.getPooledConnection();
        // Only the close event counts down the latch; error events are ignored.
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                closes.countDown();
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
            }
        });
        return pc;
    }

    /**
     * Closes a connection of the refresh mode with a session table in it; true when a later
     * getConnection still sees the table, i.e. it kept the server session.
     */
    private static boolean keepsTheSession(int refreshMode) throws Exception {
        // One count is enough: the test waits for the close event of conn before asking for
        // another connection, and await returns false, failing the test, after 10 seconds without
        // it.
        CountDownLatch closes = new CountDownLatch(1);
        PooledConnection pc = pooled(refreshMode, closes);
        Connection conn = pc.getConnection();
        // A local temporary table belongs to the server session that declared it, so reading it
        // through again works only if that session was kept.
        run(conn, "DECLARE LOCAL TEMPORARY TABLE SESSION_MARK (X INTEGER)");
        conn.close();
        assertTrue(closes.await(10, TimeUnit.SECONDS));
        Connection again = pc.getConnection();
        // The reopened connection must work in every mode; only the session is in question.
        assertEquals(1, one(again));
        boolean kept;
        // Any SQLException from the select counts as a lost session.
        try {
            run(again, "SELECT X FROM SESSION_MARK");
            kept = true;
        } catch (SQLException e) {
            kept = false;
        }
        pc.close();
        return kept;
    }

    @Test
    public void refreshMode1ReusesTheSession() throws Exception {
        // Of the four modes tested, only reuse keeps the session; modes 2, 3 and 11 lose it.
        assertTrue(keepsTheSession(UniJDBCConnectionPoolDataSource.REFRESH_MODE_REUSE));
    }

    @Test
    public void refreshMode2LogsOnAgainOnTheSameSocket() throws Exception {
        assertEquals(false, keepsTheSession(2));
    }

    @Test
    public void refreshMode3Reconnects() throws Exception {
        assertEquals(false, keepsTheSession(UniJDBCConnectionPoolDataSource.REFRESH_MODE_RECONNECT));
    }

    @Test
    public void refreshMode11ReconnectsInAThread() throws Exception {
        assertEquals(false, keepsTheSession(UniJDBCConnectionPoolDataSource.REFRESH_MODE_THREAD_RECONNECT));
    }

    @Test
    public void poolDataSourceSurvivesTheJndiRoundTripAndRefusesOneConnectionTooMany() throws Exception {
        UniJDBCConnectionPoolDataSource cpds = configure(new UniJDBCConnectionPoolDataSource());
        // At most one connection; the limit is set before getReference, so the rebuilt copy must
        // carry it.
        cpds.setUniJDBCCPMMaxConnections(1);
        UniJDBCConnectionPoolDataSource rebuilt = (UniJDBCConnectionPoolDataSource)
            NamingManager.getObjectInstance(cpds.getReference(), null, null, null);
        PooledConnection pc = rebuilt.getPooledConnection(USER, PASSWORD);
        assertEquals(1, one(pc.getConnection()));
        // While pc is open, a second pooled connection goes over the limit.
        assertEquals(951100, failure(() -> rebuilt.getPooledConnection(USER, PASSWORD)).getErrorCode());
        pc.close();
        // Once pc is closed the slot is free again, so a new pooled connection is granted and
        // closed at once.
        rebuilt.getPooledConnection(USER, PASSWORD).close();
    }

    @Test
    public void aDataSourceNamingNothingBoundRaises951101WithTheLookupFailure() throws Exception {
        // Nothing is bound under this name, so building the data source fails with 951101, and the
        // message carries the NameNotFoundException from the lookup.
        UniJDBCDataSource named = new UniJDBCDataSource();
        named.setDataSourceName("nothing-bound-here");
        try {
            NamingManager.getObjectInstance(named.getReference(), null, null, null);
            fail();
        } catch (SQLException e) {
            assertEquals(951101, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("NameNotFoundException"));
        }
    }

    @Test
    public void aPoolDataSourceBoundAsSerializedBytesStillRaises951033WithoutCredentials() throws Exception {
        // A pool data source with host, port and account but no user or password is serialized and
        // read back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(configure(new UniJDBCConnectionPoolDataSource()));
        }
        // The deserialized copy is bound in place of the original, so the lookup below meets an
        // object that went through serialization.
        new InitialContext().rebind("serialcpds", new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
        UniJDBCDataSource named = new UniJDBCDataSource();
        named.setDataSourceName("serialcpds");
        UniJDBCDataSource ds = (UniJDBCDataSource) NamingManager.getObjectInstance(named.getReference(), null, null, null);
        // The data source built from it still lacks credentials and raises the same code as a bare
        // data source.
        assertEquals(951033, failure(ds::getConnection).getErrorCode());
    }

    @Test
    public void dataSourceNamingAPoolDataSourceTakesItsConnectionsFromThePool() throws Exception {
        UniJDBCConnectionPoolDataSource cpds = configure(new UniJDBCConnectionPoolDataSource());
        cpds.setUser(USER);
        cpds.setPassword(PASSWORD);
        cpds.setUniJDBCCPMInitPoolSize(2);
        cpds.setUniJDBCCPMPCRefreshMode(UniJDBCConnectionPoolDataSource.REFRESH_MODE_REUSE);
        new InitialContext().rebind("poolcpds", cpds);

        UniJDBCDataSource named = new UniJDBCDataSource();
        named.setDataSourceName("poolcpds");
        UniJDBCDataSource ds = (UniJDBCDataSource) NamingManager.getObjectInstance(named.getReference(), null, null, null);
        // The lookup alone built the pool: both initial connections are free before any
        // getConnection.
        assertEquals(2, ds.getCPMFreeCount());
        Connection conn = ds.getConnection();
        // Handing out a connection takes it off the free count, and closing it below puts it back.
        assertEquals(1, ds.getCPMFreeCount());
        assertEquals(1, one(conn));
        conn.close();
        assertEquals(2, ds.getCPMFreeCount());
        // The pool hands back the very Connection object that was closed, not a new one.
        assertSame(conn, ds.getConnection());
    }
}
