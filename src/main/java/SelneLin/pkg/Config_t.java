/*
 * Holds the program's settings (selected area corners, zoom levels, packed display type, folders,
 * split size, proxies, per-source download counts, image save options and tile URL templates) and
 * stores them as "Key:value" text lines, by default in SelneLin.ini. The constructor fills in
 * defaults and hands the templates to GMMap_t. load reads lines back and, in its finally block,
 * calls getUrlVersionFromWeb, which may overwrite templates from a remote list before passing them
 * to GMMap_t again. isValide runs the cache folder through Swing dialogs until it names an
 * existing directory or the user gives up. Most setters only store a value; setCachePath also
 * forwards the path to GMMap_t.
 */
package SelneLin.pkg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Each instance keeps its own fields, but the constructor, setCachePath and getUrlVersionFromWeb
 * also push values into GMMap_t through static calls, so the most recent caller sets what GMMap_t
 * holds.
 */
public class Config_t {

     
    /**
     * The setters for both corners call set on these existing objects rather than replacing the
     * fields, so a reference obtained from getTopLeft or getBottomRight remains the live object.
     */
    private GPSPoint_t TopLeft=new GPSPoint_t();
    private GPSPoint_t BottomRight=new GPSPoint_t();
    private int DisplayZoomLevel=2;
    private int GrapZoomLevel=2;
    /**
     * Packed value: the main type sits in the low 8 bits and the sub type in the bits above, as
     * read and written by the Main/Sub accessors.
     */
    private int DisplayType=GMMap_t.VE_SAT_ROAD;
    private GPSPoint_t DisplayCenter=new GPSPoint_t(0.0,0.0);
    private String CachePath="./Cache";
    private String DefaultGrabPath=".";
    private String DefaultProjectPath=".";
    private String DefaultTrackPath=".";
    private boolean Split=false;
    private int SplitW=1400;
    private int SplitH=1400;
    /**
     * Raw Vector of "host:port" strings, filled by setProxies or by "Proxy:" lines in load.
     */
    private Vector ProxyList=null;
    /**
     * One count per source type, indexed from 0 to GMMap_t.NB_FROM_TYPE - 1; load forces a parsed
     * value below 1 up to 1.
     */
    private int[] NbDownloadPerFromType;
    /**
     * Tile URL templates indexed by map format; the *...* tokens are kept verbatim here and never
     * expanded by this class.
     */
    private String[] UrlVersion;
    private Proxy_t MainProxy=null;
    private boolean SubSamplingAllowed=true;
    private boolean FixMaps=true;
    private int ThreadDelay=Tools.DEFAUT_DELAY;
    private int SaveFormat=0;
    private int SaveQuality=75;
    private boolean Dither=true;
    private boolean UrlVersionFromWeb=true;
    /**
     * Sent to GMMap_t together with the templates whenever they are pushed.
     */
    private String UrlVersionLanguage="";
    private int DisplayUnit=Tools.DISPLAY_METRIC;

