package game.ui;

/**
 * The marker sheet and the baseline used to draw items on a character (ItemSprite.drawIcon).
 */
public final class TextRenderer {
   /** Two frames (12 x 12) per marker slot, stacked vertically. */
   public static TiledSprite font = new TiledSprite(2, 12, 12);
   /** Vertical base of the items, from the character's feet. */
   public static int baseline = 0;
}
