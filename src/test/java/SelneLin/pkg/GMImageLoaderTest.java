/*
 * Runs GMImageLoader_t and GMImageDownloader_t against stubs/TileServer.java, started as a
 * separate java process whose printed request lines a daemon thread gathers for Count, and against
 * a socket that accepts connections but never answers. getImage returns null while it queues a
 * tile, and Wait polls isLoading until the queue is done. The tests cover cache names and reading
 * back, timeouts freeing a slot, subsampling a missing tile from its parent, the per-source
 * download limit, and retries that stay bounded until initProxy.
 */
package SelneLin.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GMImageLoaderTest
{
    @TempDir
    File Cache;
    Process Stub;
    /**
     * A Vector because the reader thread adds to it while the test thread counts it, and Vector's
     * methods are synchronized.
     */
    Vector Lines = new Vector();

    // Starts stubs/TileServer.java and collects its request lines
    static Process StartStub(String Port, String MaxZoom, final Vector Lines) throws Exception
    {
        // Uses the running JDK's java launcher on the source file, relative to the working folder,
        // with the port and the highest zoom as arguments.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "stubs/TileServer.java", Port, MaxZoom);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        final BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Waiting for the first line, which must say listening, keeps any request from being sent
        // before the server is up.
        String First = r.readLine();
        assertTrue((First != null) && First.contains("listening"), "stub: "+First);
        Thread t = new Thread(() -> {
            try
            {
                String l;
                while ((l = r.readLine()) != null) Lines.add(l);
            }
            catch (Exception e)
            {
            }
        });
        // A daemon thread does not keep the JVM alive, and its read ends when the process is
        // destroyed.
        t.setDaemon(true);
        t.start();
        return p;
    }

    static int Count(Vector Lines, String Part) throws Exception
    {
        Thread.sleep(300); // the stub's last lines
        int n = 0;
        for (int i=0; i<Lines.size(); i++) if (((String)Lines.get(i)).contains(Part)) n++;
        return n;
    }

    // A config on the cache folder whose URL templates are Template (index 5, OMS_ROAD) and Other (12)
    static Config_t MakeConfig(File Cache, String Template, String Other)
    {
        Config_t c = new Config_t();
        c.setCachePath(Cache.getPath());
        c.setThreadDelay(20);
        String U[] = new String[15];
        // Keeps the default templates except 5 and 12; GMMap_t gets the same list with an empty
        // language, and getURLName fills in from that list.
        for (int i=0; i!=15; i++) U[i] = c.getUrlVersion(i);
        U[5] = Template;
        U[12] = Other;
        c.setUrlVersion(U);
        GMMap_t.setUrlVersion(U, "");
        return c;
    }

    static void Wait(GMImageLoader_t L) throws Exception
    {
        for (int i=0; L.isLoading() && (i<400); i++) Thread.sleep(50);
        assertFalse(L.isLoading());
    }

    @AfterEach
    void StopStub()
    {
        if (Stub != null) Stub.destroy();
    }

    @Test
    void tileIsDownloadedToItsCacheNameAndReadBack() throws Exception
    {
        Stub = StartStub("8795", "30", Lines);
        // With no language and no '&' before it, *LAN* is dropped alone
        Config_t c = MakeConfig(Cache, "http://127.0.0.1:8795/Tiles/tile/*ZM1*/*GMX*/*GMY*.png?hl=*LAN*", "");
        GMImageDownloader_t D = new GMImageDownloader_t();
        GMImageLoader_t L = new GMImageLoader_t(c, D);
        D.Init(null, null, c);
        GPSPoint_t P = new GPSPoint_t(45.0, 6.0);
        int z = 8, X = (int)P.getGMX(z), Row = (int)P.getGMY(z);
        GMMap_t M = new GMMap_t(P.getGMNormX(z), P.getGMNormY(z), z, GMMap_t.OMS_ROAD);
        // Stored zoom 8 becomes 7 through *ZM1*, and the timeout stops the test if the replacing
        // never ends.
        assertEquals("http://127.0.0.1:8795/Tiles/tile/7/"+X+"/"+Row+".png?hl=",
                     assertTimeoutPreemptively(Duration.ofSeconds(5), () -> M.getURLName()));
        // A value that holds its own attribute is put in once
        assertEquals("a*ZM*1b", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Tools.replaseAttr("a*ZM*b", "*ZM*", "*ZM*1")));
        // The first call only queues the download and returns null.
        assertNull(L.getImage(M));
        Wait(L);
        assertEquals("OMS/mt/08/"+X+"/"+Row+".png", M.getName());
        assertTrue(new File(Cache, M.getName()).exists());
        assertEquals(1, Count(Lines, "tile z=7 x="+X+" y="+Row+" "));
        // One request for this tile, and no other tile request at all.
        assertEquals(1, Count(Lines, "tile z="));
        // Read back from the cache by a fresh loader that can't download
        GMImageLoader_t L2 = new GMImageLoader_t(c, new GMImageDownloader_t());
        // This downloader is never given Init, so the image must come from the cached file.
        assertNotNull(L2.getImage(new GMMap_t(P.getGMNormX(z), P.getGMNormY(z), z, GMMap_t.OMS_ROAD)));
        assertFalse(L2.isLoading());
    }

    @Test
    void stalledServerFailsInTimeAndFreesItsSlot() throws Exception
    {
        // The backlog takes the connections, and nothing ever answers
        ServerSocket Stall = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // TimeOut is static, so it is set back to 30000 in finally for the tests that come after.
        GMSingleImageDownloader_t.TimeOut = 300;
        try
        {
            Config_t c = MakeConfig(Cache, "http://127.0.0.1:"+Stall.getLocalPort()+"/Tiles/tile/*ZM1*/*GMX*/*GMY*.png", "");
            GMImageDownloader_t D = new GMImageDownloader_t();
            GMImageLoader_t L = new GMImageLoader_t(c, D);
            D.Init(null, null, c);
            assertNull(L.getImage(new GMMap_t(67, 80, 8, GMMap_t.OMS_ROAD)));
            Wait(L);
            // After the timed-out attempt the first proxy's OMS count is back to 0, so its slot is
            // free again.
            assertEquals(0, ((Proxy_t)D.Proxies.get(0)).getNbDownload(GMMap_t.FROM_OMS));
        }
        finally
        {
            GMSingleImageDownloader_t.TimeOut = 30000;
            Stall.close();
        }
    }

    @Test
    void missingTileIsSubsampledFromItsParentQuarter() throws Exception
    {
        Stub = StartStub("8796", "6", Lines); // stored zoom 8 (stub 7) is missing, 7 is there
        Config_t c = MakeConfig(Cache, "http://127.0.0.1:8796/Tiles/tile/*ZM1*/*GMX*/*GMY*.png", "");
        GMImageDownloader_t D = new GMImageDownloader_t();
        GMImageLoader_t L = new GMImageLoader_t(c, D);
        D.Init(null, null, c);
        int z = 8, X = 67, Row = 47; // right and bottom quarter of its parent
        // Rows count from the bottom: 127-47 = 80.
        GMMap_t M = new GMMap_t(X, (1<<(z-1))-1-Row, z, GMMap_t.OMS_ROAD);
        assertNull(L.getImage(M));
        Wait(L);
        BufferedImage Image = L.getImage(new GMMap_t(X, (1<<(z-1))-1-Row, z, GMMap_t.OMS_ROAD));
        assertNotNull(Image);
        // The subsampled tile is cached with .ss before the extension, and nothing is written
        // under the plain name.
        assertTrue(new File(Cache, "OMS/mt/08/67/47.ss.png").exists());
        assertFalse(new File(Cache, "OMS/mt/08/67/47.png").exists());
        // The parent asked for, at the TileServer's z=6, is x=67/2=33 and y=47/2=23; both child
        // indices are odd, so the child is its right and bottom quarter.
        assertEquals(1, Count(Lines, "tile z=6 x=33 y=23 "));
        BufferedImage Parent = ImageIO.read(new File(Cache, "OMS/mt/07/33/23.png"));
        // Child pixel (2x,2y) equals parent pixel (128+x,128+y), so the quarter is scaled up two
        // times.
        for (int y=0; y<128; y++)
            for (int x=0; x<128; x++)
                assertEquals(Parent.getRGB(128+x, 128+y), Image.getRGB(2*x, 2*y), "pixel "+x+","+y);

        // With subsampling off the tile stays empty, and isn't asked again
        c.setSubSamplingAllowed(false);
        GMMap_t N = new GMMap_t(X+1, (1<<(z-1))-1-Row, z, GMMap_t.OMS_ROAD);
        assertNull(L.getImage(N));
        Wait(L);
        // The second call returns null without queuing the tile again.
        assertNull(L.getImage(N));
        assertFalse(L.isLoading());
        assertFalse(new File(Cache, "OMS/mt/08/68/47.ss.png").exists());
        assertEquals(1, Count(Lines, "tile z=7 x=68 y=47 "));
    }

    @Test
    void failedTileIsRetriedBoundedAndSourceLimitHolds() throws Exception
    {
        Stub = StartStub("8797", "30", Lines);
        // Template 12 (OMS_MAPNIK_ROAD) answers text, not an image
        Config_t c = MakeConfig(Cache, "http://127.0.0.1:8797/Tiles/tile/*ZM1*/*GMX*/*GMY*.png",
                                "http://127.0.0.1:8797/Download/UrlVersion_v01?t=*GMX*");
        // At most two OMS downloads run at once, and a 150 ms delay makes them overlap long enough
        // for a poll to see both.
        c.setNbDownloadPerFromType(GMMap_t.FROM_OMS, 2);
        c.setThreadDelay(150);
        GMImageDownloader_t D = new GMImageDownloader_t();
        GMImageLoader_t L = new GMImageLoader_t(c, D);
        D.Init(null, null, c);
        Proxy_t Direct = (Proxy_t)D.Proxies.get(0);
        int Max = 0;
        do
        {
            // Asked over and over while loading, each tile is downloaded once
            for (int x=60; x!=66; x++) L.getImage(new GMMap_t(x, 80, 8, GMMap_t.OMS_ROAD));
            // Records the highest number of OMS downloads running on that proxy at any poll.
            Max = Math.max(Max, Direct.getNbDownload(GMMap_t.FROM_OMS));
            Thread.sleep(5);
        }
        while (L.isLoading());
        assertEquals(2, Max);
        assertEquals(6, Count(Lines, "tile z=7 x="));

        GMMap_t Bad = new GMMap_t(61, 80, 8, GMMap_t.OMS_MAPNIK_ROAD);
        assertNull(L.getImage(Bad));
        Wait(L);
        // One first try plus MAX_RETRY retries, after which the tile counts as failed.
        assertEquals(1+GMImageDownloader_t.MAX_RETRY, Count(Lines, "UrlVersion_v01?t=61 "));
        // A failed tile isn't asked again until initProxy
        assertNull(L.getImage(Bad));
        assertFalse(L.isLoading());
        // After initProxy the failed tile is queued again, as isLoading then shows.
        D.initProxy();
        assertNull(L.getImage(Bad));
        assertTrue(L.isLoading());
        Wait(L);
    }
}
