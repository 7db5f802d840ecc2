package game.ui;

/**
 * The local player, and where the notice strip is.
 */
public final class World {
   /**
    * Tests wait for it to be non-null before driving the player.
    */
   public static Actor player;
   /** y of the notice strip (Layout.draw). */
   public static int topOffset = 2;
}
