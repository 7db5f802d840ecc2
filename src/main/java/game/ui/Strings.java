package game.ui;

/**
 * The game's texts.
 */
public final class Strings {
   public static String selectTitle = "Pick a number";
   public static String useTitle = "Use on";
   public static String okLabel = "OK";
   public static String cancelLabel = "Cancel";
   public static String menuLabel = "Menu";
   public static String optionsTitle = "Options";
   public static String gridLabel = "Numbers";
   public static String itemsLabel = "Items";
   public static String closeLabel = "Close";
   public static String chooseLabel = "Choose";
   public static String infoLabel = "Info";
   public static String useLabel = "Use";
   public static String moveLabel = "Move";
   public static String dropLabel = "Drop";
   public static String takeLabel = "Take";
   public static String countPrefix = "x";
   public static String questKindMain = "Main quest";
   public static String questKindDaily = "Daily quest";
   public static String questKindEvent = "Event quest";
   public static String questKindSide = "Side quest";
   public static String receiveQuestLabel = "Accept";
   public static String returnQuestLabel = "Hand in";
   public static String pleaseWait = "Please wait...";
   public static String levelRequiredPrefix = "0Come back when you are level ";
   public static String nextLabel = "Next";
   public static String connecting = "Connecting...";
   public static String connectFailed = "Could not connect to the server.";
   public static String connectTimeout = "The server did not answer.";
   public static String connectionLost = "Connection lost.";
}
