/*
 * Keeps a most-recently-used list of tiles with their images and answers image requests from the
 * display and from the downloader's subsampling. A tile that is not in memory, not pending and not
 * on disk is queued on the downloader, and null is returned so the caller asks again later. The
 * constructor registers the loader with the downloader, which calls getImage back for parent tiles
 * and UpdateLabel during its polls.
 */
package SelneLin.pkg;

import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JLabel;

//--------------------------------------------------------------------------
// Gives the tiles' images: from memory, which holds the last MAX_MAPS tiles used, else from the
// disk cache, else it asks the downloader for the tile and gives nothing yet.
//--------------------------------------------------------------------------
public class GMImageLoader_t
{
    static final int MAX_MAPS = 200;
    private Config_t Config;
    private GMImageDownloader_t Downloader;
    private JLabel Label = null;
    // GMMap_t with their image, the last used at the end
    private Vector Maps = new Vector();
//--------------------------------------------------------------------------
    public GMImageLoader_t(Config_t Config, GMImageDownloader_t Downloader)
    {
        this.Config = Config;
        this.Downloader = Downloader;
        // Registering here lets the downloader's subsampling read parent tiles through this memory
        // cache.
        Downloader.setImageLoader(this);
    } //GMImageLoader_t
//--------------------------------------------------------------------------
    public void Init(JLabel Label)
    {
        this.Label = Label;
        UpdateLabel();
    } //Init
//--------------------------------------------------------------------------
    public synchronized void Reset()
    {
        Maps.clear();
        UpdateLabel();
    } //Reset
//--------------------------------------------------------------------------
    public synchronized BufferedImage getImage(GMMap_t Map)
    {
        for (int i=0; i!=Maps.size(); i++)
        {
            GMMap_t M = (GMMap_t)Maps.get(i);
            // A hit moves the tile to the end, so the front always holds the one unused longest:
            // with A,B,C held, a hit on A gives B,C,A.
            if (M.equals(Map))
            {
                Maps.remove(i);
                Maps.add(M);
                return M.getImage();
            }
        }
        // A tile being downloaded or subsampled is not read from disk, and null is returned
        // without queueing it again.
        if (Downloader.isPending(Map))
        {
            return null;
        }
        // The subsampling setting is passed on to the map's own disk read.
        BufferedImage Image = Map.getImage(Config.isSubSamplingAllowed());
        if (Image == null)
        {
            // The downloader ignores a map that has no URL, is already pending or has failed, so
            // repeated misses don't queue duplicates.
            Downloader.add(Map);
        }
        else
        {
            Maps.add(Map);
            // Past MAX_MAPS the least recently used tile goes: adding a 201st drops index 0.
            if (Maps.size() > MAX_MAPS)
            {
                Maps.remove(0);
            }
        }
        UpdateLabel();
        return Image;
    } //getImage
//--------------------------------------------------------------------------
    public synchronized void Remove(GMMap_t Map)
    {
        // Walking backwards keeps removals from shifting the entries still to check, so every
        // equal entry is removed.
        for (int i=Maps.size()-1; i>=0; i--)
        {
            if (((GMMap_t)Maps.get(i)).equals(Map))
            {
                Maps.remove(i);
            }
        }
        UpdateLabel();
    } //Remove
//--------------------------------------------------------------------------
    public boolean isLoading()
    {
        return Downloader.getNbPending() > 0;
    } //isLoading
//--------------------------------------------------------------------------
    synchronized void UpdateLabel()
    {
        GMImageDownloader_t.ShowLabel(Label, "Loaded: "+Maps.size()+" Waiting: "+Downloader.getNbPending());
    } //UpdateLabel
//--------------------------------------------------------------------------
} //class GMImageLoader_t
//--------------------------------------------------------------------------
