/*
 * A modal dialog for editing the program's settings: main calls Init, which copies each Config
 * value into a Swing field and lays the fields out through AddRow, then shows the dialog and
 * blocks until it is disposed. The left panel holds the settings and the right, scrolling panel
 * holds one URL template per map format. Pressing OK runs jButtonOKActionPerformed, which reads
 * the numbers through ReadInt before the cache folder is checked, and calls the setters only after
 * every check passes. Any refusal returns early with the dialog still open. Cancel and the close
 * box dispose the dialog without reading the fields.
 */
package SelneLin.pkg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

//--------------------------------------------------------------------------
/**
 * Configuration window (Tools > Configuration): a modal dialog showing the settings that only it
 * changes. OK writes them all into Config once every number is valid; Cancel writes nothing.
 */
public class ConfigDisplay_t extends JDialog
{
    // Sources by GMMap_t.FROM_ value
    static final String FROM_NAME[] = {"Google Sat", "Google", "OSM", "Yahoo", "Virtual Earth"};
    // URL templates by Config_t.getUrlVersion index, as GMMap_t picks them
    static final String URL_NAME[] = {"Google - Satellite", "Google - Satellite + Road", "Google - Road",
            "Google - Terrain", "Open Aerial", "OpenStreetMap", "Yahoo - Satellite", "Yahoo - Satellite + Road",
            "Yahoo - Road", "Virtual Earth - Satellite", "Virtual Earth - Satellite + Road", "Virtual Earth - Road",
            "OpenStreetMap - MAPNIK", "OpenStreetMap - CYCLE MAP", "OpenStreetMap - PISTE"};

