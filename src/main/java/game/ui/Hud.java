package game.ui;

/**
 * The HUD's notice indicator: how many notices the player has not opened yet, and the rows that
 * the notice strip shows for each notice.
 */
public final class Hud {
   /** Notices not opened yet. */
   public static int pending;

   /** Counts the pending notices and brings each notice's row up to date with what it says now. */
   public static void refresh() {
      int count = 0;
      for (int i = 0; i < Database.messages.size(); i++) {
         Message msg = (Message) Database.messages.get(i);
         if (msg.pending) {
            count++;
         }
         if (msg.holder != null) {
            msg.holder.title = msg.name;
            // Colour 3 marks a notice that is still pending, and 0 one that is opened.
            msg.holder.color = msg.pending ? (byte) 3 : (byte) 0;
            // An empty detail falls back to the type's name, and detail must not be null.
            msg.holder.lines = new String[] {msg.name + ": " + (msg.detail.length() > 0 ? msg.detail : Message.typeName(msg.type))};
         }
      }
      pending = count;
   }
}
