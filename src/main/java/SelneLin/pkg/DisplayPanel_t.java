/*
 * Renders the map in GM units, where one unit is a 256-pixel tile at the given zoom. Init hands
 * over the loader and the caller's corner, mouse and track objects, which are read on each paint.
 * setVue and setCenter change the view. paintComponent rebuilds Back through the static DrawMaps
 * and DrawTracks, which GMGrabber also calls, when Dirty is set or the view no longer matches
 * Back, and it draws the overlays every time. DrawTracks stores each point's pixel position on the
 * point, and paintComponent's nearest-point search reads those positions.
 */
package SelneLin.pkg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

//--------------------------------------------------------------------------
// The map view: the tiles and overlay around the centre at the display zoom and the tracks, kept in
// a back-buffer that ForceRepaint and a change of view rebuild; over it the selected area, the
// mouse cross and the box of the track point under the mouse.
//--------------------------------------------------------------------------
public class DisplayPanel_t extends JPanel
{
    /**
     * Tracks are coloured by each point's colour index modulo the palette length, so any index
     * maps to one of these eight colours.
     */
    static final Color Palette[] = {Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA,
                                    Color.ORANGE, Color.CYAN, Color.YELLOW, Color.BLACK};
    // A track point within this many pixels of the mouse shows its box.
    static final int NEAR_DIST = 5;

    private GMImageLoader_t Loader = null;
    private GPSPoint_t TopLeft = null;
    private GPSPoint_t BottomRight = null;
    private GPSPoint_t MousePos = null;
    /**
     * The caller's Vector of Track_t, walked on each rebuild and each paint.
     */
    private Vector Tracks = null;

    private GPSPoint_t Center = null;
    /**
     * The display zoom; DrawMaps uses 1 << (Zoom-1) tiles per side.
     */
    private int Zoom = 2;
    /**
     * The low byte and the byte above it each select a tile type to draw; 0 means that layer is
     * absent.
     */
    private int DisplayType = 0;
    /**
     * Whether the mouse cross and its coordinate text are drawn.
     */
    private boolean DisplayCurrent = false;

