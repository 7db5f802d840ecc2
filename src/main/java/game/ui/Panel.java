package game.ui;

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
   /** Style code of the touch close button (Button.setLabel). */
   public static int buttonWidth = Button.STYLE_CLOSE;
   public String title;
   /** Page kind 0..6, sent with item requests. */
   public byte kind;
   public int rowHeight;
   /** Footer unit: the list leaves room for three, the clip for one. */
   public int scrollOffset = 12;
   public int style;

   /** Draws the page's frame over its content and the soft keys. */
   public void paint(Graphics g) {
      Game.resetClip(g);
      g.setColor(BaseElement.colors[this.style % BaseElement.colors.length]);
      g.drawRect(panelX - 2, panelY - 2, panelWidth + 3, panelHeight + 3);
      super.paint(g);
   }

   /** Row highlight. */
   public final void drawSelection(Graphics g, int x, int y, int w, int h) {
      g.setColor(BaseElement.colors[3]);
      g.drawRect(x, y, w, h);
      g.drawRect(x + 1, y + 1, w - 2, h - 2);
   }

   /**
    * Item tooltip at (x, y), at least w by h: the lines in a framed box. The item keeps the size
    * of the box (infoWidth, infoHeight).
    */
   public static void drawItemInfo(Graphics g, Item item, EffectList lines, byte kind, int x, int y, int w, int h,
         boolean compare, Object equipped, int bonus) {
      int lh = Game.lineHeight;
      for (int i = 0; i < lines.size(); i++) {
         int lw = Fonts.smallFont.stringWidth((String) lines.get(i)) + 8;
         if (lw > w) {
            w = lw;
         }
      }
      if (lines.size() * lh + 8 > h) {
         h = lines.size() * lh + 8;
      }
      item.infoWidth = w;
      item.infoHeight = h;
      drawFrame(g, x, y, w, h, (byte) 1, 1);
      for (int i = 0; i < lines.size(); i++) {
         drawString(g, (String) lines.get(i), x + 4, y + 4 + i * lh, 0, i == 0 ? item.color : (byte) 0);
      }
   }
}
