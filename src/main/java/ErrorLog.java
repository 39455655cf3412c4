/**
 * Where loading errors go: the phone's console.
 */
public final class ErrorLog {

    public static void log(Exception e) {
        e.printStackTrace();
    }
}
