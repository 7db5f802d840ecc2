/*
 * Loads the upgrade tables into ItemTables.upgrades from a counted stream, or requests data type
 * 12 when the stream is null. For each upgrade the header values are read and discarded, and only
 * its entry list is kept; the version short is read after all records when saveVersion is true.
 */
import java.io.DataInputStream;

public final class UpgradeInfo {
   public short[][] entries;

   public static void loadUpgrades(DataInputStream stream, boolean saveVersion) {
      if (stream == null) {
         ActionSender.getInstance().requestData((byte)12);
      } else {
         try {
            byte count;
            // The count is a signed byte, so the table is replaced whole on every load.
            ItemTables.upgrades = new UpgradeInfo[count = stream.readByte()];

            for(int i = 0; i < count; ++i) {
               ItemTables.upgrades[i] = new UpgradeInfo();
               // Header fields in stream order: byte, short, byte, int, int, short, short; they
               // are read only to move past them.
               stream.readByte();
               stream.readShort();
               stream.readByte();
               stream.readInt();
               stream.readInt();
               stream.readShort();
               stream.readShort();
               byte entryCount = stream.readByte();
               ItemTables.upgrades[i].entries = new short[entryCount][];

               for(int j = 0; j < entryCount; ++j) {
                  ItemTables.upgrades[i].entries[j] = new short[3];
                  // Each entry is stored as three shorts in a different order from the stream: the
                  // first byte goes to index 2, the second byte to index 0 and the short to index
                  // 1.
                  ItemTables.upgrades[i].entries[j][2] = stream.readByte();
                  ItemTables.upgrades[i].entries[j][0] = stream.readByte();
                  ItemTables.upgrades[i].entries[j][1] = stream.readShort();
               }
            }

            if (saveVersion) {
               Repaint.saveVersion(ActionSender.upgradeVersion = stream.readShort(), "VerdataUpgradeSave");
            }

            stream.close();
         } catch (Exception e) {
         }

      }
   }
}
