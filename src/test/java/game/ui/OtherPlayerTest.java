package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class OtherPlayerTest {
   @BeforeClass
   public static void start() throws Exception {
      Client.startMidlet(Client.startServer());
      assertTrue(Client.waitFor(() -> ship(23) != null));
   }

   static Object ship(int id) throws Exception {
      return Client.call("Unit", "find", id, (byte) 1);
   }

   @Test
   public void avatarWithoutDataAsksOnceInTenSecondsAndIsDrawnAfterTheReply() throws Exception {
      // Anna's data comes on her ping: she is drawn, so her frame is sized from her sheet.
      Object anna = ship(21);
      assertTrue(Client.waitFor(() -> (Boolean) Client.get(anna, "inView") && Client.intField(anna, "width") == 24));
      // Bram's never comes: he asks once and not again within ten seconds, and is not drawn.
      Object bram = ship(22);
      assertTrue(Client.waitFor(() -> (Long) Client.get(bram, "lastPingTime") > 0));
      long asked = (Long) Client.get(bram, "lastPingTime");
      Thread.sleep(3000);
      assertEquals(asked, Client.get(bram, "lastPingTime"));
      assertFalse((Boolean) Client.get(bram, "inView"));
      assertEquals(0, Client.intField(bram, "width"));
   }

   @Test
   public void anotherPlayerMovesAndActsAsTheServerSays() throws Exception {
      Object anna = ship(21);
      assertTrue(Client.waitFor(() -> Client.intField(anna, "x") == 340));
      assertTrue(Client.waitFor(() -> Client.intField(anna, "x") == 300));
      assertEquals(220, Client.intField(anna, "y"));
      // Cleo strikes at (280, 280): she walks within range 16 of it, plays the strike, then stands.
      Object cleo = ship(23);
      assertTrue(Client.waitFor(() -> Client.intField(cleo, "animState") == 2 && Client.intField(cleo, "state") == 2));
      assertTrue(Math.abs(Client.intField(cleo, "x") - 280) < 16 && Math.abs(Client.intField(cleo, "y") - 280) < 16);
      assertTrue(Client.waitFor(() -> Client.intField(cleo, "animState") == 0 && Client.intField(cleo, "state") == 0));
   }
}
