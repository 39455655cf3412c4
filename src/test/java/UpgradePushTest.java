/*
 * With a push WAP type, choosing Subscribe opens the upgrade URL at once and the MIDlet ends. The
 * URL is the JAD's upgrade address followed by type=mrc and the game id 42.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UpgradePushTest {

    @Test
    public void pushUpgradeOpensTheUpgradeUrlAtOnce() throws Exception {
        int port = Phone.startServers();
        Phone.toMainMenu(false, "Glu-Mrc-Enabled: true", "MRC-Server: http://localhost:" + port + "/licence", "Glu-Mrc-Game-Id: 42",
                "Glu-Demo-Enabled: true", "Glu-AP-URL: http://localhost:" + port + "/upgrade?", "Glu-AP-Unlimited: Unlimited",
                "Glu-AP-Subscribe: Subscribe", "Glu-Wap-Type: push");
        Phone.choose("Upgrade");
        Phone.choose("Yes");
        Phone.choose("Subscribe");
        Phone.waitFor(Phone::ended);
        // opened holds each URL the emulator reported as a platform request.
        assertEquals("[http://localhost:" + port + "/upgrade?type=mrc&gid=42]", Phone.opened.toString());
    }
}
