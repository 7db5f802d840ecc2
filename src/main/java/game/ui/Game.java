package game.ui;

import javax.microedition.lcdui.Canvas;

/**
 * The engine canvas and its static state: the frame counter and clock, key and pointer input,
 * the main loop that updates and paints the game, and the connection's state shown to the player.
 */
public final class Game extends Canvas implements Runnable, ConnectionListener {
   public static int frameCounter;
   public static long currentTime;
   /** Key-down flags by keypad digit: [2] up, [5] fire, [8] down. */
   public static boolean[] keyPressed = new boolean[10];
   /** Direction flags: 0 left, 1 up, 2 right, 3 down. */
   private static boolean[] directions = new boolean[4];
   public static boolean touchScreen;
   public static int touchX;
   public static int touchY;
   public static boolean touching;
   public static boolean touchReleased;
   public static boolean tapPending;
   /** This release may still count as a tap: it is cleared when the pointer is dragged away. */
   public static boolean busy;
   public static boolean confirmTapped;
   private static int pressX;
   private static int pressY;
   /** The connection's state as the player reads it; null when there is nothing to say. */
   public static String status;
   private static final int FRAME_MILLIS = 50;
   private Thread loop;
   private boolean running;

   public Game() {
      this.setFullScreenMode(true);
      touchScreen = this.hasPointerEvents();
      Screen.setSize(this.getWidth(), this.getHeight());
   }

   public final synchronized void start() {
      if (this.loop == null) {
         this.running = true;
         this.loop = new Thread(this);
         this.loop.start();
      }
   }

   public final synchronized void stop() {
      this.running = false;
      this.loop = null;
   }

   public final void run() {
      while (this.running) {
         long start = System.currentTimeMillis();
         currentTime = start;
         frameCounter++;
         this.repaint();
         this.serviceRepaints();
         long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(left > 0 ? left : 1);
         } catch (InterruptedException e) {
            this.running = false;
         }
      }
   }

   protected final void sizeChanged(int w, int h) {
      Screen.setSize(w, h);
   }

   protected final void paint(javax.microedition.lcdui.Graphics lcdui) {
      Graphics g = new Graphics(lcdui);
      resetClip(g);
      g.setColor(0);
      g.fillRect(0, 0, Screen.width, Screen.height);
      if (status != null) {
         lcdui.setColor(0xFFFFFF);
         lcdui.drawString(status, this.getWidth() / 2, this.getHeight() / 2, 17);
      }
   }

   /** Connects to the server the settings name, with this canvas as the listener. */
   public final void connect(String host, int port) {
      status = Strings.connecting;
      Connection2.listener = this;
      new Connection2().connect(host, port);
   }

   /** The session is up and the server has greeted it. */
   public static void onConnected() {
      status = null;
      Repaint.loadTables();
   }

   /** The connection dropped after a working session. */
   public static void onDisconnected() {
      status = Strings.connectionLost;
   }

   public final void onError() {
      status = Strings.connectFailed;
   }

   public final void onConnectFailed() {
      status = Strings.connectFailed;
   }

   public final void onTimeout() {
      status = Strings.connectTimeout;
   }

   /** Resets clip and translation to the full screen. */
   public static void resetClip(Graphics g) {
      g.g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
      g.setClip(0, 0, Screen.width, Screen.height);
   }

   public static boolean isDirectionDown(int dir) {
      return directions[dir];
   }

   public static void releaseDirection(int dir) {
      directions[dir] = false;
   }

   public static void releaseKey(int key) {
      keyPressed[key] = false;
   }

   protected final void keyPressed(int keyCode) {
      this.setKey(keyCode, true);
   }

   protected final void keyReleased(int keyCode) {
      this.setKey(keyCode, false);
   }

   private void setKey(int keyCode, boolean down) {
      if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
         keyPressed[keyCode - KEY_NUM0] = down;
         return;
      }
      int action = 0;
      try {
         action = this.getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
         return;
      }
      if (action == LEFT) {
         directions[0] = down;
      } else if (action == UP) {
         directions[1] = down;
      } else if (action == RIGHT) {
         directions[2] = down;
      } else if (action == DOWN) {
         directions[3] = down;
      } else if (action == FIRE) {
         keyPressed[5] = down;
      }
   }

   protected final void pointerPressed(int x, int y) {
      touchX = pressX = x / Graphics.scale;
      touchY = pressY = y / Graphics.scale;
      touching = true;
      busy = true;
   }

   protected final void pointerDragged(int x, int y) {
      touchX = x / Graphics.scale;
      touchY = y / Graphics.scale;
      if (Math.abs(touchX - pressX) > 5 || Math.abs(touchY - pressY) > 5) {
         busy = false;
      }
   }

   protected final void pointerReleased(int x, int y) {
      touchX = x / Graphics.scale;
      touchY = y / Graphics.scale;
      touching = false;
      touchReleased = true;
      if (busy) {
         tapPending = true;
         confirmTapped = true;
      }
   }
}
