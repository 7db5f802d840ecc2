package game.ui;

/**
 * The local player.
 */
public final class World {
   public static Actor player;
}
