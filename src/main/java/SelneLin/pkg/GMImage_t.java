/*
 * Wraps one RGB image of the given size, which getImage hands out; FixMaps replaces it with a new
 * image, so a reference taken before FixMaps still points at the old one, and Save writes
 * whichever image is current. The static palette feeds both the GIF colour model and the
 * nearest-colour search of To256Colors. Save catches every exception and returns false instead.
 */
package SelneLin.pkg;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

//--------------------------------------------------------------------------
// A picture that the grabber assembles: re-sampled to rows even in latitude by FixMaps, saved as
// JPEG, PNG or GIF (256 colours, dithered or nearest colour).
//--------------------------------------------------------------------------
public class GMImage_t
{
    /**
     * The indexes of both arrays are the SaveFormat codes of Save: 0 JPEG, 1 PNG, 2 GIF; any other
     * code also writes JPEG.
     */
    public static final String SAVEFORMAT_EXT[]={".jpg",".png",".gif"};
    public static final String SAVEFORMAT_NAME[]={"JPEG","PNG","GIF (256 colors)"};

    private BufferedImage Image = null;
    // GIF palette: a 6x6x6 colour cube (0..215) then 40 greys (216..255)
    private static byte Red[] = new byte[256];
    private static byte Green[] = new byte[256];
    private static byte Blue[] = new byte[256];
    static
    {
        for (int i=0; i!=216; i++)
        {
            // Index i splits into base-6 digits, red i/36, green (i/6)%6, blue i%6, each step
            // worth 51, so levels run 0,51,...,255 and 215 is white.
            Red[i] = (byte)((i/36)*51);
            Green[i] = (byte)(((i/6)%6)*51);
            Blue[i] = (byte)((i%6)*51);
        }
        for (int i=0; i!=40; i++)
        {
            // Greys run 0..255 over 40 steps with truncation: i=20 gives 5100/39, that is 130.
            Red[216+i] = Green[216+i] = Blue[216+i] = (byte)(i*255/39);
        }
    }
//--------------------------------------------------------------------------
    public GMImage_t(int W, int H)
    {
        Image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    } //GMImage_t
//--------------------------------------------------------------------------
    public BufferedImage getImage()
    {
        return Image;
    } //getImage
//--------------------------------------------------------------------------
    public void FixMaps(int Zoom, double GMY0)
    {
        // Rows are even in Mercator Y from GMY0 (tile units at Zoom); each new row takes the
        // source row that holds the latitude of its centre, latitudes even from top to bottom.
        int W = Image.getWidth();
        int H = Image.getHeight();
        GPSPoint_t P = new GPSPoint_t();
        P.setFromGM(0, GMY0, Zoom);
        double LatTop = P.getLatitude();
        // GMY0 is in tiles, so H/256.0 turns the image height in pixels into tiles, at 256 pixels
        // per tile, to find the latitude of the bottom edge.
        P.setFromGM(0, GMY0+H/256.0, Zoom);
        double LatBottom = P.getLatitude();

        BufferedImage Fixed = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        int Row[] = new int[W];
        for (int j=0; j!=H; j++)
        {
            // Latitude of the centre of row j, linear between the two edges: with H=512, row 0
            // sits 0.5/512 of the way down.
            P.setLatitude(LatTop+(LatBottom-LatTop)*(j+0.5)/H);
            // Back to a pixel row of the source; floor and the clamp keep rounding at the edges
            // from reading outside the image.
            int y = (int)Math.floor((P.getGMY(Zoom)-GMY0)*256.0);
            y = Math.max(0, Math.min(H-1, y));
            Image.getRGB(0, y, W, 1, Row, 0, W);
            Fixed.setRGB(0, j, W, 1, Row, 0, W);
        }
        Image = Fixed;
    } //FixMaps
//--------------------------------------------------------------------------
    public boolean Save(String FileName, int SaveFormat, int SaveQuality, boolean Dither)
    {
        try
        {
            File F = new File(FileName);
            if (SaveFormat == 1)
            {
                return ImageIO.write(Image, "png", F);
            }
            if (SaveFormat == 2)
            {
                return ImageIO.write(To256Colors(Dither), "gif", F);
            }
            ImageWriter Writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam Param = Writer.getDefaultWriteParam();
            Param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // SaveQuality is a percentage: 85 gives 0.85.
            Param.setCompressionQuality(SaveQuality/100.0f);
            // Removing any old file first makes the stream start from an empty file.
            F.delete();
            ImageOutputStream Out = ImageIO.createImageOutputStream(F);
            Writer.setOutput(Out);
            Writer.write(null, new IIOImage(Image, null, null), Param);
            Out.close();
            Writer.dispose();
            return true;
        }
        catch (Exception e)
        {
            System.out.println("Error saving " + FileName + ":" + e);
            return false;
        }
    } //Save
//--------------------------------------------------------------------------
    private static int Nearest(int r, int g, int b)
    {
        // Rounds each channel to the nearest of six levels: r=200, g=30, b=0 give digits 4,1,0 and
        // index 4*36+1*6+0=150.
        int Idx = ((r+25)/51)*36 + ((g+25)/51)*6 + (b+25)/51;
        // Rounds the channel sum to the nearest of 40 greys, 382 being about half of 765:
        // r=g=b=128 gives (384*39+382)/765=20, index 236.
        int Grey = 216 + ((r+g+b)*39+382)/765;
        // A tie goes to the cube colour.
        if (Distance(Grey, r, g, b) < Distance(Idx, r, g, b))
        {
            return Grey;
        }
        return Idx;
    } //Nearest
//--------------------------------------------------------------------------
    private static int Distance(int Idx, int r, int g, int b)
    {
        // The mask undoes the sign of palette bytes above 127.
        int dr = (Red[Idx]&0xFF)-r;
        int dg = (Green[Idx]&0xFF)-g;
        int db = (Blue[Idx]&0xFF)-b;
        return dr*dr + dg*dg + db*db;
    } //Distance
//--------------------------------------------------------------------------
    private BufferedImage To256Colors(boolean Dither)
    {
        // With Dither each pixel's error goes on to its neighbours (Floyd-Steinberg): 7/16 right,
        // 3/16 down left, 5/16 down, 1/16 down right.
        int W = Image.getWidth();
        int H = Image.getHeight();
        BufferedImage Res = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_INDEXED,
                                              new IndexColorModel(8, 256, Red, Green, Blue));
        WritableRaster Raster = Res.getRaster();
        // Two rows of errors, each with one spare pixel at both ends, pixel x in slot x+1; values
        // are kept as sixteenths and divided on use.
        int Err[][] = new int[2][3*(W+2)];
        for (int y=0; y!=H; y++)
        {
            // The rows swap each line: this one's Next is the next line's Cur.
            int Cur[] = Err[y%2];
            int Next[] = Err[(y+1)%2];
            // Next is emptied before it collects this row's error, dropping what it held two rows
            // up.
            java.util.Arrays.fill(Next, 0);
            for (int x=0; x!=W; x++)
            {
                int rgb = Image.getRGB(x, y);
                int c[] = {(rgb>>16)&0xFF, (rgb>>8)&0xFF, rgb&0xFF};
                if (Dither)
                {
                    for (int k=0; k!=3; k++)
                    {
                        // Dividing by 16 turns the stored sixteenths into error; the clamp keeps
                        // the channel in 0..255.
                        c[k] = Math.max(0, Math.min(255, c[k]+Cur[3*(x+1)+k]/16));
                    }
                }
                int Idx = Nearest(c[0], c[1], c[2]);
                Raster.setSample(x, y, 0, Idx);
                if (Dither)
                {
                    int p[] = {Red[Idx]&0xFF, Green[Idx]&0xFF, Blue[Idx]&0xFF};
                    for (int k=0; k!=3; k++)
                    {
                        int e = c[k]-p[k];
                        // Slot x+2 is pixel x+1 and slot x is pixel x-1; the end slots collect
                        // error that is never read.
                        Cur[3*(x+2)+k] += 7*e;
                        Next[3*x+k] += 3*e;
                        Next[3*(x+1)+k] += 5*e;
                        Next[3*(x+2)+k] += e;
                    }
                }
            }
        }
        return Res;
    } //To256Colors
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
} //GMImage_t
//--------------------------------------------------------------------------
