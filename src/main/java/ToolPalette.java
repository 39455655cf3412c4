/*
 * Exposes a public initialized flag starting false; the static block runs once, when the class
 * first loads.
 */
import java.util.Vector;

/**
 * Tool palette.
 */
public final class ToolPalette {

    public static boolean initialized = false;

    static {
        String[] names = { "brush", "fill", "marquee", "copy", "paste", "view", "eyedrop" };
        new Vector();
        new Vector();
        new Vector();
        new Vector();
        new Vector();
        new Vector();
        new Vector();
    }
}
