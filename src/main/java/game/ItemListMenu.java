/*
 * Vertical item list, one item per row of cellSize pixels, with an info popup beside the list for
 * the selected item. Keys and taps change selectedIndex, and each change calls updatePopup to
 * rebuild and place the popup. A tap on the row that is already selected activates the action
 * button, and command 3 sends the selected item's id and slot through ActionSender and closes the
 * screen. popupSide chooses the side of the list the popup opens on and is set from outside.
 */
package game;

public final class ItemListMenu extends BaseScreen {
    /**
     * Holds Item objects; row i draws item i.
     */
    EffectList items;
    private Item popupItem;
    private EffectList popupLines;
    private int popupX;
    private int popupY;
    /**
     * popupWidth only places the popup's anchor; the box size itself comes from the item's own
     * popupWidth and popupHeight.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;
    int popupSide;

    public final void handleCommand(int commandId, int param) {
        switch (commandId) {
            case 3:
                Item selectedItem = (Item) this.items.get(this.selectedIndex);

                if (selectedItem != null) {
                    ActionSender.instance().sendItem(selectedItem.itemId, selectedItem.slot);
                    Engine.closeScreen();
                }

                return;
            default:
                super.handleCommand(commandId, param);
        }
    }

    public final void paint(Graphics g) {
        Engine.resetClip(g);
        BaseElement.drawPanel(g, this.x - 2, this.y - 2, this.width + 2, this.height + 2, (byte) 1, 2);
        g.setClip(this.x, this.y, this.width, this.height);
        g.translate(0, -this.scroll.offset);
        // One row above and one row below the visible ones are included so that partly visible
        // edge rows appear; negative indices are skipped in the loop.
        int first = this.scroll.offset / this.cellSize - 1;
        int last = first + this.height / this.cellSize + 2;

        for (int i = first; i < last; ++i) {
            if (i >= 0 && i < this.items.size()) {
                Item item = (Item) this.items.get(i);
                item.drawIcon(g, this.x + this.cellSize / 2, this.y + this.cellSize / 2 + i * this.cellSize, this.cellSize - 3);
                item.drawCount(g, this.x + this.cellSize / 2, this.y + this.cellSize / 2 + i * this.cellSize, this.cellSize - 2, 1);
                item.drawStatus(g, this.x + this.cellSize / 2, this.y + this.cellSize / 2 + i * this.cellSize, this.cellSize - 2, 1);
                BaseElement.drawSlotFrame(g, this.x + 1, this.y + 1 + this.cellSize / 2 - this.cellSize / 2 + i * this.cellSize, this.cellSize - 3, this.cellSize - 3);

                // The selected row gets two nested rectangles in two colours.
                if (i == this.selectedIndex) {
                    g.setColor(-1);
                    g.drawRect(this.x + 1, this.y + this.cellSize / 2 - this.cellSize / 2 + 1 + i * this.cellSize, this.cellSize - 4, this.cellSize - 4);
                    g.setColor(-2423758);
                    g.drawRect(this.x, this.y + this.cellSize / 2 - this.cellSize / 2 + i * this.cellSize, this.cellSize - 2, this.cellSize - 2);
                }
            }
        }

        Engine.resetClip(g);

        // The popup is painted after the clip is reset, so it can sit outside the list area.
        if (this.popupItem != null) {
            Panel.drawItemInfo(g, this.popupItem, this.popupLines, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
        }

        // Soft buttons are hidden while the overlay is visible, but the extra buttons list is
        // painted either way.
        if (!Engine.overlay.visible) {
            this.paintButtons(g);
        }

        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button button = (Button) this.buttons.get(i);
                button.paint(g, button.posX, button.posY);
            }
        }
    }

    public final void update() {
        if (this.scroll != null) {
            this.scroll.tick();
        }

        this.handleInput();
        this.handleTouch();
    }

    public final void handleInput() {
        boolean moved = false;

        if (Engine.keyPressed(1)) {
            --this.selectedIndex;
            Engine.clearKeyPress(1);
            moved = true;
        } else if (Engine.keyPressed(3)) {
            ++this.selectedIndex;
            Engine.clearKeyPress(3);
            moved = true;
        }

        if (moved) {
            this.selectedIndex = BaseElement.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            this.updatePopup();
            // This places the bottom edge of the selected row at the middle of the viewport.
            this.scroll.scrollTo((this.selectedIndex + 1) * this.cellSize - this.height / 2);
        }

        super.handleInput();
        this.updateButtonState();
    }

    public final void handleTouch() {
        this.scroll.handleTouch();

        if (Engine.pointerReleasedIn(this.x, this.y, this.width, this.height)) {
            // This is the row under the release, counting the scroll offset; for example, 70
            // pixels below the top at offset 30 with 40-pixel rows gives row 2.
            int touchedRow = (Engine.pointerY - this.y + this.scroll.offset) / this.cellSize;

            // A second tap on the selected row acts on it, while a tap on another row only selects
            // it and shows its popup.
            if (touchedRow == this.selectedIndex) {
                this.actionButton.activate();
            } else if (touchedRow >= 0 && touchedRow < this.items.size()) {
                this.selectedIndex = touchedRow;
                this.updatePopup();
            }

            Engine.pointerPressed = false;
        }

        // A press anywhere outside the list closes the menu through the close button.
        if (Engine.pointerPressed && !Engine.pointerInRect(this.x, this.y, this.width, this.height)) {
            this.closeButton.activate();
        }
    }

    public final void updatePopup() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            Item item;

            if ((item = (Item) this.items.get(this.selectedIndex)) != null) {
                this.popupItem = item;
                this.popupLines = Item.buildInfo(this.popupItem);
                // By default the popup centre sits two cells plus half the default width right of
                // x; with cellSize 30 that is 110 pixels, and side 0 moves it to 30 + 50 + 2 = 82
                // pixels left of x.
                int offsetX = (this.cellSize << 1) + this.popupWidth / 2;

                // side 0 opens the popup to the left of the list
                if (this.popupSide == 0) {
                    offsetX = -this.cellSize - this.popupWidth / 2 - 2;
                }

                int anchorX = this.x + offsetX;
                int boxWidth = this.popupWidth;
                int boxHeight = this.popupHeight;

                if (this.popupItem != null) {
                    boxWidth = this.popupItem.popupWidth;
                    boxHeight = this.popupItem.popupHeight;
                }

                // The box keeps 8 pixels from both screen edges; the left clamp runs last, so a
                // box wider than the screen is pinned to the left margin.
                this.popupX = anchorX - boxWidth / 2;

                if (this.popupX + boxWidth > Screen.width - 8) {
                    this.popupX = Screen.width - boxWidth - 8;
                }

                if (this.popupX < 8) {
                    this.popupX = 8;
                }

                this.popupY = this.y;

                // Vertically the popup starts level with the list top and is raised if it would
                // reach the bottom bar plus an 8-pixel margin, but it never goes above 8.
                if (this.popupY + boxHeight > Screen.height - Engine.barHeight - 8) {
                    this.popupY = Screen.height - Engine.barHeight - boxHeight - 8;
                }

                if (this.popupY < 8) {
                    this.popupY = 8;
                }
            }
        } else {
            // With no valid selection the popup is hidden, but a null item at a valid index leaves
            // the previous popup showing.
            this.popupItem = null;
        }
    }
}
