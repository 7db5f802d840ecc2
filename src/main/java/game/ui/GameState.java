package game.ui;

/**
 * The state of the world the server has sent: the units on the map; the compared
 * value of the item tooltips.
 */
public final class GameState {
   public static EffectList units = new EffectList("GameState.units");
   /** The level an item tooltip is compared with: the equipped item's bonus, or 0 for none. */
   public static int coins;
}
