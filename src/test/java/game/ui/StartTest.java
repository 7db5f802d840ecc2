/*
 * Starts the MIDlet and checks that the display shows a game.ui.Game canvas and that its static
 * frameCounter grows within half a second.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class StartTest {
   @Test
   public void midletShowsGameCanvasAndItsLoopRuns() throws Exception {
      MIDlet midlet = Client.start();
      // The class is loaded through the MIDlet's own class loader, because a Game class from
      // another loader would never equal the displayed canvas's class.
      Class game = midlet.getClass().getClassLoader().loadClass("game.ui.Game");
      assertEquals(game, Display.getDisplay(midlet).getCurrent().getClass());
      int first = game.getField("frameCounter").getInt(null);
      Thread.sleep(500);
      assertTrue(game.getField("frameCounter").getInt(null) > first);
   }
}
