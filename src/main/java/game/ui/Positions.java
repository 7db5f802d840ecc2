package game.ui;

/**
 * Screen hotspots that hints point at: the buttons of the game menu (MenuScreen), [0] its close
 * button and [1] its choose button, {x, y} of their top left.
 */
public final class Positions {
   /**
    * Null until set. Each row is {x, y}.
    */
   public static int[][] buttons;
}
