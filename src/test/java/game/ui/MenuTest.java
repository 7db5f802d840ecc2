package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
   /** Taps the HUD menu button: the tabbed window with the options panel opens. */
   static Object openOptions() throws Exception {
      Class game = Midlet.type("Game");
      Object menu = Midlet.field(Midlet.type("CommonButtons"), "defaultButton");
      Midlet.tap(Midlet.intField(menu, "drawX") + 2, Midlet.intField(menu, "drawY") + 2);
      Object stage = Midlet.field(game, "listScreen");
      assertEquals(stage, Midlet.field(game, "currentScreen"));
      return stage;
   }

   /** The RowList of the options panel. */
   static Object rows() throws Exception {
      Object stage = Midlet.field(Midlet.type("Game"), "listScreen");
      Object page = Midlet.type("EffectList").getMethod("get", new Class[] {int.class})
            .invoke(Midlet.field(stage, "entries"), new Object[] {new Integer(0)});
      return Midlet.field(page, "scrollBar");
   }

   /** Taps row n of the options panel. */
   static void tapRow(int n) throws Exception {
      Object list = rows();
      int h = Midlet.intField(list, "rowHeight");
      Midlet.tap(Midlet.intField(list, "left") + 20, Midlet.intField(list, "top") + n * h + h / 2);
   }

   @After
   public void closeAll() throws Exception {
      Class game = Midlet.type("Game");
      while (Midlet.field(game, "currentScreen") != null) {
         game.getMethod("closeMenu", new Class[0]).invoke(null, new Object[0]);
      }
   }

   @Test
   public void closeRowOfTheOptionsPanelClosesTheMenu() throws Exception {
      openOptions();
      tapRow(3);
      assertEquals(null, Midlet.field(Midlet.type("Game"), "currentScreen"));
   }

   @Test
   public void rightKeyGoesFromTheListToTheTabBarThenToTheNextTab() throws Exception {
      Object stage = openOptions();
      ChatTest.key(javax.microedition.lcdui.Canvas.RIGHT);
      assertEquals(0, Midlet.intField(stage, "selection"));
      ChatTest.key(javax.microedition.lcdui.Canvas.RIGHT);
      assertEquals(1, Midlet.intField(stage, "selection"));
   }

   @Test
   public void titleWiderThanItsTabScrolls() throws Exception {
      Object marquee = Midlet.field(openOptions(), "marquee");
      assertTrue((Boolean) Midlet.field(marquee, "scrolling"));
      Midlet.frames(20);
      assertTrue(Midlet.intField(marquee, "offset") > 0);
   }

   @Test
   public void gridCellChosenIsSentWithItsIndex() throws Exception {
      Class game = Midlet.type("Game");
      Object stage = openOptions();
      tapRow(0);
      Object grid = Midlet.field(game, "gridMenu");
      assertTrue(Midlet.waitFor(game, "currentScreen", grid));
      int size = Midlet.intField(grid, "cellSize");
      Midlet.tap(Midlet.intField(grid, "x") + 2 * size + 5, Midlet.intField(grid, "y") + 5);
      assertEquals(stage, Midlet.field(game, "currentScreen"));
      assertTrue(Midlet.waitFor(game, "message", "Number 3 chosen"));
   }

   @Test
   public void chosenItemIsSentAndTheChooserCloses() throws Exception {
      Class game = Midlet.type("Game");
      Object stage = openOptions();
      tapRow(1);
      Object chooser = Midlet.field(game, "itemMenu");
      assertTrue(Midlet.waitFor(game, "currentScreen", chooser));
      int size = Midlet.intField(chooser, "cellSize");
      int x = Midlet.intField(chooser, "x");
      int y = Midlet.intField(chooser, "y");
      Midlet.tap(x + 5, y + size + 5);
      if (Midlet.field(game, "currentScreen") == chooser) {
         Midlet.tap(x + 5, y + size + 5);
      }
      assertEquals(stage, Midlet.field(game, "currentScreen"));
      assertTrue(Midlet.waitFor(game, "message", "Iron Helm chosen"));
   }

   @Test
   public void imageAskedForByIdArrivesAndIsDrawn() throws Exception {
      Class game = Midlet.type("Game");
      openOptions();
      tapRow(1);
      assertTrue(Midlet.waitFor(game, "currentScreen", Midlet.field(game, "itemMenu")));
      Object handle = Midlet.type("ResourceLoader").getMethod("load", new Class[] {short.class, int.class, short.class})
            .invoke(null, new Object[] {new Short((short) 12), new Integer(4), new Short((short) 4500)});
      assertTrue(Midlet.waitFor(handle, "frameWidth", new Short((short) 24)));
      int uses = Midlet.intField(handle, "useCount");
      Midlet.frames(3);
      assertTrue(Midlet.intField(handle, "useCount") > uses);
   }

   @Test
   public void dragScrollsTheListAndReleaseSpringsBackIntoRange() throws Exception {
      openOptions();
      Object list = rows();
      int x = Midlet.intField(list, "left") + 20;
      int y = Midlet.intField(list, "top") + 10;
      Midlet.pointer("Pressed", x, y);
      Midlet.frames(2);
      for (int i = 1; i <= 4; i++) {
         Midlet.pointer("Dragged", x, y - 20 * i);
         Midlet.frames(1);
      }
      assertNotEquals(0, Midlet.intField(list, "offset"));
      Midlet.pointer("Released", x, y - 80);
      Midlet.frames(30);
      int max = Midlet.intField(Midlet.field(list, "scroller"), "maxPosition");
      int offset = Midlet.intField(list, "offset");
      assertTrue(offset >= 0 && offset <= max);
      assertEquals(Midlet.intField(list, "targetOffset"), offset);
   }
}
