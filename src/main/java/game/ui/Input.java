package game.ui;

/**
 * The key focus of a tabbed window: 1 = the list of the page has it (highlight, tooltip, row
 * buttons), 0 = the tab bar has it.
 */
public final class Input {
   /**
    * A window starts with its list holding the focus.
    */
   private static byte mode = 1;
   /** Top-left of the visible map, in map coordinates. */
   public static Pointer cursor = new Pointer(0, 0);

   /**
    * This compares the focus mode and does not read any key.
    */
   public static boolean isPressed(byte m) {
      return mode == m;
   }

   public static void setMode(byte m) {
      mode = m;
   }
}
