/*
 * Shows a numbered grid of cells, at most five per row, where each cell's byte picks the color of
 * its number, and sends the chosen index through Sender. setup must run before anything else: it
 * sizes the panel from the cell count, caps the visible height at 140 pixels with the rest given
 * to ScrollPhysics, and creates the OK and cancel buttons. Key navigation and pointer presses both
 * set selectedIndex; confirming goes through onKey key 0, which sends either a selection or an
 * item use depending on mode, then closes the screen.
 */
package app.ui;

public final class GridPicker extends BaseScreen {
    /**
     * Per-cell state; in paint, values 1, 2 and 3 give colors 3, 6 and 2, and any other value
     * gives color 1.
     */
    private byte[] cells;
    /**
     * MODE_NONE sends a plain selection on confirm; MODE_ACTION sends an item use instead.
     */
    private byte mode = MODE_NONE;
    private int columns = 0;
    private int rowHeight;
    private int cellSize;
    private int barWidth;
    private Button confirmButton;
    /**
     * Frames left before a touch highlight is cleared; a cell press sets it to 10.
     */
    private int hideTimer = 0;
    private static final byte MODE_NONE = 0;
    private static final byte MODE_ACTION = 1;

    public final void setup(byte[] cells, byte mode) {
        this.cells = cells;
        this.mode = mode;
        if (mode == MODE_ACTION) {
            label = Strings.gridActionTitle;
        } else {
            label = Strings.gridTitle;
        }
        font = Fonts.accent;
        reset();
        padding = 5;
        cellWidth = 30;
        rowHeight = 30;
        cellSize = 24;
        barWidth = 120;
        // Columns are capped at the cell count, so a grid of 3 cells is 3 columns wide, 90 pixels,
        // which is then widened to the 120 minimum.
        columns = 5;
        if (columns > cells.length) {
            columns = cells.length;
        }
        // A scroll with no range is made here; it is replaced below only when the grid is taller
        // than 140 pixels.
        scroll = new ScrollPhysics(x, y, width, height, 0, 0, 0, true);
        width = columns * cellWidth;
        if (width < 120) {
            width = 120;
        }
        // The title bar stays 20 pixels narrower than the panel, so at width 120 it shrinks to
        // 100.
        if (barWidth > width - 20) {
            barWidth = width - 20;
        }
        panelWidth = width;
        x = Screen.screenCenterX - width / 2;
        // Row count is the ceiling of cells over columns: 12 cells in 5 columns gives 11/5+1 = 3
        // rows, 90 pixels.
        height = (cells.length - 1) / columns + 1;
        height *= rowHeight;
        confirmButton = new Button(Strings.okLabel, 0, this);
        cancelButton = new Button(Strings.cancelLabel, 1, this);
        // Taller grids are clipped to 140 pixels and the excess becomes the scroll range; 40 cells
        // make 8 rows, 240 pixels, leaving a range of 100.
        if (height > 140) {
            int extra = height - 140;
            height = 140;
            y = Screen.screenCenterY - height / 2 - 5;
            scroll = new ScrollPhysics(x, y, width, 140, 0, 0, extra, true);
        } else {
            y = Screen.screenCenterY - height / 2 - 5;
        }
        // Without touch the soft keys map to cancel and OK; in touch mode the selection starts at
        // 0 or -1 depending on GameContext.hasSelection(), and the cancel button goes at the right
        // end of the title bar.
        if (!GameContext.touchMode) {
            leftButton = cancelButton;
            rightButton = confirmButton;
        } else {
            if (GameContext.hasSelection()) {
                selectedIndex = 0;
            } else {
                selectedIndex = -1;
            }
            cancelButton.setPosition(x + panelWidth / 2 + barWidth / 2, y - 20 + 8, Panel.buttonStyle, "");
        }
        focusLeft = cancelButton;
        focusRight = confirmButton;
        // Clears any pointer press already under way so it is not carried into the new grid.
        GameContext.pointerDown = false;
    }

    public final void onKey(int key, int action) {
        switch (key) {
            case 0:
                // The bounds check means a selection of -1 sends nothing, yet the screen still
                // closes.
                if (selectedIndex >= 0 && selectedIndex < cells.length) {
                    if (mode == MODE_NONE) {
                        Sender.get().sendSelection((byte) 0, (byte) selectedIndex);
                    } else if (mode == MODE_ACTION) {
                        byte id = -1;
                        // In action mode the item type comes from the focused list's current
                        // entry; if that list lacks focus, -1 is sent as the id.
                        if (GameContext.focus == GameContext.focusedList) {
                            Panel item = (Panel) GameContext.focusedList.owner.get(GameContext.focusedList.index);
                            id = item.typeId;
                        }
                        Sender.get().sendItemUse((byte) 1, id, (short) selectedIndex, (byte) 0, (short) 1);
                    }
                }
                GameContext.close();
                break;

            case 1:
                GameContext.close();
                break;
        }
        super.onKey(key, action);
    }

