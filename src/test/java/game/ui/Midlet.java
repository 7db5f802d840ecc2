package game.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/** Starts the MIDlet once, headless, and reaches its classes and canvas by reflection. */
final class Midlet {
   private static MIDlet midlet;

   static synchronized MIDlet get() throws Exception {
      if (midlet == null) {
         org.microemu.app.Headless.main(new String[] {"game.ui.GameMidlet"});
         for (int i = 0; i < 100 && midlet == null; i++) {
            Thread.sleep(50);
            midlet = MIDletBridge.getCurrentMIDlet();
         }
         Thread.sleep(300);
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

   static void frames(int n) throws Exception {
      Thread.sleep(60L * n);
   }
}
