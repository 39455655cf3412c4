import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text rendering helper.
 */
public final class TextRenderer {

    /**
     * Two font slots. Each slot's FONT_TYPES value is 0 for a sprite font, 1 for a system font or
     * -1 for none.
     */
    private static Sprite[][] glyphs = new Sprite[2][]; // character glyphs (sprites) for each font
    private static char[][] charMaps = new char[2][]; // all characters available
    private static int[] spacing = new int[2]; // space between each character glyph
    public static int[] charWidths = new int[2]; // width of a character
    public static int[] lineHeights = new int[2]; // line height
    public static int[] baselines = new int[2]; // a part of line height above baseline

    /*
     * Initialisation
     */
    static {
        // initialize character widths and other variables for system fonts (font type 1)
        for (int i = 0; i < 2; i++) {
            // System fonts are measured once, at class load. FONT_REFERENCES holds two values per
            // slot (font id, then a palette or colour), and FONT_PADDING holds two per font (top,
            // bottom).
            if (FontHelper.FONT_TYPES[i] == 1) {
                int id = FontHelper.FONT_REFERENCES[(i << 1) + 0];
                int top = FontHelper.FONT_PADDING[(id << 1) + 0];
                int bottom = FontHelper.FONT_PADDING[(id << 1) + 1];                
                lineHeights[i] = FontHelper.FONTS[id].getHeight() + bottom + top;
                baselines[i] = FontHelper.FONTS[id].getBaselinePosition() + bottom;
                // The width of 'W' is the reference width; spaces and missing characters advance
                // by half of it.
                charWidths[i] = FontHelper.FONTS[id].charWidth('W');
            }
        }
    }

