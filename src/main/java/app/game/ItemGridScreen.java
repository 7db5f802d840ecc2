/*
 * Shows a grid of numbered cells, one for each byte of levelData, and lets the player pick one
 * with keys or the pointer. open sizes and centres the grid, builds the OK and Back buttons, and
 * uses a scroller when the grid is taller than 140 px. Each tick steps the scroller, then runs
 * handleInput and then update. Confirming sends the chosen index to the server, as a choice in
 * mode 0 or as an item use in mode 1, and closes the screen.
 */
package app.game;

public final class ItemGridScreen extends BaseScreen {
    /**
     * One byte per cell; its value only picks the colour of that cell's number.
     */
    private byte[] levelData;
    /**
     * Cells per row: 5, or fewer when there are fewer cells.
     */
    private int columns = 0;
    private int rowHeight;
    private int cellSize;
    private int barWidth;
    /**
     * Confirm button with id 0, used as the left soft key and the fireButton, and pressed by key 5
     * or by a tap on a cell.
     */
    private Button cursorItem;
    private byte mode = 0;
    /**
     * Frames left before a touch highlight is dropped; a press inside the grid sets it to 10.
     */
    private int hoverFrames = 0;

    public final void open(byte[] levelData, byte mode) {
        this.levelData = levelData;
        this.mode = mode;

        title = Strings.gridTitle;
        if (mode == 1) {
            title = Strings.gridUseTitle;
        }

        font = Graphics.smallFont;
        reset();

        layoutType = 5;
        itemSize = 30;
        this.rowHeight = 30;

        this.cellSize = 24;
        this.barWidth = 120;

        // With 3 cells columns becomes 3; with 12 cells it stays 5.
        int itemsPerRow = 5;
        this.columns = itemsPerRow;
        if (itemsPerRow > levelData.length) {
            this.columns = levelData.length;
        }

        // Default scroller with zero range; it is replaced below only when the grid needs
        // scrolling.
        scroller = new ScrollPhysics(x, y, width, height, 0, 0, 0, true);

        // 30 px per column with a minimum of 120, so 3 columns give 90, which is raised to 120.
        width = this.columns * itemSize;
        if (width < 120) {
            width = 120;
        }

        // The title bar is kept 20 px narrower than the frame, so the minimum width of 120 gives a
        // 100 px bar.
        if (this.barWidth > width - 20) {
            this.barWidth = width - 20;
        }

        frameWidth = width;
        x = Constants.centerX - width / 2;

        // Ceiling division: 12 cells in 5 columns give 11/5+1 = 3 rows, which is 90 px.
        int rows = (this.levelData.length - 1) / this.columns + 1;
        height = rows * this.rowHeight;

        cursorItem = new Button(Strings.okLabel, 0, this);
        cancelButton = new Button(Strings.backLabel, 1, this);

        // Taller grids are cut to a 140 px view and the scroller's range is the rest; 30 rows of
        // 30 px give 900-140 = 760.
        if (height > 140) {
            int totalHeight = height;
            height = 140;
            y = Constants.centerY - height / 2 - 5;
            scroller = new ScrollPhysics(x, y, width, height, 0, 0, totalHeight - height, true);
        } else {
            y = Constants.centerY - height / 2 - 5;
        }

        // Without touch, the buttons become soft keys. On touch screens, Back is placed at the
        // right end of the title bar, and selection starts at 0 only if a keypad exists.
        if (!InputState.touchScreen) {
            rightSoftKey = cancelButton;
            leftSoftKey = cursorItem;
        } else {
            if (InputState.hasKeypad()) {
                selectedIndex = 0;
            } else {
                selectedIndex = -1;
            }

            cancelButton.place(x + frameWidth / 2 + barWidth / 2, y - 20 + 8, Widget.defaultIcon, "");
        }

        backButton = cancelButton;
        fireButton = cursorItem;
        // Clears the click flag so a click left over from opening the screen is not read as a tap
        // on a cell.
        InputState.pointerClicked = false;
    }

    public final void onAction(int buttonId, int actionId) {
        switch (buttonId) {
            case 0:
                // An index out of range, such as -1 when nothing is highlighted, sends nothing,
                // but the screen still closes.
                if (selectedIndex >= 0 && selectedIndex < levelData.length) {
                    if (mode == 0) {
                        Server.session().sendChoice((byte)0, (byte)selectedIndex);
                    } else if (mode == 1) {
                        // In mode 1 the slot comes from the item screen's selected widget when
                        // that screen is current, and is -1 otherwise.
                        byte index = -1;
                        if (InputState.currentScreen == InputState.itemScreen) {
                            Widget widget = (Widget)InputState.itemScreen.items.get(InputState.itemScreen.selectedIndex);
                            index = widget.slotId;
                        }
                        Server.session().sendUseItem((byte)1, index, (short)selectedIndex, (byte)0, (short)1);
                    }
                }

                InputState.closeScreen();
                break;
            case 1:
                InputState.closeScreen();
                break;
            default:
                break;
        }

        // Base handling runs after this screen has already been closed.
        super.onAction(buttonId, actionId);
    }

