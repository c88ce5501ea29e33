package SelneLin.pkg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

//--------------------------------------------------------------------------
// Downloads the missing tiles into the cache: a queue of GMSingleImageDownloader_t that its own
// thread starts on the direct connection or a proxy with room, retries, and subsamples from the
// tile one zoom out when the server has none at its zoom.
//--------------------------------------------------------------------------
public class GMImageDownloader_t implements Runnable
{
    static final int MAX_RETRY = 2;
    static final int POLL_DELAY = 50;
    private DisplayPanel_t DisplayPanel = null;
    private JLabel Label = null;
    private Config_t Config = null;
    private GMImageLoader_t ImageLoader = null;
    private Thread thread = null;
    // The direct connection first, then one per entry of the proxy list.
    Vector Proxies = new Vector();
    private Vector Queue = new Vector();
    private Vector Running = new Vector();
    private Vector SubSamples = new Vector();
    private Vector Failed = new Vector();
    private Hashtable Retries = new Hashtable();
    private long Downloaded = 0;
//--------------------------------------------------------------------------
    public GMImageDownloader_t()
    {
        Proxies.add(new Proxy_t());
    } //GMImageDownloader_t
//--------------------------------------------------------------------------
    public void Init(DisplayPanel_t DisplayPanel, JLabel Label, Config_t Config)
    {
        this.DisplayPanel = DisplayPanel;
        this.Label = Label;
        this.Config = Config;
        if (thread == null)
        {
            thread = new Thread(this, "GMImageDownloader");
            thread.setDaemon(true);
            thread.start();
        }
    } //Init
//--------------------------------------------------------------------------
    void setImageLoader(GMImageLoader_t ImageLoader)
    {
        this.ImageLoader = ImageLoader;
    } //setImageLoader
//--------------------------------------------------------------------------
    // The proxies of the list replace the former ones; one already there keeps its counts.
    public synchronized void addProxyList(Vector ProxyList)
    {
        Vector List = new Vector();
        List.add(Proxies.get(0));
        for (int i=0; i!=ProxyList.size(); i++)
        {
            Proxy_t P = new Proxy_t((String)ProxyList.get(i));
            if (!P.isValide())
            {
                System.out.println("Invalid proxy:"+ProxyList.get(i));
                continue;
            }
            for (int j=0; j!=Proxies.size(); j++)
            {
                if (Proxies.get(j).toString().equals(P.toString()))
                {
                    P = (Proxy_t)Proxies.get(j);
                }
            }
            for (int j=0; j!=List.size(); j++)
            {
                if (List.get(j).toString().equals(P.toString()))
                {
                    P = null;
                    break;
                }
            }
            if (P != null)
            {
                List.add(P);
            }
        }
        Proxies = List;
        initProxy();
    } //addProxyList
//--------------------------------------------------------------------------
    // Clears the proxies' errors and the failed tiles, so they are asked again.
    public synchronized void initProxy()
    {
        for (int i=0; i!=Proxies.size(); i++)
        {
            ((Proxy_t)Proxies.get(i)).Reset();
        }
        Failed.clear();
        UpdateLabel();
    } //initProxy
//--------------------------------------------------------------------------
    private static boolean Contains(Vector List, GMMap_t Map)
    {
        for (int i=0; i!=List.size(); i++)
        {
            if (((GMSingleImageDownloader_t)List.get(i)).getGMMap().equals(Map))
            {
                return true;
            }
        }
        return false;
    } //Contains
//--------------------------------------------------------------------------
    // Queues the tile once, unless it has no URL or has failed.
    public synchronized void add(GMMap_t Map)
    {
        if ((Config == null) || (Map.getURLName() == null))
        {
            return;
        }
        if (isPending(Map) || Contains(Failed, Map))
        {
            return;
        }
        Queue.add(new GMSingleImageDownloader_t(Config.getCachePath(), Map, Config.getThreadDelay()));
        UpdateLabel();
    } //add
//--------------------------------------------------------------------------
    // Queued, downloading or waiting for its subsampling.
    public synchronized boolean isPending(GMMap_t Map)
    {
        return Contains(Queue, Map) || Contains(Running, Map) || Contains(SubSamples, Map);
    } //isPending
//--------------------------------------------------------------------------
    public synchronized int getNbPending()
    {
        return Queue.size()+Running.size()+SubSamples.size();
    } //getNbPending
//--------------------------------------------------------------------------
    public void run()
    {
        while (true)
        {
            Poll();
            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    } //run
//--------------------------------------------------------------------------
    // The proxy not in error with the fewest downloads of the tile's source, under the limit;
    // a retry waits for another one than the last while there is one not in error.
    private Proxy_t getFreeProxy(GMSingleImageDownloader_t D)
    {
        int From = D.getFromType();
        int NbOk = 0;
        for (int i=0; i!=Proxies.size(); i++)
        {
            if (!((Proxy_t)Proxies.get(i)).isInError())
            {
                NbOk++;
            }
        }
        Proxy_t Best = null;
        int BestNb = 0;
        for (int i=0; i!=Proxies.size(); i++)
        {
            Proxy_t P = (Proxy_t)Proxies.get(i);
            int Nb = P.getNbDownload(From);
            if (P.isInError() || (Nb >= Config.getNbDownloadPerFromType(From)) || ((P == D.getProxy()) && (NbOk > 1)))
            {
                continue;
            }
            if ((Best == null) || (Nb < BestNb))
            {
                Best = P;
                BestNb = Nb;
            }
        }
        return Best;
    } //getFreeProxy
//--------------------------------------------------------------------------
    private boolean isAllInError()
    {
        for (int i=0; i!=Proxies.size(); i++)
        {
            if (!((Proxy_t)Proxies.get(i)).isInError())
            {
                return false;
            }
        }
        return true;
    } //isAllInError
//--------------------------------------------------------------------------
    void Poll()
    {
        boolean Repaint = false;
        Vector Waiting;
        synchronized (this)
        {
            if (Config == null)
            {
                return;
            }
            // Start the queued ones first, so a retry queued below waits for the next poll, when
            // its former thread is over.
            for (int i=0; i<Queue.size(); )
            {
                GMSingleImageDownloader_t D = (GMSingleImageDownloader_t)Queue.get(i);
                Proxy_t P = getFreeProxy(D);
                if (P == null)
                {
                    if (isAllInError())
                    {
                        Queue.remove(i);
                        Retries.remove(D);
                        Failed.add(D);
                    }
                    else
                    {
                        i++;
                    }
                    continue;
                }
                Queue.remove(i);
                D.setProxy(P);
                D.start();
                Running.add(D);
            }
            for (int i=0; i<Running.size(); )
            {
                GMSingleImageDownloader_t D = (GMSingleImageDownloader_t)Running.get(i);
                if (D.isProcessing())
                {
                    i++;
                    continue;
                }
                Running.remove(i);
                Downloaded += D.getDownloaded();
                if (!D.isFailed())
                {
                    D.getProxy().setFailed(false);
                    Retries.remove(D);
                    Repaint = true;
                }
                else if (D.isIsSubSampleNeeded())
                {
                    // The server answered that it has no tile at this zoom.
                    D.getProxy().setFailed(false);
                    Retries.remove(D);
                    if (Config.isSubSamplingAllowed() && (D.getGMMap().getZoom() > 2))
                    {
                        SubSamples.add(D);
                    }
                    else
                    {
                        Failed.add(D);
                    }
                }
                else
                {
                    D.getProxy().setFailed(true);
                    int Nb = Retries.containsKey(D) ? ((Integer)Retries.get(D)).intValue() : 0;
                    if (Nb < MAX_RETRY)
                    {
                        Retries.put(D, Integer.valueOf(Nb+1));
                        D.Retry();
                        Queue.add(D);
                    }
                    else
                    {
                        Retries.remove(D);
                        Failed.add(D);
                    }
                }
            }
            Waiting = new Vector(SubSamples);
        }
        // Outside the lock: the parent comes through the loader, which may queue it here.
        for (int i=0; i!=Waiting.size(); i++)
        {
            GMSingleImageDownloader_t D = (GMSingleImageDownloader_t)Waiting.get(i);
            int Res = SubSample(D.getGMMap());
            if (Res != 0)
            {
                synchronized (this)
                {
                    SubSamples.remove(D);
                    if (Res < 0)
                    {
                        Failed.add(D);
                    }
                }
                Repaint |= (Res > 0);
            }
        }
        UpdateLabel();
        if (ImageLoader != null)
        {
            ImageLoader.UpdateLabel();
        }
        if (Repaint && (DisplayPanel != null))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    DisplayPanel.ForceRepaint();
                }
            });
        }
    } //Poll
