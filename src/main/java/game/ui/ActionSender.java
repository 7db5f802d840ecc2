package game.ui;

/**
 * Builds every request the client sends. Each request is one command number and a body of its
 * arguments in order; the frame is written by PacketWriter.
 */
public final class ActionSender {
   public static final byte REQUEST_DATA = 1;
   /** The grid picker's choice: mode, cell index. */
   public static final byte SELECT = 2;
   /** An item action: action, page kind, item id, item type, quantity. */
   public static final byte ITEM_ACTION = 3;
   /** The item chooser's choice: item id, slot id. */
   public static final byte ITEM_CHOICE = 4;
   /** Asks for the content of a menu screen: OptionMenu.GRID or OptionMenu.ITEMS. */
   public static final byte REQUEST_MENU = 5;
   /** Asks for an image: ResourceLoader table, id. */
   public static final byte REQUEST_IMAGE = 6;
   /** A chat line to a channel or a player: the tab's title, the text. */
   public static final byte PRIVATE_CHAT = 20;
   /** A chat line of a kind-3 tab: channel, text, target, flags. */
   public static final byte CHAT = 21;
   /** The answer to a notice: its uid, its type, 1 accept or 0 refuse. */
   public static final byte NOTICE_REPLY = 22;
   /** Quest action: 1 accept, 4 hand in; quest id s16. */
   public static final byte QUEST_ACTION = 10;
   /** A bag item by its type: type id s16, action u8 (3 = equip, from an equipment set). */
   public static final byte ITEM_BY_TYPE = 7;
   /** Asks for another player's data: player id s16 (answered by PacketHandler.PLAYER_DATA). */
   public static final byte PING = 30;
   /** A command for the controlled avatar: player id s16, command s8 (0 = control given back). */
   public static final byte COMMAND = 31;
   /**
    * The tutorial's intro is closed: start the player over as a new player, for the tutorial; no
    * body. The server answers with the account (PacketHandler.ACCOUNT).
    */
   public static final byte RESET = 80;
   /**
    * Made on the first get(); every caller shares this one object and its connection.
    */
   private static ActionSender instance;
   /**
    * The versions of the kept tables 15, 12 and the others. They are 0 until set, which asks for a
    * full copy.
    */
   public static short monsterVersion;
   public static short upgradeVersion;
   public static short questNameVersion;
   public ServerConnection connection;

   public static ActionSender get() {
      if (instance == null) {
         instance = new ActionSender();
      }
      return instance;
   }

   /** Asks for data table 7, 12 or 15, with the version of the copy that is kept (0 when none is). */
   public final void requestData(byte type) {
      // Type 15 sends monsterVersion, type 12 upgradeVersion, and any other type questNameVersion.
      // The body is the type (1 byte) and then the version (2 bytes).
      this.post(new Packet(REQUEST_DATA).put(type, 1)
            .put(type == 15 ? monsterVersion : type == 12 ? upgradeVersion : questNameVersion, 2));
   }

   public final void sendSelect(byte mode, byte index) {
      this.post(new Packet(SELECT).put(mode, 1).put(index, 1));
   }

   /**
    * The body is 8 bytes: action 1, kind 1, item id 2, item type 2, quantity 2, in the order
    * ITEM_ACTION lists them.
    */
   public final void send(byte action, byte kind, short itemId, short itemType, short quantity) {
      this.post(new Packet(ITEM_ACTION).put(action, 1).put(kind, 1).put(itemId, 2).put(itemType, 2).put(quantity, 2));
   }

   public final void send(short typeId, byte action) {
      this.post(new Packet(ITEM_BY_TYPE).put(typeId, 2).put(action, 1));
   }

   /**
    * The body is 4 bytes: item id, then slot id.
    */
   public final void sendItemChoice(short itemId, short slotId) {
      this.post(new Packet(ITEM_CHOICE).put(itemId, 2).put(slotId, 2));
   }

   public final void sendQuestAction(byte action, short questId) {
      this.post(new Packet(QUEST_ACTION).put(action, 1).put(questId, 2));
   }

   public final void requestMenu(byte menu) {
      this.post(new Packet(REQUEST_MENU).put(menu, 1));
   }

   public final void requestImage(byte table, short id) {
      this.post(new Packet(REQUEST_IMAGE).put(table, 1).put(id, 2));
   }

   /**
    * The title goes before the text, the order PRIVATE_CHAT lists them.
    */
   public final void sendPrivateChat(String to, String text) {
      this.post(new Packet(PRIVATE_CHAT).put(to).put(text));
   }

   public final void replyNotice(int uid, byte type, byte answer) {
      // The uid takes 4 bytes, so the body is 6 bytes.
      this.post(new Packet(NOTICE_REPLY).put(uid, 4).put(type, 1).put(answer, 1));
   }

   public final void sendChat(byte channel, String text, int target, byte flags) {
      // The order is channel, text, target (4 bytes), flags, as CHAT lists them.
      this.post(new Packet(CHAT).put(channel, 1).put(text).put(target, 4).put(flags, 1));
   }

   public final void sendPing(short playerId) {
      this.post(new Packet(PING).put(playerId, 2));
   }

   public final void sendCommand(short playerId, byte command) {
      this.post(new Packet(COMMAND).put(playerId, 2).put(command, 1));
   }

   /**
    * The frame holds only the command number.
    */
   public final void reset() {
      this.post(new Packet(RESET));
   }

   /** Queues the request on the connection. */
   private void post(Packet p) {
      // The connection is passed as it stands. It is set from outside this class.
      ServerConnection.send(this.connection, p);
   }
}
