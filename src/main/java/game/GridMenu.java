/*
 * Shows a grid of numbered cells, one per entry of the byte array passed to setup, and lets the
 * player pick one by keys or touch. setup must run first, because it sizes the grid and builds the
 * scroll physics and buttons that paint, update and the input methods all read. update drives each
 * frame by ticking the scroll, then reading keys, then reading touch. A confirmed pick goes
 * through handleCommand, which sends the chosen index through ActionSender for the current mode
 * and closes the screen.
 */
package game;

public final class GridMenu extends BaseScreen {
    /**
     * Per-cell value that picks the label font in paint: 1, 2 and 3 each get their own font type,
     * and anything else gets the default.
     */
    private byte[] values;
    private int columns = 0;
    private int cellHeight;
    private int iconSize;
    private int labelWidth;
    private Button primaryButton;
    /**
     * On confirm, 0 sends a choice and 1 sends a use action; any other value sends nothing but
     * still closes.
     */
    private byte mode = 0;
    /**
     * Frames left before a touch highlight expires; a press sets it to 10 and update counts it
     * down.
     */
    private int highlightTimer = 0;

    public final void setup(byte[] values, byte mode) {
        this.values = values;
        this.mode = mode;
        this.title = Strings.gridTitle;

        if (mode == 1) {
            this.title = Strings.gridUseTitle;
        }

        this.titleFont = Fonts.title;
        this.reset();

        this.margin = 5;
        this.cellSize = 30;
        this.cellHeight = 30;
        this.iconSize = 24;
        this.labelWidth = 120;

        this.columns = 5;

        // Fewer than five entries shrink the grid to a single row with that many columns; for
        // example, 3 values give 3 columns.
        if (this.columns > values.length) {
            this.columns = values.length;
        }

        // This scroller has zero range and covers the short-grid case; it is replaced below once
        // the content height is known to exceed 140.
        this.scroll = new ScrollPhysics(this.x, this.y, this.width, this.height, 0, 0, 0, true);

        this.width = this.columns * this.cellSize;

        // A 120-pixel minimum lets the title label fit; with 3 columns the 90-pixel grid still
        // gets a 120-pixel frame.
        if (this.width < 120) {
            this.width = 120;
        }

        // This keeps at least 10 pixels on either side of the title label, so at width 120 the
        // label is cut to 100.
        if (this.labelWidth > this.width - 20) {
            this.labelWidth = this.width - 20;
        }

        this.frameWidth = this.width;
        this.x = Screen.centerX - this.width / 2;
        // The height is the number of rows times the cell height, rounding up a partial row; for
        // example, 12 values in 5 columns give 11 / 5 + 1 = 3 rows, which is 90 pixels.
        this.height = ((values.length - 1) / this.columns + 1) * this.cellHeight;

        this.primaryButton = new Button(Strings.okLabel, 0, this);
        this.closeButton = new Button(Strings.cancelLabel, 1, this);

        // Taller grids are cut to a 140-pixel viewport and the excess becomes the scroll range;
        // for example, 27 values give 6 rows and 180 pixels, so the range is 40.
        if (this.height > 140) {
            int oldHeight = this.height;
            this.height = 140;
            this.y = Screen.centerY - this.height / 2 - 5;
            this.scroll = new ScrollPhysics(this.x, this.y, this.width, 140, 0, 0, oldHeight - 140, true);
        } else {
            this.y = Screen.centerY - this.height / 2 - 5;
        }

        // Without a touch screen the two buttons become soft keys. On touch screens, a device with
        // a keypad starts with the first cell selected and one without starts with none, and the
        // cancel button moves to the right end of the title label as an icon.
        if (!Engine.touchScreen) {
            this.rightSoftButton = this.closeButton;
            this.leftSoftButton = this.primaryButton;
        } else {
            if (Engine.hasKeypad()) {
                this.selectedIndex = 0;
            } else {
                this.selectedIndex = -1;
            }

            this.closeButton.setPosition(this.x + this.frameWidth / 2 + this.labelWidth / 2, this.y - 20 + 8, Panel.closeIcon, "");
        }

        this.cancelButton = this.closeButton;
        this.confirmButton = this.primaryButton;
        Engine.pointerPressed = false;
    }

    public final void handleCommand(int commandId, int param) {
        switch (commandId) {
            case 0:
                // Confirming with no valid selection (-1 on touch devices) sends nothing but still
                // closes the screen.
                if (this.selectedIndex >= 0 && this.selectedIndex < this.values.length) {
                    if (this.mode == 0) {
                        ActionSender.instance().sendChoice((byte) 0, (byte) this.selectedIndex);
                    } else if (this.mode == 1) {
                        byte target = -1;

                        // In mode 1 the use action targets the panel selected on the selection
                        // screen only when that screen is current; otherwise the target stays -1.
                        if (Engine.currentScreen == Engine.selectionScreen) {
                            Panel panel = (Panel) Engine.selectionScreen.entries.get(Engine.selectionScreen.selectedIndex);
                            target = panel.panelId;
                        }

                        ActionSender.instance().sendUse((byte) 1, target, (short) this.selectedIndex, (byte) 0, (short) 1);
                    }
                }

                Engine.closeScreen();
                break;
            case 1:
                Engine.closeScreen();
                break;
        }

        // The parent handler runs for every command, even after the screen has been closed.
        super.handleCommand(commandId, param);
    }

