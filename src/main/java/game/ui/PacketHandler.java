package game.ui;

import java.io.DataInputStream;

/**
 * The dispatcher: routes each server command to the program's entry point. Each command number
 * is defined here once; the stand-in server in stubs/ follows them.
 */
public final class PacketHandler {
   /** The session is ready: no body. */
   public static final byte HELLO = 1;
   /** A data table: type (7, 12 or 15), then the table as its loader reads it, then its version. */
   public static final byte DATA = 2;
   /** One monster record, as MonsterData.loadOne reads it. */
   public static final byte MONSTER = 3;

   public static void handle(Packet p) throws java.io.IOException {
      DataInputStream in = p.reader();
      switch (p.command) {
      case HELLO:
         Game.onConnected();
         break;
      case DATA:
         byte type = in.readByte();
         byte[] body = new byte[p.data.length - 1];
         System.arraycopy(p.data, 1, body, 0, body.length);
         Repaint.saveTable(type, body);
         if (type == 15) {
            MonsterData.loadAll(in, true);
         } else if (type == 12) {
            UpgradeTable.loadUpgrades(in, true);
         }
         break;
      case MONSTER:
         MonsterData.loadOne(in);
         break;
      default:
         System.out.println("Unhandled command " + p.command);
      }
   }
}
