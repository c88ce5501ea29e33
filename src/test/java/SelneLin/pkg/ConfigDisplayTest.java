/*
 * Opens the configuration dialog the way the menu does: its modal main is queued on the event
 * thread with invokeLater, and the test thread then drives the dialog through invokeAndWait. Open
 * clears the volatile Closed flag, and the queued task sets it once main returns, which is the
 * flag WaitClosed polls. RefusedOK clicks OK without waiting, because the modal refusal message
 * would block, then reads that message and disposes it.
 */
package SelneLin.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Tools > Configuration: the modal dialog is shown from the event thread as the menu does and
// driven from the test thread.
class ConfigDisplayTest
{
    @TempDir
    File Dir;

    private volatile boolean Closed;

    private ConfigDisplay_t Open(Config_t Config) throws Exception
    {
        ConfigDisplay_t Dialog = new ConfigDisplay_t(null);
        Closed = false;
        // main blocks this event-thread task until the dialog closes, so Closed turns true only
        // after that.
        SwingUtilities.invokeLater(() -> { Dialog.main(Config); Closed = true; });
        for (int i = 0; i != 200 && !Dialog.isShowing(); i++)
            Thread.sleep(25);
        assertTrue(Dialog.isShowing());
        return Dialog;
    }

    private void WaitClosed() throws Exception
    {
        for (int i = 0; i != 200 && !Closed; i++)
            Thread.sleep(25);
        assertTrue(Closed, "main should return once the dialog is closed");
    }

    // Clicks the dialog's OK, waits for the refusal message, closes it and returns its text
    private String RefusedOK(ConfigDisplay_t Dialog) throws Exception
    {
        // Queued with invokeLater because the modal refusal message blocks doClick until it is
        // closed, so invokeAndWait would never return here.
        SwingUtilities.invokeLater(() -> Dialog.jButtonOK.doClick());
        for (int i = 0; i != 200; i++)
        {
            for (Window W : Window.getWindows())
                if (W.isShowing() && W instanceof JDialog && "Invalid number".equals(((JDialog) W).getTitle()))
                {
                    // A JOptionPane's dialog holds the pane as the first component of its content
                    // pane, and the message text is read from that pane.
                    String Text = ((JOptionPane) ((JDialog) W).getContentPane().getComponent(0)).getMessage().toString();
                    SwingUtilities.invokeAndWait(() -> W.dispose());
                    return Text;
                }
            Thread.sleep(25);
        }
        // fail throws; its generic return type only lets it stand as the String result.
        return fail("no refusal message");
    }

    @Test
    void okWritesEveryFieldIntoConfig() throws Exception
    {
        Config_t Config = new Config_t();
        ConfigDisplay_t D = Open(Config);
        SwingUtilities.invokeAndWait(() ->
        {
            D.jTextCachePath.setText(Dir.getPath());
            // The second proxy has mixed case and a space before its port, and OK is expected to
            // lowercase it and join host and port with a colon.
            D.jTextProxies.setText("proxy1.local:3128\nProxy2.Local 8080");
            D.jTextMainProxy.setText("127.0.0.1:8751");
            for (int i = 0; i != 5; i++)
                D.jTextNbDownload[i].setText("" + (i + 2));
            D.jTextThreadDelay.setText("250");
            D.jCheckSubSampling.setSelected(false);
            D.jCheckFixMaps.setSelected(false);
            D.jComboSaveFormat.setSelectedIndex(1);
            D.jTextSaveQuality.setText("90");
            D.jCheckDither.setSelected(false);
            // Only template 5 is set, and template 6 is compared with a new Config_t to show the
            // other templates keep their default.
            D.jTextUrlVersion[5].setText("http://127.0.0.1:8750/*ZM1*/*GMX*/*GMY*.png");
            D.jCheckUrlVersionFromWeb.setSelected(false);
            D.jTextUrlVersionLanguage.setText("fr");
            D.jRadioUnit[Tools.DISPLAY_MARINE].setSelected(true);
            D.jButtonOK.doClick();
        });
        WaitClosed();
        assertEquals(Dir.getPath(), Config.getCachePath());
        assertEquals("proxy1.local:3128\nproxy2.local:8080", Config.getProxies());
        assertEquals("127.0.0.1:8751", Config.getMainProxy());
        assertArrayEquals(new int[] {2, 3, 4, 5, 6}, Config.getNbDownloadPerFromType());
        assertEquals(250, Config.getThreadDelay());
        assertFalse(Config.isSubSamplingAllowed());
        assertFalse(Config.isFixMaps());
        assertEquals(".png", Config.getSaveFormatExt());
        assertEquals(90, Config.getSaveQuality());
        assertFalse(Config.isDither());
        assertEquals("http://127.0.0.1:8750/*ZM1*/*GMX*/*GMY*.png", Config.getUrlVersion(5));
        assertEquals(new Config_t().getUrlVersion(6), Config.getUrlVersion(6));
        assertFalse(Config.isUrlVersionFromWeb());
        assertEquals("fr", Config.getUrlVersionLanguage());
        assertEquals(Tools.DISPLAY_MARINE, Config.getDisplayUnit());
    }

    @Test
    void refusedNumbersKeepTheDialogOpenAndCancelWritesNothing() throws Exception
    {
        Config_t Config = new Config_t();
        ConfigDisplay_t D = Open(Config);
        SwingUtilities.invokeAndWait(() ->
        {
            D.jTextNbDownload[GMMap_t.FROM_OMS].setText("0");
            D.jTextThreadDelay.setText("abc");
            D.jTextSaveQuality.setText("95");
            D.jCheckDither.setSelected(false);
            D.jRadioUnit[Tools.DISPLAY_MARINE].setSelected(true);
        });
        // With both the OSM count and the delay bad, the first refusal names OSM; only once that
        // count is valid does the next refusal quote "abc".
        assertTrue(RefusedOK(D).contains("OSM"));
        assertTrue(D.isShowing());
        SwingUtilities.invokeAndWait(() -> D.jTextNbDownload[GMMap_t.FROM_OMS].setText("4"));
        assertTrue(RefusedOK(D).contains("\"abc\""));
        assertTrue(D.isShowing());
        assertEquals(500, Config.getThreadDelay());
        SwingUtilities.invokeAndWait(() -> D.jButtonCancel.doClick());
        WaitClosed();
        // After Cancel every edit is dropped: count 10, delay 500, quality 75, dither on and
        // metric units are all a new Config_t's values.
        assertEquals(10, Config.getNbDownloadPerFromType(GMMap_t.FROM_OMS));
        assertEquals(500, Config.getThreadDelay());
        assertEquals(75, Config.getSaveQuality());
        assertTrue(Config.isDither());
        assertEquals(Tools.DISPLAY_METRIC, Config.getDisplayUnit());
    }
}
