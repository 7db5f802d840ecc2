package game.ui;

/**
 * The vertical strip beside a chat tab's text, with a thumb that shows the part of the tab in view.
 */
public final class ScrollBar {
   public static final int WIDTH = 3;
   public int x;
   public int y;
   public int height;
   public int color;

   /** Places the strip at (x, y), height tall, in the colour given (ARGB). */
   public final void setup(int x, int y, int height, int color) {
      this.x = x;
      this.y = y;
      this.height = height;
      this.color = color;
   }

   /** Draws the strip, and the thumb for a scroller whose range is larger than the view. */
   public final void paint(Graphics g, ScrollPhysics scroll) {
      g.setColor(this.color);
      g.fillRect(this.x, this.y, WIDTH, this.height);
      // A positive range is required; it also keeps the division below from dividing by zero.
      if (scroll != null && scroll.maxPosition > 0) {
         int view = scroll.regionHeight;
         // The thumb takes the share of the strip the view takes of the whole: height 100, view 60
         // and range 140 give 30.
         int thumb = this.height * view / (view + scroll.maxPosition);
         // Moves from 0 to height - thumb: position 70 of 140 with thumb 30 gives top 35.
         int top = (this.height - thumb) * scroll.position / scroll.maxPosition;
         g.setColor(BaseElement.colors[3]);
         // Drawn at least 4 high so it stays visible.
         g.fillRect(this.x, this.y + top, WIDTH, thumb < 4 ? 4 : thumb);
      }
   }
}
