// Stand-in for the RPC client library's connection class, written from the driver's calls: a
// plain TCP (or TLS) client of the wire format described in UniRPCPacket.
package asjava.unirpc;

import asjava.uniobjects.UniSSLDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * One connection to a server service, made directly or through a proxy.
 */
public class UniRPCConnection
{
    private boolean secure;
    private String host;
    private int port;
    private String proxyHost;
    private int proxyPort;
    private String proxyToken;
    private String service;
    private int timeoutSeconds = 0;
    private int transportType = 1;

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public UniRPCConnection()
    {
        this(0);
    }

    /**
     * @param secure 1 for a TLS connection
     */
    public UniRPCConnection(int secure)
    {
        this.secure = (secure == 1);
    }

    public void setHost(String host) { this.host = host; }

    public void setPort(int port) { this.port = port; }

    public void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }

    public void setProxyPort(int proxyPort) { this.proxyPort = proxyPort; }

    public void setProxyToken(String proxyToken) { this.proxyToken = proxyToken; }

    public void setService(String service) { this.service = service; }

    /**
     * 0 waits without a limit.
     */
    public void setTimeoutSeconds(int seconds) { this.timeoutSeconds = seconds; }

    /**
     * 1 is TCP/IP, the only transport there is.
     */
    public void setTransportType(int type) { this.transportType = type; }

    /**
     * Connects over TLS with the default cipher suites when the connection was made secure.
     */
    public void connect() throws UniRPCConnectionException
    {
        open(secure ? new UniSSLDescriptor() : null);
    }

    /**
     * Connects over TLS, with the key store, trust store and key store password of the
     * javax.net.ssl system properties, and the descriptor's cipher suites when it names any.
     */
    public void sconnect(UniSSLDescriptor descriptor) throws UniRPCConnectionException
    {
        open((descriptor == null) ? new UniSSLDescriptor() : descriptor);
    }

    private void open(UniSSLDescriptor tls) throws UniRPCConnectionException
    {
        close();
        Socket s = new Socket();
        try
        {
            boolean viaProxy = (proxyHost != null);
            s.connect(new InetSocketAddress(viaProxy ? proxyHost : host, viaProxy ? proxyPort : port), timeoutSeconds * 1000);
            s.setSoTimeout(timeoutSeconds * 1000);
            s.setTcpNoDelay(true);
            if (viaProxy)
            {
                DataOutputStream o = new DataOutputStream(s.getOutputStream());
                o.writeUTF(host);
                o.writeInt(port);
                o.writeUTF((proxyToken == null) ? "" : proxyToken);
                o.flush();
                if (new DataInputStream(s.getInputStream()).readInt() != 0)
                {
                    throw new UniRPCConnectionException("the proxy refused the connection to " + host + ":" + port);
                }
            }
            if (tls != null)
            {
                SSLSocket ssl = (SSLSocket) sslContext().getSocketFactory().createSocket(s, host, port, true);
                if (tls.getEnabledCipherSuites() != null)
                {
                    ssl.setEnabledCipherSuites(tls.getEnabledCipherSuites());
                }
                ssl.startHandshake();
                s = ssl;
            }
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out.writeUTF(service);
            out.flush();
            if (in.readInt() != 0)
            {
                throw new UniRPCConnectionException("the server does not serve " + service);
            }
            socket = s;
        }
        catch (UniRPCConnectionException e)
        {
            closeQuietly(s);
            throw e;
        }
        catch (IOException | GeneralSecurityException | IllegalArgumentException e)
        {
            closeQuietly(s);
            throw new UniRPCConnectionException("cannot connect to " + host + ":" + port + ": " + e, e);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException
    {
        KeyManagerFactory kmf = null;
        String keyStore = System.getProperty("javax.net.ssl.keyStore");
        if (keyStore != null && keyStore.length() > 0)
        {
            String pwd = System.getProperty("javax.net.ssl.keyStorePassword");
            char[] password = (pwd == null) ? null : pwd.toCharArray();
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(loadStore(keyStore, password), password);
        }
        TrustManagerFactory tmf = null;
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (trustStore != null && trustStore.length() > 0)
        {
            String pwd = System.getProperty("javax.net.ssl.trustStorePassword");
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(loadStore(trustStore, (pwd == null) ? null : pwd.toCharArray()));
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init((kmf == null) ? null : kmf.getKeyManagers(), (tmf == null) ? null : tmf.getTrustManagers(), null);
        return context;
    }

    private static KeyStore loadStore(String file, char[] password) throws IOException, GeneralSecurityException
    {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream stream = new FileInputStream(file))
        {
            store.load(stream, password);
        }
        return store;
    }

    /**
     * Sends the request and reads the reply into reply; the request is cleared either way.
     */
    public synchronized void call(UniRPCPacket request, UniRPCPacket reply) throws UniRPCException
    {
        try
        {
            if (socket == null)
            {
                throw new UniRPCException("not connected");
            }
            request.writeTo(out);
            reply.readFrom(in);
        }
        catch (IOException e)
        {
            close();
            throw new UniRPCException("call failed: " + e, e);
        }
        finally
        {
            request.clear();
        }
    }

    /**
     * True when the server still answers a ping on this connection.
     */
    public boolean isServerAlive()
    {
        if (socket == null || socket.isClosed())
        {
            return false;
        }
        try
        {
            call(new UniRPCPacket(this), new UniRPCPacket(this));
            return true;
        }
        catch (UniRPCException e)
        {
            return false;
        }
    }

    public synchronized void close()
    {
        closeQuietly(socket);
        socket = null;
        in = null;
        out = null;
    }

    private static void closeQuietly(Socket s)
    {
        try
        {
            if (s != null)
            {
                s.close();
            }
        }
        catch (IOException e)
        {
            // nothing left to do with a socket that does not close
        }
    }
}
