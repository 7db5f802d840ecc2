package game.ui;

import javax.microedition.lcdui.Font;

/**
 * The game's text font, drawn with one of the phone's fonts in one colour.
 */
public final class Fonts {
   /** Small text: time labels, the grid picker, button labels. */
   public static Fonts smallFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
   /** Row text of lists and panels. */
   public static Fonts body = new Fonts(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFFFF);
   private Font font;
   private int color;

   public Fonts(int size, int style, int color) {
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
      this.color = color;
   }

   public final int stringWidth(String s) {
      return this.font.stringWidth(s) / Graphics.scale;
   }

   public final int getHeight() {
      return this.font.getHeight() / Graphics.scale;
   }

   /** Draws s with its top at y; anchor 0 left, 1 right, 2 centre of x. */
   public final void drawString(Graphics g, String s, int x, int y, int anchor) {
      this.drawString(g, s, x, y, anchor, this.color);
   }

   /** The same in the colour given (RGB). */
   public final void drawString(Graphics g, String s, int x, int y, int anchor, int rgb) {
      int a = anchor == 1 ? javax.microedition.lcdui.Graphics.RIGHT
            : anchor == 2 ? javax.microedition.lcdui.Graphics.HCENTER : javax.microedition.lcdui.Graphics.LEFT;
      g.g.setFont(this.font);
      g.setColor(rgb);
      g.g.drawString(s, x * Graphics.scale, y * Graphics.scale, a | javax.microedition.lcdui.Graphics.TOP);
   }
}
