// Stand-in for the map tile servers and the URL-version server, written for SelneLin's tests and
// tries; it is not the real service. Run: java stubs/TileServer.java <port> [maxzoom]
// It listens on 127.0.0.1 only, draws each tile from its own coordinates and also answers requests
// made to it as an HTTP proxy (absolute URL in the request line).

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TileServer
  {
    // Layer kinds: how the tile is drawn and sent
    static final int SAT=0;      // JPEG, dark background
    static final int ROAD=1;     // PNG, light background
    static final int OVERLAY=2;  // transparent PNG, lines and text only
    static final int HYBRID=3;   // JPEG, dark background with road-coloured lines

    // The 15 templates, in the form of Config_t's defaults, on this server
    static final String TEMPLATES[]={
        "/kh?v=36&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*",
        "/mt?v=w2t.88&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*",
        "/mt?v=w2.89&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*",
        "/mt?v=w2p.87&x=*GMX*&y=*GMY*&z=*ZM1*&s=&hl=*LAN*",
        "/tiles/?v=mgm&layer=openaerialmap-900913&x=*GMX*&y=*GMY*&zoom=*IZM*",
        "/Tiles/tile/*ZM1*/*GMX*/*GMY*.png",
        "/aerial.maps.yimg.com/ximg?v=1.9&t=a&x=*GMX*&y=*YMY*&z=*ZM*&r=1&.intl=*LAN*",
        "/us.tile.maps.yimg.com/tl?v=4.2&t=h&x=*GMX*&y=*YMY*&z=*ZM*&r=1&.intl=*LAN*",
        "/us.tile.maps.yimg.com/tl?v=4.2&x=*GMX*&y=*YMY*&z=*ZM*&r=1&.intl=*LAN*",
        "/tiles/a*VEId*.jpeg?g=203",
        "/tiles/h*VEId*.jpeg?g=203",
        "/tiles/r*VEId*.png?g=203",
        "/mapnik_tiles/*ZM1*/*GMX*/*GMY*.png",
        "/tiles/cycle/*ZM1*/*GMX*/*GMY*.png",
        "/tiles/contours/*ZM1*/*GMX*/*GMY*.png"};

    static int Port;
    static int MaxZoom=Integer.MAX_VALUE;

    public static void main(String[] args) throws IOException
      {
        Port=Integer.parseInt(args[0]);
        if (args.length>1) MaxZoom=Integer.parseInt(args[1]);
        // The server binds to the loopback address only, so just this machine can reach it, unlike
        // a public tile service, which answers requests from any network.
        InetAddress Local=InetAddress.getByAddress(new byte[]{127,0,0,1});
        HttpServer Server=HttpServer.create(new InetSocketAddress(Local,Port),50);
        Server.createContext("/",TileServer::Handle);
        Server.setExecutor(Executors.newCachedThreadPool());
        Server.start();
        System.out.println("TileServer: listening on 127.0.0.1:"+Port+" max zoom "+(args.length>1?args[1]:"none"));
      }
//--------------------------------------------------------------------------
    // Value of a query parameter, or null
    static String Param(String Query,String Name)
      {
        if (Query==null) return null;
        for (String P : Query.split("&"))
          {
            int i=P.indexOf('=');
            if ((i>0) && P.substring(0,i).equals(Name)) return P.substring(i+1);
          }
        return null;
      }
//--------------------------------------------------------------------------
    static void Handle(HttpExchange Ex) throws IOException
      {
        URI Uri=Ex.getRequestURI();
        String Path=Uri.getPath();
        String Query=Uri.getRawQuery();
        String Log="TileServer: "+Ex.getRequestMethod()+" "+Uri+" -> ";
        try
          {
            if (Path.equals("/Download/UrlVersion_v01"))
              {
                StringBuffer sb=new StringBuffer();
                for (int i=0;i!=TEMPLATES.length;i++)
                  sb.append("UrlVersion:"+i+":http://127.0.0.1:"+Port+TEMPLATES[i]+"\n");
                System.out.println(Log+"UrlVersion");
                Send(Ex,200,"text/plain",sb.toString().getBytes("UTF-8"));
                return;
              }
            int z=-1,x=0,y=0,Kind=ROAD;
            boolean Jpeg=false;
            String Layer=Path;
            Matcher m;
            if ((m=Pattern.compile("/tiles/([ahr])([0-3]*)\\.(jpeg|jpg|png)").matcher(Path)).matches())
              {
                // Quadkey: one digit per zoom level, 2*ybit+xbit, most significant first
                String Key=m.group(2);
                z=Key.length();
                for (int i=0;i<z;i++)
                  {
                    int d=Key.charAt(i)-'0';
                    x=(x<<1)|(d&1);
                    y=(y<<1)|(d>>1);
                  }
                Kind=m.group(1).equals("a")?SAT:(m.group(1).equals("h")?HYBRID:ROAD);
                Jpeg=!m.group(3).equals("png");
                Layer="/tiles/"+m.group(1);
              }
            else if ((m=Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)\\.(png|jpeg|jpg)").matcher(Path)).matches())
              {
                z=Integer.parseInt(m.group(1));
                x=Integer.parseInt(m.group(2));
                y=Integer.parseInt(m.group(3));
                Jpeg=!m.group(4).equals("png");
                Kind=Jpeg?SAT:ROAD;
                Layer=Path.substring(0,m.start(1));
              }
            else if ((Param(Query,"x")!=null) && (Param(Query,"y")!=null))
              {
                x=Integer.parseInt(Param(Query,"x"));
                y=Integer.parseInt(Param(Query,"y"));
                String v=Param(Query,"v");
                Layer=Path+"?"+v+Param(Query,"t");
                if (Path.endsWith("/ximg") || Path.endsWith("/tl"))
                  {
                    // Row counted from the equator (YMY) with the stored zoom (ZM)
                    z=Integer.parseInt(Param(Query,"z"))-1;
                    y=(1<<(z-1))-1-y;
                    if (Path.endsWith("/ximg")) Kind=SAT;
                    else Kind="h".equals(Param(Query,"t"))?OVERLAY:ROAD;
                  }
                else if (Path.equals("/tiles/") && (Param(Query,"zoom")!=null))
                  {
                    z=17-Integer.parseInt(Param(Query,"zoom"));
                    Kind=SAT;
                  }
                else if (Path.equals("/kh") && (Param(Query,"z")!=null))
                  {
                    z=Integer.parseInt(Param(Query,"z"));
                    Kind=SAT;
                  }
                else if (Path.equals("/mt") && (Param(Query,"z")!=null))
                  {
                    z=Integer.parseInt(Param(Query,"z"));
                    if ((v!=null) && v.startsWith("w2t")) Kind=OVERLAY;
                    else Kind=ROAD;
                  }
                // Satellite and terrain pictures come as JPEG
                Jpeg=(Kind==SAT) || ((v!=null) && v.startsWith("w2p"));
              }
            if ((z<0) || (z>30) || (x<0) || (y<0) || (x>=(1<<z)) || (y>=(1<<z)))
              {
                System.out.println(Log+"404");
                Send(Ex,404,null,null);
                return;
              }
            if (Kind==HYBRID) Jpeg=true;
            String Tile="tile z="+z+" x="+x+" y="+y;
            if (z>MaxZoom)
              {
                System.out.println(Log+Tile+" (404)");
                Send(Ex,404,null,null);
                return;
              }
            // Each tile is drawn from its own zoom, column and row as grid lines, degree values
            // and a "z/x/y" label, unlike a real tile service, which sends stored map imagery. The
            // same request therefore always gives the same picture, and no tile ever depends on
            // downloaded data.
            BufferedImage Img=Draw(z,x,y,Kind,Layer);
            ByteArrayOutputStream Out=new ByteArrayOutputStream();
            ImageIO.write(Img,Jpeg?"jpeg":"png",Out);
            System.out.println(Log+Tile+(Jpeg?" (jpeg)":" (png)"));
            Send(Ex,200,Jpeg?"image/jpeg":"image/png",Out.toByteArray());
          }
          catch(RuntimeException e)
          {
            System.out.println(Log+"404 ("+e+")");
            Send(Ex,404,null,null);
          }
      }
//--------------------------------------------------------------------------
    static void Send(HttpExchange Ex,int Code,String Type,byte[] Body) throws IOException
      {
        if (Type!=null) Ex.getResponseHeaders().set("Content-Type",Type);
        Ex.sendResponseHeaders(Code,(Body==null)?-1:Body.length);
        if (Body!=null)
          {
            OutputStream os=Ex.getResponseBody();
            os.write(Body);
            os.close();
          }
        Ex.close();
      }
//--------------------------------------------------------------------------
    // Largest round step (degrees) that puts at least two lines in Span
    static double Step(double Span)
      {
        double Steps[]={45,30,20,10,5,2,1};
        for (double s : Steps)
          if (s<=Span/2) return s;
        double s=1;
        while (true)
          {
            if (s*0.5<=Span/2) return s*0.5;
            if (s*0.2<=Span/2) return s*0.2;
            if (s*0.1<=Span/2) return s*0.1;
            s/=10;
          }
      }
//--------------------------------------------------------------------------
    static double Lat(double GlobalPY,int z)
      {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI*(1-2*GlobalPY/(256.0*(1<<z))))));
      }
