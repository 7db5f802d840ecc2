package game.ui;

/**
 * The modal text panel of Game.showMenu: a text in a box at the screen centre with its buttons in
 * a row below it. The fire key and the left soft key press the first button, the right soft key
 * the last; the back key presses the last one only when the panel may be closed that way.
 */
public final class TextPanel extends BaseScreen {
   private String[] lines;

   public TextPanel(String text, EffectList choices, boolean closable) {
      this.buttons = choices;
      this.width = Screen.width - 40;
      this.lines = Fonts.defaultFont.wrap(text, this.width - 12);
      Button first = (Button) choices.get(0);
      Button last = (Button) choices.get(choices.size() - 1);
      this.height = this.lines.length * Game.lineHeight + first.height + 16;
      this.x = (Screen.width - this.width) / 2;
      this.y = (Screen.height - this.height) / 2;
      this.fireKeyButton = first;
      this.leftSoftKey = first;
      this.rightSoftKey = choices.size() > 1 ? last : null;
      this.backKeyButton = closable ? last : null;
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      this.drawPanel(g, this.x, this.y, this.width, this.height, 1);
      for (int i = 0; i < this.lines.length; i++) {
         Fonts.defaultFont.drawString(g, this.lines[i], Screen.centerX, this.y + 6 + i * Game.lineHeight, 2);
      }
      int bx = this.x + this.width - 6;
      for (int i = this.buttons.size() - 1; i >= 0; i--) {
         Button b = (Button) this.buttons.get(i);
         bx -= b.width;
         b.paint(g, bx, this.y + this.height - b.height - 6);
         bx -= 6;
      }
      this.paintCommon(g);
   }

   public final void updateTouch() {
      for (int i = 0; i < this.buttons.size(); i++) {
         ((Button) this.buttons.get(i)).update();
      }
   }
}
