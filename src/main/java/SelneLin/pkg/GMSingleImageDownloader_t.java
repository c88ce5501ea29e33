/*
 * Downloads one map tile on its own thread into the cache file named by its GMMap_t, while other
 * threads poll its flags. setProxy must come before start, which registers the tile type with
 * Proxy_t, builds the URL and launches run. run opens the connection, drops any bytes before the
 * JPEG or PNG header, writes the file, and deletes it on failure. Every path through run calls
 * Proxy.dec once, balancing the add in start, and Retry clears the flags so start can be called
 * again.
 */
package SelneLin.pkg;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.CRC32;

public class GMSingleImageDownloader_t implements Runnable
  {
    private Thread thread=null;
    // Written by the download thread and polled by others.
    private volatile boolean isAlive;
    private volatile boolean isProcessing;
    private volatile boolean isFailed;
    /**
     * Set by run on a fixed CRC/size match or on an IOException whose message is empty or equal to
     * the URL; the owner reads it after run ends.
     */
    private boolean isSubSampleNeeded;
    private String OutFileName=null;
    private Proxy_t Proxy=null;
    private String URLFName=null;
    /**
     * Bytes received in the current run, including any skipped prefix; reset at the start of each
     * run.
     */
    private int Downloaded=0;
    private GMMap_t GMMap;
    /**
     * Pause in milliseconds after an attempt, during which isProcessing stays true.
     */
    int Delay=0;
    /**
     * Milliseconds to wait for the connection and for each read, so a server that stalls ends in
     * failure and releases the Proxy count.
     */
    static int TimeOut=30000;
    /**
     * The output path is fixed here, so later changes to the tile's type or subsampling do not
     * move the file. start, by contrast, builds the URL from the tile's state at that time.
     */
    public GMSingleImageDownloader_t(String CachePath ,GMMap_t GMMap,int Delay)
      {
        isAlive=true;
        this.Delay=Delay;
        isProcessing=false;
        isFailed=false;
        isSubSampleNeeded=false;
        this.GMMap=GMMap;
        Proxy=null;
        OutFileName=CachePath+"/"+GMMap.getName();
      }
    /**
     * isProcessing is set before the thread starts, so pollers never see an idle gap. *RND* in the
     * URL becomes a random digit from 0 to 3.
     */
    public void start()
      {

        isProcessing=true;
        Proxy.add(GMMap.getType());
        URLFName=GMMap.getURLName().replaceAll("\\*RND\\*",""+(int)(Math.random()*4));
        thread=new Thread(this);
        thread.start();
      }
    /**
     * Only drops the reference; a running download is not interrupted and still reaches Proxy.dec.
     */
    public void destroy()
    {
      if (thread!=null)thread=null;
    }

    /**
     * Geoportail URLs first get GeoPortail_t.InitGeoPortail, and Proxy.setup runs before every
     * connection.
     */
    private DataInputStream OpenURL(String URLFName) throws IOException
          {
          if (URLFName.startsWith("http://visu-2d.geoportail.fr"))
             GeoPortail_t.InitGeoPortail(Proxy);
          Proxy.setup();
            URL url = new URL(URLFName);
            URLConnection connection = url.openConnection();
            connection.setDoInput(true); // Let the run-time system (RTS) know that we want input.
            connection.setRequestProperty("Cookie","SelneLin");
            connection.setConnectTimeout(TimeOut);
            connection.setReadTimeout(TimeOut);
            connection.connect();
            DataInputStream input = new DataInputStream(connection.getInputStream());
            return input;

          }
    /**
     * If the proxy is in error, run fails without connecting. Otherwise the stream is copied chunk
     * by chunk into OutFileName, with a CRC32 and size kept over the bytes written.
     */
    @Override
    public void run()
    {
      FileOutputStream fo=null;
      DataInputStream fi=null;
      Downloaded=0;
      System.out.println("Downloading "+Proxy.toString()+"|"+URLFName+" proxy ");
      if (!Proxy.isInError())
        {
          try
          {
            byte buf[] =new byte[65536];
            boolean init=true;
            CRC32 CRC=new CRC32();
            int Size=0;
            fi=OpenURL(URLFName);
            int bytesRead;
            while ((bytesRead = fi.read(buf)) != -1)
              {
                Downloaded+=bytesRead;
                int Start=0;
                if (init)
                  {
                    if (bytesRead<4)
                    {
                      isFailed=true;
                      isProcessing=false;
                      System.out.println("Fail 1 download "+Proxy.toString()+"|"+URLFName );
                      Proxy.dec(GMMap.getType());
                      return;
                    }
                    // Skip anything before the JPEG (JFIF) or PNG header
                    boolean found=false;
                    // The header is sought only in the first 400 bytes of the first chunk: JFIF at
                    // offset 6 of a JPEG, or 0x89 PNG at offset 0. If the body starts with 3 junk
                    // bytes and then a PNG signature, Start ends at 3 and those bytes are not
                    // written; later chunks are written from 0.
                    for(Start=0;(Start<400)&&(Start<bytesRead-8);Start++)
                      {
                        if (
                              ((buf[Start+6]=='J') && (buf[Start+7]=='F') && (buf[Start+8]=='I') && (buf[Start+9]=='F'))  ||
                              ((buf[Start+0]==((byte)'\211')) && (buf[Start+1]=='P') && (buf[Start+2]=='N') && (buf[Start+3]=='G'))
                           )
                            {
                              found=true;
                              break;
                            }
                      }
                    // The reply is printed as text to show what came back, and nothing is written.
                    if (!found)
                    {
                      System.out.print("Fail 2 download "+Proxy.toString()+"|"+URLFName +" ");
                      String text= new String(buf);
                      System.out.println(text);
                      isFailed=true;
                      isAlive=false;
                      isProcessing=false;
                      Proxy.dec(GMMap.getType());
                      return;
                    }
                    File fl=new File(OutFileName);
                    File fd=new File(fl.getParent());
                    if (!fd.exists())fd.mkdirs();

                    fo=new FileOutputStream(OutFileName);
                    init=false;
                  }
                fo.write(buf,Start,bytesRead-Start);
                Size+=bytesRead-Start;
                CRC.update(buf,Start,bytesRead-Start);
              }
            // A download whose CRC32 and size match this fixed pair counts as a subsample request
            // and a failure, so the file is deleted below.
            if ((CRC.getValue()==3962698695L) && (Size==1033))
            {
              isSubSampleNeeded=true;
              isFailed=true;
              System.out.println("SS required for "+Proxy.toString()+"|"+URLFName );
            }
          }
          catch (IOException e)
          {
            isFailed=true;
            System.out.println("Fail 3 download "+Proxy.toString()+"|"+URLFName );
            System.out.println(" as "+e.getMessage());
            System.out.println(" as "+e.getCause());
            System.out.println(" as "+e.getLocalizedMessage());
            if ((e.getMessage()!=null)&&(e.getMessage().equals("") || e.getMessage().equals(URLFName) ))
            {
              isSubSampleNeeded=true;
              System.out.println("SS required for "+Proxy.toString()+"|"+URLFName );
            }
          }
          finally
          {
            try
            {
              if (fi!=null)fi.close();
            }
            catch(IOException e)
            {
                System.out.println("Unable to close input for "+Proxy.toString()+"|"+URLFName);
            }
            try
            {
              if (fo!=null){fo.flush();fo.close();}
            }
            catch(IOException e)
            {
                System.out.println("Unable to close output for "+Proxy.toString()+"|"+URLFName);
            }
          }
          // Runs only after a real attempt and before the flags are cleared.
          try
          {
            Thread.sleep(Delay);
          }
          catch(InterruptedException e)
          {
                System.out.println("InterruptedException for "+Proxy.toString()+"|"+URLFName);
          }
        }
      else
      {
        System.out.println("Fail 4 download "+Proxy.toString()+"|"+URLFName );
        isFailed=true;
      }
      // Removes a partial or rejected file, so the cache keeps no file for a failed tile.
      if (isFailed)
      {
        System.out.println("Failed! Deleting "+OutFileName);
        File fl = new File(OutFileName);
        fl.delete();
      }
      isAlive=false;
      isProcessing=false;
      Proxy.dec(GMMap.getType());
       System.out.println("End download "+Proxy.toString()+"|"+URLFName +" proxy ");
    }
    public boolean isAlive()
      {
        return isAlive;
      }
    /**
     * Two downloaders match when their tiles match under GMMap_t.equals.
     */
    public boolean equals(GMSingleImageDownloader_t GMSingleImageDownloader)
      {
        if (GMMap.equals(GMSingleImageDownloader.getGMMap()) == false) return false;
        return true;
      }
    public String getURLName()
      {
        return GMMap.getURLName();
      }
    @Override
    public String toString()
      {
        return GMMap.getName();
      }
    public boolean isProcessing()
      {
        return isProcessing;
      }
    public boolean isFailed()
      {
        return isFailed;
      }
    /**
     * The thread is not restarted; start must be called again, and it adds to the proxy count
     * anew.
     */
    public void Retry()
      {
        isProcessing=false;
        isFailed=false;
        isAlive=true;
        System.out.println("Retry of "+URLFName);
      }
    public boolean isIsSubSampleNeeded()
      {
        return isSubSampleNeeded;
      }
    public Proxy_t getProxy()
      {
        return Proxy;
      }
    public int getType()
      {
        return GMMap.getType();
      }
    public int getFromType()
      {
        return GMMap.getFromType();
      }
    public void setProxy(Proxy_t Proxy)
      {
        this.Proxy=Proxy;
      }
    public int getDownloaded()
      {
        return Downloaded;
      }

    public GMMap_t getGMMap()
    {
      return GMMap;
    }


    public void setIsProcessing(boolean isProcessing)
      {
        this.isProcessing=isProcessing;
      }

    public void setIsSubSampleNeeded(boolean isSubSampleNeeded)
      {
        this.isSubSampleNeeded=isSubSampleNeeded;
      }

    public void setIsFailed(boolean isFailed)
      {
        this.isFailed=isFailed;
      }

  }
