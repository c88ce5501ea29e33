/*
 * Describes one map tile by tile numbers, zoom and map type, and turns that into a relative cache
 * path, a download URL filled from per-type templates, and an image held in memory. Static state
 * is shared by every instance: setCachePath sets the cache root and naming scheme, and
 * setUrlVersion supplies the templates and language. setCachePath must run before the disk
 * methods, and setUrlVersion must run before getURLName. getImage reads the cached file and can
 * fall back to a subsampled copy, whose name carries a .ss suffix.
 */
package SelneLin.pkg;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GMMap_t
  {
    /**
     * Map type codes stored in Type; each source family has its own block of values, and getName,
     * getURLName, saveImage and getFromType switch on them.
     */
    public static final int GOOGLE_SAT=1;
    public static final int GOOGLE_ROAD=2;
    public static final int GOOGLE_SAT_ROAD=3;
    public static final int GOOGLE_TERRAIN=4;
    public static final int OMS_SAT=11;
    public static final int OMS_ROAD=12;
    public static final int OMS_MAPNIK_ROAD=13;
    public static final int OMS_CYCLEMAP_ROAD=14;
    public static final int OMS_PISTE=15;
//Yahoo
    public static final int YAHOO_SAT=21;
    public static final int YAHOO_ROAD=22;
    public static final int YAHOO_SAT_ROAD=23;
//Bing
    public static final int VE_SAT=31;
    public static final int VE_ROAD=32;
    public static final int VE_SAT_ROAD=33;

    /**
     * Size of UrlVersion: getURLName reads slots 0 to 14, and setUrlVersion copies exactly this
     * many entries.
     */
    public static final int NB_FORMAT=15;

    public static final int GEOPORTAIL_SAT=41;

  /**
   * Family indexes returned by getFromType, from 0 to NB_FROM_TYPE-1; FROM_GEOPORTAIL shares 0
   * with FROM_GOOGLE_SAT, so GOOGLE_SAT and GEOPORTAIL_SAT fall in one family.
   */
  public static final int FROM_GOOGLE_SAT=0;
  public static final int FROM_GOOGLE=1;
  public static final int FROM_OMS=2;
  public static final int FROM_YAHOO=3;
  public static final int FROM_VE=4;
  public static final int FROM_GEOPORTAIL=0;

  public static final int NB_FROM_TYPE=5;

    /**
     * Static for all tiles. When a Google folder already exists under the root, the four Google
     * types keep the Google/<code>/<zoom>/<GMId> layout in getName; otherwise every type uses the
     * numbered X/Y layout.
     */
    public static void setCachePath(String aCachePath)
      {
        CachePath=aCachePath;
        File F=new File(CachePath+"/Google");
        if (F.exists() && (F.isDirectory()))
          useOldCache=true;
        else
          useOldCache=false;
      }
    /**
     * If setFromGM rejects the tile numbers, GPSPoint stays null and the other fields keep their
     * defaults, such as Zoom and Type 0. getGMId, getURLName and getImage then return null. Paths
     * and URLs use the normalized X/Y; in this class GMX/GMY are read only by equals and their
     * getters.
     */
    public GMMap_t(int GMX ,int GMY ,int Zoom,int Type)
      {
        GPSPoint=new GPSPoint_t();
        if (!GPSPoint.setFromGM(GMX,GMY,Zoom))
          {
            GPSPoint=null;
            return ;
          }
        this.GMX=GMX;
        this.GMY=GMY;
        this.GMNormX=GPSPoint.getGMNormX(Zoom);
        this.GMNormY=GPSPoint.getGMNormY(Zoom);

        this.Zoom=Zoom;
        this.Type=Type;
        this.GMId=null;
      }
    private String GMId=null;
    private int Zoom;
    private int Type;
    private BufferedImage Image=null;
    private int GMX,GMY; // Number of the pole at the requested zoom level
    private int GMNormX,GMNormY; // Number of the pole in the dataset at the actual zoom level
    private int Priority=0;
    private GPSPoint_t GPSPoint=null;
    /**
     * When true, getName appends .ss, so reads, writes and deletes go to the subsampled copy.
     */
    private boolean SubSampled=false;
    private static String UrlVersion[];
    private static String Language;

    private static String CachePath=null;
    /**
     * Starts true, so until setCachePath runs, the Google types use the Google/... layout.
     */
    private static boolean useOldCache=true;

    /**
     * An unknown type prints a message and returns -1, which is not a valid index below
     * NB_FROM_TYPE.
     */
    public static int getFromType(int Type)
      {
        switch(Type)
          {
                case GOOGLE_SAT:return FROM_GOOGLE_SAT;
                case GOOGLE_ROAD:return FROM_GOOGLE;
                case GOOGLE_SAT_ROAD:return FROM_GOOGLE;
                case GOOGLE_TERRAIN:return FROM_GOOGLE;
                case OMS_SAT:return FROM_OMS;
                case OMS_ROAD:return FROM_OMS;
                case OMS_MAPNIK_ROAD:return FROM_OMS;
                case OMS_CYCLEMAP_ROAD:return FROM_OMS;
                case OMS_PISTE:return FROM_OMS;
                case YAHOO_SAT:return FROM_YAHOO;
                case YAHOO_ROAD:return FROM_YAHOO;
                case YAHOO_SAT_ROAD:return FROM_YAHOO;
                case VE_SAT:return FROM_VE;
                case VE_ROAD:return FROM_VE;
                case VE_SAT_ROAD:return FROM_VE;
                case GEOPORTAIL_SAT:return FROM_GEOPORTAIL;
                default:System.out.println("Invalid From type (getSourceFromType):"+Type);
                    return -1;
          }
      }
    /**
     * Computed once from the point at this zoom and then kept; it stays null while GPSPoint is
     * null, and getURLName and getImage treat that as no tile.
     */
    public String getGMId()
      {
        if (GMId==null)
          {
            if (GPSPoint==null) return null;
            GMId=GPSPoint.getGMName(Zoom);
          }
        return GMId;
      }
    public int getZoom()
      {
        return Zoom;
      }
    public int getType()
      {
        return Type;
      }
    public int getFromType()
      {
        return getFromType(Type);
      }
    /**
     * The zoom is padded to two digits and SubSampled adds .ss before the extension. For example,
     * OMS_ROAD at zoom 9 with normalized tile 300,180 gives OMS/mt/09/300/180.png, or
     * OMS/mt/09/300/180.ss.png when subsampled. An unknown Type gives null.
     */
    public String getName()
      {
        String Zm;
        if (Zoom<10) Zm="0"+Zoom;
        else
          Zm=""+Zoom;
        String SS=(SubSampled)?".ss":"";

        String base=null;
        String ext=null;
        switch(Type)
          {
                case GOOGLE_SAT:
                    if (useOldCache) return "Google/kh/"+Zm+"/"+getGMId()+SS+".jpg";
                    base="GM/kh";ext="jpg";break;
                case GOOGLE_ROAD:
                    if (useOldCache) return "Google/mt/"+Zm+"/"+getGMId()+SS+".png";
                    base="GM/mt";ext="png";break;
                case GOOGLE_SAT_ROAD:
                    if (useOldCache) return "Google/tt/"+Zm+"/"+getGMId()+SS+".png";
                    base="GM/tt";ext="png";break;
                case GOOGLE_TERRAIN:
                    if (useOldCache) return "Google/rl/"+Zm+"/"+getGMId()+SS+".jpg";
                    base="GM/rl";ext="jpg";break;
                case OMS_SAT:base="OMS/kh";ext="png";break;
                case OMS_ROAD:base="OMS/mt";ext="png";break;
                case OMS_MAPNIK_ROAD:base="OMS/MAPNIK/mt";ext="png";break;
                case OMS_CYCLEMAP_ROAD:base="OMS/CYCLEMAP/mt";ext="png";break;
                case OMS_PISTE:base="OMS/PISTE/mt";ext="png";break;
                case YAHOO_SAT:base="YM/kh";ext="jpg";break;
                case YAHOO_ROAD:base="YM/mt";ext="png";break;
                case YAHOO_SAT_ROAD:base="YM/tt";ext="png";break;
                case VE_SAT:base="VE/kh";ext="jpg";break;
                case VE_ROAD:base="VE/kh";ext="png";break;
                case VE_SAT_ROAD:base="VE/tt";ext="png";break;
                case GEOPORTAIL_SAT:base="VE/mt";ext="png";break;
          }

        if (base!=null)
          return base+"/"+Zm+"/"+GMNormX+"/"+GMNormY+SS+"."+ext;
        return null;
      }

    // Encodes a number in base 62 using a shuffled alphabet
    private String getGeoportalNumber(int X)
      {
        // Digits come out least significant first from X%62 and are prepended. For X=63 the loop
        // takes Key[1], X becomes 1 and Key[1] is taken again, giving two symbols; X of 0 or below
        // gives an empty string.
        String Key[]={"X","u","P","4","N","G","Z","8","n","g","I","c","j","K","M","7","W","Q","T",
                "b","2","q","C","1","e","h","O","o","t","L","H","9","z","s","m","a","w","J","S","Y",
                "l","A","i","f","U","v","y","r","k","E","D","x","3","6","5","F","p","0","V","R","d",
                "B"};
        String key="";
        for (;X>0;X/=62)
          key=Key[X%62]+key;
        return key;
      }

    /**
     * Measures X from 2^(Zm-2) and Y from half that. The key is then: a zoom symbol Nbr[24-Zm]; a
     * sign symbol with bit 2 for negative X and bit 1 for negative Y; the length of X's encoding,
     * so the X and Y digits can be split; then the encoded absolute X and Y. For Zm=4, X=5, Y=1: X
     * becomes 1 and Y becomes -1, so the sign index is 1. Zm beyond 24 makes the Nbr index
     * negative.
     */
    private String getGeoportalKey(int Zm,int X,int Y)
      {
        String Sign[]={"2","A","9","r"};
        String Nbr[]={"x","G","3","r","8","k","T","Q","m","Y","I","c","j","K","M","7","W","b","2",
                "q","t","L","H","9","f"};
        String key="";
        int base=1<<(Zm-2);
        X-=base;
        Y-=base/2;
        key=key+Nbr[24-Zm];
        int s=0;
        if (X<0)
          {
            s|=2;
            X=-X;
          }
        if (Y<0)
          {
            s|=1;
            Y=-Y;
          }
        key=key+Sign[s];
        String sX=getGeoportalNumber(X);
        key=key+Nbr[sX.length()];
        key=key+sX;
        key=key+getGeoportalNumber(Y);
        return key;
      }

    /**
     * Returns null when the tile has no GMId. Types without a slot in the switch, GEOPORTAIL_SAT
     * among them, also return null after printing the type.
     */
    public String getURLName()
      {
        String Val=null;
        if (getGMId()==null) return null;

        // For example, zoom 5 gives 13.
        int iZm=18-Zoom; // Inverted zoom level
        // Counts rows from the bottom of a 2^(Zoom-2) grid: at zoom 4, GMNormY 0 gives 3.
        int iY=(1<<(Zoom-2))-GMNormY-1; // Inverted Y

        // One base-4 digit per level for Zoom-1 levels, each digit being 2*Ybit+Xbit, with higher
        // bits placed first. At zoom 3 with GMNormX 1 and GMNormY 2, level 0 gives 1 and level 1
        // gives 2, so VEId is 21.
        String VEId="";
        for (int i=0;i<Zoom-1;i++)
          VEId=(((GMNormY>>i)&1)<<1|((GMNormX>>i)&1))+VEId;



        // Slots do not follow type order: GOOGLE_ROAD reads slot 2 while GOOGLE_SAT_ROAD reads
        // slot 1, and the last three OMS types use slots 12 to 14.
        switch(Type)
           {
            case GOOGLE_SAT:Val=UrlVersion[0];break;
            case GOOGLE_ROAD:Val=UrlVersion[2];break;
            case GOOGLE_SAT_ROAD:Val=UrlVersion[1];break;
            case GOOGLE_TERRAIN:Val=UrlVersion[3];break;
            /////////////////////////////////////////////
            case OMS_SAT:Val=UrlVersion[4];break;
            case OMS_ROAD:Val=UrlVersion[5];break;
            case OMS_MAPNIK_ROAD:Val=UrlVersion[12];break;
            case OMS_CYCLEMAP_ROAD:Val=UrlVersion[13];break;
            case OMS_PISTE:Val=UrlVersion[14];break;
            /////////////////////////////////////////////
            case YAHOO_SAT:Val=UrlVersion[6];break;
            case YAHOO_ROAD:Val=UrlVersion[8];break;
            case YAHOO_SAT_ROAD:Val=UrlVersion[7];break;
            /////////////////////////////////////////////
            case VE_SAT:Val=UrlVersion[9];break;
            case VE_ROAD:Val=UrlVersion[11];break;
            case VE_SAT_ROAD:Val=UrlVersion[10];break;
       }

        if (Val!=null)
          {
            Val=Tools.replaseAttr(Val,"*GMId*",getGMId());
            Val=Tools.replaseAttr(Val,"*GMX*",""+GMNormX); //The X point number (start from left)
            Val=Tools.replaseAttr(Val,"*GMY*",""+GMNormY); //The Y point number (start from top)
            Val=Tools.replaseAttr(Val,"*ZM1*",""+(Zoom-1));
            Val=Tools.replaseAttr(Val,"*IZM*",""+iZm); //The inverted zoom level
            Val=Tools.replaseAttr(Val,"*ZM*",""+Zoom);
            Val=Tools.replaseAttr(Val,"*YMY*",""+iY); //the inverted Y (from bottom)
            Val=Tools.replaseAttr(Val,"*VEId*",VEId);
            Val=Tools.replaseAttr(Val,"*LAN*",Language );
            // fr becomes fr-fr; an empty language leaves the placeholder empty rather than a lone
            // dash.
            String tmp="";
            if (!Language.equals(""))
              tmp=Language+"-"+Language;
            Val=Tools.replaseAttr(Val,"*LAN-LAN*",tmp);
          }
        else
          {
            System.out.println("URL=null:"+Type);
          }
        return Val;
      }
    /**
     * A missing or unreadable file leaves Image null, because the IOException is ignored.
     * SubSampled is then set so getName gives the .ss path, and one more read runs with fallback
     * disabled, which ends the recursion. SubSampled is reset if that read also fails. After a
     * successful fallback the tile stays marked subsampled, so saveImage and deleteImage use the
     * .ss path.
     */
    public BufferedImage getImage(boolean SubSamplingAllowed)
      {
        if (getGMId()==null) return null;
        if (Image==null)
          {
            if (CachePath!=null)
              {
                String name=getName();
                if (name==null) return null;
                try
                  {
                    Image=ImageIO.read(new File(CachePath+"/"+name));
                  }
                  catch(IOException e)
                  {

                  }
                if ((Image==null) && !SubSampled && SubSamplingAllowed)
                  {
                    SubSampled=true;
                    Image=getImage(false);
                    if (Image==null) SubSampled=false;
                  }
              }
          }
        return Image;
      }
    /**
     * Only what is already in memory; the disk is not read.
     */
    public BufferedImage getImage()
      {
        return Image;
      }

    /**
     * Creates the parent folders first. Returns false when there is no image, no cache root, no
     * name, an unknown type or a write error.
     */
    public boolean saveImage()
      {
        if (Image==null) return false;
        if (CachePath!=null)
          {
            String name=getName();
            if (name==null) return false;
            String format=null;
            switch(Type)
            {
                    case GOOGLE_SAT:
                    case GOOGLE_TERRAIN:
                    case OMS_SAT:
                    case YAHOO_SAT:
                    case VE_SAT:
                    case VE_SAT_ROAD:
                    case GEOPORTAIL_SAT: format="jpeg"; break;
                    case GOOGLE_ROAD:
                    case GOOGLE_SAT_ROAD:
                    case OMS_ROAD:
                    case OMS_MAPNIK_ROAD:
                    case OMS_CYCLEMAP_ROAD:
                    case OMS_PISTE:
                    case YAHOO_ROAD:
                    case YAHOO_SAT_ROAD:
                    case VE_ROAD:  format="png"; break;

            }
            if (format==null)
              {
                System.out.println("Invalid display type:"+Type);
                return false;
              }

            try
              {
                File fl=new File(CachePath+"/"+name);
                File fd=new File(fl.getParent());
                if (!fd.exists()) fd.mkdirs();
                ImageIO.write(Image,format,new File(CachePath+"/"+name));
              }
              catch(IOException e)
              {
                return false;
              }
            return true;
          }
        return false;
      }
    /**
     * The result of File.delete is ignored, so true only means a path could be built.
     */
    public boolean deleteImage()
      {
        if (CachePath==null) return false;
        String name=getName();
        if (name==null) return false;
        File fl=new File(CachePath+"/"+name);
        fl.delete();
        return true;
      }
    public void setImage(BufferedImage Image)
      {
        this.Image=Image;
      }
    /**
     * Ignores SubSampled, Priority and the image. This overloads Object.equals rather than
     * overriding it, so it applies only to direct calls with a GMMap_t argument.
     */
    public boolean equals(GMMap_t GMMap)
      {
        if (GMX!=GMMap.getGMX())return false;
        if (GMY!=GMMap.getGMY())return false;
        if (Zoom!=GMMap.getZoom())return false;
        if (Type!=GMMap.getType())return false;
        return true;
      }

    public int getGMX()
    {
      return GMX;
    }

    public int getGMY()
    {
      return GMY;
    }

    /**
     * Redirects getName, getURLName and equals; the cached GMId does not change, since it depends
     * only on the point and zoom.
     */
    public void forceType(int Type)
      {
        this.Type=Type;
      }
    public int getPriority()
      {
        return Priority;
      }
    public void setPriority(int Priority)
      {
        this.Priority=Priority;
      }
    public boolean isSubSampled()
      {
        return SubSampled;
      }
    public void setSubSampled(boolean SubSampled)
      {
        this.SubSampled=SubSampled;
      }
    /**
     * Replaces the templates for all instances; iUrlVersion needs at least NB_FORMAT non-null
     * entries.
     */
    public static void setUrlVersion(String []iUrlVersion,String iLanguage)
    {
      Language=new String(iLanguage);
      UrlVersion=new String[NB_FORMAT];
      for(int i=0; i!=NB_FORMAT; i++)
        UrlVersion[i]=new String(iUrlVersion[i]);
    }
  }
