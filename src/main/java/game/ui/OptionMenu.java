package game.ui;

/**
 * The game's menu: the rows of the options panel and what each row does.
 */
public final class OptionMenu extends BaseElement {
   /** Opens the tabbed window with the options panel (the HUD menu button). */
   public static final int OPEN = 9;
   /** Rows that ask the server for the grid picker and for the item chooser. */
   public static final int GRID = 10;
   public static final int ITEMS = 11;
   /** Opens the chat window. */
   public static final int CHAT = 12;
   /** The menus requestMenu asks for. */
   public static final byte MENU_GRID = 0;
   public static final byte MENU_ITEMS = 1;

   /** The option rows, one Button each, with this menu as their listener. */
   public final EffectList getItems() {
      EffectList rows = new EffectList("OptionMenu.rows");
      rows.add(new Button(Strings.gridLabel, GRID, this));
      rows.add(new Button(Strings.itemsLabel, ITEMS, this));
      rows.add(new Button(Strings.chatLabel, CHAT, this));
      rows.add(new Button(Strings.closeLabel, CANCEL, this));
      return rows;
   }

   public final void onCommand(int command, int value) {
      switch (command) {
         case OPEN :
            Game.listScreen.reset();
            Game.openScreen(Game.listScreen);
            break;
         case GRID :
            ActionSender.get().requestMenu(MENU_GRID);
            break;
         case ITEMS :
            ActionSender.get().requestMenu(MENU_ITEMS);
            break;
         case CHAT :
            Game.closeMenu();
            Game.chatScreen.open();
            break;
         case CANCEL :
            Game.closeMenu();
            break;
      }
   }

   /**
    * Opens the item chooser with these items: a strip of cells left of the screen centre, its
    * tooltip on the right; choose (command 3) and cancel.
    */
   public static void openItems(EffectList items) {
      ItemListMenu menu = Game.itemMenu;
      menu.items = items;
      menu.alignment = 1;
      menu.cellSize = 30;
      menu.width = menu.cellSize;
      menu.height = Math.min(items.size() * menu.cellSize, (Screen.height - Game.barHeight - 20) / menu.cellSize * menu.cellSize);
      menu.x = Screen.centerX - 70;
      menu.y = (Screen.height - Game.barHeight - menu.height) / 2;
      menu.scroller = new ScrollPhysics(menu.x, menu.y, menu.width, menu.height, 0, 0,
            items.size() * menu.cellSize - menu.height, true);
      menu.selectButton = new Button(Strings.chooseLabel, 3, menu);
      menu.cancelButton = new Button(Strings.cancelLabel, CANCEL, menu);
      menu.reset();
      menu.selected = Game.canSelect() ? 0 : -1;
      menu.updatePopup();
      menu.positionPopup();
      Game.openScreen(menu);
   }
}
