/*
 * Swing calls shouldYieldFocus when focus tries to leave a field that uses this verifier. It
 * checks the field's text through verify, which parses with Tools.ParseDouble and checks the range
 * before storing Value and raising Verified. The owner reads getValue and isVerified afterwards,
 * and can lower the flag with setVerified(false) to learn whether a later entry passes.
 */
package SelneLin.pkg;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

//--------------------------------------------------------------------------
/**
 * Checks a latitude (-90..90) or a longitude (-180..180) typed with '.' or ','. An accepted text
 * keeps its value and marks the verifier verified; a refused one changes nothing. Installed on a
 * field, a refused entry keeps the focus there and tells the user why over the frame.
 */
public class CoordVerifier_t extends InputVerifier
{
    /**
     * Parent for the error message; it stays null with the one-argument constructor.
     */
    private JFrame MainFrame = null;
    private boolean isLatitude;
    /**
     * The last accepted coordinate; it is 0.0 until a text passes.
     */
    private double Value = 0.0;
    /**
     * Raised by every accepted text and never lowered by verify; only setVerified clears it.
     */
    private boolean Verified = false;
//--------------------------------------------------------------------------
    public CoordVerifier_t(boolean isLatitude)
    {
        this.isLatitude = isLatitude;
    } //CoordVerifier_t
//--------------------------------------------------------------------------
    public CoordVerifier_t(JFrame MainFrame, boolean isLatitude)
    {
        this(isLatitude);
        this.MainFrame = MainFrame;
    } //CoordVerifier_t
//--------------------------------------------------------------------------
    public boolean verify(String Text)
    {
        double Val;
        try
        {
            // Any exception from parsing counts as a refusal, whatever its type.
            Val = Tools.ParseDouble(Text);
        }
        catch (Exception e)
        {
            return false;
        }
        // The bounds are inclusive: 90 passes as a latitude and 90.5 fails; 180 passes as a
        // longitude.
        double Max = (isLatitude) ? 90.0 : 180.0;
        if ((Val < -Max) || (Val > Max))
        {
            return false;
        }
        Value = Val;
        Verified = true;
        return true;
    } //verify
//--------------------------------------------------------------------------
    public boolean verify(JComponent input)
    {
        // The cast limits this verifier to JTextField; any other component throws
        // ClassCastException.
        return verify(((JTextField)input).getText());
    } //verify
//--------------------------------------------------------------------------
    public boolean shouldYieldFocus(JComponent source, JComponent target)
    {
        // A successful check also updates Value and Verified, because it goes through verify.
        if (verify(source))
        {
            return true;
        }
        String Name = (isLatitude) ? "latitude" : "longitude";
        int Max = (isLatitude) ? 90 : 180;
        JOptionPane.showMessageDialog(MainFrame, "The " + Name + " must be a number between -" + Max + " and " + Max + ".",
                "Invalid " + Name, JOptionPane.ERROR_MESSAGE);
        // Returning false keeps the focus in the field after the message is closed.
        return false;
    } //shouldYieldFocus
//--------------------------------------------------------------------------
    public double getValue()
    {
        return Value;
    } //getValue
//--------------------------------------------------------------------------
    public boolean isVerified()
    {
        return Verified;
    } //isVerified
//--------------------------------------------------------------------------
    public void setVerified(boolean Verified)
    {
        this.Verified = Verified;
    } //setVerified
//--------------------------------------------------------------------------
} //CoordVerifier_t
//--------------------------------------------------------------------------
