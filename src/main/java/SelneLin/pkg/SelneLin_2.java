/*
 * Builds and drives the main window of a map-tile tool. It has a settings bar for the selection
 * corners, the display and download zoom levels and image splitting, a map panel with a status
 * bar, and menus for projects, tracks, map sources and cache removal. All settings live in Config:
 * the constructor loads it and exits if it is not valid, and formWindowClosing saves it. Most
 * handlers write into Config and then call UpdateDisplay, which pushes Config back into the
 * widgets and the map panel and recomputes the output size. Mouse events on the map pan the view,
 * set the selection rectangle or zoom, depending on which mode button is on. The Start action and
 * the cache-removal actions pass the selection and settings to GMGrabber.main.
 */
package SelneLin.pkg;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Main frame. It holds Config, the track list, the image loading objects and all widgets as
 * fields, and forwards each interactive widget's events to a private handler method below.
 */
public class SelneLin_2 extends JFrame
{
  /**
   * The settings object shared by the image loader, the downloader and the display panel. It is
   * loaded in the constructor, saved when the window closes, written to a project file by
   * jSaveProjectActionPerformed and reloaded from one by jLoadProjectActionPerformed.
   */
  private Config_t Config;
  
  /**
   * The order matters. Config must be loaded before the loader and verifiers are built, widgets
   * must exist before InitDisplay fills them, and the panel and downloader can only be initialised
   * once the labels they receive exist.
   */
  public SelneLin_2()
  {
    // The track list is created first because the same Vector is later handed to DisplayPanel.Init
    // and to GMGrabber.main, and the Track menu adds to and clears this one instance.
    Tracks = new Vector();
    tools = new Tools();
    Config = new Config_t();
    Config.load();
    // An invalid configuration ends the process with status 1 before any window is built, and no
    // message is shown here.
    if (!Config.isValide())
    {       
      System.exit(1);
    }
    // Set on Tools as a class-wide value before any widget is filled.
    // jConfigurationActionPerformed sets it again after the settings dialog, so a unit change made
    // there takes effect.
    Tools.setDisplayUnit(Config.getDisplayUnit());
    MousePos = new GPSPoint_t();
    GMImageDownloader = new GMImageDownloader_t();
    // The loader receives Config and the downloader now. The downloader only gets its panel,
    // status label and Config later, in GMImageDownloader.Init, once those widgets exist.
    ImageLoader = new GMImageLoader_t(Config,GMImageDownloader);
    // vérificateur
    TopLatitudeVerifier = new CoordVerifier_t(this,true);
    // The boolean is true for the two latitude fields and false for the two longitude fields. Each
    // verifier is attached to one text field in initComponents and is read by that field's
    // focusLost handler.
    TopLongitudeVerifier = new CoordVerifier_t(this,false);
    BottomLatitudeVerifier = new CoordVerifier_t(this,true);
    BottomLongitudeVerifier = new CoordVerifier_t(this,false);
    
    // initComponents builds the bars and menus. myInitComponents then adds the map panel in the
    // row left free between them.
    initComponents();
    myInitComponents();
    // Centres the packed frame on the screen. On a 1920 x 1080 screen a 950 x 680 frame gets x =
    // (1920 - 950) / 2 = 485 and y = (1080 - 680) / 2 = 200.
    setLocation( (int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getWidth())/2, (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getHeight())/2);
    // InitDisplay runs while GeneralInit is still true, so the slider change events it causes
    // return early instead of writing the slider values back into Config. Only the fields, labels
    // and sliders are filled from the loaded settings.
    InitDisplay();
    // The panel is initialised after the frame is laid out. It receives the loader, the two
    // selection corners, the shared mouse point and the track Vector.
    DisplayPanel.Init(this,ImageLoader,Config.getTopLeft(),Config.getBottomRight(),MousePos,Tracks);
    // The downloader is given the map panel and jLabelStatus, and the loader is given
    // jLabelLoader, the right-hand cells of the info bar.
    GMImageDownloader.Init(DisplayPanel,jLabelStatus,Config);
    ImageLoader.Init(jLabelLoader);
    // Proxies from Config are added once here. They are added again after the settings dialog and
    // after a project load.
    GMImageDownloader.addProxyList(Config.getProxyList());
    // From here on DisplayZoomChanged and GrabZoomChanged store slider moves into Config instead
    // of ignoring them.
    GeneralInit = false;
    // Applies the saved centre, zoom and map type to the panel now that it has been initialised.
    DisplayPanel.setVue(Config.getDisplayCenter(), Config.getDisplayZoomLevel(), Config.getDisplayType());
  }
  
