/*
 * Parses monster definitions from a binary stream and stores each record in Database.monsters,
 * keyed by its id as a decimal string (id 42 becomes "42"). loadAll reads a short count of records
 * and an optional trailing version; loadOne reads a single record. Each record is a short id, UTF
 * name, short hp, short level, int exp, then byte kind, element and rank. Element 1 adds a drop
 * block; any other element adds a short defense.
 */
package game.ui;

import java.io.DataInputStream;

public final class MonsterData {

    private MonsterData(int id, int hp, int exp, byte kind, String name, byte element, short level, byte rank) {
        this.id = id;
        this.hp = hp;
        this.exp = exp;
        this.kind = kind;
        this.name = name;
        this.element = element;
        this.level = level;
        this.rank = rank;
    }

    private void setDrops(short low, short high, short[] rates) {
        dropMin = low;
        dropMax = high;
        dropChances = rates;
    }

    /**
     * A null stream asks the server for data type 15 instead of parsing. Any read failure is
     * printed and ends the parse. Records already stored remain, but monstersLoaded is not set.
     */
    public static void loadAll(DataInputStream in, boolean flag) {
        try {
        if (in == null) {
            ActionSender.get().requestData((byte)15);
            return;
        }

            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                short monId = in.readShort();
                String monName = in.readUTF();
                short hp = in.readShort();
                short level = in.readShort();
                int exp = in.readInt();
                byte kind = in.readByte();
                byte element = in.readByte();
                byte rank = in.readByte();
                // The constructor's parameter order differs from the stream order: name comes
                // after kind, and level after element.
                MonsterData md = new MonsterData(monId, hp, exp, kind, monName, element, level, rank);
                if (element == 1) {
                    short dMin = in.readShort();
                    short dMax = in.readShort();
                    byte numRates = in.readByte();
                    // Each drop slot starts at -1 and is set only when its presence byte is 1.
                    // Example: three slots with flags 1, 0, 1 and shorts 50 and 20 give {50, -1,
                    // 20}.
                    short[] rates = new short[numRates];
                    for (int j = 0; j < rates.length; j++) rates[j] = -1;
                    for (int r = 0; r < numRates; r++) {
                        if (in.readByte() == 1) rates[r] = in.readShort();
                    }
                    md.setDrops(dMin, dMax, rates);
                } else {
                    md.defense = in.readShort();
                }
                md.loaded = true;
                Database.monsters.put(new StringBuffer().append(monId).toString(), md);
            }
            LoadState.monstersLoaded = true;
            // With flag set, a short version follows the records and is kept in
            // ActionSender.monsterVersion and saved under "VerdataMon".
            if (flag) {
                short ver = in.readShort();
                Repaint.saveVersion(ActionSender.monsterVersion = ver, "VerdataMon");
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadOne(DataInputStream in) {
        try {
            short monId = in.readShort();
            String name = in.readUTF();
            short hp = in.readShort();
            short level = in.readShort();
            int exp = in.readInt();
            byte kind = in.readByte();
            byte element = in.readByte();
            byte rank = in.readByte();
            MonsterData md = new MonsterData(monId, hp, exp, kind, name, element, level, rank);
            if (element == 1) {
                short dMin = in.readShort();
                short dMax = in.readShort();
                byte numChances = in.readByte();
                short[] chances = new short[numChances];
                for (int i = 0; i < chances.length; i++) chances[i] = -1;
                for (int i = 0; i < numChances; i++) {
                    if (in.readByte() == 1) {
                        chances[i] = in.readShort();
                    }
                }
                md.setDrops(dMin, dMax, chances);
            } else {
                md.defense = in.readShort();
            }
            md.loaded = true;
            Database.monsters.put(new StringBuffer().append(monId).toString(), md);
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int id;
    public String name = "";
    public int hp;
    public int exp;
    public byte kind;
    public byte element;
    public byte rank;
    public short defense;
    public short level;
    public boolean loaded = false;
    public short[] dropChances;
    public short dropMin;
    public short dropMax;
    public long lastUpdate = 0L;

    /**
     * Builds a record holding only the id, with loaded left false, unlike the records the loaders
     * store.
     */
    public MonsterData(int id) {
        this.id = id;
    }
}
