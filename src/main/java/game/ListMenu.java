/*
 * Panel that shows a scrollable column of Button rows, with a ScrollBar that keeps the offset,
 * velocity and selection. The constructor fits the scroller to the panel area and loads the given
 * items, and reset later reloads them from Engine.menuSource. paint draws the separators, the
 * highlight and the rows near the viewport before the panel's own painting.
 */
package game;

public final class ListMenu extends Panel {
    private ScrollBar scroller = new ScrollBar();

    public ListMenu(String title, EffectList items) {
        this.title = title;
        this.rowHeight = Engine.barHeight;

        // Touch screens get taller 32-pixel rows; otherwise rows match the bar height.
        if (Engine.touchScreen) {
            this.rowHeight = 32;
        }

        this.scroller.left = this.panelX;
        this.scroller.width = this.panelWidth;
        // The viewport leaves room for three footer heights below the rows.
        this.scroller.viewHeight = this.panelHeight - this.footerHeight * 3;
        this.scroller.rowHeight = this.rowHeight;
        this.scroller.top = this.panelY;
        this.scroller.startTop = this.scroller.top;
        this.scroller.setItems(items);

        // Touch devices start with no row selected, and keyed devices start with the first.
        if (Engine.touchScreen) {
            this.scroller.selected = -1;
        } else {
            this.scroller.selected = 0;
        }

        this.style = 6;
    }

    public final void reset() {
        if (Engine.touchScreen) {
            this.scroller.selected = -1;
        } else {
            this.scroller.selected = 0;
        }

        this.scroller.velocity = 0;
        this.scroller.offset = 0;
        this.scroller.setItems(Engine.menuSource.getEntries());
    }

    public final void paint(Graphics g) {
        Engine.resetClip(g);
        g.setClip(this.panelX - 1, this.panelY + 1, this.panelWidth + 2, this.panelHeight - 1 - this.footerHeight - 1);
        g.translate(0, -this.scroller.offset);

        // There is one separator under each row except the last, drawn for every row; the clip and
        // translate hide the ones off screen.
        for (int row = 0; row < this.scroller.items.size() - 1; ++row) {
            g.setColor(BaseElement.colors[4]);
            g.fillRect(this.scroller.left + 8, this.scroller.top + 3 + this.scroller.rowHeight + row * this.scroller.rowHeight - 1, this.scroller.width - 16, 2);
            g.fillRect(this.scroller.left + 8 + 1, this.scroller.top + 3 + this.scroller.rowHeight + row * this.scroller.rowHeight - 2, this.scroller.width - 16 - 2, 4);
        }

        int first = this.scroller.offset / this.scroller.rowHeight - 1;

        if (first < 0) {
            first = 0;
        }

        int last;
        // A window that would run past the end is shifted back so it still spans visibleRows + 2
        // rows; for example, 10 items, 4 visible rows and first 7 give last 10 and first 4.
        if ((last = first + this.scroller.visibleRows + 2) > this.scroller.items.size()) {
            last = this.scroller.items.size();
            first = last - this.scroller.visibleRows - 2;

            if (first < 0) {
                first = 0;
            }
        }

        // The highlight shows only in input mode 1 with a row selected, and on touch screens only
        // while pressTime is positive.
        if (Input.isMode((byte) 1) && this.scroller.selected > -1 && (!Engine.touchScreen || this.scroller.pressTime > 0)) {
            this.drawHighlight(g, this.scroller.left + 10, this.scroller.top + 7 + this.scroller.selected * this.scroller.rowHeight, this.scroller.width - 20, this.scroller.rowHeight - 8);
        }

        for (int i = first; i < last; ++i) {
            Button button = (Button) this.scroller.items.get(i);
            button.paint(g, this.scroller.left + this.scroller.width / 2, this.scroller.top + 4 + this.scroller.rowHeight / 4 + i * this.scroller.rowHeight, 2, false);
        }

        super.paint(g);
    }

    public final void update() {
        this.scroller.tick();
        super.update();
    }

    public final void handleInput() {
        // Keys 0 and 2 switch input to mode 0 and are consumed before the scroller reads keys.
        if (Engine.keyPressed(0) || Engine.keyPressed(2)) {
            Input.setMode((byte) 0);
            Engine.clearKeyPress(0);
            Engine.clearKeyPress(2);
        }

        this.scroller.handleKeys();
        super.handleInput();
    }

    public final void handleTouch() {
        super.handleTouch();
    }
}
