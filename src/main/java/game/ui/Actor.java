package game.ui;

/**
 * A player's avatar on the map: the local player (World.player) and, through PlayerShip, the
 * other players.
 */
public class Actor extends Unit {
   public String name;
   public int level;

   public Actor() {
      this.type = PLAYER;
   }
}
