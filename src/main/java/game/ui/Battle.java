package game.ui;

/**
 * The phase of the battle on the map, as the server sets it; in phase 4 hits push no one.
 */
public final class Battle {
   /**
    * Static, so there is one phase for the whole client. It is 0 until the server sets it.
    */
   public static int phase;
}
