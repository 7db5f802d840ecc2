/*
 * Lists Button items in a vertical scroll area, drawing separators between rows but only the rows
 * near the scroll offset. The constructor and reset size the Scrollbar from the panel area and set
 * the starting selection, -1 in touch mode and 0 otherwise; reset also reloads the items from
 * GameContext.items and scrolls back to the top. Scrolling and row navigation are handed to the
 * Scrollbar, while keys 0 and 2 are consumed before the base panel handles input.
 */
package app.ui;

public final class MessageListPanel extends Panel {
    private Scrollbar scroll;

    public MessageListPanel(String label, DynamicArray array) {
        this.scroll = new Scrollbar();
        this.title = label;
        // Row height is the bottom bar height, or a fixed 32 in touch mode.
        this.itemHeight = GameContext.bottomBar;
        if (GameContext.touchMode) {
            this.itemHeight = 32;
        }
        this.scroll.x = this.areaX;
        this.scroll.width = this.areaWidth;
        this.scroll.height = this.areaHeight - 3 * this.rowPad;
        this.scroll.rowHeight = this.itemHeight;
        this.scroll.y = this.areaY;
        this.scroll.startY = this.scroll.y;
        this.scroll.setItems(array);
        if (GameContext.touchMode) {
            this.scroll.selected = -1;
        } else {
            this.scroll.selected = 0;
        }
        this.columns = 6;
    }

    public final void reset() {
        if (GameContext.touchMode) {
            this.scroll.selected = -1;
        } else {
            this.scroll.selected = 0;
        }
        this.scroll.top = 0;
        scroll.position = 0;
        this.scroll.setItems(GameContext.items.get());
    }

    public final void paint(GameGraphics g) {
        GameContext.resetClip(g);
        g.setClip(areaX - 1, areaY + 1, areaWidth + 2, areaHeight - 1 - rowPad - 1);
        g.translate(0, -scroll.position);
        // One separator is drawn under each row except the last, so n items give n-1 separators.
        for (int i = 0; i < scroll.items.size() - 1; i++) {
            g.setColor(Renderer.colors[4]);
            g.fillRect(scroll.x + 8, scroll.y + 3 + scroll.rowHeight + i * scroll.rowHeight - 1, scroll.width - 16, 2);
            g.fillRect(1 + (scroll.x + 8), scroll.y + 3 + scroll.rowHeight + i * scroll.rowHeight - 2, scroll.width - 16 - 2, 4);
        }
        // Draws visibleRows+2 rows starting one above the scroll offset; near the end the window
        // is pulled back to end on the last item, e.g. 10 items with 4 visible rows start at 4.
        int start = (scroll.position / scroll.rowHeight) - 1;
        if (start < 0) {
            start = 0;
        }
        int end = start + this.scroll.visibleRows + 2;
        if (end > this.scroll.items.size()) {
            end = this.scroll.items.size();
            start = end - this.scroll.visibleRows - 2;
            if (start < 0) {
                start = 0;
            }
        }
        // The selected row is highlighted only while input 1 is pressed, and in touch mode only
        // while the press timer is still running.
        if (Input.pressed((byte) 1) && scroll.selected > -1 && (!GameContext.touchMode || scroll.pressTimer > 0)) {
            drawHighlight(g, scroll.x + 10, scroll.y + 7 + scroll.selected * scroll.rowHeight, scroll.width - 20, scroll.rowHeight - 8);
        }
        for (int i2 = start; i2 < end; i2++) {
            Button btn = (Button) scroll.items.get(i2);
            btn.drawCentered(g, scroll.x + scroll.width / 2, scroll.y + 4 + scroll.rowHeight / 4 + i2 * scroll.rowHeight, 2, false);
        }
        super.paint(g);
    }

    public final void tick() {
        this.scroll.update();
        super.tick();
    }

    public final void handleInput() {
        if (GameContext.isPressed(0) || GameContext.isPressed(2)) {
            Input.release((byte) 0);
            GameContext.consume(0);
            GameContext.consume(2);
        }
        this.scroll.handleInput();
        super.handleInput();
    }

    public final void handleTouch() {
        super.handleTouch();
    }
}
