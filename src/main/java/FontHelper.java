import javax.microedition.lcdui.Font;

/**
 * The font table TextRenderer reads. Both slots are system fonts: 0 small, 1 medium bold, white
 * with a black shadow.
 */
public final class FontHelper {

    public static final int[] FONT_TYPES = { 1, 1 };
    // per slot: font id, colour (-2 white with a shadow)
    public static final int[] FONT_REFERENCES = { 0, -2, 1, -2 };
    // per font: top and bottom padding
    public static final int[] FONT_PADDING = { 0, 0, 0, 0 };
    public static final Font[] FONTS = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
    };
    public static final boolean USE_CUSTOM_FONT = false;
    public static final int[] FONT_RESOURCES = { -1, -1 };
    public static int wrapWidths = 166;
}
