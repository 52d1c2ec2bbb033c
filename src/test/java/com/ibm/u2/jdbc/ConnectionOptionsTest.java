/*
 * Covers connection options: TLS against generated key stores, connecting through a proxy that
 * checks a token, UNIDATA mode, and resolving a data source name from a properties file. The
 * @BeforeClass hook runs the JDK keytool in a temporary directory to build server.p12 with a
 * server key pair whose certificate is imported into trust.jks, and other.p12 whose certificate
 * alone goes into untrusted.jks. The TLS test depends on these files, so makeKeyStores must run
 * before it. Tests that need their own server or proxy start it on port 0 and close it when done.
 */
package com.ibm.u2.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.ServerStandIn;

/**
 * SSL, a proxy, UNIDATA mode and data source names against the server stand-in.
 */
public class ConnectionOptionsTest extends StandInTestBase {

    /**
     * One password serves every store and key; keyPair passes it both as -storepass and -keypass.
     */
    private static final String STORE_PASSWORD = "storepass";
    /**
     * Set by makeKeyStores; keytool runs with it as working directory, so the relative store and
     * certificate names resolve inside it.
     */
    private static File dir;

    private static void keytool(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        // Uses the keytool of the running JDK rather than whatever is on the path.
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, with stderr merged into stdout, so the process
        // cannot stall on a full pipe.
        p.getInputStream().readAllBytes();
        // A nonzero exit code fails the setup at once instead of leaving a missing store for later
        // tests.
        assertEquals(0, p.waitFor());
    }

    private static void keyPair(String alias, String store) throws Exception {
        // CN=localhost matches the host name used in the TLS test's URL.
        keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
            "-validity", "2", "-keystore", store, "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
    }

