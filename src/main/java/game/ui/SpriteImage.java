/*
 * Wraps an lcdui Image and creates it three ways: from a resource path prefixed with "/x" and
 * Graphics.scale, from a plain path, or from encoded bytes. The two path loaders return null when
 * loading throws or yields no image, while fromBytes lets exceptions propagate. measure() and the
 * static helpers report width and height divided by Graphics.scale.
 */
package game.ui;
import javax.microedition.lcdui.Image;

public final class SpriteImage {

	public int width;
	public int height;

	public Image image;

	public final void measure() {
		if (this.image != null) {
			this.width = tilesWide(this.image);
			this.height = tilesHigh(this.image);
		}
	}

	public static SpriteImage loadResource(String path) {
		SpriteImage spriteImg = new SpriteImage();
		try {
			// With Graphics.scale 2, "/eff/n2.png" loads "/x2/eff/n2.png".
			spriteImg.image = Image.createImage("/x" + Graphics.scale + path);
		} catch (Exception e) {
		}
		if (spriteImg.image == null) {
			return null;
		}
		return spriteImg;
	}

	public static SpriteImage loadPath(String path) {
		SpriteImage spriteImg = new SpriteImage();
		try {
			spriteImg.image = Image.createImage(path);
		} catch (Exception e) {
		}
		if (spriteImg.image == null) {
			return null;
		}
		return spriteImg;
	}

	public static SpriteImage fromBytes(byte[] pixels) {
		SpriteImage spriteImg = new SpriteImage();
		spriteImg.image = Image.createImage(pixels, 0, pixels.length);
		return spriteImg;
	}

	public static int tilesWide(Image image) {
		// Integer division: a 50-pixel-wide image at scale 3 gives 16.
		return image.getWidth() / Graphics.scale;
	}

	public static int tilesHigh(Image image) {
		return image.getHeight() / Graphics.scale;
	}
}
