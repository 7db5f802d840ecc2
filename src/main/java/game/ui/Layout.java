package game.ui;

/**
 * The HUD layout: the menu button, shown while no screen is open, opens the game's menu; on key
 * phones the right soft key presses it. The notice strip in the bottom bar, left of the menu button,
 * shows the newest notice in one row, with "more" to page through the others; a tap on the row,
 * or the left soft key, opens its dialog. It keeps to the bar, so the map above it takes the taps.
 * Toasts (showMessage) show at the top of the screen for a while (draw).
 * On touch phones the game menu button (top left) opens the game menu (MenuScreen); on key phones
 * the 0 key does. The spots the tutorial's hints point at are kept here too.
 */
public final class Layout {
   /** Rows of the notice strip, their place and size; the "more" label's width beside them. */
   public static final int NOTICE_ROWS = 1;
   /**
    * The strip's left edge; noticeWidth and moreX() are measured from it.
    */
   public static int noticeX = 2;
   public static int noticeY;
   public static int noticeWidth;
   public static int noticeHeight;
   public static final int MORE_WIDTH = 34;
   /** The strip's page: the number of newer notices above its first row. */
   public static int noticeFirst;
   /** Frames that the newest row still blinks after a new notice came. */
   private static int flash;
   /**
    * HUD button positions {x, y}: [0] the game menu button, [1] the menu button, [2] the right soft
    * key's label, which presses it on key phones.
    */
   public static int[][] buttonPos;
   /** Touch HUD layout: 1 on a screen wider than high, where the hints stand at the bottom. */
   public static int mode;
   /**
    * Spots the touch hints point at {x, y}: [1] the game menu button, [2] the menu button, [3] the
    * toasts (top right), [4] the player, who stands at the centre of the view.
    */
   public static int[][] iconPos;
   /** A spot of ground left of the player, where a tap walks to; its hint stands right of it. */
   public static int targetX;
   public static int targetY;
   /**
    * The message line at the bottom left, where the server's answers show: its hint stands a text
    * line above the line, so the hint's hand points at it and its box ends above the screen's edge.
    */
   public static int baseX;
   public static int baseY;
   /** The game menu button. */
   private static Button gameMenuButton;
   /** Width of the toast shown now. */
   public static int width;
   /** The toast: its text and font, until when it shows, and the frame it was drawn in. */
   private static String toast;
   private static Fonts toastFont;
   private static long toastUntil;
   private static int drawnFrame = -1;

   /** Places the HUD buttons for the screen size. */
   public static void setup() {
      CommonButtons.defaultButton = new Button(Strings.menuLabel, OptionMenu.OPEN, Game.optionMenu);
      gameMenuButton = new Button(Strings.gameMenuLabel, MenuScreen.OPEN, Game.menuScreen);
      buttonPos = new int[][] {{2, 2}, {Screen.width - CommonButtons.defaultButton.width - 2,
            Screen.height - Game.barHeight}, {Screen.width - 20, Screen.height - Game.barHeight}};
      mode = Screen.width > Screen.height ? 1 : 0;
      // iconPos is built from buttonPos, so it must come after it. Slot 0 is left null; the hints
      // use 1..4.
      iconPos = new int[][] {null, {buttonPos[0][0] + gameMenuButton.width, buttonPos[0][1]},
            {buttonPos[1][0] - 10, buttonPos[1][1] - 20}, {Screen.width - 20, World.topOffset},
            {Screen.centerX, Screen.centerY - 30}};
      targetX = Screen.centerX - 60;
      targetY = Screen.centerY + 20;
      baseX = 4;
      // Two bars, 4 px and one text line up from the bottom edge.
      baseY = Screen.height - Game.barHeight * 2 - 4 - Game.lineHeight;
      noticeHeight = Game.barHeight + 6;
      // The strip is bottom-aligned and 6 px taller than the bar. Frames and tap areas use 2 px
      // less height.
      noticeY = Screen.height - noticeHeight;
      // This leaves MORE_WIDTH plus 4 px for the "more" label before the menu button. For example,
      // with the button at x=200, the width is 200-2-34-4=160, moreX is 164, and the label ends at
      // 198.
      noticeWidth = buttonPos[1][0] - noticeX - MORE_WIDTH - 4;
   }

   /** Shows a toast at the top of the screen for two seconds. */
   public static void showMessage(String text, Fonts font) {
      toast = text;
      toastFont = font;
      // The frame is 4 px wider than the text on each side.
      width = font.stringWidth(text) + 8;
      // A new toast replaces the one showing and restarts the two seconds.
      toastUntil = Game.currentTime + 2000;
   }

   /**
    * Draws the toast centred on cx with its top at y, framed or not, its text in palette
    * colour colorIndex; once a frame, so the item page that draws it over itself is not drawn
    * over again by the canvas.
    */
   public static void draw(Graphics g, int cx, int y, boolean framed, int colorIndex) {
      // After the first draw in a frame, any further call in that frame returns here.
      if (toast == null || Game.currentTime > toastUntil || drawnFrame == Game.frameCounter) {
         return;
      }
      drawnFrame = Game.frameCounter;
      if (framed) {
         BaseElement.drawFrame(g, cx - width / 2, y, width, toastFont.getHeight() + 4, (byte) 1, 1);
      }
      toastFont.drawString(g, toast, cx, y + 2, 2, BaseElement.colors[colorIndex]);
   }

