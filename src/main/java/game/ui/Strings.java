package game.ui;

/**
 * The game's texts.
 */
public final class Strings {
   public static String connecting = "Connecting...";
   public static String connectFailed = "Could not connect to the server.";
   public static String connectTimeout = "The server did not answer.";
   public static String connectionLost = "Connection lost.";
}
