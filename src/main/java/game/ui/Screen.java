package game.ui;

/**
 * Screen metrics in logical units (pixels divided by Graphics.scale), set by Game from the canvas.
 */
public final class Screen {
   public static int width;
   public static int height;
   public static int centerX;
   public static int centerY;

   public static void setSize(int pixelWidth, int pixelHeight) {
      // Integer division drops the remainder: 241 pixels at scale 2 give width 120.
      width = pixelWidth / Graphics.scale;
      height = pixelHeight / Graphics.scale;
      centerX = width / 2;
      centerY = height / 2;
   }
}
