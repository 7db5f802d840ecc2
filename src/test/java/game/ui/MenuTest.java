/*
 * Tests the HUD menu's tabbed options window and the screens its rows open: the number grid, the
 * item chooser and closing. Helpers open the window by tapping the menu button, find the options
 * RowList in the list screen's first entry, and tap a row by its height. The long chooser and the
 * tall grid are set up while holding the frame lock, so no frame runs mid-change. After each test
 * Game.closeMenus runs; ChatTest and NoticeTest reuse these helpers. Other tests check key and tap
 * selection, the scrolling tab title, image loading, selection kept in view, and springing back
 * after scrolling past the end.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
   /** Taps the HUD menu button: the tabbed window with the options panel opens. */
   static Object openOptions() throws Exception {
      Class game = Client.type("Game");
      Object menu = Client.get("CommonButtons", "defaultButton");
      // Taps 2 px inside the menu button's drawn top-left corner.
      Client.tap(Client.intField(menu, "drawX") + 2, Client.intField(menu, "drawY") + 2);
      Object stage = Client.get(game, "listScreen");
      assertEquals(stage, Client.get(game, "currentScreen"));
      return stage;
   }

   /** The RowList of the options panel. */
   static Object rows() throws Exception {
      Object stage = Client.get("Game", "listScreen");
      // Entry 0 of the list screen is the options page; its scrollBar field holds the RowList the
      // row helpers measure.
      Object page = Client.type("EffectList").getMethod("get", new Class[] {int.class})
            .invoke(Client.get(stage, "entries"), new Object[] {new Integer(0)});
      return Client.get(page, "scrollBar");
   }

   /** Taps row n of the options panel. */
   static void tapRow(int n) throws Exception {
      Object list = rows();
      int h = Client.intField(list, "rowHeight");
      // Aims at the middle of row n. For example, with rowHeight 30 a tap on row 2 goes to top +
      // 75, 20 px in from the left.
      Client.tap(Client.intField(list, "left") + 20, Client.intField(list, "top") + n * h + h / 2);
   }

   @After
   public void closeAll() throws Exception {
      // Closes every open menu, so the next test starts with no screen shown.
      Client.call("Game", "closeMenus");
   }

   @Test
   public void closeRowOfTheOptionsPanelClosesTheMenu() throws Exception {
      openOptions();
      // Row 3 of the options panel closes the menu, leaving no current screen.
      tapRow(3);
      assertEquals(null, Client.get("Game", "currentScreen"));
   }

   @Test
   public void rightKeyGoesFromTheListToTheTabBarThenToTheNextTab() throws Exception {
      Object stage = openOptions();
      // The first RIGHT moves focus from the list to the tab bar with tab 0 selected; only the
      // second RIGHT moves to tab 1.
      ChatTest.key(javax.microedition.lcdui.Canvas.RIGHT);
      assertEquals(0, Client.intField(stage, "selection"));
      ChatTest.key(javax.microedition.lcdui.Canvas.RIGHT);
      assertEquals(1, Client.intField(stage, "selection"));
   }

   @Test
   public void titleWiderThanItsTabScrolls() throws Exception {
      Object marquee = Client.get(openOptions(), "marquee");
      assertTrue((Boolean) Client.get(marquee, "scrolling"));
      // Twenty frames are about 1.2 s, enough for a scrolling title's offset to have grown from 0.
      Client.frames(20);
      assertTrue(Client.intField(marquee, "offset") > 0);
   }

   @Test
   public void quickTapOnAGridCellSendsThatCellAfterAKeyMovedTheSelection() throws Exception {
      Class game = Client.type("Game");
      Object stage = openOptions();
      // Row 0 opens the grid; it replaces the current screen a little later, so the test waits for
      // it.
      tapRow(0);
      Object grid = Client.get(game, "gridMenu");
      assertTrue(Client.waitFor(game, "currentScreen", grid));
      // The RIGHT key moves the grid's selection first. The test then shows that the tap, not the
      // key, decides the cell sent.
      ChatTest.key(javax.microedition.lcdui.Canvas.RIGHT);
      // Third cell of the first row: x + 2 * cellSize + 5, sent as "Number 3".
      int x = Client.intField(grid, "x") + 2 * Client.intField(grid, "cellSize") + 5;
      int y = Client.intField(grid, "y") + 5;
      // Press and release with no frames between make the quick tap.
      Client.pointer("Pressed", x, y);
      Client.pointer("Released", x, y);
      Client.frames(3);
      assertEquals(stage, Client.get(game, "currentScreen"));
      assertTrue(Client.waitFor(game, "message", "Number 3 chosen"));
   }

   /** Opens the item chooser with the options panel's Items row. */
   static Object openChooser() throws Exception {
      openOptions();
      tapRow(1);
      Object chooser = Client.get("Game", "itemMenu");
      assertTrue(Client.waitFor("Game", "currentScreen", chooser));
      return chooser;
   }

   @Test
   public void chosenItemIsSentAndTheChooserCloses() throws Exception {
      Class game = Client.type("Game");
      Object chooser = openChooser();
      Object stage = Client.get(game, "listScreen");
      int size = Client.intField(chooser, "cellSize");
      int x = Client.intField(chooser, "x");
      int y = Client.intField(chooser, "y");
      Client.tap(x + 5, y + size + 5);
      // If the first tap only selected the second cell, a second tap on it sends the choice.
      if (Client.get(game, "currentScreen") == chooser) {
         Client.tap(x + 5, y + size + 5);
      }
      assertEquals(stage, Client.get(game, "currentScreen"));
      assertTrue(Client.waitFor(game, "message", "Iron Helm chosen"));
   }

   @Test
   public void chooserShowsTheChatItemAndTooltipsOfSpriteItemsHoldTheirInfoEntries() throws Exception {
      Object chooser = openChooser();
      // Reads the items Vector directly; the fifth item is a ChatItem.
      assertEquals("ChatItem", Client.items(Client.get(chooser, "items")).get(4).getClass().getSimpleName());
      int size = Client.intField(chooser, "cellSize");
      // Iron Helm is an ItemSprite on nobody, Old Map an EnemySprite: "Take" and "Info".
      String[] entries = {"Take", "Info"};
      for (int i = 0; i < 2; i++) {
         // Taps the second and third cells (rows i + 1) in turn and reads the last line of the
         // selected item's info.
         Client.tap(Client.intField(chooser, "x") + 5, Client.intField(chooser, "y") + (i + 1) * size + 5);
         java.util.Vector lines = Client.items(Client.get(chooser, "selectedInfo"));
         assertEquals(entries[i], lines.lastElement());
      }
   }

   @Test
   public void imageAskedForByIdArrivesAndIsDrawn() throws Exception {
      openChooser();
      // ResourceLoader.load is reached by getMethod with the exact types short, int and short,
      // then invoked as a static method.
      Object handle = Client.type("ResourceLoader").getMethod("load", new Class[] {short.class, int.class, short.class})
            .invoke(null, new Object[] {new Short((short) 12), new Integer(4), new Short((short) 4500)});
      // frameWidth turns 24 once the image has arrived from the server.
      assertTrue(Client.waitFor(handle, "frameWidth", new Short((short) 24)));
      int uses = Client.intField(handle, "useCount");
      Client.frames(3);
      // useCount grows across the three frames, so the loaded image is being drawn.
      assertTrue(Client.intField(handle, "useCount") > uses);
   }

   /** Opens the item chooser on twelve items, the server's over again: more than its strip shows. */
   static Object openLongChooser() throws Exception {
      java.util.Vector shown = Client.items(Client.get(openChooser(), "items"));
      Client.call("Game", "closeMenus");
      Object items = Client.type("EffectList").newInstance();
      for (int i = 0; i < 12; i++) {
         // Repeats the shown items in turn. For example, with 5 shown the twelve come from indices
         // 0 to 4, 0 to 4, then 0 and 1.
         Client.call(items, "add", shown.get(i % shown.size()));
      }
      // Holding the frame lock makes openItems run between two frames of the game loop.
      synchronized (Client.frameLock()) {
         Client.call("OptionMenu", "openItems", items);
      }
      return Client.get("Game", "itemMenu");
   }

   /** The screen's selected row, rows size high, lies wholly in its view once the scroll settles. */
   static void assertSelectedRowShown(Object screen, int row, int size) throws Exception {
      Object scroller = Client.get(screen, "scroller");
      // The scroll has settled when its target equals its position.
      assertTrue(Client.waitFor(() -> Client.intField(scroller, "target") == Client.intField(scroller, "position")));
      // The row's top on screen is row * size - position. For example, row 3 of 40 px at position
      // 100 has its top at 20, and it must fit within the screen's height.
      int top = row * size - Client.intField(scroller, "position");
      assertTrue("row " + row + " at " + top, top >= 0 && top + size <= Client.intField(screen, "height"));
   }

   @Test
   public void keysKeepTheSelectionOfALongChooserAndOfATallGridInView() throws Exception {
      Object chooser = openLongChooser();
      ChatTest.key(javax.microedition.lcdui.Canvas.DOWN);
      ChatTest.key(javax.microedition.lcdui.Canvas.DOWN);
      assertSelectedRowShown(chooser, Client.intField(chooser, "selected"), Client.intField(chooser, "cellSize"));
      Client.call("Game", "closeMenus");
      Object grid = Client.get("Game", "gridMenu");
      synchronized (Client.frameLock()) {
         // Sets up the grid with 60 cells, far taller than the screen, and opens it between
         // frames.
         Client.call(grid, "setup", new byte[60], (byte) 0);
         Client.call("Game", "openScreen", grid);
      }
      for (int i = 0; i < 5; i++) {
         ChatTest.key(javax.microedition.lcdui.Canvas.DOWN);
      }
      // The row is selected / 5, as this grid lays cells five to a row.
      assertSelectedRowShown(grid, Client.intField(grid, "selected") / 5, Client.intField(grid, "cellHeight"));
   }

   @Test
   public void tapWhileTheListSpringsBackFromPastItsEndLeavesItAtItsEnd() throws Exception {
      Object chooser = openLongChooser();
      Object scroller = Client.get(chooser, "scroller");
      int max = Client.intField(scroller, "maxPosition");
      int x = Client.intField(chooser, "x") + 5;
      // Presses 5 px above the chooser's bottom, then drags up 200 px in ten steps of 20, past the
      // end of the list.
      int y = Client.intField(chooser, "y") + Client.intField(chooser, "height") - 5;
      Client.pointer("Pressed", x, y);
      Client.frames(2);
      for (int i = 1; i <= 10; i++) {
         Client.pointer("Dragged", x, y - 20 * i);
         Client.frames(1);
      }
      Client.pointer("Released", x, y - 200);
      Client.frames(1);
      // Straight after the release the target lies past maxPosition, so the list is springing
      // back.
      assertTrue(Client.intField(scroller, "target") > max);
      // A quick tap during the spring back must still leave the list settled exactly at
      // maxPosition.
      Client.pointer("Pressed", x, y);
      Client.pointer("Released", x, y);
      assertTrue(Client.waitFor(() -> Client.intField(scroller, "target") == max));
      assertEquals(max, Client.intField(scroller, "position"));
   }

   @Test
   public void dragScrollsTheListAndReleaseSpringsBackIntoRange() throws Exception {
      openOptions();
      Object list = rows();
      int x = Client.intField(list, "left") + 20;
      int y = Client.intField(list, "top") + 10;
      Client.pointer("Pressed", x, y);
      Client.frames(2);
      for (int i = 1; i <= 4; i++) {
         Client.pointer("Dragged", x, y - 20 * i);
         Client.frames(1);
      }
      // An 80 px drag has moved the list off offset 0.
      assertNotEquals(0, Client.intField(list, "offset"));
      Client.pointer("Released", x, y - 80);
      // Thirty frames give the spring back time to finish, so offset is in range and equal to its
      // target.
      Client.frames(30);
      int max = Client.intField(Client.get(list, "scroller"), "maxPosition");
      int offset = Client.intField(list, "offset");
      assertTrue(offset >= 0 && offset <= max);
      assertEquals(Client.intField(list, "targetOffset"), offset);
   }
}
