package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.Test;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
   @BeforeClass
   public static void start() throws Exception {
      Client.startMidlet(Client.startServer());
      assertTrue(Client.waitFor(() -> Client.get("Game", "map") != null && Client.call("Unit", "find", 12, (byte) 3) != null));
   }

   static int field(Object target, String name) throws Exception {
      return ((Number) Client.get(target, name)).intValue();
   }

   static Object hidden(Object target, String name) throws Exception {
      Field f = target.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(target);
   }

   /** The elements of an EffectList, read without calling into the MIDlet's classes. */
   static java.util.Vector items(Object list) throws Exception {
      return (java.util.Vector) hidden(list, "items");
   }

   @Test
   public void buffIsDrawnOnItsUnitAndEndsAfterItsDuration() throws Exception {
      Object npc = Client.call("Unit", "find", 7, (byte) 2);
      Object buffs = Client.get(npc, "buffs");
      assertTrue(Client.waitFor(() -> items(buffs).size() == 1));
      long seen = System.currentTimeMillis();
      Object buff = items(buffs).get(0);
      assertEquals(2054, field(buff, "type"));
      assertEquals(2000, field(buff, "timeout"));
      assertTrue(Client.waitFor(() -> (Integer) hidden(buff, "baseX") == field(npc, "x")
            && (Integer) hidden(buff, "baseY") == field(npc, "y") - (field(npc, "height") >> 1)));
      assertTrue(Client.waitFor(() -> items(buffs).size() == 0));
      long gone = System.currentTimeMillis() - seen;
      assertTrue(gone > 1800 && gone < 3000);
      assertTrue((Boolean) Client.get(buff, "finished"));
   }

   @Test
   public void missileReachesItsTargetAndPushesItByTheKnockback() throws Exception {
      Object monster = Client.call("Unit", "find", 12, (byte) 3);
      Object missiles = Client.get(Client.get("Game", "map"), "missiles");
      assertTrue(Client.waitFor(() -> items(missiles).size() == 1));
      Object missile = items(missiles).get(0);
      int x0 = field(monster, "x");
      assertTrue(Client.waitFor(() -> items(missiles).size() == 0));
      int dx = field(monster, "x") - field(missile, "posX");
      int dy = field(monster, "y") - (field(monster, "height") >> 1) - field(missile, "posY");
      assertTrue(dx * dx + dy * dy < 20 * 20);
      assertEquals(3, field(monster, "state"));
      assertTrue(Client.waitFor(() -> field(monster, "stunTicks") == 0));
      // Stance 1 from the left: knockback 4, one less each frame, so 4 + 3 + 2 + 1.
      assertEquals(x0 + 10, field(monster, "x"));
      assertEquals(0, field(monster, "state"));
      Thread.sleep(300);
      assertEquals(x0 + 10, field(monster, "x"));
   }
}
