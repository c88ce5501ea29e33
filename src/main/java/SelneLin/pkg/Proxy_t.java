package SelneLin.pkg;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Vector;

//--------------------------------------------------------------------------
// One way out for the downloads: the direct connection, or an HTTP proxy given as "host:port".
// It counts the downloads running through it for each source and is put in error after a few
// failures in a row.
//--------------------------------------------------------------------------
public class Proxy_t
{
    static final int MAX_FAIL = 5;
    // The proxy chosen by the last setup() of each thread, so downloads running at the same
    // moment through other proxies keep their own.
    private static ThreadLocal Current = new ThreadLocal();
    static
    {
        ProxySelector.setDefault(new ProxySelector()
        {
            public List select(URI uri)
            {
                Vector List = new Vector();
                Proxy P = (Proxy)Current.get();
                if ((P == null) || !uri.getScheme().startsWith("http"))
                {
                    P = Proxy.NO_PROXY;
                }
                List.add(P);
                return List;
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e)
            {
            }
        });
    }
    private String Host = null;
    private int Port = 0;
    private Proxy NetProxy = null;
    private int NbDownload[] = new int[GMMap_t.NB_FROM_TYPE];
    private int NbFail = 0;
    private boolean InError = false;
//--------------------------------------------------------------------------
    public Proxy_t()
    {
    } //Proxy_t
//--------------------------------------------------------------------------
    public Proxy_t(String Text)
    {
        // Without both a host and a port number it stays the direct connection.
        int p = Text.lastIndexOf(':');
        if (p <= 0)
        {
            return;
        }
        try
        {
            Port = Integer.parseInt(Text.substring(p+1).trim());
        }
        catch (NumberFormatException e)
        {
            return;
        }
        if ((Port <= 0) || (Port > 65535) || Text.substring(0, p).trim().equals(""))
        {
            Port = 0;
            return;
        }
        Host = Text.substring(0, p).trim();
        NetProxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(Host, Port));
    } //Proxy_t
//--------------------------------------------------------------------------
    public boolean isValide()
    {
        return Host != null;
    } //isValide
//--------------------------------------------------------------------------
    @Override
    public String toString()
    {
        if (isValide())
        {
            return Host+":"+Port;
        }
        return "Direct";
    } //toString
//--------------------------------------------------------------------------
    // The HTTP connections that this thread opens next go through this proxy (direct when not
    // valid).
    public void setup()
    {
        Current.set(NetProxy);
    } //setup
//--------------------------------------------------------------------------
    public synchronized void add(int Type)
    {
        int From = GMMap_t.getFromType(Type);
        if (From >= 0)
        {
            NbDownload[From]++;
        }
    } //add
//--------------------------------------------------------------------------
    public synchronized void dec(int Type)
    {
        int From = GMMap_t.getFromType(Type);
        if (From >= 0)
        {
            NbDownload[From]--;
        }
    } //dec
//--------------------------------------------------------------------------
    public synchronized int getNbDownload(int From)
    {
        return NbDownload[From];
    } //getNbDownload
//--------------------------------------------------------------------------
    // A failure adds to the failures in a row, a download that worked clears them.
    public synchronized void setFailed(boolean Failed)
    {
        if (!Failed)
        {
            NbFail = 0;
            return;
        }
        NbFail++;
        if ((NbFail >= MAX_FAIL) && !InError)
        {
            InError = true;
            System.out.println("Proxy "+toString()+" in error");
        }
    } //setFailed
//--------------------------------------------------------------------------
    public synchronized boolean isInError()
    {
        return InError;
    } //isInError
//--------------------------------------------------------------------------
    public synchronized void Reset()
    {
        NbFail = 0;
        InError = false;
    } //Reset
//--------------------------------------------------------------------------
} //class Proxy_t
//--------------------------------------------------------------------------