//--------------------------------------------------------------------------
    // Makes the tile from the quarter of its parent at Zoom-1 that covers it, scaled twice, and
    // saves it as subsampled. 1 when done, 0 while the parent is on its way, -1 when it can't be
    // had.
    private int SubSample(GMMap_t Map)
    {
        int Zoom = Map.getZoom();
        int X = Map.getGMX();
        int Row = (1<<(Zoom-1))-1-Map.getGMY(); // row from the top
        GMMap_t Parent = new GMMap_t(X/2, (1<<(Zoom-2))-1-Row/2, Zoom-1, Map.getType());
        BufferedImage PImage = (ImageLoader == null) ? null : ImageLoader.getImage(Parent);
        if (PImage == null)
        {
            return isPending(Parent) ? 0 : -1;
        }
        int W = PImage.getWidth()/2;
        int H = PImage.getHeight()/2;
        int x = (X%2)*W;
        int y = (Row%2)*H;
        BufferedImage Image = new BufferedImage(2*W, 2*H, PImage.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = Image.createGraphics();
        g.drawImage(PImage, 0, 0, 2*W, 2*H, x, y, x+W, y+H, null);
        g.dispose();
        Map.setImage(Image);
        Map.setSubSampled(true);
        Map.saveImage();
        System.out.println("SubSampled "+Map.getName());
        return 1;
    } //SubSample
//--------------------------------------------------------------------------
    private synchronized void UpdateLabel()
    {
        ShowLabel(Label, "Queued: "+Queue.size()+" Running: "+Running.size()+" Failed: "+Failed.size()
            +" ("+new Tools().getSize(Downloaded)+")");
    } //UpdateLabel
//--------------------------------------------------------------------------
    // Shows the text in the label on the event thread; the label may not be there yet.
    static void ShowLabel(final JLabel Label, final String Text)
    {
        if (Label == null)
        {
            return;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Label.setText(Text);
            }
        });
    } //ShowLabel
//--------------------------------------------------------------------------
} //class GMImageDownloader_t
//--------------------------------------------------------------------------