//--------------------------------------------------------------------------
    static String Fmt(double v,double Step)
      {
        int Dec=0;
        while ((Dec<8) && (Math.abs(Step*Math.pow(10,Dec)-Math.rint(Step*Math.pow(10,Dec)))>1e-6)) Dec++;
        return String.format(java.util.Locale.ROOT,"%."+Dec+"f",v+0.0); // +0.0 turns -0 into 0
      }
//--------------------------------------------------------------------------
    // The tile drawn from its own coordinates: border, latitude and longitude lines with their
    // values, and a "z/x/y" label. The background colour depends on the layer.
    static BufferedImage Draw(int z,int x,int y,int Kind,String Layer)
      {
        BufferedImage Img=new BufferedImage(256,256,(Kind==OVERLAY)?BufferedImage.TYPE_INT_ARGB:BufferedImage.TYPE_INT_RGB);
        Graphics2D g=Img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        boolean Dark=(Kind==SAT) || (Kind==HYBRID);
        float Hue=(Layer.hashCode()&0xFFFF)/65536f;
        if (Kind!=OVERLAY)
          {
            g.setColor(Color.getHSBColor(Hue,Dark?0.5f:0.15f,Dark?0.35f:0.95f));
            g.fillRect(0,0,256,256);
          }
        Color Line=(Kind==OVERLAY)?Color.YELLOW:(Kind==HYBRID)?Color.ORANGE:(Dark?Color.WHITE:Color.BLUE);
        Color Text=(Kind==OVERLAY)?Color.RED:(Dark?Color.WHITE:Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF,Font.PLAIN,10));
        double n=1<<z;
        // Longitude lines
        double Lon0=x/n*360-180,Lon1=(x+1)/n*360-180;
        double s=Step(Lon1-Lon0);
        for (double L=Math.ceil(Lon0/s-1e-9)*s;L<Lon1-1e-9;L+=s)
          {
            int px=(int)Math.round(((L+180)/360*n-x)*256);
            g.setColor(Line);
            g.drawLine(px,0,px,255);
            g.setColor(Text);
            g.drawString(Fmt(L,s),px+2,24);
          }
        // Latitude lines (Mercator)
        double Lat0=Lat(y*256,z),Lat1=Lat(y*256+256,z);
        s=Step(Lat0-Lat1);
        for (double A=Math.ceil(Lat1/s-1e-9)*s;A<Lat0-1e-9;A+=s)
          {
            double r=Math.toRadians(A);
            double gy=(1-Math.log(Math.tan(r)+1/Math.cos(r))/Math.PI)/2*256*n;
            int py=(int)Math.round(gy-y*256);
            g.setColor(Line);
            g.drawLine(0,py,255,py);
            g.setColor(Text);
            g.drawString(Fmt(A,s),20,py-2);
          }
        // Border and label
        g.setColor((Kind==OVERLAY)?Color.RED:Text);
        g.setStroke(new BasicStroke(1));
        g.drawRect(0,0,255,255);
        g.setFont(new Font(Font.SANS_SERIF,Font.BOLD,16));
        g.drawString(z+"/"+x+"/"+y,90,136);
        g.dispose();
        return Img;
      }
  }
