/*
 * List item that draws an item frame and then lays out an icon with one or more text lines beside
 * it. The lines array is assigned from outside and stays null until then, in which case drawLines
 * draws the icon only.
 */
package game.ui;
public final class TextLinesItem extends Item {
   public String[] lines = null;
   public int itemWidth;
   public int itemHeight;
   public int itemIndex;

   public TextLinesItem(String title, byte type, short iconId, short count, byte color) {
      this.title = title;
      this.type = type;
      this.iconId = iconId;
      this.count = count;
      this.color = color;
   }

   public final void draw(Graphics g, int x, int y, int width) {
      g.drawImage(BaseElement.itemFrame, x, y, 3);
      super.draw(g, x, y, width);
      drawOverlay(g, x, y, 3);
   }

   public final void drawLines(Graphics g, int x, int y) {
      FrameHandle icon;
      // The icon is a 20x20 region of the loaded frame's sprite, inset 4 pixels; nothing is drawn
      // when no frame or sprite is available.
      if ((icon = this.loadFrame()) != null && icon.sprite != null) {
         g.drawRegion(icon.sprite, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
      }

      if (this.lines != null) {
         // A single line is drawn 8 pixels down from the top; several lines start 4 pixels down
         // and are spaced 13 pixels apart.
         if (this.lines.length == 1) {
            BaseElement.drawString(g, this.lines[0], x + 30, y + 4 + 4, 0, this.color);
         } else {
            y += 4;

            for(int i = 0; i < this.lines.length; ++i) {
               BaseElement.drawString(g, this.lines[i], x + 30, y, 0, this.color);
               y += 13;
            }

         }
      }
   }
}
