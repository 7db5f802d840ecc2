package game.ui;

import java.io.DataOutputStream;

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
   private static ActionSender instance;
   public static short monsterVersion;
   public static short upgradeVersion;
   public static short questNameVersion;
   public Connection2 connection;

   public static ActionSender get() {
      if (instance == null) {
         instance = new ActionSender();
      }
      return instance;
   }

   /** Asks for data table 7, 12 or 15, with the version of the copy that is kept (0 when none is). */
   public final void requestData(byte type) {
      Packet p = new Packet(REQUEST_DATA);
      DataOutputStream out = p.writer();
      try {
         out.writeByte(type);
         out.writeShort(type == 15 ? monsterVersion : type == 12 ? upgradeVersion : questNameVersion);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendSelect(byte mode, byte index) {
      Packet p = new Packet(SELECT);
      DataOutputStream out = p.writer();
      try {
         out.writeByte(mode);
         out.writeByte(index);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void send(byte action, byte kind, short itemId, short itemType, short quantity) {
      Packet p = new Packet(ITEM_ACTION);
      DataOutputStream out = p.writer();
      try {
         out.writeByte(action);
         out.writeByte(kind);
         out.writeShort(itemId);
         out.writeShort(itemType);
         out.writeShort(quantity);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void send(short typeId, byte action) {
      Packet p = new Packet(ITEM_BY_TYPE);
      DataOutputStream out = p.writer();
      try {
         out.writeShort(typeId);
         out.writeByte(action);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendItemChoice(short itemId, short slotId) {
      Packet p = new Packet(ITEM_CHOICE);
      DataOutputStream out = p.writer();
      try {
         out.writeShort(itemId);
         out.writeShort(slotId);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendQuestAction(byte action, short questId) {
      Packet p = new Packet(QUEST_ACTION);
      try {
         p.writer().writeByte(action);
         p.writer().writeShort(questId);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void requestMenu(byte menu) {
      Packet p = new Packet(REQUEST_MENU);
      try {
         p.writer().writeByte(menu);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void requestImage(byte table, short id) {
      Packet p = new Packet(REQUEST_IMAGE);
      DataOutputStream out = p.writer();
      try {
         out.writeByte(table);
         out.writeShort(id);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendPrivateChat(String to, String text) {
      Packet p = new Packet(PRIVATE_CHAT);
      DataOutputStream out = p.writer();
      try {
         out.writeUTF(to);
         out.writeUTF(text);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void replyNotice(int uid, byte type, byte answer) {
      Packet p = new Packet(NOTICE_REPLY);
      DataOutputStream out = p.writer();
      try {
         out.writeInt(uid);
         out.writeByte(type);
         out.writeByte(answer);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendChat(byte channel, String text, int target, byte flags) {
      Packet p = new Packet(CHAT);
      DataOutputStream out = p.writer();
      try {
         out.writeByte(channel);
         out.writeUTF(text);
         out.writeInt(target);
         out.writeByte(flags);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendPing(short playerId) {
      Packet p = new Packet(PING);
      try {
         p.writer().writeShort(playerId);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void sendCommand(short playerId, byte command) {
      Packet p = new Packet(COMMAND);
      DataOutputStream out = p.writer();
      try {
         out.writeShort(playerId);
         out.writeByte(command);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
      Connection2.send(this.connection, p);
   }

   public final void reset() {
      Connection2.send(this.connection, new Packet(RESET));
   }
}
