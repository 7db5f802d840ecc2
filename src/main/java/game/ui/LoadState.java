package game.ui;

/**
 * Start-up loading flags.
 */
public final class LoadState {
   /** A whole monster list has been read. */
   public static boolean monstersLoaded;
}
