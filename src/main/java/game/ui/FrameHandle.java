/*
 * Wraps a loaded SpriteImage with its dimensions and usage bookkeeping; refresh re-reads the
 * dimensions and works out how many square frames the image stacks vertically.
 */
package game.ui;

public final class FrameHandle
{

    public FrameHandle()
    {
    }

    public FrameHandle(SpriteImage image)
    {
        sprite = image;
        lastUsed = 0L;
        frameWidth = (short)SpriteImage.tilesWide(image.image);
        frameHeight = (short)SpriteImage.tilesHigh(image.image);
    }

    public final void refresh()
    {
        if(sprite != null)
        {
            frameHeight = (short)SpriteImage.tilesHigh(sprite.image);
            frameWidth = (short)SpriteImage.tilesWide(sprite.image);
            // frameCount stays -1 until refresh runs; a 32 by 128 image gives 4, and a width of
            // zero or less gives 1 instead of dividing by zero.
            frameCount = frameWidth <= 0 ? 1 : (short)(frameHeight / frameWidth);
        }
    }

    public SpriteImage sprite;
    public short frameWidth;
    public short frameHeight;
    public short frameCount = -1;
    public long lastUsed = -1L;
    public int useCount = 0;
}
