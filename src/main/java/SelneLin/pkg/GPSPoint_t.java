/*
 * Holds one track point: a latitude/longitude pair plus optional speed, altitude, course, signal,
 * colour, status bits and timestamp. It also converts the position to and from a Mercator grid
 * whose side at zoom Z is 2^(Z-1) units. Positions enter through the range-checked setters, the
 * bulk set overloads, fromString or setFromGM. setFromGM also stores normalized grid coordinates
 * in GMX/GMY and raises FromGM, so getGMX/getGMY reuse them instead of projecting again; any later
 * latitude or longitude setter lowers the flag. Text output goes through Tools so decimals use a
 * dot, and speed or altitude left at INV_VALUE print as null.
 */
package SelneLin.pkg;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//--------------------------------------------------------------------------
public class GPSPoint_t
{
	public GPSPoint_t()
	{
	}
	/**
	 * Degrees, kept in [-90, 90] by setLatitude; it stays 0.0 until a valid value is set.
	 */
	private double Latitude = 0.0;
	private double Longitude = 0.0;
	/**
	 * Grid position normalized to [0, 1], where one unit spans the whole map. setFromGM or setFast
	 * fills it, and getGMX/getGMY read it back scaled only while FromGM is true.
	 */
	private double GMX = 0.0;
	private double GMY = 0.0;
	/**
	 * Screen coordinates set by setDisp; Tools.drawPoint anchors the info box and the cross at
	 * them.
	 */
	private int DispX = 0;
    private int DispY = 0;
    
    /**
     * Bit set of flags, handled by setStatusFlag, clearStatusFlag and isStatusFlag.
     */
    private int Status = 0;

    /**
     * Pattern for getTimeAsString: hours, minutes and seconds, then day/month/year, in the default
     * time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat ("HH:mm:ss dd/MM/yyyy");
//--------------------------------------------------------------------------
    private boolean FromGM = false;

    /**
     * Marker for an unset reading; getSpeedAsString and getAltitudeAsString compare against it
     * exactly. Course holds it cast to int.
     */
    private float INV_VALUE = -999999.0f;