    public final void paint(GameGraphics g) {
        GameContext.resetClip(g);
        int contentY = y + 4;
        int contentX = x + 4;
        // The frame reaches 32 pixels above y so it can hold the title bar drawn at y-20.
        drawPanel(g, x - 5, y - 32, panelWidth + 10, height + 44, 0);
        g.setColor(-805042);
        g.fillRoundRect(x + panelWidth / 2 - barWidth / 2, y - 20, barWidth, 16, 4, 4);
        Renderer.draw(g, label, x + panelWidth / 2, y - 18, 2, 6, 5);
        // Cells are clipped to the visible area and shifted up by the scroll offset.
        g.setClip(Screen.screenCenterX - panelWidth / 2, y, panelWidth, height);
        g.translate(0, -scroll.position);
        for (int i = 0; i < cells.length; i++) {
            // Cell i sits at column i % columns and row i / columns, so index 7 in 5 columns is
            // column 2, row 1; the numbers shown are 1-based.
            Renderer.drawCell(g, contentX + i % columns * cellWidth, contentY + i / columns * rowHeight, cellSize, cellSize, selectedIndex == i ? 1 : 0);
            int color = 1;
            if (cells[i] == 1) {
                color = 3;
            } else if (cells[i] == 2) {
                color = 6;
            } else if (cells[i] == 3) {
                color = 2;
            }
            Renderer.draw(g, "" + (i + 1), contentX + i % columns * cellWidth + cellSize / 2, contentY + i / columns * rowHeight + GameContext.lineHeight / 2, 2, color, 7);
        }
        GameContext.resetClip(g);
        drawOverlay(g);
        if (GameContext.touchMode) {
            cancelButton.draw(g, cancelButton.posX, cancelButton.posY);
        }
    }

    public final void tick() {
        scroll.tick();
        handleInput();
        handleTouch();
        // The countdown clears the selection only in touch mode, and only once it reaches zero.
        if (hideTimer > 0) {
            hideTimer--;
            if (GameContext.touchMode && hideTimer == 0) {
                selectedIndex = -1;
            }
        }
    }

    public final void handleInput() {
        boolean navigated = false;
        // Keys 2 and 0 move one cell, keys 3 and 1 move a whole row, and key 5 presses OK.
        if (GameContext.isPressed(2)) {
            selectedIndex++;
            GameContext.consume(2);
            navigated = true;
        } else if (GameContext.isPressed(0)) {
            selectedIndex--;
            GameContext.consume(0);
            navigated = true;
        } else if (GameContext.isPressed(3)) {
            selectedIndex += columns;
            GameContext.consume(3);
            navigated = true;
        } else if (GameContext.isPressed(1)) {
            selectedIndex -= columns;
            GameContext.consume(1);
            navigated = true;
        } else if (GameContext.keys[5]) {
            confirmButton.press();
            GameContext.release(5);
        }
        if (navigated) {
            // After a move the index is clamped to the last cell and the grid is scrolled so the
            // selected row sits near the middle of the visible height.
            selectedIndex = Renderer.clamp(selectedIndex, cells.length - 1, true);
            scroll.setPosition(selectedIndex / columns * rowHeight - height / 2);
        }
        super.handleInput();
    }

    public final void handleTouch() {
        cancelButton.update();
        if (GameContext.pointerPressed && GameContext.pointerInside(x, y, width, height)) {
            // A press maps to a cell by adding the scroll offset before dividing; a press 40 px
            // right and 70 px down at scroll 0 hits column 1, row 2, index 11.
            int cellX = (GameContext.pointerX - x) / cellWidth;
            int cellY = (GameContext.pointerY - y + scroll.position) / rowHeight;
            int index = cellX + cellY * columns;
            if (index >= 0 && index < cells.length) {
                selectedIndex = index;
                hideTimer = 10;
            }
        }
        // Releasing the pointer drops the highlight at once, cutting the 10-frame timer short.
        if (GameContext.pointerReleased) {
            hideTimer = 0;
            selectedIndex = -1;
        }
        // A completed click presses OK only when it lands on an existing cell; pointerDown is
        // cleared either way.
        if (GameContext.pointerClicked(x, y, width, height)) {
            int cellX = (GameContext.pointerX - x) / cellWidth;
            int cellY = (GameContext.pointerY - y + scroll.position) / rowHeight;
            int index = cellX + cellY * columns;
            if (index >= 0 && index < cells.length) {
                confirmButton.press();
            }
            GameContext.pointerDown = false;
        }
        scroll.update();
        super.handleTouch();
    }
}