    // Tiles and tracks as last drawn, and the view they were drawn for.
    private BufferedImage Back = null;
    /**
     * The view that Back was drawn for. Any difference from the current view forces a rebuild.
     */
    private double BackGMX0, BackGMY0;
    private int BackZoom, BackType;
    /**
     * Volatile so that a set made on another thread is seen by the next paint on the event thread.
     */
    private volatile boolean Dirty = true;
//--------------------------------------------------------------------------
    public DisplayPanel_t()
    {
    } //DisplayPanel_t
//--------------------------------------------------------------------------
    public void Init(JFrame Frame, GMImageLoader_t Loader, GPSPoint_t TopLeft, GPSPoint_t BottomRight, GPSPoint_t MousePos, Vector Tracks)
    {
        this.Loader = Loader;
        this.TopLeft = TopLeft;
        this.BottomRight = BottomRight;
        this.MousePos = MousePos;
        this.Tracks = Tracks;
        // Marks the buffer stale so the first paint draws the tiles.
        ForceRepaint();
    } //Init
//--------------------------------------------------------------------------
    public void setVue(GPSPoint_t Center, int Zoom, int DisplayType)
    {
        // Only kept until Init: nothing is drawn before the loader is known.
        this.Center = Center;
        this.Zoom = Zoom;
        this.DisplayType = DisplayType;
        repaint();
    } //setVue
//--------------------------------------------------------------------------
    public void setCenter(GPSPoint_t Center)
    {
        this.Center = Center;
        repaint();
    } //setCenter
//--------------------------------------------------------------------------
    public double getGMXFromX(int x)
    {
        // Converts a pixel to map units: the panel's middle is the centre's GMX, at 256 pixels per
        // unit. With a width of 800 and x of 656, the result is the centre plus (656-400)/256 = 1,
        // one tile to the right.
        return Center.getGMX(Zoom) + (x - getWidth()/2)/256.0;
    } //getGMXFromX
//--------------------------------------------------------------------------
    public double getGMYFromY(int y)
    {
        // Same conversion on the vertical axis, with y growing downward.
        return Center.getGMY(Zoom) + (y - getHeight()/2)/256.0;
    } //getGMYFromY
//--------------------------------------------------------------------------
    public void setDisplayCurrent(boolean DisplayCurrent)
    {
        this.DisplayCurrent = DisplayCurrent;
    } //setDisplayCurrent
//--------------------------------------------------------------------------
    public void Repaint()
    {
        // A plain repaint reuses Back unless the view changed, so only the overlays are drawn
        // again.
        repaint();
    } //Repaint
//--------------------------------------------------------------------------
    public void ForceRepaint()
    {
        // Called from the download threads too: the tiles are drawn anew at the next paint.
        Dirty = true;
        repaint();
    } //ForceRepaint
//--------------------------------------------------------------------------
    public int ZoomOnArea(GPSPoint_t TL, GPSPoint_t BR, int Max, GPSPoint_t Ctr)
    {
        // Tries zooms from Max downward, measuring the box in pixels at level Zm+1, and keeps the
        // first one whose width and height both fit the panel. If none fits, the loop stops at 1.
        // For example, a box 2 units wide at that level measures 512 pixels and fits a 600-pixel
        // panel.
        int Zm = Max;
        for (; Zm > 1; Zm--)
        {
            double w = Math.abs(BR.getGMX(Zm+1) - TL.getGMX(Zm+1))*256.0;
            double h = Math.abs(BR.getGMY(Zm+1) - TL.getGMY(Zm+1))*256.0;
            if ((w <= getWidth()) && (h <= getHeight()))
            {
                break;
            }
        }
        // The middle in map units, so the box stands centred in the Mercator view.
        Ctr.setFromGM((TL.getGMX(Zm+1) + BR.getGMX(Zm+1))/2.0, (TL.getGMY(Zm+1) + BR.getGMY(Zm+1))/2.0, Zm+1);
        return Zm;
    } //ZoomOnArea
//--------------------------------------------------------------------------
    static int toPixel(double GM, double GM0)
    {
        // Turns map units into a pixel offset from the origin, rounded. GM 10.5 against GM0 10.0
        // gives 128.
        return (int)Math.round((GM - GM0)*256.0);
    } //toPixel
//--------------------------------------------------------------------------
    public static boolean DrawMaps(Graphics2D g, GMImageLoader_t Loader, int Zoom, int DisplayType, double GMX0, double GMY0, int W, int H)
    {
        boolean Complete = true;
        // Tiles per side at this zoom: zoom 3 gives 4 tiles, numbered 0 to 3.
        int scale = 1 << (Zoom-1);
        // The low layer is drawn first and the upper layer over it. For example, 0x0102 draws type
        // 2 and then type 1.
        int Types[] = {DisplayType & 0xFF, DisplayType >> 8};
        // The visible tile range is clamped to the world. Floor keeps a partly visible tile at an
        // edge: GMX0 1.3 with W 512 gives x0 1 and x1 floor(3.3) = 3.
        int x0 = Math.max(0, (int)Math.floor(GMX0));
        int x1 = Math.min(scale-1, (int)Math.floor(GMX0 + W/256.0));
        int y0 = Math.max(0, (int)Math.floor(GMY0));
        int y1 = Math.min(scale-1, (int)Math.floor(GMY0 + H/256.0));
        for (int t=0; t != Types.length; t++)
        {
            if (Types[t] == 0)
            {
                continue;
            }
            for (int y=y0; y <= y1; y++)
            {
                for (int x=x0; x <= x1; x++)
                {
                    // The tile's row is given counted from the bottom.
                    BufferedImage Img = Loader.getImage(new GMMap_t(x, scale-1-y, Zoom, Types[t]));
                    // A null tile leaves the background showing and marks the drawing as
                    // incomplete.
                    if (Img == null)
                    {
                        Complete = false;
                        continue;
                    }
                    // Each tile is drawn at its pixel offset from the origin, at a fixed 256 x 256
                    // size.
                    g.drawImage(Img, toPixel(x, GMX0), toPixel(y, GMY0), 256, 256, null);
                }
            }
        }
        // True only when every requested tile of every layer was present. The grabber waits on
        // this result.
        return Complete;
    } //DrawMaps
//--------------------------------------------------------------------------
    public static void DrawTracks(Graphics2D g, Vector Tracks, int Zoom, double GMX0, double GMY0)
    {
        int scale = 1 << (Zoom-1);
        for (int t=0; t != Tracks.size(); t++)
        {
            Vector Points = ((Track_t)Tracks.get(t)).getPoints();
            int px = 0, py = 0;
            for (int i=0; i != Points.size(); i++)
            {
                GPSPoint_t Point = (GPSPoint_t)Points.get(i);
                // The point's fast coordinates are multiplied by the tiles per side to reach this
                // zoom before being converted to pixels.
                int x = toPixel(Point.getFastGMX()*scale, GMX0);
                int y = toPixel(Point.getFastGMY()*scale, GMY0);
                // Storing the pixel position lets paintComponent find the point nearest the mouse
                // without recomputing it. A call from the grabber overwrites these positions with
                // piece coordinates.
                Point.setDisp(x, y);
                // The first point, and any point flagged BREAK_START, only moves the pen, which
                // leaves a gap in the track.
                if ((i != 0) && !Point.isStatusFlag(Track_t.BREAK_START))
                {
                    g.setColor(Palette[Point.getColorIdx() % Palette.length]);
                    // Each segment takes the colour and width of its end point.
                    g.setStroke(new BasicStroke(Point.getWidth()));
                    g.drawLine(px, py, x, y);
                }
                px = x;
                py = y;
            }
        }
    } //DrawTracks
//--------------------------------------------------------------------------
    protected void paintComponent(Graphics g0)
    {
        super.paintComponent(g0);
        // Nothing is drawn until Init has supplied the loader and setVue or setCenter has supplied
        // a centre.
        if ((Loader == null) || (Center == null))
        {
            return;
        }
        Graphics2D g = (Graphics2D)g0;
        int W = getWidth();
        int H = getHeight();
        // The map coordinates of the top-left pixel; the whole view is derived from these.
        double GMX0 = getGMXFromX(0);
        double GMY0 = getGMYFromY(0);

        // Panning changes GMX0 or GMY0, so every pan redraws the tiles as well as every resize or
        // change of zoom or type.
        if (Dirty || (Back == null) || (Back.getWidth() != W) || (Back.getHeight() != H)
            || (GMX0 != BackGMX0) || (GMY0 != BackGMY0) || (Zoom != BackZoom) || (DisplayType != BackType))
        {
            // Dirty is cleared before drawing, so a ForceRepaint that arrives during the draw sets
            // it again and causes one more rebuild.
            Dirty = false;
            // TYPE_INT_RGB has no alpha, so the buffer is filled with the background colour where
            // tiles are missing.
            Back = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
            Graphics2D bg = Back.createGraphics();
            bg.setColor(getBackground());
            bg.fillRect(0, 0, W, H);
            DrawMaps(bg, Loader, Zoom, DisplayType, GMX0, GMY0, W, H);
            DrawTracks(bg, Tracks, Zoom, GMX0, GMY0);
            bg.dispose();
            BackGMX0 = GMX0;
            BackGMY0 = GMY0;
            BackZoom = Zoom;
            BackType = DisplayType;
        }
        // Everything below is drawn fresh on each paint, on top of the buffer.
        g.drawImage(Back, 0, 0, null);

        // selected area; while dragging its corners may be crossed
        int x1 = toPixel(TopLeft.getGMX(Zoom), GMX0);
        int y1 = toPixel(TopLeft.getGMY(Zoom), GMY0);
        int x2 = toPixel(BottomRight.getGMX(Zoom), GMX0);
        int y2 = toPixel(BottomRight.getGMY(Zoom), GMY0);
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(2));
        // Using min and abs gives a rectangle of positive size even when the drag went up or to
        // the left.
        g.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2-x1), Math.abs(y2-y1));

        // the track point nearest the mouse
        int mx = toPixel(MousePos.getGMX(Zoom), GMX0);
        int my = toPixel(MousePos.getGMY(Zoom), GMY0);
        GPSPoint_t Near = null;
        // Squared distances are compared to avoid a square root. The limit starts at 26, so points
        // within 5 pixels qualify: dx 3, dy 4 gives 25 and is accepted, while dx 4, dy 4 gives 32
        // and is refused.
        int NearD = NEAR_DIST*NEAR_DIST + 1;
        for (int t=0; t != Tracks.size(); t++)
        {
            Vector Points = ((Track_t)Tracks.get(t)).getPoints();
            for (int i=0; i != Points.size(); i++)
            {
                GPSPoint_t Point = (GPSPoint_t)Points.get(i);
                // These positions were stored by the last DrawTracks call, that is, in the view of
                // the back buffer.
                int dx = Point.getDispX() - mx;
                int dy = Point.getDispY() - my;
                // The strict comparison keeps the first of two equally near points.
                if (dx*dx + dy*dy < NearD)
                {
                    NearD = dx*dx + dy*dy;
                    Near = Point;
                }
            }
        }
        if (Near != null)
        {
            Tools.drawPoint(g, W, H, Near, Palette[Near.getColorIdx() % Palette.length]);
        }

        if (DisplayCurrent)
        {
            Tools.drawCross(g, mx, my, 5, 2, Color.RED);
            // The coordinate text sits 8 pixels right of and above the cross.
            Tools.drawText(g, mx+8, my-8, MousePos.toString(), Color.RED);
        }
    } //paintComponent
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
} //DisplayPanel_t
//--------------------------------------------------------------------------
