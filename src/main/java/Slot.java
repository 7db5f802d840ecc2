/**
 * Stores an id and an x, y position; the name argument is not kept.
 */
public final class Slot {
   public int x;
   public int y;
   public int id;

   public Slot(int id, String name, int x, int y) {
      this.id = id;
      this.x = x;
      this.y = y;
   }
}
