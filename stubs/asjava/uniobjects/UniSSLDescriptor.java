// Stand-in for the RPC client library's TLS settings class, written from the driver's calls.
package asjava.uniobjects;

/**
 * Settings for a TLS connection: the cipher suites to enable (null for the defaults).
 */
public class UniSSLDescriptor
{
    private String[] enabledCipherSuites = null;

    public void setEnabledCipherSuites(String[] suites)
    {
        enabledCipherSuites = suites;
    }

    public String[] getEnabledCipherSuites()
    {
        return enabledCipherSuites;
    }
}
