/*
 * Parses monster records from a DataInputStream and stores each one in Database.monsters under its
 * id as a decimal string. loadAll reads a count-prefixed list, then sets
 * LoaderState.monstersLoaded and may read a trailing version; loadOne reads a single record in the
 * same layout. Any read error is printed and swallowed, so records read before the failure stay
 * stored.
 */
package app.ui;

import java.io.DataInputStream;

public final class MonsterData
{
    public int id;
    public int level;
    public int exp;
    public byte type;
    public byte element;
    public byte race;
    public short attack;
    public short defense;
    public short speed;
    public short hp;
    public short[] drops;
    public String name = "";
    /**
     * Raised by both loaders once a record has been read in full.
     */
    public boolean loaded = false;
    public long lastUpdate = 0L;

    public MonsterData(int i)
    {
        this.id = i;
    }

    private MonsterData(int id2, int level2, int exp2, byte type2, String name2, byte element2, short speed2, byte race2)
    {
        id = id2;
        level = level2;
        exp = exp2;
        type = type2;
        name = name2;
        element = element2;
        speed = speed2;
        race = race2;
    }

    private void setStats(short attack2, short defense2, short[] drops2)
    {
        attack = attack2;
        defense = defense2;
        drops = drops2;
    }

    public static void loadAll(DataInputStream stream, boolean saveVersion)
    {
        try
        {
            // With no stream, asks the server for data type 15 and stores nothing.
            if (stream == null)
            {
            	NetworkManager.getSender().requestData((byte)15);//Loi
                return;
            }
            short count = stream.readShort();
            for (int j = 0; j < count; j++)
            {
                short monsterId = stream.readShort();
                String monsterName = stream.readUTF();
                short monsterLevel = stream.readShort();
                short monsterSpeed = stream.readShort();
                int monsterExp = stream.readInt();
                byte monsterType = stream.readByte();
                byte monsterElement = stream.readByte();
                byte monsterRace = stream.readByte();
                MonsterData monster = new MonsterData(monsterId, monsterLevel, monsterExp, monsterType, monsterName, monsterElement, monsterSpeed, monsterRace);
                // Element 1 is followed by attack, defense and a drop list; any other element is
                // followed by a single hp short.
                if (monsterElement == 1) {
                    short monsterAttack = stream.readShort();
                    short monsterDefense = stream.readShort();

                    int dropCount;
                    // The drop count is a signed byte; every slot starts as -1 so slots without a
                    // drop stay empty.
                    short[] dropIds = new short[dropCount = stream.readByte()];
                    for (int k = 0; k < dropIds.length; k++)
                        dropIds[k] = -1;
                    for (int k = 0; k < dropCount; k++) {
                        byte hasDrop;
                        // Each slot has a flag byte and only a flag of 1 is followed by an item
                        // id, e.g. bytes 2, 1, 5 (as a short), 0 give {5, -1}.
                        if ((hasDrop = stream.readByte()) == 1)
                            dropIds[k] = stream.readShort();
                    }
                    monster.setStats(monsterAttack, monsterDefense, dropIds);
                }
                else {
                    monster.hp = stream.readShort();
                }

                monster.loaded = true;
                // A repeated id replaces the earlier entry.
                Database.monsters.put(new StringBuffer().append(monsterId).toString(), monster);
            }

            // Set only after every record has been read, so an error mid-list leaves it false.
            LoaderState.monstersLoaded = true;
            // The version short comes after the last record, so it can only be read here, and it
            // is saved under "VerdataMon".
            if (saveVersion) {
                NetworkManager.monsterVersion = stream.readShort();
                VersionLoader.saveVersion(NetworkManager.monsterVersion, "VerdataMon");
            }
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a non-null stream; a null one ends in the catch block and stores nothing.
     */
    public static void loadOne(DataInputStream stream)
    {
        try
        {
            short monsterId = stream.readShort();
            String monsterName = stream.readUTF();
            short monsterLevel = stream.readShort();
            short monsterSpeed = stream.readShort();
            int monsterExp = stream.readInt();
            byte monsterType = stream.readByte();
            byte monsterElement = stream.readByte();
            byte monsterRace = stream.readByte();
            MonsterData monster = new MonsterData(monsterId, monsterLevel, monsterExp, monsterType, monsterName, monsterElement, monsterSpeed, monsterRace);
            if (monsterElement == 1) {
                short monsterAttack = stream.readShort();
                short monsterDefense = stream.readShort();
                int dropCount;
                short[] dropIds = new short[dropCount = stream.readByte()];
                for (int k = 0; k < dropIds.length; k++)
                    dropIds[k] = -1;
                for (int k = 0; k < dropCount; k++) {
                    int hasDrop;
                    if ((hasDrop = stream.readByte()) == 1)
                        dropIds[k] = stream.readShort();
                }
                monster.setStats(monsterAttack, monsterDefense, dropIds);
            }
            else {
                monster.hp = stream.readShort();
            }
            monster.loaded = true;
            Database.monsters.put(new StringBuffer().append(monsterId).toString(), monster);
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
