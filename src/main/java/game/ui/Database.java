package game.ui;

/**
 * The client-side registry of what the server has sent.
 */
public final class Database {
   /** Monster catalogue: decimal id to MonsterData. */
   public static ObjectTable monsters = new ObjectTable("monsters");
   /** The inbox: notices and requests (Message), oldest first. */
   public static EffectList messages = new EffectList("Database.messages");
   /** Known quests. */
   public static EffectList quests = new EffectList("Database.quests");
   /** NPC of the last hand-in. */
   public static short questNpcId;
   /** The bag, in the order the server sends it (PacketHandler.BAG). */
   public static EffectList itemList = new EffectList("Database.itemList");
   /** The equipment sets (SlotSet), from the server and saved by the player. */
   public static EffectList slotSets = new EffectList("Database.slotSets");
   /** The equipped items, in slot order (PacketHandler.EQUIPPED). */
   public static EffectList equipped = new EffectList("Database.equipped");
}
