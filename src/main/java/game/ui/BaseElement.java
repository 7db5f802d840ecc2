package game.ui;

/**
 * The base of every UI element: the frame hooks, the Button callback and the soft keys, plus the
 * static drawing helpers and the sprites that the elements share.
 */
public class BaseElement {
   /** Palette by colour index: 0 text, 1 number, 2 green, 3 highlight, 4 separator, 5 frame, 6 title. */
   public static int[] colors = {0xFFFFFF, 0xE0E0E0, 0x60D060, 0xFFD040, 0x866C4E, 0x3A2A1A, 0xFFF0C0, 0xD04040};
   /** Background of an item cell. */
   public static SpriteImage itemFrame = SpriteImage.loadResource("/interface/frame.png");
   /** The looping "loading" sheet drawn while an icon has not arrived (4 frames). */
   public static TiledSprite sheet = new TiledSprite(1, 4);
   /** Speech-bubble corners, 4 x 4: frame colour x 4 + corner (top left, top right, bottom left, bottom right), colours 0..10. */
   public static TiledSprite cornerSprites = new TiledSprite(3, 44);
   /** Speech-bubble tail, 7 x 14: rows 0-6 point right, rows 7-13 point left. */
   public static SpriteImage arrowImage = SpriteImage.loadResource("/interface/arrow.png");
   /** The looping glow sheet of a charging or channelling avatar (4 frames). */
   public static TiledSprite barSprite = new TiledSprite(4, 4);
   /** Ground shadow under units. */
   public static SpriteImage shadowIcon = SpriteImage.loadResource("/interface/shadow.png");
   /** The tutorial's hand, loaded when a hint first draws it. */
   public static SpriteImage handCursor;
   /** Command id of a cancel button: the element on top closes. */
   public static final int CANCEL = 1;
   /** Soft keys: drawn in the bottom bar on key phones and pressed by those keys. */
   public Button leftSoftKey;
   public Button rightSoftKey;
   /** Pressed by the fire key and by the back key. */
   public Button fireKeyButton;
   public Button backKeyButton;

   /** Draws the soft keys in the bottom bar. */
   public void paint(Graphics g) {
      this.paintSoftKeys(g);
   }

   public final void paintSoftKeys(Graphics g) {
      // Soft keys are drawn only on key phones. Touch screens draw their own buttons.
      if (!Game.touchScreen) {
         int y = Screen.height - Game.barHeight;
         if (this.leftSoftKey != null) {
            this.leftSoftKey.paint(g, 2, y);
         }
         if (this.rightSoftKey != null) {
            // The right key is right-aligned 2 pixels from the screen edge, as the left is 2
            // pixels from the left.
            this.rightSoftKey.paint(g, Screen.width - this.rightSoftKey.width - 2, y);
         }
      }
   }

   /** Per-frame hook: runs the key and touch hooks. */
   public void update() {
      this.updateInput();
      this.updateTouch();
   }

   /** Fires the soft keys, the default (fire-key) button and the back-key button. */
   public void updateInput() {
      Button fire = this.getDefaultButton();
      // The key is released before the press, so an element the press opens does not take the same
      // key.
      if (Game.keyPressed[5] && fire != null) {
         Game.releaseKey(5);
         fire.press();
      }
      if (Game.isSoftKeyDown(0) && this.leftSoftKey != null) {
         Game.releaseSoftKey(0);
         this.leftSoftKey.press();
      }
      if (Game.isSoftKeyDown(1) && this.rightSoftKey != null) {
         Game.releaseSoftKey(1);
         this.rightSoftKey.press();
      }
      // Soft key 2 is the back key.
      if (Game.isSoftKeyDown(2) && this.backKeyButton != null) {
         Game.releaseSoftKey(2);
         this.backKeyButton.press();
      }
   }

   /** Presses a soft key that is tapped. */
   public void updateTouch() {
      if (this.leftSoftKey != null) {
         this.leftSoftKey.update();
      }
      if (this.rightSoftKey != null) {
         this.rightSoftKey.update();
      }
   }

   /** Drops the input that is still pending, so a newly shown element does not act on it. */
   public void reset() {
      // This clears the tap, the release, directions 0-3 and the fire key (5).
      Game.tapPending = false;
      Game.touchReleased = false;
      for (int i = 0; i < 4; i++) {
         Game.releaseDirection(i);
      }
      Game.releaseKey(5);
   }

   /** Button callback: a cancel closes this element when it is the screen on top. */
   public void onCommand(int command, int value) {
      // Only the screen on top closes. A cancel reaching an element below does nothing.
      if (command == CANCEL && Game.currentScreen == this) {
         Game.closeMenu();
      }
   }

   /** The button that the fire key presses. */
   public Button getDefaultButton() {
      return this.fireKeyButton;
   }

   /** Framed box: style 0 a page, 1 a list or a hint; b is the border width. */
   public static void drawFrame(Graphics g, int x, int y, int w, int h, byte style, int b) {
      g.setColor(colors[4]);
      g.fillRect(x, y, w, h);
      // Style 0 fills dark; other styles use frame colour 5.
      g.setColor(style == 0 ? 0x20160C : colors[5]);
      // The inner fill is inset by b on every side. With w 100 and b 2, it is 96 wide.
      g.fillRect(x + b, y + b, w - 2 * b, h - 2 * b);
   }

   /** Text in a palette colour; style 7 draws it outlined in black, 5 plain. */
   public static void drawText(Graphics g, String s, int x, int y, int anchor, int colorIndex, int style) {
      // The black copies one pixel to each side make the outline, and the coloured text goes on
      // top.
      if (style == 7) {
         Fonts.smallFont.drawString(g, s, x - 1, y, anchor, 0);
         Fonts.smallFont.drawString(g, s, x + 1, y, anchor, 0);
         Fonts.smallFont.drawString(g, s, x, y - 1, anchor, 0);
         Fonts.smallFont.drawString(g, s, x, y + 1, anchor, 0);
      }
      Fonts.smallFont.drawString(g, s, x, y, anchor, colors[colorIndex]);
   }

   /** Text in an item colour. */
   public static void drawString(Graphics g, String s, int x, int y, int anchor, byte color) {
      Fonts.smallFont.drawString(g, s, x, y, anchor, colors[color]);
   }

   /** Grid cell background; selected 1 draws it highlighted. */
   public static void drawCell(Graphics g, int x, int y, int w, int h, int selected) {
      // Only the value 1 highlights. Other values draw a plain cell.
      g.setColor(selected == 1 ? colors[3] : colors[4]);
      g.fillRect(x, y, w, h);
      g.setColor(colors[5]);
      g.fillRect(x + 1, y + 1, w - 2, h - 2);
   }

   /** Item slot outline. */
   public static void drawSlot(Graphics g, int x, int y, int w, int h) {
      g.setColor(colors[4]);
      g.drawRect(x, y, w, h);
   }

   /**
    * Keeps value within 0..max: wrap=true wraps around, wrap=false clamps, the upper bound last,
    * so max=-1 gives -1.
    */
   public static int wrapIndex(int value, int max, boolean wrap) {
      // One step past either end goes to the other end. Any value below 0 gives max, and any value
      // above max gives 0.
      if (wrap) {
         if (value < 0) {
            return max;
         }
         return value > max ? 0 : value;
      }
      // wrapIndex(7, 4, false) is 4, and wrapIndex(-2, 4, false) is 0.
      if (value < 0) {
         value = 0;
      }
      return value > max ? max : value;
   }
}
