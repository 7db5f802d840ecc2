package game.ui;

import java.io.DataOutputStream;

/**
 * Builds every request the client sends. Each request is one command number and a body of its
 * arguments in order; the frame is written by PacketWriter.
 */
public final class ActionSender {
   public static final byte REQUEST_DATA = 1;
   private static ActionSender instance;
   public static short monsterVersion;
   public static short upgradeVersion;
   public static short questNameVersion;
   public Connection2 connection;

   public static ActionSender get() {
      if (instance == null) {
         instance = new ActionSender();
      }
      return instance;
   }

   /** Asks for data table 7, 12 or 15, with the version of the copy that is kept. */
   public final void requestData(byte type) {
      Packet p = new Packet(REQUEST_DATA);
      DataOutputStream out = p.writer();
      try {
         out.writeByte(type);
         out.writeShort(type == 15 ? monsterVersion : type == 12 ? upgradeVersion : questNameVersion);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }
}
