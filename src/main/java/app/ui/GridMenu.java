/*
 * Shows a centered grid of numbered cells, one per byte of the array given to setup, and sends the
 * chosen index to the server on confirm. setup must run before anything else because it sizes the
 * grid and builds the scroll physics and the two buttons that paint, update and the input handlers
 * read. The primary button is built with code 0 and the close button with code 1, the two codes
 * onKeyPressed handles. Each frame, update runs scroll inertia, key navigation, touch selection
 * and a highlight countdown in that order.
 */
package app.ui;

// Grid menu of numbered cells.
public final class GridMenu extends BaseScreen {
    /**
     * One byte per cell; the values 1, 2 and 3 give distinct text colours in paint, and any other
     * value gives the default colour.
     */
    private byte[] values;
    private int columns = 0;
    private int cellHeight;
    private int iconSize;
    private int labelWidth;
    private Button primaryButton;
    /**
     * 0 sends a plain command on confirm and 1 sends an item use; any other value sends nothing
     * and only closes the menu.
     */
    private byte mode = 0;
    /**
     * Frames left before a touch highlight is cleared; each touch press on a valid cell sets it to
     * 10.
     */
    private int highlightTimer = 0;

    public final void setup(byte[] data, byte newMode) {
        values = data;
        this.mode = newMode;

        this.title = Strings.mainTitle;
        if (newMode == 1) {
            this.title = Strings.altTitle;
        }
        this.font = Fonts.normal;

        this.reset();
        this.padding = 5;
        this.cellWidth = 30;
        this.cellHeight = 30;
        this.iconSize = 24;
        this.labelWidth = 120;
        this.columns = 5;

        // Fewer than five values make the grid only as wide as the value count, e.g. 3 values give
        // 3 columns of 30 = 90 pixels, which is then widened to the 120 minimum. data must hold at
        // least one value: with none, columns becomes 0 and the row count below divides by zero.
        if (this.columns > data.length) {
            this.columns = data.length;
        }

        // This scroll object is built from the earlier bounds with no scroll range and stays in
        // use only when the grid fits in 140 pixels.
        this.scroll = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0, 0, true);

        this.width = this.columns * this.cellWidth;
        if (this.width < 120) {
            this.width = 120;
        }
        // Keeps the title pill at least 10 pixels inside each side of the grid.
        if (this.labelWidth > this.width - 20) {
            this.labelWidth = this.width - 20;
        }

        this.contentWidth = this.width;
        this.left = Screen.centerX - this.width / 2;

        // Row count rounded up, times cell height: 12 values over 5 columns give (11 / 5 + 1) = 3
        // rows, 90 pixels.
        int totalRows = ((data.length - 1) / this.columns + 1) * this.cellHeight;
        this.height = totalRows;

        this.primaryButton = new Button(Strings.ok, 0, this);
        this.backButton = new Button(Strings.close, 1, this);

        // Grids taller than 140 pixels are clipped to a 140-pixel viewport and the excess becomes
        // the scroll range; e.g. 30 values make 6 rows = 180 pixels, leaving 40 to scroll.
        if (this.height > 140) {
            int oldHeight = this.height;
            this.height = 140;
            this.top = Screen.centerY - this.height / 2 - 5;
            this.scroll = new ScrollPhysics(this.left, this.top, this.width, 140, 0, 0, oldHeight - 140, true);
        } else {
            this.top = Screen.centerY - this.height / 2 - 5;
        }

        // Without touch the keys drive focus onto the primary button; with touch the selection
        // starts at cell 0 only if the canvas is ready, and the close button is placed at the
        // right end of the title pill.
        if (!GameCanvas.isTouch) {
            this.startButton = this.backButton;
            this.primaryFocus = this.primaryButton;
        } else {
            if (GameCanvas.isReady()) {
                this.selectedIndex = 0;
            } else {
                this.selectedIndex = -1;
            }
            this.backButton.place(this.left + this.contentWidth / 2 + this.labelWidth / 2, this.top - 20 + 8, Panel.closeIcon, "");
        }

