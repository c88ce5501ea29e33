/*
 * Holds one track as an ordered list of GPSPoint_t. LoadFromNGT fills it from a pipe-separated
 * text file, using only lines with the trace prefix, and the list feeds bounding-box calculations
 * over one or many tracks. Each loaded point gets its position, readings and day-count time
 * through the long set overload, then setFast caches its zoom-1 grid coordinates. The static
 * UpdateMinMax seeds the two corner points and lets each track widen them in turn.
 */
package SelneLin.pkg;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JFrame;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
public class Track_t
{
    static int BREAK_START = 0x00000001;
    /**
     * Raw Vector of GPSPoint_t; getPoints hands out this same list, so a caller's changes affect
     * the track.
     */
    private Vector Points = null;
//--------------------------------------------------------------------------
    public Track_t()
    {
        Points = new Vector();
    } //Track_t
//--------------------------------------------------------------------------
    public boolean LoadFromNGT(JFrame MainFrame, String Name)
    {
        BufferedReader reader = null;
        boolean Res = false;
        // The busy cursor stays for the whole load and is restored on success and on error alike.
        MainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        System.out.println("Loading "+Name);
        try
        {
            reader = new BufferedReader(new FileReader(Name));

            String line;

            while ((line = reader.readLine()) != null)
            {
                // Fields after the prefix: Lon|Lat|Speed|Altitude|Course|Signal|Divider|Status|Color|Time[|Bias]
                if (line.startsWith("GPSMap|Trace|Trc"))
                {
                    double Lon, Lat;
                    float Speed, Altitude, Signal;
                    int Course, Divider, Status, Color, Bias;
                    double Time;
                    // Fields start at index 18, past the 16-character prefix and the two
                    // characters after it.
                    int pos = 18;
                    int end = line.indexOf("|", pos);
                    // Coordinates are stored as fractions of 180 degrees, so 0.5 becomes 90.
                    // Longitude comes first in the file and latitude second.
                    Lon = 180*Tools.ParseDouble(line.substring(pos, end));
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Lat = 180*Tools.ParseDouble(line.substring(pos, end));
                    pos = end+1;
                    
                    end = line.indexOf("|", pos);
                    Speed = Tools.ParseFloat(line.substring(pos, end));
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Altitude = Tools.ParseFloat(line.substring(pos, end));
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Course = NumberFormat.getInstance().parse(line.substring(pos, end)).intValue();
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Signal = Tools.ParseFloat(line.substring(pos, end));
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Divider = NumberFormat.getInstance().parse(line.substring(pos, end)).intValue();
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Status = NumberFormat.getInstance().parse(line.substring(pos, end)).intValue();
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    Color = NumberFormat.getInstance().parse(line.substring(pos, end)).intValue();
                    pos = end+1;

                    // Time still needs a '|' after it; without one, indexOf gives -1, substring
                    // throws and the load stops.
                    end = line.indexOf("|", pos);
                    Time = Tools.ParseDouble(line.substring(pos, end));
                    pos = end+1;

                    end = line.indexOf("|", pos);
                    // Bias is optional: it is read only when another '|' follows, and is 0
                    // otherwise.
                    Bias = 0;
                    if (end != -1)
                    {
                        Bias = NumberFormat.getInstance().parse(line.substring(pos, end)).intValue();
                    }
                    

                    GPSPoint_t Point = new GPSPoint_t();
                    // set takes latitude first, so the file's order is swapped here.
                    Point.set(Lat, Lon, Speed, Altitude, Course, Signal, Divider, Status, Color, Time, Bias);
                    // Caches the grid coordinates once so that getFastGMX/getFastGMY return valid
                    // values for this point.
                    Point.setFast();

                    Points.add(Point);
                }
            }
            reader.close();
            Res = true;
        }
        catch (Exception e)
        {
            // Any bad field aborts the rest of the file; points already added stay, the file is
            // closed, and false is returned.
            System.out.println("Error reading ngt:" + e);
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (IOException ce)
            {
            }
        }
        MainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return Res;
    } //LoadFromNGT

    public Vector getPoints()
    {
        return Points;
    } //getPoints
//--------------------------------------------------------------------------
    public void UpdateMinMax(GPSPoint_t TL, GPSPoint_t BR)
    {
        // TL collects the highest latitude and lowest longitude, and BR the lowest latitude and
        // highest longitude: the north-west and south-east corners. Comparisons start from
        // whatever TL and BR already hold, so calls over several tracks accumulate.
        for (int i=0; i != Points.size(); i++)
        {
            GPSPoint_t point = (GPSPoint_t)Points.get(i);
            if (point.getLatitude()>TL.getLatitude())
            {
                TL.setLatitude(point.getLatitude());
            }
            if (point.getLongitude()<TL.getLongitude())
            {
                TL.setLongitude(point.getLongitude());
            }
            if (point.getLatitude()<BR.getLatitude())
            {
                BR.setLatitude(point.getLatitude());
            }
            if (point.getLongitude()>BR.getLongitude())
            {
                BR.setLongitude(point.getLongitude());
            }
        }
    } //UpdateMinMax
//--------------------------------------------------------------------------
    public static void UpdateMinMax(Vector Tracks, GPSPoint_t TL, GPSPoint_t BR)
    {
        // Seeds each corner with the opposite extreme so the first point replaces every value.
        // With no points, TL stays (-90, 180) and BR stays (90, -180).
        TL.set(-90, 180);
        BR.set(90, -180);
        for (int i=0; i != Tracks.size(); i++)
        {
            Track_t Track = (Track_t)Tracks.get(i);
            Track.UpdateMinMax(TL, BR);
        }
    } //UpdateMinMax
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
} //Track_t
//--------------------------------------------------------------------------