   /** A new notice: it gets its row in the strip (Hud.refresh fills its lines), and the strip blinks. */
   public static void addNotice(Message msg) {
      // lines stay null until Hud.refresh fills them; paint draws only the frame until then.
      msg.holder = new TextLinesItem(msg.name, msg.type, (short) msg.type, (short) 0, (byte) 3);
      // 40 frames with lit on while flash%8 is 4..7 gives five blinks, each lit for 4 frames.
      flash = 40;
   }

   /** The notice of row i of the strip's page (newest first), or null. */
   public static Message noticeAt(int i) {
      // Turns the page back to the first when the list has shrunk below it.
      if (noticeFirst >= Database.messages.size()) {
         noticeFirst = 0;
      }
      // The newest notice is the last element. Row i of a page lies i further back.
      return (Message) Database.messages.get(Database.messages.size() - 1 - noticeFirst - i);
   }

   /** Left of the "more" label beside the strip's first row, shown while the notices do not fit on one page. */
   public static int moreX() {
      return noticeX + noticeWidth + 2;
   }

   public static void paint(Graphics g) {
      CommonButtons.defaultButton.paint(g, buttonPos[1][0], buttonPos[1][1]);
      if (Game.touchScreen) {
         gameMenuButton.paint(g, buttonPos[0][0], buttonPos[0][1]);
      }
      // The loop stops at the first row with no notice.
      for (int i = 0; i < NOTICE_ROWS && noticeAt(i) != null; i++) {
         Message msg = noticeAt(i);
         int y = noticeY + i * noticeHeight;
         boolean lit = i == 0 && flash % 8 >= 4;
         BaseElement.drawFrame(g, noticeX, y, noticeWidth, noticeHeight - 2, (byte) 1, lit ? 2 : 1);
         if (msg.holder != null && msg.holder.lines != null) {
            // The clip is 2 px narrower than the frame so long text stays inside it; resetClip
            // restores it for what follows.
            g.setClip(noticeX, y, noticeWidth - 2, noticeHeight - 2);
            msg.holder.drawLines(g, noticeX, y);
            Game.resetClip(g);
         }
      }
      // The notice mark: how many notices are not opened yet.
      if (Hud.pending > 0) {
         BaseElement.drawText(g, Hud.pending + Strings.newSuffix, Screen.width - 2, buttonPos[1][1] - Game.lineHeight - 2, 1, 3, 7);
      }
      if (Database.messages.size() > NOTICE_ROWS) {
         // Pages are counted from 1. For example, 5 notices with noticeFirst=2 show "3/5".
         int page = noticeFirst / NOTICE_ROWS + 1;
         int pages = (Database.messages.size() + NOTICE_ROWS - 1) / NOTICE_ROWS;
         BaseElement.drawText(g, Strings.moreLabel, moreX(), noticeY + 2, 0, 3, 7);
         BaseElement.drawText(g, page + "/" + pages, moreX(), noticeY + 2 + Game.lineHeight, 0, 3, 7);
      }
   }

   public static void update() {
      if (flash > 0) {
         flash--;
      }
      for (int i = 0; i < NOTICE_ROWS && noticeAt(i) != null; i++) {
         if (Game.isTappedIn(noticeX, noticeY + i * noticeHeight, noticeWidth, noticeHeight - 2)) {
            // Clearing tapPending uses up the tap, so the map below does not also act on it.
            Game.tapPending = false;
            Game.commands.open(noticeAt(i));
         }
      }
      // A tap on "more" turns the strip to its next page, and from the last back to the first.
      if (Database.messages.size() > NOTICE_ROWS && Game.isTappedIn(moreX(), noticeY, MORE_WIDTH, noticeHeight)) {
         Game.tapPending = false;
         noticeFirst = noticeFirst + NOTICE_ROWS < Database.messages.size() ? noticeFirst + NOTICE_ROWS : 0;
      }
      // Soft key 0 opens the first row of the page shown, not always the newest notice. The key is
      // released first so it opens once.
      if (Game.isSoftKeyDown(0) && noticeAt(0) != null) {
         Game.releaseSoftKey(0);
         Game.commands.open(noticeAt(0));
      }
      if (Game.isSoftKeyDown(1)) {
         Game.releaseSoftKey(1);
         CommonButtons.defaultButton.press();
      }
      if (Game.keyPressed[0]) {
         Game.releaseKey(0);
         gameMenuButton.press();
      }
      CommonButtons.defaultButton.update();
      // The game menu button is only painted and updated on touch phones. Key phones reach it
      // through key 0 above.
      if (Game.touchScreen) {
         gameMenuButton.update();
      }
   }
}
