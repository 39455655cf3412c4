/*
 * Wraps a MIDP Image with a source region (frameX, frameY, width, height) and a drawRegion
 * transform code. Sprites load from bytes, a resource id or a name through ResourceArchive, or
 * share another sprite's image as a transformed copy or sub-region. split cuts a horizontal strip
 * into equal frames. Plain drawImage is used only for an untransformed whole image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

    private Image image;
    private int transform = 0;
    private int frameX, frameY;
    public short width, height;
    public boolean needsTransform;

    public Sprite(byte[] data) {
        loadImage(data);
    }

    public Sprite(int resourceId) {
        loadImage(ResourceArchive.getResource(resourceId));
    }

    public Sprite(String name) {
        loadImage(ResourceArchive.getResourceByName(name));
    }
    
    /**
     * Transforms 4 to 7 are the MIDP quarter-turn rotations, so width and height hold on-screen
     * size, swapped from the source.
     */
    public Sprite(Sprite sprite, int transform) {
        image = sprite.image;
        this.transform = transform;
        frameX = sprite.frameX;
        frameY = sprite.frameY;
        needsTransform = sprite.needsTransform;
        if (transform >= 4) {
            width = sprite.height;
            height = sprite.width;
        } else {
            width = sprite.width;
            height = sprite.height;
        }
    }

    /**
     * If decoding fails the exception is swallowed, leaving image null and the size 0 by 0.
     */
    private void loadImage(byte[] data) {
        try {
            image = Image.createImage(data, 0, data.length);
            width = (short)image.getWidth();
            height = (short)image.getHeight();
        } catch (Exception ex) {
        }
    }

    public Sprite(Sprite sprite, int x, int y, int width, int height) {
        this.width = (short)width;
        this.height = (short)height;
        image = sprite.image;
        frameX = x;
        frameY = y;
        // Flags only a true sub-region; a frame covering the whole image at 0,0 still draws with
        // drawImage.
        if (frameX != 0 || frameY != 0 || this.width != sprite.width || this.height != sprite.height) {
            needsTransform = true;
        }
    }

    public final Sprite[] split(int frameCount) {
        // Example: a 100-wide strip split into 3 gives frames 33 wide at x 0, 33 and 66; the last
        // pixel column is dropped.
        return splitGrid(width / frameCount, height);
    }

    private Sprite[] splitGrid(int frameWidth, int frameHeight) {
        int cols = width / frameWidth;
        int rows = height / frameHeight;
        Sprite[] frames = new Sprite[cols * rows];
        int index = 0;
        for (int y = 0; y < rows; y++) {
            // Offsets add to this sprite's own frameX and frameY, so splitting a sub-sprite stays
            // inside its region.
            for (int x = 0; x < cols; x++) {
                frames[index++] = new Sprite(this, frameX + x * frameWidth, frameY + y * frameHeight, frameWidth, frameHeight);
            }
        }
        return frames;
    }

    // transforms 4 and above swap width and height
    public final void drawTransformed(Graphics g, int x, int y, int anchor) {
        if (!needsTransform && transform == 0) {
            g.drawImage(image, x, y, anchor);
        } else if (transform >= 4) {
            // drawRegion takes the source size, so the swapped width and height are swapped back
            // here.
            g.drawRegion(image, frameX, frameY, height, width, transform, x, y, anchor);
        } else {
            g.drawRegion(image, frameX, frameY, width, height, transform, x, y, anchor);
        }
    }

    public final void draw(Graphics g, int x, int y) {
        if (!needsTransform && transform == 0) {
            g.drawImage(image, x, y, 0);
        } else if (transform >= 4) {
            g.drawRegion(image, frameX, frameY, height, width, transform, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(image, frameX, frameY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
