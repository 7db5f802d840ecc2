package game.ui;

/**
 * The HUD layout and the notice strip: the menu button, shown while no screen is open, opens the
 * game's menu (on key phones the right soft key presses it); the strip shows the toasts. On touch
 * phones the game menu button (top left) opens the game menu (MenuScreen); on key phones the left
 * soft key does. The spots the tutorial's hints point at are kept here too.
 */
public final class Layout {
   /**
    * HUD button positions {x, y}: [0] the game menu button, [1] the menu button, [2] the right soft
    * key's label, which presses it on key phones.
    */
   public static int[][] buttonPos;
   /** Touch HUD layout: 1 on a screen wider than high, where the hints stand at the bottom. */
   public static int mode;
   /**
    * Spots the touch hints point at {x, y}: [1] the game menu button, [2] the menu button, [3] the
    * notice strip (top right), [4] the player, who stands at the centre of the view.
    */
   public static int[][] iconPos;
   /** A spot of ground beside the player, where a tap walks to. */
   public static int targetX;
   public static int targetY;
   /** The message line at the bottom left, where the server's answers show. */
   public static int baseX;
   public static int baseY;
   /** The game menu button. */
   private static Button gameMenuButton;
   /** Width of the notice strip: the toast shown now. */
   public static int width;
   /** The toast: its text and font, until when it shows, and the frame it was drawn in. */
   private static String toast;
   private static Fonts toastFont;
   private static long toastUntil;
   private static int drawnFrame = -1;

   /** Places the HUD buttons for the screen size. */
   public static void setup() {
      CommonButtons.defaultButton = new Button(Strings.menuLabel, OptionMenu.OPEN, Game.optionMenu);
      gameMenuButton = new Button(Strings.gameMenuLabel, MenuScreen.OPEN, Game.menuScreen);
      buttonPos = new int[][] {{2, 2}, {Screen.width - CommonButtons.defaultButton.width - 2,
            Screen.height - Game.barHeight}, {Screen.width - 20, Screen.height - Game.barHeight}};
      mode = Screen.width > Screen.height ? 1 : 0;
      iconPos = new int[][] {null, {buttonPos[0][0] + gameMenuButton.width, buttonPos[0][1]},
            {buttonPos[1][0] - 10, buttonPos[1][1] - 20}, {Screen.width - 20, World.topOffset},
            {Screen.centerX, Screen.centerY - 30}};
      targetX = Screen.centerX + 40;
      targetY = Screen.centerY + 20;
      baseX = 4;
      baseY = Screen.height - Game.barHeight * 2 - 4;
   }

   /** Shows a toast in the notice strip for two seconds. */
   public static void showMessage(String text, Fonts font) {
      toast = text;
      toastFont = font;
      width = font.stringWidth(text) + 8;
      toastUntil = Game.currentTime + 2000;
   }

   /**
    * Draws the notice strip centred on cx with its top at y, framed or not, its text in palette
    * colour colorIndex; once a frame, so the item page that draws it over itself is not drawn
    * over again by the canvas.
    */
   public static void draw(Graphics g, int cx, int y, boolean framed, int colorIndex) {
      if (toast == null || Game.currentTime > toastUntil || drawnFrame == Game.frameCounter) {
         return;
      }
      drawnFrame = Game.frameCounter;
      if (framed) {
         BaseElement.drawFrame(g, cx - width / 2, y, width, toastFont.getHeight() + 4, (byte) 1, 1);
      }
      toastFont.drawString(g, toast, cx, y + 2, 2, BaseElement.colors[colorIndex]);
   }

   public static void paint(Graphics g) {
      CommonButtons.defaultButton.paint(g, buttonPos[1][0], buttonPos[1][1]);
      if (Game.touchScreen) {
         gameMenuButton.paint(g, buttonPos[0][0], buttonPos[0][1]);
      }
   }

   public static void update() {
      if (Game.isSoftKeyDown(1)) {
         Game.releaseSoftKey(1);
         CommonButtons.defaultButton.press();
      }
      if (Game.isSoftKeyDown(0)) {
         Game.releaseSoftKey(0);
         gameMenuButton.press();
      }
      CommonButtons.defaultButton.update();
      if (Game.touchScreen) {
         gameMenuButton.update();
      }
   }
}
