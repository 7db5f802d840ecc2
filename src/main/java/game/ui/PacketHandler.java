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
   /** The grid picker: mode (0 select, 1 use), count u16, count status bytes. */
   public static final byte GRID = 4;
   /** The item chooser: count u8, then per item kind (9, 102, 105), item id, slot id, icon id, name. */
   public static final byte ITEMS = 5;
   /** An image: ResourceLoader table u8, id s16, then the PNG bytes to the end. */
   public static final byte IMAGE = 6;
   /** A short answer to the player's request: text. */
   public static final byte NOTICE = 7;
   /**
    * A quest, new or changed: id s16, kind u8, tier u8, npcId s16, altId s16, requiredLevel s16,
    * then UTF name, text (lines split on ">", each led by its speaker digit) and answer. It ends
    * the wait for the server's answer.
    */
   public static final byte QUEST = 10;
   /** A quest is done: id s16. It ends the wait too. */
   public static final byte QUEST_DONE = 11;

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
         } else if (type == 7) {
            Quest.readStringTable(in, true);
         }
         break;
      case MONSTER:
         MonsterData.loadOne(in);
         break;
      case GRID:
         byte mode = in.readByte();
         byte[] cells = new byte[in.readUnsignedShort()];
         in.readFully(cells);
         Game.gridMenu.setup(cells, mode);
         Game.openScreen(Game.gridMenu);
         break;
      case ITEMS:
         readItems(in);
         break;
      case IMAGE:
         byte table = in.readByte();
         short id = in.readShort();
         byte[] png = new byte[p.data.length - 3];
         in.readFully(png);
         ResourceLoader.receive(id, table, png);
         break;
      case NOTICE:
         Game.showMessage(in.readUTF());
         break;
      case QUEST:
         Quest quest = new Quest(in.readShort());
         quest.kind = in.readByte();
         quest.tier = in.readByte();
         quest.npcId = in.readShort();
         quest.altId = in.readShort();
         quest.requiredLevel = in.readShort();
         quest.name = in.readUTF();
         quest.text = in.readUTF();
         quest.answer = in.readUTF();
         Database.quests.remove(Quest.findById(quest.id));
         Database.quests.add(quest);
         Game.waiting = false;
         break;
      case QUEST_DONE:
         Database.quests.remove(Quest.findById(in.readShort()));
         Game.waiting = false;
         break;
      default:
         System.out.println("Unhandled command " + p.command);
      }
   }

   /** Fills the item chooser with the items of the packet and opens it beside the screen centre. */
   private static void readItems(DataInputStream in) throws java.io.IOException {
      EffectList items = new EffectList("ItemListMenu.items");
      int count = in.readUnsignedByte();
      for (int i = 0; i < count; i++) {
         int kind = in.readUnsignedByte();
         short itemId = in.readShort();
         short slotId = in.readShort();
         short iconId = in.readShort();
         String name = in.readUTF();
         Item item;
         if (kind == 102) {
            item = new ItemSprite((short) 0, iconId, (short) 0, name, (byte) 0);
         } else if (kind == 105) {
            item = new EnemySprite((short) 0, iconId, name, name, null);
         } else {
            item = new DroppedItem(iconId, (short) 0, 0);
            item.title = name;
         }
         item.itemId = itemId;
         item.slotId = slotId;
         items.add(item);
      }
      OptionMenu.openItems(items);
   }
}
