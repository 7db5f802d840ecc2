package game.ui;

/**
 * A point on screen or on the map; Input.cursor is the top-left of the visible map.
 */
public final class Pointer {
   public int x;
   public int y;

   public Pointer(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
