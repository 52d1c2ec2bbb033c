// Stand-in for the database server the driver talks to (it cannot be had here): it answers the
// calls of ../shared/PROTOCOL.md over the stubs' wire format (asjava.unirpc.UniRPCPacket) and hands
// the SQL work to an in-memory HSQLDB engine that all its sessions share. Run with --proxy it is
// instead a stand-in for the connection proxy: it checks the token and relays to the target.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Listens on a port, one session (thread) per client connection, until closed.
 */
public class ServerStandIn implements AutoCloseable
{
    public static final int DEFAULT_PORT = 31438;

    private static final AtomicInteger ENGINES = new AtomicInteger();

    private final ServerSocket listener;
    private final String user;
    private final String password;
    private final String engineUrl;
    private final Connection engineKeeper;
    private SSLContext tls = null;
    private String proxyToken = null;
    private final AtomicInteger sessionNumbers = new AtomicInteger();
    private volatile boolean closed = false;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    /**
     * A server on port (0 takes a free one) that accepts the one user with this password.
     */
    public ServerStandIn(int port, String user, String password) throws IOException, SQLException
    {
        this.user = user;
        this.password = password;
        this.engineUrl = "jdbc:hsqldb:mem:standin" + ENGINES.incrementAndGet();
        this.engineKeeper = DriverManager.getConnection(engineUrl, "SA", "");
        try (Statement s = engineKeeper.createStatement())
        {
            // The SQL work, the catalog views and the transactions all run in HSQLDB, in one
            // in-memory database per instance that every session shares and that close() shuts
            // down. A real server runs its own SQL engine over data it keeps across restarts, so
            // the accepted SQL, the error states and the locking behaviour can differ from this
            // stub's.
            s.execute("SET DATABASE TRANSACTION CONTROL MVCC");
            // the server's catalog, as the driver's UniJDBCDatabaseMetaData queries it
            s.execute("CREATE VIEW UV_TABLES AS SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS,"
                + " TYPE_CAT, TYPE_SCHEM, TYPE_NAME, SELF_REFERENCING_COL_NAME, REF_GENERATION"
                + " FROM INFORMATION_SCHEMA.SYSTEM_TABLES");
            s.execute("CREATE VIEW UV_COLUMNS AS SELECT TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE,"
                + " TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS, NUM_PREC_RADIX, NULLABLE, REMARKS,"
                + " COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE"
                + " FROM INFORMATION_SCHEMA.SYSTEM_COLUMNS");
        }
        // Listens on the loopback address only, so only clients on this host can connect, unlike a
        // network database server.
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Serves TLS from now on, with the key of this key store.
     */
    public ServerStandIn withTls(String keyStore, String keyStorePassword) throws IOException
    {
        try (InputStream in = new FileInputStream(keyStore))
        {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(in, keyStorePassword.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, keyStorePassword.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new IOException(e);
        }
        return this;
    }

    /**
     * A proxy on port that relays clients presenting this token.
     */
    public static ServerStandIn proxy(int port, String token) throws IOException
    {
        return new ServerStandIn(port, token);
    }

    private ServerStandIn(int port, String token) throws IOException
    {
        this.user = null;
        this.password = null;
        this.engineUrl = null;
        this.engineKeeper = null;
        this.proxyToken = token;
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort()
    {
        return listener.getLocalPort();
    }

    /**
     * A new connection to the engine that the sessions share.
     */
    Connection engineConnection() throws SQLException
    {
        return DriverManager.getConnection(engineUrl, "SA", "");
    }

    boolean acceptsLogon(String name, String pwd)
    {
        // Accepts just the one user and password given to the constructor, in place of a real
        // server's checks against the accounts it holds.
        return user.equals(name) && password.equals(pwd);
    }

    int nextSessionNumber()
    {
        return sessionNumbers.incrementAndGet();
    }

    public ServerStandIn start()
    {
        Thread t = new Thread(this::acceptLoop, "standin-listener");
        t.setDaemon(true);
        t.start();
        return this;
    }

    private void acceptLoop()
    {
        while (!closed)
        {
            try
            {
                Socket client = listener.accept();
                Thread t = new Thread(() -> serve(client), "standin-session");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                if (closed)
                {
                    return;
                }
            }
        }
    }

    private void serve(Socket client)
    {
        clients.add(client);
        try (Socket s = client)
        {
            s.setTcpNoDelay(true);
            if (proxyToken != null)
            {
                relay(s);
                return;
            }
            Socket channel = s;
            if (tls != null)
            {
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                channel = ssl;
            }
            DataInputStream in = new DataInputStream(new BufferedInputStream(channel.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(channel.getOutputStream()));
            String service = in.readUTF();
            boolean unidata = "udserver".equals(service);
            if (!unidata && !"uvserver".equals(service))
            {
                out.writeInt(1);
                out.flush();
                return;
            }
            out.writeInt(0);
            out.flush();
            new StandInSession(this, unidata).run(in, out);
        }
        catch (IOException e)
        {
            // the client went away
        }
        finally
        {
            clients.remove(client);
        }
    }

    /**
     * The proxy's side: target host, port and token, then bytes both ways.
     */
    private void relay(Socket client) throws IOException
    {
        DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        String host = in.readUTF();
        int port = in.readInt();
        String token = in.readUTF();
        if (!proxyToken.equals(token))
        {
            out.writeInt(1);
            out.flush();
            return;
        }
        try (Socket target = new Socket(host, port))
        {
            out.writeInt(0);
            out.flush();
            Thread back = new Thread(() -> pump(target, client), "standin-relay");
            back.setDaemon(true);
            back.start();
            pump(client, target);
        }
    }

    private static void pump(Socket from, Socket to)
    {
        byte[] buffer = new byte[8192];
        try
        {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        }
        catch (IOException e)
        {
            // one side closed
        }
    }

    public void close()
    {
        closed = true;
        try
        {
            listener.close();
            for (Socket client : clients)
            {
                client.close(); // a stopped server drops its sessions
            }
        }
        catch (IOException e)
        {
            // already closed
        }
        try
        {
            if (engineKeeper != null)
            {
                try (Statement s = engineKeeper.createStatement())
                {
                    s.execute("SHUTDOWN");
                }
                engineKeeper.close();
            }
        }
        catch (SQLException e)
        {
            // the engine is gone already
        }
    }

    /**
     * ServerStandIn [port [user [password [keystore keystorePassword]]]], or
     * ServerStandIn --proxy [port [token]]. Runs until stopped.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length > 0 && args[0].equals("--proxy"))
        {
            int port = (args.length > 1) ? Integer.parseInt(args[1]) : 31448;
            String token = (args.length > 2) ? args[2] : "";
            ServerStandIn proxy = proxy(port, token).start();
            System.out.println("proxy stand-in relaying on port " + proxy.getPort());
        }
        else
        {
            int port = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
            String user = (args.length > 1) ? args[1] : "user";
            String password = (args.length > 2) ? args[2] : "password";
            ServerStandIn server = new ServerStandIn(port, user, password);
            if (args.length > 4)
            {
                server.withTls(args[3], args[4]);
            }
            server.start();
            System.out.println("server stand-in listening on port " + server.getPort() + " for user " + user);
        }
        Thread.currentThread().join();
    }
}
