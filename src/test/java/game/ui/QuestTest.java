package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuestTest {
   static Object game;

   @BeforeClass
   public static void start() throws Exception {
      Client.startMidlet(Client.startServer());
      game = Client.canvas();
      Client.giveBackAvatar();
      // NPC 9 must also have a height, since talkTo aims at half its height.
      assertTrue(Client.waitFor(() -> quest(3) != null && Client.call("Unit", "find", 9, (byte) 2) != null
            && Client.intField(Client.call("Unit", "find", 9, (byte) 2), "height") > 0));
   }

   static Object quest(int id) throws Exception {
      return Client.call("Quest", "findById", (short) id);
   }

   /** Taps the NPC on the screen, the way a player talks to it. */
   static void talkTo(int npcId) throws Exception {
      Object npc = Client.call("Unit", "find", npcId, (byte) 2);
      Object cursor = Client.get("Input", "cursor");
      assertTrue(Client.waitFor(() -> Client.intField(npc, "height") > 0));
      // World position minus the cursor gives the screen point; y aims halfway up the NPC from its
      // base.
      int x = Client.intField(npc, "x") - Client.intField(cursor, "x");
      int y = Client.intField(npc, "y") - Client.intField(npc, "height") / 2 - Client.intField(cursor, "y");
      Client.call(game, "pointerPressed", x, y);
      // Held 100 ms so it counts as a tap.
      Thread.sleep(100);
      Client.call(game, "pointerReleased", x, y);
      assertTrue(Client.waitFor(() -> Client.get("Game", "currentScreen") == Client.get("Game", "npcDialog")));
   }

   /** Presses fire on each line once it is typed, until the dialog closes. */
   static void pageThrough() throws Exception {
      Object dialog = Client.get("Game", "npcDialog");
      while (Client.get("Game", "currentScreen") == dialog) {
         // Fire is pressed only once the line has finished typing.
         assertTrue(Client.waitFor(() -> (Boolean) Client.call(Client.get(dialog, "animation"), "isDone")));
         Client.call(game, "keyPressed", javax.microedition.lcdui.Canvas.KEY_NUM5);
         // Key held 150 ms before release.
         Thread.sleep(150);
         Client.call(game, "keyReleased", javax.microedition.lcdui.Canvas.KEY_NUM5);
      }
   }

   @Test
   public void questDialogAcceptsByTheLevelRuleAndHandsIn() throws Exception {
      // NPC 9: a hint over it, and a main quest above the player's level that is not sent.
      talkTo(9);
      assertEquals("Come back tomorrow.", Client.get(Client.call("Unit", "find", 9, (byte) 2), "statusText"));
      pageThrough();
      // Half a second for any reply; quest 2 must stay at tier 0 because it was not sent.
      Thread.sleep(500);
      assertEquals(0, Client.intField(quest(2), "tier"));
      // NPC 7 offers quest 1: three lines, then accept (action 1), which the server answers.
      talkTo(7);
      pageThrough();
      // Tier 2 once the server has answered the accept.
      assertTrue(Client.waitFor(() -> Client.intField(quest(1), "tier") == 2));
      assertFalse((Boolean) Client.get("Game", "waiting"));
      // NPC 8 takes it in (action 4), and the client remembers the NPC.
      talkTo(8);
      pageThrough();
      assertTrue(Client.waitFor(() -> quest(1) == null));
      assertEquals(8, Client.intField("Database", "questNpcId"));
   }

   @Test
   public void questAboveThePlayersLevelIsToldOnceThePlayerReachesIt() throws Exception {
      Object player = Client.get("World", "player");
      int level = Client.intField(player, "level");
      talkTo(9);
      pageThrough();
      // The level is raised only for this talk and put back before paging, so the last line's
      // button sees the player below the level again.
      Client.set(player, "level", Client.intField(quest(2), "requiredLevel"));
      talkTo(9);
      Client.set(player, "level", level);
      assertEquals("2The old fort needs a brave hand.", ((String[]) Client.get(quest(2), "lines"))[0]);
      // below its level again, the last line's button leaves it on offer
      pageThrough();
   }

   @Test
   public void nameTableIsReadAndItsVersionKept() throws Exception {
      assertTrue(Client.waitFor(() -> Client.get("NameTables", "potionQuestNames") != null));
      assertEquals("Blue Potion", ((String[]) Client.get("NameTables", "potionQuestNames"))[1]);
      // The table's version, 2, is kept under VerdataNamePotionquest.
      assertEquals((short) 2, Client.call("Repaint", "readVersion", "VerdataNamePotionquest"));
      assertNull(quest(99));
   }
}
