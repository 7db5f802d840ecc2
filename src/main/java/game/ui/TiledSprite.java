/*
 * Wraps a sprite sheet and draws single frames from it. drawFrame reads the sheet as one column of
 * frames. drawOffset and drawSequential walk down a strip of columns frames, then move right by
 * frameWidth. The constructors differ in how frame size, columns and frameTotal come from the
 * image or from given values. If a sheet is still missing at draw time, the first draw call loads
 * it and recomputes sizes but draws nothing.
 */
package game.ui;

public final class TiledSprite {

	public TiledSprite(SpriteImage image, int width, int height) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		sprite = image;
		frameWidth = width;
		frameHeight = height;
		// One vertical strip: a 128-high image with frameHeight 32 gives 4 frames.
		frameTotal = SpriteImage.tilesHigh(sprite.image) / frameHeight;

	}

	public TiledSprite(SpriteImage image,
			int width, int height, int variant) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		sprite = image;
		frameWidth = width;
		frameHeight = height;
		// Five frames per strip, so an 80-wide image with frameWidth 16 gives 5 strips and 25
		// frames.
		columns = 5;
		frameTotal = SpriteImage.tilesWide(sprite.image) / frameWidth * columns;
	}

	public TiledSprite(int id, int width, int height) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		spriteId = id;
		frameWidth = width;
		frameHeight = height;
		sprite = loadSprite();
		if (sprite != null && sprite.image != null) {
			// columns equals frameTotal, so the strip-based draws see a single strip and lay
			// frames out as drawFrame does.
			frameTotal = SpriteImage.tilesHigh(sprite.image) / frameHeight;
			columns = frameTotal;
		}
	}

	public TiledSprite(SpriteImage image, int count) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		sprite = image;
		frameTotal = count;
		// The frame count is fixed and the frame size is derived from it: a 20 by 100 image with
		// count 5 gives 20 by 20 frames.
		columns = count;
		frameWidth = SpriteImage.tilesWide(sprite.image);
		frameHeight = SpriteImage.tilesHigh(sprite.image) / columns;
	}

	public TiledSprite(int id, int count) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		spriteId = id;
		frameTotal = count;
		columns = count;
		sprite = loadSprite();
		// loaded records that frameTotal is fixed, so a later lazy load in a draw method derives
		// frameWidth and frameHeight from the image rather than recomputing frameTotal.
		loaded = true;
		if (sprite != null) {

			if (sprite.image != null) {

				frameWidth = SpriteImage.tilesWide(sprite.image);
				frameHeight = SpriteImage.tilesHigh(sprite.image) / count;
			}
		}
	}

	public TiledSprite(int id, int width, int height, int largeWidth, int largeHeight) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		spriteId = id;
		// Large mode picks the large dimensions and sets large, which also makes loading use the
		// large resource type.
		if (Game.largeMode) {

			frameWidth = largeWidth;
			frameHeight = largeHeight;
			large = true;
		} else {
			frameWidth = width;
			frameHeight = height;
		}
		sprite = loadSprite();
		if (sprite != null) {

			if (sprite.image != null) {

				frameTotal = SpriteImage.tilesHigh(sprite.image) / frameHeight;
				columns = frameTotal;
			}
		}
	}

	public TiledSprite(int id, int width, int height, int cols) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		setup(id, width, height, cols);
	}

	public TiledSprite(SpriteImage image, int id, int width, int height, int variant) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		spriteId = id;
		frameWidth = width;
		frameHeight = height;
		// With one frame per strip the sheet is read as a single row: drawOffset draws frame n
		// from x = n * frameWidth, y = 0, and frameTotal counts how many frames fit across.
		columns = 1;
		sprite = image;
		if (sprite != null) {

			if (sprite.image != null) {

				frameTotal = SpriteImage.tilesWide(sprite.image) / width;
			}
		}
	}

	public TiledSprite(int id, int width, int height, byte cols, byte startOffset) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		// offset selects a starting strip, because drawOffset adds offset * columns to the frame.
		offset = startOffset;
		setup(id, width, height, cols);
	}

	/**
	 * Shared by the strip-based constructors; if the sprite or its image is missing, frameTotal
	 * stays 1.
	 */
	private void setup(int id, int width, int height, int cols) {
		spriteId = id;
		frameWidth = width;
		frameHeight = height;
		columns = cols;
		sprite = loadSprite();
		if (sprite != null) {

			if (sprite.image != null) {
				frameTotal = SpriteImage.tilesWide(sprite.image) / width
						* columns;

			}
		}
	}

	public TiledSprite(int id, int width, int height, int largeWidth, int largeHeight, int cols) {
		spriteId = -1;
		large = false;
		loaded = false;
		frameTotal = 1;
		columns = 1;
		offset = 0;
		spriteId = id;
		if (Game.largeMode) {
			frameWidth = largeWidth;
			frameHeight = largeHeight;
			large = true;
		} else {
			frameWidth = width;
			frameHeight = height;
		}
		columns = cols;
		sprite = loadSprite();
		if (sprite != null) {
			if (sprite.image != null) {
				frameTotal = SpriteImage.tilesWide(sprite.image) / frameWidth
						* columns;
			}
		}
	}

	/**
	 * Returns the cached sprite, loading and keeping it on first use; unlike loadSprite, later
	 * calls do not go back to ResourceLoader.
	 */
	public final SpriteImage getSprite() {
		if (sprite != null) {
			return sprite;
		}
		if (large) {
			sprite = ResourceLoader.load((short) spriteId,
					ResourceLoader.typeLarge, (short) 25000).sprite;
		} else {
			sprite = ResourceLoader.load((short) spriteId,
					ResourceLoader.typeFrame, (short) 24000).sprite;
		}
		return sprite;
	}

	private SpriteImage loadSprite() {
		if (large) {
			return ResourceLoader.load((short) spriteId,
					ResourceLoader.typeLarge, (short) 25000).sprite;
		} else {
			return ResourceLoader.load((short) spriteId,
					ResourceLoader.typeFrame, (short) 24000).sprite;
		}

	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics canvas) {
		// A null sprite triggers a load and a size recompute on this call only, so the frame is
		// drawn from the next call on; frames outside 0 to frameTotal - 1 are skipped.
		if (sprite == null) {
			sprite = loadSprite();
			if (sprite != null && sprite.image != null) {
				if (!loaded) {
					frameTotal = SpriteImage.tilesHigh(sprite.image)
							/ frameHeight;
					columns = frameTotal;
				} else {
					frameWidth = SpriteImage.tilesWide(sprite.image);
					frameHeight = SpriteImage.tilesHigh(sprite.image)
							/ frameTotal;
				}
			}
		} else if (frame >= 0 && frame < frameTotal) {
			// Frames are stacked vertically: frame 3 with frameHeight 32 starts at y = 96.
			canvas.drawRegion(sprite, 0, frameHeight * frame, frameWidth, frameHeight, transform, x, y,
					anchor);
		}
	}

	public final void drawOffset(int frame, int x, int y, int transform, int anchor, Graphics canvas) {
		// With offset 2 and columns 4, frame 1 becomes 9, the second frame of the third strip.
		frame += offset * columns;
		if (sprite == null) {
			sprite = loadSprite();
			if (sprite != null && sprite.image != null) {
				if (!loaded) {
					frameTotal = SpriteImage.tilesWide(sprite.image)
							/ frameWidth * columns;
				} else {
					frameWidth = SpriteImage.tilesWide(sprite.image);
					frameHeight = SpriteImage.tilesHigh(sprite.image)
							/ frameTotal;
				}
			}
		} else if (frame >= 0 && frame < frameTotal) {
			// The strip index gives x and the position within the strip gives y: with columns 5
			// and 16 by 16 frames, frame 7 is drawn from x 16, y 32.
			canvas.drawRegion(sprite, frame / columns * frameWidth, frame % columns * frameHeight,
					frameWidth, frameHeight, transform, x, y, anchor);
		}
	}

	/**
	 * Uses the same lookup as drawOffset, without the offset shift.
	 */
	public final void drawSequential(int frame, int x, int y, int transform, int anchor, Graphics canvas) {
		if (sprite == null) {
			sprite = loadSprite();
			if (sprite != null && sprite.image != null) {
				if (!loaded) {
					frameTotal = SpriteImage.tilesWide(sprite.image)
							/ frameWidth * columns;
				} else {
					frameWidth = SpriteImage.tilesWide(sprite.image);
					frameHeight = SpriteImage.tilesHigh(sprite.image)
							/ frameTotal;
				}
			}
		} else if (frame >= 0 && frame < frameTotal) {
			canvas.drawRegion(sprite, frame / columns * frameWidth, frame % columns * frameHeight,
					frameWidth, frameHeight, transform, x, y, anchor);
		}
	}

	public SpriteImage sprite;
	private int spriteId;
	private boolean large;
	/**
	 * Set only by the id-and-count constructor; it decides which sizes a lazy load recomputes.
	 */
	private boolean loaded;
	public int frameWidth;
	public int frameHeight;
	public int frameTotal;
	public int columns;
	private int offset;
}
