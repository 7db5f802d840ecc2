package game.ui;

/**
 * A point on screen or on the map: Input.cursor is the top-left of the visible map. As the
 * tutorial's hand it also has its home, its nudge speed, its image transform and its cycle timer.
 */
public final class Pointer {
   public int x;
   public int y;
   /** Where the hand goes back to, and the nudge it starts each cycle with. */
   public int startX;
   public int startY;
   public int dx;
   public int dy;
   public int startDx;
   public int startDy;
   /** Sprite transform of the hand image (0, 2, 5, 6, 7). */
   public int transform;
   /** Frames into the 15-frame nudge cycle. */
   public int timer;

   /**
    * The home, nudge, transform and timer stay zero until set.
    */
   public Pointer(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
