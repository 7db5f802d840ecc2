package game.ui;

/**
 * Prebuilt command buttons.
 */
public final class CommonButtons {
   /** The shared default soft key: the HUD's menu button, which opens the game's menu. */
   public static Button defaultButton;
}