    public final void paint(Graphics g) {
        Engine.resetClip(g);

        int contentY = this.y + 4;
        int contentX = this.x + 4;

        paintFrame(g, this.x - 5, this.y - 32, this.frameWidth + 10, this.height + 44, 0);

        g.setColor(-805042);
        g.fillRoundRect(this.x + this.frameWidth / 2 - this.labelWidth / 2, this.y - 20, this.labelWidth, 16, 4, 4);
        BaseElement.drawText(g, this.title, this.x + this.frameWidth / 2, this.y - 18, 2, 6, 5);
        // Clip to the grid viewport and shift by the scroll offset, so rows outside the 140-pixel
        // window are hidden.
        g.setClip(Screen.centerX - this.frameWidth / 2, this.y, this.frameWidth, this.height);
        g.translate(0, -this.scroll.offset);

        for (int i = 0; i < this.values.length; i++) {
            // Cell i sits at column i % columns and row i / columns; with 5 columns, i = 7 lands
            // 60 pixels right and 30 pixels down from the content origin.
            BaseElement.drawCell(g, contentX + i % this.columns * this.cellSize, contentY + i / this.columns * this.cellHeight, this.iconSize, this.iconSize, this.selectedIndex == i ? 1 : 0);
            int fontType = 1;

            if (this.values[i] == 1) {
                fontType = 3;
            } else if (this.values[i] == 2) {
                fontType = 6;
            } else if (this.values[i] == 3) {
                fontType = 2;
            }

            // Labels are 1-based, so cell 0 shows 1.
            BaseElement.drawText(g, "" + (i + 1), contentX + i % this.columns * this.cellSize + this.iconSize / 2,
                    contentY + i / this.columns * this.cellHeight + Engine.lineHeight / 2, 2, fontType, 7);
        }

        Engine.resetClip(g);
        paintButtons(g);

        if (Engine.touchScreen) {
            this.closeButton.paint(g, this.closeButton.posX, this.closeButton.posY);
        }
    }

    public final void update() {
        this.scroll.tick();
        this.handleInput();
        this.handleTouch();

        if (this.highlightTimer > 0) {
            --this.highlightTimer;

            // On touch screens the highlight disappears 10 frames after the last press unless
            // another press renews it.
            if (Engine.touchScreen && this.highlightTimer == 0) {
                this.selectedIndex = -1;
            }
        }
    }

    public final void handleInput() {
        boolean moved = false;

        if (Engine.keyPressed(2)) {
            ++this.selectedIndex;
            Engine.clearKeyPress(2);
            moved = true;
        } else if (Engine.keyPressed(0)) {
            --this.selectedIndex;
            Engine.clearKeyPress(0);
            moved = true;
        } else if (Engine.keyPressed(3)) {
            // Up and down keys move a whole row by adding or subtracting the column count, and
            // clampIndex then bounds the result to the last index.
            this.selectedIndex += this.columns;
            Engine.clearKeyPress(3);
            moved = true;
        } else if (Engine.keyPressed(1)) {
            this.selectedIndex -= this.columns;
            Engine.clearKeyPress(1);
            moved = true;
        } else if (Engine.keyStates[5]) {
            this.primaryButton.activate();
            Engine.clearKeyState(5);
        }

        if (moved) {
            this.selectedIndex = BaseElement.clampIndex(this.selectedIndex, this.values.length - 1, true);
            // This centres the selected row in the viewport by scrolling to the row's top minus
            // half the viewport height.
            this.scroll.scrollTo(this.selectedIndex / this.columns * this.cellHeight - this.height / 2);
        }

        super.handleInput();
    }

    public final void handleTouch() {
        this.closeButton.checkPointer();

        int touchIndex;

        if (Engine.pointerDown && Engine.pointerInRect(this.x, this.y, this.width, this.height)) {
            // The pointer maps to a cell as column plus row times columns, with the scroll offset
            // added to y; a pointer 65 pixels right and 40 pixels below the top at offset 40 gives
            // column 2, row 2, index 12.
            touchIndex = (Engine.pointerX - this.x) / this.cellSize + (Engine.pointerY - this.y + this.scroll.offset) / this.cellHeight * this.columns;

            // Presses past the last cell of a partly filled final row are ignored.
            if (touchIndex >= 0 && touchIndex < this.values.length) {
                this.selectedIndex = touchIndex;
                this.highlightTimer = 10;
            }
        }

        // Release clears the selection; the release-inside test below recomputes its own index and
        // selects it again before confirming.
        if (Engine.pointerReleased) {
            this.highlightTimer = 0;
            this.selectedIndex = -1;
        }

        // A release inside the grid picks the cell under it and activates the OK button at once,
        // then clears pointerPressed so the press is not handled again.
        if (Engine.pointerReleasedIn(this.x, this.y, this.width, this.height)) {
            touchIndex = (Engine.pointerX - this.x) / this.cellSize + (Engine.pointerY - this.y + this.scroll.offset) / this.cellHeight * this.columns;

            if (touchIndex >= 0 && touchIndex < this.values.length) {
                this.selectedIndex = touchIndex;
                this.primaryButton.activate();
            }

            Engine.pointerPressed = false;
        }

        this.scroll.handleTouch();
        super.handleTouch();
    }
}
