package game.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Persistence in the record store: one store per key, holding one record. Data tables are kept
 * as the body the server sent, under "data" + name, and their versions under "Verdata" + name;
 * the tutorial checkpoint under "Tutorial".
 */
public final class Repaint {
   /** The store name of each data table, by type; null for a type that is not kept. */
   public static String tableName(byte type) {
      // These names also form the version keys read in loadTables, "Verdata" + name.
      return type == 15 ? "Mon" : type == 12 ? "UpgradeSave" : type == 7 ? "NamePotionquest" : null;
   }

   public static void saveVersion(short version, String key) {
      // Two bytes, high byte first. Version 258 is stored as {1, 2}.
      put(key, new byte[] {(byte) (version >> 8), (byte) version});
   }

   public static short readVersion(String key) {
      byte[] v = get(key);
      // A missing version reads as 0. The masks stop sign extension, so {1, 0xFE} gives 510.
      return v == null ? 0 : (short) ((v[0] & 0xff) << 8 | v[1] & 0xff);
   }

   public static void saveTable(byte type, byte[] body) {
      if (tableName(type) != null) {
         put("data" + tableName(type), body);
      }
   }

   /** The kept body of a data table, or null when it was never received. */
   public static DataInputStream loadTable(byte type) {
      byte[] body = get("data" + tableName(type));
      return body == null ? null : new DataInputStream(new ByteArrayInputStream(body));
   }

   /** Reads each kept table and its version; the loaders ask the server for a table not kept. */
   public static void loadTables() {
      ActionSender.monsterVersion = readVersion("VerdataMon");
      ActionSender.upgradeVersion = readVersion("VerdataUpgradeSave");
      ActionSender.questNameVersion = readVersion("VerdataNamePotionquest");
      // A table that is not kept reaches its loader as null.
      MonsterData.loadAll(loadTable((byte) 15), false);
      UpgradeTable.loadUpgrades(loadTable((byte) 12), false);
      Quest.readStringTable(loadTable((byte) 7), false);
   }

   /** Saves the tutorial checkpoint, GameState.tutorialState. */
   public static void schedule() {
      // Stored as one byte, so states outside -128..127 wrap.
      put("Tutorial", new byte[] {(byte) GameState.tutorialState});
   }

   /** This phone keeps a tutorial checkpoint. */
   public static boolean hasCheckpoint() {
      return get("Tutorial") != null;
   }

   /** Restores the tutorial checkpoint at start-up: -1 (none) when it was never saved. */
   public static void loadCheckpoint() {
      byte[] state = get("Tutorial");
      // Read back as a signed byte.
      GameState.tutorialState = state == null ? -1 : state[0];
   }

   private static void put(String key, byte[] value) {
      try {
         RecordStore store = RecordStore.openRecordStore(key, true);
         if (store.getNumRecords() == 0) {
            store.addRecord(value, 0, value.length);
         } else {
            // Each store holds one record, so the last id handed out is that record.
            store.setRecord(store.getNextRecordID() - 1, value, 0, value.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         // On failure the value is not saved, and only the stack trace shows it.
         e.printStackTrace();
      }
   }

   private static byte[] get(String key) {
      try {
         // Opened without creating. A missing store throws, and that is returned as null.
         RecordStore store = RecordStore.openRecordStore(key, false);
         byte[] value = store.getNumRecords() == 0 ? null : store.getRecord(store.getNextRecordID() - 1);
         store.closeRecordStore();
         return value;
      } catch (Exception e) {
         return null;
      }
   }
}
