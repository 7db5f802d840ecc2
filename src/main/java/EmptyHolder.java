/**
 * Holds no state; both constructors do nothing with their arguments.
 */
public final class EmptyHolder {
   public EmptyHolder() {
   }

   public EmptyHolder(int first, int second) {
   }
}
