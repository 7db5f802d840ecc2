package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The tabbed item window's pages, their buttons and timers, and the equipment sets. */
public class TradeTest {
   static Class game() throws Exception {
      return Client.type("Game");
   }

   /** The item equipped in slot n. */
   static Object worn(int n) throws Exception {
      Object player = Client.get("World", "player");
      // Slots are keyed by their number as a string, so slot 1 is "1".
      return ((java.util.Hashtable) Client.get(Client.get(player, "itemTable"), "table")).get("" + n);
   }

   /** Taps the tab of item page kind in the open window; gives the page. */
   static Object tab(int kind) throws Exception {
      Object stage = Client.get(game(), "listScreen");
      Object entries = Client.get(stage, "entries");
      // Tab width: with width 240 and 4 entries, (240 - 24) / 4 = 54.
      int w = (Client.intField(stage, "width") - 24) / Client.items(entries).size();
      // Entry 0 is the options page, so item page kind sits at entry kind + 1; the tap hits that
      // tab's centre, 6 px below the window's top.
      Client.tap(Client.intField(stage, "x") + 4 + (kind + 1) * w + w / 2, Client.intField(stage, "y") + 6);
      Object page = Client.items(entries).elementAt(kind + 1);
      assertEquals(page, Client.get(stage, "currentPanel"));
      return page;
   }

   /** The row of the page's item with that id, -1 if none. */
   static int row(Object page, int id) throws Exception {
      Object items = Client.get(page, "items");
      // A page with no round yet has null items and gives -1.
      for (int i = 0; items != null && i < Client.items(items).size(); i++) {
         if (((Short) Client.get(Client.items(items).elementAt(i), "targetId")).shortValue() == id) {
            return i;
         }
      }
      return -1;
   }

   static Object item(Object page, int id) throws Exception {
      return Client.items(Client.get(page, "items")).elementAt(row(page, id));
   }

   /**
    * Waits for the item to be on the page and taps its row, first scrolling the row into view by
    * dragging sideways (the page's scroller follows the horizontal drag).
    */
   static void tapRow(final Object page, final int id) throws Exception {
      assertTrue(Client.waitFor(() -> row(page, id) >= 0));
      final Object scroll = Client.get(page, "scroll");
      int h = Client.intField(page, "rowHeight");
      int x = Client.intField(page, "x");
      int y = Client.intField(page, "y");
      // Pixels of the row's bottom below the view: row 5, h 20, height 100, target 0 gives 120 -
      // 100 = 20.
      int hidden = (row(page, id) + 1) * h - Client.intField(page, "height") - Client.intField(scroll, "target");
      if (hidden > 0) {
         // Starts 10 px in from the right edge.
         int from = x + Client.intField(page, "width") - 10;
         Client.pointer("Pressed", from, y + 10);
         Client.frames(1);
         // Drags left 10 px a frame until 4 px past the hidden amount.
         for (int moved = 0; moved < hidden + 4; moved += 10) {
            Client.pointer("Dragged", from - moved - 10, y + 10);
            Client.frames(1);
         }
         // Holds still for four frames so the release comes after the drag has stopped.
         Client.frames(4);
         // Released 14 px beyond the hidden amount, matching where the drag ended.
         Client.pointer("Released", from - hidden - 14, y + 10);
         assertTrue(Client.waitFor(() -> Client.intField(scroll, "target") == Client.intField(scroll, "position")));
      }
      // Row centre, less the settled scroll.
      Client.tap(x + 20, y + row(page, id) * h - Client.intField(scroll, "target") + h / 2);
      assertEquals(item(page, id), Client.get(page, "selected"));
   }

   /** Opens the window on item page kind once the server's new round of it has arrived. */
   static Object open(int kind) throws Exception {
      // The page is read before the window opens so the new round shows up as a different items
      // object.
      final Object page = Client.items(Client.get(Client.get(game(), "listScreen"), "entries")).elementAt(kind + 1);
      final Object before = Client.get(page, "items");
      MenuTest.openOptions();
      tab(kind);
      // A new round replaces the items object; the reference comparison detects it.
      assertTrue(Client.waitFor(() -> Client.get(page, "items") != before));
      return page;
   }

   /** Taps the page's button; waits for the server's answer and the page it sends again. */
   static void press(final Object page, String button, String answer) throws Exception {
      // Kept so the page the server sends again can be told apart by reference.
      final Object before = Client.get(page, "items");
      Object b = Client.get(page, button);
      Client.tap(Client.intField(b, "drawX") + 2, Client.intField(b, "drawY") + 2);
      assertTrue(answer, Client.waitFor(game(), "message", answer));
      assertTrue(Client.waitFor(() -> Client.get(page, "items") != before));
   }

   /** Drags the options list up to its end and taps row n there. */
   static void tapOption(int n) throws Exception {
      final Object list = MenuTest.rows();
      int x = Client.intField(list, "left") + 20;
      int top = Client.intField(list, "top");
      // Starts 5 px above the list's bottom.
      int y = top + Client.intField(list, "height") - 5;
      Client.pointer("Pressed", x, y);
      // Drags up 120 px so the list reaches its end.
      for (int i = 1; i <= 6; i++) {
         Client.pointer("Dragged", x, y - 20 * i);
         Client.frames(1);
      }
      Client.pointer("Released", x, y - 120);
      // Waits until the scroll has settled away from 0.
      assertTrue(Client.waitFor(() -> Client.intField(list, "offset") == Client.intField(list, "targetOffset")
            && Client.intField(list, "offset") > 0));
      Client.frames(5);
      int h = Client.intField(list, "rowHeight");
      // Row n's centre less the scroll offset.
      Client.tap(x, top + n * h - Client.intField(list, "offset") + h / 2);
   }

