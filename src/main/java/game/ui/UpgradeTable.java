/*
 * Loads upgrade tables into UpgradeData.tables from a byte count of tables. Each table starts with
 * a header (byte, short, byte, two ints, two shorts) that is read and discarded, then a byte count
 * of levels. A null stream requests data type 12 instead. Read errors are ignored.
 */
package game.ui;

import java.io.DataInputStream;

public final class UpgradeTable {

    public static void loadUpgrades(DataInputStream in, boolean flag) {

        if (in == null) {
            ActionSender.get().requestData((byte)12);
            return;
        }
        try {
            byte count = in.readByte();
            UpgradeData.tables = new UpgradeTable[count];
            for (int i = 0; i < count; i++) {
                UpgradeData.tables[i] = new UpgradeTable();
                in.readByte();
                in.readShort();
                in.readByte();
                in.readInt();
                in.readInt();
                in.readShort();
                in.readShort();
                byte levelCount = in.readByte();
                UpgradeData.tables[i].levels = new short[levelCount][];
                for (int lv = 0; lv < levelCount; lv++) {
                    UpgradeData.tables[i].levels[lv] = new short[3];
                    // Each level's stream order is byte, byte, short, stored into slots 2, 0 and
                    // 1.
                    UpgradeData.tables[i].levels[lv][2] = in.readByte();
                    UpgradeData.tables[i].levels[lv][0] = in.readByte();
                    UpgradeData.tables[i].levels[lv][1] = in.readShort();
                }
            }
            if (flag) {
                short ver = in.readShort();
                Repaint.saveVersion(ActionSender.upgradeVersion = ver, "VerdataUpgradeSave");
            }
            in.close();
        } catch (Exception ex) {
        }
    }

    public short[][] levels;
}
