/*
 * Checks the map scene once the avatar handed over at start has been given back and the map and
 * player exist. Units found by Unit.find and a map object must stand at the coordinates the server
 * sent. Their sizes must be set once their sheets arrive, and one unit must walk to x 380. The
 * player must move by the right key and by a tap while Input's cursor x stays at player x minus
 * half the screen width, and a walk down across water must stop short.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapTest {
   @BeforeClass
   public static void start() throws Exception {
      Client.startMidlet(Client.startServer());
      // Control starts out holding a unit; this taps the map and waits until Control's unit is
      // null.
      Client.giveBackAvatar();
      assertTrue(Client.waitFor(() -> Client.get("Game", "map") != null && Client.get("World", "player") != null));
   }

   @Test
   public void unitsAndObjectsStandWhereTheServerPutThem() throws Exception {
      Object npc = Client.call("Unit", "find", 7, (byte) 2);
      assertEquals(260, Client.intField(npc, "x"));
      assertEquals(180, Client.intField(npc, "y"));
      // Drawn in view: its sheet (5 frames of 24 x 32) has come from the server and sized it.
      assertTrue(Client.waitFor(() -> Client.intField(npc, "height") == 32 && Client.intField(npc, "width") == 24));
      // Unit.find takes a number and a byte; the second argument differs between the two units
      // found here.
      Object monster = Client.call("Unit", "find", 12, (byte) 3);
      assertEquals(520, Client.intField(monster, "x"));
      assertEquals(320, Client.intField(monster, "y"));
      Object sign = Client.call(Client.get(Client.get("Game", "map"), "objects"), "get", 1);
      assertEquals(260, Client.intField(sign, "x"));
      // Checks the sign's hitbox as well as its position: row 0, column 1 of its int[][].
      assertEquals(20, ((int[][]) Client.get(sign, "hitbox"))[0][1]);
      Object walker = Client.call("Unit", "find", 11, (byte) 3);
      // This unit is moving, so the test waits for it to reach x 380 rather than reading x once.
      assertTrue(Client.waitFor(() -> Client.intField(walker, "x") == 380));
   }

   @Test
   public void playerWalksByKeyAndByTouchAndTheViewFollows() throws Exception {
      Object player = Client.get("World", "player");
      Object game = Client.canvas();
      Object cursor = Client.get("Input", "cursor");
      int half = Client.intField("Screen", "width") / 2;
      int x0 = Client.intField(player, "x");
      // Sends the RIGHT key code straight to the canvas and holds it for 600 ms, long enough for
      // more than 20 px of walking.
      int key = (Integer) game.getClass().getMethod("getKeyCode", int.class).invoke(game, Canvas.RIGHT);
      Client.call(game, "keyPressed", key);
      Thread.sleep(600);
      Client.call(game, "keyReleased", key);
      Thread.sleep(200);
      int x1 = Client.intField(player, "x");
      assertTrue(x1 > x0 + 20);
      // The view follows the player: cursor x is player x minus half the screen width. For
      // example, the player at 300 on a 240 px wide screen gives 180.
      assertEquals(x1 - half, Client.intField(cursor, "x"));
      // A tap at screen x 10 is world x cursor x plus 10, so this is where the tap below sends the
      // player.
      int goal = Client.intField(cursor, "x") + 10;
      Client.call(game, "pointerPressed", 10, Client.intField("Screen", "height") / 2);
      Client.call(game, "pointerReleased", 10, Client.intField("Screen", "height") / 2);
      // The walk must end exactly on the tapped x, and the view must again centre on it.
      assertTrue(Client.waitFor(() -> Client.intField(player, "x") == goal));
      assertEquals(goal - half, Client.intField(cursor, "x"));
   }

   @Test
   public void walkStopsAtTheWater() throws Exception {
      Object player = Client.get("World", "player");
      // Straight down from x 120 the way crosses the pond (rows 20-23, columns 5-11 of 16 px).
      Client.call(player, "place", 120, 300);
      // With tiles of 16 px, the pond's first row, row 20, begins at y 320, between the start and
      // the goal.
      Client.call(player, "walkTo", 120, 420);
      // Waits until the player has moved and state has returned to 0. The next check shows the
      // player stopped above y 320, before the water.
      assertTrue(Client.waitFor(() -> Client.intField(player, "state") == 0 && Client.intField(player, "y") > 300));
      assertTrue(Client.intField(player, "y") < 320);
   }
}
