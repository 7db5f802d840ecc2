package game.ui;

/**
 * A modal screen: its area, cell size, scroller, selection and buttons, with the frame and
 * soft-key painting.
 */
public class BaseScreen extends BaseElement {
   public String title;
   public Fonts font;
   public int padding;
   public int x;
   public int y;
   public int width;
   public int height;
   public int cellSize;
   public int frameWidth;
   public ScrollPhysics scroller;
   public int selected;
   public Button cancelButton;
   public Button selectButton;
   /** Buttons drawn over the screen. */
   public EffectList buttons;
   public boolean visible;

   /**
    * The close button at (x, y), which the back key presses too; on key phones the right soft key
    * closes.
    */
   public final void addCloseButton(int x, int y) {
      this.cancelButton = new Button(Strings.closeLabel, CANCEL, this);
      this.cancelButton.setLabel(x, y, Panel.closeStyle, "");
      // Touch screens have no soft keys; the close button is tapped.
      if (!Game.touchScreen) {
         this.rightSoftKey = new Button(Strings.closeLabel, CANCEL, this);
      }
      // The back key presses the same close button.
      this.backKeyButton = this.cancelButton;
   }

   /** Window frame of the given style. */
   public final void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
      drawFrame(g, x, y, w, h, (byte) style, 2);
   }

   /** The soft keys and the other common parts. */
   public final void paintCommon(Graphics g) {
      super.paint(g);
   }

   /** Refreshes the soft keys after input: select while a row is selected, and cancel. */
   public final void positionPopup() {
      // With no row selected (selected below 0), the left soft key and the fire key do nothing.
      this.leftSoftKey = this.selected >= 0 ? this.selectButton : null;
      this.rightSoftKey = this.cancelButton;
      this.fireKeyButton = this.leftSoftKey;
      this.backKeyButton = this.cancelButton;
   }
}
