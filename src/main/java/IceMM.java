/*
 * Runs the game as a MIDlet. The first startApp reads trimmed application properties. When
 * licensing is on, it hands off to a LicenseTask thread, which either builds the GameScreen or
 * shows a denial form whose OK command exits. Pausing stops sound and flags a pause. Destroying
 * writes records 0 and 1 and clears the running flag.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class IceMM extends MIDlet {

    public static boolean mrcEnabled = false;
    public static String carrierDeviceId;
    public static String mrcServer;
    public static String version = "1.0";
    public static int mrcGameId = 0;
    public static byte carrierId;
    public static boolean firstStart = true;
    public static IceMM instance;
    public GameScreen screen = null;

    public IceMM() {
    }

    public void startApp() {
        instance = this;
        if (firstStart) {
            firstStart = false;
            // read settings
            String s = readAppProperty("Glu-Demo-Enabled");
            // Demo mode is on only for the exact value "true"; a missing property turns it off.
            GameScreen.demoMode = s != null && s.equals("true");

            if ((s = readAppProperty("Glu-Mrc-Enabled")) != null) {
                // Compared lower-cased, so any case of "true" enables licensing; a missing
                // property keeps the false default.
                mrcEnabled = s.toLowerCase().equals("true");
            }

            if (mrcEnabled) {
                carrierDeviceId = readAppProperty("CarrierDeviceId");
                mrcServer = readAppProperty("MRC-Server");
                if ((s = readAppProperty("Glu-Mrc-Game-Id")) != null) {
                    mrcGameId = Integer.parseInt(s);
                }
                if ((s = readAppProperty("CarrierId")) == null) {
                    // A missing CarrierId falls back to "02", which parses to 2.
                    s = "02";
                }
                carrierId = Byte.parseByte(s);
                // Returning here leaves screen null; the license thread creates it once the check
                // ends.
                new Thread(new LicenseTask(this)).start();
                return;
            }
        }

        // On resume firstStart is already false, so an existing screen is kept.
        if (screen == null) {
            screen = new GameScreen(this);
        }
    }

    public void pauseApp() {
        SoundPlayer.stop();
        GameScreen.clearInput();
        if (screen != null) {
            GameScreen.pauseRequested = true;
        }
    }

    public void destroyApp(boolean unconditional) {
        SoundPlayer.stop();
        GameScreen.writeRecord(0);
        GameScreen.writeRecord(1);
        GameScreen.running = false;
    }

    /**
     * Trims surrounding whitespace so values like " true" still match; null passes through
     * unchanged.
     */
    public final String readAppProperty(String key) {
        String value = getAppProperty(key);
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

    /**
     * Holds the denial form and its OK command so commandAction can tell that command apart.
     */
    final class LicenseTask implements Runnable, CommandListener {

        public Form form;
        public IceMM midlet = null;
        public Command okCommand;

        public LicenseTask(IceMM midlet) {
            this.midlet = midlet;
        }

        public final void run() {
            LicenseCheck lc = new LicenseCheck(
                    mrcServer,
                    mrcGameId,
                    carrierId,
                    carrierDeviceId,
                    version,
                    midlet
                    );
            // check license validity (1 = expired, -1 = check failed)
            int status = lc.check();
            if (status == 1 || status == -1) {
                // The task only runs when mrcEnabled is true, so in demo mode a failed check falls
                // through and starts the game in demo.
                if (!(GameScreen.demoMode && mrcEnabled)) {
                    // show access denied message
                    form = new Form("Access Denied");
                    if (status == 1) {
                        form.append("License expired");
                    } else {
                        form.append("There was a problem validating your license. Please make sure that network access is allowed for this game.");
                    }
                    okCommand = new Command("OK", Command.SCREEN, 1);
                    form.addCommand(okCommand);
                    form.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(form);
                    return;
                }
            } else {
                // Any other status counts as licensed and turns demo mode off.
                GameScreen.demoMode = false;
            }
            // Assigns through the static instance, which startApp set before starting this thread.
            instance.screen = new GameScreen(midlet);
        }

        public final void commandAction(Command c, Displayable s) {
            if (c == okCommand) {
                midlet.notifyDestroyed();
            }
        }
    }
}
