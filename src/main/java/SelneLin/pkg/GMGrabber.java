/*
 * main wraps the work in a Runnable. Without a frame it runs the work on the caller's thread. With
 * a frame it starts a thread and blocks in a modal progress dialog, which the work's finally block
 * disposes. Grab splits the area into equal pieces and redraws each one with
 * DisplayPanel_t.DrawMaps until the tiles are complete or the loader is idle. It then adds the
 * tracks, saves the image and writes its calibration through WriteMap and getCorner. RemoveCache
 * walks zoom levels deleting tiles. Cancelled is shared between the Cancel button and the worker,
 * which checks it between steps. setProgress logs and posts bar updates to the event thread.
 */
package SelneLin.pkg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

//--------------------------------------------------------------------------
// The grabber: mode 1 (Start) assembles the selected area at a zoom into image files, each with
// its OziExplorer .map; mode 2 removes the area's tiles from the cache. With a frame it works on
// its own thread behind a progress window that can cancel it, and returns when done.
//--------------------------------------------------------------------------
public class GMGrabber
{
    /**
     * When this is null, no dialog is made and the work runs synchronously.
     */
    private JFrame Frame = null;
    private JDialog Dialog = null;
    private JProgressBar Progress = null;
    /**
     * Volatile because it is set on the event thread and read by the worker thread.
     */
    private volatile boolean Cancelled = false;
    /**
     * The text shown last. Repeated texts are skipped, so the waiting loop does not flood the log.
     */
    private String LastText = "";
//--------------------------------------------------------------------------
    public GMGrabber(JFrame Frame)
    {
        this.Frame = Frame;
    } //GMGrabber
//--------------------------------------------------------------------------
    public void main(final int Mode, final GMImageLoader_t ImageLoader, final GPSPoint_t TopLeft, final GPSPoint_t BottomRight,
                     final String Path, final String Name, final int Zoom, final int ZoomMax, final int DisplayType,
                     final boolean Split, final int SplitW, final int SplitH, final Vector Tracks,
                     final boolean FixMaps, final int SaveFormat, final int SaveQuality, final boolean Dither)
    {
        Runnable Work = new Runnable()
        {
            public void run()
            {
                try
                {
                    // A mode other than 1 or 2 does no work, but the dialog is still disposed.
                    if (Mode == 1)
                    {
                        Grab(ImageLoader, TopLeft, BottomRight, Path, Name, Zoom, DisplayType, Split, SplitW, SplitH,
                             Tracks, FixMaps, SaveFormat, SaveQuality, Dither);
                    }
                    if (Mode == 2)
                    {
                        RemoveCache(ImageLoader, TopLeft, BottomRight, Zoom, ZoomMax, DisplayType);
                    }
                }
                finally
                {
                    // Disposing in finally closes the modal dialog even when the work throws, so
                    // the caller is never left blocked.
                    if (Dialog != null)
                    {
                        // The dispose is posted to the event thread because this code runs on the
                        // worker thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                Dialog.dispose();
                            }
                        });
                    }
                }
            }
        };
        if (Frame == null)
        {
            // No progress window is shown, and the method returns only when the work is done.
            Work.run();
            return;
        }
        // The modal dialog blocks the caller until the work disposes it; the EDT keeps painting.
        Dialog = new JDialog(Frame, (Mode == 1) ? "Grab" : "Remove cache", true);
        // The close box is ignored, so only finished or cancelled work closes the dialog.
        Dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        Progress = new JProgressBar();
        Progress.setStringPainted(true);
        final JButton Cancel = new JButton("Cancel");
        Cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Cancelled = true;
                // The button is disabled after the first press. The worker stops at its next check
                // of Cancelled.
                Cancel.setEnabled(false);
            }
        });
        Dialog.getContentPane().add(Progress, BorderLayout.CENTER);
        Dialog.getContentPane().add(Cancel, BorderLayout.SOUTH);
        Dialog.setSize(350, 100);
        Dialog.setLocationRelativeTo(Frame);
        // The thread starts before setVisible(true), because that call blocks until the dialog is
        // disposed.
        new Thread(Work).start();
        Dialog.setVisible(true);
    } //main
//--------------------------------------------------------------------------
    private void setProgress(final int Value, final int Max, final String Text)
    {
        // A call with the same text is skipped entirely, even if its value differs.
        if (Text.equals(LastText))
        {
            return;
        }
        LastText = Text;
        System.out.println(Text);
        if (Progress != null)
        {
            // Swing components are updated on the event thread, so the change is posted there.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    Progress.setMaximum(Max);
                    Progress.setValue(Value);
                    Progress.setString(Text);
                }
            });
        }
    } //setProgress
