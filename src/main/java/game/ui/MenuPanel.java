/*
 * Sizes itself in the constructor from the wrapped text, paints the text lines and then the
 * buttons left to right, and sends key and tap input through choose, which may close the panel
 * before the chosen button's press runs.
 */
package game.ui;

/**
 * The modal text panel of Game.showMenu: wrapped text over a row of command buttons. Left and
 * right choose a button, fire or a tap presses it, the back key presses the last one.
 */
public final class MenuPanel extends BaseScreen {
   public String text;
   public String[] lines;
   /** The panel closes before the chosen command runs. */
   public boolean closeFirst;

   public MenuPanel(String text, EffectList buttons, boolean closeFirst) {
      this.text = text;
      this.buttons = buttons;
      this.closeFirst = closeFirst;
      this.width = Screen.width - 16;
      // Wrapping to width minus 12 leaves the 6-pixel margin on each side that paint uses.
      this.lines = Fonts.defaultFont.wrap(text, this.width - 12);
      this.x = 8;
      this.height = this.lines.length * Game.lineHeight + Game.barHeight + 18;
      this.y = (Screen.height - this.height) / 2;
      // With no selection (-1), fire does nothing until left or right picks a button.
      this.selected = Game.canSelect() ? 0 : -1;
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      this.drawPanel(g, this.x, this.y, this.width, this.height, 1);
      for (int i = 0; i < this.lines.length; i++) {
         drawText(g, this.lines[i], this.x + 6, this.y + 6 + i * Game.lineHeight, 0, 0, 5);
      }
      int bx = this.x + 6;
      // The button row sits 4 pixels above the panel's bottom edge.
      int by = this.y + this.height - Game.barHeight - 4;
      for (int i = 0; i < this.buttons.size(); i++) {
         Button b = (Button) this.buttons.get(i);
         b.paint(g, bx, by);
         if (i == this.selected) {
            g.setColor(colors[3]);
            g.drawRect(bx - 1, by - 1, b.width + 1, b.height + 1);
         }
         bx += b.width + 4;
      }
   }

   public final void updateInput() {
      int last = this.buttons.size() - 1;
      if (Game.isDirectionDown(0)) {
         Game.releaseDirection(0);
         this.selected = wrapIndex(this.selected - 1, last, true);
      } else if (Game.isDirectionDown(2)) {
         Game.releaseDirection(2);
         this.selected = wrapIndex(this.selected + 1, last, true);
      } else if (Game.keyPressed[5] && this.selected >= 0) {
         Game.releaseKey(5);
         this.choose(this.selected);
      } else if (Game.isSoftKeyDown(2) || Game.isSoftKeyDown(1)) {
         Game.releaseSoftKey(2);
         Game.releaseSoftKey(1);
         this.choose(last);
      }
   }

   public final void updateTouch() {
      for (int i = 0; i < this.buttons.size(); i++) {
         Button b = (Button) this.buttons.get(i);
         if (Game.isTappedIn(b.drawX, b.drawY, b.width, b.height)) {
            // Clearing tapPending keeps later handlers from using this tap, and the return makes
            // the first hit button the only one pressed.
            Game.tapPending = false;
            this.choose(i);
            return;
         }
      }
   }

   private void choose(int index) {
      // The panel is closed only while it is still the current screen.
      if (this.closeFirst && Game.currentScreen == this) {
         Game.closeMenu();
      }
      ((Button) this.buttons.get(index)).press();
   }
}
