package game.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Test helper: starts the stand-in server on a free loopback port and the MIDlet in MicroEmulator's
 * Headless host against it, and reads the running program, whose classes live in MicroEmulator's
 * class loader, through reflection.
 */
final class Client {
   static Process server;
   static ClassLoader loader;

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
      server = new ProcessBuilder(java, "stubs/GameServer.java", "" + port).redirectErrorStream(true).start();
      BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
      // The compiler's notes come first; the server is up once it says it listens.
      for (String line = out.readLine(); line != null && !line.startsWith("GameServer listening"); line = out.readLine()) {
      }
      Thread drain = new Thread(() -> {
         try {
            while (out.readLine() != null) {
            }
         } catch (Exception e) {
         }
      });
      drain.setDaemon(true);
      drain.start();
      Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
      return port;
   }

   /** Starts the MIDlet once. */
   static void startMidlet(int port) throws Exception {
      if (loader != null) {
         return;
      }
      System.setProperty("game.port", "" + port);
      org.microemu.app.Headless.main(new String[] {"game.ui.GameMidlet"});
      MIDlet midlet = null;
      for (int i = 0; i < 200 && midlet == null; i++) {
         Thread.sleep(50);
         midlet = MIDletBridge.getCurrentMIDlet();
      }
      loader = midlet.getClass().getClassLoader();
   }

   static Class type(String name) throws Exception {
      return loader.loadClass("game.ui." + name);
   }

   static Object get(Object target, String name) throws Exception {
      Class c = target instanceof String ? type((String) target) : target.getClass();
      Field f = c.getField(name);
      f.setAccessible(true);
      return f.get(target instanceof String ? null : target);
   }

   static void set(Object target, String name, Object value) throws Exception {
      Class c = target instanceof String ? type((String) target) : target.getClass();
      c.getField(name).set(target instanceof String ? null : target, value);
   }

   /** Calls the method of that name and argument count, inherited too; static when target is a class name. */
   static Object call(Object target, String name, Object... args) throws Exception {
      for (Class c = target instanceof String ? type((String) target) : target.getClass(); c != null; c = c.getSuperclass()) {
         for (Method m : c.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
               m.setAccessible(true);
               return m.invoke(target instanceof String ? null : target, args);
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
      for (int i = 0; i < 200; i++) {
         if (check.ok()) {
            return true;
         }
         Thread.sleep(50);
      }
      return false;
   }
}
