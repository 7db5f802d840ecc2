package game.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Test helper: starts the stand-in server on a free loopback port and the MIDlet in MicroEmulator's
 * Headless host against it, and reads the running program, whose classes live in MicroEmulator's
 * class loader, through reflection; drives the canvas's pointer.
 */
final class Client {
   static Process server;
   static ClassLoader loader;

   /**
    * The port is only free once closed; another process can take it before the server binds.
    */
   static int freePort() throws Exception {
      ServerSocket s = new ServerSocket(0);
      int port = s.getLocalPort();
      s.close();
      return port;
   }

   static int port;

   /** Starts the server once; later calls give its port. */
   static int startServer() throws Exception {
      if (server != null) {
         return port;
      }
      port = freePort();
      String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      // The java launcher compiles the single source file before running it. Its notes share the
      // stream with the server's output.
      server = new ProcessBuilder(java, "stubs/GameServer.java", "" + port).redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
      // The compiler's notes come first; the server is up once it says it listens.
      for (String line = out.readLine(); line != null && !line.startsWith("GameServer listening"); line = out.readLine()) {
      }
      // Keeps reading the server's output, so a full pipe never blocks the server.
      Thread drain = new Thread(() -> {
         try {
            while (out.readLine() != null) {
            }
         } catch (Exception e) {
         }
      });
      drain.setDaemon(true);
      drain.start();
      // The server is stopped only when the JVM exits.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
      return port;
   }

   /** Starts the MIDlet once. */
   static void startMidlet(int port) throws Exception {
      // One MIDlet per JVM; later test classes reuse it.
      if (loader != null) {
         return;
      }
      // Set before Headless starts the MIDlet.
      System.setProperty("game.port", "" + port);
      // The README's phone, 240 x 320.
      org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "game.ui.GameMidlet"});
      MIDlet midlet = null;
      // Up to ten seconds, 200 x 50 ms. If no MIDlet shows, midlet stays null and the next line
      // throws.
      for (int i = 0; i < 200 && midlet == null; i++) {
         Thread.sleep(50);
         midlet = MIDletBridge.getCurrentMIDlet();
      }
      // The program's classes come from this loader and not the test's own. Copies loaded by the
      // test's loader would have their own static fields.
      loader = midlet.getClass().getClassLoader();
   }

   /** The MIDlet, started once against the stand-in server, once its canvas is shown. */
   static synchronized MIDlet start() throws Exception {
      startMidlet(startServer());
      MIDlet midlet = MIDletBridge.getCurrentMIDlet();
      // The canvas is shown, and has painted the HUD, a little after the MIDlet starts.
      if (Display.getDisplay(midlet).getCurrent() == null) {
         waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
         frames(3);
      }
      return midlet;
   }

   /** The program's class of that name; starts the MIDlet if no test has. */
   static Class type(String name) throws Exception {
      if (loader == null) {
         start();
      }
      return loader.loadClass("game.ui." + name);
   }

   /** What is shown: the Game canvas, or the phone's text entry while it is open. */
   static Object canvas() throws Exception {
      // start() starts nothing once running; it is called here to get the MIDlet.
      return Display.getDisplay(start()).getCurrent();
   }

   /** The class whose members target names: a class name, a Class, or an object's class. */
   private static Class classOf(Object target) throws Exception {
      return target instanceof String ? type((String) target) : target instanceof Class ? (Class) target : target.getClass();
   }

   /** The object whose members target names: null for a class name or a Class, for their static members. */
   private static Object instance(Object target) {
      return target instanceof String || target instanceof Class ? null : target;
   }

   /** The field of that name, of any access, declared by the class or a superclass (or a public one of an interface). */
   private static Field field(Object target, String name) throws Exception {
      Class start = classOf(target);
      // getDeclaredField sees private fields but not inherited ones, hence the walk up the
      // superclasses.
      for (Class c = start; c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      try {
         // Only public fields are left to find, interface constants among them.
         return start.getField(name);
      } catch (NoSuchFieldException e) {
         throw new NoSuchFieldException("no field " + name + " in " + start.getName() + " or its superclasses");
      }
   }

   /** The field's value; static when target is a class name or a Class. */
   static Object get(Object target, String name) throws Exception {
      return field(target, name).get(instance(target));
   }

   static int intField(Object target, String name) throws Exception {
      return ((Number) get(target, name)).intValue();
   }

   /** An EffectList's elements, read without calling into the program's classes. */
   static Vector items(Object list) throws Exception {
      return (Vector) get(list, "items");
   }

   static void set(Object target, String name, Object value) throws Exception {
      field(target, name).set(instance(target), value);
   }

   /** Calls the method of that name and argument count, of any access, inherited too; static when target is a class name or a Class. */
   static Object call(Object target, String name, Object... args) throws Exception {
      // The first method with a matching name and argument count wins. Overloads with the same
      // count are not told apart.
      for (Class c = classOf(target); c != null; c = c.getSuperclass()) {
         for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
               m.setAccessible(true);
               // invoke unboxes but does not narrow, so a byte parameter needs a (byte) argument.
               return m.invoke(instance(target), args);
            }
         }
      }
      throw new NoSuchMethodException(name);
   }

   interface Check {
      boolean ok() throws Exception;
   }

   /** Waits up to ten seconds for the check to hold. */
   static boolean waitFor(Check check) throws Exception {
      // Gives false at the end instead of throwing; callers wrap it in assertTrue.
      for (int i = 0; i < 200; i++) {
         if (check.ok()) {
            return true;
         }
         Thread.sleep(50);
      }
      return false;
   }

   /** Waits up to ten seconds until the field of target is value. */
   static boolean waitFor(Object target, String name, Object value) throws Exception {
      // equals rather than ==, so boxed numbers compare by value.
      return waitFor(() -> value == null ? get(target, name) == null : value.equals(get(target, name)));
   }

   /** The lock the game loop holds through each frame: a test that holds it runs between two frames. */
   static Object frameLock() throws Exception {
      return get(get("Game", "canvas"), "frameLock");
   }

   /** Calls the canvas's pointer event: "Pressed", "Dragged" or "Released". */
   static void pointer(String event, int x, int y) throws Exception {
      // The canvas's pointer methods are protected, so the method is made accessible.
      Method m = type("Game").getDeclaredMethod("pointer" + event, int.class, int.class);
      m.setAccessible(true);
      m.invoke(canvas(), x, y);
   }

   /** Gives back the avatar that the stand-in hands over at the start, as a player does: a tap on the map. */
   static void giveBackAvatar() throws Exception {
      Object control = get("Control", "instance");
      waitFor(() -> get(control, "unit") != null);
      tap(5, intField("Screen", "height") / 2);
      waitFor(control, "unit", null);
   }

   static void tap(int x, int y) throws Exception {
      pointer("Pressed", x, y);
      frames(2);
      pointer("Released", x, y);
      frames(3);
   }

   static void frames(int n) throws Exception {
      // Assumes about 60 ms a frame. It only waits and does not count frames.
      Thread.sleep(60L * n);
   }
}