    private float Speed = INV_VALUE;
    private float Altitude = INV_VALUE;
    private int Course = (int)INV_VALUE;
    private float Signal = INV_VALUE;
    private int Divider = 1;
    /**
     * Packed value: the low 8 bits are a colour index (getColorIdx) and the higher bits are the
     * line width minus one (getWidth).
     */
    private int Color = 0;
    private Date Time = null;
    /**
     * Hour offset that setNGPTime adds when it turns a day count into a Date.
     */
    private int Bias = 0;

//--------------------------------------------------------------------------
    public double getLatitude()
    {
        return Latitude;
    } //getLatitude
//--------------------------------------------------------------------------
    public boolean setLatitude(double Latitude)
    {
        // An out-of-range value is rejected, and neither the stored latitude nor FromGM changes.
        if ((Latitude < -90.0) || (Latitude > 90.0))
        {
            return false;
        }
        this.Latitude = Latitude;
        // A direct edit invalidates the cached grid coordinates, so the grid getters project from
        // degrees again.
        FromGM = false;
        return true;
    } //setLatitude
//--------------------------------------------------------------------------
    public double getLongitude()
    {
        return Longitude;
    } //getLongitude
//--------------------------------------------------------------------------
    public boolean setLongitude(double Longitude)
    {
        if ((Longitude < -180.0) || (Longitude > 180.0))
        {
            return false;
        }
        this.Longitude = Longitude;
        FromGM = false;
        return true;
    } //setLongitude
//--------------------------------------------------------------------------
    public boolean set(double Latitude, double Longitude)
    {
        // The non-short-circuit | runs both setters. The result is true when at least one value
        // was accepted; an invalid value leaves its old coordinate in place.
        return setLatitude(Latitude) | setLongitude(Longitude);
    } //set
//--------------------------------------------------------------------------
    public boolean set(double Latitude, double Longitude, float Speed, float Altitude,
            int Course, float Signal, int Divider, int Status, int Color, double Time, int Bias)
    {
        this.Speed = Speed;
        this.Altitude = Altitude;
        this.Course = Course;
        this.Signal = Signal;
        this.Divider = Divider;
        this.Color = Color;
        this.Status = Status;
        // The double time is a day count that setNGPTime converts; setNGPTime also stores Bias.
        setNGPTime(Time, Bias);

        return setLatitude(Latitude) | setLongitude(Longitude);
    } //set
//--------------------------------------------------------------------------
    public boolean set(double Latitude, double Longitude, float Speed, float Altitude,
            int Course, float Signal, int Divider, int Status, int Color, Date Time, int Bias)
    {
        this.Speed = Speed;
        this.Altitude = Altitude;
        this.Course = Course;
        this.Signal = Signal;
        this.Divider = Divider;
        this.Color = Color;
        this.Status = Status;
        // The Date is stored as given; unlike the double overload, no conversion happens.
        this.Time = Time;
        this.Bias = Bias;

        return setLatitude(Latitude) | setLongitude(Longitude);
    } //set
//--------------------------------------------------------------------------
    public void set(GPSPoint_t Point)
    {
        set(Point.getLatitude(), Point.getLongitude(),
            Point.getSpeed(), Point.getAltitude(),
            Point.getCourse(), Point.getSignal(), Point.getDivider(),
            Point.getStatus(), Point.getColor(),
            Point.getTime(), Point.getBias());
    } //set
//--------------------------------------------------------------------------
    public String getLatitudeAsText()
    {
        // Six decimals are kept, and FormatAsDotFloat swaps a locale comma for a dot, so 12.5
        // prints as 12.500000 in any locale.
        DecimalFormat df = new DecimalFormat("##0.000000");
        return Tools.FormatAsDotFloat(df.format(Latitude));
    } //getLatitudeAsText
//--------------------------------------------------------------------------
    public String getLatitudeAsOZIText()
    {
    

        // Builds degrees and decimal minutes. The parts are comma-separated, which is why the
        // minutes must be forced to use a dot.
        DecimalFormat df = new DecimalFormat("#0.00000");
        String NS = ",N";
        if (Latitude < 0.0)
        {
            NS = ",S";
        }
        // Example: -12.5 takes the S suffix, gives Deg 12 and Min 0.5*60 = 30, and yields
        // "12,30.00000,S".
        double Min = Math.abs(Latitude);

        int Deg = (int)Min;
        Min -= Deg;

        return Deg + ","+ Tools.FormatAsDotFloat(df.format(Min*60.0)) + NS;
    } //getLatitudeAsOZIText
//--------------------------------------------------------------------------
    public String getLongitudeAsText()
    {
        DecimalFormat df = new DecimalFormat("#0.000000");
        return Tools.FormatAsDotFloat(df.format(Longitude));
    } //getLongitudeAsText
//--------------------------------------------------------------------------
    public String getLongitudeAsOZIText()
    {
    

        DecimalFormat df = new DecimalFormat("#0.00000");
        String NS = ",E";
        if (Longitude < 0.0)
        {
            NS = ",W";
        }
        // Same split as the latitude form, with an E/W suffix: 100.25 gives Deg 100 and 0.25*60 =
        // 15, so "100,15.00000,E".
        double Min = Math.abs(Longitude);

        int Deg = (int)Min;
        Min -= Deg;

        return Deg + ","+ Tools.FormatAsDotFloat(df.format(Min*60.0)) + NS;
    } //getLongitudeAsOZIText
//--------------------------------------------------------------------------
    public GPSPoint_t(double Latitude, double Longitude)
    {
        // Invalid values are ignored, leaving that coordinate at 0.0.
        setLatitude(Latitude);
        setLongitude(Longitude);
    } //GPSPoint_t
//--------------------------------------------------------------------------
    public String getGMName(int Zoom)
    {
        // Tile indices at this zoom; truncating the grid coordinate picks the tile that holds the
        // point.
        int lGMX = (int)getGMX(Zoom);
        int lGMY = (int)getGMY(Zoom);
            
        StringBuffer name = new StringBuffer();
        

        // Z is the tile count per side. A point on the far edge, index Z (for example longitude
        // 180), has no tile and gives null.
        int Z = 1 << (Zoom - 1);
        if ((lGMX < 0) || (lGMX >= Z))
        {
            return null;
        }
        if ((lGMY < 0) || (lGMY >= Z))
        {
            return null;
        }
        // Each pass takes the lowest bit of x and y, forms k = 2*xbit + ybit and emits QuadKey[k].
        // Digits come out least significant first, hence the reverse. At zoom 2 with x=1 and y=0,
        // the first pass gives k=2 ('s') and the second k=0 ('t'), reversed to "ts". Indices fit
        // in Zoom-1 bits, so the last pass, and therefore the first character, always uses
        // QuadKey[0].
        for (int i=0; i<Zoom; i++)
        {
            int k=((lGMX & 1)<<1) | (lGMY & 1);
    
            name.append(QuadKey[k]);
            
            lGMX /= 2;
            lGMY /= 2;
        }
        name.reverse();
        return name.toString();
    } //getGMName
//--------------------------------------------------------------------------
    public int getGMNormX(int Zoom)
    {
        return (int)getGMX(Zoom);
    } //getGMNormX
//--------------------------------------------------------------------------
    public int getGMNormY(int Zoom)
    {
        // Flips the vertical axis so row 0 is at the bottom: at zoom 3 (scale 4), tile row 1
        // becomes 4-1-1 = 2.
        int scale = (1<<(Zoom-1));
        return (scale-1)-(int)getGMY(Zoom);
    } //getGMNormY
//--------------------------------------------------------------------------
    public double getFastGMX()
    {
        // Returns the raw normalized value with no projection. It is meaningful only after setFast
        // or setFromGM.
        return GMX;
    } //getFastGMX
//--------------------------------------------------------------------------
    public double getGMX(int Zoom)
    {
        int scale = (1<<(Zoom-1));
        // Reuses the exact value given to setFromGM, avoiding a round trip through degrees.
        if (FromGM)
        {
            return scale*GMX;
        }
        // Linear in longitude: at zoom 3 (scale 4), longitude 90 gives (0.5+0.25)*4 = 3.0, and
        // -180 gives 0.
        double Lon = 0.5 + Longitude/360.0;
        return scale*Lon;
    } //getGMX
//--------------------------------------------------------------------------
    public double getFastGMY()
    {
        return GMY;
    } //getFastGMY
//--------------------------------------------------------------------------
    public double getGMY(int Zoom)
    {
        int scale = (1<<(Zoom-1));
        if (FromGM)
        {
            return scale*GMY;
        }
        // Latitude is negated so y grows toward the south, and the next line is the Mercator term
        // atanh(sin(lat)). Latitude 0 gives 0.5*scale, the middle row. Toward ±90 degrees the log
        // grows without bound, so polar points fall outside [0, scale].
        double Lat = -Latitude/180.0*Math.PI;            
        Lat = 0.5*Math.log((1.0+Math.sin(Lat))/(1.0-Math.sin(Lat)));
        Lat = 0.5+Lat/(2.0*Math.PI);
        
        return scale*Lat;
    } //getGMY
//--------------------------------------------------------------------------
    public boolean setFromGM(double GMX, double GMY, int Zoom)
    {
        // The checks accept values from 0 up to and including scale. Anything outside leaves the
        // point untouched and returns false.
        int scale = (1<<(Zoom-1));

        if (GMY < 0)
        {
            return false;
        }
        
        if (GMY > scale)
        {
            return false;
        }

        if (GMX < 0)
        {
            return false;
        }

        if (GMX > scale)
        {
            return false;
        }

        FromGM = false;

        // Normalizes to [0, 1] and inverts getGMX: at zoom 2 (scale 2), GMX 1.5 gives 0.75, then
        // (0.75-0.5)*360 = 90 degrees.
        this.GMX = GMX/scale;

        double Lon = this.GMX;
        Lon = (Lon-0.5)*360.0;
        setLongitude(Lon);

        this.GMY = GMY/scale;
        // Inverse Mercator: the next line computes tanh of this value, which equals the sine of
        // minus the latitude, matching the negation in getGMY. A GMY of 0.5, the map centre, gives
        // latitude 0.
        double Lat = (this.GMY-0.5)*2.0*Math.PI;
        Lat = (Math.exp(2.0*Lat)-1.0) / (Math.exp(2.0*Lat)+1.0);
        Lat = -Math.asin(Lat)/Math.PI*180.0;
        setLatitude(Lat);

        // This must come after the two setters, since each of them clears FromGM.
        FromGM = true;
        
        return true;
    } //setFromGM
//--------------------------------------------------------------------------
    private char QuadKey[] = {'t', 'q', 's', 'r'};
//--------------------------------------------------------------------------
    public double getGMdX(int Zoom)
    {
        double x = getGMX(Zoom);
        // For a non-negative x this is minus the fractional part: x = 2.25 returns -0.25.
        return ((int)x)-x;
    } //getGMdX
//--------------------------------------------------------------------------
    public double getGMdY(int Zoom)
    {
        double y = getGMY(Zoom);
        return ((int)y)-y;
    } //getGMdY
//--------------------------------------------------------------------------
    public void Move(int dx, int dy, int Zoom)
    {
        // dx and dy are in 1/256 of a grid unit at this zoom, so 256 moves one whole tile. If the
        // target leaves the map, setFromGM rejects it and the point stays where it was.
        double GMX = getGMX(Zoom);
        double GMY = getGMY(Zoom);
        GMX += dx/256.0;
        GMY += dy/256.0;
        setFromGM(GMX, GMY, Zoom);
    } //Move
//--------------------------------------------------------------------------
    public String toString()
    {
        // Writes the "(lat ; lon)" layout that fromString reads back.
        return "(" + getLatitudeAsText() + " ; "  +  getLongitudeAsText() + ")";
    } //toString
//--------------------------------------------------------------------------
    public boolean fromString(String str)
    {
        // Expects the toString layout. For "(1.5 ; 2.5)" the start lands on index 1, the ';' is at
        // 5, and end-- drops the space before it, giving "1.5". The longitude then runs from index
        // 6 to the ')' at 10, so " 2.5" reaches its verifier with the leading space.
        int start = 0;
        for(start=0; (start<str.length()) && (str.charAt(start)!='(');start++);
        start++;
        if (start>=str.length())
        {
            return false; 
        }
        

        int end = start;
        for(;(end<str.length()) && (str.charAt(end)!=';');end++);
        if (end>=str.length())
        {
            return false; 
        }
        end--;
        
        // Both coordinates are verified before either is stored, so a failure leaves the point
        // unchanged.
        CoordVerifier_t latcv = new CoordVerifier_t(true);
        
        if (!latcv.verify(str.substring(start, end)))
        {
            return false;
        }
        start = end+2;
        if (start>=str.length())
        {
            return false; 
        }
        end = start;
        for(;(end<str.length()) && (str.charAt(end)!=')');end++);
        if (end>=str.length())
        {
            return false; 
        }
        
        CoordVerifier_t loncv = new CoordVerifier_t(false);
        
        if (!loncv.verify(str.substring(start, end)))
        {
            return false;
        }
        setLatitude(latcv.getValue());
        setLongitude(loncv.getValue());
        
        return true;
    } //fromString
//--------------------------------------------------------------------------
    public void setStatus(int Flag)
		{
    	Status = Flag;
		}
//--------------------------------------------------------------------------
    public int getStatus()
		{
     	return Status;
		}
  //--------------------------------------------------------------------------
    public boolean isStatusFlag(int Flag)
		{
    	// True only when every bit of Flag is set; a Flag of 0 always gives true.
    	return (Status & Flag) == Flag;
		}
  //--------------------------------------------------------------------------
    public void setStatusFlag(int Flag)
		{
    	Status |= Flag;
		}
  //--------------------------------------------------------------------------
    public void clearStatusFlag(int Flag)
		{
    	Status &= ~Flag;
	}
//--------------------------------------------------------------------------
public float getSpeed()
	{
	    return Speed;
	}
//--------------------------------------------------------------------------
public String getSpeedAsString()
{
    // An unset speed gives null; a set one is converted to the unit chosen by
    // Tools.setDisplayUnit.
    if (Speed != INV_VALUE)
    {
        return Tools.formatSpeed(Speed);
    }
    
    return null;
} //getSpeedAsString
//--------------------------------------------------------------------------
public void setSpeed(float Speed)
	{
	    this.Speed = Speed;
	}
//--------------------------------------------------------------------------
public float getAltitude()
	{
     	return Altitude;
	}
//--------------------------------------------------------------------------
public void setAltitude(float Altitude)
	{
    	this.Altitude = Altitude;
	}
//--------------------------------------------------------------------------
public String getAltitudeAsString()
{
    if (Altitude != INV_VALUE)
    {
        return Tools.formatAltitude(Altitude);
    }
    
    return null;
} //getAltitudeAsString
//--------------------------------------------------------------------------
public int getCourse()
	{
    	return Course;
	}
//--------------------------------------------------------------------------
public void setCourse(int Course)
	{
    	this.Course = Course;
	}
//--------------------------------------------------------------------------
public float getSignal()
	{
     	return Signal;
	}
//--------------------------------------------------------------------------
public void setSignal(float Signal)
	{
    	this.Signal = Signal;
	}
//--------------------------------------------------------------------------
public int getDivider()
	{
	    return Divider;
	}
//--------------------------------------------------------------------------
public void setDivider(int Divider)
	{
	    this.Divider = Divider;
	}
//--------------------------------------------------------------------------
public int getColor()
	{
	    return Color;
	}
//--------------------------------------------------------------------------
public void setColor(int Color)
	{
    	this.Color = Color;
	}
//--------------------------------------------------------------------------
public Date getTime()
	{
    	return Time;
	}
//--------------------------------------------------------------------------
public String getTimeAsString()
	{
	    // Like the other unset fields, a time never set gives null.
	    if (Time == null)
	    {
	        return null;
	    }
	    return dateFormat.format(Time);
	}
//--------------------------------------------------------------------------
public void setNGPTime(double Time, int Bias)
	{
    	this.Bias = Bias;
    	// Time is a day count: times 86400 gives seconds, truncated to whole seconds. Then (269424
    	// + Bias) hours are added before scaling to milliseconds. Time 1.5 with Bias 0 gives
    	// 129600 s plus 269424*3600 s.
    	long tm = (long)(Time*(60*60*24));
    	tm += (269424L+Bias)*60*60;
    	setTime(new Date(tm*1000));
    	
	}
//--------------------------------------------------------------------------
public void setTime(Date Time)
	{
    	this.Time = Time;
	}
//--------------------------------------------------------------------------
public int getBias()
	{
     	return Bias;
	}
//--------------------------------------------------------------------------
public void setBias(int Bias)
	{
    	this.Bias = Bias;
	}
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
    private boolean Fast = false;
//--------------------------------------------------------------------------
public void setFast()
	{
    	Fast = true;
        // Caches the zoom-1 coordinates, already normalized because the scale is 1, for
        // getFastGMX/getFastGMY; FromGM is left as it was.
        GMX = getGMX(1);
        GMY = getGMY(1);
	}
//--------------------------------------------------------------------------
    public int getColorIdx()
    {
        // Example: Color 0x0203 gives colour index 3.
        return Color & 0xFF;
    } //getColorIdx
//--------------------------------------------------------------------------
    public int getWidth()
    {
        // Example: Color 0x0203 has 2 above the low byte, so the width is 3.
        return (Color >> 8)+1;
    } //getWidth
//--------------------------------------------------------------------------
    public int getDispX()
    {
        return DispX;
    } //getDispX
//--------------------------------------------------------------------------
    public void setDisp(int DispX, int DispY)
    {
        this.DispX = DispX;
        this.DispY = DispY;
    } //setDisp
//--------------------------------------------------------------------------
    public int getDispY()
    {
        return DispY;
    }
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
} //GPSPoint_t
//--------------------------------------------------------------------------
