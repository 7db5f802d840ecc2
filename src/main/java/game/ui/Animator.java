package game.ui;

/**
 * Typewriter text: a text wrapped to a width that shows one more character each frame.
 */
public final class Animator {
   private String[] lines;
   private int x;
   private int y;
   private Fonts font;
   private int shown;
   private int total;

   /** Starts typing text at (x, y), wrapped at width, with the first characters already shown. */
   public final void start(String text, int first, int x, int y, int width, Fonts font) {
      this.lines = font.wrap(text, width);
      this.x = x;
      this.y = y;
      this.font = font;
      // If first is at or past the total, isDone is true at once.
      this.shown = first;
      this.total = 0;
      for (int i = 0; i < this.lines.length; i++) {
         this.total += this.lines[i].length();
      }
   }

   public final void tick() {
      // shown stops at the total, so it never runs past the text.
      if (this.shown < this.total) {
         this.shown++;
      }
   }

   public final boolean isDone() {
      return this.shown >= this.total;
   }

   /** Draws the characters typed so far, the lines dy below the start point. */
   public final void draw(Graphics g, int dy) {
      // left counts down one line at a time. With lines "ab" and "cde" and shown 3, "ab" and "c"
      // are drawn.
      int left = this.shown;
      for (int i = 0; i < this.lines.length && left > 0; i++) {
         String line = this.lines[i];
         // Only the last line reached is cut short; the lines before it are drawn whole.
         this.font.drawString(g, left < line.length() ? line.substring(0, left) : line, this.x, this.y + dy + i * Game.lineHeight, 0);
         left -= line.length();
      }
   }
}