    @BeforeClass
    public static void makeKeyStores() throws Exception {
        dir = Files.createTempDirectory("stores").toFile();
        keyPair("server", "server.p12");
        keytool("-exportcert", "-alias", "server", "-keystore", "server.p12", "-storepass", STORE_PASSWORD,
            "-file", "server.cer");
        // -noprompt keeps keytool from waiting for a confirmation to trust the imported
        // certificate.
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", "server.cer", "-keystore", "trust.jks",
            "-storetype", "JKS", "-storepass", STORE_PASSWORD);
        // The other key pair is never given to a server, so a trust store holding only its
        // certificate cannot validate the server's.
        keyPair("other", "other.p12");
        keytool("-exportcert", "-alias", "other", "-keystore", "other.p12", "-storepass", STORE_PASSWORD,
            "-file", "other.cer");
        keytool("-importcert", "-noprompt", "-alias", "other", "-file", "other.cer", "-keystore", "untrusted.jks",
            "-storetype", "JKS", "-storepass", STORE_PASSWORD);
    }

    private static Properties credentials() {
        Properties props = new Properties();
        props.setProperty("user", USER);
        props.setProperty("password", PASSWORD);
        return props;
    }

    /**
     * The trust store chosen by the caller decides whether the handshake succeeds; everything else
     * is the same for both TLS attempts.
     */
    private static Properties ssl(String trustStore) {
        Properties props = credentials();
        props.setProperty("ssl", "true");
        props.setProperty("keystore", new File(dir, "server.p12").getPath());
        props.setProperty("keystorePwd", STORE_PASSWORD);
        props.setProperty("truststore", new File(dir, trustStore).getPath());
        return props;
    }

    /**
     * Runs VALUES 1 to prove the connection can execute a statement, returning 1 when it can.
     */
    private static int one(Connection conn) throws SQLException {
        ResultSet rs = conn.createStatement().executeQuery("VALUES 1");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void connectsOverTls() throws Exception {
        // Port 0 lets the OS pick a free port; getPort gives the one actually bound.
        try (ServerStandIn tls = new ServerStandIn(0, USER, PASSWORD)
                .withTls(new File(dir, "server.p12").getPath(), STORE_PASSWORD).start()) {
            String url = "jdbc:ibm-u2://localhost:" + tls.getPort() + "/DEMO";
            Properties props = ssl("trust.jks");
            // Several cipher suites go in one property value, separated by ~.
            props.setProperty("cipherSuites", "TLS_AES_128_GCM_SHA256~TLS_AES_256_GCM_SHA384");
            try (Connection conn = DriverManager.getConnection(url, props)) {
                assertEquals(1, one(conn));
            }
            // With a trust store that does not hold the server's certificate, the connection is
            // refused with 930021.
            assertEquals(930021, failure(() -> DriverManager.getConnection(url, ssl("untrusted.jks"))).getErrorCode());
        }
    }

    @Test
    public void connectsThroughAProxy() throws Exception {
        // The proxy is started with the token let-me-in, which the driver must present through the
        // proxytoken property.
        try (ServerStandIn proxy = ServerStandIn.proxy(0, "let-me-in").start()) {
            Properties props = credentials();
            props.setProperty("proxyhost", "localhost");
            props.setProperty("proxyport", Integer.toString(proxy.getPort()));
            props.setProperty("proxytoken", "let-me-in");
            try (Connection conn = DriverManager.getConnection(url(""), props)) {
                assertEquals(1, one(conn));
            }
            // Only the token changes, so the 930021 failure can come from nothing but the wrong
            // token.
            props.setProperty("proxytoken", "wrong");
            assertEquals(930021, failure(() -> DriverManager.getConnection(url(""), props)).getErrorCode());
        }
    }

    @Test
    public void unidataConnectionWritesAndReadsBackItsValues() throws SQLException {
        // The dbmstype query parameter selects UNIDATA mode, which the metadata then reports as
        // the product name.
        try (Connection conn = DriverManager.getConnection(url("?dbmstype=UNIDATA"), USER, PASSWORD)) {
            assertEquals("UNIDATA", conn.getMetaData().getDatabaseProductName());
            run(conn, "CREATE TABLE UD1 (I INTEGER, M DECIMAL(8,2), DAY DATE, CLOCK TIME, S VARCHAR(10))");
            PreparedStatement ps = conn.prepareStatement("INSERT INTO UD1 VALUES (?, ?, ?, ?, ?)");
            ps.setInt(1, 7);
            ps.setBigDecimal(2, new BigDecimal("12.50"));
            ps.setDate(3, Date.valueOf("2001-02-03"));
            ps.setTime(4, Time.valueOf("04:05:06"));
            ps.setString(5, "seven");
            assertEquals(1, ps.executeUpdate());
            ps.close();
            ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM UD1");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            // In UNIDATA mode getObject on the INTEGER column gives a Double 7.0, not an Integer.
            assertEquals(Double.valueOf(7), rs.getObject(1));
            // compareTo ignores scale, so the stored 12.50 equals 12.5.
            assertEquals(0, new BigDecimal("12.5").compareTo(rs.getBigDecimal(2)));
            assertEquals(Date.valueOf("2001-02-03"), rs.getDate(3));
            assertEquals(Time.valueOf("04:05:06"), rs.getTime(4));
            assertEquals("seven", rs.getString(5));
            run(conn, "DROP TABLE UD1");
        }
    }

    @Test
    public void aDataSourceNameIsLookedUpInTheConfigFile() throws Exception {
        File config = new File(dir, "sources.properties");
        // Keys are prefixed with the data source name STANDIN and give host, the shared server's
        // port, service and dbmstype.
        Files.write(config.toPath(), ("STANDIN.host=localhost\nSTANDIN.port=" + server.getPort()
            + "\nSTANDIN.service=uvserver\nSTANDIN.dbmstype=UNIVERSE\n").getBytes());
        Properties props = credentials();
        // The config file is passed as a file URI in the configurl property.
        props.setProperty("configurl", config.toURI().toString());
        try (Connection conn = DriverManager.getConnection("jdbc:ibm-u2:STANDIN/DEMO", props)) {
            assertEquals(1, one(conn));
        }
        // A name absent from the file fails with 951036, and so does a known name when configurl
        // is not supplied.
        assertEquals(951036, failure(() -> DriverManager.getConnection("jdbc:ibm-u2:ELSEWHERE/DEMO", props)).getErrorCode());
        assertEquals(951036, failure(() -> DriverManager.getConnection("jdbc:ibm-u2:STANDIN/DEMO", USER, PASSWORD)).getErrorCode());
    }
}
