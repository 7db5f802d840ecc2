package game.ui;

/**
 * Grid constants.
 */
public final class Constants {
   /** Columns of the item grid of the game menu (MenuList). */
   public static final int gridColumns = 4;
}
