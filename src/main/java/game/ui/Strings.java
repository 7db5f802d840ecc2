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
   public static String connecting = "Connecting...";
   public static String connectFailed = "Could not connect to the server.";
   public static String connectTimeout = "The server did not answer.";
   public static String connectionLost = "Connection lost.";
}
