package game.ui;

/**
 * The HUD layout: the menu button, shown while no screen is open, opens the game's menu; on key
 * phones the right soft key presses it.
 */
public final class Layout {
   /** HUD button positions {x, y}: [1] the menu button. */
   public static int[][] buttonPos;

   /** Places the HUD buttons for the screen size. */
   public static void setup() {
      CommonButtons.defaultButton = new Button(Strings.menuLabel, OptionMenu.OPEN, Game.optionMenu);
      buttonPos = new int[][] {{2, 2}, {Screen.width - CommonButtons.defaultButton.width - 2,
            Screen.height - Game.barHeight}};
   }

   public static void paint(Graphics g) {
      CommonButtons.defaultButton.paint(g, buttonPos[1][0], buttonPos[1][1]);
   }

   public static void update() {
      if (Game.isSoftKeyDown(1)) {
         Game.releaseSoftKey(1);
         CommonButtons.defaultButton.press();
      }
      CommonButtons.defaultButton.update();
   }
}
