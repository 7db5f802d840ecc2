/*
 * Draws an item at layer 105, with its label used as both title and name. The body is painted
 * first, then the loaded frame, or an animated frame from the shared sheet when no sprite is
 * loaded.
 */
package game.ui;

public final class EnemySprite extends Item {
    public EnemySprite(short itemType, short iconId, String label, String description, short[] indices) {
        this.itemType = itemType;
        this.iconId = iconId;
        this.layer = 105;
        this.title = label;
        this.description = description;
        this.name = label;
        this.indices = indices;
    }

    @Override
    public final void draw(Graphics g, int x, int y, int frameId) {
        FrameHandle icon = loadFrame();
        drawBody(g, x, y, frameId);
        if (icon == null || icon.sprite == null) {
            // The frame index wraps the game's frame counter, so a counter of 7 with 3 frames
            // shows frame 1.
            BaseElement.sheet.drawFrame(Game.frameCounter % BaseElement.sheet.frameTotal, x, y, 0, 3, g);
        } else {
            drawImage(g, icon, x, y);
        }
    }

    /**
     * Builds the info list for this item; it stays empty when flags is 114 and there is no shift.
     */
    public final EffectList buildInfo(byte flags) {
        EffectList popup = new EffectList();
        if (flags != 114 || shiftX != 0 || shiftY != 0) {
            if (shiftX == 0 && shiftY == 0) {
                if (frame == 4) {
                    popup.add(LayoutIds.frameFourInfo);
                } else {
                    popup.add(LayoutIds.defaultInfo);
                }
            } else {
                // Any nonzero shift picks this layout whatever the frame.
                popup.add(LayoutIds.shiftedInfo);
            }
        }
        return popup;
    }
}