    /**
     * The settings being edited; set by Init and changed only by the OK handler.
     */
    private Config_t Config = null;
    JTextField jTextCachePath = new JTextField(25);
    JTextArea jTextProxies = new JTextArea(4, 25);
    JTextField jTextMainProxy = new JTextField(25);
    /**
     * Created in Init, one field per source. Index i matches FROM_NAME[i] and
     * Config.getNbDownloadPerFromType(i), so FROM_NAME needs at least NB_FROM_TYPE entries or Init
     * throws ArrayIndexOutOfBoundsException.
     */
    JTextField jTextNbDownload[] = new JTextField[GMMap_t.NB_FROM_TYPE];
    JTextField jTextThreadDelay = new JTextField(6);
    JCheckBox jCheckSubSampling = new JCheckBox("Subsampling allowed");
    JCheckBox jCheckFixMaps = new JCheckBox("Fix maps");
    JComboBox jComboSaveFormat = new JComboBox(GMImage_t.SAVEFORMAT_NAME);
    JTextField jTextSaveQuality = new JTextField(6);
    JCheckBox jCheckDither = new JCheckBox("Dither");
    /**
     * Filled in Init with one template per format. URL_NAME supplies the labels, so it needs at
     * least NB_FORMAT entries.
     */
    JTextField jTextUrlVersion[] = new JTextField[GMMap_t.NB_FORMAT];
    JCheckBox jCheckUrlVersionFromWeb = new JCheckBox("URL versions from the web");
    JTextField jTextUrlVersionLanguage = new JTextField(6);
    /**
     * The position in this array is the unit number stored in Config; OK writes the index of the
     * selected button.
     */
    JRadioButton jRadioUnit[] = {new JRadioButton("Metric"), new JRadioButton("Anglo-saxon"), new JRadioButton("Marine")};
    JButton jButtonOK = new JButton("OK");
    JButton jButtonCancel = new JButton("Cancel");
//--------------------------------------------------------------------------
    public ConfigDisplay_t(JFrame Frame)
    {
        // The true flag makes the dialog modal, so setVisible in main does not return until
        // dispose is called.
        super(Frame, "Configuration", true);
    } //ConfigDisplay_t
//--------------------------------------------------------------------------
    /**
     * Shows the dialog over the frame and returns once it is closed.
     */
    public void main(Config_t Config)
    {
        // Init runs before setVisible because it fills the fields and packs the dialog to their
        // preferred sizes.
        Init(Config);
        setVisible(true);
    } //main
//--------------------------------------------------------------------------
    void Init(Config_t Config)
    {
        this.Config = Config;
        // Closing the window then behaves like Cancel: the dialog goes away and Config is left
        // unchanged.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        JPanel jPanelGeneral = new JPanel(new GridBagLayout());
        jPanelGeneral.setBorder(BorderFactory.createTitledBorder("Settings"));
        // Each AddRow takes the next grid row, so every label stays level with its field in the
        // two columns.
        int Row = 0;
        jTextCachePath.setText(Config.getCachePath());
        AddRow(jPanelGeneral, Row++, "Cache folder", jTextCachePath);
        jTextProxies.setText(Config.getProxies());
        AddRow(jPanelGeneral, Row++, "Proxy list (one a line)", new JScrollPane(jTextProxies));
        jTextMainProxy.setText(Config.getMainProxy());
        AddRow(jPanelGeneral, Row++, "Main proxy", jTextMainProxy);
        for (int i = 0; i != GMMap_t.NB_FROM_TYPE; i++)
        {
            jTextNbDownload[i] = new JTextField(6);
            // The count becomes text here and is parsed back by ReadInt when OK is pressed.
            jTextNbDownload[i].setText("" + Config.getNbDownloadPerFromType(i));
            AddRow(jPanelGeneral, Row++, "Downloads at once: " + FROM_NAME[i], jTextNbDownload[i]);
        }
        jTextThreadDelay.setText("" + Config.getThreadDelay());
        AddRow(jPanelGeneral, Row++, "Delay after each download (ms)", jTextThreadDelay);
        jCheckSubSampling.setSelected(Config.isSubSamplingAllowed());
        // The empty label keeps the checkbox in the field column, aligned with the text fields.
        AddRow(jPanelGeneral, Row++, "", jCheckSubSampling);
        jCheckFixMaps.setSelected(Config.isFixMaps());
        AddRow(jPanelGeneral, Row++, "", jCheckFixMaps);
        // The save format is an index into GMImage_t.SAVEFORMAT_NAME. A value outside -1 to size-1
        // makes setSelectedIndex throw IllegalArgumentException.
        jComboSaveFormat.setSelectedIndex(Config.getSaveFormat());
        AddRow(jPanelGeneral, Row++, "Save format", jComboSaveFormat);
        jTextSaveQuality.setText("" + Config.getSaveQuality());
        AddRow(jPanelGeneral, Row++, "Save quality (0-100)", jTextSaveQuality);
        jCheckDither.setSelected(Config.isDither());
        AddRow(jPanelGeneral, Row++, "", jCheckDither);
        jCheckUrlVersionFromWeb.setSelected(Config.isUrlVersionFromWeb());
        AddRow(jPanelGeneral, Row++, "", jCheckUrlVersionFromWeb);
        jTextUrlVersionLanguage.setText(Config.getUrlVersionLanguage());
        AddRow(jPanelGeneral, Row++, "URL language", jTextUrlVersionLanguage);
        // The radio buttons are indexed by Tools.DISPLAY_METRIC, DISPLAY_ANGLO_SAXON, DISPLAY_MARINE
        JPanel jPanelUnit = new JPanel();
        // Putting the buttons in the group lets only one unit be selected at a time.
        ButtonGroup buttonGroupUnit = new ButtonGroup();
        for (int i = 0; i != jRadioUnit.length; i++)
        {
            buttonGroupUnit.add(jRadioUnit[i]);
            jPanelUnit.add(jRadioUnit[i]);
        }
        // A stored unit outside 0 to 2 selects no button. OK then finds no selection and leaves
        // the unit in Config as it was.
        if ((Config.getDisplayUnit() >= 0) && (Config.getDisplayUnit() < jRadioUnit.length))
        {
            jRadioUnit[Config.getDisplayUnit()].setSelected(true);
        }
        AddRow(jPanelGeneral, Row++, "Display unit", jPanelUnit);

        JPanel jPanelUrl = new JPanel(new GridBagLayout());
        for (int i = 0; i != GMMap_t.NB_FORMAT; i++)
        {
            // The field is 40 columns wide for long templates. Setting the caret to 0 shows the
            // start of the template rather than its end.
            jTextUrlVersion[i] = new JTextField(Config.getUrlVersion(i), 40);
            jTextUrlVersion[i].setCaretPosition(0);
            // The URL panel has its own grid, so its rows start at 0 independently of the settings
            // panel.
            AddRow(jPanelUrl, i, URL_NAME[i], jTextUrlVersion[i]);
        }
        JScrollPane jScrollUrl = new JScrollPane(jPanelUrl);
        jScrollUrl.setBorder(BorderFactory.createTitledBorder("URL templates"));

        JPanel jPanelButtons = new JPanel();
        jButtonOK.addActionListener(new ActionListener()
                                    {
                                      public void actionPerformed(ActionEvent evt)
                                      {
                                        // Validation and writing both happen in the handler, which
                                        // can return without closing the dialog.
                                        jButtonOKActionPerformed(evt);
                                      }
                                    });
        jButtonCancel.addActionListener(new ActionListener()
                                        {
                                          public void actionPerformed(ActionEvent evt)
                                          {
                                            // Disposing without reading any field leaves Config as
                                            // it was.
                                            dispose();
                                          }
                                        });
        jPanelButtons.add(jButtonOK);
        jPanelButtons.add(jButtonCancel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The settings panel gets no weight, so it keeps its preferred width and any extra space
        // goes to the URL panel.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        getContentPane().add(jPanelGeneral, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Weight 1 in both directions makes the URL templates take all extra space when the dialog
        // is resized.
        getContentPane().add(jScrollUrl, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // The button row sits under both panels and spans both columns.
        gridBagConstraints.gridwidth = 2;
        getContentPane().add(jPanelButtons, gridBagConstraints);
        // Pressing Enter in any field triggers OK, with the same validation.
        getRootPane().setDefaultButton(jButtonOK);
        pack();
        // The dialog is centred over the frame passed to the constructor.
        setLocationRelativeTo(getOwner());
    } //Init
//--------------------------------------------------------------------------
    private static void AddRow(JPanel Panel, int Row, String Label, JComponent Field)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = Row;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        // The label goes in the first column of the row, right-aligned against its field.
        Panel.add(new JLabel(Label), gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = Row;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        // The field goes in the second column, stretched horizontally and taking the spare width.
        // Both cells share the same 2/4 pixel insets.
        Panel.add(Field, gridBagConstraints);
    } //AddRow
//--------------------------------------------------------------------------
    /**
     * A whole number within Min..Max, or a message over the dialog and a NumberFormatException.
     */
    private int ReadInt(JTextField Field, String Name, int Min, int Max)
    {
        try
        {
            // Surrounding spaces are allowed: " 12 " reads as 12. Text that is not a number falls
            // through to the message below.
            int Val = Integer.parseInt(Field.getText().trim());
            // Both bounds are inclusive. With 0 to 100, the value 100 passes and 101 is refused.
            if ((Val >= Min) && (Val <= Max))
            {
                return Val;
            }
        }
        catch (NumberFormatException e)
        {
        }
        // A maximum of Integer.MAX_VALUE means there is no upper bound, so the message gives only
        // the lower one. With Min 1 it reads "of at least 1".
        String Range = (Max == Integer.MAX_VALUE) ? "of at least " + Min : "from " + Min + " to " + Max;
        JOptionPane.showMessageDialog(this, Name + " must be a whole number " + Range + ", not \"" + Field.getText() + "\".",
                "Invalid number", JOptionPane.ERROR_MESSAGE);
        // Focus returns to the refused field so the user can correct it straight away.
        Field.requestFocus();
        // The exception ends the caller's reading loop, so only the first bad field is reported.
        throw new NumberFormatException(Name);
    } //ReadInt
//--------------------------------------------------------------------------
    /**
     * Writes every field into Config and closes, or leaves Config and the dialog as they are when a
     * number or the cache folder is refused.
     */
    private void jButtonOKActionPerformed(ActionEvent evt)
    {
        // The values are kept in locals so that Config is not touched until all of them have been
        // accepted.
        int NbDownload[] = new int[GMMap_t.NB_FROM_TYPE];
        int Delay, Quality;
        try
        {
            for (int i = 0; i != GMMap_t.NB_FROM_TYPE; i++)
            {
                // Every source needs at least one download at once; there is no upper limit.
                NbDownload[i] = ReadInt(jTextNbDownload[i], "Downloads at once for " + FROM_NAME[i], 1, Integer.MAX_VALUE);
            }
            Delay = ReadInt(jTextThreadDelay, "The delay after each download", 0, Integer.MAX_VALUE);
            Quality = ReadInt(jTextSaveQuality, "The save quality", 0, 100);
        }
        catch (NumberFormatException e)
        {
            // ReadInt has already shown the message. Returning keeps the dialog open with the
            // user's text intact.
            return;
        }
        // Asks to create a missing folder, else to choose one; "/error/" when the user gives up
        String Path = Config_t.CheckCachePath(jTextCachePath.getText().trim());
        // This check comes after the numbers, so a bad number never triggers the folder prompts.
        if (Path.equals("/error/"))
        {
            JOptionPane.showMessageDialog(this, "No valid cache folder has been given.", "Invalid cache path!", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // From here on nothing returns early, so every setting is written in this single pass.
        Config.setCachePath(Path);
        // The proxy list is stored untrimmed, one proxy per line as typed.
        Config.setProxies(jTextProxies.getText());
        Config.setMainProxy(jTextMainProxy.getText().trim());
        for (int i = 0; i != GMMap_t.NB_FROM_TYPE; i++)
        {
            Config.setNbDownloadPerFromType(i, NbDownload[i]);
        }
        Config.setThreadDelay(Delay);
        Config.setSubSamplingAllowed(jCheckSubSampling.isSelected());
        Config.setFixMaps(jCheckFixMaps.isSelected());
        Config.setSaveFormat(jComboSaveFormat.getSelectedIndex());
        Config.setSaveQuality(Quality);
        Config.setDither(jCheckDither.isSelected());
        // All templates are passed together as one array, in format index order.
        String Versions[] = new String[GMMap_t.NB_FORMAT];
        for (int i = 0; i != GMMap_t.NB_FORMAT; i++)
        {
            Versions[i] = jTextUrlVersion[i].getText().trim();
        }
        Config.setUrlVersion(Versions);
        Config.setUrlVersionFromWeb(jCheckUrlVersionFromWeb.isSelected());
        Config.setUrlVersionLanguage(jTextUrlVersionLanguage.getText().trim());
        // Only the selected index is written. If no button is selected, the unit is not set.
        for (int i = 0; i != jRadioUnit.length; i++)
        {
            if (jRadioUnit[i].isSelected())
            {
                Config.setDisplayUnit(i);
            }
        }
        System.out.println("Configuration changed");
        // Disposing ends the modal wait, so main returns to its caller.
        dispose();
    } //jButtonOKActionPerformed
//--------------------------------------------------------------------------
} //ConfigDisplay_t
//--------------------------------------------------------------------------
