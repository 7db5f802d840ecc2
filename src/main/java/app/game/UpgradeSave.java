/*
 * Loads per-entry upgrade tables into Assets.upgrades from a binary stream, or sends request 12
 * when the stream is null.
 */
package app.game;

import java.io.DataInputStream;

public final class UpgradeSave {
    public short[][] levels;

    public static void loadUpgrades(DataInputStream in, boolean isDefault) {
        if (in == null) {
            Server.getSender().sendRequest((byte) 12);
            return;
        }

        try {
            byte count = in.readByte();
            Assets.upgrades = new UpgradeSave[count];

            for (int i = 0; i < count; i++) {
                Assets.upgrades[i] = new UpgradeSave();

                // Seven header values per entry are read and discarded only to advance the stream.
                in.readByte();
                in.readShort();
                in.readByte();
                in.readInt();
                in.readInt();
                in.readShort();
                in.readShort();

                byte levelCount = in.readByte();

                Assets.upgrades[i].levels = new short[levelCount][];

                for (int j = 0; j < levelCount; j++) {
                    // Each level row holds three shorts: indexes 0 and 2 come from bytes and index
                    // 1 from a short, read in the order 2, 0, 1.
                    Assets.upgrades[i].levels[j] = new short[3];

                    Assets.upgrades[i].levels[j][2] = in.readByte();
                    Assets.upgrades[i].levels[j][0] = in.readByte();
                    Assets.upgrades[i].levels[j][1] = in.readShort();
                }
            }

            // The version short follows all entries only when isDefault is set.
            if (isDefault) {
                short version = in.readShort();
                Server.upgradeVersion = version;
                Repaint.setVerdata(version, "VerdataUpgradeSave");
            }

            // On a read error the close is skipped, and Assets.upgrades keeps the entries read so
            // far, with later slots left null.
            in.close();
        } catch (Exception e) {
        }
    }
}