   @After
   public void closeAll() throws Exception {
      new MenuTest().closeAll();
   }

   @Test
   public void pageListsTheServersItemsAndATimerRunsOutIntoItsStatus() throws Exception {
      // a new market round: the timer of the Short Sword starts at 3 s
      final Object page = open(3);
      assertEquals(new Byte((byte) 1), Client.get(item(page, 231), "category"));
      assertEquals("Short Sword", Client.get(item(page, 231), "amount"));
      assertEquals(500, Client.intField(item(page, 231), "price"));
      assertEquals(150, Client.intField(item(page, 232), "price"));
      int left = Client.intField(Client.get(item(page, 231), "durability"), "seconds");
      assertTrue(left > 0 && left <= 3);
      assertTrue(Client.waitFor(() -> ((Byte) Client.get(item(page, 231), "category")).byteValue() == 3));
      assertEquals(0, Client.intField(Client.get(item(page, 231), "durability"), "seconds"));
   }

   @Test
   public void eachButtonSendsItsRequestWithTheSelectedItemsIds() throws Exception {
      Object goods = open(2);
      tapRow(goods, 221);
      press(goods, "buyButton", "Buy Healing Herb: page 2, item 221, type 1");
      // The sell request here carries item 0, type 0.
      press(goods, "sellButton", "Sell: page 2, item 0, type 0");
      Object mine = tab(3);
      tapRow(mine, 234);
      press(mine, "dismissButton", "Dismiss Dagger: page 3, item 234, type 3");
      tapRow(mine, 232);
      press(mine, "upgradeButton", "Upgrade Leather Cap: page 3, item 232, type 3");
      tapRow(mine, 232);
      press(mine, "equipButton", "Equip Leather Cap: page 3, item 232, type 3");
      Object rare = tab(6);
      // The rare page has no items until Back is pressed; item 261 must then arrive.
      assertNull(Client.get(rare, "items"));
      press(rare, "backButton", "Back: page 6, item 0, type 0");
      tapRow(rare, 261);
   }

   @Test
   public void equipmentForAnEmptySlotShowsNoPriceChange() throws Exception {
      java.util.Hashtable worn = (java.util.Hashtable) Client.get(Client.get(Client.get("World", "player"), "itemTable"), "table");
      // Slot 1 is emptied; the finally block puts the cap back for later tests.
      Object cap = worn.remove("1");
      try {
         // nothing is worn where the Chain Mail goes: its details show no Compare button
         final Object armour = open(1);
         tapRow(armour, 211);
         // An empty price label means no price change is shown.
         assertTrue(Client.waitFor(() -> "".equals(Client.get(Client.get(armour, "priceLabel"), "text"))));
      } finally {
         worn.put("1", cap);
      }
   }

   @Test
   public void upgradeOfAnItemThatIsNotEquipmentShowsItsMessageAndSendsNothing() throws Exception {
      Object mine = open(3);
      tapRow(mine, 233);
      Object upgrade = Client.get(mine, "upgradeButton");
      Object buttons = Client.get(mine, "buttons");
      for (int i = 0; i < Client.items(buttons).size(); i++) {
         // The upgrade button is not among the page's buttons, so it is pressed directly.
         assertFalse(Client.items(buttons).elementAt(i) == upgrade);
      }
      Client.call(upgrade, "press");
      String text = (String) Client.get("Strings", "notEnoughGold");
      assertEquals(text, Client.get(game(), "message"));
      Client.frames(10);
      // The message is unchanged ten frames on: nothing was sent that could replace it.
      assertEquals(text, Client.get(game(), "message"));
   }

   @Test
   public void savingASetAndPuttingItOnEquipsOneMatchingBagItemEach() throws Exception {
      MenuTest.openOptions();
      // Row 4 of the options list scrolled to its end saves set A.
      tapOption(4);
      assertEquals("Set A saved", Client.get("Layout", "toast"));
      assertEquals(new Byte((byte) 0), Client.get(worn(0), "ownership"));
      assertEquals(new Byte((byte) 2), Client.get(worn(1), "ownership"));
      // set B holds the Axe from the bag and the Cap, which is worn: one request, for the Axe
      tapOption(7);
      assertTrue(Client.waitFor(game(), "message", "Equipped Axe"));
      // Slot 0 must then hold slot id 11.
      assertTrue(Client.waitFor(() -> ((Short) Client.get(worn(0), "slotId")).shortValue() == 11));
      Client.frames(10);
      // Ten frames later the message is unchanged, so only one equip was sent.
      assertEquals("Equipped Axe", Client.get(game(), "message"));
      tapOption(5);
      assertTrue(Client.waitFor(game(), "message", "Equipped Sword"));
      assertTrue(Client.waitFor(() -> ((Short) Client.get(worn(0), "slotId")).shortValue() == 10));
   }
}
