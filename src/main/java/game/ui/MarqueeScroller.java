/*
 * Moves a text offset back and forth so text wider than a fixed width can be shown piece by piece.
 * startScroll measures the text with the given font and decides whether scrolling is needed;
 * advance is then called once per tick and moves the offset by speed after an initial pause,
 * reversing at either end.
 */
package game.ui;
public final class MarqueeScroller {
   public int maxOffset = 0;
   public int width;
   public int speed = 2;
   public int offset;
   public int pauseCounter;
   public boolean scrolling = false;
   private boolean reverse = false;

   public MarqueeScroller(int width) {
      this.width = width;
   }

   public final void startScroll(String text, Fonts font) {
      int textWidth = font.stringWidth(text);
      this.offset = 0;
      this.pauseCounter = 0;
      this.reverse = false;
      if (textWidth > this.width) {
         // The 20 extra pixels let the end of the text scroll fully into view: text 150 wide in a
         // width of 100 gives maxOffset 70.
         this.maxOffset = textWidth - this.width + 20;
         this.scrolling = true;
      } else {
         this.scrolling = false;
      }

   }

   public final void advance() {
      if (this.scrolling) {
         // pauseCounter is only reset by startScroll or when scrolling stops, so the pause happens
         // once at the start rather than at each turn.
         ++this.pauseCounter;
         // wait a few ticks before moving
         if (this.pauseCounter > 10) {
            if (!this.reverse) {
               this.offset += this.speed;
            } else {
               this.offset -= this.speed;
            }
         }

         // The offset may overshoot maxOffset or -10 by up to speed before the direction flips,
         // and moves back on the next tick.
         if (this.offset > this.maxOffset || this.offset < -10) {
            this.reverse = !this.reverse;
            return;
         }
      } else {
         this.offset = 0;
         this.pauseCounter = 0;
      }

   }
}
