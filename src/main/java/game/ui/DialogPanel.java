package game.ui;

/**
 * The NPC dialog: one speech line at a time, typed out in a box at the bottom of the screen, with
 * the line's buttons. The player's lines stand on the right, the NPC's on the left.
 */
public final class DialogPanel extends BaseScreen {
   public Animator animation;
   /** A line is being shown. */
   public boolean active;
   private boolean playerLine;

   /**
    * Shows a line spoken by the unit of that id and type (0 the player, 2 an NPC), typed out from
    * character first when typed, with these buttons; the first one is pressed by the fire key.
    */
   public final void show(EffectList buttons, String text, int speakerId, byte speakerType, boolean typed, int first) {
      this.buttons = buttons;
      // Only type 0 counts as the player; every other type stands on the left like an NPC.
      this.playerLine = speakerType == 0;
      // The box is 3/4 of the screen wide and 4 lines plus 12 high, 4 from the edges: on a
      // 240-wide screen it is 180 wide, and a player line starts at x 56.
      this.width = Screen.width * 3 / 4;
      this.height = Game.lineHeight * 4 + 12;
      this.x = this.playerLine ? Screen.width - this.width - 4 : 4;
      this.y = Screen.height - this.height - 4;
      this.animation = new Animator();
      // Starting at the text's length shows the whole line at once.
      this.animation.start(text, typed ? first : text.length(), this.x + 6, this.y + 4, this.width - 12, Fonts.defaultFont);
      // The first button takes the fire key; an empty list gives null.
      this.fireKeyButton = (Button) buttons.get(0);
      this.active = true;
      this.reset();
      Game.openScreen(this);
   }

   public final void hide() {
      this.active = false;
   }

   public final void update() {
      this.animation.tick();
      super.update();
      for (int i = 0; i < this.buttons.size(); i++) {
         ((Button) this.buttons.get(i)).update();
      }
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      this.drawPanel(g, this.x, this.y, this.width, this.height, this.playerLine ? 0 : 1);
      this.animation.draw(g, 0);
      int bx = this.x + this.width - 4;
      // Laid out right to left from the right edge with 4 between them, so the buttons read in
      // list order with the last one rightmost.
      for (int i = this.buttons.size() - 1; i >= 0; i--) {
         Button b = (Button) this.buttons.get(i);
         bx -= b.width;
         b.paint(g, bx, this.y + this.height - b.height - 4);
         bx -= 4;
      }
      this.paintCommon(g);
   }
}