    /**
     * Load a font sprites with char map for the entered font index.
     */
    public static void loadFont(int fontIndex) {
        // Only sprite fonts are loaded, and each slot only once; unloadFont makes a reload
        // possible.
        if (!FontHelper.USE_CUSTOM_FONT) {
            return;
        }
        // check if the type of font is a sprite font (font type 0)
        if (FontHelper.FONT_TYPES[fontIndex] != 0) {
            return;
        }
        // load font only once
        if (glyphs[fontIndex] != null) {
            return;
        }
        try {
            // get attributes of sprite from data
            int refId = FontHelper.FONT_REFERENCES[(fontIndex << 1) + 0];
            // FONT_RESOURCES holds two ids per reference: the sheet image first, then this metrics
            // data.
            byte[] data = ResourceArchive.getResource(FontHelper.FONT_RESOURCES[(refId << 1) + 1]);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // read and store custom sprite font properties
            spacing[fontIndex] = dis.readByte();
            charWidths[fontIndex] = dis.readByte();
            lineHeights[fontIndex] = dis.readByte();
            byte baseline = dis.readByte();
            // The stored byte counts up from the bottom. With a line height of 12 and a stored 3,
            // the baseline is 9 from the top.
            baselines[fontIndex] = lineHeights[fontIndex] - baseline;
            // number of glyphs
            int numGlyphs = dis.read();
            // character mappings
            String chars = dis.readUTF();
            // The character at map position i is drawn with glyph i.
            charMaps[fontIndex] = chars.toCharArray();
            byte[] widths = new byte[numGlyphs];
            short[] coordinates = new short[numGlyphs * 2]; // 2 * (x,y)
            // width of each glyph
            for (int i = 0; i < numGlyphs; i++) {
                widths[i] = dis.readByte();
            }
            // coordinates of each glyph (x,y)
            for (int i = 0; i < numGlyphs * 2; i += 1) {
                coordinates[i] = dis.readShort();
            }
            // load main font sprite sheet
            byte[] sheetData = ResourceArchive.getResource(FontHelper.FONT_RESOURCES[refId << 1]);
            // load the sprite
            Sprite sheet;
            // The second reference of a sprite slot is a palette resource id, or -1 for none.
            int paletteId = FontHelper.FONT_REFERENCES[(fontIndex << 1) + 1];
            // check if the sheet takes another palette
            if (paletteId == -1) {
                sheet = new Sprite(sheetData);
            } else {
                byte[] paletteData = ResourceArchive.getResource(paletteId);
                sheet = new Sprite(GameScreen.replacePalette(sheetData, paletteData));
            }
            // retrieve sprites for every glyph (sprite : character)
            Sprite[] chGlyphs = new Sprite[numGlyphs];
            for (int i = 0; i < chGlyphs.length; i++) {
                int width = widths[i];
                // store the character glyph
                chGlyphs[i] = new Sprite(sheet, coordinates[i << 1], coordinates[(i << 1) + 1], width, lineHeights[fontIndex]);
            }
            // store glyphs
            glyphs[fontIndex] = chGlyphs;
            // close input stream
            dis.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Release an unused font from memory.
     */
    public static void unloadFont(int fontIndex) {
        if (FontHelper.USE_CUSTOM_FONT) {
            glyphs[fontIndex] = null;
        }
        // loadFont tests only glyphs, so after an unload with custom fonts on it loads the font
        // again.
        charMaps[fontIndex] = null;
    }

    /**
     * Get the character glyph for an entered character and font index (returns glyph index, otherwise -1).
     */
    private static int indexOfChar(int fontIndex, char ch) {
        // Linear search; the first match wins. Always -1 when custom fonts are off.
        if (FontHelper.USE_CUSTOM_FONT) {
            for (int i = 0; i < charMaps[fontIndex].length; i++) {
                if (ch == charMaps[fontIndex][i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Get width of a string for an entered font index (returns width of the string).
     */
    public static int stringWidth(int fontIndex, String s) {
        // check if the necessary font is set (font type -1 = none)
        if (FontHelper.FONT_TYPES[fontIndex] == -1) {
            // no font set, use default system font
            return Font.getDefaultFont().stringWidth(s);
        }
        // Each glyph adds its width plus spacing, and one trailing spacing is removed. With
        // spacing 1, charWidth 10 and glyphs 6 and 7 wide, "AB" is 6+1+7+1-1 = 14 and "A B" is 19.
        if (FontHelper.USE_CUSTOM_FONT == true && FontHelper.FONT_TYPES[fontIndex] == 0) {
            // custom font loaded
            char[] chars = s.toCharArray();
            int w = 0;
            // parse string character-by-character            
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                if (ch == ' ') {
                    w += charWidths[fontIndex] >> 1;
                    continue;
                }
                int id = indexOfChar(fontIndex, ch);
                // check if char is available
                if (id == -1) {
                    ch = toUpperChar(ch);
                    id = indexOfChar(fontIndex, ch);
                }
                // Slot 1 is always looked up in upper case, even when a lower-case glyph exists.
                if (fontIndex == 1 || id == -1) {
                    // has to be upper case
                    ch = toUpperChar(ch);
                    id = indexOfChar(fontIndex, ch);
                }
                if (id != -1) {
                    // character available, get char width plus gap between characters
                    w += (glyphs[fontIndex][id].width + spacing[fontIndex]);
                } else {
                    // character not found, set a default char_width
                    w += charWidths[fontIndex] >> 1;
                }
            }
            // compute string width
            return w - spacing[fontIndex];
        } else {
            // system font, just compute width
            Font font = FontHelper.FONTS[FontHelper.FONT_REFERENCES[(fontIndex << 1) + 0]];
            return font.stringWidth(s);
        }
    }

    /**
     * Wrap text using wrap width, and draw it using predefined options.
     */
    public static void drawWrapped(int fontIndex, Graphics g, String s, int x, int y, int lineSpacing, int anchor) {
        // wrap the text
        String[] lines = GameScreen.formatWrapped(s, FontHelper.wrapWidths, fontIndex);
        // draw each wrapped line
        for (int i = 0; i < lines.length; i++) {
            drawText(fontIndex, g, lines[i], x, y + lineSpacing * i, anchor);
        }
    }

    /**
     * Wrap text using the given width, and draw it using predefined options.
     */
    public static void drawWrapped(int fontIndex, Graphics g, String s, int x, int y, int width, int lineSpacing, int anchor) {
        // wrap the text
        String[] lines = GameScreen.formatWrapped(s, width, fontIndex);
        // draw each wrapped line
        for (int i = 0; i < lines.length; i++) {
            drawText(fontIndex, g, lines[i], x, y + lineSpacing * i, anchor);
        }
    }

    /**
     * Draw a text based on a sprite font or system font, set position and alignment of the text using anchor.
     */
    public static void drawText(int fontIndex, Graphics g, String s, int x, int y, int anchor) {
        // check if the necessary font is set (font type -1 = none)
        if (FontHelper.FONT_TYPES[fontIndex] == -1) {
            return;
        }
        if (FontHelper.USE_CUSTOM_FONT == true && FontHelper.FONT_TYPES[fontIndex] == 0) {
            // custom font loaded
            if (glyphs[fontIndex] == null) {
                return;
            }
            int len = s.length();
            char[] chars = s.toCharArray();
            int cx = x, id;
            // set position of the anchor : HCENTER, RIGHT OR VCENTER, BOTTOM
            if ((anchor & Graphics.HCENTER) > 0) {
                // With a width of 30, a centred string starts at x - 15.
                x -= stringWidth(fontIndex, s) >> 1;
            } else {
                if ((anchor & Graphics.RIGHT) > 0) {
                    // right align                    
                    x -= stringWidth(fontIndex, s);
                }
            }
            // vertical alignment
            if ((anchor & Graphics.BOTTOM) > 0) {
                // BOTTOM and BASELINE are applied independently, so both shifts add up if both
                // bits are set.
                y -= lineHeights[fontIndex];
            }
            if ((anchor & Graphics.BASELINE) > 0) {
                y -= baselines[fontIndex];
            } else if ((anchor & Graphics.VCENTER) > 0) {
                y -= (lineHeights[fontIndex]) >> 1;
            }
            cx = x;
            // process each character
            Sprite sprite;
            for (int i = 0; i < len; i += 1) {
                char ch = chars[i];
                if (ch == ' ') {
                    // for a space character just increment the length
                    cx += charWidths[fontIndex] >> 1;
                    continue;
                }
                id = indexOfChar(fontIndex, ch);
                if (fontIndex == 1 || id == -1) {
                    // has to be upper case
                    ch = toUpperChar(ch);
                    id = indexOfChar(fontIndex, ch);
                }
                // glyph not found
                if (id == -1) {
                    // draw the character with the system font on a white box
                    g.setColor(0xFFFFFF);
                    // A missing glyph is drawn in the Graphics' current font on a white box half a
                    // reference width wide, inset by 1 pixel.
                    g.fillRect(cx + 1, y + 1, (charWidths[fontIndex] >> 1) - 1, lineHeights[fontIndex] - 1);
                    g.setColor(0);
                    g.drawString("" + ch, cx + 1, y + 1, Graphics.TOP | Graphics.LEFT);
                    cx += charWidths[fontIndex] >> 1;
                } else {
                    // retrieve character glyphs
                    sprite = glyphs[fontIndex][id];
                    // draw the character sprite
                    sprite.draw(g, cx, y);
                    // increment the draw position (x) based on character width plus spacing
                    cx += sprite.width + spacing[fontIndex];
                }
            }
        } else {
            // system font used
            int fontId = FontHelper.FONT_REFERENCES[(fontIndex << 1) + 0];
            // set system font
            Font font = FontHelper.FONTS[fontId];
            // set alignment
            if ((anchor & Graphics.HCENTER) > 0) {
                x -= font.stringWidth(s) >> 1;
            } else {
                if ((anchor & Graphics.RIGHT) > 0) {
                    x -= font.stringWidth(s);
                }
            }
            // set vertical alignment
            if ((anchor & Graphics.BOTTOM) > 0) {
                y -= lineHeights[fontIndex];
            }
            if ((anchor & Graphics.BASELINE) > 0) {
                y -= baselines[fontIndex];
            } else if ((anchor & Graphics.VCENTER) > 0) {
                y -= (lineHeights[fontIndex]) >> 1;
            }
            g.setFont(font);
            // if color set is -2, draw a black shadow below white text
            int color = FontHelper.FONT_REFERENCES[(fontIndex << 1) + 1];
            if (color == -2) {
                g.setColor(0);
                // Text is offset down by the font's bottom padding, the same amount added to the
                // baseline in the static block.
                g.drawString(s, x + 1, y + FontHelper.FONT_PADDING[(fontId << 1) + 1] + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
            } else if (color != -1) {
                g.setColor(color);
            }
            // draw system font
            g.drawString(s, x, y + FontHelper.FONT_PADDING[(fontId << 1) + 1], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Convert a character to upper case (returns upper-case character).
     */
    private static char toUpperChar(char ch) {
        char newCh = Character.toUpperCase(ch);
        // A '?' result is dropped and the original character kept.
        if (newCh != '?') {
            ch = newCh;
        }
        return ch;
    }
}
