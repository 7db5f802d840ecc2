package game.ui;

/**
 * A missile's path in equal steps (Missile.fitToSize, fitExact): the start, the step on each
 * axis, an offset (the missile's size, or the one fitExact is given) and the number of steps.
 */
public final class MovePlan {
   public int originX;
   public int originY;
   /** The step on x and on y. */
   public int stepX;
   public int stepY;
   /** The offset: the missile's width and height in fitToSize. */
   public int offsetX;
   public int offsetY;
   /** The number of steps. */
   public int steps;
}
