/*
 * Reads monster definitions from a DataInputStream and stores each as a MonsterInfo in
 * World.monsters keyed by the id's decimal string. loadList handles a counted list, marks
 * MonsterData ready and optionally saves the trailing data version; loadOne reads a single record
 * in the same layout. Each record carries either a skill table (rate range and optional skill ids)
 * or a defense value, chosen by its hasTable byte. A null list stream asks the server for the data
 * instead.
 */
import java.io.DataInputStream;

public final class MonsterInfo {
   public int id;
   public int hp;
   public int exp;
   public byte category;
   /**
    * 1 when the record carried minRate, maxRate and skillIds; any other value means defense was
    * read instead.
    */
   public byte hasTable;
   public byte tier;
   public short minRate;
   public short maxRate;
   public short speed;
   public short defense;
   /**
    * One slot per table entry; slots the stream marked as absent hold -1.
    */
   public short[] skillIds;
   public String name = "";
   public boolean loaded = false;
   public long lastUpdate = 0L;

   public MonsterInfo(int id) {
      this.id = id;
   }

   private MonsterInfo(int id, int hp, int exp, byte category, String name, byte hasTable, short speed, byte tier) {
      this.id = id;
      this.hp = hp;
      this.exp = exp;
      this.category = category;
      this.name = name;
      this.hasTable = hasTable;
      this.speed = speed;
      this.tier = tier;
   }

   private void setSkillData(short minRate, short maxRate, short[] skillIds) {
      this.minRate = minRate;
      this.maxRate = maxRate;
      this.skillIds = skillIds;
   }

   /**
    * With a null stream, requests data type 15 and returns without reading. Record layout: id
    * short, name UTF, hp short, speed short, exp int, then category, hasTable and tier bytes,
    * followed by the skill table or a defense short.
    */
   public static void loadList(DataInputStream stream, boolean saveVersion) {
      try {
         if (stream == null) {
            ActionSender.getInstance().requestData((byte)15);
            return;
         }

         short count = stream.readShort();

         for(int i = 0; i < count; ++i) {
            short id = stream.readShort();
            String name = stream.readUTF();
            short hp = stream.readShort();
            short speed = stream.readShort();
            int exp = stream.readInt();
            byte category = stream.readByte();
            byte hasTable = stream.readByte();
            byte tier = stream.readByte();
            MonsterInfo info = new MonsterInfo(id, hp, exp, category, name, hasTable, speed, tier);
            if (hasTable == 1) {
               short minRate = stream.readShort();
               short maxRate = stream.readShort();
               byte skillCount;
               short[] skillIds = new short[skillCount = stream.readByte()];

               // Pre-filling with -1 lets empty slots be told apart from real skill ids, since
               // absent slots are skipped by the next loop.
               for(int j = 0; j < skillIds.length; ++j) {
                  skillIds[j] = -1;
               }

               // each slot is prefixed by a flag telling whether a skill id follows
               for(int j = 0; j < skillCount; ++j) {
                  byte present;
                  if ((present = stream.readByte()) == 1) {
                     skillIds[j] = stream.readShort();
                  }
               }

               info.setSkillData(minRate, maxRate, skillIds);
            } else {
               info.defense = stream.readShort();
            }

            info.loaded = true;
            // A record with an id already present replaces the earlier entry.
            World.monsters.put((new StringBuffer()).append(id).toString(), info);
         }

         MonsterData.ready = true;
         // The version short follows the last record, so it can only be read after every record is
         // consumed; it is stored both in ActionSender.monsterVersion and through
         // Repaint.saveVersion.
         if (saveVersion) {
            Repaint.saveVersion(ActionSender.monsterVersion = stream.readShort(), "VerdataMon");
         }

         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Same record layout as loadList for one monster, with no count, no version and no change to
    * MonsterData.ready; the stream is closed after the record.
    */
   public static void loadOne(DataInputStream stream) {
      try {
         short id = stream.readShort();
         String name = stream.readUTF();
         short hp = stream.readShort();
         short speed = stream.readShort();
         int exp = stream.readInt();
         byte category = stream.readByte();
         byte hasTable = stream.readByte();
         byte tier = stream.readByte();
         MonsterInfo info = new MonsterInfo(id, hp, exp, category, name, hasTable, speed, tier);
         if (hasTable == 1) {
            short minRate = stream.readShort();
            short maxRate = stream.readShort();
            byte skillCount;
            short[] skillIds = new short[skillCount = stream.readByte()];

            for(int i = 0; i < skillIds.length; ++i) {
               skillIds[i] = -1;
            }

            for(int i = 0; i < skillCount; ++i) {
               byte present;
               if ((present = stream.readByte()) == 1) {
                  skillIds[i] = stream.readShort();
               }
            }

            info.setSkillData(minRate, maxRate, skillIds);
         } else {
            info.defense = stream.readShort();
         }

         info.loaded = true;
         World.monsters.put((new StringBuffer()).append(id).toString(), info);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
