package game.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it creates the Game canvas, shows it, runs its loop and connects to the game server
 * that the settings game.host and game.port name (by default this machine, port 7777), and holds
 * the static text helpers that the game's classes share.
 */
public final class GameMidlet extends MIDlet {
   public static GameMidlet instance;
   public Game game;

   public GameMidlet() {
      instance = this;
   }

   protected final void startApp() {
      // startApp runs again after each pause. Only the first call builds the game and connects.
      boolean first = this.game == null;
      if (first) {
         this.game = new Game();
      }
      Display.getDisplay(this).setCurrent(this.game);
      this.game.start();
      if (first) {
         String port = System.getProperty("game.port");
         String host = System.getProperty("game.host");
         // A non-numeric game.port makes parseInt throw here.
         this.game.connect(host == null ? "localhost" : host, port == null ? 7777 : Integer.parseInt(port));
      }
   }

   protected final void pauseApp() {
      this.game.stop();
   }

   protected final void destroyApp(boolean unconditional) {
      if (this.game != null) {
         this.game.stop();
      }
      if (ActionSender.get().connection != null) {
         ActionSender.get().connection.close();
      }
      // Destruction is reported only after the loop has stopped and the connection is closed.
      this.notifyDestroyed();
   }

   public static String substring(String s, int begin, int end) {
      return s.substring(begin, end);
   }

   /**
    * Puts args[i] in place of each "{i}" of the template.
    */
   public static String format(String template, String[] args) {
      StringBuffer out = new StringBuffer();
      int i = 0;
      while (i < template.length()) {
         char c = template.charAt(i);
         int close = c == '{' ? template.indexOf('}', i) : -1;
         // At least one character must lie between the braces, so "{}" and a lone "{" are copied
         // as they are. For example, "{0} hits {1}" with A and B gives "A hits B".
         if (close > i + 1) {
            // Non-digits inside the braces, or an index past args, throw.
            int n = Integer.parseInt(template.substring(i + 1, close));
            out.append(args[n]);
            i = close + 1;
         } else {
            out.append(c);
            i++;
         }
      }
      return out.toString();
   }
}
