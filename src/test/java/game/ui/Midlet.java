package game.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/** Reaches the running MIDlet's fields and canvas by reflection and drives its pointer. */
final class Midlet {
   /** The MIDlet, started once against the stand-in server (Client). */
   static synchronized MIDlet get() throws Exception {
      Client.startMidlet(Client.startServer());
      MIDlet midlet = MIDletBridge.getCurrentMIDlet();
      // The canvas is shown, and has painted the HUD, a little after the MIDlet starts.
      if (Display.getDisplay(midlet).getCurrent() == null) {
         Client.waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
         frames(3);
      }
      return midlet;
   }

   static Class type(String name) throws Exception {
      return get().getClass().getClassLoader().loadClass("game.ui." + name);
   }

   static Object canvas() throws Exception {
      return Display.getDisplay(get()).getCurrent();
   }

   static Object field(Object owner, String name) throws Exception {
      Class c = owner instanceof Class ? (Class) owner : owner.getClass();
      Field f = null;
      for (; f == null; c = c.getSuperclass()) {
         try {
            f = c.getDeclaredField(name);
         } catch (NoSuchFieldException e) {
            f = null;
         }
      }
      f.setAccessible(true);
      return f.get(owner instanceof Class ? null : owner);
   }

   static int intField(Object owner, String name) throws Exception {
      return ((Integer) field(owner, name)).intValue();
   }

   /** Calls the canvas's pointer event: "Pressed", "Dragged" or "Released". */
   static void pointer(String event, int x, int y) throws Exception {
      Method m = type("Game").getDeclaredMethod("pointer" + event, new Class[] {int.class, int.class});
      m.setAccessible(true);
      m.invoke(canvas(), new Object[] {new Integer(x), new Integer(y)});
   }

   static void tap(int x, int y) throws Exception {
      pointer("Pressed", x, y);
      frames(2);
      pointer("Released", x, y);
      frames(3);
   }

   /** Waits up to five seconds until the field of owner is value. */
   static boolean waitFor(final Object owner, final String name, final Object value) throws Exception {
      for (int i = 0; i < 100; i++) {
         Object now = field(owner, name);
         if (value == null ? now == null : value.equals(now)) {
            return true;
         }
         Thread.sleep(50);
      }
      return false;
   }

   static void frames(int n) throws Exception {
      Thread.sleep(60L * n);
   }
}
