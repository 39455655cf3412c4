import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The game's licence: the one stored in record 4 while it runs, else what the licence server
 * (MRC-Server) grants. The server answers "1 <hours>" for a licence of that many hours and "0" for
 * a refusal.
 */
public final class LicenseCheck {

    public static boolean licensed;
    public static boolean licenseExpired;
    public static int licenseValue; // hour (counted from 1970) the licence was granted
    public static int licenseExtra; // hours the licence lasts

    private final String url;

    public LicenseCheck(String server, int gameId, byte carrierId, String deviceId, String version, IceMM midlet) {
        url = server + "?gid=" + gameId + "&cid=" + carrierId + "&did=" + deviceId + "&ver=" + version;
    }

    /**
     * Returns 0 when licensed, 1 when the licence has run out or the server refuses, -1 when the
     * check failed (no answer, a bad answer).
     */
    public final int check() {
        GameScreen.readRecord(4);
        int now = (int)(System.currentTimeMillis() / 3600000L);
        licenseExpired = !licensed || now < licenseValue || now >= licenseValue + licenseExtra;
        if (!licenseExpired) {
            return 0;
        }
        HttpConnection connection = null;
        try {
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = connection.openInputStream();
            StringBuffer answer = new StringBuffer();
            int c;
            while ((c = in.read()) != -1 && c != '\n' && answer.length() < 32) {
                answer.append((char)c);
            }
            in.close();
            String reply = answer.toString().trim();
            if (reply.equals("0")) {
                licensed = false;
                GameScreen.writeRecord(4);
                return 1;
            }
            if (!reply.startsWith("1 ")) {
                return -1;
            }
            licenseExtra = Integer.parseInt(reply.substring(2).trim());
            licenseValue = now;
            licensed = true;
            licenseExpired = false;
            GameScreen.writeRecord(4);
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
