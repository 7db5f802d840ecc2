/**
 * Frame layout for a sprite sheet, given directly or loaded by resource id from the sprite table,
 * or from the alternate table for the constructors given compact sizes while Engine.compact is
 * set. Frames are frameWidth by frameHeight: drawFrame reads them down a single column, while
 * drawFrameGrid and drawFrameLinear read columns of frameStep frames each. A draw call that finds
 * no image only loads it and derives the frame count or size, drawing nothing until the next call;
 * frames outside 0..frameCount-1 are skipped.
 */
public final class SpriteFrames {
    public SpriteImage image;
    private int resourceId;
    /**
     * Frames per column in the grid layout: a frame sits in column frame / frameStep and row frame
     * % frameStep.
     */
    public int frameStep;
    public int frameCount;
    public int frameWidth;
    public int frameHeight;
    /**
     * Number of whole columns drawFrameGrid skips before counting frames.
     */
    private int frameOffset;
    /**
     * Set by the count-based resource constructor, so a late load derives width and height from
     * the count rather than the count from the size.
     */
    private boolean deferredLoad;
    /**
     * Chooses the alternate sprite table and the compact frame size.
     */
    private boolean useAltResource;

    public SpriteFrames(SpriteImage source, int resourceId, int width, int height, int unused) {
        // Each constructor first resets the same defaults, with resourceId -1 until a real id is
        // given.
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.resourceId = resourceId;
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameStep = 1;
        this.image = source;
        if (this.image != null && this.image.image != null) {
            // One frame per column with frameStep staying 1: a sheet 120 wide with width 24 gives
            // 5 frames.
            this.frameCount = SpriteImage.tilesWide(this.image.image) / width;
        }

    }

