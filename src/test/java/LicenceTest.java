import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Starts with the licence check on, against a local server that refuses. It checks that an Access
 * Denied form appears and no game screen is made. It then calls check directly for each branch: a
 * refusal gives 1, no answer gives -1, a stored licence that has run out asks the server, and a
 * current one gives 0.
 */
public class LicenceTest {

    @Test
    public void refusedLicenceShowsAccessDeniedAndOkEnds() throws Exception {
        int port = Phone.startServers();
        String server = "http://localhost:" + port + "/licence";
        // CarrierId 02 goes into the query as cid=2 because the constructor takes it as a byte.
        Phone.start("Glu-Mrc-Enabled: true", "MRC-Server: " + server, "CarrierId: 02", "CarrierDeviceId: 3550001", "Glu-Mrc-Game-Id: 42");
        Phone.waitFor(() -> Phone.shown() instanceof Form);
        Form form = (Form)Phone.shown();
        assertEquals("Access Denied", form.getTitle());
        assertEquals("License expired", ((StringItem)form.get(0)).getText());
        assertNull(GameScreen.instance);
        // Phone.served logs each request the local server answered, here with 0 for a refusal.
        assertTrue(Phone.served.toString(), Phone.served.toString().contains("licence GET gid=42&cid=2&did=3550001&ver=1.0 -> 0"));

        // the check's branches: refused, no answer, a stored licence that has run out, one that runs
        assertEquals(1, new LicenseCheck(server, 42, (byte)2, "3550001", "1.0", IceMM.instance).check());
        assertFalse(LicenseCheck.licensed);
        // The /none path returns no licence answer, so check returns -1.
        assertEquals(-1, new LicenseCheck("http://localhost:" + port + "/none", 42, (byte)2, "3550001", "1.0", IceMM.instance).check());
        int now = (int)(System.currentTimeMillis() / 3600000L);
        LicenseCheck.licensed = true;
        // Granted 48 hours ago for 24 hours, so now is at or past licenseValue + licenseExtra. The
        // licence has run out, so check asks the server, which refuses and gives 1.
        LicenseCheck.licenseValue = now - 48;
        LicenseCheck.licenseExtra = 24;
        GameScreen.writeRecord(4);
        int asked = Phone.served.length();
        assertEquals(1, new LicenseCheck(server, 42, (byte)2, "3550001", "1.0", IceMM.instance).check());
        Phone.waitFor(() -> Phone.served.length() > asked);
        LicenseCheck.licensed = true;
        // A licence granted this hour is read back from record 4 and is still in force. check
        // returns 0 without asking the server, which would fail at /none.
        LicenseCheck.licenseValue = now;
        GameScreen.writeRecord(4);
        assertEquals(0, new LicenseCheck("http://localhost:" + port + "/none", 42, (byte)2, "3550001", "1.0", IceMM.instance).check());

        // Phone.command triggers the form's command, the OK that ends the MIDlet.
        Phone.command();
        Phone.waitFor(Phone::ended);
    }
}
