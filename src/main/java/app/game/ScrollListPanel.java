/*
 * Shows a list of Buttons in a panel, one row each, with separator bars between rows and a
 * highlight behind the selected row. The ScrollBar holds the offset, the selection and the item
 * list, and it moves each tick. reset reloads the items from InputState.optionSource and returns
 * to the top.
 */
package app.game;

public final class ScrollListPanel extends Widget {
    private ScrollBar scroll = new ScrollBar();

    public ScrollListPanel(String title, ObjectList items) {
        this.title = title;
        // Rows use the bar height, or a fixed 32 px on touch screens.
        rowHeight = InputState.barHeight;
        if (InputState.touchScreen) {
            rowHeight = 32;
        }
        scroll.left = contentX;
        scroll.width = contentWidth;
        scroll.height = contentHeight - margin * 3;
        scroll.itemHeight = rowHeight;
        scroll.top = contentY;
        scroll.startY = scroll.top;
        scroll.setItems(items);

        // Touch screens start with no selection (-1); keypads start on the first row.
        if (InputState.touchScreen) {
            scroll.selected = -1;
        } else {
            scroll.selected = 0;
        }

        frameType = 6;
    }

    public final void reset() {
        if (InputState.touchScreen) {
            scroll.selected = -1;
        } else {
            scroll.selected = 0;
        }

        scroll.velocity = 0;
        scroll.offset = 0;
        scroll.setItems(InputState.optionSource.getOptions());
    }

    public final void render(Canvas canvas) {
        InputState.resetGraphics(canvas);
        canvas.setClip(contentX - 1, contentY + 1, contentWidth + 2, contentHeight - 1 - margin - 1);
        canvas.translate(0, -scroll.offset);
        // One separator per gap: n items give n-1 bars, each drawn near the bottom of its row.
        for (int i = 0; i < scroll.items.size() - 1; i++) {
            canvas.setColor(Theme.palette[4]);
            canvas.fillRect(scroll.left + 8, scroll.top + 3 + scroll.itemHeight + i * scroll.itemHeight - 1, scroll.width - 16, 2);
            canvas.fillRect(scroll.left + 8 + 1, scroll.top + 3 + scroll.itemHeight + i * scroll.itemHeight - 2, scroll.width - 16 - 2, 4);
        }

        int startIndex;
        // Drawing starts one row above the first visible row. If the window runs past the end, it
        // shifts back so the last visibleCount+2 rows are drawn: 10 items, visibleCount 5 and
        // start 7 give end 10 and start 3.
        if ((startIndex = scroll.offset / scroll.itemHeight - 1) < 0) {
            startIndex = 0;
        }

        int endIndex;
        if ((endIndex = startIndex + scroll.visibleCount + 2) > scroll.items.size() && (startIndex = (endIndex = scroll.items.size()) - scroll.visibleCount - 2) < 0) {
            startIndex = 0;
        }

        // The highlight needs flag 1 and a selection; on touch screens it also needs a running
        // press timer.
        if (GameCanvas.isFlagSet((byte) 1) && scroll.selected > -1 && (!InputState.touchScreen || scroll.pressTimer > 0)) {
            drawSelection(canvas, scroll.left + 10, scroll.top + 7 + scroll.selected * scroll.itemHeight, scroll.width - 20, scroll.itemHeight - 8);
        }

        for (int i = startIndex; i < endIndex; i++) {
            Button item;
            (item = (Button)scroll.items.get(i)).drawCentered(canvas, scroll.left + scroll.width / 2, scroll.top + 4 + scroll.itemHeight / 4 + i * scroll.itemHeight, 2, false);
        }

        super.render(canvas);
    }

    public final void tick() {
        scroll.update();
        super.tick();
    }

    public final void handleInput() {
        // Keys 0 and 2 set flag 0 and are consumed here, before the ScrollBar handles keys.
        if (InputState.isKeyDown(0) || InputState.isKeyDown(2)) {
            GameCanvas.setFlag((byte) 0);
            InputState.consumeKey(0);
            InputState.consumeKey(2);
        }

        scroll.handleKeys();
        super.handleInput();
    }

    public final void update() {
        super.update();
    }
}
