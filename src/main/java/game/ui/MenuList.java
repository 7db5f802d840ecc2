package game.ui;

/**
 * The item grid of the game menu (MenuScreen): the items of the selected row in
 * Constants.gridColumns columns of Panel.cellSize cells, centred in the window body; one cell
 * may be selected.
 */
public final class MenuList {
   public EffectList entries = new EffectList("MenuList.entries");
   /** Selected cell, -1 for none. */
   public int selected = -1;

   /** Left and top of the grid. */
   public static int gridX() {
      // The grid is centred in the panel body, then shifted 10 px right.
      return Panel.panelX + Panel.panelWidth / 2 - Panel.cellSize * Constants.gridColumns / 2 + 10;
   }

   public static int gridY() {
      return Panel.panelY + 32;
   }

   /** After a row change: the first cell is selected where a keypad moves the selection. */
   public final void refresh() {
      // Without keypad selection, no cell is selected.
      this.selected = this.entries.size() > 0 && Game.canSelect() ? 0 : -1;
      Game.invalidate();
   }

   /** Goes to the next item, from the last back to the first. */
   public final void selectNext() {
      if (this.entries.size() > 0) {
         // Wraps from the last index back to 0.
         this.selected = BaseElement.wrapIndex(this.selected + 1, this.entries.size() - 1, true);
      }
   }

   public final void paint(Graphics g) {
      int size = Panel.cellSize;
      for (int i = 0; i < this.entries.size(); i++) {
         int cx = gridX() + i % Constants.gridColumns * size + size / 2;
         int cy = gridY() + i / Constants.gridColumns * size + size / 2;
         ((Item) this.entries.get(i)).draw(g, cx, cy, size);
         if (i == this.selected) {
            g.setColor(BaseElement.colors[3]);
            g.drawRect(cx - size / 2, cy - size / 2, size - 1, size - 1);
         }
      }
   }

   /** A tap on a cell selects its item. */
   public final void updateTouch() {
      int size = Panel.cellSize;
      int rows = (this.entries.size() + Constants.gridColumns - 1) / Constants.gridColumns;
      if (Game.isTappedIn(gridX(), gridY(), Constants.gridColumns * size, rows * size)) {
         Game.tapPending = false;
         // For example, with 24 px cells, 4 columns and a tap 30 px right and 50 px down, the row
         // is 2 and the column is 1, so the cell is 9. A tap on an empty cell of the last row
         // gives a cell past the end and is ignored below.
         int cell = (Game.touchY - gridY()) / size * Constants.gridColumns + (Game.touchX - gridX()) / size;
         if (cell < this.entries.size()) {
            this.selected = cell;
         }
      }
   }
}
