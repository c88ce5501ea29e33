/*
 * Checks that CoordVerifier_t accepts a latitude (flag true) or a longitude (flag false) only
 * inside its range and keeps its last accepted value when it refuses one, and that corners saved
 * by Config_t read back to the same text.
 */
package SelneLin.pkg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class CoordVerifierTest
{
    @Test
    void typedCornerIsAppliedOnce()
    {
        // As SelneLin_2 does: the verifier checks the field, focusLost applies and clears it.
        CoordVerifier_t cv = new CoordVerifier_t(null, true);
        // Spaces and a comma decimal separator are accepted, so " 45,5 " is read as 45.5.
        JTextField field = new JTextField(" 45,5 ");
        GPSPoint_t TopLeft = new GPSPoint_t(40.0, 5.0);
        assertTrue(cv.shouldYieldFocus(field, null));
        assertTrue(cv.isVerified());
        // Cleared once the value is taken, so the corner is applied a single time.
        cv.setVerified(false);
        TopLeft.setLatitude(cv.getValue());
        assertEquals(45.5, TopLeft.getLatitude(), 1e-9);
        assertTrue(new CoordVerifier_t(false).verify("-179.25"));
    }

    @Test
    void refusalsChangeNothing()
    {
        CoordVerifier_t lat = new CoordVerifier_t(true);
        assertTrue(lat.verify("12.5"));
        lat.setVerified(false);
        // 95 and -90.5 fall outside the latitude range, and "abc" and "" are not numbers.
        assertFalse(lat.verify(new JTextField("95")));
        assertFalse(lat.verify("-90.5"));
        assertFalse(lat.verify("abc"));
        assertFalse(lat.verify(""));
        assertFalse(lat.isVerified());
        // The refusals leave the last accepted value, 12.5.
        assertEquals(12.5, lat.getValue(), 1e-9);
        CoordVerifier_t lon = new CoordVerifier_t(false);
        assertTrue(lon.verify("120"));
        assertFalse(lon.verify("180.1"));
    }

    @Test
    void savedCornersReadBackThroughConfig() throws Exception
    {
        File f = File.createTempFile("project", ".nmv");
        f.deleteOnExit();
        Config_t c = new Config_t();
        c.setTopLeft(new GPSPoint_t(45.123456, 6.654321));
        c.setBottomRight(new GPSPoint_t(-33.5, -70.000001));
        c.getDisplayCenter().set(10.25, -0.5);
        assertTrue(c.save(f.getPath(), false));
        // The file holds each corner with six decimals, latitude and longitude split by " ; ".
        assertTrue(Files.readString(f.toPath()).contains("TopLeft:(45.123456 ; 6.654321)"));

        Config_t r = new Config_t();
        r.setUrlVersionFromWeb(false);
        assertTrue(r.load(f.getPath()));
        assertEquals(c.getTopLeft().toString(), r.getTopLeft().toString());
        assertEquals(c.getBottomRight().toString(), r.getBottomRight().toString());
        assertEquals(c.getDisplayCenter().toString(), r.getDisplayCenter().toString());
        // A text with latitude 95 is refused.
        assertFalse(new GPSPoint_t().fromString("(95.0 ; 6.0)"));
    }
}
