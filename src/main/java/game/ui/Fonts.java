package game.ui;

import javax.microedition.lcdui.Font;

/**
 * The game's text font, drawn with one of the phone's fonts in one colour.
 */
public final class Fonts {
   /** Small text: time labels, the grid picker, button labels. */
   public static Fonts smallFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
   /** Wrapped text of chat, dialogs and hints. */
   public static Fonts defaultFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xFFFFFF);
   /** Plain lines of the log tab, and the label at the right of a log row. */
   public static Fonts textFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_PLAIN, 0xE0E0E0);
   public static Fonts labelFont = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFD040);
   /** Row text of lists and panels. */
   public static Fonts body = new Fonts(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFFFF);
   /** Large text, such as the text of an empty page. */
   public static Fonts header = new Fonts(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFF0C0);
   /** The timer column of the item pages. */
   public static Fonts small = new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFD040);
   private Font font;
   private int color;

   public Fonts(int size, int style, int color) {
      // Every font is proportional; only size, style and colour differ.
      this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
      this.color = color;
   }

   public final int stringWidth(String s) {
      // Font metrics are in device pixels; dividing by Graphics.scale gives the game's units,
      // which drawString multiplies back.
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
      // 1 is right, 2 is centre, and anything else is left; the text's top is always at y.
      int a = anchor == 1 ? javax.microedition.lcdui.Graphics.RIGHT
            : anchor == 2 ? javax.microedition.lcdui.Graphics.HCENTER : javax.microedition.lcdui.Graphics.LEFT;
      g.g.setFont(this.font);
      g.setColor(rgb);
      g.g.drawString(s, x * Graphics.scale, y * Graphics.scale, a | javax.microedition.lcdui.Graphics.TOP);
   }

   /** Word wrap to a width: words go on a line while they fit; a word wider than a line stands alone. */
   public final String[] wrap(String text, int width) {
      EffectList out = new EffectList();
      String[] words = split(text, " ");
      String line = "";
      for (int i = 0; i < words.length; i++) {
         String next = line.length() == 0 ? words[i] : line + " " + words[i];
         // A line's first word goes on it whatever its width, so an over-wide word gets a line of
         // its own instead of being lost.
         if (line.length() > 0 && this.stringWidth(next) > width) {
            out.add(line);
            line = words[i];
         } else {
            line = next;
         }
      }
      // The last line is always added: empty text gives one empty line.
      out.add(line);
      return toArray(out);
   }

   /** The parts of text between the separators. */
   public static String[] split(String text, String separator) {
      EffectList parts = new EffectList();
      int start = 0;
      int at;
      // For example, "a,,b" on "," gives a, an empty part and b; text without the separator comes
      // back as one part.
      while ((at = text.indexOf(separator, start)) >= 0) {
         parts.add(text.substring(start, at));
         start = at + separator.length();
      }
      parts.add(text.substring(start));
      return toArray(parts);
   }

   private static String[] toArray(EffectList strings) {
      String[] out = new String[strings.size()];
      for (int i = 0; i < out.length; i++) {
         out[i] = (String) strings.get(i);
      }
      return out;
   }
}
