package game.ui;

/**
 * The game's drawing wrapper around the phone's Graphics: every coordinate is in logical units and
 * is multiplied by the asset scale, and images are SpriteImages.
 */
public final class Graphics {
   /**
    * Every coordinate and size is multiplied by this. For example, with scale 2, fillRect(3, 4,
    * 10, 10) fills (6, 8, 20, 20) on the device.
    */
   public static int scale = 1;
   public javax.microedition.lcdui.Graphics g;

   public Graphics(javax.microedition.lcdui.Graphics g) {
      this.g = g;
   }

   public final void setColor(int argb) {
      // Only the low 24 bits, the RGB, reach the device.
      this.g.setColor(argb & 0xFFFFFF);
   }

   public final void fillRect(int x, int y, int w, int h) {
      this.g.fillRect(x * scale, y * scale, w * scale, h * scale);
   }

   public final void drawRect(int x, int y, int w, int h) {
      this.g.drawRect(x * scale, y * scale, w * scale, h * scale);
   }

   public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
      this.g.fillRoundRect(x * scale, y * scale, w * scale, h * scale, arcW * scale, arcH * scale);
   }

   public final void setClip(int x, int y, int w, int h) {
      this.g.setClip(x * scale, y * scale, w * scale, h * scale);
   }

   public final void translate(int x, int y) {
      this.g.translate(x * scale, y * scale);
   }

   /**
    * The source rectangle is clamped to the image, so a region that runs past its edge draws the
    * part that lies inside.
    */
   public final void drawRegion(SpriteImage img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
      int iw = img.image.getWidth();
      int ih = img.image.getHeight();
      // The source rectangle is in device pixels and is kept inside the image, which lcdui
      // drawRegion requires. For example, with a 32-wide image, sx 12 and w 10 at scale 2, pw
      // becomes 8.
      int px = Math.max(0, sx * scale);
      int py = Math.max(0, sy * scale);
      int pw = Math.min(w * scale, iw - px);
      int ph = Math.min(h * scale, ih - py);
      // Nothing is drawn once the clamp leaves no area.
      if (pw > 0 && ph > 0) {
         this.g.drawRegion(img.image, px, py, pw, ph, transform, x * scale, y * scale, anchor);
      }
   }

   public final void drawImage(SpriteImage img, int x, int y, int anchor) {
      // The anchor is passed on unscaled.
      this.g.drawImage(img.image, x * scale, y * scale, anchor);
   }
}
