/*
 * Static helpers shared by the point and track classes. They parse and format numbers that use
 * either '.' or ',' whatever the default locale, label byte sizes, clear directories recursively,
 * substitute attributes in strings, draw a point's cross and info box with AWT, and format speed
 * and altitude. Speed and altitude use a unit system held in one static setting, DisplayUnit,
 * which setDisplayUnit changes for every later formatSpeed and formatAltitude call.
 */
package SelneLin.pkg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

//--------------------------------------------------------------------------
public class Tools
{
//--------------------------------------------------------------------------
    static int DEFAUT_DELAY = 500;
//--------------------------------------------------------------------------
private static String Dot = (new DecimalFormat("0.0")).format(1.1).substring(1,2);
//--------------------------------------------------------------------------
static double ParseDouble(String Val) throws Exception
{
    double Res = 0;
    // Both '.' and ',' become the locale separator, so "3.5" and "3,5" parse alike; the backslash
    // keeps the separator literal in the replacement. In a comma locale "12.5" becomes "12,5" and
    // parses as 12.5. A thousands separator cannot be used, and NumberFormat's parse exception
    // reaches the caller.
    Val = Val.replaceAll("\\.", "\\"+Dot);
    Val = Val.replaceAll("\\,", "\\"+Dot);
    Val = Val.trim();
    Res = NumberFormat.getInstance().parse(Val).doubleValue();
    return Res;
} //ParseDouble
//--------------------------------------------------------------------------
static float ParseFloat(String Val) throws Exception
{
    float Res = 0;
    // Same conversion as ParseDouble, narrowed to float.
    Val = Val.replaceAll("\\.", "\\"+Dot);
    Val = Val.replaceAll("\\,", "\\"+Dot);
    Val = Val.trim();
    Res = NumberFormat.getInstance().parse(Val).floatValue();
    return Res;
} //ParseFloat
//--------------------------------------------------------------------------
    static String FormatFloat(String Val)
    {
        // Converts to the locale separator; the loop and the trim drop surrounding whitespace.
        Val = Val.replaceAll("\\.", "\\"+Dot);
        Val = Val.replaceAll("\\,", "\\"+Dot);
        while(Val.startsWith(" "))
        {
            Val = Val.substring(1); 
        }    
        Val = Val.trim();
       
        return Val;
    } //FormatFloat
//--------------------------------------------------------------------------
    static String FormatAsDotFloat(String Val)
    {
        // Reverse of FormatFloat: any comma becomes a dot, giving text that is the same in every
        // locale.
        Val = Val.replaceAll("\\,", "\\.");
        while(Val.startsWith(" "))
        {
            Val = Val.substring(1); 
        }    
        Val = Val.trim();
       
        return Val;
    } //FormatAsDotFloat
// Renvoie une estimation de la taille d'un fichier
//--------------------------------------------------------------------------
public String getSize(long Size)
{
    String Dn = "";
    String Unit="";
   // Sizes below 1024 print as the raw byte count; larger ones print as Kb or Mb with three
   // decimals, then are cut to four characters. 123456 bytes gives 120.5625, formatted "120.563",
   // cut to "120.", and trimmed to "120 Kb". 1536 gives "1.50 Kb".
   if (Size<1024)
   {
   	Dn = ""+Size;
   }
   else
   {
   	DecimalFormat df = new DecimalFormat("#0.000");
   	if (Size<1024*1024)
   	{
   		Dn = df.format((double)Size/1024);
   		Unit=" Kb";
   	}
   	else
   	{
   		Dn = df.format(((double)Size/1024)/1024);
   		Unit=" Mb";
   	}
   }
	int i=4;
	if (Dn.length()<i)
	{
		i=Dn.length();
	}
    
	Dn = Dn.substring(0, i);
   // The cut ends on the separator only when there are three integer digits, so three characters
   // remain.
   if (Dn.endsWith(",") || (Dn.endsWith(".")))
   {
   		Dn = Dn.substring(0, 3);
   }
   return Dn + Unit;
}
//--------------------------------------------------------------------------
static boolean deleteDir(String path)
{
    File file=new File(path);
    return deleteDir(file);
}
//--------------------------------------------------------------------------
static boolean deleteDir(File file)
{
    // Deletes everything inside the directory, depth first, but not the directory itself. It keeps
    // going after a failure and returns false if any delete failed.
    boolean succ = true;
    File[] list = file.listFiles();  
      for(int i=0; i!=list.length; i++)
      {
            if (list[i].isDirectory())
            {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory.
                succ &= deleteDir(list[i]);
            }
            succ &= list[i].delete();
      }
      return succ;
}
//--------------------------------------------------------------------------
    static String replaseAttr(String str, String attr, String val)
    {
        // A null val is treated as empty, which means removal.
        if (val==null)
        {
            val = "";
        }
        // An empty val removes the attribute together with the nearest '&' before it:
        // "a=1&b=2&c=3" with attr "b=2" gives "a=1&c=3". With no '&' before it, as in
        // "/tile?hl=*LAN*", the attribute alone is removed.
        if (val.equals(""))
        {
            System.out.println(str + ":" + attr + "<=>" + val );
            int p;
            while ((p=str.indexOf(attr)) != -1)
            {
                System.out.println(str + ":" + attr + "<=>" + val + " :" + p);
                int i;
                for(i=p; (i>=0) && (str.charAt(i)!='&'); i--);
                if (i<0)
                {
                    i = p;
                }
                System.out.println(str + ":" + attr + "<=>" + val + " :" + p + "-" + i);
                str = str.substring(0, i) + str.substring(p + attr.length());
            }
            
            return str;
        }
        
        int p = 0;
        while ((p=str.indexOf(attr, p)) != -1)
        {
            // Replaces every occurrence; the search goes on after the inserted val, so a val
            // that holds attr is not replaced again.
            str = str.substring(0, p) + val + str.substring(p+attr.length());
            p += val.length();
        }
        return str; 
    } //replaseAttr
//--------------------------------------------------------------------------
static void drawCross(Graphics2D g, int cx, int cy, int size, int width, Color c)
{
    // A white line two pixels wider is drawn first, so the coloured cross keeps a halo on any
    // background.
    g.setStroke(new BasicStroke(width+2)); 
    g.setColor(Color.WHITE);
    g.drawLine(cx-size, cy-size, cx+size, cy+size);
    g.drawLine(cx+size, cy-size, cx-size, cy+size);

    g.setStroke(new BasicStroke(width)); 
    g.setColor(c);
    g.drawLine(cx-size, cy-size, cx+size, cy+size);
    g.drawLine(cx+size, cy-size, cx-size, cy+size);
} //drawCross
//--------------------------------------------------------------------------
static void drawText(Graphics2D g, int cx, int cy, String s, Color c)
{
    g.setColor(c);
    char[] chr = s.toCharArray();
    g.drawChars(chr, 0, chr.length, cx, cy);
} //drawText
//--------------------------------------------------------------------------
static void drawString(Graphics g, int gwidth, int gheight, int cx, int cy, String s[], Color c)
         {
    // The box is 150 px wide, with 15 px per non-null line plus 7 px of padding: five lines give
    // 82 px.
    int dw = 150;
    int dh = 15;

    int nbs = 0;
    for (int i=0; i!=s.length; i++)
    {
        if (s[i] != null)
        {
            nbs++;
        }
    }
    int h = dh*nbs+7;

    // The box sits above the anchor unless that would reach the top edge, in which case it goes
    // below. It is shifted left when its right edge would pass gwidth.
    int by = cy-h;
    if (by<=0)
    {
        by = cy;
    }

    int bx = cx;
    if (bx+dw >= gwidth)
    {
        bx = cx-dw;
    }

    g.setColor(Color.WHITE);
    g.fillRoundRect(bx, by, dw, h, 10, 10);
    g.setColor(c);
    g.drawRoundRect(bx, by, dw, h, 10, 10);

    // Null entries are skipped so the lines stay packed; baselines fall at by+15, by+30 and so on.
    int j=1;
    for (int i=0; i!=s.length; i++)
    {
        if (s[i] != null)
        {
            g.drawString(s[i], bx+7, by+j*dh);
           j++;
       }
   }
} //drawString
//--------------------------------------------------------------------------
static void drawPoint(Graphics g, int gwidth, int gheight, GPSPoint_t Point, Color c)
{
    if (Point == null)
    {
        return;
    }

    // A null time leaves s[0] null, which drawString skips, so the box shrinks by one line.
    String s[] = new String[5];
    s[0]=Point.getTimeAsString();
    s[1]="Lat="+Point.getLatitudeAsText();
    s[2]="Lon="+Point.getLongitudeAsText();
    s[3]="Speed="+Point.getSpeedAsString();
    s[4]="Altitude="+Point.getAltitudeAsString();

    drawString(g, gwidth, gheight, Point.getDispX(), Point.getDispY(), s, c);
    // The cross is drawn after the box so it stays on top where they overlap.
    Tools.drawCross((Graphics2D)g, Point.getDispX(), Point.getDispY(), 5, 2, c);
} //drawPoint
//--------------------------------------------------------------------------
static final public int DISPLAY_METRIC = 0;
static final public int DISPLAY_ANGLO_SAXON = 1;
static final public int DISPLAY_MARINE = 2;    
/**
 * Selects the conversion in formatSpeed and formatAltitude; any value other than the three
 * constants leaves the number unconverted.
 */
private static int DisplayUnit = DISPLAY_METRIC; // 0, 1, 2
/**
 * Multipliers from kilometres to miles and to nautical miles; FEET_FACT converts metres to feet.
 */
private static float MI_FACT = 0.62137f;
private static float MN_FACT = 0.53997f;
private static float FEET_FACT = 3.28083f;
public static void setDisplayUnit(int aDisplayUnit)
    {
        DisplayUnit = aDisplayUnit;
    } //setDisplayUnit    
    //--------------------------------------------------------------------------
public static String formatSpeed(float Speed)
{
    String unit = null;
    switch (DisplayUnit)
    {
        case DISPLAY_METRIC:
            unit = "km/h";
            break;
        case DISPLAY_ANGLO_SAXON:
            unit = "mi/h";
            Speed = MI_FACT * Speed;
            break;
        case DISPLAY_MARINE:
            unit = "nd";
            Speed = MN_FACT * Speed;
            break;
            
    }
    
    // The value is truncated to tenths, not rounded. Values below 10 keep one decimal and others
    // print whole: 9.87 gives spd 98 and "9.8km/h", while 12.34 gives 123 and "12km/h".
    int spd = (int)(Speed*10);
    // Ajustement des digits
    if (spd <= 99)
    {
        return spd/10f + unit;
    }
    else
    {
        return spd/10 + unit;
    }
} //formatSpeed
//--------------------------------------------------------------------------
public static String formatAltitude(float Altitude)
{
    String unit = null;

    switch (DisplayUnit)
    {
        case DISPLAY_METRIC:
            unit = "m";
            break;
        case DISPLAY_ANGLO_SAXON:
        case DISPLAY_MARINE:
            unit = "ft";
            Altitude = FEET_FACT * Altitude;
            break;
    }
    
    // One decimal, truncated: 100 m in feet units is 328.083, so alt is 3280 and the text is
    // "328.0ft".
    int alt = (int)(Altitude*10);
    
    return alt/10f + unit;
} //formatAltitude
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
} //class Tools
//--------------------------------------------------------------------------           
//--------------------------------------------------------------------------
