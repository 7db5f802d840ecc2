package game.ui;

/**
 * The game's menu: the rows of the options panel and what each row does.
 */
public final class OptionMenu extends BaseElement {
   /** Opens the tabbed window with the options panel and asks for its item pages (the HUD menu button). */
   public static final int OPEN = 9;
   /** Rows that ask the server for the grid picker and for the item chooser. */
   public static final int GRID = 10;
   public static final int ITEMS = 11;
   /** Rows that save and put on an equipment set (SlotSet); the row's value is the set's tier. */
   public static final int SAVE_SET = 12;
   public static final int APPLY_SET = 13;
   /** Opens the chat window. */
   public static final int CHAT = 14;
   /** The menus requestMenu asks for; MENU_TRADE: the item pages, bag, equipment and sets. */
   public static final byte MENU_GRID = 0;
   public static final byte MENU_ITEMS = 1;
   public static final byte MENU_TRADE = 2;

   /** The option rows, one Button each, with this menu as their listener. */
   public final EffectList getItems() {
      // A new list and new Buttons are built on each call.
      EffectList rows = new EffectList("OptionMenu.rows");
      rows.add(new Button(Strings.gridLabel, GRID, this));
      rows.add(new Button(Strings.itemsLabel, ITEMS, this));
      rows.add(new Button(Strings.chatLabel, CHAT, this));
      rows.add(new Button(Strings.closeLabel, CANCEL, this));
      // Each tier adds two rows, and the button's value is the index into slotNames.
      for (int tier = 0; tier < Strings.slotNames.length; tier++) {
         rows.add(new Button(Strings.saveSetLabel + Strings.slotNames[tier], SAVE_SET, tier, this));
         rows.add(new Button(Strings.applySetLabel + Strings.slotNames[tier], APPLY_SET, tier, this));
      }
      return rows;
   }

   public final void onCommand(int command, int value) {
      switch (command) {
         case OPEN :
            // The window is reset and opened before the item pages are requested.
            Game.listScreen.reset();
            Game.openScreen(Game.listScreen);
            ActionSender.get().requestMenu(MENU_TRADE);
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
         case SAVE_SET :
            // An existing set of that tier is reused, so this path never adds a second set for one
            // tier.
            SlotSet saved = findSet(value);
            if (saved == null) {
               saved = new SlotSet();
               Database.slotSets.add(saved);
            }
            saved.loadSlots((byte) value);
            SlotSet.refreshAll(false);
            break;
         case APPLY_SET :
            SlotSet set = findSet(value);
            if (set == null) {
               // When no set of that tier exists, a toast says so.
               Game.showMessage(Strings.slotNames[value] + Strings.noSetSuffix);
            } else {
               set.unequipSlots();
            }
            break;
      }
   }

   /** The equipment set of that tier, or null. */
   private static SlotSet findSet(int tier) {
      for (int i = 0; i < Database.slotSets.size(); i++) {
         SlotSet set = (SlotSet) Database.slotSets.get(i);
         if (set.tier == tier) {
            return set;
         }
      }
      return null;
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
      // The height is capped at the whole cells that fit above the bar with 20 px spare. For
      // example, a 320 px screen with a 20 px bar fits 9 cells (270 px), so 12 items show 9 at a
      // time.
      menu.height = Math.min(items.size() * menu.cellSize, (Screen.height - Game.barHeight - 20) / menu.cellSize * menu.cellSize);
      menu.x = Screen.centerX - 70;
      // The strip is centred vertically in the space above the bar.
      menu.y = (Screen.height - Game.barHeight - menu.height) / 2;
      menu.scroller = new ScrollPhysics(menu.x, menu.y, menu.width, menu.height, 0, 0,
            items.size() * menu.cellSize - menu.height, true);
      menu.selectButton = new Button(Strings.chooseLabel, 3, menu);
      menu.cancelButton = new Button(Strings.cancelLabel, CANCEL, menu);
      menu.reset();
      // Set after reset so reset does not override it.
      menu.selected = Game.canSelect() ? 0 : -1;
      // The popup's content is updated before it is positioned.
      menu.updatePopup();
      menu.positionPopup();
      Game.openScreen(menu);
   }
}
