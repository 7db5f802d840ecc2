package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class OtherPlayerTest {
   @BeforeClass
   public static void start() throws Exception {
      // The server starts first; the midlet is started against it.
      Client.startMidlet(Client.startServer());
      // Ship 23 appearing shows the world has loaded.
      assertTrue(Client.waitFor(() -> ship(23) != null));
   }

   static Object ship(int id) throws Exception {
      // Kind 1 is passed as a byte to match find's parameter.
      return Client.call("Unit", "find", id, (byte) 1);
   }

   @Test
   public void avatarWithoutDataAsksOnceInTenSecondsAndIsDrawnAfterTheReply() throws Exception {
      // Anna's data comes on her ping: she is drawn, so her frame is sized from her sheet.
      Object anna = ship(21);
      // A width of 24 can only come from her sheet, so it shows she was sized from her data.
      assertTrue(Client.waitFor(() -> (Boolean) Client.get(anna, "inView") && Client.intField(anna, "width") == 24));
      // Bram's never comes: he asks once and not again within ten seconds, and is not drawn.
      Object bram = ship(22);
      assertTrue(Client.waitFor(() -> (Long) Client.get(bram, "lastPingTime") > 0));
      long asked = (Long) Client.get(bram, "lastPingTime");
      // Three seconds lie well inside the ten-second wait, so any second ask would change
      // lastPingTime.
      Thread.sleep(3000);
      assertEquals(asked, Client.get(bram, "lastPingTime"));
      assertFalse((Boolean) Client.get(bram, "inView"));
      assertEquals(0, Client.intField(bram, "width"));
   }

   @Test
   public void numberKeysSteerTheHandedOverAvatarUntilATapOnTheMapGivesItBack() throws Exception {
      Object control = Client.get("Control", "instance");
      assertTrue(Client.waitFor(() -> Client.get(control, "unit") == ship(23)));
      // The NPC's missile at the start locks the map until it lands; key 2 would then use the skill.
      assertTrue(Client.waitFor(() -> Client.intField("Game", "frameCounter") > 120
            && !(Boolean) Client.call(Client.get("Game", "map"), "isLocked")));
      for (int key = 1; key <= 9; key++) {
         if (key != 5) {
            // Number keys are sent negated: key 3 gives -(KEY_NUM0 + 3). Key 5 is skipped.
            ChatTest.key(-(javax.microedition.lcdui.Canvas.KEY_NUM0 + key));
            assertTrue(Client.waitFor("Game", "message", "Command " + key + " for player 23"));
         }
      }
      // A tap 5 px from the left edge at mid height lands on the map and hands control back,
      // sending Command 0.
      Client.tap(5, Client.intField("Screen", "height") / 2);
      assertTrue(Client.waitFor("Game", "message", "Command 0 for player 23"));
      assertEquals(null, Client.get(control, "unit"));
      ChatTest.key(-javax.microedition.lcdui.Canvas.KEY_NUM1);
      Client.frames(6);
      // Once control is given back, key 1 sends nothing, so the message stays Command 0.
      assertEquals("Command 0 for player 23", Client.get("Game", "message"));
   }

   @Test
   public void anotherPlayerMovesAndActsAsTheServerSays() throws Exception {
      Object anna = ship(21);
      assertTrue(Client.waitFor(() -> Client.intField(anna, "x") == 340));
      // Anna must pass x 340 first, then reach 300.
      assertTrue(Client.waitFor(() -> Client.intField(anna, "x") == 300));
      assertEquals(220, Client.intField(anna, "y"));
      // Cleo strikes at (280, 280): she walks within range 16 of it, plays the strike, then stands.
      Object cleo = ship(23);
      assertTrue(Client.waitFor(() -> Client.intField(cleo, "animState") == 2 && Client.intField(cleo, "state") == 2));
      // Within 16 on each axis of the strike point.
      assertTrue(Math.abs(Client.intField(cleo, "x") - 280) < 16 && Math.abs(Client.intField(cleo, "y") - 280) < 16);
      assertTrue(Client.waitFor(() -> Client.intField(cleo, "animState") == 0 && Client.intField(cleo, "state") == 0));
   }
}
