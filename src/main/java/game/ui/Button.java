package game.ui;

/**
 * A labelled button, soft key or list row. Pressing it calls listener.onCommand(id, value).
 */
public final class Button {
   /** Style code of the small close button drawn with an "x" (Panel.closeStyle). */
   public static final int STYLE_CLOSE = 1;
   public String text;
   public int id;
   public int value;
   public int style;
   public BaseElement listener;
   public int drawX;
   public int drawY;
   public int width;
   public int height;
   /** A floating label (drawText): its press reports its style, the state it toggles. */
   private boolean floating;

   public Button(String text, int id, BaseElement listener) {
      this(text, id, 0, listener);
   }

   public Button(String text, int id, int value, BaseElement listener) {
      this.text = text;
      this.id = id;
      this.value = value;
      this.listener = listener;
      // style is still 0 here, so the width comes from the text.
      this.measure();
   }

   private void measure() {
      // A close button is 16 pixels wide. Other buttons are the text width plus 10, 5 on each
      // side, which matches drawText's x + 5.
      this.width = this.style == STYLE_CLOSE ? 16 : Fonts.smallFont.stringWidth(this.text) + 10;
      // 2 pixels above and below the text, which is drawn at y + 2.
      this.height = Fonts.smallFont.getHeight() + 4;
   }

   /** Moves the button to (x, y) (its top left) and sets its style and text. */
   public final void setLabel(int x, int y, int styleCode, String text) {
      this.drawX = x;
      this.drawY = y;
      this.style = styleCode;
      this.text = text;
      // The width depends on the style and the text, so it is measured again.
      this.measure();
   }

   /** Draws the button with its top left at (x, y); a tap there presses it (update). */
   public final void paint(Graphics g, int x, int y) {
      // The position is kept so that update's hit test matches where the button was last drawn.
      this.drawX = x;
      this.drawY = y;
      BaseElement.drawFrame(g, x, y, this.width, this.height, (byte) 1, 1);
      String label = this.style == STYLE_CLOSE ? "x" : this.text;
      Fonts.smallFont.drawString(g, label, x + this.width / 2, y + 2, 2);
   }

   /** Draws it as a floating label with its top left at (x, y), such as a tooltip's "+N". */
   public final void drawText(Graphics g, int x, int y) {
      // From here on, presses report style, not value. Nothing clears the flag.
      this.floating = true;
      BaseElement.drawFrame(g, x, y, this.width, this.height, (byte) 1, 1);
      // Style 1 draws green, and any other style the highlight colour.
      Fonts.smallFont.drawString(g, this.text, x + 5, y + 2, 0, BaseElement.colors[this.style == 1 ? 2 : 3]);
   }

   /** Draws the label of a list row centred on cx, its top at y. */
   public final void paintCentered(Graphics g, int cx, int y, int anchor, boolean selected) {
      Fonts.body.drawString(g, this.text, cx, y, anchor, selected ? BaseElement.colors[3] : BaseElement.colors[0]);
   }

   /** Per-frame touch: a tap inside the button presses it. */
   public final void update() {
      if (Game.isTappedIn(this.drawX, this.drawY, this.width, this.height)) {
         // The tap is used up, so no other element acts on it.
         Game.tapPending = false;
         this.press();
      }
   }

   public final void press() {
      if (this.listener != null) {
         this.listener.onCommand(this.id, this.floating ? this.style : this.value);
      }
   }
}