    /**
     * Constructor
     */
    public Config_t()
    {
        ProxyList=new Vector();

        MainProxy=new Proxy_t();
        
        // Every source type starts at 10, then FROM_GOOGLE_SAT is lowered to 1.
        NbDownloadPerFromType=new int[GMMap_t.NB_FROM_TYPE];
        for(int i=0;i!=GMMap_t.NB_FROM_TYPE;i++)
            NbDownloadPerFromType[i]=10;
        NbDownloadPerFromType[GMMap_t.FROM_GOOGLE_SAT]=1;

        // Default tile URL templates, one per map type
        UrlVersion=new String[GMMap_t.NB_FORMAT];
        // Every slot is set to an empty string first, so none is null; the fixed assignments that
        // follow need NB_FORMAT to be at least 15, or they throw ArrayIndexOutOfBoundsException.
        for(int i=0;i!=GMMap_t.NB_FORMAT;i++)
            UrlVersion[i]="";
        UrlVersion[0]="http://khm*RND*.google.com/kh?v=36&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*";
        UrlVersion[1]="http://mt*RND*.google.com/mt?v=w2t.88&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*";
        UrlVersion[2]="http://mt*RND*.google.com/mt?v=w2.89&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*";
        UrlVersion[3]="http://mt*RND*.google.com/mt?v=w2p.87&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*";
        UrlVersion[4]="http://tile.openaerialmap.org/tiles/?v=mgm&layer=openaerialmap-900913&x=*GMX*&y=*GMY*&zoom=*IZM*";
        UrlVersion[5]="http://tah.openstreetmap.org/Tiles/tile/*ZM1*/*GMX*/*GMY*.png";
        UrlVersion[6]="http://us.maps3.yimg.com/aerial.maps.yimg.com/ximg?v=1.9&t=a&x=*GMX*&y=*YMY*&z=*ZM*&r=1&.intl=*LAN*";
        UrlVersion[7]="http://us.maps1.yimg.com/us.tile.maps.yimg.com/tl?v=4.2&t=h&x=*GMX*&y=*YMY*&z=*ZM*&r=1&.intl=*LAN*";
        UrlVersion[8]="http://us.maps2.yimg.com/us.tile.maps.yimg.com/tl?v=4.2&x=*GMX*&y=*YMY*&z=*ZM*&r=1&.intl=*LAN*";
        UrlVersion[9]="http://a*RND*.ortho.tiles.virtualearth.net/tiles/a*VEId*.jpeg?g=203";
        UrlVersion[10]="http://h*RND*.ortho.tiles.virtualearth.net/tiles/h*VEId*.jpeg?g=203";
        UrlVersion[11]="http://r*RND*.ortho.tiles.virtualearth.net/tiles/r*VEId*.png?g=203";
        UrlVersion[12]="http://tile.openstreetmap.org/mapnik_tiles/*ZM1*/*GMX*/*GMY*.png";
        UrlVersion[13]="http://andy.sandbox.cloudmade.com/tiles/cycle/*ZM1*/*GMX*/*GMY*.png";
        UrlVersion[14]="http://openpistemap.org/tiles/contours/*ZM1*/*GMX*/*GMY*.png";
        
        // Pushes the defaults right away, so GMMap_t has templates even if load is never called.
        GMMap_t.setUrlVersion(UrlVersion,UrlVersionLanguage);
    }


    //
    // TopLeft
    //
    public GPSPoint_t getTopLeft()
    {
        return TopLeft;
    }

    public void setTopLeft(GPSPoint_t point)
    {
        TopLeft.set(point);
    }

    //
    // BottomRight
    //
    public GPSPoint_t getBottomRight()
    {
        return BottomRight;
    }

    public void setBottomRight(GPSPoint_t point)
    {
        BottomRight.set(point);
    }

    //
    // Display/Grap Zoom Level
    //
    public int getDisplayZoomLevel()
    {
        return DisplayZoomLevel;
    }

    public void setDisplayZoomLevel(int level)
    {
        DisplayZoomLevel=level;
    }

    public int getGrapZoomLevel()
    {
        return GrapZoomLevel;
    }

    public void setGrapZoomLevel(int level)
    {
        GrapZoomLevel=level;
    }

    //
    // Display Center
    //
    public GPSPoint_t getDisplayCenter()
    {
        return DisplayCenter;
    }


    //
    // Cache
    //
    public String getCachePath()
    {
        return CachePath;
    }

    public void setCachePath(String path)
    {
        CachePath=path;
        // Unlike a "CachePath:" line read by load, this path also reaches GMMap_t.
        GMMap_t.setCachePath(path);
    }


    /**
     * Reorders the corners so TopLeft has the smaller longitude and the larger latitude. Example:
     * TopLeft (lat 10, lon 20) and BottomRight (lat 30, lon 5) swap longitudes, then latitudes,
     * ending as TopLeft (30, 5) and BottomRight (10, 20).
     */
    public void fixSelected()
    {
        if(BottomRight.getLongitude()<TopLeft.getLongitude())
        {
            double tmp=BottomRight.getLongitude();
            BottomRight.setLongitude(TopLeft.getLongitude());
            TopLeft.setLongitude(tmp);
        }
        if(BottomRight.getLatitude()>TopLeft.getLatitude())
        {
            double tmp=BottomRight.getLatitude();
            BottomRight.setLatitude(TopLeft.getLatitude());
            TopLeft.setLatitude(tmp);
        }
    }

    
    //
    // Display Type
    //
    public int getDisplayType()
    {
        return DisplayType;
    }

