package game.ui;

/**
 * The state of the world the server has sent: the units on the map.
 */
public final class GameState {
   public static EffectList units = new EffectList("GameState.units");
}
