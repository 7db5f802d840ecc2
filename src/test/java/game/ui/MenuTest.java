package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

   static Object rows() throws Exception {
      Object stage = Midlet.field(Midlet.type("Game"), "listScreen");
      Object page = Midlet.type("EffectList").getMethod("get", new Class[] {int.class})
            .invoke(Midlet.field(stage, "entries"), new Object[] {new Integer(0)});
      return Midlet.field(page, "scrollBar");
   }

   @Test
   public void closeRowOfTheOptionsPanelClosesTheMenu() throws Exception {
      openOptions();
      Object list = rows();
      int top = Midlet.intField(list, "top");
      Midlet.tap(Midlet.intField(list, "left") + 20, top + Midlet.intField(list, "rowHeight") / 2);
      assertNull(Midlet.field(Midlet.type("Game"), "currentScreen"));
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
      Midlet.type("Game").getMethod("closeMenu", new Class[0]).invoke(null, new Object[0]);
   }
}
