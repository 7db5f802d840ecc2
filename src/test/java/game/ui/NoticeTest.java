/*
 * Tests the notices the server sends at start, waiting before each test until Bo's notice of type
 * 7 is in the inbox. Notices are found with Message.findByName by sender and type. open turns the
 * HUD notice strip with its more button, up to ten pages, and taps the row holding the notice. The
 * tests check that a blocked kind only adds a chat line, that notices of the same sender and kind
 * merge, that opening a challenge shows its formatted text, and that accepting a notice sends a
 * reply and removes it.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NoticeTest {
   @Before
   public void notices() throws Exception {
      Client.start();
      assertTrue(Client.waitFor(() -> find("Bo", 7) != null));
   }

   @After
   public void closeAll() throws Exception {
      new MenuTest().closeAll();
   }

   static Object messages() throws Exception {
      return Client.get("Database", "messages");
   }

   /** The inbox's notice from that sender of that type, or null. */
   static Object find(String sender, int type) throws Exception {
      // The type is passed as a byte to match findByName's parameter.
      return Client.call("Message", "findByName", sender, (byte) type);
   }

   /** Turns the HUD's notice strip to the page with the notice and taps its row. */
   static void open(Object notice) throws Exception {
      int rows = (Integer) Client.get("Layout", "NOTICE_ROWS");
      int x = (Integer) Client.get("Layout", "noticeX") + 10;
      for (int page = 0; page < 10; page++) {
         for (int i = 0; i < rows; i++) {
            // Notices are compared by identity with the one the strip shows at row i.
            if (Client.call("Layout", "noticeAt", i) == notice) {
               // Taps row i 8 px below its top and 10 px in from the strip's left.
               Client.tap(x, (Integer) Client.get("Layout", "noticeY") + i * (Integer) Client.get("Layout", "noticeHeight") + 8);
               return;
            }
         }
         // Not on this page: a tap on the more button turns to the next page of the strip.
         Client.tap((Integer) Client.call("Layout", "moreX") + 3, (Integer) Client.get("Layout", "noticeY") + 3);
      }
      throw new AssertionError("notice not in the strip");
   }

   @Test
   public void noticeOfABlockedKindOnlyAddsAChatLine() throws Exception {
      // The blocked kind makes no inbox entry, only the first line of the chat's notices tab.
      assertEquals(null, find("Trader Joe", 4));
      Object tab = Client.get(Client.get("Game", "chatScreen"), "notices");
      Object first = Client.call(Client.get(tab, "lines"), "get", 0);
      assertTrue(((String) Client.get(first, "text")).startsWith("Trader Joe made an offer"));
   }

   @Test
   public void secondNoticeFromTheSameSenderAndKindMergesWithTheFirst() throws Exception {
      Object ann = find("Ann", 0);
      // The merged notice keeps uid 1 and shows the detail checked here.
      assertEquals(1, Client.get(ann, "uid"));
      assertEquals("Please add me, I asked before.", Client.get(ann, "detail"));
      int count = 0;
      for (int i = 0; i < (Integer) Client.call(messages(), "size"); i++) {
         Object m = Client.call(messages(), "get", i);
         // Counts Ann's notices of type 0; a merge leaves exactly one.
         count += "Ann".equals(Client.get(m, "name")) && (Byte) Client.get(m, "type") == 0 ? 1 : 0;
      }
      assertEquals(1, count);
   }

   @Test
   public void openingAChallengeShowsItsFormattedText() throws Exception {
      Object bo = find("Bo", 3);
      open(bo);
      Object panel = Client.get("Game", "currentScreen");
      assertEquals("MenuPanel", panel.getClass().getSimpleName());
      assertEquals("Bo challenges you to a duel of 3 rounds.", Client.get(panel, "text"));
      // Opening a notice clears its pending flag.
      assertFalse((Boolean) Client.get(bo, "pending"));
   }

   @Test
   public void acceptingANoticeSendsTheReplyForThatNotice() throws Exception {
      Object wolves = find("Wolves", 1);
      open(wolves);
      Object panel = Client.get("Game", "currentScreen");
      // The panel's first button accepts; tapping it closes the panel, the server's reply becomes
      // Game's message, and the notice leaves the inbox.
      Object accept = Client.call(Client.get(panel, "buttons"), "get", 0);
      Client.tap(Client.intField(accept, "drawX") + 3, Client.intField(accept, "drawY") + 3);
      assertEquals(null, Client.get("Game", "currentScreen"));
      assertTrue(Client.waitFor(Client.type("Game"), "message", "Wolves: accepted"));
      assertEquals(null, find("Wolves", 1));
   }
}
