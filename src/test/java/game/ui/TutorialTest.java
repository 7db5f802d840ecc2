/*
 * Drives the tutorial through reflection and checks three views of its progress:
 * GameState.tutorialState, the first byte of the "Tutorial" record that Repaint.get reads, and how
 * many hints are live in tutorialSteps. Server account messages (command 80) are built as packets
 * and passed straight to PacketHandler.handle, and the player answers by tapping panel buttons or
 * the map. Class setup starts a server and the MIDlet, hands back the avatar and waits for a map
 * and a player. forget runs once before the first test and after every test, so each test starts
 * with no record store, no hints, state -1 and menuResult 0.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TutorialTest {
   static Object game;

   @BeforeClass
   public static void start() throws Exception {
      Client.startMidlet(Client.startServer());
      game = Client.canvas();
      Client.giveBackAvatar();
      assertTrue(Client.waitFor(() -> Client.get("Game", "map") != null && Client.get("World", "player") != null));
      // forget is an instance method, so a throwaway instance runs it once here before the first
      // test.
      new TutorialTest().forget();
   }

   /** A phone that never saw the tutorial: no checkpoint kept, none live. */
   @After
   public void forget() throws Exception {
      Client.call("Game", "closeMenus");
      Client.call(Client.get("GameState", "tutorialSteps"), "clear");
      Client.set("GameState", "menuResult", 0);
      // State -1 is also the value the restart test uses for a freshly started client.
      Client.set("GameState", "tutorialState", -1);
      try {
         // deleteRecordStore is reached through Client.loader so it works on the store the game's
         // RMS class sees. A missing store makes it throw, and reflection wraps that in an
         // InvocationTargetException, which is caught.
         Client.loader.loadClass("javax.microedition.rms.RecordStore").getMethod("deleteRecordStore", String.class)
               .invoke(null, "Tutorial");
      } catch (java.lang.reflect.InvocationTargetException e) {
         // none kept
      }
   }

   static int state() throws Exception {
      return (Integer) Client.get("GameState", "tutorialState");
   }

   static int saved() throws Exception {
      // Byte 0 is signed, so a stored -1, a declined tutorial, reads back as -1.
      return ((byte[]) Client.call("Repaint", "get", "Tutorial"))[0];
   }

   static int live() throws Exception {
      return (Integer) Client.call(Client.get("GameState", "tutorialSteps"), "size");
   }

   /** The server's account message, as it comes after the player data. */
   static void account(int isNew) throws Exception {
      // The body is one byte: 1 for a new player, 0 for an old one.
      Object packet = Client.type("Packet").getConstructor(byte.class, byte[].class)
            .newInstance((byte) 80, new byte[] {(byte) isNew});
      Client.call("PacketHandler", "handle", packet);
   }

   /** Taps button n of the text panel on top. */
   static void tapButton(Object panel, int n) throws Exception {
      Object button = Client.call(Client.get(panel, "buttons"), "get", n);
      // The tap lands 2 px inside the button's drawn corner, in screen coordinates.
      Client.tap(Client.intField(button, "drawX") + 2, Client.intField(button, "drawY") + 2);
   }

   @Test
   public void newPlayerGetsTheIntroThenTheQuestionAndYesQueuesTheFirstStep() throws Exception {
      account(1);
      assertTrue(Client.waitFor(() -> Client.get("Game", "popup") != null));
      Object intro = Client.get("Game", "popup");
      assertEquals(intro, Client.get("Game", "currentScreen"));
      assertEquals(0, saved());
      // Closing the intro asks the server to start over; its answer brings the question.
      Client.frames(3);
      tapButton(intro, 0);
      assertEquals(18, saved());
      assertTrue(Client.waitFor(() -> Client.get("Game", "dialog") != null));
      Object question = Client.get("Game", "dialog");
      assertNull(Client.get("Game", "popup"));
      Client.frames(3);
      tapButton(question, 0);
      // Yes closes every screen and leaves one live hint, with state and checkpoint both 1.
      assertNull(Client.get("Game", "currentScreen"));
      assertEquals(1, live());
      assertEquals(1, state());
      assertEquals(1, saved());
   }

   /** The hint's box, moved by dx and dy, lies within the screen. */
   static void assertOnScreen(Object hint, int dx, int dy) throws Exception {
      int x = Client.intField(hint, "drawX") + dx;
      int y = Client.intField(hint, "drawY") + dy;
      // The box counts as width plus 3 pixels wide and must fit horizontally and vertically.
      assertTrue(x >= 0 && x + Client.intField(hint, "width") + 3 <= Client.intField("Screen", "width"));
      assertTrue(y >= 0 && y + Client.intField(hint, "height") <= Client.intField("Screen", "height"));
   }

   @Test
   public void hintsBesideThePlayerTheMessageLineAndTheGroundStandWithinTheScreen() throws Exception {
      // Each pair is passed to addTutorialStep in turn; hints accumulate, so hint i is the one
      // just added.
      int[][] steps = {{3, 0}, {7, 0}, {16, 1}};
      for (int i = 0; i < steps.length; i++) {
         Client.call("GameState", "addTutorialStep", steps[i][0], steps[i][1]);
         assertOnScreen(Client.call(Client.get("GameState", "tutorialSteps"), "get", i), 0, 0);
      }
   }

   @Test
   public void walkingUpToTheMonsterEndsStepEightAndSavesTheNextCheckpoint() throws Exception {
      Client.set("GameState", "tutorialState", 8);
      account(0);
      // With state 8 and an old-player account, the client reaches state 9 with exactly one live
      // hint.
      assertTrue(Client.waitFor(() -> live() == 1 && state() == 9));
      Object hint = Client.call(Client.get("GameState", "tutorialSteps"), "get", 0);
      assertTrue((Boolean) Client.get(hint, "highlighted"));
      // Unit 11 (a monster) paces between x 340 and 380 at y 190: its hint stands over it on
      // screen. Tap the ground between.
      Object cursor = Client.get("Input", "cursor");
      // Hint and cursor positions are in map space, so subtracting the cursor gives screen
      // coordinates.
      assertOnScreen(hint, -Client.intField(cursor, "x"), -Client.intField(cursor, "y"));
      // The tap is at map point (360, 180): midway between the monster's spots 340 and 380, and 10
      // above its y of 190.
      int x = 360 - Client.intField(cursor, "x");
      int y = 180 - Client.intField(cursor, "y");
      Client.call(game, "pointerPressed", x, y);
      Thread.sleep(100);
      Client.call(game, "pointerReleased", x, y);
      assertTrue(Client.waitFor(() -> state() == 10));
      assertEquals(10, saved());
      assertEquals(1, live());
   }

   @Test
   public void openingTheMenuThatStepTwoPointsAtQueuesStepFour() throws Exception {
      Client.set("GameState", "tutorialState", 2);
      Client.call("GameState", "addTutorialStep", 2, 1);
      Object hint = Client.call(Client.get("GameState", "tutorialSteps"), "get", 0);
      // The menu is opened only after the hint's text has finished typing.
      assertTrue(Client.waitFor(() -> (Boolean) Client.call(Client.get(hint, "textRenderer"), "isDone")));
      MenuTest.openOptions();
      assertTrue(Client.waitFor(() -> state() == 4));
      assertEquals(4, saved());
      assertEquals(1, live());
   }

   @Test
   public void restartResumesAtTheSavedCheckpoint() throws Exception {
      Client.set("GameState", "tutorialState", 5);
      // This stores checkpoint 5. Setting state -1 then mimics a restart, and loadCheckpoint must
      // bring 5 back.
      Client.call("Repaint", "schedule");
      // A restart: nothing live, the checkpoint read at start-up, the account of an old player.
      Client.set("GameState", "tutorialState", -1);
      Client.call("Repaint", "loadCheckpoint");
      assertEquals(5, state());
      account(0);
      assertTrue(Client.waitFor(() -> live() == 1));
      assertNull(Client.get("Game", "currentScreen"));
      assertEquals(5, state());
   }

   @Test
   public void declinedTutorialDoesNotComeBack() throws Exception {
      Client.set("GameState", "tutorialState", 18);
      Client.call("Repaint", "schedule");
      account(1);
      assertTrue(Client.waitFor(() -> Client.get("Game", "dialog") != null));
      Object question = Client.get("Game", "dialog");
      Client.frames(3);
      // Button 1 declines. The checkpoint becomes -1, and a second new-player account then brings
      // neither a hint nor a screen.
      tapButton(question, 1);
      assertEquals(-1, saved());
      account(1);
      Client.frames(5);
      assertEquals(0, live());
      assertNull(Client.get("Game", "currentScreen"));
   }
}