    public int getMainDisplayType()
    {
        // Example: DisplayType 0x0312 gives main 0x12 here and sub 3 from getSubDisplayType.
        return (DisplayType&0xFF);
    }

    public int getSubDisplayType()
    {
        // Arithmetic shift, so a negative DisplayType would yield a negative sub type.
        return (DisplayType>>8);
    }

    public void setDisplayType(int type)
    {
        DisplayType=type;
    }

    public void setMainDisplayType(int type)
    {
        // Keeps the sub bits and ORs in the new main type, which must fit in 8 bits. When type %
        // 10 is not 1, the sub bits are cleared: from 0x0200, setting 11 gives 0x020B, while
        // setting 12 gives plain 12.
        DisplayType=(DisplayType&0xFF00)|type;
        if(type%10!=1)
            DisplayType=DisplayType&0xFF;
    }

    public void setSubDisplayType(int type)
    {
        // Keeps the main byte and replaces everything above it; main 11 with sub 2 gives 11 | 512
        // = 523.
        DisplayType=(DisplayType&0xFF)|(type<<8);
    }

    //
    // SaveConf/LoadConf
    //
    public boolean save()
    {
        // Writes every setting to the default file.
        return save(null,true);
    }

    /**
     * A null name selects SelneLin.ini. When full is false, only the view, selection and split
     * lines are written. Booleans are written as "true"/"false", which load compares
     * case-insensitively. Returns false on IOException.
     */
    public boolean save(String FileName,boolean full)
    {
        try {
            if(FileName==null)
                FileName="SelneLin.ini";
            // FileWriter truncates any existing file, so every key absent from this run disappears
            // from it.
            PrintWriter f = new PrintWriter(new BufferedWriter(new FileWriter(FileName)));
            f.println("TopLeft:"+TopLeft.toString());
            f.println("BottomRight:"+BottomRight.toString());
            f.println("DisplayCenter:"+DisplayCenter.toString());
            f.println("DisplayZoomLevel:"+DisplayZoomLevel);
            f.println("GrapZoomLevel:"+GrapZoomLevel);
            f.println("DisplayType:"+DisplayType);
            f.println("Split:"+Split);
            f.println("SplitW:"+SplitW);
            f.println("SplitH:"+SplitH);

            if(full)
            {
                f.println("DefaultGrabPath:"+DefaultGrabPath);
                f.println("DefaultProjectPath:"+DefaultProjectPath);
                f.println("DefaultTrackPath:"+DefaultTrackPath);
                f.println("CachePath:"+CachePath);
                f.println("FixMaps:"+FixMaps);
                f.println("SaveFormat:"+SaveFormat);
                f.println("SaveQuality:"+SaveQuality);
                f.println("Dither:"+Dither);

                f.println("ThreadDelay:"+ThreadDelay);
                f.println("SubSamplingAllowed:"+SubSamplingAllowed);             
                f.println("UrlVersionLanguage:"+UrlVersionLanguage);
                f.println("UrlVersionFromWeb:"+UrlVersionFromWeb);
                f.println("DisplayUnit:"+DisplayUnit);
                // Writes one "Proxy:" line per entry; load appends each back into ProxyList.
                for(int i=0;i!=ProxyList.size();i++)
                    f.println("Proxy:"+ProxyList.get(i));
                
                // Skipped when the proxy is not valid, matching getMainProxy returning an empty
                // string in that case.
                if(MainProxy.isValide())
                    f.println("MainProxy:"+MainProxy.toString());
                  
                // Every count is followed by a comma, for example
                // "NbDownloadPerFromType:10,1,10,". load's parser only takes values that have a
                // comma after them.
                f.print("NbDownloadPerFromType:");
                for(int i=0;i!=GMMap_t.NB_FROM_TYPE;i++)
                    f.print(""+NbDownloadPerFromType[i]+",");
                f.println("");  
                // Format "UrlVersion:<index>:<template>"; ParseUrlVersion splits at the second
                // colon, so colons inside the template survive.
                for(int i=0;i!=GMMap_t.NB_FORMAT;i++)
                    f.println("UrlVersion:"+i+":"+UrlVersion[i]);
            }

            // A trailing blank line; load ignores any line that starts with no known key.
            f.println("");
            f.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean load()
    {
        return load(null);
    }

    /**
     * Matches each line against the key prefixes; no key is a prefix of another, so their order
     * does not change the result. Keys absent from the file keep their current values. Proxy lines
     * are appended without clearing the list, so loading twice duplicates them. Any exception
     * stops reading at that line, keeps the values already set, and returns false.
     */
    public boolean load(String FileName)
    {
        BufferedReader f = null;
        try
        {
            if(FileName==null)
                FileName="SelneLin.ini";
            f = new BufferedReader(new FileReader(FileName));
            String line;
            while ((line = f.readLine()) != null)
            {                
                if(line.startsWith("TopLeft:"))
                    TopLeft.fromString(line.substring("TopLeft:".length()));
                else if(line.startsWith("BottomRight:"))
                    BottomRight.fromString(line.substring("BottomRight:".length()));
                else if(line.startsWith("DisplayCenter:"))
                    DisplayCenter.fromString(line.substring("DisplayCenter:".length()));
                else if(line.startsWith("DisplayZoomLevel:"))
                    DisplayZoomLevel=NumberFormat.getInstance().parse(line.substring("DisplayZoomLevel:".length())).intValue();
                else if(line.startsWith("GrapZoomLevel:"))
                    GrapZoomLevel=NumberFormat.getInstance().parse(line.substring("GrapZoomLevel:".length())).intValue();
                else if(line.startsWith("DisplayType:"))
                    DisplayType=NumberFormat.getInstance().parse(line.substring("DisplayType:".length())).intValue();
                else if(line.startsWith("DefaultGrabPath:"))
                    DefaultGrabPath=line.substring("DefaultGrabPath:".length());
                else if(line.startsWith("DefaultTrackPath:"))
                    DefaultTrackPath=line.substring("DefaultTrackPath:".length());
                else if(line.startsWith("DefaultProjectPath:"))
                    DefaultProjectPath=line.substring("DefaultProjectPath:".length());
                else if(line.startsWith("ThreadDelay:"))
                    ThreadDelay=NumberFormat.getInstance().parse(line.substring("ThreadDelay:".length())).intValue();
                else if(line.startsWith("SaveFormat:"))
                    SaveFormat=NumberFormat.getInstance().parse(line.substring("SaveFormat:".length())).intValue();
                else if(line.startsWith("DisplayUnit:"))
                    DisplayUnit=NumberFormat.getInstance().parse(line.substring("DisplayUnit:".length())).intValue();
                else if(line.startsWith("SaveQuality:"))
                    SaveQuality=NumberFormat.getInstance().parse(line.substring("SaveQuality:".length())).intValue();
                else if(line.startsWith("UrlVersionLanguage:"))
                    UrlVersionLanguage=line.substring("UrlVersionLanguage:".length());
                else if(line.startsWith("CachePath:"))
                    CachePath=line.substring("CachePath:".length());
                else if(line.startsWith("Split:"))
                {
                    if(line.substring("Split:".length()).equalsIgnoreCase("true"))
                        Split=true;
                    else
                        Split=false;
                }
                else if(line.startsWith("UrlVersionFromWeb:"))
                {
                    if(line.substring("UrlVersionFromWeb:".length()).equalsIgnoreCase("true"))
                        UrlVersionFromWeb=true;
                    else
                        UrlVersionFromWeb=false;
                }
                else if(line.startsWith("Dither:"))
                {
                    if(line.substring("Dither:".length()).equalsIgnoreCase("true"))
                        Dither=true;
                    else
                        Dither=false;
                }
                else if(line.startsWith("SubSamplingAllowed:"))
                {
                    if(line.substring("SubSamplingAllowed:".length()).equalsIgnoreCase("true"))
                        SubSamplingAllowed=true;
                    else
                        SubSamplingAllowed=false;
                }
                else if(line.startsWith("FixMaps:"))
                {
                    if(line.substring("FixMaps:".length()).equalsIgnoreCase("true"))
                        FixMaps=true;
                    else
                        FixMaps=false;
                }
                else if(line.startsWith("SplitW:"))
                    SplitW=NumberFormat.getInstance().parse(line.substring("SplitW:".length())).intValue();
                else if(line.startsWith("SplitH:"))
                    SplitH=NumberFormat.getInstance().parse(line.substring("SplitH:".length())).intValue();
                else if(line.startsWith("Proxy:"))
                    ProxyList.add(line.substring("Proxy:".length()));
                else if(line.startsWith("MainProxy:"))
                    MainProxy=new Proxy_t(line.substring("MainProxy:".length()));
                else if(line.startsWith("NbDownloadPerFromType:"))
                {
                    // Example: "10,1,10," fills indices 0, 1 and 2. Text after the last comma is
                    // ignored.
                    String timings=line.substring("NbDownloadPerFromType:".length());
                    int pos=0;
                    int ipos;
                    int idx=0;
                    while((ipos=timings.indexOf(",",pos))!=-1)
                    {
                        // Stops once every slot is filled; any further values are dropped.
                        if(idx>=GMMap_t.NB_FROM_TYPE)
                        {
                            System.out.println("Invalide number of NbDownloadPerFromType values!");
                            break;
                        }
                        NbDownloadPerFromType[idx]=NumberFormat.getInstance().parse(timings.substring(pos,ipos)).intValue();
                        // A value below 1 is stored as 1 and parsing stops, so later slots keep
                        // their previous counts.
                        if(NbDownloadPerFromType[idx]<1)
                        {
                            System.out.println("Invalide NbDownloadPerFromType value!");
                            NbDownloadPerFromType[idx]=1;
                            break;
                        }
                        pos=ipos+1;
                        idx++;
                    }
                }
                else if(line.startsWith("UrlVersion:"))
                    ParseUrlVersion(line);
            }
            f.close();

            return true;
        }
        catch(Exception e)
        {
            System.out.println("Error reading config:"+e);
            try
            {
                if(f!=null)
                    f.close();
            }
            catch(IOException ce)
            {
            }
            return false;
        }
        finally
        {
            // Runs after success, after a parse error and when the file cannot be opened, so the
            // web update and the push to GMMap_t always follow a load.
            getUrlVersionFromWeb();
        }
    }

    /**
     * Also called for each line of the remote list. Lines without the key are ignored. For
     * "UrlVersion:3:abc" the colon search starts one past the key, so at least one index character
     * is required; the index is 3 and the template is "abc". A bad index, or no second colon, is
     * caught and printed.
     */
    public void ParseUrlVersion(String line)
    {
        String key="UrlVersion:";
        try
        {
            if(line.startsWith(key))
            {
                int end=line.indexOf(":",key.length()+1);
                int idx=NumberFormat.getInstance().parse(line.substring(key.length(),end)).intValue();
                UrlVersion[idx]=line.substring(end+1);
            }
        }
        catch(Exception e)
        {
             System.out.println("Error reading config:"+e);
        }
    }

    //
    // DefaultGrabPath
    //
    public String getDefaultGrabPath()
    {
        return DefaultGrabPath;
    }

    public void setDefaultGrabPath(String path)
    {
        DefaultGrabPath=path;
    }

    //
    // DefaultProjectPath
    //
    public String getDefaultProjectPath()
    {
        return DefaultProjectPath;
    }

    public void setDefaultProjectPath(String path)
    {
        DefaultProjectPath=path;
    }

    //
    // Split
    //
    public boolean isSplit()
    {
        return Split;
    }

    public void setSplit(boolean split)
    {
        Split=split;
    }

    //
    // Size
    //
    public int getSplitW()
    {
        return SplitW;
    }
    
    public void setSplitW(int width)
    {
        SplitW=width;
    }

    public int getSplitH()
    {
        return SplitH;
    }

    public void setSplitH(int height)
    {
        SplitH=height;
    }

    //
    // CheckCachePath
    //
    public static String CheckCachePath(String Path)
    {
        return CheckCachePath(Path,true);
    }

    /**
     * Returns the path unchanged if it is an existing directory. Otherwise, when Create is true,
     * the user may choose to create it. After that, or instead, a directory chooser opens. Each
     * retry passes Create as false, so the user is asked about creation only once, and an invalid
     * choice reopens the chooser. Cancelling returns the "/error/" marker. A null Create throws on
     * unboxing.
     */
    public static String CheckCachePath(String Path,Boolean Create)
    {
        File folder=new File(Path);
        if(folder.exists()&&folder.isDirectory())
            return Path;
        if(Create&&JOptionPane.showConfirmDialog(null,"The cache folder "+Path+" does not exists. Do you wan to create it?", "Invalid cache path!", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
        {
            // The result of mkdirs is not checked; the recursive call confirms whether the
            // directory now exists.
            folder.mkdirs();
            return CheckCachePath(Path,false);
        }
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal=fc.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
            return CheckCachePath(fc.getSelectedFile().getAbsolutePath(),false);
        return "/error/";
    }

    /**
     * An empty path shows an error and goes straight to the chooser; any other path may first be
     * offered for creation. The result passes through setCachePath even when it is the "/error/"
     * marker, after which the field is reset to "" and false is returned.
     */
    public boolean isValide()
    {
        if(CachePath.equals(""))
            {
            JOptionPane.showMessageDialog(null, "The cache folder has not been defined! Please to select one.", "Cache folder not defined!", JOptionPane.ERROR_MESSAGE);
            setCachePath(CheckCachePath("",false));
        }
        else setCachePath(CheckCachePath(CachePath));

        if(CachePath.equals("/error/"))
        {
            CachePath="";
            return false;
        }

        return true;
    }

    //
    // Proxy List
    //
    public String getProxies()
    {
        // Joins entries with newlines and no trailing newline, giving text that setProxies can
        // read back.
        StringBuffer sb=new StringBuffer();
        for(int i=0;i!=ProxyList.size();i++)
        {
            if(i!=0)
                sb.append("\n");
            sb.append(ProxyList.get(i));
        }
        return sb.toString();
    }

    private Matcher formatProxy(String proxy)
    {
        proxy = proxy.toLowerCase();
        proxy = proxy.replaceAll(" *: *", ":");
        proxy = proxy.replaceAll(" +", " ");
        Pattern p = Pattern.compile("([a-z0-9_-]*\\.)+([a-z0-9_-]*)[: ][0-9]+");
        return p.matcher(proxy);
    }

    /**
     * Clears the list before matching, so text with no valid entry leaves it empty.
     */
    public void setProxies(String proxies)
    {
        Matcher m = formatProxy(proxies);
        ProxyList.clear();
        while(m.find())
        {
            // the matcher works on the normalized text, so take the match from it
            ProxyList.add(m.group().replaceAll(" ", ":"));
        }
    }
    /**
     * Returns the live Vector, so changes made by a caller persist and are saved.
     */
    public Vector getProxyList()
    {
        return ProxyList;
    }

    //
    // SubSamplingAllowed
    //
    public boolean isSubSamplingAllowed()
    {
        return SubSamplingAllowed;
    }
    
    public void setSubSamplingAllowed(boolean allowed)
    {
        SubSamplingAllowed=allowed;
    }

    //
    // ThreadDelay
    //
    public int getThreadDelay()
    {
        return ThreadDelay;
    }

    public void setThreadDelay(int delay)
    {
        ThreadDelay=delay;
    }

    //
    // MapServer
    //
    public int getNbDownloadPerFromType(int idx)
    {
        // The index is not range-checked; values outside 0 to NB_FROM_TYPE - 1 throw.
        return NbDownloadPerFromType[idx];
    }

    public void setNbDownloadPerFromType(int idx,int count)
    {
        NbDownloadPerFromType[idx]=count;
    }

    /**
     * Returns the internal array itself, so writes to it change the configuration.
     */
    public int[] getNbDownloadPerFromType()
    {
        return NbDownloadPerFromType;
    }

    //
    // FixMaps
    //
    public boolean isFixMaps()
    {
        return FixMaps;
    }

    public void setFixMaps(boolean fix)
    {
        FixMaps=fix;
    }

    //
    // Save Format
    //
    public int getSaveFormat()
    {
        return SaveFormat;
    }

    public String getSaveFormatExt()
    {
        // SaveFormat is used as an array index; a value read by load is not range-checked.
        return GMImage_t.SAVEFORMAT_EXT[SaveFormat];
    }

    public String getSaveFormatName()
    {
        return GMImage_t.SAVEFORMAT_NAME[SaveFormat];
    }

    public void setSaveFormat(int format)
    {
        SaveFormat=format;
    }

    //
    // Save Quality
    //
    public int getSaveQuality()
    {
        return SaveQuality;
    }

    public void setSaveQuality(int quality)
    {
        SaveQuality=quality;
    }

    //
    // Dither
    //
    public boolean isDither()
    {
        return Dither;
    }

    public void setDither(boolean dither)
    {
        Dither=dither;
    }

    //
    // UrlVersion
    //
    public void getUrlVersionFromWeb()
    {
        // Runs only when the web update is enabled. The proxy is set up before the connection
        // opens, and the random query value makes the URL different on every call. Each remote
        // line goes through ParseUrlVersion, so only "UrlVersion:" lines change templates. On any
        // failure a message is printed and the current templates stay.
        if(UrlVersionFromWeb)
        {
            String UrlVerionFile="http://updates.example/Download/UrlVersion_v01?rnd=" + Math.random();
            System.out.println("Open Connection to get UrlVerion:" + UrlVerionFile);
            java.io.InputStream is = null;
            try
            {
                MainProxy.setup();
                java.net.URL url = new java.net.URL(UrlVerionFile);
                is = url.openStream();
                java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
                String version;
                while ((version = reader.readLine()) != null)
                {
                    ParseUrlVersion(version);
                }
                is.close();
            }
            catch (Exception ex)
            {
                System.out.println("Unable to connect to get UrlVerion:" + UrlVerionFile);
                try
                {
                    if(is!=null)
                        is.close();
                }
                catch(IOException ce)
                {
                }
            }
        }
        // Always runs, even when the update is disabled or failed, so GMMap_t always gets the
        // current templates and language.
        GMMap_t.setUrlVersion(UrlVersion,UrlVersionLanguage);
    }

    /**
     * Copies exactly NB_FORMAT entries, so versions must hold at least that many. GMMap_t does not
     * see them until getUrlVersionFromWeb runs.
     */
    public void setUrlVersion(String[] versions)
    {
        for(int i=0;i!=GMMap_t.NB_FORMAT;i++)
            UrlVersion[i]=new String(versions[i]);
    }

    public String getUrlVersion(int MapType)
    {
        return UrlVersion[MapType];
    }

    public boolean isUrlVersionFromWeb()
    {
        return UrlVersionFromWeb;
    }

    public void setUrlVersionFromWeb(boolean fromWeb)
    {
        UrlVersionFromWeb=fromWeb;
    }

    //
    // Main Proxy
    //
    public String getMainProxy()
    {
        // Mirrors save: an invalid proxy is reported as an empty string.
        if(MainProxy.isValide())
            return MainProxy.toString();
        return "";
    }

    public void setMainProxy(String proxy)
    {
        // Replaces the whole object; it is used for saving only if isValide accepts it, and for
        // fetching the next time getUrlVersionFromWeb runs.
        MainProxy=new Proxy_t(proxy);
    }

    //
    // UrlVersionLanguage
    //
    public String getUrlVersionLanguage()
    {
        return UrlVersionLanguage;
    }

    public void setUrlVersionLanguage(String language)
    {
        // GMMap_t receives the new language only on the next getUrlVersionFromWeb call.
        UrlVersionLanguage=language;

    }

    //
    // Display Unit
    //
    /**
     * @return the DisplayUnit
     */
    public int getDisplayUnit() {
        return DisplayUnit;
    }

    /**
     * @param DisplayUnit the DisplayUnit to set
     */
    public void setDisplayUnit(int DisplayUnit) {
        this.DisplayUnit = DisplayUnit;
    }

    /**
     * @return the DefaultTrackPath
     */
    public String getDefaultTrackPath() {
        return DefaultTrackPath;
    }

    /**
     * @param DefaultTrackPath the DefaultTrackPath to set
     */
    public void setDefaultTrackPath(String DefaultTrackPath) {
        this.DefaultTrackPath = DefaultTrackPath;
    }
}
