package SelneLin.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The map view: pixel/map frame, ZoomOnArea, what tracks and tiles draw.
public class DisplayPanelTest
{
    static GPSPoint_t Pt(double GMX, double GMY, int Zoom, int Status, int Color)
    {
        GPSPoint_t P = new GPSPoint_t();
        P.setFromGM(GMX, GMY, Zoom);
        P.setStatus(Status);
        P.setColor(Color);
        P.setFast();
        return P;
    }

    static BufferedImage White(int W, int H)
    {
        BufferedImage Img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = Img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, W, H);
        g.dispose();
        return Img;
    }

    @Test
    void pixelToMapRoundTripAndZoomOnArea()
    {
        DisplayPanel_t Panel = new DisplayPanel_t();
        Panel.setSize(640, 600);
        GPSPoint_t Center = new GPSPoint_t(45.0, 5.0);
        Panel.setVue(Center, 10, 0);
        assertEquals(Center.getGMX(10), Panel.getGMXFromX(320), 1e-9);
        assertEquals(Center.getGMY(10) + 1.0, Panel.getGMYFromY(300 + 256), 1e-9);

        // A point put where the mouse is, as the handlers do, is drawn by the view at that pixel.
        GPSPoint_t P = Pt(Panel.getGMXFromX(100), Panel.getGMYFromY(450), 10, 0, 0);
        Track_t Track = new Track_t();
        Track.getPoints().add(P);
        Vector Tracks = new Vector();
        Tracks.add(Track);
        Panel.Init(null, new GMImageLoader_t(new Config_t(), new GMImageDownloader_t()),
                   new GPSPoint_t(), new GPSPoint_t(), new GPSPoint_t(), Tracks);
        BufferedImage Img = White(640, 600);
        Graphics2D g = Img.createGraphics();
        Panel.paint(g);
        g.dispose();
        assertEquals(100, P.getDispX());
        assertEquals(450, P.getDispY());

        // ZoomOnArea: the largest slider zoom at which the box fits, centred in map units.
        GPSPoint_t TL = new GPSPoint_t(60.0, 4.0);
        GPSPoint_t BR = new GPSPoint_t(50.0, 6.0);
        GPSPoint_t Ctr = new GPSPoint_t();
        int Zm = Panel.ZoomOnArea(TL, BR, 20, Ctr);
        assertTrue((BR.getGMY(Zm+1) - TL.getGMY(Zm+1))*256 <= 600);
        assertTrue((BR.getGMY(Zm+2) - TL.getGMY(Zm+2))*256 > 600);
        assertEquals((TL.getGMY(Zm+1) + BR.getGMY(Zm+1))/2, Ctr.getGMY(Zm+1), 1e-9);
        assertEquals(5.0, Ctr.getLongitude(), 1e-9);
        // a box that fits at every zoom takes the maximum
        assertEquals(20, Panel.ZoomOnArea(TL, TL, 20, Ctr));
    }

    @Test
    void tracksDrawWithBreaksAndKeepTheirPixels()
    {
        // Zoom 2: the world is 512 pixels from (0,0); colour 0x101 is palette 1 and 2 pixels wide.
        Track_t T1 = new Track_t();
        T1.getPoints().add(Pt(10/256.0, 10/256.0, 2, 0, 0x101));
        T1.getPoints().add(Pt(110/256.0, 10/256.0, 2, 0, 0x101));
        T1.getPoints().add(Pt(110/256.0, 110/256.0, 2, Track_t.BREAK_START, 0x101));
        T1.getPoints().add(Pt(210/256.0, 110/256.0, 2, 0, 0x101));
        Track_t T2 = new Track_t();
        T2.getPoints().add(Pt(210/256.0, 210/256.0, 2, 0, 0x101));
        T2.getPoints().add(Pt(310/256.0, 210/256.0, 2, 0, 0x101));
        Vector Tracks = new Vector();
        Tracks.add(T1);
        Tracks.add(T2);

        BufferedImage Img = White(512, 512);
        Graphics2D g = Img.createGraphics();
        DisplayPanel_t.DrawTracks(g, Tracks, 2, 0.0, 0.0);
        g.dispose();

        int Line = DisplayPanel_t.Palette[1].getRGB();
        int Blank = Color.WHITE.getRGB();
        assertEquals(Line, Img.getRGB(60, 10));
        assertEquals(Blank, Img.getRGB(110, 60));   // no line into a BREAK_START point
        assertEquals(Line, Img.getRGB(160, 110));
        assertEquals(Blank, Img.getRGB(210, 160));  // no line from one track to the next
        assertEquals(Line, Img.getRGB(260, 210));
        GPSPoint_t P = (GPSPoint_t)T1.getPoints().get(2);
        assertEquals(110, P.getDispX());
        assertEquals(110, P.getDispY());
    }

    @Test
    void mapsPutEachTileInPlaceWithTheOverlayOver(@TempDir Path Dir) throws Exception
    {
        // Zoom 2 is 2 x 2 tiles; each main tile is filled with its own colour, the overlay tiles
        // are transparent but for a black square at their top-left.
        GMMap_t.setCachePath(Dir.toString());
        Color Colors[] = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int Row=0; Row != 2; Row++)
        {
            for (int Col=0; Col != 2; Col++)
            {
                BufferedImage Tile = White(256, 256);
                Graphics2D g = Tile.createGraphics();
                g.setColor(Colors[Row*2 + Col]);
                g.fillRect(0, 0, 256, 256);
                g.dispose();
                Save(new GMMap_t(Col, 1-Row, 2, GMMap_t.GOOGLE_ROAD), Tile);
                BufferedImage Over = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
                Over.setRGB(0, 0, Color.BLACK.getRGB());
                Save(new GMMap_t(Col, 1-Row, 2, GMMap_t.GOOGLE_SAT_ROAD), Over);
            }
        }
        GMImageLoader_t Loader = new GMImageLoader_t(new Config_t(), new GMImageDownloader_t());
        BufferedImage Img = White(300, 300);
        Graphics2D g = Img.createGraphics();
        // pixel (0,0) at a quarter tile into the world's first column, half a tile down
        assertTrue(DisplayPanel_t.DrawMaps(g, Loader, 2, GMMap_t.GOOGLE_ROAD | (GMMap_t.GOOGLE_SAT_ROAD << 8),
                                           0.25, 0.5, 300, 300));
        g.dispose();
        assertEquals(Color.RED.getRGB(), Img.getRGB(10, 10));        // north-west
        assertEquals(Color.GREEN.getRGB(), Img.getRGB(250, 10));     // north-east
        assertEquals(Color.BLUE.getRGB(), Img.getRGB(10, 250));      // south-west
        assertEquals(Color.YELLOW.getRGB(), Img.getRGB(250, 250));   // south-east
        assertEquals(Color.BLACK.getRGB(), Img.getRGB(192, 128));    // overlay's corner
        assertEquals(Color.YELLOW.getRGB(), Img.getRGB(193, 129));
    }

    static void Save(GMMap_t Map, BufferedImage Img)
    {
        Map.setImage(Img);
        assertTrue(Map.saveImage());
    }
}
