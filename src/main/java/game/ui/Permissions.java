package game.ui;

/**
 * The player's blocking options for requests, kept on the server with the account and sent at
 * login: category 2 friend requests, 3 invites, 4 offers, 5 challenges.
 */
public final class Permissions {
   /**
    * Indexed directly by category, so valid categories are 0..5.
    */
   private static boolean[] blocked = new boolean[6];

   /** The player blocks this category of request. No sender is blocked by name alone. */
   public static boolean isBlocked(int category, String name) {
      // The name is not consulted.
      return blocked[category];
   }

   /** Sets what the server keeps: each category given is blocked, the others are not. */
   public static void setBlocked(byte[] categories) {
      // A new array clears every category that is not sent. A category outside 0..5 throws
      // ArrayIndexOutOfBoundsException.
      blocked = new boolean[6];
      for (int i = 0; i < categories.length; i++) {
         blocked[categories[i]] = true;
      }
   }
}
