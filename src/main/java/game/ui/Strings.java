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
   public static String chatLabel = "Chat";
   public static String colorsLabel = "Chat colours";
   public static String chatTitle = "Say";
   public static String sendLabel = "Send";
   public static String typeHint = "Tap to write";
   public static String channelWorld = "World";
   public static String channelSystem = "System";
   public static String channelClan = "Clan";
   /** The notice tab: its strip name and its title. */
   public static String noticeSender = "Notices";
   public static String noticeTitle = "Notice";
   public static String logTitle = "Log";
   public static String justNow = "now";
   public static String minutesAgo = " min ago";
   public static String hoursAgo = " h ago";
}
