package game.ui;

/**
 * The entries that an item's info list is made of (ItemSprite.buildInfo, EnemySprite.buildInfo),
 * which its tooltip shows under the item's lines (Item.buildList).
 */
public final class LayoutIds {
   /**
    * These values are read from Strings once, at class initialisation. Later changes to those
    * fields are not seen here.
    */
   public static String defaultInfo = Strings.infoLabel;
   public static String frameFourInfo = Strings.useLabel;
   public static String shiftedInfo = Strings.moveLabel;
   public static String CARRIED = Strings.dropLabel;
   public static String DEFAULT = Strings.takeLabel;
}
