package game.ui;

/**
 * A missile's path in equal steps (Missile.fitToSize, fitExact): the start, the step on each
 * axis, the destination and the number of steps.
 */
public final class MovePlan {
   public int originX;
   public int originY;
   /** The step on x and on y. */
   public int viewWidth;
   public int viewHeight;
   /** The destination. */
   public int offsetX;
   public int offsetY;
   /** The number of steps. */
   public int scale;
}
