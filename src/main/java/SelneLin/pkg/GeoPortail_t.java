package SelneLin.pkg;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

//--------------------------------------------------------------------------
// Prepares the Geoportail service once a run: one request to its address through the proxy
// before the first tile is asked from it.
//--------------------------------------------------------------------------
public class GeoPortail_t
{
    private static boolean isInit = false;
//--------------------------------------------------------------------------
    public static synchronized void InitGeoPortail(Proxy_t Proxy)
    {
        if (isInit)
        {
            return;
        }
        isInit = true;
        try
        {
            Proxy.setup();
            URLConnection connection = new URL("http://visu-2d.geoportail.fr").openConnection();
            connection.setRequestProperty("Cookie", "SelneLin");
            connection.getInputStream().close();
        }
        catch (IOException e)
        {
            System.out.println("Unable to init GeoPortail through "+Proxy.toString()+" as "+e.getMessage());
        }
    } //InitGeoPortail
//--------------------------------------------------------------------------
} //class GeoPortail_t
//--------------------------------------------------------------------------
