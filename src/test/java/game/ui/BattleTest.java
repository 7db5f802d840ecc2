/*
 * Starts the game against a local test server once and checks three battle behaviours on the
 * running game: a buff on an NPC that follows its unit and then expires, the blink cycle of a
 * buff, and a missile that hits a monster and pushes it back. Client reads and sets the game's
 * fields and calls its methods by name. Each waitFor result is asserted, so a condition that never
 * comes true fails the test.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.Test;

/**
 * Running the tests in name order fixes the order in which they use the one shared game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
   @BeforeClass
   public static void start() throws Exception {
      Client.startMidlet(Client.startServer());
      // Setup waits for a loaded map and for monster 12 of kind 3 (MONSTER), the unit that the
      // missile test needs.
      assertTrue(Client.waitFor(() -> Client.get("Game", "map") != null && Client.call("Unit", "find", 12, (byte) 3) != null));
   }

   @Test
   public void buffIsDrawnOnItsUnitAndEndsAfterItsDuration() throws Exception {
      Object npc = Client.call("Unit", "find", 7, (byte) 2);
      Object buffs = Client.get(npc, "buffs");
      assertTrue(Client.waitFor(() -> Client.items(buffs).size() == 1));
      // The buff's life is timed from when this wait sees it. The 1800 to 3000 bounds leave room
      // for seeing it late at either end of its 2000 timeout.
      long seen = System.currentTimeMillis();
      Object buff = Client.items(buffs).get(0);
      assertEquals(2054, Client.intField(buff, "type"));
      assertEquals(2000, Client.intField(buff, "timeout"));
      // Unit.drawBase draws each buff at the unit's x and at half its height above the feet, and
      // the buff's base has to match that spot.
      assertTrue(Client.waitFor(() -> Client.intField(buff, "baseX") == Client.intField(npc, "x")
            && Client.intField(buff, "baseY") == Client.intField(npc, "y") - (Client.intField(npc, "height") >> 1)));
      assertTrue(Client.waitFor(() -> Client.items(buffs).size() == 0));
      long gone = System.currentTimeMillis() - seen;
      assertTrue(gone > 1800 && gone < 3000);
      assertTrue((Boolean) Client.get(buff, "finished"));
   }

   @Test
   public void flickeringEffectTogglesItsStateOnceACycle() throws Exception {
      Object buff = Client.type("BuffEffect").getConstructor(short.class).newInstance((short) 2017);
      byte[] states = new byte[2];
      // For eight frames the frame counter is set by hand, and it is put back afterwards.
      synchronized (Client.frameLock()) {
         int frame = Client.intField("Game", "frameCounter");
         // Two frames a step, one drawn step and a blank one: frames 2-3 and 6-7 are blank.
         for (int f = 0; f < 8; f++) {
            Client.set("Game", "frameCounter", f);
            Client.call(buff, "update");
            // Each slot keeps the state after the last frame of its four: frame 3 for states[0]
            // and frame 7 for states[1].
            states[f / 4] = (Byte) Client.get(buff, "state");
         }
         Client.set("Game", "frameCounter", frame);
      }
      assertEquals(-1, states[0]);
      assertEquals(0, states[1]);
   }

   @Test
   public void missileReachesItsTargetAndPushesItByTheKnockback() throws Exception {
      Object monster = Client.call("Unit", "find", 12, (byte) 3);
      Object missiles = Client.get(Client.get("Game", "map"), "missiles");
      assertTrue(Client.waitFor(() -> Client.items(missiles).size() == 1));
      Object missile = Client.items(missiles).get(0);
      int x0 = Client.intField(monster, "x");
      assertTrue(Client.waitFor(() -> Client.items(missiles).size() == 0));
      // The missile's last position is compared with the monster's centre, which is its feet
      // raised by half its height. The two must be less than 20 pixels apart.
      int dx = Client.intField(monster, "x") - Client.intField(missile, "posX");
      int dy = Client.intField(monster, "y") - (Client.intField(monster, "height") >> 1) - Client.intField(missile, "posY");
      assertTrue(dx * dx + dy * dy < 20 * 20);
      // State 3 is the hurt state.
      assertEquals(3, Client.intField(monster, "state"));
      assertTrue(Client.waitFor(() -> Client.intField(monster, "stunTicks") == 0));
      // Stance 1 from the left: knockback 4, one less each frame, so 4 + 3 + 2 + 1.
      assertEquals(x0 + 10, Client.intField(monster, "x"));
      assertEquals(0, Client.intField(monster, "state"));
      // After this pause x has not changed. Unit.tick moves x only while stunTicks is above zero,
      // and it sets destX to x, so no walk follows the push.
      Thread.sleep(300);
      assertEquals(x0 + 10, Client.intField(monster, "x"));
   }
}
