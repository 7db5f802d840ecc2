/*
 * Tests the chat screen of the running game, reached through Client's reflection. Before each test
 * the chat is opened from the options panel's row 2 and the World tab is shown; after each test
 * every menu is closed. Helpers read a tab's lines, press a game action or raw key code with a few
 * frames between press and release, and step right through the tabs. They also type into the shown
 * tab's input through the phone's text entry. The tests cover a sent line and its reply, unread
 * marking, wrapping of long text and the Log tab's selection keys.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChatTest {
   /**
    * The chat screen read during setup; show and type read its current tab from here.
    */
   Object chat;

   /** Opens the chat from the game's menu once the server's first lines have come. */
   @Before
   public void openChat() throws Exception {
      Client.start();
      // Client.start returns at once after the first call. The wait lets the server's first lines
      // create the player and the Mira tab before the menu is used, so tab("Mira") is not null in
      // the tests.
      assertTrue(Client.waitFor(() -> Client.get("World", "player") != null && tab("Mira") != null));
      MenuTest.openOptions();
      // Row 2 counts from zero, so this is the panel's third row, which opens the chat.
      MenuTest.tapRow(2);
      chat = Client.get("Game", "chatScreen");
      assertEquals(chat, Client.get("Game", "currentScreen"));
      // Tests that use the current tab without choosing one rely on World being shown here.
      show("World");
   }

   @After
   public void closeAll() throws Exception {
      new MenuTest().closeAll();
   }

   Object tab(String title) throws Exception {
      // Reads chatScreen from Game each time rather than using the chat field, so this works
      // before setup has stored chat.
      return Client.call(Client.get("Game", "chatScreen"), "find", title);
   }

   int lines(Object tab) throws Exception {
      // The list is reached by reflection, so its size comes back boxed and is cast to Integer.
      return (Integer) Client.call(Client.get(tab, "lines"), "size");
   }

   Object line(Object tab, int i) throws Exception {
      return Client.call(Client.get(tab, "lines"), "get", i);
   }

   /** The tab has a line that starts so. */
   boolean hasLine(Object tab, String text) throws Exception {
      // Asks for lines(tab) on each pass, so lines that arrive during the scan are still checked.
      // The match is on the prefix, so "Mira: Got" finds the full reply.
      for (int i = 0; i < lines(tab); i++) {
         if (((String) Client.get(line(tab, i), "text")).startsWith(text)) {
            return true;
         }
      }
      return false;
   }

   static void key(int gameAction) throws Exception {
      Object game = Client.canvas();
      // A negative argument is a raw key code negated, for example -Canvas.KEY_NUM8 sends KEY_NUM8
      // itself. A positive argument is a game action, mapped through the canvas's getKeyCode.
      int code = gameAction < 0 ? -gameAction
            : (Integer) game.getClass().getMethod("getKeyCode", int.class).invoke(game, gameAction);
      Client.call(game, "keyPressed", code);
      // Two frames between press and release, then one after, so the game loop sees the key held
      // and then let go.
      Client.frames(2);
      Client.call(game, "keyReleased", code);
      Client.frames(1);
   }

   /** Goes right along the tabs to the one titled so. */
   void show(String title) throws Exception {
      // Tabs are compared by identity. After ten RIGHT presses without reaching the tab, the
      // assertion below fails.
      for (int i = 0; i < 10 && Client.get(chat, "current") != tab(title); i++) {
         key(Canvas.RIGHT);
      }
      assertEquals(tab(title), Client.get(chat, "current"));
   }

   /**
    * Types text in the input of the tab shown, through the phone's text entry, and sends it. The
    * release of the press on Send reaches the game over the input: the entry stays closed.
    */
   void type(String text) throws Exception {
      Object input = Client.get(Client.get(chat, "current"), "input");
      // Tapping 5 px right of and 3 px below the input's origin lands inside it and opens the text
      // entry, which appears as the input's box.
      int x = Client.intField(input, "x") + 5;
      int y = Client.intField(input, "y") + 3;
      Client.tap(x, y);
      Object box = Client.get(input, "box");
      box.getClass().getMethod("setString", String.class).invoke(box, text);
      // Calls the input's command handler with its own send command, as if Send had been chosen on
      // the entry.
      Client.call(input, "commandAction", Client.get(input, "send"), box);
      Object game = Client.get(Client.get("GameMidlet", "instance"), "game");
      // Waits until the Game canvas is shown again, meaning the entry has closed.
      assertTrue(Client.waitFor(() -> Client.canvas() == game));
      // The release of the opening tap arrives at the same point over the input. The checks after
      // three frames show that it neither reopens the entry nor leaves a box behind.
      Client.pointer("Released", x, y);
      Client.frames(3);
      assertEquals(game, Client.canvas());
      assertEquals(null, Client.get(input, "box"));
   }

   @Test
   public void typedLineIsSentWithItsTabTitleAndShowsOnTheTab() throws Exception {
      // One LEFT from World lands on Mira.
      key(Canvas.LEFT);
      Object mira = tab("Mira");
      assertEquals(mira, Client.get(chat, "current"));
      type("hello");
      assertTrue(Client.waitFor(() -> hasLine(mira, "Hero: hello")));
      // The server answers by quoting the sent text, so this reply appears only if "hello" reached
      // it under the Mira tab.
      assertTrue(Client.waitFor(() -> hasLine(mira, "Mira: Got \"hello\" from Hero.")));
      // The input is cleared once its text has been sent.
      assertEquals("", Client.call(Client.get(mira, "input"), "getText"));
   }

   @Test
   public void lineFromTheServerLandsOnItsTabAndMarksItUnreadWhileAnotherIsShown() throws Exception {
      key(Canvas.LEFT);
      Object mira = tab("Mira");
      type("are you there");
      int w = Client.intField(chat, "tabWidth");
      // Taps the tab row at x 4 plus half a tab width. The test only needs this to show some tab
      // other than Mira.
      Client.tap(4 + w / 2, Client.intField(chat, "tabY") + 3);
      assertTrue(Client.get(chat, "current") != mira);
      assertTrue(Client.waitFor(() -> hasLine(mira, "Mira: Got")));
      // The reply arrives after the switch, so Mira is marked unread while the shown tab is not.
      assertTrue((Boolean) Client.get(mira, "unread"));
      assertFalse((Boolean) Client.get(Client.get(chat, "current"), "unread"));
   }

   @Test
   public void longTextWrapsToTheTabWidthInOneBubble() throws Exception {
      Object world = Client.get(chat, "current");
      int before = lines(world);
      type("the quick brown fox jumps over the lazy dog and then runs far away into the woods beyond the hills");
      int after = lines(world);
      // The text is far wider than the chat, so it must be wrapped into more than one line.
      assertTrue(after - before > 1);
      Object font = Client.get("Fonts", "defaultFont");
      int width = Client.intField(chat, "width");
      for (int i = before; i < after; i++) {
         String text = (String) Client.get(line(world, i), "text");
         assertTrue((Integer) Client.call(font, "stringWidth", text) <= width);
         // Only a bubble's first line carries the line count, and the rest carry 0. For example,
         // three wrapped lines hold 3, 0, 0.
         assertEquals(i == before ? after - before : 0, Client.get(line(world, i), "lineCount"));
      }
      assertEquals((byte) 5, Client.get(line(world, before), "body"));
   }

   @Test
   public void logTabMovesItsSelectionWithKeys2And8() throws Exception {
      show("Log");
      Object log = Client.get(chat, "log");
      assertEquals(0, Client.get(log, "selectedLine"));
      key(-Canvas.KEY_NUM8);
      key(-Canvas.KEY_NUM8);
      assertEquals(2, Client.get(log, "selectedLine"));
      key(-Canvas.KEY_NUM2);
      assertEquals(1, Client.get(log, "selectedLine"));
      // After going 0, 2, 1 the log's scroll position ends at exactly one Game lineHeight.
      assertEquals(Client.get("Game", "lineHeight"), Client.get(Client.get(log, "scroll"), "position"));
   }
}
