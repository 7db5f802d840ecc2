/**
 * Item whose draw paints the base item and then either its loaded sprite or, while no sprite is
 * available, a default animation frame picked from the global frame counter; buildEffects chooses
 * one bonus effect from hits, moves and stage.
 */
public final class EnemySprite extends Item {
    public EnemySprite(short itemType, short iconId, String name, String tooltip, short[] frameIndices) {
        this.itemType = itemType;
        this.iconId = iconId;
        this.animationIndex = 105;
        this.displayName = name;
        this.tooltip = tooltip;
        this.label = name;
        this.frameIndices = frameIndices;
    }

    public final void draw(Graphics g, int posX, int posY, int rotation) {
        FrameHandle sprite = this.getSprite();
        this.drawBase(g, posX, posY, rotation);
        if (sprite != null && sprite.sprite != null) {

            this.drawSprite(g, sprite, posX, posY);
        } else {
            BaseElement.defaultFrames.drawFrame(Engine.frameCounter % BaseElement.defaultFrames.frameCount, posX, posY, 0, 3, g);
        }
    }

    public final EffectList buildEffects(byte kind) {
        EffectList effects = new EffectList();
        // Kind 114 with zero hits and zero moves returns an empty list; otherwise nonzero hits or
        // moves add progressEffect, and zero of both adds stageFourEffect at stage 4 or
        // defaultEffect elsewhere.
        if (kind != 114 || this.hits != 0 || this.moves != 0) {
            if (this.hits == 0 && this.moves == 0) {
                if (this.stage == 4) {
                    effects.add(BonusTable.stageFourEffect);
                } else {
                    effects.add(BonusTable.defaultEffect);
                }
            } else {
                effects.add(BonusTable.progressEffect);
            }
        }

        return effects;
    }
}
