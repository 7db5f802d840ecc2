package game.ui;

/**
 * The tabbed window: it owns the Panels and shows one at a time. Left and right switch the tab
 * while the tab bar has the focus; down gives it to the page.
 */
public final class Stage extends BaseScreen {
   public EffectList entries = new EffectList("Stage.entries");
   public int selection;

   public Stage() {
      x = 8;
      y = 8;
      width = Screen.width - 16;
      height = Screen.height - 16 - Game.barHeight;
      Panel.panelX = x + 6;
      Panel.panelY = y + Game.lineHeight + 10;
      Panel.panelWidth = width - 12;
      Panel.panelHeight = y + height - Panel.panelY - 6;
      entries.add(new ScrollPanel(Strings.optionsTitle, Game.optionMenu.getItems()));
      cancelButton = new Button(Strings.closeLabel, CANCEL, this);
      cancelButton.setLabel(x + width - 20, y + 2, Panel.buttonWidth, "");
      if (!Game.touchScreen) {
         rightSoftKey = new Button(Strings.closeLabel, CANCEL, this);
      }
      backKeyButton = cancelButton;
   }

   public final void reset() {
      super.reset();
      selection = 0;
      Input.setMode((byte) 1);
      for (int i = 0; i < entries.size(); i++) {
         ((Panel) entries.get(i)).reset();
      }
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      drawPanel(g, x, y, width, height, 0);
      int tabWidth = (width - 24) / entries.size();
      for (int i = 0; i < entries.size(); i++) {
         Panel page = (Panel) entries.get(i);
         int color = i == selection ? (Input.isPressed((byte) 0) ? 3 : 6) : 1;
         drawText(g, page.title, x + 4 + i * tabWidth + tabWidth / 2, y + 5, 2, color, 5);
      }
      ((Panel) entries.get(selection)).paint(g);
      Game.resetClip(g);
      if (Game.touchScreen) {
         cancelButton.paint(g, cancelButton.drawX, cancelButton.drawY);
      }
      paintCommon(g);
   }

   public final void update() {
      ((Panel) entries.get(selection)).update();
      if (Game.currentScreen == this) {
         super.update();
      }
   }

   public final void updateInput() {
      if (Input.isPressed((byte) 0)) {
         int move = 0;
         if (Game.isDirectionDown(0)) {
            Game.releaseDirection(0);
            move = -1;
         } else if (Game.isDirectionDown(2)) {
            Game.releaseDirection(2);
            move = 1;
         } else if (Game.isDirectionDown(3)) {
            Game.releaseDirection(3);
            Input.setMode((byte) 1);
         }
         if (move != 0) {
            selection = wrapIndex(selection + move, entries.size() - 1, true);
            ((Panel) entries.get(selection)).reset();
         }
      }
      super.updateInput();
   }

   public final void updateTouch() {
      cancelButton.update();
      super.updateTouch();
   }
}
