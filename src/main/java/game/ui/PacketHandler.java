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
   /** The item chooser: count u8, then per item kind (9, 102, 105, 5 chat), item id, slot id, icon id, name. */
   public static final byte ITEMS = 5;
   /** An image: ResourceLoader table u8, id s16, then the PNG bytes to the end. */
   public static final byte IMAGE = 6;
   /** A short answer to the player's request: text. */
   public static final byte NOTICE = 7;
   /**
    * The map: columns s16, rows s16, tileSize s8, columns x rows tile codes s8; units: count s16,
    * each id s16, type s8, unitClass s8, dataId s16, imageId s16, x s16, y s16, hp s16, hops s8;
    * objects: count s16, each itemId s16, spriteId s16, x s16, y s16, offX s8, offY s8, kind s8,
    * variant s8, hitbox pairs n s8 and n x (s16, s16).
    */
   public static final byte MAP = 8;
   /** A chat line: tab title UTF, sender UTF ("" for none), text UTF, colour s8 (-1: by sender). */
   public static final byte CHAT = 20;
   /** An entry of the log tab: text UTF, colour s8, seconds since it happened s32, side label UTF. */
   public static final byte LOG = 21;
   /** A notice: uid s32, type s8 (0..7), sender UTF, detail UTF, row count s32, row param s32. */
   public static final byte MESSAGE = 22;
   /** The request categories the player blocks: count s8, then each category s8 (2..5). */
   public static final byte PERMISSIONS = 23;
   /** The player's own unit: id s16, name UTF, imageId s16, x s16, y s16, level s16. */
   public static final byte PLAYER = 9;
   /** A unit walks: id s16, type s8, x s16, y s16. */
   public static final byte MOVE = 10;
   /** A buff on a unit: id s16, type s8, buff type s16, duration in ms s32. */
   public static final byte BUFF = 11;
   /**
    * An attack: a missile from a unit to a unit, source id s16, type s8, target id s16, type s8,
    * stance s8 (0 stun, 1 and 2 push), speed s16, sprite id s16 (a sheet of 3 frames).
    */
   public static final byte ATTACK = 12;
   /** The battle phase: phase s8. */
   public static final byte PHASE = 13;
   /**
    * A quest, new or changed: id s16, kind u8, tier u8, npcId s16, altId s16, requiredLevel s16,
    * then UTF name, text (lines split on ">", each led by its speaker digit) and answer. It ends
    * the wait for the server's answer.
    */
   public static final byte QUEST = 14;
   /** A quest is done: id s16. It ends the wait too. */
   public static final byte QUEST_DONE = 15;
   /**
    * The player's account, after the player data and again as the answer to ActionSender.RESET:
    * new u8 (1: a new player, who takes the tutorial unless this phone keeps a checkpoint).
    */
   public static final byte ACCOUNT = 80;
   /** Another player comes onto the map: id s16, class s8, name UTF, x s16, y s16, animation s8. */
   public static final byte OTHER = 30;
   /**
    * Another player's data, the answer to ActionSender.PING: id s16, imageId s16, skill kind s8,
    * then the form it is bound to: form imageId s16 (-1 none) and frames s16.
    */
   public static final byte PLAYER_DATA = 31;
   /** Another player's animation: id s16, animation code s8. */
   public static final byte ANIMATION = 32;
   /**
    * An ability for another player: id s16, animation code s8, spot x s16, y s16, range s16,
    * frames s16, leap s8 (1 = it leaps to the spot).
    */
   public static final byte ABILITY = 33;
   /** The players the player has blocked: count u8, ids s16. */
   public static final byte BLOCKED = 34;
   /** The map's view mode (Settings.mode): s8. */
   public static final byte MODE = 35;
   /** The avatar the player is given to steer: player id s16 (-1 none). */
   public static final byte CONTROL = 36;
   /**
    * An item page of the tabbed window: kind u8 (0..6), count u16, count items. An item: target id
    * s16, item type u8, slot key u8, bonus u8, icon id s16, name UTF, quantity s16, type id s16,
    * price s32, status u8, seconds left s32, stock s16.
    */
   public static final byte PAGE = 60;
   /** The bag: count u16, count items as in PAGE. */
   public static final byte BAG = 61;
   /** The equipped items: the player's stock s16, count u8, count items as in PAGE (key = slot). */
   public static final byte EQUIPPED = 62;
   /** The equipment sets: count u8, then per set its tier u8 and 8 type ids s16 (-1 = none). */
   public static final byte SETS = 63;
   /** The lists of the item pages by kind, as last sent. */
   private static EffectList[] pages = new EffectList[7];

   /**
    * Reads the packet's fields in the order the command's layout above gives. Each command must
    * consume exactly its own fields.
    */
   public static void handle(Packet p) throws java.io.IOException {
      DataInputStream in = p.reader();
      switch (p.command) {
      case HELLO:
         Game.onConnected();
         break;
      case DATA:
         byte type = in.readByte();
         // The kept body drops the leading type byte, so the loaders read a kept table from its
         // start, up to and including the version at its end.
         byte[] body = new byte[p.data.length - 1];
         System.arraycopy(p.data, 1, body, 0, body.length);
         // The body is stored before it is parsed. Types other than 15, 12 and 7 have no store
         // name and are neither saved nor loaded.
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
         // The count is unsigned, 0..65535, so no count can make a negative array.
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
         // The image runs to the end of the packet after 3 header bytes: 1 table byte and 2 id
         // bytes. A 1003-byte body gives 1000 PNG bytes.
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
         // Replaces any quest already held under the same id, so the list keeps one quest per id.
         Database.quests.remove(Quest.findById(quest.id));
         Database.quests.add(quest);
         Game.waiting = false;
         break;
      case QUEST_DONE:
         Database.quests.remove(Quest.findById(in.readShort()));
         Game.waiting = false;
         break;
      case MAP:
         readMap(in);
         break;
      case PLAYER:
         Actor player = new Actor();
         player.shipId = in.readShort();
         player.name = in.readUTF();
         player.imageId = in.readShort();
         // Java evaluates arguments left to right, so x is read before y.
         player.place(in.readShort(), in.readShort());
         player.level = in.readShort();
         // The previous player unit leaves the list before the new one joins, so the list holds
         // one player unit.
         GameState.units.remove(World.player);
         World.player = player;
         GameState.units.add(player);
         break;
      case BUFF:
         // A buff for a unit not found is still read in full and then dropped.
         Unit owner = Unit.find(in.readShort(), in.readByte());
         BuffEffect buff = new BuffEffect(in.readShort());
         buff.setTimeout(in.readInt());
         if (owner != null) {
            buff.updateOffset(owner);
            owner.buffs.add(buff);
         }
         break;
      case ATTACK:
         Unit source = Unit.find(in.readShort(), in.readByte());
         Unit target = Unit.find(in.readShort(), in.readByte());
         byte stance = in.readByte();
         short speed = in.readShort();
         short sprite = in.readShort();
         // The missile is launched only when both units are known and a map is loaded. Otherwise
         // the attack is dropped.
         if (source != null && target != null && Game.map != null) {
            Game.map.launch(source, target, stance, speed, sprite);
         }
         break;
      case PHASE:
         Battle.phase = in.readByte();
         break;
      case MOVE:
         Unit unit = Unit.find(in.readShort(), in.readByte());
         if (unit != null) {
            unit.walkTo(in.readShort(), in.readShort());
         }
         break;
      case OTHER:
         short otherId = in.readShort();
         // The id is read first because it is needed again below. The other fields follow in
         // constructor order: class, name, x, y.
         PlayerShip ship = new PlayerShip(otherId, in.readByte(), in.readUTF(), in.readShort(), in.readShort());
         ship.setAnimation(in.readByte());
         // Replaces any player unit of the same id already on the map.
         GameState.units.remove(Unit.find(otherId, Unit.PLAYER));
         GameState.units.add(ship);
         break;
      case PLAYER_DATA:
         readPlayerData(in);
         break;
      case ANIMATION:
         Unit animated = Unit.find(in.readShort(), Unit.PLAYER);
         byte code = in.readByte();
         // Animation codes for ids that are not another player's ship are ignored.
         if (animated instanceof PlayerShip) {
            ((PlayerShip) animated).setAnimation(code);
         }
         break;
      case ABILITY:
         Unit actor = Unit.find(in.readShort(), Unit.PLAYER);
         byte animation = in.readByte();
         int spotX = in.readShort();
         int spotY = in.readShort();
         int reach = in.readShort();
         int ticks = in.readShort();
         boolean leap = in.readByte() == 1;
         if (actor instanceof PlayerShip) {
            ((Actor) actor).abilityQueue.add(new Ability((Actor) actor, animation, spotX, spotY, reach, ticks, leap));
         }
         break;
      case BLOCKED:
         // The count is an unsigned byte, 0..255.
         Database.blockedIds = new short[in.readUnsignedByte()];
         for (int i = 0; i < Database.blockedIds.length; i++) {
            Database.blockedIds[i] = in.readShort();
         }
         break;
      case MODE:
         Settings.mode = in.readByte();
         break;
      case CONTROL:
         Control.instance.unit = Unit.find(in.readShort(), Unit.PLAYER);
         break;
      case PAGE:
         readPage(in);
         break;
      case BAG:
         Database.itemList = readItemList(in, in.readUnsignedShort());
         SlotSet.refreshAll(false);
         break;
      case EQUIPPED:
         // Needs World.player from an earlier PLAYER packet. Without one this throws
         // NullPointerException.
         World.player.defaultStock = in.readShort();
         Database.equipped = readItemList(in, in.readUnsignedByte());
         World.player.itemTable.clear();
         for (int i = 0; i < Database.equipped.size(); i++) {
            Item item = (Item) Database.equipped.get(i);
            // Keyed by the slot key in decimal, so slot key 3 gives "3".
            World.player.itemTable.put("" + item.itemKey, item);
         }
         SlotSet.refreshAll(false);
         break;
      case SETS:
         Database.slotSets.clear();
         // The set count is read once. A count of 0 leaves no sets.
         for (int n = in.readUnsignedByte(); n > 0; n--) {
            SlotSet set = new SlotSet();
            set.tier = in.readByte();
            // Every set has exactly 8 type ids. -1 marks an empty slot.
            set.slotItemIds = new short[8];
            for (int i = 0; i < 8; i++) {
               set.slotItemIds[i] = in.readShort();
            }
            Database.slotSets.add(set);
         }
         SlotSet.refreshAll(false);
         break;
      case CHAT:
         // Left-to-right evaluation reads tab, sender, text, then colour.
         Game.chatScreen.receive(in.readUTF(), in.readUTF(), in.readUTF(), in.readByte());
         break;
      case LOG:
         Game.chatScreen.addLog(in.readUTF(), in.readByte(), in.readInt(), in.readUTF());
         break;
      case MESSAGE:
         Message.sendMessage(in.readInt(), in.readByte(), in.readUTF(), in.readUTF(), in.readInt(), in.readInt());
         break;
      case PERMISSIONS:
         // The count is a signed byte, so it must be 0..127. A negative count throws
         // NegativeArraySizeException.
         byte[] blocked = new byte[in.readByte()];
         in.readFully(blocked);
         Permissions.setBlocked(blocked);
         break;
      case ACCOUNT:
         // The flag byte is always read, because it sits on the left of &&. Once the checkpoint is
         // saved, a later ACCOUNT on this phone does not restart the tutorial.
         if (in.readByte() == 1 && !Repaint.hasCheckpoint()) {
            GameState.tutorialState = 0;
            Repaint.schedule();
         }
         // The game queues the checkpoint's step (the intro for a new player) in its next frame.
         GameState.menuResult = 2;
         break;
      default:
         // The body of an unknown command is left unread.
         System.out.println("Unhandled command " + p.command);
      }
   }

   /** Fills the item chooser with the items of the packet and opens it beside the screen centre. */
   private static void readItems(DataInputStream in) throws java.io.IOException {
      EffectList items = new EffectList("ItemListMenu.items");
      int count = in.readUnsignedByte();
      for (int i = 0; i < count; i++) {
         // Any kind other than 102, 105 and 5, kind 9 included, becomes a DroppedItem with the
         // name as its title.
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
         } else if (kind == 5) {
            item = new ChatItem((byte) kind, iconId, name);
         } else {
            item = new DroppedItem(iconId, (short) 0, 0);
            item.title = name;
         }
         // Item id and slot id are set the same way for every kind.
         item.itemId = itemId;
         item.slotId = slotId;
         items.add(item);
      }
      OptionMenu.openItems(items);
   }

   private static void readMap(DataInputStream in) throws java.io.IOException {
      int columns = in.readShort();
      int rows = in.readShort();
      int tileSize = in.readByte();
      // One tile code per cell. 20 columns by 15 rows gives 300 bytes.
      byte[] tiles = new byte[columns * rows];
      in.readFully(tiles);
      GameMap map = new GameMap(columns, rows, tileSize, tiles);
      // All units are cleared, and the player's own unit is added back at the end, so it survives
      // a map change.
      GameState.units.clear();
      for (int n = in.readShort(); n > 0; n--) {
         Unit unit = new Unit();
         unit.shipId = in.readShort();
         unit.type = in.readByte();
         unit.unitClass = in.readByte();
         unit.dataId = in.readShort();
         unit.imageId = in.readShort();
         unit.place(in.readShort(), in.readShort());
         unit.hp = in.readShort();
         // Only a hops value of 1 gives the unit a Wobble.
         if (in.readByte() == 1) {
            unit.wobble = new Wobble();
         }
         GameState.units.add(unit);
      }
      for (int n = in.readShort(); n > 0; n--) {
         short itemId = in.readShort();
         short spriteId = in.readShort();
         int x = in.readShort();
         int y = in.readShort();
         int offX = in.readByte();
         int offY = in.readByte();
         byte kind = in.readByte();
         byte variant = in.readByte();
         // One row of two coordinates per pair. A count of 0 gives no hitbox points.
         int[][] hitbox = GridFactory.newGrid(in.readByte(), 2);
         for (int i = 0; i < hitbox.length; i++) {
            hitbox[i][0] = in.readShort();
            hitbox[i][1] = in.readShort();
         }
         WorldObject object = new WorldObject(itemId, spriteId, offX, offY, hitbox, variant);
         object.kind = kind;
         object.place(x, y);
         map.objects.add(object);
      }
      if (World.player != null) {
         GameState.units.add(World.player);
      }
      // The map is published last, after its units and objects are in place. ATTACK relies on it
      // being non-null.
      Game.map = map;
   }

   /**
    * Another player's data has come: its sheet and skill, and the form it is bound to, a unit of
    * its id that stands in its place; it is drawn from now on.
    */
   private static void readPlayerData(DataInputStream in) throws java.io.IOException {
      Unit found = Unit.find(in.readShort(), Unit.PLAYER);
      short imageId = in.readShort();
      byte skillKind = in.readByte();
      short formImageId = in.readShort();
      short formTicks = in.readShort();
      // All fields are read before the check, and data for an id that is not a ship is dropped.
      if (!(found instanceof PlayerShip)) {
         return;
      }
      PlayerShip ship = (PlayerShip) found;
      ship.imageId = imageId;
      ship.skillKind = skillKind;
      // A negative form image id links no form and leaves any earlier linkedUnit as it was.
      if (formImageId >= 0) {
         Unit form = new Unit();
         form.shipId = ship.shipId;
         form.type = ship.type;
         form.imageId = formImageId;
         form.place(ship.x, ship.y);
         ship.linkedUnit = form;
         ship.lockTicks = formTicks;
      }
      // Set whether or not a form was given.
      ship.inView = true;
   }

   /**
    * Fills the item page of that kind (the item pages follow the options page in the Stage, in
    * kind order). Entries of the page's last list that are not sent again are finished.
    */
   private static void readPage(DataInputStream in) throws java.io.IOException {
      int kind = in.readUnsignedByte();
      EffectList items = readItemList(in, in.readUnsignedShort());
      // The kind indexes a 7-slot array. A kind above 6 throws ArrayIndexOutOfBoundsException.
      EffectList old = pages[kind];
      for (int i = 0; old != null && i < old.size(); i++) {
         Item gone = (Item) old.get(i);
         gone.finished = true;
         for (int j = 0; j < items.size(); j++) {
            // An old entry stays unfinished only when some new entry has the same target id.
            if (((Item) items.get(j)).targetId == gone.targetId) {
               gone.finished = false;
            }
         }
      }
      // Kept so the next PAGE of this kind can be compared against it.
      pages[kind] = items;
      ((ItemPanel) Game.listScreen.entries.get(kind + 1)).setItems(items);
   }

   /** Reads count items of the page layout (PAGE); each timer starts now. */
   private static EffectList readItemList(DataInputStream in, int count) throws java.io.IOException {
      EffectList items = new EffectList("PacketHandler.items");
      for (int i = 0; i < count; i++) {
         Item item = new Item();
         item.targetId = in.readShort();
         item.itemType = (short) in.readUnsignedByte();
         item.itemKey = in.readUnsignedByte();
         item.bonus = in.readUnsignedByte();
         item.iconId = in.readShort();
         item.amount = in.readUTF();
         item.quantity = in.readShort();
         item.slotId = in.readShort();
         item.price = in.readInt();
         item.category = in.readByte();
         // A fresh Countdown per item, so the seconds left count from when this packet is read.
         item.durability = new Countdown();
         item.durability.setSeconds(in.readInt());
         item.stock = in.readShort();
         // Its class code is its item type: the tutorial points at the money (4) in the bag.
         item.layer = item.itemType;
         items.add(item);
      }
      return items;
   }
}

