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
      return Midlet.type("Game");
   }

   /** An EffectList's elements (its Vector: the MIDlet's own methods are called sparingly). */
   static java.util.Vector list(Object list) throws Exception {
      return (java.util.Vector) Midlet.field(list, "items");
   }

   static Object get(Object list, int i) throws Exception {
      return list(list).elementAt(i);
   }

   static int size(Object list) throws Exception {
      return list(list).size();
   }

   /** The item equipped in slot n. */
   static Object worn(int n) throws Exception {
      Object player = Midlet.field(Midlet.type("World"), "player");
      return ((java.util.Hashtable) Midlet.field(Midlet.field(player, "itemTable"), "table")).get("" + n);
   }

   /** Taps the tab of item page kind in the open window; gives the page. */
   static Object tab(int kind) throws Exception {
      Object stage = Midlet.field(game(), "listScreen");
      Object entries = Midlet.field(stage, "entries");
      int w = (Midlet.intField(stage, "width") - 24) / size(entries);
      Midlet.tap(Midlet.intField(stage, "x") + 4 + (kind + 1) * w + w / 2, Midlet.intField(stage, "y") + 6);
      Object page = get(entries, kind + 1);
      assertEquals(page, Midlet.field(stage, "currentPanel"));
      return page;
   }

   /** The row of the page's item with that id, -1 if none. */
   static int row(Object page, int id) throws Exception {
      Object items = Midlet.field(page, "items");
      for (int i = 0; items != null && i < size(items); i++) {
         if (((Short) Midlet.field(get(items, i), "targetId")).shortValue() == id) {
            return i;
         }
      }
      return -1;
   }

   static Object item(Object page, int id) throws Exception {
      return get(Midlet.field(page, "items"), row(page, id));
   }

   /**
    * Waits for the item to be on the page and taps its row, first scrolling the row into view by
    * dragging sideways (the page's scroller follows the horizontal drag).
    */
   static void tapRow(final Object page, final int id) throws Exception {
      assertTrue(Client.waitFor(() -> row(page, id) >= 0));
      final Object scroll = Midlet.field(page, "scroll");
      int h = Midlet.intField(page, "rowHeight");
      int x = Midlet.intField(page, "x");
      int y = Midlet.intField(page, "y");
      int hidden = (row(page, id) + 1) * h - Midlet.intField(page, "height") - Midlet.intField(scroll, "target");
      if (hidden > 0) {
         int from = x + Midlet.intField(page, "width") - 10;
         Midlet.pointer("Pressed", from, y + 10);
         Midlet.frames(1);
         for (int moved = 0; moved < hidden + 4; moved += 10) {
            Midlet.pointer("Dragged", from - moved - 10, y + 10);
            Midlet.frames(1);
         }
         Midlet.frames(4);
         Midlet.pointer("Released", from - hidden - 14, y + 10);
         assertTrue(Client.waitFor(() -> Midlet.intField(scroll, "target") == Midlet.intField(scroll, "position")));
      }
      Midlet.tap(x + 20, y + row(page, id) * h - Midlet.intField(scroll, "target") + h / 2);
      assertEquals(item(page, id), Midlet.field(page, "selected"));
   }

   /** Opens the window on item page kind once the server's new round of it has arrived. */
   static Object open(int kind) throws Exception {
      final Object page = get(Midlet.field(Midlet.field(game(), "listScreen"), "entries"), kind + 1);
      final Object before = Midlet.field(page, "items");
      MenuTest.openOptions();
      tab(kind);
      assertTrue(Client.waitFor(() -> Midlet.field(page, "items") != before));
      return page;
   }

   /** Taps the page's button; waits for the server's answer and the page it sends again. */
   static void press(final Object page, String button, String answer) throws Exception {
      final Object before = Midlet.field(page, "items");
      Object b = Midlet.field(page, button);
      Midlet.tap(Midlet.intField(b, "drawX") + 2, Midlet.intField(b, "drawY") + 2);
      assertTrue(answer, Midlet.waitFor(game(), "message", answer));
      assertTrue(Client.waitFor(() -> Midlet.field(page, "items") != before));
   }

   /** Drags the options list up to its end and taps row n there. */
   static void tapOption(int n) throws Exception {
      final Object list = MenuTest.rows();
      int x = Midlet.intField(list, "left") + 20;
      int top = Midlet.intField(list, "top");
      int y = top + Midlet.intField(list, "height") - 5;
      Midlet.pointer("Pressed", x, y);
      for (int i = 1; i <= 6; i++) {
         Midlet.pointer("Dragged", x, y - 20 * i);
         Midlet.frames(1);
      }
      Midlet.pointer("Released", x, y - 120);
      assertTrue(Client.waitFor(() -> Midlet.intField(list, "offset") == Midlet.intField(list, "targetOffset")
            && Midlet.intField(list, "offset") > 0));
      Midlet.frames(5);
      int h = Midlet.intField(list, "rowHeight");
      Midlet.tap(x, top + n * h - Midlet.intField(list, "offset") + h / 2);
   }

   @After
   public void closeAll() throws Exception {
      new MenuTest().closeAll();
   }

   @Test
   public void pageListsTheServersItemsAndATimerRunsOutIntoItsStatus() throws Exception {
      // a new market round: the timer of the Short Sword starts at 3 s
      final Object page = open(3);
      assertEquals(new Byte((byte) 1), Midlet.field(item(page, 231), "category"));
      assertEquals("Short Sword", Midlet.field(item(page, 231), "amount"));
      assertEquals(500, Midlet.intField(item(page, 231), "price"));
      assertEquals(150, Midlet.intField(item(page, 232), "price"));
      int left = Midlet.intField(Midlet.field(item(page, 231), "durability"), "seconds");
      assertTrue(left > 0 && left <= 3);
      assertTrue(Client.waitFor(() -> ((Byte) Midlet.field(item(page, 231), "category")).byteValue() == 3));
      assertEquals(0, Midlet.intField(Midlet.field(item(page, 231), "durability"), "seconds"));
   }

   @Test
   public void eachButtonSendsItsRequestWithTheSelectedItemsIds() throws Exception {
      Object goods = open(2);
      tapRow(goods, 221);
      press(goods, "buyButton", "Buy Healing Herb: page 2, item 221, type 1");
      press(goods, "sellButton", "Sell: page 2, item 0, type 0");
      Object mine = tab(3);
      tapRow(mine, 234);
      press(mine, "dismissButton", "Dismiss Dagger: page 3, item 234, type 3");
      tapRow(mine, 232);
      press(mine, "upgradeButton", "Upgrade Leather Cap: page 3, item 232, type 3");
      tapRow(mine, 232);
      press(mine, "equipButton", "Equip Leather Cap: page 3, item 232, type 3");
      Object rare = tab(6);
      assertNull(Midlet.field(rare, "items"));
      press(rare, "backButton", "Back: page 6, item 0, type 0");
      tapRow(rare, 261);
   }

   @Test
   public void upgradeOfAnItemThatIsNotEquipmentShowsItsMessageAndSendsNothing() throws Exception {
      Object mine = open(3);
      tapRow(mine, 233);
      Object upgrade = Midlet.field(mine, "upgradeButton");
      Object buttons = Midlet.field(mine, "buttons");
      for (int i = 0; i < size(buttons); i++) {
         assertFalse(get(buttons, i) == upgrade);
      }
      Client.call(upgrade, "press");
      String text = (String) Midlet.field(Midlet.type("Strings"), "notEnoughGold");
      assertEquals(text, Midlet.field(game(), "message"));
      Midlet.frames(10);
      assertEquals(text, Midlet.field(game(), "message"));
   }

   @Test
   public void savingASetAndPuttingItOnEquipsOneMatchingBagItemEach() throws Exception {
      MenuTest.openOptions();
      tapOption(4);
      assertEquals("Set A saved", Midlet.field(Midlet.type("Layout"), "toast"));
      assertEquals(new Byte((byte) 0), Midlet.field(worn(0), "ownership"));
      assertEquals(new Byte((byte) 2), Midlet.field(worn(1), "ownership"));
      // set B holds the Axe from the bag and the Cap, which is worn: one request, for the Axe
      tapOption(7);
      assertTrue(Midlet.waitFor(game(), "message", "Equipped Axe"));
      assertTrue(Client.waitFor(() -> ((Short) Midlet.field(worn(0), "slotId")).shortValue() == 11));
      Midlet.frames(10);
      assertEquals("Equipped Axe", Midlet.field(game(), "message"));
      tapOption(5);
      assertTrue(Midlet.waitFor(game(), "message", "Equipped Sword"));
      assertTrue(Client.waitFor(() -> ((Short) Midlet.field(worn(0), "slotId")).shortValue() == 10));
   }
}
