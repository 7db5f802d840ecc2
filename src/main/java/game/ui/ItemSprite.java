/*
 * An Item whose icon is a default-type resource at the given index plus 500, with a static helper
 * that draws an item icon for a slot. Slots of 100 and above take blinking frames from
 * TextRenderer.font. Slots 0 to 3 each place the loaded sprite differently, and any other slot
 * draws nothing.
 */
package game.ui;

public final class ItemSprite extends Item
{

    public ItemSprite(short slot, short iconIndex, short itemType, String name, byte color)
    {
        type = slot;
        iconId = (short)(iconIndex + 500);
        sortKey = itemType;
        layer = 102;
        this.name = name;
        label = name;
        flags = color;
    }

    public final FrameHandle loadFrame()
    {
        return ResourceLoader.load(iconId, ResourceLoader.typeDefault, (short)8000);
    }

    /**
     * A nonzero ownerId or containerId gives the CARRIED layout; otherwise the DEFAULT one is
     * used.
     */
    public final EffectList buildInfo(byte holderType)
    {
        EffectList result = new EffectList();
        if(ownerId != 0 || containerId != 0)
        {
            result.add(LayoutIds.CARRIED);
        } else
        {
            result.add(LayoutIds.DEFAULT);
        }
        return result;
    }

    public static void drawIcon(Graphics canvas, short iconId, int slot, int x, int y, int ySub, int alignment)
    {
        if(slot >= 100)
        {
            // Alternates between 0 and 1 every six frames, giving a two-frame blink.
            int frame = Game.frameCounter / 6 % 2;
            int iconX;
            if(alignment == 2)
            {
                iconX = x + 4;
            } else
            {
                iconX = x + -4;
            }
            // Each slot above 100 owns two consecutive font frames: slot 103 draws frame 6 or 7,
            // because the shift applies after subtracting 100.
            TextRenderer.font.drawFrame((slot - 100 << 1) + frame, iconX, (y + TextRenderer.baseline) - 57 - ySub, alignment, 33, canvas);
            return;
        }
        // A missing handle or sprite leaves the icon undrawn.
        FrameHandle handle = ResourceLoader.load(iconId, ResourceLoader.typeDefault, (short)8000);
        if(handle != null && handle.sprite != null)
        {
            int iconX;
            // The side offset follows alignment: 2 puts the icon right of x, and any other value
            // puts it left.
            if(alignment == 2)
            {
                iconX = x + 11;
            } else
            {
                iconX = x + -11;
            }
            if(slot == 0)
            {
                // Slots 0 and 3 both draw the full frame at x, adding ySub to the height rather
                // than to the position.
                canvas.drawRegion(handle.sprite, 0, 0, handle.frameWidth, handle.frameHeight + ySub, alignment, x, y + TextRenderer.baseline, 33);
            }
            if(slot == 1)
            {
                canvas.drawRegion(handle.sprite, 0, 0, handle.frameWidth, handle.frameHeight, alignment, iconX, (y + TextRenderer.baseline) - 15 - ySub, 33);
            }
            if(slot == 2)
            {
                // Slot 2 treats the image as two stacked half-height frames and alternates between
                // them; with a 40-high image, frame 1 starts at row 20.
                int frame = Game.frameCounter / 6 % 2;
                canvas.drawRegion(handle.sprite, 0, (handle.frameHeight / 2) * frame, handle.frameWidth, handle.frameHeight / 2, alignment, iconX, (y + TextRenderer.baseline) - 23 - ySub, 33);
            }
            if(slot == 3)
            {
                canvas.drawRegion(handle.sprite, 0, 0, handle.frameWidth, handle.frameHeight + ySub, alignment, x, y + TextRenderer.baseline, 33);
                return;
            }
        }
    }
}
