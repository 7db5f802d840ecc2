package game.ui;

/**
 * The HUD layout and the notice strip: the menu button, shown while no screen is open, opens the
 * game's menu (on key phones the right soft key presses it); the strip shows the toasts.
 */
public final class Layout {
   /** HUD button positions {x, y}: [1] the menu button. */
   public static int[][] buttonPos;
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
      buttonPos = new int[][] {{2, 2}, {Screen.width - CommonButtons.defaultButton.width - 2,
            Screen.height - Game.barHeight}};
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
   }

   public static void update() {
      if (Game.isSoftKeyDown(1)) {
         Game.releaseSoftKey(1);
         CommonButtons.defaultButton.press();
      }
      CommonButtons.defaultButton.update();
   }
}
