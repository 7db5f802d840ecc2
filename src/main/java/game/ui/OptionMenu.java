package game.ui;

/**
 * The game's menu: the rows of the options panel and what each row does.
 */
public final class OptionMenu extends BaseElement {
   /** Opens the tabbed window with the options panel (the HUD menu button). */
   public static final int OPEN = 9;

   /** The option rows, one Button each, with this menu as their listener. */
   public final EffectList getItems() {
      EffectList rows = new EffectList("OptionMenu.rows");
      rows.add(new Button(Strings.closeLabel, CANCEL, this));
      return rows;
   }

   public final void onCommand(int command, int value) {
      switch (command) {
         case OPEN :
            Game.listScreen.reset();
            Game.openScreen(Game.listScreen);
            break;
         case CANCEL :
            Game.closeMenu();
            break;
      }
   }
}
