/*
 * Random jitter offset: at rest it occasionally kicks upward, then its velocity grows each step
 * until the offset turns positive and snaps back to 0.
 */
package game.ui;

public final class Wobble {
   public int offset;
   private int velocity;
   private boolean active = false;

   public final void step() {
      if (this.offset == 0) {
         // A kick happens only when randomBelow(50) returns 0.
         if (MathUtil.randomBelow(50) == 0) {
            this.velocity = -MathUtil.randomBetween(2, 4);
            this.active = true;
         }
      } else if (this.offset > 0) {
         this.active = false;
         this.velocity = 0;
         this.offset = 0;
      }

      if (this.active || this.offset != 0) {
         this.offset += this.velocity;
      }

      this.velocity++;
   }
}
