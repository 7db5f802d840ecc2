package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
   @Test
   public void midletShowsGameCanvasAndItsLoopRuns() throws Exception {
      org.microemu.app.Headless.main(new String[] {"game.ui.GameMidlet"});
      MIDlet midlet = null;
      for (int i = 0; i < 100 && midlet == null; i++) {
         Thread.sleep(50);
         midlet = MIDletBridge.getCurrentMIDlet();
      }
      Class game = midlet.getClass().getClassLoader().loadClass("game.ui.Game");
      assertEquals(game, Display.getDisplay(midlet).getCurrent().getClass());
      int first = game.getField("frameCounter").getInt(null);
      Thread.sleep(500);
      assertTrue(game.getField("frameCounter").getInt(null) > first);
   }
}
