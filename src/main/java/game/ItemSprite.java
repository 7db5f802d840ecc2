/*
 * Shows an item using an icon that IconCache loads by this item's icon id. While that icon or its
 * image is missing, draw shows a frame of the shared item sheet instead, and that frame advances
 * with the input tick.
 */
package game;

public final class ItemSprite extends Item {
    /**
     * The sort key is itemType + sortOffset. Only a sortOffset of exactly 1500 picks frame 6.
     */
    public ItemSprite(short iconId, short itemType, int sortOffset) {
        this.sortKey = (short) (itemType + sortOffset);
        this.iconId = iconId;
        this.itemType = itemType;
        this.layer = 9;
        if (sortOffset == 1500) {
            this.frame = 6;
        } else {
            this.frame = 0;
        }

    }

    public final void draw(Graphics g, int posX, int posY, int width, int height) {
        FrameHandle icon;
        if ((icon = this.getImage()) != null && icon.image != null) {
            g.drawImage(icon.image, posX, posY, 3);
            return;
        }
        // The frame is animTick modulo frameCount, so tick 11 on a 4-frame sheet shows frame 3.
        BaseElement.itemSheet.drawFrame(InputState.animTick % BaseElement.itemSheet.frameCount, posX, posY, 0, 3, g);
    }

    public final FrameHandle getImage() {
        return IconCache.loadIcon(this.iconId, IconCache.sheetId, (short) 4500);
    }
}
