/*
 * Panel that shows a list of buttons through its own ScrollBar, which holds the items, the
 * selection and the scroll position. The constructor takes the items as given and reset reloads
 * them from the canvas data source; both set the selection to -1 on touch or 0 otherwise. paint
 * draws separators, a highlight and only the rows near the scroll position, and update and
 * handleInput pass through the scroller before the panel.
 */
package app.ui;

public final class ListMenu extends Panel {
    private ScrollBar scroller;

    public ListMenu(String title, EffectList items) {
        this.scroller = new ScrollBar();
        this.title = title;
        // Row height is the bottom bar height, or 32 on touch.
        this.listWidth = GameCanvas.bottomBarHeight;
        if (GameCanvas.isTouch) {
            this.listWidth = 32;
        }

        this.scroller.left = this.left;
        this.scroller.areaWidth = this.areaWidth;
        // Three scroll-bar widths are taken off the list area height.
        this.scroller.areaHeight = this.areaHeight - this.scrollBarWidth * 3;
        this.scroller.itemHeight = this.listWidth;
        this.scroller.top = this.top;
        this.scroller.startY = this.scroller.top;
        this.scroller.setItems(items);

        if (GameCanvas.isTouch) {
            this.scroller.selected = -1;
        } else {
            this.scroller.selected = 0;
        }
        this.padding = 6;
    }

    public final void reset() {
        if (GameCanvas.isTouch) {
            this.scroller.selected = -1;
        } else {
            this.scroller.selected = 0;
        }
        this.scroller.scrollOffset = 0;
        this.scroller.scrollPos = 0;
        this.scroller.setItems(GameCanvas.dataSource.getItems());
    }

    public final void paint(Graphics g) {
        int start;
        GameCanvas.resetClip(g);
        g.fillRect(this.left - 1, this.top + 1, this.areaWidth + 2, this.areaHeight - 1 - this.scrollBarWidth - 1);
        g.translate(0, -this.scroller.scrollPos);

        // One separator per gap between items, drawn at the bottom of each row except the last.
        for (int i = 0; i < this.scroller.items.size() - 1; i++) {
            g.setColor(Painter.colors[4]);
            g.fillArea(this.scroller.left + 8, this.scroller.top + 3 + this.scroller.itemHeight + i * this.scroller.itemHeight - 1, this.scroller.areaWidth - 16, 2);
            g.fillArea(this.scroller.left + 8 + 1, this.scroller.top + 3 + this.scroller.itemHeight + i * this.scroller.itemHeight - 2, this.scroller.areaWidth - 16 - 2, 4);
        }

        // Rows run from one above the scroll position to visibleCount + 2 past it; near the end
        // the window is shifted back to end at the last item, and its start is held at 0 for short
        // lists.
        int firstItem = (start = (this.scroller.scrollPos / this.scroller.itemHeight) - 1) < 0 ? 0 : start;
        int endItem;
        if ((endItem = firstItem + this.scroller.visibleCount + 2) > this.scroller.items.size() && (firstItem = (endItem = this.scroller.items.size()) - this.scroller.visibleCount - 2) < 0) {
            firstItem = 0;
        }

        // The highlight needs input 1 pressed and a selection; on touch it also needs the
        // scroller's count above 0.
        if (Input.isPressed((byte) 1) && this.scroller.selected > -1 && (!GameCanvas.isTouch || this.scroller.count > 0)) {
            drawHighlight(g, this.scroller.left + 10, this.scroller.top + 7 + this.scroller.selected * this.scroller.itemHeight, this.scroller.areaWidth - 20, this.scroller.itemHeight - 8);
        }

        for (int i = firstItem; i < endItem; i++) {
            ((Button) this.scroller.items.get(i)).drawItem(g, this.scroller.left + this.scroller.areaWidth / 2, this.scroller.top + 4 + this.scroller.itemHeight / 4 + i * this.scroller.itemHeight, 2, false);
        }

        super.paint(g);
    }

    public final void update() {
        this.scroller.update();
        super.update();
    }

    public final void handleInput() {
        // Key codes 0 and 2 are consumed here, so neither the scroller nor the panel sees them.
        if (GameCanvas.isKeyDown(0) || GameCanvas.isKeyDown(2)) {
            Input.release((byte) 0);
            GameCanvas.consumeKey(0);
            GameCanvas.consumeKey(2);
        }

        this.scroller.handleInput();
        super.handleInput();
    }

    public final void handleTouch() {
        super.handleTouch();
    }
}
