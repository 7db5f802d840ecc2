/*
 * A Unit placed in the world with an item id, a sprite id, a draw offset, a hitbox grid and a
 * variant; draw and tick do nothing here. isVisible tests the object's box, widened by its own
 * size on each side, against the screen rectangle that starts at Input.cursor.
 */
package game.ui;

public class WorldObject extends Unit
{
    public WorldObject()
    {
        visible = true;
    }

    /**
     * Starts hidden, with sprite id and variant set to -1 and zero offsets.
     */
    public WorldObject(short itemId)
    {
        this.itemId = itemId;
        hitbox = GridFactory.newGrid(0, 2);
        spriteId = -1;
        variant = -1;
        offsetX = 0;
        offsetY = 0;
        visible = false;
    }

    public WorldObject(short itemId, short spriteId, int offX, int offY, int hitbox[][], byte variant)
    {
        this.itemId = itemId;
        this.spriteId = spriteId;
        offsetX = offX;
        offsetY = offY;
        this.hitbox = hitbox;
        this.variant = variant;
        visible = true;
    }

    public void draw(Graphics canvas)
    {
    }

    public void tick()
    {
    }

    public boolean isVisible()
    {
        // A zero width or height is filled in from the image-type sprite unless kind is 1; if the
        // sprite is missing, the size stays zero and the test below uses it as is.
        if((height == 0 || width == 0) && kind != 1)
        {
            FrameHandle handle = ResourceLoader.load(spriteId, ResourceLoader.typeImage, (short)0);
            if(handle.sprite != null)
            {
                width = SpriteImage.tilesWide(handle.sprite.image);
                height = SpriteImage.tilesHigh(handle.sprite.image);
            }
        }
        // For example, with x + offsetX at 100, width 20, cursor x 0 and a 240-wide screen, 120 >=
        // 0 and 80 <= 240, so the horizontal test passes.
        return x + offsetX + width >= Input.cursor.x && x + offsetX - width <= Input.cursor.x + Screen.width && y + offsetY + height >= Input.cursor.y && y + offsetY - height <= Input.cursor.y + Screen.height;
    }

    public byte kind;
    public short itemId;
    public short spriteId;
    public int hitbox[][];
    public byte variant;
    public boolean visible;
}
