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
   /** Soft-key flags: 0 left, 1 right, 2 back. */
   private static boolean[] softKeys = new boolean[3];
   /** A key has been used, so a keypad exists. */
   private static boolean keypad;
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
   /** The pointer is down on the canvas; touching is what a frame sees of it. */
   private static boolean pointerDown;
   /** Press, release and tap seen by the pointer events, handed to the next frame. */
   private static boolean pressLatch;
   private static boolean releaseLatch;
   private static boolean tapLatch;
   private static final Object latchLock = new Object();
   /** Height of a text line and of the bottom soft-key bar. */
   public static int lineHeight;
   public static int barHeight;
   /** Large asset mode: TiledSprite uses its large frame sizes. */
   public static boolean largeMode;
   /** The screen on top (null: the map with the HUD) and the open screens below it. */
   public static BaseScreen currentScreen;
   private static EffectList screens = new EffectList("Game.screens");
   /** The tabbed window with the options panel. */
   public static Stage listScreen;
   public static OptionMenu optionMenu;
   /** The grid picker and the item chooser, opened with what the server sends. */
   public static ItemGridMenu gridMenu;
   public static ItemListMenu itemMenu;
   /** The chat window. */
   public static ChatScreen chatScreen;
   /** The commands of the notice dialogs. */
   public static CommonButtons commands;
   /** Chat colours: 1 = other players and shared channels in the alternate colour. */
   public static int colorScheme;
   /** A short message shown at the bottom for a while (showMessage). */
   private static String message;
   private static int messageFrames;
   /** A message that stays until the server answers (showMessage with wait). */
   public static boolean waiting;
   /** The NPC dialog, which is also the quest menu. */
   public static DialogPanel npcDialog = new DialogPanel();
   public static DialogPanel menu = npcDialog;
   /** A menu is open. */
   public static boolean menuVisible;
   /** The global overlay, drawn over everything while visible. */
   public static BaseScreen overlay;
   /** The game menu (bag, worn items, ...), which the tutorial drives. */
   public static MenuScreen menuScreen;
   /** The modal text panel shown (showMenu): with one button, or with a choice; null when none. */
   public static BaseScreen popup;
   public static BaseScreen dialog;
   /** Bottom margin unit: bottom-centre hints stand at Screen.height - 2 * margin. */
   public static int margin;
   /** OK or fire pressed this frame, until a tutorial hint takes it; seen by the key events. */
   private static boolean confirmKey;
   private static boolean confirmLatch;
   /** The screen on top in the last frame: the game sees the menus open and close by it. */
   private static BaseScreen lastScreen;
   private static Game canvas;
   /** The map the player is on; null until the server sends it. */
   public static GameMap map;
   /** The connection's state as the player reads it; null when there is nothing to say. */
   public static String status;
   /**
    * 20 frames a second, so showMessage's 40 frames last 2 s.
    */
   private static final int FRAME_MILLIS = 50;
   /** The loop's thread; a loop whose thread is no longer this one ends. */
   private volatile Thread loop;
   /** Held while a frame updates the game and while it is painted, so neither sees the other half done. */
   private final Object frameLock = new Object();

   public Game() {
      this.setFullScreenMode(true);
      touchScreen = this.hasPointerEvents();
      Screen.setSize(this.getWidth(), this.getHeight());
      lineHeight = Fonts.smallFont.getHeight();
      barHeight = lineHeight + 6;
      margin = barHeight;
      canvas = this;
      Repaint.loadCheckpoint();
      optionMenu = new OptionMenu();
      listScreen = new Stage();
      overlay = new BaseScreen();
      gridMenu = new ItemGridMenu();
      itemMenu = new ItemListMenu();
      menuScreen = new MenuScreen();
      Layout.setup();
      commands = new CommonButtons();
      chatScreen = new ChatScreen();
      chatScreen.createTabs();
   }

   public final synchronized void start() {
      // A second start keeps the one running loop.
      if (this.loop == null) {
         this.loop = new Thread(this);
         this.loop.start();
      }
   }

   public final synchronized void stop() {
      // The loop sees its thread is no longer the current one and ends after its frame.
      this.loop = null;
   }

   public final void run() {
      while (this.loop == Thread.currentThread()) {
         long start = System.currentTimeMillis();
         // A frame's runtime exception is printed and the loop goes on; the lock is released
         // either way.
         synchronized (this.frameLock) {
            try {
               this.frame(start);
            } catch (RuntimeException e) {
               e.printStackTrace();
            }
         }
         this.repaint();
         // serviceRepaints waits until paint has run, so each frame is painted before the next one
         // updates.
         this.serviceRepaints();
         // Sleeps the rest of the 50 ms: a 30 ms frame sleeps 20. A late frame still sleeps 1 ms,
         // so other threads get to run.
         long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
         try {
            Thread.sleep(left > 0 ? left : 1);
         } catch (InterruptedException e) {
            // An interrupt ends the loop.
            return;
         }
      }
   }

   /** One frame: the packets received, the input, and the update of the screens, map and tutorial. */
   private void frame(long start) {
      currentTime = start;
      frameCounter++;
      // Packets are handled first, so this frame's input and updates see the state they bring.
      ServerConnection.handleReceived();
      // A press released before this frame is still seen as one. A tap reaches the screens
      // one frame before its release, while what the press selected is still selected.
      synchronized (latchLock) {
         // A press and release that both fall between two frames still show as touching for one
         // frame.
         touching = pointerDown || pressLatch;
         pressLatch = false;
         tapPending = tapLatch;
         confirmTapped = tapLatch;
         // A tap's release is held back one frame: this frame gets tapPending, and the next gets
         // touchReleased.
         touchReleased = releaseLatch && !tapLatch;
         releaseLatch = releaseLatch && tapLatch;
         tapLatch = false;
         confirmKey = confirmLatch;
         confirmLatch = false;
      }
      if (messageFrames > 0) {
         messageFrames--;
      }
      // Only the top screen updates; with none open, the HUD does.
      if (currentScreen != null) {
         currentScreen.update();
      } else {
         Layout.update();
      }
      if (map != null) {
         // The map updates under menus too; the flag is false while a menu is open.
         map.update(!menuVisible);
      }
      updateTutorial();
      // Cleared after the tutorial, so hints see the same taps the screens saw and an unused tap
      // does not carry into the next frame.
      touchReleased = false;
      tapPending = false;
      confirmTapped = false;
      confirmKey = false;
   }

   protected final void sizeChanged(int w, int h) {
      Screen.setSize(w, h);
   }

   protected final void paint(javax.microedition.lcdui.Graphics lcdui) {
      synchronized (this.frameLock) {
         this.paintFrame(new Graphics(lcdui), lcdui);
      }
   }

   private void paintFrame(Graphics g, javax.microedition.lcdui.Graphics lcdui) {
      resetClip(g);
      g.setColor(0);
      g.fillRect(0, 0, Screen.width, Screen.height);
      if (map != null) {
         map.paint(g);
      }
      BaseScreen screen = currentScreen;
      if (screen != null) {
         screen.paint(g);
      } else {
         Layout.paint(g);
      }
      if (overlay.visible) {
         resetClip(g);
         overlay.paint(g);
      }
      resetClip(g);
      Layout.draw(g, Screen.width - Layout.width / 2, World.topOffset, true, 0);
      for (int i = 0; i < GameState.tutorialSteps.size(); i++) {
         TutorialStep step = (TutorialStep) GameState.tutorialSteps.get(i);
         if (step != null) {
            resetClip(g);
            if (step.highlighted) {
               // The hint at a monster stands on the map: it is painted where the view shows it.
               g.translate(-Input.cursor.x, -Input.cursor.y);
            }
            step.paint(g);
         }
      }
      String text = message;
      // A waiting message stays after its 40 frames have run out.
      if ((messageFrames > 0 || waiting) && text != null) {
         resetClip(g);
         BaseElement.drawFrame(g, 4, Screen.height - Game.barHeight * 2 - 4, Screen.width - 8, barHeight, (byte) 1, 1);
         Fonts.smallFont.drawString(g, text, Screen.centerX, Screen.height - barHeight * 2 - 1, 2);
      }
      if (status != null) {
         lcdui.setColor(0xFFFFFF);
         // Drawn with the device Graphics in canvas pixels, unscaled; 17 is HCENTER | TOP.
         lcdui.drawString(status, this.getWidth() / 2, this.getHeight() / 2, 17);
      }
   }

   /** Shows a short message at the bottom for two seconds. */
   public static void showMessage(String text) {
      message = text;
      // 40 frames at 50 ms each is 2 s.
      messageFrames = 40;
   }

   /** A phone with a small heap: effects spawn fewer particles. */
   public static boolean isLowDetail() {
      // A total heap under 1024 * 1024 bytes counts as small.
      return Runtime.getRuntime().totalMemory() < 1024 * 1024;
   }

   /** Effects are shown: chat bubbles may blink. Off on a phone with a small heap. */
   public static boolean isAnimationEnabled() {
      return !isLowDetail();
   }

   /** The item page's bottom buttons may be drawn: its window is on top with nothing over it. */
   public static boolean isOpen() {
      return currentScreen == listScreen && !overlay.visible;
   }

   /** Shows the text with a row of command buttons; with closeFirst the panel closes before a command runs. */
   public static void showMenu(String text, EffectList buttons, boolean closeFirst) {
      dialog = new MenuPanel(text, buttons, closeFirst);
      openScreen(dialog);
   }

   /** The time of day, " hh:mm", put after a notice line in the chat. */
   public static String timeText() {
      java.util.Calendar now = java.util.Calendar.getInstance();
      now.setTime(new java.util.Date(currentTime));
      int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
      int minute = now.get(java.util.Calendar.MINUTE);
      // For example, 9:05 gives " 09:05", with a leading space.
      return (hour < 10 ? " 0" : " ") + hour + (minute < 10 ? ":0" : ":") + minute;
   }

   /** Shows a message; with wait it stays until the server's answer ends the wait. */
   public static void showMessage(String text, boolean wait) {
      showMessage(text);
      waiting = wait;
   }

   /**
    * Runs the tutorial: the live steps (those of the frame's start; a step queued now runs from the
    * next frame), dropping the finished ones; then what the game's flow adds to the class's own:
    * the hook when a menu (the options or the game menu) opens or closes, step 8 ended when the
    * player stands by the unit it points at, step 16's touch hint once the menu has closed, and
    * the closing hints 19 to 21 after the last step; the hook waits until no step is live.
    */
   private static void updateTutorial() {
      EffectList steps = GameState.tutorialSteps;
      // Steps queued while this loop runs are left for the next frame.
      int live = steps.size();
      for (int i = 0; i < live; i++) {
         TutorialStep step = (TutorialStep) steps.get(i);
         if (step != null) {
            step.update();
            // Step 8's highlighted hint ends once the player reaches the unit, with the same
            // result 2 that a closing menu gives.
            if (step.highlighted && !step.finished && isByTutorialUnit()) {
               step.finished = true;
               GameState.menuResult = 2;
            }
         }
      }
      // A step queued its next one: the flow has moved on past what an earlier menu left waiting.
      if (steps.size() > live) {
         GameState.menuResult = 0;
      }
      // Backwards, so removing a step does not shift the ones still to be checked.
      for (int i = steps.size() - 1; i >= 0; i--) {
         TutorialStep step = (TutorialStep) steps.get(i);
         if (step != null && step.finished) {
            steps.removeAt(i);
         }
      }
      BaseScreen top = currentScreen;
      boolean menu = top == listScreen || top == menuScreen;
      boolean wasMenu = lastScreen == listScreen || lastScreen == menuScreen;
      // Only a menu opened over the bare map counts as opening (1), and only one closed straight
      // to the map counts as closing (2). Switching between menus counts as neither.
      if (top != lastScreen && lastScreen == null && menu) {
         GameState.menuResult = 1;
      } else if (top != lastScreen && top == null && wasMenu) {
         GameState.menuResult = 2;
      }
      lastScreen = top;
      // A result waits while a step, a popup or a dialog is still live.
      if (steps.size() > 0 || popup != null || dialog != null) {
         return;
      }
      int state = GameState.tutorialState;
      if (GameState.menuResult != 0) {
         boolean confirmed = GameState.menuResult == 1;
         // Cleared before the hook, so a step it queues starts with no result pending.
         GameState.menuResult = 0;
         TutorialStep.handleMenuResult(confirmed);
         // On a touch screen, step 16 closed without confirming adds its touch hint.
         if (state == 16 && touchScreen && !confirmed) {
            GameState.addTutorialStep(16, 1);
         }
      } else if (state == 17 || state == 19 || state == 20) {
         // 17 goes to 19, skipping 18; 19 goes to 20 and 20 goes to 21.
         GameState.tutorialState = state == 17 ? 19 : state + 1;
         Repaint.schedule();
         GameState.addTutorialStep(GameState.tutorialState, 0);
      } else if (state == 21) {
         // -1: the tutorial is over.
         GameState.tutorialState = -1;
         Repaint.schedule();
      }
   }

   /** The player stands by the first unit of the kinds the tutorial's step 8 points at (3, 4, 7). */
   private static boolean isByTutorialUnit() {
      // The player check sits in the loop condition, so with no player the answer is false.
      for (int i = 0; i < GameState.units.size() && World.player != null; i++) {
         Unit unit = (Unit) GameState.units.get(i);
         if (unit != null && (unit.type == 3 || unit.type == 4 || unit.type == 7)) {
            // Only the first unit of those types counts. "By" means within 40 on both axes, a
            // square: 30 right and 40 down is by, 41 right is not.
            return Math.abs(unit.x - World.player.x) <= 40 && Math.abs(unit.y - World.player.y) <= 40;
         }
      }
      return false;
   }

   /** Shows the text with one command button (showMenu with a choice of one). */
   public static void showMenu(String text, Button button, boolean closeFirst) {
      EffectList buttons = new EffectList("MenuPanel.buttons");
      buttons.add(button);
      // Kept as popup, not dialog: closeMenu clears whichever of the two is the screen it closes.
      popup = new MenuPanel(text, buttons, closeFirst);
      openScreen(popup);
   }

   /** OK or fire was pressed this frame; the press is taken, so one press moves one hint on. */
   public static boolean consumeConfirmKey() {
      boolean pressed = confirmKey;
      confirmKey = false;
      return pressed;
   }

   /** Requests a repaint. */
   public static void invalidate() {
      canvas.repaint();
   }

   /** Shows a screen on top of the open ones. */
   public static void openScreen(BaseScreen screen) {
      // Removing first moves a screen that is already open to the top instead of listing it twice.
      screens.remove(screen);
      screens.add(screen);
      currentScreen = screen;
      menuVisible = true;
   }

   /** Hides the dialog screen. */
   public static void closeDialog() {
      // Only the NPC dialog is removed, wherever it stands. With nothing left, get(-1) gives null
      // and the map shows.
      screens.remove(npcDialog);
      currentScreen = (BaseScreen) screens.get(screens.size() - 1);
      menuVisible = currentScreen != null;
   }

   /** Closes every open screen. */
   public static void closeMenus() {
      // popup and dialog go too, so no closed panel still counts for the tutorial.
      screens.clear();
      currentScreen = null;
      menuVisible = false;
      popup = null;
      dialog = null;
   }

   /** Closes the screen on top; the one below, if any, is shown again. */
   public static void closeMenu() {
      if (screens.size() > 0) {
         Object closed = screens.get(screens.size() - 1);
         screens.removeAt(screens.size() - 1);
         if (closed == popup) {
            popup = null;
         }
         if (closed == dialog) {
            dialog = null;
         }
      }
      // On an empty stack get(-1) gives null, so closing the last screen shows the map.
      currentScreen = (BaseScreen) screens.get(screens.size() - 1);
      menuVisible = currentScreen != null;
   }

   public static boolean isPointerIn(int x, int y, int w, int h) {
      // The right and bottom edges are outside.
      return touchX >= x && touchX < x + w && touchY >= y && touchY < y + h;
   }

   /** A tap is pending inside the rectangle. */
   public static boolean isTappedIn(int x, int y, int w, int h) {
      return tapPending && isPointerIn(x, y, w, h);
   }

   /** A keypad exists, so lists and grids start with a selection. */
   public static boolean canSelect() {
      return !touchScreen || keypad;
   }

   public static boolean isSoftKeyDown(int key) {
      return softKeys[key];
   }

   public static void releaseSoftKey(int key) {
      softKeys[key] = false;
   }

   /** Connects to the server the settings name, with this canvas as the listener. */
   public final void connect(String host, int port) {
      status = Strings.connecting;
      ServerConnection.listener = this;
      new ServerConnection().connect(host, port);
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
      // Undoes any translation, such as the one a tutorial hint uses to draw on the map.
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
      // Any key event marks a keypad, soft keys included.
      keypad = true;
      if (keyCode == -6 || keyCode == -7 || keyCode == -8) {
         // -6, -7 and -8 map to 0, 1 and 2: left, right and back.
         softKeys[-6 - keyCode] = down;
         return;
      }
      // 5 always confirms; any other key confirms when it is fire, except 0. Only a press latches;
      // a release never clears it.
      if (down && (keyCode == KEY_NUM5 || keyCode != KEY_NUM0 && this.isFire(keyCode))) {
         synchronized (latchLock) {
            confirmLatch = true;
         }
      }
      // Digits return before the game actions, so 2, 4, 6 and 8 never set the direction flags.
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

   private boolean isFire(int keyCode) {
      try {
         return this.getGameAction(keyCode) == FIRE;
      } catch (IllegalArgumentException e) {
         return false;
      }
   }

   protected final void pointerPressed(int x, int y) {
      // Pointer coordinates are divided by the scale into the game's units.
      touchX = pressX = x / Graphics.scale;
      touchY = pressY = y / Graphics.scale;
      // Every press may be a tap until a drag clears this.
      busy = true;
      synchronized (latchLock) {
         pointerDown = true;
         pressLatch = true;
      }
   }

   protected final void pointerDragged(int x, int y) {
      touchX = x / Graphics.scale;
      touchY = y / Graphics.scale;
      // More than 5 units from the press on either axis is a drag: a 6-unit move clears busy, and
      // coming back does not restore it.
      if (Math.abs(touchX - pressX) > 5 || Math.abs(touchY - pressY) > 5) {
         busy = false;
      }
   }

   /** A release with no press on the canvas before it (the press was on another screen) is no tap. */
   protected final void pointerReleased(int x, int y) {
      if (!pointerDown) {
         return;
      }
      touchX = x / Graphics.scale;
      touchY = y / Graphics.scale;
      synchronized (latchLock) {
         pointerDown = false;
         releaseLatch = true;
         // Whether this was a tap is fixed at release: busy tells whether the pointer was dragged
         // away.
         tapLatch = busy;
      }
   }
}
