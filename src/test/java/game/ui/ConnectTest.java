/*
 * Checks how the game connects and the tables it receives, starting the server and the MIDlet once
 * for the class. One test waits for the upgrade tables and monster 2, then checks the encrypted
 * flag, some monster and level values, and the versions read by Repaint and kept by ActionSender.
 * Another swaps an unconnected ServerConnection into ActionSender, clears the tables and reloads
 * them, expecting them back with nothing queued to send. The last connects to a port nothing
 * listens on and expects Game's status to become the connectFailed string.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectTest {
   @BeforeClass
   public static void start() throws Exception {
      // Calls startMidlet directly rather than Client.start, so it does not wait for the canvas to
      // be shown.
      Client.startMidlet(Client.startServer());
   }

   private static void waitForTables() throws Exception {
      // The tables arrive after connecting, so both the upgrade tables and monster "2" are awaited
      // before reading them.
      assertTrue(Client.waitFor(() -> Client.get("UpgradeData", "tables") != null
            && Client.call(Client.get("Database", "monsters"), "get", "2") != null));
   }

   @Test
   public void tablesArriveIntactThroughTheCodedStreamAndTheirVersionsAreKept() throws Exception {
      waitForTables();
      Object connection = Client.get(Client.call("ActionSender", "get"), "connection");
      assertTrue((Boolean) Client.get(connection, "encrypted"));
      Object bat = Client.call(Client.get("Database", "monsters"), "get", "2");
      assertEquals("Cave Bat", Client.get(bat, "name"));
      assertEquals((short) 120, ((short[]) Client.get(bat, "dropChances"))[2]);
      // The second entry of UpgradeData.tables holds a short[][] of levels; row 2 is checked in
      // columns 1 and 0.
      short[][] levels = (short[][]) Client.get(((Object[]) Client.get("UpgradeData", "tables"))[1], "levels");
      assertEquals((short) 300, levels[2][1]);
      assertEquals((short) 31, levels[2][0]);
      assertEquals((short) 3, Client.call("Repaint", "readVersion", "VerdataMon"));
      assertEquals((short) 5, Client.call("Repaint", "readVersion", "VerdataUpgradeSave"));
      assertEquals((short) 3, Client.get("ActionSender", "monsterVersion"));
   }

   @Test
   public void keptTablesAreReadAtTheNextStartAndNotAskedFor() throws Exception {
      waitForTables();
      Object sender = Client.call("ActionSender", "get");
      Object online = Client.get(sender, "connection");
      // A ServerConnection made with its no-argument constructor and never connected. Anything
      // loadTables sends through it stays in its queue, which must be empty at the end.
      Object offline = Client.type("ServerConnection").newInstance();
      Client.set(sender, "connection", offline);
      Client.set("UpgradeData", "tables", null);
      Client.call(Client.get("Database", "monsters"), "clear");
      // With the tables and monsters cleared, loadTables can only fill them from what was kept
      // earlier, since the offline connection reaches no server.
      Client.call("Repaint", "loadTables");
      // The live connection is put back before the assertions, so a failure here does not leave
      // the offline one in place for later tests.
      Client.set(sender, "connection", online);
      assertTrue(Client.get("UpgradeData", "tables") != null);
      assertTrue(Client.call(Client.get("Database", "monsters"), "get", "1") != null);
      java.lang.reflect.Field queue = offline.getClass().getDeclaredField("queue");
      queue.setAccessible(true);
      assertTrue(((java.util.Vector) queue.get(offline)).isEmpty());
   }

   @Test
   public void refusedConnectReachesTheListener() throws Exception {
      Object game = Client.get("ServerConnection", "listener");
      Object failing = Client.type("ServerConnection").newInstance();
      // freePort closes its socket before returning, so nothing listens on that port and the
      // connect is refused.
      Client.call(failing, "connect", "localhost", Client.freePort());
      assertTrue(Client.waitFor(() -> Client.get("Game", "status") == Client.get("Strings", "connectFailed")));
      // Restores the static listener read at the start, so later tests see the listener they began
      // with.
      Client.set("ServerConnection", "listener", game);
   }
}
