/*
 * Checks that tile downloads honour proxy settings against a local stub tile server started as a
 * separate process. Requests the stub logs with an absolute URL came in as proxy requests, and
 * those with a bare path came in directly, so counting its log lines shows which way each download
 * took. The first test mixes proxied and direct downloads. The second drives a proxy into error
 * through failed connections and explicit `setFailed` calls. It then checks that `initProxy`
 * clears the error and that a proxy in error sends nothing.
 */
package SelneLin.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProxyTest
{
    /**
     * JUnit gives each test a fresh temporary directory, so tile files never carry over between
     * tests.
     */
    @TempDir
    File Cache;
    Process Stub;
    Vector Lines = new Vector();

    /**
     * Kills the stub process so the next test can bind its port again.
     */
    @AfterEach
    void StopStub()
    {
        if (Stub != null) Stub.destroy();
    }

    @Test
    void tilesComeThroughTheProxyWhileOthersGoDirect() throws Exception
    {
        // OMS_ROAD's host can't be reached direct (nothing listens on port 1), OMS_MAPNIK_ROAD's is the stub
        Stub = GMImageLoaderTest.StartStub("8798", "30", Lines);
        Config_t c = GMImageLoaderTest.MakeConfig(Cache, "http://127.0.0.1:1/Tiles/tile/*ZM1*/*GMX*/*GMY*.png",
                                                  "http://127.0.0.1:8798/mapnik_tiles/*ZM1*/*GMX*/*GMY*.png");
        Vector List = new Vector();
        List.add("127.0.0.1:8798");
        GMImageDownloader_t D = new GMImageDownloader_t();
        GMImageLoader_t L = new GMImageLoader_t(c, D);
        D.Init(null, null, c);
        D.addProxyList(List);
        assertEquals("127.0.0.1:8798", D.Proxies.get(1).toString());
        // Each `getImage` call returns null because the tile is not cached yet. The download runs
        // in the background, and `Wait` blocks until the loader has finished.
        for (int x=60; x!=64; x++) assertNull(L.getImage(new GMMap_t(x, 80, 8, GMMap_t.OMS_ROAD)));
        GMImageLoaderTest.Wait(L);
        for (int x=60; x!=64; x++) assertTrue(new File(Cache, "OMS/mt/08/"+x+"/47.png").exists());
        // The host on port 1 cannot be reached directly, so the tiles exist only if they came
        // through the stub as a proxy. The stub logs those requests with the full absolute URL.
        assertEquals(4, GMImageLoaderTest.Count(Lines, "GET http://127.0.0.1:1/Tiles/tile/7/"));

        // Proxied and direct downloads started at the same moment each keep their own way out
        Proxy_t Proxy = new Proxy_t("127.0.0.1:8798");
        Vector Downloads = new Vector();
        for (int x=0; x!=8; x++)
        {
            // Even x values use the layer reachable only through the proxy. Odd x values use the
            // stub host directly with an empty `Proxy_t`.
            boolean Proxied = (x%2 == 0);
            GMSingleImageDownloader_t S = new GMSingleImageDownloader_t(Cache.getPath(),
                    new GMMap_t(70+x, 80, 8, Proxied ? GMMap_t.OMS_ROAD : GMMap_t.OMS_MAPNIK_ROAD), 0);
            S.setProxy(Proxied ? Proxy : new Proxy_t());
            Downloads.add(S);
        }
        for (int i=0; i!=8; i++) ((GMSingleImageDownloader_t)Downloads.get(i)).start();
        for (int i=0; i!=8; i++)
        {
            GMSingleImageDownloader_t S = (GMSingleImageDownloader_t)Downloads.get(i);
            // Polls every 50 ms for at most 200 rounds, about 10 s, before checking the result.
            for (int n=0; S.isProcessing() && (n<200); n++) Thread.sleep(50);
            assertFalse(S.isFailed(), S.toString());
        }
        // Direct requests appear in the log with a bare path. Four of them means none of the odd
        // downloads was routed through the proxy.
        assertEquals(4, GMImageLoaderTest.Count(Lines, "GET /mapnik_tiles/7/"));
        assertEquals(0, Proxy.getNbDownload(GMMap_t.FROM_OMS));
    }

    @Test
    void failingProxyIsPutInErrorUntilInitProxy() throws Exception
    {
        Stub = GMImageLoaderTest.StartStub("8799", "30", Lines);
        Config_t c = GMImageLoaderTest.MakeConfig(Cache, "http://127.0.0.1:8799/Tiles/tile/*ZM1*/*GMX*/*GMY*.png", "");
        c.setNbDownloadPerFromType(GMMap_t.FROM_OMS, 1);
        Vector List = new Vector();
        List.add("127.0.0.1:2"); // refuses connections
        List.add("no port");
        GMImageDownloader_t D = new GMImageDownloader_t();
        GMImageLoader_t L = new GMImageLoader_t(c, D);
        D.Init(null, null, c);
        D.addProxyList(List);
        // Index 1 is the first listed address, as in the first test, so a size of 2 means the
        // entry without a port was not kept.
        assertEquals(2, D.Proxies.size());
        Proxy_t Bad = (Proxy_t)D.Proxies.get(1);
        for (int x=60; x!=72; x++) L.getImage(new GMMap_t(x, 80, 8, GMMap_t.OMS_ROAD));
        GMImageLoaderTest.Wait(L);
        // The other connection carries on: every tile arrived
        for (int x=60; x!=72; x++) assertTrue(new File(Cache, "OMS/mt/08/"+x+"/47.png").exists(), "tile "+x);
        assertTrue(Bad.isInError());
        assertFalse(((Proxy_t)D.Proxies.get(0)).isInError());
        D.initProxy();
        assertFalse(Bad.isInError());

        // A success between failures starts the count again
        for (int i=1; i!=Proxy_t.MAX_FAIL; i++) Bad.setFailed(true);
        Bad.setFailed(false);
        for (int i=1; i!=Proxy_t.MAX_FAIL; i++) Bad.setFailed(true);
        assertFalse(Bad.isInError());
        Bad.setFailed(true);
        assertTrue(Bad.isInError());

        // A download through a proxy in error fails without a request
        Proxy_t Stopped = new Proxy_t("127.0.0.1:8799");
        // Here `MAX_FAIL` failures in a row put the proxy in error before the download starts.
        for (int i=0; i!=Proxy_t.MAX_FAIL; i++) Stopped.setFailed(true);
        int Before = GMImageLoaderTest.Count(Lines, "TileServer: GET");
        GMSingleImageDownloader_t S = new GMSingleImageDownloader_t(Cache.getPath(), new GMMap_t(90, 80, 8, GMMap_t.OMS_ROAD), 0);
        S.setProxy(Stopped);
        S.start();
        for (int n=0; S.isProcessing() && (n<100); n++) Thread.sleep(50);
        assertTrue(S.isFailed());
        // An unchanged count of stub GET lines shows that no request reached the server.
        assertEquals(Before, GMImageLoaderTest.Count(Lines, "TileServer: GET"));
    }
}
