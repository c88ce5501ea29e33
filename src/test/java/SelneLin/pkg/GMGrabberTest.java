/*
 * Runs GMGrabber's main in the two modes picked by its first argument: 1 writes an area as image
 * pieces, each with an OziExplorer .map calibration file, and 2 deletes cached tiles over a zoom
 * range. FillCache stores every zoom 3 OMS_ROAD tile with each pixel holding its own world pixel,
 * so any pixel read from an output file tells where it came from. The last two tests cover the
 * main window's refusal of a split width of 0, and how GMImage_t's save formats and dithering
 * change the files.
 */
package SelneLin.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GMGrabberTest
{
    @TempDir
    File Dir;

    // Every tile at zoom 3 (1024 px a side) in the cache; each pixel holds its world pixel x<<12|y.
    private GMImageLoader_t FillCache()
    {
        Config_t Config = new Config_t();
        Config.setCachePath(Dir.getPath() + "/Cache");
        for (int X=0; X!=4; X++)
        {
            for (int R=0; R!=4; R++)
            {
                BufferedImage Img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                for (int px=0; px!=256; px++)
                {
                    for (int py=0; py!=256; py++)
                    {
                        // x goes above bit 12 and y below it, both under 1024, so the value fits
                        // in 24 bits; for tile X=1, R=2 and pixel (10,5) it is 266<<12 | 517.
                        Img.setRGB(px, py, ((X*256+px)<<12) | (R*256+py));
                    }
                }
                // Tile rows count from the bottom, so image row R from the top is tile 3-R.
                GMMap_t Map = new GMMap_t(X, 3-R, 3, GMMap_t.OMS_ROAD);
                Map.setImage(Img);
                assertTrue(Map.saveImage());
            }
        }
        return new GMImageLoader_t(Config, new GMImageDownloader_t());
    }

    private static String Line(File F, String Start) throws Exception
    {
        for (String L : Files.readAllLines(F.toPath()))
        {
            if (L.startsWith(Start))
            {
                return L;
            }
        }
        return null;
    }

    @Test
    void grabWritesPiecesWithTilesTrackAndCalibration() throws Exception
    {
        GPSPoint_t TL = new GPSPoint_t(70, -100);
        GPSPoint_t BR = new GPSPoint_t(10, -20);
        // 227 x 254 pixels at zoom 3, split 100 x 100: 3 x 76 by 3 x 85, as UpdateDisplay shows it.
        double X0 = TL.getGMX(3)*256, Y0 = TL.getGMY(3)*256;
        GPSPoint_t A = new GPSPoint_t(), B = new GPSPoint_t();
        // Both points sit 40.5 pixels below the area's top, at 10 and 60 pixels to the right, so
        // their segment runs through pixel (35,40) of the first piece.
        A.setFromGM((X0+10)/256, (Y0+40.5)/256, 3);
        B.setFromGM((X0+60)/256, (Y0+40.5)/256, 3);
        Track_t Track = new Track_t();
        for (GPSPoint_t P : new GPSPoint_t[] {A, B})
        {
            GPSPoint_t T = new GPSPoint_t();
            T.set(P.getLatitude(), P.getLongitude(), 0f, 0f, 0, 0f, 1, 0, 0x0200, 0.0, 0);
            T.setFast();
            Track.getPoints().add(T);
        }
        Vector Tracks = new Vector();
        Tracks.add(Track);
        // Mode 1 grabs zoom 3 OMS_ROAD tiles into Dir under the name grab, split 100 x 100, with
        // the track drawn, and writes the grab_c_r.png pieces read below.
        new GMGrabber(null).main(1, FillCache(), TL, BR, Dir.getPath(), "grab", 3, -1, GMMap_t.OMS_ROAD,
                                 true, 100, 100, Tracks, false, 1, 75, false);

        for (int c=0; c!=3; c++)
        {
            for (int r=0; r!=3; r++)
            {
                BufferedImage Img = ImageIO.read(new File(Dir, "grab_" + c + "_" + r + ".png"));
                assertEquals(76, Img.getWidth());
                assertEquals(85, Img.getHeight());
                int v = Img.getRGB(70, 80) & 0xFFFFFF;
                // The 1.01 tolerance allows a one-pixel offset; for c=1 the sampled column should
                // be X0+146.
                assertEquals(X0 + c*76 + 70, v>>12, 1.01);
                assertEquals(Y0 + r*85 + 80, v & 0xFFF, 1.01);
                assertTrue(new File(Dir, "grab_" + c + "_" + r + ".map").exists());
            }
        }
        assertFalse(new File(Dir, "grab_3_0.png").exists());
        BufferedImage First = ImageIO.read(new File(Dir, "grab_0_0.png"));
        int OnTrack = First.getRGB(35, 40) & 0xFFFFFF;
        // Fails if that pixel still holds its tile value, which shows the track was drawn over the
        // tiles.
        assertFalse(Math.abs((OnTrack>>12) - (X0+35)) < 1.01 && Math.abs((OnTrack & 0xFFF) - (Y0+40)) < 1.01,
                    "track drawn over the tiles");

        File Map = new File(Dir, "grab_0_0.map");
        assertEquals("OziExplorer Map Data File Version 2.2", Files.readAllLines(Map.toPath()).get(0));
        assertTrue(Line(Map, "Map Projection,").startsWith("Map Projection,Mercator,"));
        // Point01 ties pixel (0,0) of the first piece to TL's latitude and longitude.
        assertTrue(Line(Map, "Point01,").startsWith("Point01,xy,0,0,in, deg," + TL.getLatitudeAsOZIText() + ","
                                                     + TL.getLongitudeAsOZIText() + ","));
        assertEquals("IWH,Map Image Width/Height,76,85", Line(Map, "IWH,"));
        GPSPoint_t C = new GPSPoint_t();
        // The last pixel of piece (2,2) lies 2*76+75 and 2*85+84 pixels from the area's origin.
        C.setFromGM((X0+2*76+75)/256, (Y0+2*85+84)/256, 3);
        assertTrue(Line(new File(Dir, "grab_2_2.map"), "Point03,").startsWith(
            "Point03,xy,75,84,in, deg," + C.getLatitudeAsOZIText() + "," + C.getLongitudeAsOZIText() + ","));
    }

    @Test
    void fixMapsMakesRowsEvenInLatitude() throws Exception
    {
        GPSPoint_t TL = new GPSPoint_t(80, -100);
        GPSPoint_t BR = new GPSPoint_t(0, -20);
        // One unsplit file with no tracks, and the argument after the tracks set true: the fixMaps
        // flag that makes rows even in latitude.
        new GMGrabber(null).main(1, FillCache(), TL, BR, Dir.getPath(), "fixed", 3, -1, GMMap_t.OMS_ROAD,
                                 false, 0, 0, null, true, 1, 75, false);
        BufferedImage Img = ImageIO.read(new File(Dir, "fixed.png"));
        int H = Img.getHeight();
        assertEquals(397, H);
        double Y0 = TL.getGMY(3)*256;
        GPSPoint_t Bottom = new GPSPoint_t();
        Bottom.setFromGM(0, (Y0+H)/256, 3);
        for (int j : new int[] {0, H/2, H-1})
        {
            // Mercator row of the latitude at the middle of row j, latitudes even from top to bottom
            double Lat = Math.toRadians(80 + (Bottom.getLatitude()-80)*(j+0.5)/H);
            // The Mercator row of that latitude in zoom 3 world pixels, 1024 for the whole world,
            // which is what the low 12 bits of each pixel hold.
            double Y = 1024*(0.5 - Math.log(Math.tan(Math.PI/4 + Lat/2))/(2*Math.PI));
            assertEquals(Y, Img.getRGB(50, j) & 0xFFF, 1.01, "row " + j);
        }
        File Map = new File(Dir, "fixed.map");
        // With rows even in latitude the calibration names Latitude/Longitude instead of Mercator.
        assertTrue(Line(Map, "Map Projection,").startsWith("Map Projection,Latitude/Longitude,"));
        // Point04 is the bottom-left pixel, at the latitude of the top of the last row: 80 plus
        // (H-1)/H of the span.
        assertTrue(Line(Map, "Point04,").startsWith("Point04,xy,0," + (H-1) + ",in, deg,"
            + new GPSPoint_t(80 + (Bottom.getLatitude()-80)*(H-1)/H, 0).getLatitudeAsOZIText() + ","));
    }

    @Test
    void removeCacheTakesTheZoomRangeAndBothTypes() throws Exception
    {
        GMMap_t.setCachePath(Dir.getPath());
        GPSPoint_t TL = new GPSPoint_t(50, 10);
        GPSPoint_t BR = new GPSPoint_t(40, 30);
        // Main type in the low byte and overlay in the next byte, so both satellite and
        // satellite-road tiles are in scope.
        int Type = (GMMap_t.GOOGLE_SAT_ROAD<<8) | GMMap_t.GOOGLE_SAT;
        Vector Inside = new Vector(), Outside = new Vector();
        for (int z=2; z<=6; z++)
        {
            int n = (1<<(z-1))-1;
            for (int t : new int[] {GMMap_t.GOOGLE_SAT, GMMap_t.GOOGLE_SAT_ROAD})
            {
                // In lies in BR's tile and InSS in TL's tile under its subsampled name; Out is one
                // column east of BR, outside the area.
                GMMap_t In = new GMMap_t(BR.getGMNormX(z), BR.getGMNormY(z), z, t);
                GMMap_t InSS = new GMMap_t(TL.getGMNormX(z), TL.getGMNormY(z), z, t);
                InSS.setSubSampled(true);
                GMMap_t Out = new GMMap_t(BR.getGMNormX(z)+1, BR.getGMNormY(z), z, t);
                for (GMMap_t M : new GMMap_t[] {In, InSS, Out})
                {
                    File F = new File(Dir, M.getName());
                    F.getParentFile().mkdirs();
                    F.createNewFile();
                    ((M == Out) ? Outside : Inside).add(F);
                }
            }
        }
        GMImageLoader_t Loader = new GMImageLoader_t(new Config_t(), new GMImageDownloader_t());
        GMMap_t.setCachePath(Dir.getPath());
        // Mode 2 from zoom 3 with end 5 removes zooms 3 and 4 only, as the loop below checks, so
        // the end zoom is kept.
        new GMGrabber(null).main(2, Loader, TL, BR, null, null, 3, 5, Type, false, -1, -1, null, false, 0, 0, false);
        for (int i=0; i!=Inside.size(); i++)
        {
            String N = ((File)Inside.get(i)).getPath();
            boolean Removed = N.contains("/03/") || N.contains("/04/");
            assertEquals(Removed, !((File)Inside.get(i)).exists(), N);
        }
        // With -1 as the end only zoom 6 goes; 3 and 4 are already gone, and 2 and 5 remain.
        new GMGrabber(null).main(2, Loader, TL, BR, null, null, 6, -1, Type, false, -1, -1, null, false, 0, 0, false);
        for (int i=0; i!=Inside.size(); i++)
        {
            String N = ((File)Inside.get(i)).getPath();
            assertEquals(!N.contains("/02/") && !N.contains("/05/"), !((File)Inside.get(i)).exists(), N);
        }
        // Tiles outside the area survive both removals at every zoom.
        for (int i=0; i!=Outside.size(); i++)
        {
            assertTrue(((File)Outside.get(i)).exists());
        }
    }

    @Test
    void splitSizeBelowOneIsRefused() throws Exception
    {
        // The main window, started from a SelneLin.ini in the folder the tests run in
        File Ini = new File("SelneLin.ini");
        // The test writes and then deletes SelneLin.ini in the working folder, so it will not run
        // over one that is already there.
        assertFalse(Ini.exists(), "a SelneLin.ini is in the way");
        Vector Lines = new Vector();
        Lines.add("CachePath:" + Dir.getPath());
        Lines.add("UrlVersionFromWeb:false");
        Lines.add("Split:true");
        for (int i=0; i!=15; i++)
        {
            // Every one of the 15 URL templates points at the local host.
            Lines.add("UrlVersion:" + i + ":http://127.0.0.1:9/*ZM*");
        }
        Files.write(Ini.toPath(), Lines);
        SelneLin_2 W[] = new SelneLin_2[1];
        try
        {
            SwingUtilities.invokeAndWait(() -> W[0] = new SelneLin_2());
            JTextField Width = (JTextField)Field(W[0], "jTextSplitW");
            JLabel Split = (JLabel)Field(W[0], "jLabelSplit");
            String Before = Split.getText();
            SwingUtilities.invokeAndWait(() -> {
                Width.setText("0");
                for (FocusListener L : Width.getFocusListeners())
                {
                    // After 0 is typed, each focus listener's focusLost is called directly, as a
                    // real loss of focus would do.
                    L.focusLost(new FocusEvent(Width, FocusEvent.FOCUS_LOST));
                }
            });
            // The width of 0 is refused: the config keeps 1400, which the ini does not set, and
            // the split label is unchanged.
            assertEquals(1400, ((Config_t)Field(W[0], "Config")).getSplitW());
            assertEquals(Before, Split.getText());
        }
        finally
        {
            Ini.delete();
            if (W[0] != null)
            {
                W[0].dispose();
            }
        }
    }

    private static Object Field(Object O, String Name) throws Exception
    {
        java.lang.reflect.Field F = O.getClass().getDeclaredField(Name);
        F.setAccessible(true);
        return F.get(O);
    }

    @Test
    void savedFormatsDiffer() throws Exception
    {
        GMImage_t Img = new GMImage_t(64, 64);
        for (int x=0; x!=64; x++)
        {
            for (int y=0; y!=64; y++)
            {
                Img.getImage().setRGB(x, y, (x*4<<16) | (y*4<<8) | 0x336699);
            }
        }
        Img.getImage().setRGB(0, 0, 0x336699);
        File Jpg = new File(Dir, "a.jpg"), Png = new File(Dir, "a.png");
        File Dith = new File(Dir, "d.gif"), Near = new File(Dir, "n.gif");
        // Format 0 is written to a .jpg, 1 to a .png and 2 to both GIFs, with the last argument
        // choosing dithering.
        assertTrue(Img.Save(Jpg.getPath(), 0, 75, false) && Img.Save(Png.getPath(), 1, 75, false));
        assertTrue(Img.Save(Dith.getPath(), 2, 75, true) && Img.Save(Near.getPath(), 2, 75, false));
        assertEquals(64, ImageIO.read(Jpg).getWidth());
        // Undithered, pixel (0,0) reads back as exactly 0x336699.
        assertEquals(0x336699, ImageIO.read(Near).getRGB(0, 0) & 0xFFFFFF, "palette colour kept");
        // Dithering changes the GIF's bytes, and the PNG differs from both.
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(Dith.toPath()), Files.readAllBytes(Near.toPath())));
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(Png.toPath()), Files.readAllBytes(Dith.toPath())));
    }
}