//--------------------------------------------------------------------------
    private void Grab(GMImageLoader_t ImageLoader, GPSPoint_t TopLeft, GPSPoint_t BottomRight, String Path, String Name,
                      int Zoom, int DisplayType, boolean Split, int SplitW, int SplitH, Vector Tracks,
                      boolean FixMaps, int SaveFormat, int SaveQuality, boolean Dither)
    {
        // Size and pieces as UpdateDisplay computes them; every piece is W x H.
        int dx = (int)(BottomRight.getGMX(Zoom)*256.0 - TopLeft.getGMX(Zoom)*256.0);
        int dy = (int)(BottomRight.getGMY(Zoom)*256.0 - TopLeft.getGMY(Zoom)*256.0);
        // An empty or reversed area writes no files.
        if ((dx <= 0) || (dy <= 0))
        {
            System.out.println("Grab: empty area " + dx + " X " + dy);
            return;
        }
        int nbX = 1;
        int nbY = 1;
        if (Split)
        {
            // Ceiling division: an area 1000 wide split at 400 gives 3 pieces.
            nbX = Math.max(1, (dx+SplitW-1)/SplitW);
            nbY = Math.max(1, (dy+SplitH-1)/SplitH);
        }
        // The piece size is also rounded up, so all pieces are equal. 1000 over 3 gives W 334, and
        // the three pieces cover 1002 pixels.
        int W = (dx+nbX-1)/nbX;
        int H = (dy+nbY-1)/nbY;
        // SaveFormat indexes the table of file extensions.
        String Ext = GMImage_t.SAVEFORMAT_EXT[SaveFormat];

        for (int row=0; row!=nbY; row++)
        {
            for (int col=0; col!=nbX; col++)
            {
                String Piece = "Piece " + (row*nbX+col+1) + "/" + (nbX*nbY);
                setProgress(row*nbX+col, nbX*nbY, Piece);
                // The piece's top-left in map units: col*W pixels to the right of the area's
                // corner.
                double GMX0 = TopLeft.getGMX(Zoom) + col*W/256.0;
                double GMY0 = TopLeft.getGMY(Zoom) + row*H/256.0;
                GMImage_t Image = new GMImage_t(W, H);
                Graphics2D g = Image.getImage().createGraphics();
                // Drawn again while tiles are missing and downloads go on; a tile that never comes
                // stays blank.
                while (true)
                {
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, W, H);
                    // The loop ends when every tile is drawn, when the loader is idle and missing
                    // tiles will not come, or on cancel.
                    if (DisplayPanel_t.DrawMaps(g, ImageLoader, Zoom, DisplayType, GMX0, GMY0, W, H)
                        || !ImageLoader.isLoading() || Cancelled)
                    {
                        break;
                    }
                    setProgress(row*nbX+col, nbX*nbY, Piece + ": waiting for tiles");
                    try
                    {
                        // Waits 200 ms between redraws; an interruption only makes the redraw come
                        // sooner.
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                // A cancelled piece is not saved; pieces already written stay on disk.
                if (Cancelled)
                {
                    g.dispose();
                    System.out.println("Grab cancelled");
                    return;
                }
                if (Tracks != null)
                {
                    // Tracks are drawn over the tiles. This also replaces each point's stored
                    // display position with piece coordinates.
                    DisplayPanel_t.DrawTracks(g, Tracks, Zoom, GMX0, GMY0);
                }
                g.dispose();
                if (FixMaps)
                {
                    // FixMaps receives the zoom and the piece's top in map units.
                    Image.FixMaps(Zoom, GMY0);
                }
                // Split pieces are named by column and then row: Name_2_0 is the third column of
                // the first row.
                String Base = Name + ((Split) ? "_" + col + "_" + row : "");
                Image.Save(Path + File.separator + Base + Ext, SaveFormat, SaveQuality, Dither);
                // The .map file records the image's path and the geographic position of its
                // corners.
                WriteMap(Path, Base, Base + Ext, Zoom, GMX0, GMY0, W, H, FixMaps);
            }
        }
        setProgress(nbX*nbY, nbX*nbY, "Grab done");
    } //Grab
//--------------------------------------------------------------------------
    private GPSPoint_t getCorner(int Zoom, double GMX0, double GMY0, int x, int y, int H, boolean FixMaps)
    {
        // Pixel (x,y) of a piece; when fixed, latitudes are even from the piece's top to its bottom.
        GPSPoint_t P = new GPSPoint_t();
        if (FixMaps)
        {
            // Records the latitude of the piece's bottom edge.
            P.setFromGM(GMX0, GMY0+H/256.0, Zoom);
            double LatBottom = P.getLatitude();
            // Takes the longitude from x and the latitude of the top edge.
            P.setFromGM(GMX0+x/256.0, GMY0, Zoom);
            // Latitude varies linearly from top to bottom. With a top of 50 and a bottom of 40, y
            // = H/2 gives 45.
            P.setLatitude(P.getLatitude() + (LatBottom-P.getLatitude())*y/H);
            return P;
        }
        // Unfixed pieces stay Mercator, so the pixel converts directly.
        P.setFromGM(GMX0+x/256.0, GMY0+y/256.0, Zoom);
        return P;
    } //getCorner
//--------------------------------------------------------------------------
    private void WriteMap(String Path, String Base, String ImageName, int Zoom, double GMX0, double GMY0,
                          int W, int H, boolean FixMaps)
    {
        // OziExplorer .map: four calibration points at the corners of the image.
        int X[] = {0, W-1, W-1, 0};
        int Y[] = {0, 0, H-1, H-1};
        // The projection line follows FixMaps, since fixed images are linear in latitude.
        String S = "OziExplorer Map Data File Version 2.2\r\n"
                 + Base + "\r\n"
                 + Path + File.separator + ImageName + "\r\n"
                 + "1 ,Map Code,\r\n"
                 + "WGS 84,WGS 84,   0.0000,   0.0000,WGS 84\r\n"
                 + "Reserved 1\r\n"
                 + "Reserved 2\r\n"
                 + "Magnetic Variation,,,E\r\n"
                 + "Map Projection," + ((FixMaps) ? "Latitude/Longitude" : "Mercator")
                 + ",PolyCal,No,AutoCalOnly,No,BSBUseWPX,No\r\n";
        // The pixel (MMPXY) and longitude/latitude (MMPLL) lines are built in the same loop, so
        // their point numbers match.
        String MM = "MM0,Yes\r\nMMPNUM,4\r\n";
        String LL = "";
        for (int i=0; i!=4; i++)
        {
            GPSPoint_t P = getCorner(Zoom, GMX0, GMY0, X[i], Y[i], H, FixMaps);
            // Each Point0n line pairs a corner's pixel with its latitude and longitude in
            // OziExplorer text form.
            S += "Point0" + (i+1) + ",xy," + X[i] + "," + Y[i] + ",in, deg," + P.getLatitudeAsOZIText() + ","
               + P.getLongitudeAsOZIText() + ", grid,   ,           ,           ,N\r\n";
            MM += "MMPXY," + (i+1) + "," + X[i] + "," + Y[i] + "\r\n";
            // MMPLL lines give longitude before latitude.
            LL += "MMPLL," + (i+1) + "," + P.getLongitudeAsText() + "," + P.getLatitudeAsText() + "\r\n";
        }
        // IWH gives the full width and height of the image.
        S += "Projection Setup,,,,,,,,,,\r\n" + MM + LL + "IWH,Map Image Width/Height," + W + "," + H + "\r\n";
        try
        {
            // The .map file is written beside the image. A failure is only logged and does not
            // stop the grab.
            FileWriter Out = new FileWriter(Path + File.separator + Base + ".map");
            Out.write(S);
            Out.close();
        }
        catch (Exception e)
        {
            System.out.println("Error writing " + Base + ".map:" + e);
        }
    } //WriteMap
//--------------------------------------------------------------------------
    private void RemoveCache(GMImageLoader_t ImageLoader, GPSPoint_t TopLeft, GPSPoint_t BottomRight,
                             int Zoom, int ZoomMax, int DisplayType)
    {
        // A ZoomMax of -1 clears only Zoom; otherwise levels Zoom to ZoomMax-1 are cleared. Zoom 3
        // with ZoomMax 6 clears levels 3, 4 and 5.
        int Last = (ZoomMax == -1) ? Zoom : ZoomMax-1;
        // The two layers are decoded as in DrawMaps.
        int Types[] = {DisplayType & 0xFF, DisplayType >> 8};
        for (int z=Zoom; z<=Last; z++)
        {
            // Cancellation is checked once per zoom level.
            if (Cancelled)
            {
                System.out.println("Remove cache cancelled");
                return;
            }
            setProgress(z-Zoom, Last-Zoom+1, "Remove cache zoom " + (z-1));
            // Tile columns and rows from the top that the area covers; an edge on a tile border
            // takes no tile beyond it.
            int Max = (1<<(z-1))-1;
            // Negative coordinates are clamped to the first tile.
            int x0 = Math.max(0, (int)TopLeft.getGMX(z));
            int y0 = Math.max(0, (int)TopLeft.getGMY(z));
            // Ceil minus 1 stops an edge lying on a tile border from taking the next tile: 5.0
            // gives 4 and 5.2 gives 5. Taking the max with x0 keeps at least one column.
            int x1 = Math.min(Max, Math.max(x0, (int)Math.ceil(BottomRight.getGMX(z))-1));
            int y1 = Math.min(Max, Math.max(y0, (int)Math.ceil(BottomRight.getGMY(z))-1));
            for (int t=0; t!=2; t++)
            {
                if (Types[t] == 0)
                {
                    continue;
                }
                for (int x=x0; x<=x1; x++)
                {
                    for (int y=y0; y<=y1; y++)
                    {
                        // The row is counted from the bottom, Max-y, as in DrawMaps.
                        GMMap_t Map = new GMMap_t(x, Max-y, z, Types[t]);
                        Map.deleteImage();
                        Map.setSubSampled(true);
                        // Deletes the plain image, then the subsampled one, before the tile is
                        // passed to the loader's Remove.
                        Map.deleteImage();
                        ImageLoader.Remove(Map);
                    }
                }
            }
        }
    } //RemoveCache
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
} //GMGrabber
//--------------------------------------------------------------------------