  /**
   * Creates the widgets and places them in the frame's GridBagLayout. Row 0 holds jPanel4 with the
   * area, zoom, split, size and Start panels. Row 2 holds the info bar, and row 1 is left for the
   * map panel added in myInitComponents. Every listener added here only forwards its event to a
   * handler method further down.
   */
  private void initComponents()
  {
    buttonGroup1 = new ButtonGroup();
    buttonGroup2 = new ButtonGroup();
    jPanel4 = new JPanel();
    jPanelArea = new JPanel();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    TopLeftLatitude = new JTextField();
    jLabel3 = new JLabel();
    TopLeftLongitude = new JTextField();
    jLabel4 = new JLabel();
    BottomRightLatitude = new JTextField();
    BottomRightLongitude = new JTextField();
    jSelectArea = new JToggleButton();
    jPanelZoom = new JPanel();
    jLabel5 = new JLabel();
    jSliderDisplayZoom = new JSlider();
    jLabelDisplayZoom = new JLabel();
    jLabel6 = new JLabel();
    jLabel8 = new JLabel();
    jSliderGrabZoom = new JSlider();
    jLabelGrabZoom = new JLabel();
    jZoomArea = new JButton();
    jZoomUp = new JToggleButton();
    jPanel2 = new JPanel();
    jLabel9 = new JLabel();
    jLabel10 = new JLabel();
    jCheckSplit = new JCheckBox();
    jTextSplitW = new JTextField();
    jTextSplitH = new JTextField();
    jPanel5 = new JPanel();
    jLabel7 = new JLabel();
    jLabelSize = new JLabel();
    jLabelMemory = new JLabel();
    jLabelSplit = new JLabel();
    jPanel1 = new JPanel();
    jStart = new JButton();
    jPanelInfo = new JPanel();
    jLabelCoord = new JLabel();
    jLabelStatus = new JLabel();
    jLabelLoader = new JLabel();
    jMenuBar1 = new JMenuBar();
    jMenu1 = new JMenu();
    jSaveProject = new JMenuItem();
    jLoadProject = new JMenuItem();
    jSeparator5 = new JSeparator();
    jConfiguration = new JMenuItem();
    jExit = new JMenuItem();
    jMenu3 = new JMenu();
    jLoadTrack = new JMenuItem();
    jClearTracks = new JMenuItem();
    jSeparator4 = new JSeparator();
    jCenterOnTracks = new JMenuItem();
    jZoomOnTracks = new JMenuItem();
    jMenu2 = new JMenu();
    jMAIN_GOOGLE_SAT = new JRadioButtonMenuItem();
    jMAIN_GOOGLE_ROAD = new JRadioButtonMenuItem();
    jMAIN_GOOGLE_TERRAIN = new JRadioButtonMenuItem();
    jSeparator1 = new JSeparator();
    jMAIN_OMS_SAT = new JRadioButtonMenuItem();
    jMAIN_OMS_ROAD = new JRadioButtonMenuItem();
    jMAIN_OMS_MAPNIK_ROAD = new JRadioButtonMenuItem();
    jMAIN_OMS_CYCLEMAP_ROAD = new JRadioButtonMenuItem();
    jMAIN_OMS_PISTE = new JRadioButtonMenuItem();
    jSeparator2 = new JSeparator();
    jMAIN_YAHOO_SAT = new JRadioButtonMenuItem();
    jMAIN_YAHOO_ROAD = new JRadioButtonMenuItem();
    jSeparator3 = new JSeparator();
    jMAIN_VE_SAT = new JRadioButtonMenuItem();
    jMAIN_VE_ROAD = new JRadioButtonMenuItem();
    jMAIN_VE_SAT_ROAD = new JRadioButtonMenuItem();
    jSeparator6 = new JSeparator();
    jMenu4 = new JMenu();
    jSUB_NONE = new JRadioButtonMenuItem();
    jSUB_GOOGLE_SAT_ROAD = new JRadioButtonMenuItem();
    jSUB_YAHOO_SAT_ROAD = new JRadioButtonMenuItem();
    jMenu5 = new JMenu();
    jRemoveCacheDisplayZoom = new JMenuItem();
    jRemoveCacheGrabZoom = new JMenuItem();
    jRemoveCacheAllZooms = new JMenuItem();
    jRemoveAllCache = new JMenuItem();
    
    // The window listener added below runs before this default operation, and it saves Config and
    // exits itself. Closing the window therefore goes through formWindowClosing.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setTitle("SelneLin V0.22");
    setIconImages(null);
    setMinimumSize(new Dimension(740, 500));
    addWindowListener(new WindowAdapter()
                      {
                        public void windowClosing(WindowEvent evt)
                        {
                          formWindowClosing(evt);
                        }
                      });
    // Rows of the content pane are set by gridy: 0 for the control bar, 1 for the map panel and 2
    // for the info bar.
    getContentPane().setLayout(new GridBagLayout());
    
    jPanel4.setMaximumSize(new Dimension(10000, 80));
    jPanel4.setMinimumSize(new Dimension(930, 80));
    jPanel4.setPreferredSize(new Dimension(950, 80));
    jPanel4.setLayout(new GridBagLayout());
    
    jPanelArea.setBorder(BorderFactory.createEtchedBorder());
    jPanelArea.setMaximumSize(new Dimension(400, 80));
    jPanelArea.setMinimumSize(new Dimension(270, 80));
    jPanelArea.setPreferredSize(new Dimension(270, 80));
    jPanelArea.setLayout(new GridBagLayout());
    
    jLabel1.setText("Top Left");
    jLabel1.setAlignmentY(0.0F);
    jLabel1.setMaximumSize(new Dimension(75, 15));
    jLabel1.setMinimumSize(new Dimension(75, 15));
    jLabel1.setPreferredSize(new Dimension(75, 15));
    // Column 0 of the area panel holds the Select Area toggle and the row captions. Columns 1 and
    // 2 hold latitude and longitude, with row 1 for the top-left corner and row 2 for the
    // bottom-right corner.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(jLabel1, gridBagConstraints);
    
    jLabel2.setText("Latitude");
    jLabel2.setMaximumSize(new Dimension(80, 20));
    jLabel2.setMinimumSize(new Dimension(80, 20));
    jLabel2.setPreferredSize(new Dimension(80, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(jLabel2, gridBagConstraints);
    
    TopLeftLatitude.setHorizontalAlignment(SwingConstants.CENTER);
    // Swing consults the input verifier when focus tries to leave the field. The focusLost handler
    // added below then copies the verifier's accepted value into Config.
    TopLeftLatitude.setInputVerifier(TopLatitudeVerifier);
    TopLeftLatitude.setMaximumSize(new Dimension(80, 20));
    TopLeftLatitude.setMinimumSize(new Dimension(80, 20));
    TopLeftLatitude.setPreferredSize(new Dimension(80, 20));
    TopLeftLatitude.addFocusListener(new FocusAdapter()
                                     {
                                       public void focusLost(FocusEvent evt)
                                       {
                                         TopLeftLatitudeFocusLost(evt);
                                       }
                                     });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(TopLeftLatitude, gridBagConstraints);
    
    jLabel3.setText("Longitude");
    jLabel3.setMaximumSize(new Dimension(80, 20));
    jLabel3.setMinimumSize(new Dimension(80, 20));
    jLabel3.setPreferredSize(new Dimension(80, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(jLabel3, gridBagConstraints);
    
    TopLeftLongitude.setHorizontalAlignment(SwingConstants.CENTER);
    TopLeftLongitude.setInputVerifier(TopLongitudeVerifier);
    TopLeftLongitude.setMaximumSize(new Dimension(80, 20));
    TopLeftLongitude.setMinimumSize(new Dimension(80, 20));
    TopLeftLongitude.setPreferredSize(new Dimension(80, 20));
    TopLeftLongitude.addFocusListener(new FocusAdapter()
                                      {
                                        public void focusLost(FocusEvent evt)
                                        {
                                          TopLeftLongitudeFocusLost(evt);
                                        }
                                      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(TopLeftLongitude, gridBagConstraints);
    
    jLabel4.setText("Bottom Right");
    jLabel4.setMaximumSize(new Dimension(75, 15));
    jLabel4.setMinimumSize(new Dimension(75, 15));
    jLabel4.setPreferredSize(new Dimension(75, 15));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(jLabel4, gridBagConstraints);
    
    BottomRightLatitude.setHorizontalAlignment(SwingConstants.CENTER);
    BottomRightLatitude.setInputVerifier(BottomLatitudeVerifier);
    BottomRightLatitude.setMaximumSize(new Dimension(80, 20));
    BottomRightLatitude.setMinimumSize(new Dimension(80, 20));
    BottomRightLatitude.setPreferredSize(new Dimension(80, 20));
    BottomRightLatitude.addFocusListener(new FocusAdapter()
                                         {
                                           public void focusLost(FocusEvent evt)
                                           {
                                             BottomRightLatitudeFocusLost(evt);
                                           }
                                         });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(BottomRightLatitude, gridBagConstraints);
    
    BottomRightLongitude.setHorizontalAlignment(SwingConstants.CENTER);
    BottomRightLongitude.setInputVerifier(BottomLongitudeVerifier);
    BottomRightLongitude.setMaximumSize(new Dimension(80, 20));
    BottomRightLongitude.setMinimumSize(new Dimension(80, 20));
    BottomRightLongitude.setPreferredSize(new Dimension(80, 20));
    BottomRightLongitude.addFocusListener(new FocusAdapter()
                                          {
                                            public void focusLost(FocusEvent evt)
                                            {
                                              BottomRightLongitudeFocusLost(evt);
                                            }
                                          });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(BottomRightLongitude, gridBagConstraints);
    
    jSelectArea.setText("Select Area");
    jSelectArea.setMargin(new Insets(2, 2, 2, 2));
    jSelectArea.setMaximumSize(new Dimension(90, 30));
    jSelectArea.setMinimumSize(new Dimension(90, 30));
    jSelectArea.setPreferredSize(new Dimension(90, 30));
    // A ChangeListener runs on every change of the toggle's button model, such as arming, pressing
    // and rollover, not only on selection. Each run clears the Zoom + toggle and the Area button
    // state.
    jSelectArea.addChangeListener(new ChangeListener()
                                  {
                                    public void stateChanged(ChangeEvent evt)
                                    {
                                      jSelectAreaStateChanged(evt);
                                    }
                                  });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    jPanelArea.add(jSelectArea, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    jPanel4.add(jPanelArea, gridBagConstraints);
    
    jPanelZoom.setBorder(BorderFactory.createEtchedBorder());
    jPanelZoom.setMaximumSize(new Dimension(280, 80));
    jPanelZoom.setMinimumSize(new Dimension(280, 80));
    jPanelZoom.setPreferredSize(new Dimension(280, 80));
    jPanelZoom.setLayout(new GridBagLayout());
    
    jLabel5.setText("Zoom level");
    jLabel5.setAlignmentY(0.0F);
    jLabel5.setMaximumSize(new Dimension(75, 23));
    jLabel5.setMinimumSize(new Dimension(75, 23));
    jLabel5.setPreferredSize(new Dimension(75, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    jPanelZoom.add(jLabel5, gridBagConstraints);
    
    // Slider positions 1 to 20 stand for Config zoom levels 2 to 21. DisplayZoomChanged adds one
    // when storing the value, and UpdateDisplay subtracts one for the label, so the label shows
    // the slider's number.
    jSliderDisplayZoom.setMajorTickSpacing(1);
    jSliderDisplayZoom.setMaximum(20);
    jSliderDisplayZoom.setMinimum(1);
    jSliderDisplayZoom.setPaintTicks(true);
    jSliderDisplayZoom.setSnapToTicks(true);
    jSliderDisplayZoom.setValue(1);
    jSliderDisplayZoom.setAlignmentY(1.0F);
    jSliderDisplayZoom.setMaximumSize(new Dimension(300, 25));
    jSliderDisplayZoom.setMinimumSize(new Dimension(170, 23));
    jSliderDisplayZoom.setPreferredSize(new Dimension(170, 23));
    jSliderDisplayZoom.addChangeListener(new ChangeListener()
                                         {
                                           public void stateChanged(ChangeEvent evt)
                                           {
                                             DisplayZoomChanged(evt);
                                           }
                                         });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(1, 0, 1, 0);
    jPanelZoom.add(jSliderDisplayZoom, gridBagConstraints);
    
    // Shows Config.getDisplayZoomLevel() - 1, which is the same number as the slider position.
    // UpdateDisplay sets it.
    jLabelDisplayZoom.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelDisplayZoom.setAutoscrolls(true);
    jLabelDisplayZoom.setMaximumSize(new Dimension(20, 20));
    jLabelDisplayZoom.setMinimumSize(new Dimension(20, 20));
    jLabelDisplayZoom.setPreferredSize(new Dimension(20, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    jPanelZoom.add(jLabelDisplayZoom, gridBagConstraints);
    
    jLabel6.setText("Display");
    jLabel6.setMaximumSize(new Dimension(75, 23));
    jLabel6.setMinimumSize(new Dimension(75, 23));
    jLabel6.setPreferredSize(new Dimension(75, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    jPanelZoom.add(jLabel6, gridBagConstraints);
    
    jLabel8.setText("Download");
    jLabel8.setMaximumSize(new Dimension(75, 23));
    jLabel8.setMinimumSize(new Dimension(75, 23));
    jLabel8.setPreferredSize(new Dimension(75, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.weightx = 1.0;
    jPanelZoom.add(jLabel8, gridBagConstraints);
    
    // Uses the same mapping as the display slider: position p is stored by GrabZoomChanged as
    // download zoom p + 1. That zoom drives the pixel size and memory estimate in UpdateDisplay
    // and the Start action.
    jSliderGrabZoom.setMajorTickSpacing(1);
    jSliderGrabZoom.setMaximum(20);
    jSliderGrabZoom.setMinimum(1);
    jSliderGrabZoom.setPaintTicks(true);
    jSliderGrabZoom.setSnapToTicks(true);
    jSliderGrabZoom.setValue(1);
    jSliderGrabZoom.setAlignmentY(1.0F);
    jSliderGrabZoom.setMaximumSize(new Dimension(300, 25));
    jSliderGrabZoom.setMinimumSize(new Dimension(170, 23));
    jSliderGrabZoom.setPreferredSize(new Dimension(170, 23));
    jSliderGrabZoom.addChangeListener(new ChangeListener()
                                      {
                                        public void stateChanged(ChangeEvent evt)
                                        {
                                          GrabZoomChanged(evt);
                                        }
                                      });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(1, 0, 1, 0);
    jPanelZoom.add(jSliderGrabZoom, gridBagConstraints);
    
    jLabelGrabZoom.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelGrabZoom.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabelGrabZoom.setMaximumSize(new Dimension(20, 20));
    jLabelGrabZoom.setMinimumSize(new Dimension(20, 20));
    jLabelGrabZoom.setPreferredSize(new Dimension(20, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    jPanelZoom.add(jLabelGrabZoom, gridBagConstraints);
    
    jZoomArea.setText("Area");
    jZoomArea.setMaximumSize(new Dimension(85, 23));
    jZoomArea.setMinimumSize(new Dimension(85, 23));
    jZoomArea.setPreferredSize(new Dimension(85, 23));
    // Fits the view to the selected rectangle. The mouse-press zoom branch also reads this
    // button's selected state and clears it after one click.
    jZoomArea.addActionListener(new ActionListener()
                                {
                                  public void actionPerformed(ActionEvent evt)
                                  {
                                    jZoomAreaActionPerformed(evt);
                                  }
                                });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 1.0;
    jPanelZoom.add(jZoomArea, gridBagConstraints);
    
    jZoomUp.setText("Zoom +");
    jZoomUp.setMargin(new Insets(2, 2, 2, 2));
    jZoomUp.setMaximumSize(new Dimension(200, 23));
    jZoomUp.setMinimumSize(new Dimension(85, 23));
    jZoomUp.setPreferredSize(new Dimension(85, 23));
    // While on, the next press on the map recentres there and zooms one level in, then the press
    // handler switches the toggle off again.
    jZoomUp.addChangeListener(new ChangeListener()
                              {
                                public void stateChanged(ChangeEvent evt)
                                {
                                  jZoomUpStateChanged(evt);
                                }
                              });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.weightx = 1.0;
    jPanelZoom.add(jZoomUp, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    jPanel4.add(jPanelZoom, gridBagConstraints);
    
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setMaximumSize(new Dimension(160, 74));
    jPanel2.setMinimumSize(new Dimension(160, 74));
    jPanel2.setPreferredSize(new Dimension(160, 74));
    jPanel2.setLayout(new GridBagLayout());
    
    jLabel9.setText("Max. Width");
    jLabel9.setMaximumSize(new Dimension(70, 20));
    jLabel9.setMinimumSize(new Dimension(70, 20));
    jLabel9.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jLabel9, gridBagConstraints);
    
    jLabel10.setText("Max. Height");
    jLabel10.setMaximumSize(new Dimension(70, 20));
    jLabel10.setMinimumSize(new Dimension(70, 20));
    jLabel10.setPreferredSize(new Dimension(70, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jLabel10, gridBagConstraints);
    
    jCheckSplit.setLabel("Split");
    jCheckSplit.setMaximumSize(new Dimension(140, 30));
    jCheckSplit.setMinimumSize(new Dimension(140, 30));
    jCheckSplit.setPreferredSize(new Dimension(140, 30));
    // Stores the split flag. UpdateDisplay then enables or disables the two size fields and shows
    // or clears the piece count.
    jCheckSplit.addActionListener(new ActionListener()
                                  {
                                    public void actionPerformed(ActionEvent evt)
                                    {
                                      jCheckSplitActionPerformed(evt);
                                    }
                                  });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jCheckSplit, gridBagConstraints);
    
    jTextSplitW.setHorizontalAlignment(SwingConstants.CENTER);
    jTextSplitW.setMaximumSize(new Dimension(50, 20));
    jTextSplitW.setMinimumSize(new Dimension(50, 20));
    jTextSplitW.setPreferredSize(new Dimension(50, 20));
    // Parsed only when focus leaves the field. A rejected entry leaves Config unchanged.
    jTextSplitW.addFocusListener(new FocusAdapter()
                                 {
                                   public void focusLost(FocusEvent evt)
                                   {
                                     jTextSplitWFocusLost(evt);
                                   }
                                 });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jTextSplitW, gridBagConstraints);
    
    jTextSplitH.setHorizontalAlignment(SwingConstants.CENTER);
    jTextSplitH.setMaximumSize(new Dimension(50, 20));
    jTextSplitH.setMinimumSize(new Dimension(50, 20));
    jTextSplitH.setPreferredSize(new Dimension(50, 20));
    jTextSplitH.addFocusListener(new FocusAdapter()
                                 {
                                   public void focusLost(FocusEvent evt)
                                   {
                                     jTextSplitHFocusLost(evt);
                                   }
                                 });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jTextSplitH, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    jPanel4.add(jPanel2, gridBagConstraints);
    
    jPanel5.setBorder(BorderFactory.createEtchedBorder());
    jPanel5.setMaximumSize(new Dimension(140, 74));
    jPanel5.setMinimumSize(new Dimension(140, 74));
    jPanel5.setPreferredSize(new Dimension(140, 74));
    jPanel5.setRequestFocusEnabled(false);
    jPanel5.setLayout(new GridBagLayout());
    
    jLabel7.setText("Size:");
    jLabel7.setMaximumSize(new Dimension(100, 16));
    jLabel7.setMinimumSize(new Dimension(100, 16));
    jLabel7.setPreferredSize(new Dimension(100, 16));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanel5.add(jLabel7, gridBagConstraints);
    
    jLabelSize.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelSize.setMaximumSize(new Dimension(100, 18));
    jLabelSize.setMinimumSize(new Dimension(100, 18));
    jLabelSize.setPreferredSize(new Dimension(100, 18));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanel5.add(jLabelSize, gridBagConstraints);
    
    jLabelMemory.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelMemory.setMaximumSize(new Dimension(100, 18));
    jLabelMemory.setMinimumSize(new Dimension(100, 18));
    jLabelMemory.setPreferredSize(new Dimension(100, 18));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanel5.add(jLabelMemory, gridBagConstraints);
    
    jLabelSplit.setHorizontalAlignment(SwingConstants.CENTER);
    jLabelSplit.setMaximumSize(new Dimension(100, 18));
    jLabelSplit.setMinimumSize(new Dimension(100, 18));
    jLabelSplit.setPreferredSize(new Dimension(100, 18));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanel5.add(jLabelSplit, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    jPanel4.add(jPanel5, gridBagConstraints);
    
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setPreferredSize(new Dimension(80, 50));
    jPanel1.setLayout(new GridBagLayout());
    
    // Starts the export of the selected area at the download zoom through jStartActionPerformed.
    jStart.setFont(new Font("Tahoma", Font.BOLD, 18));
    jStart.setLabel("Start");
    jStart.setMargin(new Insets(2, 2, 2, 2));
    jStart.addActionListener(new ActionListener()
                               {
                                 public void actionPerformed(ActionEvent evt)
                                 {
                                   jStartActionPerformed(evt);
                                 }
                               });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel1.add(jStart, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.weighty = 1.0;
    jPanel4.add(jPanel1, gridBagConstraints);
    
    // The control bar stretches horizontally but has no vertical weight, so extra height goes to
    // the map panel in row 1.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add(jPanel4, gridBagConstraints);
    
    jPanelInfo.setMaximumSize(new Dimension(550, 20));
    jPanelInfo.setMinimumSize(new Dimension(550, 20));
    jPanelInfo.setPreferredSize(new Dimension(550, 20));
    jPanelInfo.setLayout(new GridBagLayout());
    
    jLabelCoord.setBorder(BorderFactory.createEtchedBorder());
    jLabelCoord.setMaximumSize(new Dimension(180, 20));
    jLabelCoord.setMinimumSize(new Dimension(180, 20));
    jLabelCoord.setPreferredSize(new Dimension(180, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    jPanelInfo.add(jLabelCoord, gridBagConstraints);
    
    jLabelStatus.setBorder(BorderFactory.createEtchedBorder());
    jLabelStatus.setMaximumSize(new Dimension(300, 20));
    jLabelStatus.setMinimumSize(new Dimension(300, 20));
    jLabelStatus.setPreferredSize(new Dimension(320, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    jPanelInfo.add(jLabelStatus, gridBagConstraints);
    
    jLabelLoader.setBorder(BorderFactory.createEtchedBorder());
    jLabelLoader.setMaximumSize(new Dimension(240, 20));
    jLabelLoader.setMinimumSize(new Dimension(240, 20));
    jLabelLoader.setPreferredSize(new Dimension(240, 20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.weighty = 1.0;
    jPanelInfo.add(jLabelLoader, gridBagConstraints);
    
    // The info bar spans two columns in row 2. Its three labels hold the mouse coordinate, the
    // downloader status and the loader status.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add(jPanelInfo, gridBagConstraints);
    
    // Holds project save and load, the settings dialog and Exit. The cache-removal items sit in a
    // second menu, jMenu5, which is also titled Tools.
    jMenu1.setText("Tools");
    
    jSaveProject.setText("Save project");
    jSaveProject.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jSaveProjectActionPerformed(evt);
                                   }
                                 });
    jMenu1.add(jSaveProject);
    
    jLoadProject.setText("Load Project");
    jLoadProject.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jLoadProjectActionPerformed(evt);
                                   }
                                 });
    jMenu1.add(jLoadProject);
    
    jMenu1.add(jSeparator5);
    
    jConfiguration.setText("Configuration");
    jConfiguration.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jConfigurationActionPerformed(evt);
                                   }
                                 });
    jMenu1.add(jConfiguration);
    
    jExit.setText("Exit");
    jExit.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jExitActionPerformed(evt);
                                   }
                                 });
    jMenu1.add(jExit);
    
    jMenuBar1.add(jMenu1);
    
    jMenu3.setText("Track");
    
    jLoadTrack.setText("Load");
    jLoadTrack.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jLoadTrackActionPerformed(evt);
                                   }
                                 });
    jMenu3.add(jLoadTrack);
    
    jClearTracks.setText("Clear All");
    jClearTracks.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent evt)
                                     {
                                       jClearTracksActionPerformed(evt);
                                     }
                                   });
    jMenu3.add(jClearTracks);
    
    jMenu3.add(jSeparator4);
    
    jCenterOnTracks.setText("Center on tracks");
    jCenterOnTracks.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent evt)
                                        {
                                          jCenterOnTracksActionPerformed(evt);
                                        }
                                      });
    jMenu3.add(jCenterOnTracks);
    
    jZoomOnTracks.setText("Zoom on tracks");
    jZoomOnTracks.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent evt)
                                      {
                                        jZoomOnTracksActionPerformed(evt);
                                      }
                                    });
    jMenu3.add(jZoomOnTracks);
    
    jMenuBar1.add(jMenu3);
    
    jMenu2.setText("Main Display");
    
    // All thirteen main map items share buttonGroup1, so selecting one clears the others. The
    // initial selection here is replaced by UpdateDisplay from Config.getDisplayType().
    buttonGroup1.add(jMAIN_GOOGLE_SAT);
    jMAIN_GOOGLE_SAT.setSelected(true);
    jMAIN_GOOGLE_SAT.setText("Google - Satellite");
    jMAIN_GOOGLE_SAT.addActionListener(new ActionListener()
                                       {
                                         public void actionPerformed(ActionEvent evt)
                                         {
                                           jMAIN_GOOGLE_SATActionPerformed(evt);
                                         }
                                       });
    jMenu2.add(jMAIN_GOOGLE_SAT);
    
    buttonGroup1.add(jMAIN_GOOGLE_ROAD);
    jMAIN_GOOGLE_ROAD.setText("Google - Road");
    jMAIN_GOOGLE_ROAD.addActionListener(new ActionListener()
                                         {
                                           public void actionPerformed(ActionEvent evt)
                                           {
                                             jMAIN_GOOGLE_ROADActionPerformed(evt);
                                           }
                                         });
    jMenu2.add(jMAIN_GOOGLE_ROAD);
    
    buttonGroup1.add(jMAIN_GOOGLE_TERRAIN);
    jMAIN_GOOGLE_TERRAIN.setText("Google - Terrain");
    jMAIN_GOOGLE_TERRAIN.addActionListener(new ActionListener()
                                           {
                                             public void actionPerformed(ActionEvent evt)
                                             {
                                               jMAIN_GOOGLE_TERRAINActionPerformed(evt);
                                             }
                                           });
    jMenu2.add(jMAIN_GOOGLE_TERRAIN);
    
    jMenu2.add(jSeparator1);
    
    buttonGroup1.add(jMAIN_OMS_SAT);
    jMAIN_OMS_SAT.setText("Open Aerial");
    jMAIN_OMS_SAT.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent evt)
                                      {
                                        jMAIN_OMS_SATActionPerformed(evt);
                                      }
                                    });
    jMenu2.add(jMAIN_OMS_SAT);
    
    buttonGroup1.add(jMAIN_OMS_ROAD);
    jMAIN_OMS_ROAD.setText("OpenStreetMap");
    jMAIN_OMS_ROAD.addActionListener(new ActionListener()
                                     {
                                       public void actionPerformed(ActionEvent evt)
                                       {
                                         jMAIN_OMS_ROADActionPerformed(evt);
                                       }
                                     });
    jMenu2.add(jMAIN_OMS_ROAD);
    
    buttonGroup1.add(jMAIN_OMS_MAPNIK_ROAD);
    jMAIN_OMS_MAPNIK_ROAD.setText("OpenStreetMap - MAPNIK");
    jMAIN_OMS_MAPNIK_ROAD.addActionListener(new ActionListener()
                                            {
                                              public void actionPerformed(ActionEvent evt)
                                              {
                                                jMAIN_OMS_MAPNIK_ROADActionPerformed(evt);
                                              }
                                            });
    jMenu2.add(jMAIN_OMS_MAPNIK_ROAD);
    
    buttonGroup1.add(jMAIN_OMS_CYCLEMAP_ROAD);
    jMAIN_OMS_CYCLEMAP_ROAD.setText("OpenStreetMap - CYCLE MAP");
    jMAIN_OMS_CYCLEMAP_ROAD.addActionListener(new ActionListener()
                                              {
                                                public void actionPerformed(ActionEvent evt)
                                                {
                                                  jMAIN_OMS_CYCLEMAP_ROADActionPerformed(evt);
                                                }
                                              });
    jMenu2.add(jMAIN_OMS_CYCLEMAP_ROAD);
    
    buttonGroup1.add(jMAIN_OMS_PISTE);
    jMAIN_OMS_PISTE.setText("OpenStreetMap - PISTE");
    jMAIN_OMS_PISTE.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent evt)
                                        {
                                          jMAIN_OMS_PISTEActionPerformed(evt);
                                        }
                                      });
    jMenu2.add(jMAIN_OMS_PISTE);
    
    jMenu2.add(jSeparator2);
    
    buttonGroup1.add(jMAIN_YAHOO_SAT);
    jMAIN_YAHOO_SAT.setText("Yahoo - Satellite");
    jMAIN_YAHOO_SAT.addActionListener(new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent evt)
                                        {
                                          jMAIN_YAHOO_SATActionPerformed(evt);
                                        }
                                      });
    jMenu2.add(jMAIN_YAHOO_SAT);
    
    buttonGroup1.add(jMAIN_YAHOO_ROAD);
    jMAIN_YAHOO_ROAD.setText("Yahoo - Road");
    jMAIN_YAHOO_ROAD.addActionListener(new ActionListener()
                                       {
                                         public void actionPerformed(ActionEvent evt)
                                         {
                                           jMAIN_YAHOO_ROADActionPerformed(evt);
                                         }
                                       });
    jMenu2.add(jMAIN_YAHOO_ROAD);
    
    jMenu2.add(jSeparator3);
    
    buttonGroup1.add(jMAIN_VE_SAT);
    jMAIN_VE_SAT.setText("Virtual Earth - Satellite");
    jMAIN_VE_SAT.addActionListener(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent evt)
                                     {
                                       jMAIN_VE_SATActionPerformed(evt);
                                     }
                                   });
    jMenu2.add(jMAIN_VE_SAT);
    
    buttonGroup1.add(jMAIN_VE_ROAD);
    jMAIN_VE_ROAD.setText("Virtual Earth - Road");
    jMAIN_VE_ROAD.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent evt)
                                      {
                                        jMAIN_VE_ROADActionPerformed(evt);
                                      }
                                    });
    jMenu2.add(jMAIN_VE_ROAD);
    
    buttonGroup1.add(jMAIN_VE_SAT_ROAD);
    jMAIN_VE_SAT_ROAD.setText("Virtual Earth - Satellite + Road");
    jMAIN_VE_SAT_ROAD.addActionListener(new ActionListener()
                                        {
                                          public void actionPerformed(ActionEvent evt)
                                          {
                                            jMAIN_VE_SAT_ROADActionPerformed(evt);
                                          }
                                        });
    jMenu2.add(jMAIN_VE_SAT_ROAD);
    
    jMenu2.add(jSeparator6);
    
    jMenuBar1.add(jMenu2);
    
    jMenu4.setText("Sub Display");
    
    buttonGroup2.add(jMenu4);
    
    // The overlay items share buttonGroup2. UpdateDisplay enables the two overlays only while a
    // satellite main type is shown.
    buttonGroup2.add(jSUB_NONE);
    jSUB_NONE.setSelected(true);
    jSUB_NONE.setText("None");
    jSUB_NONE.addActionListener(new ActionListener()
                                {
                                  public void actionPerformed(ActionEvent evt)
                                  {
                                    jSUB_NONEActionPerformed(evt);
                                  }
                                });
    jMenu4.add(jSUB_NONE);
    
    buttonGroup2.add(jSUB_GOOGLE_SAT_ROAD);
    jSUB_GOOGLE_SAT_ROAD.setText("Google - Road");
    jSUB_GOOGLE_SAT_ROAD.addActionListener(new ActionListener()
                                           {
                                             public void actionPerformed(ActionEvent evt)
                                             {
                                               jSUB_GOOGLE_SAT_ROADActionPerformed(evt);
                                             }
                                           });
    jMenu4.add(jSUB_GOOGLE_SAT_ROAD);
    
    buttonGroup2.add(jSUB_YAHOO_SAT_ROAD);
    jSUB_YAHOO_SAT_ROAD.setText("Yahoo - Road");
    jSUB_YAHOO_SAT_ROAD.addActionListener(new ActionListener()
                                          {
                                            public void actionPerformed(ActionEvent evt)
                                            {
                                              jSUB_YAHOO_SAT_ROADActionPerformed(evt);
                                            }
                                          });
    jMenu4.add(jSUB_YAHOO_SAT_ROAD);
    
    jMenuBar1.add(jMenu4);
    
    jMenu5.setText("Tools");
    
    // The first three cache items remove the cache for the selected rectangle only, at one or at
    // all zooms. The fourth deletes the whole cache directory.
    jRemoveCacheDisplayZoom.setText("Remove cache for selected area at display zoom");
    jRemoveCacheDisplayZoom.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jRemoveCacheDisplayZoomActionPerformed(evt);
                                   }
                                 });
    jMenu5.add(jRemoveCacheDisplayZoom);
    
    jRemoveCacheGrabZoom.setText("Remove cache for selected area at download zoom");
    jRemoveCacheGrabZoom.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jRemoveCacheGrabZoomActionPerformed(evt);
                                   }
                                 });
    jMenu5.add(jRemoveCacheGrabZoom);
    
    jRemoveCacheAllZooms.setText("Remove cache for selected area at all zooms");
    jRemoveCacheAllZooms.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jRemoveCacheAllZoomsActionPerformed(evt);
                                   }
                                 });
    jMenu5.add(jRemoveCacheAllZooms);
    
    jRemoveAllCache.setText("Remove all cache");
    jRemoveAllCache.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent evt)
                                   {
                                     jRemoveAllCacheActionPerformed(evt);
                                   }
                                 });
    jMenu5.add(jRemoveAllCache);
    
    jMenuBar1.add(jMenu5);
    
    setJMenuBar(jMenuBar1);
    
    getAccessibleContext().setAccessibleName("SelneLin V0.03");
    // Sizes the frame to its components. myInitComponents packs again after adding the map panel.
    pack();
  }// initComponent
  
  /**
   * Creates the map panel and sends its press, release, drag, move and wheel events to the
   * DisplayPanelMouse handlers. It places the panel in row 1, stretching in both directions so it
   * takes all the space the bars leave.
   */
  private void myInitComponents()
  {
    DisplayPanel = new DisplayPanel_t();
    
    // Null layout: the panel does not arrange child components itself.
    DisplayPanel.setLayout(null);
    
    DisplayPanel.setBorder(new EtchedBorder());
    DisplayPanel.setPreferredSize(new Dimension(640, 600));
    DisplayPanel.addMouseListener(new MouseAdapter()
                                  {
                                    public void mousePressed(MouseEvent evt)
                                    {
                                      DisplayPanelMousePressed(evt);
                                    }
                                    public void mouseReleased(MouseEvent evt)
                                    {
                                      DisplayPanelMouseReleased(evt);
                                    }
                                  });
    
    DisplayPanel.addMouseMotionListener(new MouseMotionAdapter()
                                        {
                                          public void mouseDragged(MouseEvent evt)
                                          {
                                            DisplayPanelMouseDragged(evt);
                                          }
                                          public void mouseMoved(MouseEvent evt)
                                          {
                                            DisplayPanelMouseMoved(evt);
                                          }
                                        });
    DisplayPanel.addMouseWheelListener(new MouseWheelListener()
                                       {
                                         public void mouseWheelMoved(MouseWheelEvent evt)
                                         {
                                           DisplayPanelMouseWheelMoved(evt);
                                         }
                                       });
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    getContentPane().add(DisplayPanel, gridBagConstraints);
    // The second pack makes the frame's size include the 640 x 600 preferred map panel. The
    // constructor centres the frame using this packed size.
    pack();
  }
  
  /**
   * Wheel zoom works in slider units. Rotation toward the user, a positive value, lowers the zoom.
   * From Config zoom 10 (slider 9), one notch of +1 gives z = 8, which is stored as 9; a notch of
   * -1 gives 11. The result is clamped to the slider range, and setting the slider fires
   * DisplayZoomChanged, which stores the same value and calls UpdateDisplay.
   */
  private void DisplayPanelMouseWheelMoved(MouseWheelEvent evt)
  {
    int WE = evt.getWheelRotation();
    if (WE != 0)
    {
      int z = Config.getDisplayZoomLevel() - 1;
      z -= WE;
      if (z < 1)
      {
        z = 1;
      }
      if (z > jSliderDisplayZoom.getMaximum())
      {
        z = jSliderDisplayZoom.getMaximum();
      }
      Config.setDisplayZoomLevel(z + 1);
      jSliderDisplayZoom.setValue(Config.getDisplayZoomLevel() - 1);
    }
  }
  
  /**
   * Converts the pointer position to map coordinates at the display zoom and writes them into the
   * shared MousePos point for the coordinate label. While Select Area is on, the panel is told to
   * draw the current-position marker.
   */
  private void DisplayPanelMouseMoved(MouseEvent evt)
  {
    MousePos.setFromGM(DisplayPanel.getGMXFromX(evt.getX()), DisplayPanel.getGMYFromY(evt.getY()),Config.getDisplayZoomLevel());
    jLabelCoord.setText(MousePos.toString());
    if (jSelectArea.isSelected())
    {
      DisplayPanel.setDisplayCurrent(true);
    }
    else
    {
      DisplayPanel.setDisplayCurrent(false);
    }
    DisplayPanel.Repaint();
  }
  
  /**
   * In select mode the bottom-right corner follows the pointer. Outside select mode, with no zoom
   * mode on, the drag pans the view.
   */
  private void DisplayPanelMouseDragged(MouseEvent evt)
  {
    MousePos.setFromGM(DisplayPanel.getGMXFromX(evt.getX()),DisplayPanel.getGMYFromY(evt.getY()),Config.getDisplayZoomLevel());
    DisplayPanel.setDisplayCurrent(false);
    if (jSelectArea.isSelected())
    {
      Config.getBottomRight().set(MousePos);
      UpdateDisplay();
      DisplayPanel.setDisplayCurrent(true);
      DisplayPanel.Repaint();
    }
    else if ((!jZoomUp.isSelected()) && (!jZoomArea.isSelected()))
    {
      // MouseX is -1 after a release, so the first drag event after a press without a stored
      // position only records the position and does not pan.
      if (MouseX != -1)
      {
        // The offset is the previous position minus the current one. Dragging from x = 100 to x =
        // 110 gives dx = -10, and Config.getDisplayCenter().Move applies it at the display zoom
        // before the panel is recentred.
        int dx = -evt.getX() + MouseX;
        int dy = -evt.getY() + MouseY;
        Config.getDisplayCenter().Move(dx, dy, Config.getDisplayZoomLevel());
        DisplayPanel.setCenter(Config.getDisplayCenter());
      }
    }
    // Stores the position for the next drag event, so panning is incremental from event to event.
    MouseX = evt.getX();
    MouseY = evt.getY();
  }// DisplayPanelMouseDragged
  
  /**
   * A press starts a new selection in select mode. With Zoom + or the Area button state on, it
   * recentres on the pressed point and changes the zoom by one.
   */
  private void DisplayPanelMousePressed(MouseEvent evt)
  {
    // assigne au point instancié la coordonnée GPS de la position de la souris
    MousePos.setFromGM(DisplayPanel.getGMXFromX(evt.getX()), DisplayPanel.getGMYFromY(evt.getY()),Config.getDisplayZoomLevel());
    DisplayPanel.setDisplayCurrent(false);
    if (jSelectArea.isSelected())
    {
      // Both corners start at the pressed point. Dragging then moves the bottom-right corner, and
      // the release applies Config.fixSelected again.
      Config.getTopLeft().set(MousePos);
      Config.getBottomRight().set(MousePos);
      Config.fixSelected();
      DisplayPanel.setDisplayCurrent(true);
      UpdateDisplay();
      DisplayPanel.Repaint();
    }
    else
    {
      if ((jZoomUp.isSelected()) || (jZoomArea.isSelected()))
      {
        Config.getDisplayCenter().set(MousePos);
        
        // z is in slider units. Zoom + adds one level, and the other branch, reached when only the
        // Area button state is set, removes one level. The result is clamped to slider positions 1
        // through the slider maximum.
        int z = Config.getDisplayZoomLevel() - 1;
        if (jZoomUp.isSelected())
        {
          z++;
        }
        else
        {
          z--;
        }
        if (z < 1)
        {
          z = 1;
        }
        if (z > jSliderDisplayZoom.getMaximum())
        {
          z = jSliderDisplayZoom.getMaximum();
        }
        Config.setDisplayZoomLevel(z + 1);
        // Setting the slider fires DisplayZoomChanged, whose UpdateDisplay applies the centre set
        // above together with the new zoom. At either end of the slider its value stays the same
        // and no event fires, so the centre is applied here.
        if (jSliderDisplayZoom.getValue() == z)
        {
          UpdateDisplay();
        }
        jSliderDisplayZoom.setValue(Config.getDisplayZoomLevel() - 1);
        
        // The zoom modes are one-shot: both are cleared after a single click on the map.
        jZoomUp.setSelected(false);
        jZoomArea.setSelected(false);
      }
    }
    // Recorded so that a drag following this press pans relative to the pressed point.
    MouseX = evt.getX();
    MouseY = evt.getY();
  }// DisplayPanelMousePressed
  
  private void DisplayPanelMouseReleased(MouseEvent evt)
  {
    // The release ends a selection. Select Area is switched off, so each selection needs the
    // toggle pressed again, and the corners are passed through Config.fixSelected once more.
    DisplayPanel.setDisplayCurrent(false);
    if (jSelectArea.isSelected())
    {
      jSelectArea.setSelected(false);
      Config.fixSelected();
      UpdateDisplay();
      DisplayPanel.Repaint();
    }
    // Reset to the no-position value so that the next drag does not jump from this stale position.
    MouseX = -1;
    MouseY = -1;
  }

  // ----- actions
  private void formWindowClosing(WindowEvent evt)
  {
    // Config is saved before the window is disposed and the VM exits with status 0. The event is
    // not read, which lets jExitActionPerformed pass null.
    Config.save();
    setVisible(false);
    dispose();
    System.exit(0);
  }//formWindowClosing
  
  /**
   * Keeps Zoom + apart from area selection. Any model change of this toggle clears Select Area and
   * the Area button state.
   */
  private void jZoomUpStateChanged(ChangeEvent evt)
  {
    jSelectArea.setSelected(false);
    jZoomArea.setSelected(false);
  }//jZoomUpStateChanged
  
  /**
   * Any model change of Select Area clears both zoom modes, so a press on the map is not treated
   * as selection and zoom at once.
   */
  private void jSelectAreaStateChanged(ChangeEvent evt)
  {
    jZoomArea.setSelected(false);
    jZoomUp.setSelected(false);
  }//jSelectAreaStateChanged
  
  /**
   * Applies only when the verifier reports an accepted value. The flag is cleared first, so a
   * later focus loss without new input does not reapply the value. The corner is then passed
   * through Config.fixSelected as after a mouse selection, and UpdateDisplay rewrites all four
   * fields from Config.
   */
  private void BottomRightLongitudeFocusLost(FocusEvent evt)
  {
    if (BottomLongitudeVerifier.isVerified())
    {
      BottomLongitudeVerifier.setVerified(false);
      Config.getBottomRight().setLongitude(BottomLongitudeVerifier.getValue());
      Config.fixSelected();
      UpdateDisplay();
      DisplayPanel.Repaint();
    }
  }//BottomRightLongitudeFocusLost
  
  /**
   * Same flow as the other corner fields: consume the verifier's flag, store the latitude in the
   * bottom-right corner, apply fixSelected and refresh.
   */
  private void BottomRightLatitudeFocusLost(FocusEvent evt)
  {
    if (BottomLatitudeVerifier.isVerified())
    {
      BottomLatitudeVerifier.setVerified(false);
      Config.getBottomRight().setLatitude(BottomLatitudeVerifier.getValue());
      Config.fixSelected();
      UpdateDisplay();
      DisplayPanel.Repaint();
    }
  }//BottomRightLatitudeFocusLost
  
  /**
   * Stores the top-left longitude when the verifier accepted new text, then applies fixSelected
   * and refreshes fields, size labels and map.
   */
  private void TopLeftLongitudeFocusLost(FocusEvent evt)
  {
    if (TopLongitudeVerifier.isVerified())
    {
      TopLongitudeVerifier.setVerified(false);
      Config.getTopLeft().setLongitude(TopLongitudeVerifier.getValue());
      Config.fixSelected();
      UpdateDisplay();
      DisplayPanel.Repaint();
    }
  }//TopLeftLongitudeFocusLost
  
  /**
   * Stores the top-left latitude when the verifier accepted new text, then applies fixSelected and
   * refreshes fields, size labels and map.
   */
  private void TopLeftLatitudeFocusLost(FocusEvent evt)
  {
    if (TopLatitudeVerifier.isVerified())
    {
      TopLatitudeVerifier.setVerified(false);
      Config.getTopLeft().setLatitude(TopLatitudeVerifier.getValue());
      Config.fixSelected();
      UpdateDisplay();
      DisplayPanel.Repaint();
    }
  }//TopLeftLatitudeFocusLost
  
  /**
   * Ignored during construction, when InitDisplay sets the slider from Config. Slider position 12
   * is stored as download zoom 13, and UpdateDisplay recomputes the pixel size and memory for it.
   */
  private void GrabZoomChanged(ChangeEvent evt)
  {
    if (GeneralInit)
      return;
    Config.setGrapZoomLevel(jSliderGrabZoom.getValue() + 1);
    UpdateDisplay();
  }//GrabZoomChanged
  
  /**
   * Ignored during construction. Otherwise it stores slider + 1 as the display zoom, and
   * UpdateDisplay passes that zoom to the panel through setVue.
   */
  private void DisplayZoomChanged(ChangeEvent evt)
  {
    if (GeneralInit)
      return;
    Config.setDisplayZoomLevel(jSliderDisplayZoom.getValue() + 1);
    UpdateDisplay();
  }//DisplayZoomChanged
  
  /**
   * UpdateDisplay then recomputes the piece layout and enables the size fields only when splitting
   * is on.
   */
  private void jCheckSplitActionPerformed(ActionEvent evt)
  {
    Config.setSplit(jCheckSplit.isSelected());
    UpdateDisplay();
  }//jCheckSplitActionPerformed
  
  /**
   * NumberFormat.getInstance() follows the default locale and parses the longest leading number.
   * So "1500px" gives 1500, and in an English locale "1,500.9" gives 1500 after intValue. Text
   * with no leading number throws ParseException, and a size below 1 would divide by zero in
   * UpdateDisplay; the setting is then left unchanged and the field keeps the rejected text until
   * the next UpdateDisplay.
   */
  private void jTextSplitWFocusLost(FocusEvent evt)
  {
    try
    {
      int Width = NumberFormat.getInstance().parse(jTextSplitW.getText()).intValue();
      if (Width >= 1)
      {
        Config.setSplitW(Width);
        UpdateDisplay();
      }
    }
    catch (ParseException e)
    {
    }//try{
  }//jTextSplitWFocusLost
  
  /**
   * Same parsing and rejection rules as the width field, applied to the split height: text with no
   * leading number, or a value below 1, leaves Config unchanged.
   */
  private void jTextSplitHFocusLost(FocusEvent evt)
  {
    try
    {
      int Height = NumberFormat.getInstance().parse(jTextSplitH.getText()).intValue();
      if (Height >= 1)
      {
        Config.setSplitH(Height);
        UpdateDisplay();
      }
    }
    catch (ParseException e)
    {
    }//try{
  }//jTextSplitHFocusLost
  
  /**
   * Each main map handler stores its type, calls GMImageDownloader.initProxy, and lets
   * UpdateDisplay tick the matching radio item and enable or disable the overlay items.
   */
  private void jMAIN_GOOGLE_SATActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.GOOGLE_SAT);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_GOOGLE_SATActionPerformed
  
  private void jMAIN_GOOGLE_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.GOOGLE_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_GOOGLE_ROADActionPerformed
  
  private void jMAIN_GOOGLE_TERRAINActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.GOOGLE_TERRAIN);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_GOOGLE_TERRAINActionPerformed
  
  private void jMAIN_OMS_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.OMS_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//oms_road
  
  private void jExitActionPerformed(ActionEvent evt)
  {
    // Shares the window-close path, so Exit also saves Config before ending the process.
    formWindowClosing(null);
  }//jExitActionPerformed
  
  /**
   * Opens the settings dialog on Config. The steps after it reapply settings that other objects
   * hold: the URL version, the display unit, a reset of the loader, the proxy list, and a forced
   * repaint followed by UpdateDisplay.
   */
  private void jConfigurationActionPerformed(ActionEvent evt)
  {
    ConfigDisplay_t ConfigDisplay = new ConfigDisplay_t(this);
    ConfigDisplay.main(Config);
    // reinitialiser l'image loader
    Config.getUrlVersionFromWeb();
    Tools.setDisplayUnit(Config.getDisplayUnit());
    ImageLoader.Reset();
    GMImageDownloader.addProxyList(Config.getProxyList());
    DisplayPanel.ForceRepaint();
    UpdateDisplay();
  }//jConfigurationActionPerformed
  
  /**
   * Asks for an output file, then runs the export of the selected rectangle at the download zoom
   * with the current map type, split, tracks, save format, quality and dither settings.
   */
  private void jStartActionPerformed(ActionEvent evt)
  {
    FileFilter SaveFormatFileFilter = new FileFilter()
    {
      //Accept all directories and files with the save format extension.
      public boolean accept(File file)
      {
        // Directories are accepted so the chooser can still navigate. Files must end with the
        // configured save extension, compared against the lowercased name.
        if (file.isDirectory())
        {
          return true;
        }
        String nomFichier = file.getName().toLowerCase();
        return nomFichier.endsWith(Config.getSaveFormatExt());
      }
      //The description of this filter
      public String getDescription()
      {
        return Config.getSaveFormatName();
      }
    };
    
    JFileChooser fc = new JFileChooser(new File(Config.getDefaultGrabPath()));
    fc.setFileFilter(SaveFormatFileFilter);
    // Only the save-format filter is offered. The chooser has no all-files choice.
    fc.setAcceptAllFileFilterUsed(false);
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      // récupère le répertoire
      String Path = fc.getSelectedFile().getParentFile().getAbsolutePath();
      // The chosen folder becomes the default for the next export.
      Config.setDefaultGrabPath(Path);
      // récupère le nom de fichier
      String Name = fc.getSelectedFile().getName();
      // The extension is stripped from the name, ignoring case, so the grabber receives only the
      // base name. With ".png" configured, "Area.PNG" becomes "Area", while "Area.jpg" is kept
      // whole.
      if (Name.toLowerCase().endsWith(Config.getSaveFormatExt()))
      {
        Name = Name.substring(0, Name.length() - Config.getSaveFormatExt().length());
      }
      GMGrabber Grabber = new GMGrabber(this);
      // Mode 1 is passed here and mode 2 by the cache-removal actions. In the slot after the zoom,
      // -1 is passed when a single zoom applies, while the all-zooms removal passes an end zoom
      // there.
      Grabber.main(1,ImageLoader, Config.getTopLeft(), Config.getBottomRight(), Path, Name, Config.getGrapZoomLevel(),-1, 
	    		     Config.getDisplayType(), Config.isSplit(), Config.getSplitW(), Config.getSplitH(), 
	    		     Tracks, Config.isFixMaps(), Config.getSaveFormat(), Config.getSaveQuality(), Config.isDither());
      // The grabber may have filled the cache, so the map is redrawn in full.
      DisplayPanel.ForceRepaint();
    }
  }//jStartActionPerformed
  
  private void jMAIN_YAHOO_SATActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.YAHOO_SAT);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_YAHOO_SATActionPerformed
  
  private void jMAIN_YAHOO_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.YAHOO_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_YAHOO_ROADActionPerformed
  
  private void jLoadTrackActionPerformed(ActionEvent evt)
  {
    // The track chooser offers directories and files ending in .ngt, in any case.
    FileFilter NGTFileFilter = new FileFilter()
    {
      //Accept all directories and ngt files.
      public boolean accept(File file)
      {
        if (file.isDirectory())
        {
          return true;
        }
        String nomFichier = file.getName().toLowerCase();
        return nomFichier.endsWith(".ngt");
      }
      //The description of this filter
      public String getDescription()
      {
        return "ngt NoniGPSPlot Tracks";
      }
    };
    JFileChooser fc = new JFileChooser(new File(Config.getDefaultTrackPath()));
    fc.setFileFilter(NGTFileFilter);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      // The chosen folder becomes the default for the next track load even if the file then fails
      // to load.
      Config.setDefaultTrackPath(fc.getSelectedFile().getParentFile().getAbsolutePath());
      String Name = fc.getSelectedFile().getAbsolutePath();
      Track_t Track = new Track_t();
      // A track is added only when LoadFromNGT reports success. UpdateDisplay then enables the
      // Track menu items if the tracks hold any points.
      if (Track.LoadFromNGT(this,Name))
      {
        Tracks.add(Track);
        DisplayPanel.ForceRepaint();
	    UpdateDisplay();
      }
    }
  }//jLoadTrackActionPerformed
  
  private void jSUB_NONEActionPerformed(ActionEvent evt)
  {
    // Sub type 0 means no overlay. UpdateDisplay reads the overlay from the bits above the low
    // byte of the display type, where 0 ticks None.
    Config.setSubDisplayType(0);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jSUB_NONEActionPerformed
  
  private void jSUB_GOOGLE_SAT_ROADActionPerformed(ActionEvent evt)
  {
    // An overlay choice is enabled only while a satellite main type is selected, as set in
    // UpdateDisplay.
    Config.setSubDisplayType(GMMap_t.GOOGLE_SAT_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jSUB_GOOGLE_SAT_ROADActionPerformed
  
  private void jMAIN_OMS_SATActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.OMS_SAT);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_OMS_SATActionPerformed
  
  private void jSUB_YAHOO_SAT_ROADActionPerformed(ActionEvent evt)
  {
    Config.setSubDisplayType(GMMap_t.YAHOO_SAT_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jSUB_YAHOO_SAT_ROADActionPerformed
  
  private void jMAIN_VE_SATActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.VE_SAT);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_VE_SATActionPerformed
  
  private void jMAIN_VE_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.VE_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_VE_ROADActionPerformed
  
  private void jMAIN_VE_SAT_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.VE_SAT_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_VE_SAT_ROADActionPerformed
  
  /**
   * Track_t.UpdateMinMax fills TL and BR with the bounds of all tracks. The centre is their
   * midpoint: bounds (46.0, 6.0) and (45.0, 7.0) give (45.5, 6.5). The zoom is left unchanged, and
   * the menu item is enabled only when the tracks hold points.
   */
  private void jCenterOnTracksActionPerformed(ActionEvent evt)
  {
    GPSPoint_t TL = new GPSPoint_t();
    GPSPoint_t BR = new GPSPoint_t();
    Track_t.UpdateMinMax(Tracks, TL, BR);
    // Coordonnée du point central
    GPSPoint_t Ctr = new GPSPoint_t();
    Ctr.set((TL.getLatitude()+BR.getLatitude())/2.0, (TL.getLongitude()+BR.getLongitude())/2.0);
    Config.getDisplayCenter().set(Ctr);
    UpdateDisplay();
    DisplayPanel.ForceRepaint();
  }//jCenterOnTracksActionPerformed
  
  /**
   * DisplayPanel.ZoomOnArea returns a zoom in slider units, capped by the slider maximum passed
   * in, and writes the view centre into Ctr. The zoom is stored as Zm + 1 and mirrored into the
   * slider.
   */
  private void jZoomOnTracksActionPerformed(ActionEvent evt)
  {
    GPSPoint_t TL = new GPSPoint_t();
    GPSPoint_t BR = new GPSPoint_t();
    Track_t.UpdateMinMax(Tracks, TL, BR);
    // zoom sur la zone
    GPSPoint_t Ctr = new GPSPoint_t();
    int Zm = DisplayPanel.ZoomOnArea(TL, BR, jSliderDisplayZoom.getMaximum(),Ctr);
    Config.getDisplayCenter().set(Ctr);
    Config.setDisplayZoomLevel(Zm + 1);
    // If the slider value changes, its event already runs UpdateDisplay. The explicit call below
    // covers the case where the zoom stays the same but the centre moved.
    jSliderDisplayZoom.setValue(Config.getDisplayZoomLevel() - 1);
    UpdateDisplay();
    DisplayPanel.ForceRepaint();
  }//jZoomOnTracksActionPerformed
  
  private void jClearTracksActionPerformed(ActionEvent evt)
  {
    // Clearing the list disables the Track menu items through UpdateDisplay, because the point
    // count drops to 0.
    Tracks.clear();
    DisplayPanel.ForceRepaint();
    UpdateDisplay();
  }//jClearTracksActionPerformed
  
  /**
   * Fits the view to the selected rectangle in the same way as Zoom on tracks: ZoomOnArea gives
   * the zoom in slider units and the centre, and both are stored in Config and mirrored into the
   * slider.
   */
  private void jZoomAreaActionPerformed(ActionEvent evt)
  {
    // zoom sur la zone sélectionnée
    GPSPoint_t Ctr = new GPSPoint_t();
    int Zm = DisplayPanel.ZoomOnArea(Config.getTopLeft(), Config.getBottomRight(), jSliderDisplayZoom.getMaximum(),Ctr);
    Config.getDisplayCenter().set(Ctr);
    Config.setDisplayZoomLevel(Zm + 1);
    jSliderDisplayZoom.setValue(Config.getDisplayZoomLevel() - 1);
    UpdateDisplay();
    DisplayPanel.ForceRepaint();
  }//jZoomAreaActionPerformed
  
  private void jSaveProjectActionPerformed(ActionEvent evt)
  {
    FileFilter NMVFileFilter = new FileFilter()
    {
      //Accept all directories and nmv project files.
      public boolean accept(File file)
      {
        if (file.isDirectory())
        {
          return true;
        }
        String nomFichier = file.getName().toLowerCase();
        return nomFichier.endsWith(".nmv");
      }
      //The description of this filter
      public String getDescription()
      {
        return "SelneLin Project";
      }
    };
    
    // Save and Load both start in the last project folder and show only .nmv files and
    // directories.
    JFileChooser fc = new JFileChooser(new File(Config.getDefaultProjectPath()));
    fc.setFileFilter(NMVFileFilter);
    fc.setAcceptAllFileFilterUsed(false);
    int returnVal = fc.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      // récupère le répertoire
      String Path = fc.getSelectedFile().getParentFile().getAbsolutePath();
      Config.setDefaultProjectPath(Path);
      // récupère le nom de fichier
      String Name = fc.getSelectedFile().getAbsolutePath();
      // The extension is added when missing, ignoring case: "trip" becomes "trip.nmv", while
      // "Trip.NMV" is kept.
      if (!Name.toLowerCase().endsWith(".nmv"))
      {
        Name = Name + ".nmv";
      }
      // Config.save reports success as a boolean, and the dialog shows either outcome with the
      // full path on failure.
      if (Config.save(Name,false))
      {
        JOptionPane.showMessageDialog(this,"Project saved!");
      }
      else
      {
        JOptionPane.showMessageDialog(this,"The project could not be written to " + Name + ".", "Project not saved!", JOptionPane.ERROR_MESSAGE);
      }
    }
  }//jSaveProjectActionPerformed
  
  private void jLoadProjectActionPerformed(ActionEvent evt)
  {
    FileFilter NMVFileFilter = new FileFilter()
    {
      //Accept all directories and nmv project files.
      public boolean accept(File file)
      {
        if (file.isDirectory())
        {
          return true;
        }
        String nomFichier = file.getName().toLowerCase();
        return nomFichier.endsWith(".nmv");
      }
      //The description of this filter
      public String getDescription()
      {
        return "SelneLin Project";
      }
    };
    
    JFileChooser fc = new JFileChooser(new File(Config.getDefaultProjectPath()));
    fc.setFileFilter(NMVFileFilter);
    fc.setAcceptAllFileFilterUsed(false);
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      // récupère le répertoire
      String Path = fc.getSelectedFile().getParentFile().getAbsolutePath();
      // The folder is remembered before the file is read, so it changes even if the project turns
      // out unreadable.
      Config.setDefaultProjectPath(Path);
      // lecture du fichier
      Config.load(fc.getSelectedFile().getAbsolutePath());
      // lancer la réinitialisation des images
      ImageLoader.Reset();
      // After Config.load the objects built from Config are refreshed: the loader is reset and the
      // project's proxies are added to the downloader.
      GMImageDownloader.addProxyList(Config.getProxyList());
      // InitDisplay, called next, pushes the loaded zoom levels into both sliders. GeneralInit is
      // false by now, so the slider events store the same values back and refresh the display.
      DisplayPanel.ForceRepaint();
      // mettre à jour les zones
      InitDisplay();
      JOptionPane.showMessageDialog(this,"Project loaded!");
    }
  }//jLoadProjectActionPerformed
  
  private void jMAIN_OMS_MAPNIK_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.OMS_MAPNIK_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_OMS_MAPNIK_ROADActionPerformed
  
  private void jMAIN_OMS_CYCLEMAP_ROADActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.OMS_CYCLEMAP_ROAD);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_OMS_CYCLEMAP_ROADActionPerformed
  
  private void jRemoveCacheDisplayZoomActionPerformed(ActionEvent evt)
  {
    // The cache-removal actions run only on an explicit Yes; closing the dialog or choosing No
    // returns at once.
    if (JOptionPane.showConfirmDialog(this,"Do you wan to remove cache for selected area at display zoom?","Confirmation",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }
    // A wait cursor is shown for the duration of the removal, which runs on the event thread
    // inside GMGrabber.main.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    GMGrabber Grabber = new GMGrabber(this);
    // Mode 2 removes cached tiles for the selected rectangle at the display zoom only. No path,
    // name, split, tracks or save settings are needed.
    Grabber.main(2,ImageLoader, Config.getTopLeft(), Config.getBottomRight(), null, null, Config.getDisplayZoomLevel(), -1, 
    		     Config.getDisplayType(), false, -1, -1, 
    		     null, false, 0,0,false);
    setCursor(Cursor.getDefaultCursor());
    DisplayPanel.ForceRepaint();
  }//jRemoveCacheDisplayZoomActionPerformed
  
  private void jRemoveCacheGrabZoomActionPerformed(ActionEvent evt)
  {
    if (JOptionPane.showConfirmDialog(this,"Do you wan to remove cache for selected area at download zoom?","Confirmation",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    GMGrabber Grabber = new GMGrabber(this);
    // Same removal as for the display zoom, but at the download zoom set by the grab slider.
    Grabber.main(2,ImageLoader, Config.getTopLeft(), Config.getBottomRight(), null, null, Config.getGrapZoomLevel(), -1, 
    		     Config.getDisplayType(), false, -1, -1, 
    		     null, false, 0,0,false);
    setCursor(Cursor.getDefaultCursor());
    DisplayPanel.ForceRepaint();
  }//jRemoveCacheGrabZoomActionPerformed
  
  private void jRemoveCacheAllZoomsActionPerformed(ActionEvent evt)
  {
    if (JOptionPane.showConfirmDialog(this,"Do you wan to remove cache for selected area at all zooms (can be very long)?","Confirmation",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    GMGrabber Grabber = new GMGrabber(this);
    // A zoom range is passed instead of a single zoom: from 2, the Config value for slider
    // position 1, up to the slider maximum plus 2.
    Grabber.main(2,ImageLoader, Config.getTopLeft(), Config.getBottomRight(), null, null, 2, jSliderDisplayZoom.getMaximum()+2 , 
    		     Config.getDisplayType(), false, -1, -1, 
    		     null, false, 0,0,false);
    setCursor(Cursor.getDefaultCursor());
    DisplayPanel.ForceRepaint();
  }//jRemoveCacheAllZoomsActionPerformed
  
  private void jRemoveAllCacheActionPerformed(ActionEvent evt)
  {
    if (JOptionPane.showConfirmDialog(this,"Do you wan to remove all cache (can be very long)?","Confirmation",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    {
      return;
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Passes the cache directory to Tools.deleteDir, then recreates it empty with mkdir and gives
    // the path to GMMap_t again.
    File file = new File(Config.getCachePath());
    Tools.deleteDir(file);
    file.mkdir();
    GMMap_t.setCachePath(Config.getCachePath());
    setCursor(Cursor.getDefaultCursor());
    // The loader is reset so that images held in memory are not drawn after their files were
    // deleted.
    ImageLoader.Reset();
    DisplayPanel.ForceRepaint();
  }//jRemoveAllCacheActionPerformed
  
  private void jMAIN_OMS_PISTEActionPerformed(ActionEvent evt)
  {
    Config.setMainDisplayType(GMMap_t.OMS_PISTE);
    GMImageDownloader.initProxy();
    UpdateDisplay();
  }//jMAIN_OMS_PISTEActionPerformed
  
  /**
   * With a "--test" argument anywhere on the command line, main returns without building the
   * window. Otherwise the frame is created and shown on the Swing event thread.
   */
  public static void main(String args[])
  {
    for (int i = 0; i != args.length; i++)
    {
      if (args[i].equals("--test"))
      {
        return;
      }
    }
    EventQueue.invokeLater(new Runnable()
                           {
                             public void run()
                             {
                               new SelneLin_2().setVisible(true);
                             }
                           });
  }// Main
  
  /**
   * Mettre à jour l'affichage des zones
   *
   */
  public void UpdateDisplay()
  {
    // remplissage des champs
    jLabelDisplayZoom.setText("" + (Config.getDisplayZoomLevel() - 1));
    // Called after nearly every change, this method writes Config back into every field. Text that
    // was typed but rejected is therefore replaced here. Both zoom labels show Config's zoom minus
    // one, matching the slider positions.
    jLabelGrabZoom.setText("" + (Config.getGrapZoomLevel() - 1));
    TopLeftLatitude.setText(Config.getTopLeft().getLatitudeAsText());
    TopLeftLongitude.setText(Config.getTopLeft().getLongitudeAsText());
    BottomRightLatitude.setText(Config.getBottomRight().getLatitudeAsText());
    BottomRightLongitude.setText(Config.getBottomRight().getLongitudeAsText());
    // rafraichissement du panneau d'affichage
    DisplayPanel.setVue(Config.getDisplayCenter(), Config.getDisplayZoomLevel(),Config.getDisplayType());
    // Calcul de la taille en pixels et en mémoire
    int dx = (int) (Config.getBottomRight().getGMX(Config.getGrapZoomLevel())*256.0 - Config.getTopLeft().getGMX(Config.getGrapZoomLevel())*256.0);
    // dx and dy are the selection's size in pixels at the download zoom: GM coordinates at that
    // zoom are scaled by 256. A top-left GMX of 100.25 and a bottom-right GMX of 103.5 give 26496
    // - 25664 = 832. The memory product below is done in long, because 30000 x 30000 x 3 bytes
    // would overflow an int.
    int dy = (int) (Config.getBottomRight().getGMY(Config.getGrapZoomLevel())*256.0 - Config.getTopLeft().getGMY(Config.getGrapZoomLevel())*256.0);
    // facteur 3 : octets par pixel pour stocker l'image
    String Mm = tools.getSize((long) dx * dy * 3 * ((Config.isFixMaps())?2:1));
    // nbX and nbY are ceiling divisions: dx = 5000 with split width 2000 gives 3 pieces. The split
    // width and height are divisors here; the split fields refuse sizes below 1. An empty
    // area (dx or dy of 0) gives 0 pieces, which is forced up to 1.
    if (Config.isSplit())
    {
      // fractionner l'image
      int nbX = (dx+Config.getSplitW()-1)/(Config.getSplitW());
      int nbY = (dy+Config.getSplitH()-1)/(Config.getSplitH());
      // An empty or inverted area gives a piece count of 0 or less. Only 0 is raised to 1 here.
      if (nbX == 0)
      {
        nbX = 1;
      }
      if (nbY == 0)
      {
        nbY = 1;
      }
      // Pieces are made as even as possible. dx = 5000 in nbX = 3 pieces gives W = (5000 + 2) / 3
      // = 1667, so three pieces of at most 1667 pixels cover the width.
      int W = (dx+nbX-1)/(nbX);
      int H = (dy+nbY-1)/(nbY);
      // The label reads "3x1667 X 2x1500": the piece count and piece size across, then the same
      // for the height.
      jLabelSplit.setText(nbX + "x" + W + " X " + nbY + "x" + H);
      // Adds the piece count and the memory of one piece, using the same 3 bytes per pixel,
      // doubled when fix maps is on.
      Mm += " / " + (nbX*nbY) + "x" + tools.getSize((long) W * H * 3 * ((Config.isFixMaps())?2:1));
    }
    else
    {
      // Without splitting the piece label is empty, and the memory label keeps only the
      // whole-image estimate.
      jLabelSplit.setText("");
    }
    // Shows the full pixel size of the selection at the download zoom, before any split.
    jLabelSize.setText(dx + " X " + dy);
    jLabelMemory.setText(Mm);
    // Writing Config's split sizes back overwrites a value the focus handlers refused, such as "0"
    // or non-numeric text.
    jTextSplitW.setText("" + Config.getSplitW());
    jTextSplitH.setText("" + Config.getSplitH());
    jCheckSplit.setSelected(Config.isSplit());
    // The size fields can only be edited while splitting is on.
    jTextSplitW.setEnabled(Config.isSplit());
    jTextSplitH.setEnabled(Config.isSplit());
    //-----------------------------------------------------------
    // Cocher la bonne checkbox
    boolean Enable = false;
    // The low byte of the display type is the main map type. Only the four satellite types set
    // Enable, which later allows the overlay items. A value not listed here leaves the radio
    // selection unchanged.
    switch (Config.getDisplayType() & 0xFF)
    {
      case GMMap_t.GOOGLE_SAT:
        jMAIN_GOOGLE_SAT.setSelected(true);
        Enable = true;
        break;
      case GMMap_t.GOOGLE_ROAD:
        jMAIN_GOOGLE_ROAD.setSelected(true);
        break;
      case GMMap_t.GOOGLE_TERRAIN:
        jMAIN_GOOGLE_TERRAIN.setSelected(true);
        break;
      case GMMap_t.OMS_SAT:
        jMAIN_OMS_SAT.setSelected(true);
        Enable = true;
        break;
      case GMMap_t.OMS_ROAD:
        jMAIN_OMS_ROAD.setSelected(true);
        break;
      case GMMap_t.OMS_MAPNIK_ROAD:
        jMAIN_OMS_MAPNIK_ROAD.setSelected(true);
        break;
      case GMMap_t.OMS_CYCLEMAP_ROAD:
        jMAIN_OMS_CYCLEMAP_ROAD.setSelected(true);
        break;
      case GMMap_t.OMS_PISTE:
        jMAIN_OMS_PISTE.setSelected(true);
        break;
      case GMMap_t.YAHOO_SAT:// Yahoo! satellite Hybrid
        jMAIN_YAHOO_SAT.setSelected(true);
        Enable = true;
        break;
      case GMMap_t.YAHOO_ROAD:// Yahoo! Road Map
        jMAIN_YAHOO_ROAD.setSelected(true);
        break;
      case GMMap_t.VE_SAT:// VIRTUAL EARTH - Satellite
        jMAIN_VE_SAT.setSelected(true);
        Enable = true;
        break;
      case GMMap_t.VE_ROAD:// VIRTUAL EARTH - Road
        jMAIN_VE_ROAD.setSelected(true);
        break;
      case GMMap_t.VE_SAT_ROAD:// VIRTUAL EARTH - Satellite + Road
        jMAIN_VE_SAT_ROAD.setSelected(true);
        break;
    }// switch maindispay
     //-------------------------------------
    jSUB_NONE.setEnabled(true);
    // None can always be chosen. The two overlays are available only over a satellite main type.
    jSUB_GOOGLE_SAT_ROAD.setEnabled(Enable);
    jSUB_YAHOO_SAT_ROAD.setEnabled(Enable);
    
    // Cocher la bonne checkbox
    switch (Config.getDisplayType() >> 8)
    {
      // The bits above the low byte hold the overlay type, and 0 selects None. A type built as
      // (GOOGLE_SAT_ROAD << 8) | GOOGLE_SAT therefore ticks both Google items.
      case 0:
        jSUB_NONE.setSelected(true);
        break;
      case GMMap_t.GOOGLE_SAT_ROAD:// Google Road
        jSUB_GOOGLE_SAT_ROAD.setSelected(true);
        break;
      case GMMap_t.YAHOO_SAT_ROAD:// Yahoo!
        jSUB_YAHOO_SAT_ROAD.setSelected(true);
        break;
    }// switch subdisplay
     //----------------------------------------------------------
    // activer / désactiver les boutons selon la présence de points
    int nbpts = 0;
    // Tracks is a raw Vector, so each element is cast to Track_t. Tracks with no points add
    // nothing to the count.
    for (int i = 0; i != Tracks.size(); i++)
    {
      Track_t track = (Track_t) Tracks.get(i);
      nbpts += track.getPoints().size();
    }
    // The three track actions are enabled only when at least one point is loaded, so centring and
    // zooming on tracks are never offered for an empty list.
    jCenterOnTracks.setEnabled(nbpts > 0);
    jZoomOnTracks.setEnabled(nbpts > 0);
    jClearTracks.setEnabled(nbpts > 0);
  }// Updatedisplay
   
  /**
   * Initialiser l'affichage des zones
   *
   */
  public void InitDisplay()
  {
    // Pushes Config's zoom levels into the sliders, converting to slider positions, then fills
    // everything else through UpdateDisplay. During construction GeneralInit makes the slider
    // events return early.
    jSliderDisplayZoom.setValue(Config.getDisplayZoomLevel() - 1);
    jSliderGrabZoom.setValue(Config.getGrapZoomLevel() - 1);
    UpdateDisplay();
  }//InitDisplay   
  
  // ----- properties
  int MouseX = -1;
  /**
   * MouseX and MouseY hold the last pressed or dragged panel position. -1 means none, set on
   * release, and makes the next drag record a position without panning.
   */
  int MouseY = -1;
  /**
   * One verifier per corner field, built with the latitude or longitude flag. Its verified flag
   * and value are read, then cleared, by the field's focusLost handler.
   */
  private CoordVerifier_t TopLatitudeVerifier;
  private CoordVerifier_t TopLongitudeVerifier;
  private CoordVerifier_t BottomLatitudeVerifier;
  private CoordVerifier_t BottomLongitudeVerifier;
  /**
   * One mutable point reused for every mouse event and passed to DisplayPanel.Init. The corners
   * and the centre copy from it with set rather than keeping it.
   */
  private GPSPoint_t MousePos;// position de la souris sur la carte
  /**
   * Instance used for getSize in UpdateDisplay. The display unit and directory deletion are called
   * on the Tools class itself.
   */
  private Tools tools;
  /**
   * True until the constructor has finished, so the initial slider settings do not write back into
   * Config.
   */
  private boolean GeneralInit = true;
  // gestion des chargements des images
  private GMImageLoader_t ImageLoader = null;
  /**
   * Created in the constructor and given the proxy list from Config at start, after the settings
   * dialog and after a project load. initProxy is called on every map type change.
   */
  GMImageDownloader_t GMImageDownloader = null;
  // panel d'affichage
  private DisplayPanel_t DisplayPanel;
  /**
   * Loaded tracks, one Track_t per element. The list is shared with the map panel and the export,
   * and emptied by Clear All.
   */
  private Vector Tracks = null;

  // ----- widgets
  private JTextField BottomRightLatitude;
  private JTextField BottomRightLongitude;
  private JTextField TopLeftLatitude;
  private JTextField TopLeftLongitude;
  /**
   * buttonGroup1 groups the main map items and buttonGroup2 the overlay items.
   */
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private JButton jStart;
  private JMenuItem jCenterOnTracks;	
  private JCheckBox jCheckSplit;
  private JMenuItem jClearTracks;
  private JLabel jLabel1;
  private JLabel jLabel10;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JLabel jLabel9;
  private JLabel jLabelCoord;
  private JLabel jLabelDisplayZoom;
  private JLabel jLabelGrabZoom;
  private JLabel jLabelLoader;
  private JLabel jLabelMemory;
  private JLabel jLabelSize;
  private JLabel jLabelSplit;
  private JLabel jLabelStatus;
  private JRadioButtonMenuItem jMAIN_GOOGLE_SAT;
  private JRadioButtonMenuItem jMAIN_GOOGLE_TERRAIN;
  private JRadioButtonMenuItem jMAIN_OMS_CYCLEMAP_ROAD;
  private JRadioButtonMenuItem jMAIN_OMS_MAPNIK_ROAD;
  private JRadioButtonMenuItem jMAIN_OMS_PISTE;
  private JRadioButtonMenuItem jMAIN_OMS_ROAD;
  private JRadioButtonMenuItem jMAIN_OMS_SAT;
  private JRadioButtonMenuItem jMAIN_VE_ROAD;
  private JRadioButtonMenuItem jMAIN_VE_SAT;
  private JRadioButtonMenuItem jMAIN_VE_SAT_ROAD;
  private JRadioButtonMenuItem jMAIN_YAHOO_ROAD;
  private JRadioButtonMenuItem jMAIN_YAHOO_SAT;
  private JMenu jMenu1;
  private JMenu jMenu2;
  private JMenu jMenu3;
  private JMenu jMenu4;
  private JMenu jMenu5;
  private JMenuBar jMenuBar1;
  private JMenuItem jConfiguration;
  private JMenuItem jLoadTrack;
  private JMenuItem jExit;
  private JMenuItem jSaveProject;
  private JMenuItem jLoadProject;
  private JMenuItem jRemoveCacheGrabZoom;
  private JMenuItem jRemoveCacheDisplayZoom;
  private JMenuItem jRemoveCacheAllZooms;
  private JMenuItem jRemoveAllCache;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanelArea;
  private JPanel jPanelInfo;
  private JPanel jPanelZoom;
  private JRadioButtonMenuItem jSUB_GOOGLE_SAT_ROAD;
  private JRadioButtonMenuItem jSUB_NONE;
  private JRadioButtonMenuItem jSUB_YAHOO_SAT_ROAD;
  private JToggleButton jSelectArea;
  private JSeparator jSeparator1;
  private JSeparator jSeparator2;
  private JSeparator jSeparator3;
  private JSeparator jSeparator4;
  private JSeparator jSeparator5;
  private JSeparator jSeparator6;
  private JSlider jSliderDisplayZoom;
  private JSlider jSliderGrabZoom;
  private JTextField jTextSplitH;
  private JTextField jTextSplitW;
  private JButton jZoomArea;
  private JMenuItem jZoomOnTracks;
  private JToggleButton jZoomUp;
  private JRadioButtonMenuItem jMAIN_GOOGLE_ROAD;
  // End of variables declaration
} // SelneLin
