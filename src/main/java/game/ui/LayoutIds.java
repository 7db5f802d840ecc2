package game.ui;

/**
 * The option entries that an item's option list is made of (Item.buildInfo).
 */
public final class LayoutIds {
   public static Button defaultInfo = new Button(Strings.infoLabel, 20, null);
   public static Button frameFourInfo = new Button(Strings.useLabel, 21, null);
   public static Button shiftedInfo = new Button(Strings.moveLabel, 22, null);
   public static Button CARRIED = new Button(Strings.dropLabel, 23, null);
   public static Button DEFAULT = new Button(Strings.takeLabel, 24, null);
}
