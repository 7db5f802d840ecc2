/*
 * Wraps an lcdui Image and gives its size divided by GameGraphics.scale. Resource loads look in a
 * folder named for the scale, and a missing or unreadable image yields null.
 */
package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Image wrapper that loads from the scale-specific resource folder and keeps the scaled size.
 */
public final class SpriteImage {
    public Image img;

    public int wi;
    public int hi;

    /**
     * wi and hi stay unset until this is called, and are left as they are when img is null.
     */
    public final void measure() {
        if (img != null) {
            wi = scaledWidth(img);
            hi = scaledHeight(img);
        }
    }

    /**
     * Prefixes the path with "/x" and the scale. For example, scale 2 and "/a.png" load
     * "/x2/a.png".
     */
    public static SpriteImage loadResource(String file) {
        SpriteImage bi = new SpriteImage();
        try {
            bi.img = Image.createImage("/x" + GameGraphics.scale + file);
        } catch (Exception e) {
        }
        if (bi.img == null) {
            return null;
        }
        return bi;
    }

    public static SpriteImage loadPath(String path) {
        SpriteImage bi = new SpriteImage();
        try {
            bi.img = Image.createImage(path);
        } catch (Exception e) {
        }
        if (bi.img == null) {
            return null;
        }
        return bi;
    }

    /**
     * No catch here, so a bad byte array throws out of this method instead of returning null.
     */
    public static SpriteImage loadBytes(byte[] bytes) {
        SpriteImage bi = new SpriteImage();
        bi.img = Image.createImage(bytes, 0, bytes.length);
        return bi;
    }

    /**
     * A 64-pixel-wide image at scale 2 gives 32.
     */
    public static int scaledWidth(Image i) {
        return i.getWidth() / GameGraphics.scale;
    }

    public static int scaledHeight(Image i) {
        return i.getHeight() / GameGraphics.scale;
    }
}
