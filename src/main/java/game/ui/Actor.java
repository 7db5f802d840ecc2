package game.ui;

/**
 * A player's avatar on the map: the local player (World.player) and, through PlayerShip, the
 * other players.
 */
public class Actor extends Unit {
   public String name;
   public int level;
   /** The equipped items by slot, "0".."7" to Item (PacketHandler.EQUIPPED). */
   public ObjectTable itemTable = new ObjectTable("Actor.itemTable");
   /** The stock class an item's stock must match to be compared with the equipped one. */
   public int defaultStock;

   public Actor() {
      this.type = PLAYER;
   }
}
