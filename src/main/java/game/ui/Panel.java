package game.ui;

import javax.microedition.lcdui.Font;

/**
 * One tab page of the tabbed window (Stage): the body geometry that all pages share, the page's
 * list geometry and the item tooltip.
 */
public class Panel extends BaseElement {
   /** Body of the tabbed window, set by the Stage. */
   public static int panelX;
   public static int panelY;
   public static int panelWidth;
   public static int panelHeight;
   /** Row spacing and item cell size of the game menu (MenuScreen), which uses the same body. */
   public static int rowGap;
   public static int cellSize;
   /** Style code of the touch close button (Button.setLabel). */
   public static int closeStyle = Button.STYLE_CLOSE;
   /** Style code of a floating tooltip label (Button.setLabel): plain text. */
   public static int labelStyle = 0;
   /** Name fonts by item quality (qualityFont): white, green, blue, violet, orange. */
   private static Fonts[] qualityFonts = {new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFFFFF),
         new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0x60D060), new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0x60A0FF),
         new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xC070F0), new Fonts(Font.SIZE_SMALL, Font.STYLE_BOLD, 0xFFA030)};
   public String title;
   /** Page kind 0..6, sent with item requests. */
   public byte kind;
   /** Tab icon (ResourceLoader.images); item icon size in the rows, 0 for a page without icons. */
   public int iconIndex;
   public int iconSize;
   public boolean large = Game.largeMode;
   public int rowHeight;
   /** The page's list box: the body less a margin of 10 each side and the button bar below. */
   public int x = panelX + 10;
   public int y = panelY;
   public int width = panelWidth - 20;
   public int height = panelHeight - Game.barHeight;
   /** Footer unit: the list leaves room for three, the clip for one. */
   public int scrollOffset = 12;
   public int style;
   /** Soft keys of the page on key phones: left, right and fire (refreshLayout). */
   public Button focusDefault;
   public Button focusPrimary;
   public Button focusFallback;
   /** The left and right buttons of the bottom bar. */
   public Button focusCancel;
   public Button focusSecondary;
   /** Selected row, -1 for none. */
   public int cursor;
   /** The tooltip of the selected row: shown, frames waited, and its place. */
   public boolean showDetails;
   public int delayTicks;
   public int detailX;
   public int detailY;

   /** Places a bottom-bar button of the page: side 0 left, 1 right. */
   public static void addChild(Button button, int side) {
      // Centres the button in the bar. With panelY 20, panelHeight 200, barHeight 30 and a 20-high
      // button, this gives 20 + 170 + 5 = 195.
      int y = panelY + panelHeight - Game.barHeight + (Game.barHeight - button.height) / 2;
      button.setLabel(side == 0 ? panelX + 10 : panelX + panelWidth - 10 - button.width, y, button.style, button.text);
   }

   /** The font of an item name by its quality. */
   public static Fonts qualityFont(int quality) {
      // The mask clears the sign, so any quality gives an index 0..4. Quality 7 gives 2 (blue),
      // and -1 gives 32767 % 5 = 2.
      return qualityFonts[(quality & 0x7FFF) % qualityFonts.length];
   }

   /** A price with its thousands grouped: 1234567 gives "1,234,567". */
   public static String formatMoney(int amount) {
      String digits = "" + (amount < 0 ? -amount : amount);
      StringBuffer out = new StringBuffer(amount < 0 ? "-" : "");
      for (int i = 0; i < digits.length(); i++) {
         // A comma goes before a digit when the digits left, it included, are a multiple of 3. For
         // "1234567" that is before index 1 (6 left) and index 4 (3 left).
         if (i > 0 && (digits.length() - i) % 3 == 0) {
            out.append(',');
         }
         out.append(digits.charAt(i));
      }
      return out.toString();
   }

   /** Key phones: the page's focus buttons become its soft keys. */
   public final void refreshLayout() {
      if (!Game.touchScreen) {
         this.leftSoftKey = this.focusDefault;
         this.rightSoftKey = this.focusPrimary;
         // Fire falls back to the left soft key when there is no fallback button.
         this.fireKeyButton = this.focusFallback != null ? this.focusFallback : this.focusDefault;
      }
   }

   /**
    * Places the tooltip of an item at (x, y), kept on the screen; the item keeps the box's width
    * and its top and bottom (offsetX, startY, endY).
    */
   public final void placeDetails(Item item, int x, int y) {
      if (item == null) {
         return;
      }
      EffectList lines = Item.buildList(item, GameState.comparedBonus);
      int w = boxWidth(lines, 100);
      int h = boxHeight(lines, 40);
      // Pulled left so the box ends 2 px inside the right edge. With a screen width of 240, a box
      // width of 120 and x 150, detailX becomes 118.
      this.detailX = x + w > Screen.width - 2 ? Screen.width - 2 - w : x;
      this.detailY = y;
      item.offsetX = w;
      item.startY = y;
      item.endY = y + h;
   }

   /** Draws the page's frame over its content and the soft keys. */
   public void paint(Graphics g) {
      Game.resetClip(g);
      // The style wraps around the colour table, so any non-negative style is in range.
      g.setColor(BaseElement.colors[this.style % BaseElement.colors.length]);
      // drawRect spans w + 1 pixels, so this frame runs from panelX - 2 to panelX + panelWidth +
      // 1. That leaves a 1 px gap on every side of the body.
      g.drawRect(panelX - 2, panelY - 2, panelWidth + 3, panelHeight + 3);
      super.paint(g);
   }

   /** Row highlight. */
   public final void drawSelection(Graphics g, int x, int y, int w, int h) {
      g.setColor(BaseElement.colors[3]);
      g.drawRect(x, y, w, h);
      // A second rectangle 1 px inside makes the highlight 2 px thick.
      g.drawRect(x + 1, y + 1, w - 2, h - 2);
   }

   /**
    * Item tooltip at (x, y), at least w by h: the lines in a framed box. The item keeps the size
    * of the box (infoWidth, infoHeight).
    */
   public static void drawItemInfo(Graphics g, Item item, EffectList lines, byte kind, int x, int y, int w, int h,
         boolean compare, Object equipped, int bonus) {
      int lh = Game.lineHeight;
      // The box grows to its widest line and tallest text but never shrinks below w by h.
      w = boxWidth(lines, w);
      h = boxHeight(lines, h);
      item.infoWidth = w;
      item.infoHeight = h;
      drawFrame(g, x, y, w, h, (byte) 1, 1);
      for (int i = 0; i < lines.size(); i++) {
         // Only the first line, the name, takes the item's colour.
         drawString(g, (String) lines.get(i), x + 4, y + 4 + i * lh, 0, i == 0 ? item.color : (byte) 0);
      }
   }

   /**
    * The tooltip of a page row at (x, y), at least 100 by 40. Compared with an equipped level
    * (bonus, 0 for none), the last line is green for a better item and red for a worse one.
    */
   public static void drawItemInfo(Graphics g, Item item, EffectList lines, byte kind, int x, int y,
         boolean compare, Object equipped, int bonus) {
      drawItemInfo(g, item, lines, kind, x, y, 100, 40, compare, equipped, bonus);
      // Needs at least two lines so the name line is never recoloured.
      if (bonus != 0 && item.bonus != bonus && lines.size() > 1) {
         int last = lines.size() - 1;
         drawText(g, (String) lines.get(last), x + 4, y + 4 + last * Game.lineHeight, 0, item.bonus > bonus ? 2 : 7, 5);
      }
   }

   private static int boxWidth(EffectList lines, int w) {
      for (int i = 0; i < lines.size(); i++) {
         // Adds 8 for the 4 px padding on each side.
         int lw = Fonts.smallFont.stringWidth((String) lines.get(i)) + 8;
         if (lw > w) {
            w = lw;
         }
      }
      return w;
   }

   private static int boxHeight(EffectList lines, int h) {
      // Three lines with a lineHeight of 14 need 50 px. The result is never less than h.
      return lines.size() * Game.lineHeight + 8 > h ? lines.size() * Game.lineHeight + 8 : h;
   }
}
