package game.ui;

/** Holds an array of animations. */
public final class SpriteSet {
    /**
     * May hold null entries; nothing here fills it.
     */
    public TiledSprite[] sprites;
}