        this.focusButton = this.backButton;
        this.mainButton = this.primaryButton;
        GameCanvas.consumed = false;
    }

    public final void onKeyPressed(int keyCode, int arg) {
        switch (keyCode) {
            case 0:
                // Confirm acts only on an index inside the array; a cleared selection of -1 just
                // closes the menu.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.values.length) {
                    if (this.mode == (byte) 0) {
                        Session.network().sendCommand((byte) 0, (byte) this.selectedIndex);
                    } else if (this.mode == (byte) 1) {
                        byte targetType = -1;
                        // In item mode the target type comes from the list panel's selected entry
                        // only when that panel is the active chat; otherwise -1 is sent.
                        if (GameCanvas.activeChat == GameCanvas.listPanel) {
                            Panel selectedPanel = (Panel) GameCanvas.listPanel.items.get(GameCanvas.listPanel.index);
                            targetType = selectedPanel.panelId;
                        }
                        Session.network().sendItemUse((byte) 1, targetType, (short) this.selectedIndex, (byte) 0, (short) 1);
                    }
                }
                GameCanvas.closeMenu();
                break;
            case 1:
                GameCanvas.closeMenu();
                break;
        }
        // Every code, handled here or not, is still passed to the superclass.
        super.onKeyPressed(keyCode, arg);
    }

    public final void paint(Graphics g) {
        GameCanvas.resetClip(g);
        int contentLeft = this.left + 4;
        int contentTop = this.top + 4;

        // The frame reaches 32 pixels above the grid to make room for the title pill drawn at top
        // - 20.
        drawFrame(g, this.left - 5, this.top - 32, this.contentWidth + 10, this.height + 44, 0);

        g.setColor(-805042);
        g.fillRoundRect(this.left + this.contentWidth / 2 - this.labelWidth / 2, this.top - 20, this.labelWidth, 16, 4, 4);
        Painter.drawText(g, this.title, this.left + this.contentWidth / 2, this.top - 18, 2, 6, 5);

        g.setClip(Screen.centerX - this.contentWidth / 2, this.top, this.contentWidth, this.height);
        // Inside the grid clip, drawing is shifted up by the scroll offset so cell positions below
        // stay in content coordinates.
        g.translate(0, -this.scroll.restPosition);

        for (int i = 0; i < this.values.length; i++) {
            // Cell i sits at column i % columns and row i / columns, and its label is 1-based, so
            // cell 0 shows 1.
            int cellX = contentLeft + i % this.columns * this.cellWidth;
            int cellY = contentTop + i / this.columns * this.cellHeight;
            Painter.drawCell(g, cellX, cellY, this.iconSize, this.iconSize, this.selectedIndex == i ? 1 : 0);
            int textColor;
            if (this.values[i] == 1) {
                textColor = 3;
            } else if (this.values[i] == 2) {
                textColor = 6;
            } else {
                textColor = this.values[i] == 3 ? 2 : 1;
            }
            Painter.drawText(g, new StringBuffer().append(i + 1).toString(), contentLeft + i % this.columns * this.cellWidth + this.iconSize / 2, contentTop + i / this.columns * this.cellHeight + GameCanvas.lineHeight / 2, 2, textColor, 7);
        }

        GameCanvas.resetClip(g);
        drawButtons(g);
        if (GameCanvas.isTouch) {
            this.backButton.draw(g, this.backButton.posX, this.backButton.posY);
        }
    }

    public final void update() {
        this.scroll.applyInertia();
        handleInput();
        checkSelection();
        if (this.highlightTimer > 0) {
            this.highlightTimer--;
            // On touch devices the highlight disappears once the countdown reaches zero.
            if (GameCanvas.isTouch && this.highlightTimer == 0) {
                this.selectedIndex = -1;
            }
        }
    }

    public final void handleInput() {
        boolean moved = false;
        // Key codes 2 and 0 step one cell forward or back, 3 and 1 a whole row; only the first key
        // found down is used per frame, and key 5 activates the primary button instead.
        if (GameCanvas.isKeyDown(2)) {
            this.selectedIndex++;
            GameCanvas.consumeKey(2);
            moved = true;
        } else if (GameCanvas.isKeyDown(0)) {
            this.selectedIndex--;
            GameCanvas.consumeKey(0);
            moved = true;
        } else if (GameCanvas.isKeyDown(3)) {
            this.selectedIndex += this.columns;
            GameCanvas.consumeKey(3);
            moved = true;
        } else if (GameCanvas.isKeyDown(1)) {
            this.selectedIndex -= this.columns;
            GameCanvas.consumeKey(1);
            moved = true;
        } else if (GameCanvas.keysDown[5]) {
            this.primaryButton.activate();
            GameCanvas.releaseKey(5);
        }
        if (moved) {
            this.selectedIndex = Painter.clampIndex(this.selectedIndex, this.values.length - 1, true);
            // Scrolls so the selection sits near mid-viewport.
            this.scroll.setPosition((this.selectedIndex / this.columns) * this.cellHeight - this.height / 2);
        }
        super.handleInput();
    }

    public final void checkSelection() {
        this.backButton.update();
        int index;
        if (GameCanvas.touchPressed && GameCanvas.isTouchInside(this.left, this.top, this.width, this.height)) {
            // The touch point is mapped to a cell by column from x and row from y plus the scroll
            // offset; e.g. 65 pixels right and 40 down with no scroll gives column 2, row 1, index
            // 7 with 5 columns.
            index = (GameCanvas.touchX - this.left) / this.cellWidth + ((GameCanvas.touchY - this.top + this.scroll.restPosition) / this.cellHeight) * this.columns;
            if (index >= 0 && index < this.values.length) {
                this.selectedIndex = index;
                this.highlightTimer = 10;
            }
        }
        if (GameCanvas.touchCancelled) {
            this.highlightTimer = 0;
            this.selectedIndex = -1;
        }
        // A release inside the grid on a valid cell confirms through the primary button, so on
        // touch one tap both selects and sends.
        if (GameCanvas.isTouchReleased(this.left, this.top, this.width, this.height)) {
            index = (GameCanvas.touchX - this.left) / this.cellWidth + ((GameCanvas.touchY - this.top + this.scroll.restPosition) / this.cellHeight) * this.columns;
            if (index >= 0 && index < this.values.length) {
                this.primaryButton.activate();
            }
            GameCanvas.consumed = false;
        }
        this.scroll.updateVertical();
        super.checkSelection();
    }
}
