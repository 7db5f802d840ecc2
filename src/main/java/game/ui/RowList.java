package game.ui;

/**
 * The scrolling list of Button rows of a ScrollPanel: keys move the selection, fire presses the
 * row; on touch the list is dragged and flung by a ScrollPhysics and a tap presses the row.
 */
public final class RowList {
   public int left;
   public int width;
   public int height;
   public int top;
   public int baseTop;
   public int rowHeight;
   public EffectList entries;
   /** Selected row, -1 for none. */
   public int selected;
   /** Scroll position the list goes to, and the offset drawn now. */
   public int targetOffset;
   public int offset;
   public int visibleRows;
   /** Frames the touch highlight stays. */
   public int touchCount;
   private ScrollPhysics scroller = new ScrollPhysics();

   /** Sets the rows; the scroll range is what does not fit in the height. */
   public final void setEntries(EffectList rows) {
      this.entries = rows;
      // Integer division: height 100 with rowHeight 20 gives 5 rows; rowHeight must not be 0.
      this.visibleRows = this.height / this.rowHeight;
      // The range is what overflows the height: 8 rows of 20 in a height of 100 give 60.
      this.scroller = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0,
            rows.size() * this.rowHeight - this.height, true);
      // Carries the current scroll over to the new scroller, in the same pairing that update()
      // copies back.
      this.scroller.setPosition(this.targetOffset);
      this.scroller.target = this.offset;
   }

   /** Per frame: touch drag and tap, then the scroll motion. */
   public final void update() {
      // Counts down once per frame; pick() sets it to 5, so the highlight lasts five frames.
      if (this.touchCount > 0) {
         this.touchCount--;
      }
      this.scroller.handleTouch();
      // While a drag is under way, the selection follows the row under the pointer without
      // pressing it.
      if (Game.touching && Game.busy && Game.isPointerIn(this.left, this.top, this.width, this.height)) {
         this.pick();
      }
      if (Game.tapPending && Game.isPointerIn(this.left, this.top, this.width, this.height)) {
         // Clearing the tap keeps any later handler this frame from acting on it too.
         Game.tapPending = false;
         Button row = this.pick();
         if (row != null) {
            row.press();
         }
      }
      this.scroller.update();
      this.targetOffset = this.scroller.position;
      this.offset = this.scroller.target;
   }

   /** Selects the row under the pointer and shows its highlight. */
   private Button pick() {
      // Pointer y within the list plus the scroll offset: touchY 70, top 20, offset 40 and
      // rowHeight 20 give row 4.
      int row = (Game.touchY - this.top + this.offset) / this.rowHeight;
      Button button = (Button) this.entries.get(row);
      // A null row leaves the selection and the highlight unchanged.
      if (button != null) {
         this.selected = row;
         this.touchCount = 5;
         Input.setMode((byte) 1);
      }
      return button;
   }

   /** Up and down move the selection and scroll it into view; fire presses the row. */
   public final void handleKeys() {
      int moved = 0;
      if (Game.isDirectionDown(1)) {
         // Released at once, so one press moves the selection by exactly one row.
         Game.releaseDirection(1);
         moved = -1;
      } else if (Game.isDirectionDown(3)) {
         Game.releaseDirection(3);
         moved = 1;
      }
      if (moved != 0) {
         Input.setMode((byte) 1);
         // The last index, size - 1, is passed as the bound.
         this.selected = BaseElement.wrapIndex(this.selected + moved, this.entries.size() - 1, true);
         // Puts the selected row mid-view: row 6, rowHeight 20 and height 100 give 120 - 40 = 80.
         this.scroller.setPosition(this.selected * this.rowHeight - (this.height - this.rowHeight) / 2);
      }
      // Fire presses the row only in input mode 1, the mode the moves above switch to.
      if (Game.keyPressed[5] && Input.isPressed((byte) 1)) {
         Game.releaseKey(5);
         Button row = (Button) this.entries.get(this.selected);
         if (row != null) {
            row.press();
         }
      }
   }
}