    public final void render(Canvas canvas) {
        InputState.resetGraphics(canvas);

        int marginY = y + 4;
        int marginX = x + 4;

        // The frame reaches 32 px above the grid to hold the title bar and 12 px below it.
        drawFrame(canvas, x - 5, y - 32, frameWidth + 10, height + 44, 0);

        canvas.setColor(-805042);
        canvas.fillRoundRect(x + frameWidth / 2 - barWidth / 2, y - 20, barWidth, 16, 4, 4);

        Theme.drawText(canvas, title, x + frameWidth / 2, y - 18, 2, 6, 5);

        // The clip and the upward shift by the scroll offset let every cell be drawn at its
        // unscrolled position.
        canvas.setClip(Constants.centerX - frameWidth / 2, y, frameWidth, height);
        canvas.translate(0, -scroller.offset);

        for (int i = 0; i < levelData.length; i++) {
            // Cell i is at column i % columns and row i / columns; with 5 columns, cell 7 is at
            // column 2, row 1, which is 60 px right and 30 px down, and its label reads 8.
            Theme.drawCell(canvas, marginX + i % columns * itemSize, marginY + i / columns * rowHeight, cellSize, cellSize, selectedIndex == i ? 1 : 0);

            // Byte values 1, 2 and 3 pick colours 3, 6 and 2; any other value keeps colour 1.
            int color = 1;
            if (levelData[i] == 1) {
                color = 3;
            } else if (levelData[i] == 2) {
                color = 6;
            } else if (levelData[i] == 3) {
                color = 2;
            }

            Theme.drawText(canvas, new StringBuffer().append(i + 1).toString(), marginX + i % columns * itemSize + cellSize / 2, marginY + i / columns * rowHeight + InputState.lineHeight / 2, 2, color, 7);
        }

        // The reset comes before the soft keys so they are not drawn inside the scrolled clip.
        InputState.resetGraphics(canvas);
        drawSoftKeys(canvas);

        if (InputState.touchScreen) {
            cancelButton.draw(canvas, cancelButton.drawX, cancelButton.drawY);
        }
    }

    public final void tick() {
        scroller.step();
        handleInput();
        update();

        // Counts the highlight down; on touch screens, reaching zero clears the selection.
        if (hoverFrames > 0) {
            hoverFrames--;

            if (InputState.touchScreen && hoverFrames == 0) {
                selectedIndex = -1;
            }
        }
    }

    public final void handleInput() {
        boolean moved = false;

        // Keys 2 and 0 move one cell and keys 3 and 1 move a whole row; only the first key found
        // in that order acts in a frame.
        if (InputState.isKeyDown(2)) {
            selectedIndex++;
            InputState.consumeKey(2);
            moved = true;
        } else if (InputState.isKeyDown(0)) {
            selectedIndex--;
            InputState.consumeKey(0);
            moved = true;
        } else if (InputState.isKeyDown(3)) {
            selectedIndex += columns;
            InputState.consumeKey(3);
            moved = true;
        } else if (InputState.isKeyDown(1)) {
            selectedIndex -= columns;
            InputState.consumeKey(1);
            moved = true;
        } else if (InputState.keyStates[5]) {
            cursorItem.press();
            InputState.clearKeyState(5);
        }

        if (moved) {
            // The index is clamped to the last cell, then the view is asked to centre its row; row
            // 4 in a 140 px view asks for 120-70 = 50.
            selectedIndex = Theme.clamp(selectedIndex, levelData.length - 1, true);
            scroller.scrollTo(selectedIndex / columns * rowHeight - height / 2);
        }

        super.handleInput();
    }

    public final void update() {
        cancelButton.handlePointer();

        int col;
        int index;
        // map the pointer position to a cell index
        if (InputState.pointerPressed && InputState.isPointerIn(x, y, width, height)) {
            // The scroll offset is added back so the row is found in unscrolled coordinates; a
            // press 25 px down with offset 50 lands in row 75/30 = 2.
            col = (InputState.pointerX - x) / itemSize;
            int row = (InputState.pointerY - y + scroller.offset) / rowHeight;
            index = col + row * columns;
            // Presses on the empty end of the last row give an index past the end and are ignored.
            if (index >= 0 && index < levelData.length) {
                selectedIndex = index;
                hoverFrames = 10;
            }
        }

        // A release drops the highlight at once instead of waiting for the countdown.
        if (InputState.pointerReleased) {
            hoverFrames = 0;
            selectedIndex = -1;
        }

        // A click on an existing cell presses the OK button; the click flag is cleared whether or
        // not the click hit a cell.
        if (InputState.isClickedIn(x, y, width, height)) {
            col = (InputState.pointerX - x) / itemSize;
            int row = (InputState.pointerY - y + scroller.offset) / rowHeight;
            index = col + row * columns;
            if (index >= 0 && index < levelData.length) {
                cursorItem.press();
            }

            InputState.pointerClicked = false;
        }

        scroller.handleDrag();
        super.update();
    }
}