    public SpriteFrames(SpriteImage source, int width, int height) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.image = source;
        this.frameWidth = width;
        this.frameHeight = height;
        // Single-column strip: a sheet 96 high with height 24 gives 4 frames, and frameStep equals
        // the count so the grid draws keep them in one column.
        this.frameCount = SpriteImage.tilesHigh(source.image) / height;
        this.frameStep = this.frameCount;
    }

    public SpriteFrames(SpriteImage source, int width, int height, int unused) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.image = source;
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameStep = 5;
        // Fixed five rows per column: a sheet 150 wide with width 30 holds 5 columns, 25 frames.
        this.frameCount = SpriteImage.tilesWide(this.image.image) / width * 5;
    }

    public SpriteFrames(int resourceId, int width, int height) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.resourceId = resourceId;
        this.frameWidth = width;
        this.frameHeight = height;
        // Loaded strip read as a single column; with no image the count stays 1.
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = SpriteImage.tilesHigh(this.image.image) / height;
            this.frameStep = this.frameCount;
        }

    }

    public SpriteFrames(int resourceId, int width, int height, int step) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.setup(resourceId, width, height, step);
    }

    public SpriteFrames(int resourceId, int width, int height, byte step, byte offset) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        // The offset picks a later block of columns in drawFrameGrid.
        this.frameOffset = offset;
        this.setup(resourceId, width, height, step);
    }

    public SpriteFrames(int resourceId, int width, int height, int compactWidth, int compactHeight, int step) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.resourceId = resourceId;
        // With Engine.compact the compact size and alternate table are used, and the count is
        // columns times step.
        if (Engine.compact) {
            this.frameWidth = compactWidth;
            this.frameHeight = compactHeight;
            this.useAltResource = true;
        } else {
            this.frameWidth = width;
            this.frameHeight = height;
        }

        this.frameStep = step;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = SpriteImage.tilesWide(this.image.image) / this.frameWidth * this.frameStep;
        }

    }

    public SpriteFrames(int resourceId, int width, int height, int compactWidth, int compactHeight) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.resourceId = resourceId;
        if (Engine.compact) {
            this.frameWidth = compactWidth;
            this.frameHeight = compactHeight;
            this.useAltResource = true;
        } else {
            this.frameWidth = width;
            this.frameHeight = height;
        }

        // Compact-aware single-column strip whose count is image height over frame height.
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            this.frameCount = SpriteImage.tilesHigh(this.image.image) / this.frameHeight;
            this.frameStep = this.frameCount;
        }

    }

    public SpriteFrames(int resourceId, int count) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.resourceId = resourceId;
        this.frameCount = count;
        this.frameStep = this.frameCount;
        this.image = this.loadImage();
        // Set after loading, so dimensions come from the count both here and on any later lazy
        // load.
        this.deferredLoad = true;
        if (this.image != null && this.image.image != null) {
            this.frameWidth = SpriteImage.tilesWide(this.image.image);
            this.frameHeight = SpriteImage.tilesHigh(this.image.image) / count;
        }

    }

    public SpriteFrames(SpriteImage source, int count) {
        this.resourceId = -1;
        this.frameStep = 1;
        this.frameCount = 1;
        this.frameOffset = 0;
        this.useAltResource = false;
        this.deferredLoad = false;
        this.image = source;
        this.frameCount = count;
        // frameStep equals the count, so all frames form one column spanning the full image width.
        this.frameStep = this.frameCount;
        this.frameWidth = SpriteImage.tilesWide(this.image.image);
        this.frameHeight = SpriteImage.tilesHigh(this.image.image) / count;
    }

    private SpriteImage loadImage() {
        // Table and size argument follow useAltResource; the loaded handle's sprite is returned
        // directly.
        return this.useAltResource ? ResourceLoader.load((short) this.resourceId, ResourceLoader.SPRITE_TABLE_ALT, (short) 25000).sprite : ResourceLoader.load((short) this.resourceId, ResourceLoader.SPRITE_TABLE, (short) 24000).sprite;
    }

    private void setup(int resourceId, int width, int height, int step) {
        this.resourceId = resourceId;
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameStep = step;
        this.image = this.loadImage();
        if (this.image != null && this.image.image != null) {
            // Count is columns times step: a sheet 96 wide with width 32 and step 4 gives 12
            // frames.
            this.frameCount = SpriteImage.tilesWide(this.image.image) / width * step;
        }

    }

    public final SpriteImage getImage() {
        // Loads and caches the image on first use.
        return this.image != null ? this.image : (this.image = this.loadImage());
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // A missing image is only loaded here; the frame count is re-derived as rows, or the size
        // from the count when deferred, and nothing is drawn until the next call.
        if (this.image == null) {
            if ((this.image = this.loadImage()) != null && this.image.image != null) {
                if (this.deferredLoad) {
                    this.frameWidth = SpriteImage.tilesWide(this.image.image);
                    this.frameHeight = SpriteImage.tilesHigh(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = SpriteImage.tilesHigh(this.image.image) / this.frameHeight;
                    this.frameStep = this.frameCount;
                }
            }

        } else {
            if (frame >= 0 && frame < this.frameCount) {
                g.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
            }

        }
    }

    public final void drawFrameGrid(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // The offset is applied before the range check: offset 2, step 4 and frame 1 give frame 9,
        // drawn from column 2, row 1.
        frame += this.frameOffset * this.frameStep;
        if (this.image == null) {
            if ((this.image = this.loadImage()) != null && this.image.image != null) {
                if (this.deferredLoad) {
                    this.frameWidth = SpriteImage.tilesWide(this.image.image);
                    this.frameHeight = SpriteImage.tilesHigh(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = SpriteImage.tilesWide(this.image.image) / this.frameWidth * this.frameStep;
                }
            }

        } else {
            if (frame >= 0 && frame < this.frameCount) {
                g.drawRegion(this.image, frame / this.frameStep * this.frameWidth, frame % this.frameStep * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
            }

        }
    }

    public final void drawFrameLinear(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // Same layout as drawFrameGrid without frameOffset.
        if (this.image == null) {
            if ((this.image = this.loadImage()) != null && this.image.image != null) {
                if (this.deferredLoad) {
                    this.frameWidth = SpriteImage.tilesWide(this.image.image);
                    this.frameHeight = SpriteImage.tilesHigh(this.image.image) / this.frameCount;
                } else {
                    this.frameCount = SpriteImage.tilesWide(this.image.image) / this.frameWidth * this.frameStep;
                }
            }

        } else {
            if (frame >= 0 && frame < this.frameCount) {
                g.drawRegion(this.image, frame / this.frameStep * this.frameWidth, frame % this.frameStep * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
            }

        }
    }
}
