package game.ui;

/**
 * The game menu, the screen the tutorial drives. It has the window of the tabbed window (Stage)
 * with a column of rows on the left: the bag, the number grid, the item chooser, the chat, the
 * worn items and the options. Up and down (or a tap) select a row, and the grid on the right
 * (MenuList) shows its items; Choose (fire, the left soft key) opens what the row names.
 */
public final class MenuScreen extends BaseScreen {
   /** Rows. */
   public static final int BAG = 0;
   /**
    * Row numbers are indices into labels, so the two orders must match.
    */
   public static final int NUMBERS = 1;
   public static final int ITEMS = 2;
   public static final int CHAT = 3;
   public static final int WORN = 4;
   public static final int OPTIONS = 5;
   /** Commands: open this screen (the HUD's game menu button); choose the selected row. */
   public static final int OPEN = 30;
   public static final int CHOOSE = 31;
   /** The selected row. */
   public int selectedRow;
   public MenuList list = new MenuList();
   private String[] labels = {Strings.bagLabel, Strings.gridLabel, Strings.itemsLabel, Strings.chatLabel,
         Strings.wornLabel, Strings.optionsTitle};

   /** Built after the Stage, whose window body (Panel.panelX...) it shares. */
   public MenuScreen() {
      this.x = 8;
      this.y = 8;
      this.width = Screen.width - 16;
      // The window leaves the bottom bar free.
      this.height = Screen.height - 16 - Game.barHeight;
      this.title = Strings.gameMenuLabel;
      // These Panel fields are static. Setting them here changes them for every user of Panel.
      Panel.rowGap = Game.lineHeight + 10;
      Panel.cellSize = 24;
      this.addCloseButton(this.x + this.width - 20, this.y + 2);
      this.selectButton = new Button(Strings.chooseLabel, CHOOSE, this);
      // Choose is both the left soft key and the fire key.
      this.leftSoftKey = this.selectButton;
      this.fireKeyButton = this.selectButton;
      // [0] is the close button's spot and [1] is Choose at the bottom left, where paint draws it
      // on touch phones.
      Positions.buttons = new int[][] {{this.cancelButton.drawX, this.cancelButton.drawY},
            {2, Screen.height - Game.barHeight}};
   }

   /** Centre y of a row. */
   private static int rowY(int row) {
      return Panel.panelY + 36 + row * Panel.rowGap;
   }

   /** Shows the items of the selected row in the grid: the bag, the worn items, none for the others. */
   public final void applySelection() {
      // BAG and WORN show the Database lists themselves. Every other row gets a new empty list.
      this.list.entries = this.selectedRow == BAG ? Database.itemList
            : this.selectedRow == WORN ? Database.equipped : new EffectList("MenuList.entries");
   }

   public final void reset() {
      super.reset();
      // Each opening starts on the bag row.
      this.selectRow(BAG);
   }

   public final void onCommand(int command, int value) {
      if (command == OPEN) {
         this.reset();
         Game.openScreen(this);
      } else if (command == CHOOSE) {
         this.choose();
      } else {
         super.onCommand(command, value);
      }
   }

   /** Opens what the selected row names; the bag and the worn items are shown already. */
   private void choose() {
      // BAG and WORN have no case, so Choose does nothing on them.
      switch (this.selectedRow) {
         case NUMBERS :
            Game.optionMenu.onCommand(OptionMenu.GRID, 0);
            break;
         case ITEMS :
            Game.optionMenu.onCommand(OptionMenu.ITEMS, 0);
            break;
         case CHAT :
            Game.optionMenu.onCommand(OptionMenu.CHAT, 0);
            break;
         case OPTIONS :
            Game.optionMenu.onCommand(OptionMenu.OPEN, 0);
            break;
      }
   }

   private void selectRow(int row) {
      this.selectedRow = row;
      // entries must be set before refresh, which picks the first cell only if the new list is
      // non-empty.
      this.applySelection();
      this.list.refresh();
   }

   public final void updateInput() {
      if (Game.isDirectionDown(1)) {
         Game.releaseDirection(1);
         // Up wraps from the bag row to the options row, and down wraps back.
         this.selectRow(wrapIndex(this.selectedRow - 1, this.labels.length - 1, true));
      } else if (Game.isDirectionDown(3)) {
         Game.releaseDirection(3);
         this.selectRow(wrapIndex(this.selectedRow + 1, this.labels.length - 1, true));
      } else if (Game.isDirectionDown(2)) {
         Game.releaseDirection(2);
         this.list.selectNext();
      }
      // The base screen's key handling runs after the row and grid moves.
      super.updateInput();
   }

   public final void updateTouch() {
      for (int i = 0; i < this.labels.length; i++) {
         // A row's tap area runs from the panel's left edge to 2 px short of the grid, one rowGap
         // high and centred on the row.
         if (Game.isTappedIn(Panel.panelX, rowY(i) - Panel.rowGap / 2, MenuList.gridX() - Panel.panelX - 2, Panel.rowGap)) {
            Game.tapPending = false;
            this.selectRow(i);
         }
      }
      this.list.updateTouch();
      this.cancelButton.update();
      super.updateTouch();
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      this.drawPanel(g, this.x, this.y, this.width, this.height, 0);
      drawText(g, this.title, this.x + this.width / 2, this.y + 5, 2, 6, 5);
      for (int i = 0; i < this.labels.length; i++) {
         drawText(g, this.labels[i], Panel.panelX + 4, rowY(i) - Game.lineHeight / 2, 0, i == this.selectedRow ? 3 : 0, 5);
      }
      this.list.paint(g);
      if (Game.touchScreen) {
         this.cancelButton.paint(g, this.cancelButton.drawX, this.cancelButton.drawY);
         this.selectButton.paint(g, Positions.buttons[1][0], Positions.buttons[1][1]);
      }
      this.paintCommon(g);
   }
}
