/*
 * Holds monster stats in memory and fills Catalog.monsters from a binary stream, keyed by the
 * monster id as a decimal string. loadMonsters reads a count-prefixed list of records and, when
 * isDefault, a trailing version that is stored in Server.monsterVersion and passed to
 * Repaint.setVerdata. A null stream instead sends request 15 to the server. loadMonster reads a
 * single record in the same layout. Both close the stream on success and print, without
 * rethrowing, any read error.
 */
package app.game;

import java.io.DataInputStream;

public final class MonsterData {
    public String name;
    public int mapId;
    public int x;
    public int exp;
    public byte kind;
    public byte element;
    public byte rank;
    public short spawnMin;
    public short spawnMax;
    public short attack;
    public short defense;
    public short[] drops;
    public boolean loaded;
    public long timestamp;

    /**
     * Records only mapId; the stats stay unset and loaded stays false until they are filled.
     */
    public MonsterData(int mapId) {
        this.name = "";
        this.loaded = false;
        this.timestamp = 0L;
        this.mapId = mapId;
    }

    /**
     * The loaders pass the record id as mapId and the short read right after the name as x.
     */
    private MonsterData(int mapId, int x, int exp, byte kind, String name, byte element, short attack, byte rank) {
        this.name = "";
        this.loaded = false;
        this.timestamp = 0L;
        this.mapId = mapId;
        this.x = x;
        this.exp = exp;
        this.kind = kind;
        this.name = name;
        this.element = element;
        this.attack = attack;
        this.rank = rank;
    }

    /**
     * drops holds one slot per drop entry, with -1 wherever the stream marked the slot empty.
     */
    private void setSpawn(short min, short max, short[] drops) {
        this.spawnMin = min;
        this.spawnMax = max;
        this.drops = drops;
    }

    public static void loadMonsters(DataInputStream in, boolean isDefault) {
        try {
            if (in == null) {
                Server.getSender().sendRequest((byte) 15);
            } else {
                // Record layout: id, UTF name, two shorts, an int exp, then kind, element and rank
                // bytes; the rest depends on element.
                short count = in.readShort();

                for (int i = 0; i < count; i++) {
                    short id = in.readShort();
                    String name = in.readUTF();
                    short hp = in.readShort();
                    short attack = in.readShort();
                    int exp = in.readInt();
                    byte kind = in.readByte();
                    byte element = in.readByte();
                    byte rank = in.readByte();
                    MonsterData monster = new MonsterData(id, hp, exp, kind, name, element, attack, rank);

                    // Element 1 records carry spawnMin, spawnMax and a drop list, and every other
                    // element carries a single defense short instead.
                    if (element == 1) {
                        short min = in.readShort();
                        short max = in.readShort();
                        byte dropCount = in.readByte();
                        // A negative dropCount byte makes the array creation throw, which ends the
                        // whole load in the catch.
                        short[] drops = new short[dropCount];

                        // Slots start at -1, so entries whose flag byte is not 1 stay marked
                        // empty; for example, flags 1, 0, 1 with values 7 and 9 give {7, -1, 9}.
                        for (int j = 0; j < drops.length; j++) {
                            drops[j] = -1;
                        }

                        for (int j = 0; j < dropCount; j++) {
                            byte valid = in.readByte();
                            if (valid == 1) {
                                drops[j] = in.readShort();
                            }
                        }

                        monster.setSpawn(min, max, drops);
                    } else {
                        monster.defense = in.readShort();
                    }

                    monster.loaded = true;
                    // The key is the id as a decimal string; for example, id 42 becomes "42".
                    Catalog.monsters.put(new StringBuffer().append(id).toString(), monster);
                }

                // Status.loaded is set once all records are read, before the optional version.
                Status.loaded = true;

                // The version short follows the records only in the default stream, so it must be
                // read last.
                if (isDefault) {
                    short version = in.readShort();
                    Server.monsterVersion = version;
                    Repaint.setVerdata(version, "VerdataMon");
                }

                in.close();
            }
        } catch (Exception e) {
            // A read error, including end of stream, is printed and the remaining records are
            // skipped. Monsters already stored stay in the catalog, and the stream is not closed.
            e.printStackTrace();
        }
    }

    /**
     * Reads one record in the same layout as loadMonsters and closes the stream. Unlike
     * loadMonsters, it does not check for a null stream, and a null ends in the catch.
     */
    public static void loadMonster(DataInputStream in) {
        try {
            short id = in.readShort();
            String name = in.readUTF();
            short hp = in.readShort();
            short attack = in.readShort();
            int exp = in.readInt();
            byte kind = in.readByte();
            byte element = in.readByte();
            byte rank = in.readByte();
            MonsterData monster = new MonsterData(id, hp, exp, kind, name, element, attack, rank);

            if (element == 1) {
                short min = in.readShort();
                short max = in.readShort();
                byte dropCount = in.readByte();
                short[] drops = new short[dropCount];

                for (int i = 0; i < drops.length; i++) {
                    drops[i] = -1;
                }

                for (int i = 0; i < dropCount; i++) {
                    byte valid = in.readByte();
                    if (valid == 1) {
                        drops[i] = in.readShort();
                    }
                }

                monster.setSpawn(min, max, drops);
            } else {
                monster.defense = in.readShort();
            }

            monster.loaded = true;
            Catalog.monsters.put(new StringBuffer().append(id).toString(), monster);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
