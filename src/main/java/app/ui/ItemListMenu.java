/*
 * Vertical list of items, one square cell per item, with a detail popup for the selected one. Key
 * movement and touch taps change selectedIndex and call positionPopup, which caches the item and
 * its computed value and places the popup beside the list inside the screen margins. paint draws
 * the visible cells, the highlight and that popup. Key code 3 in onKeyPressed sends the selected
 * item's type and subtype and closes the menu, while a second tap on the selected cell activates
 * the confirm button.
 */
package app.ui;

public final class ItemListMenu extends BaseScreen {
    /**
     * Items shown in display order; item i is drawn in row i.
     */
    EffectList items;
    private Item selectedItem;
    private EffectList selectedValue;
    private int popupX;
    private int popupY;
    private int popupWidth = 100;
    private int popupHeight = 40;
    /**
     * 0 puts the popup to the left of the list; any other value puts it to the right.
     */
    int popupSide;

    public final void onKeyPressed(int keyCode, int arg) {
        switch (keyCode) {
            case 3: {
                // A null item at the index sends nothing and leaves the menu open.
                Item selectedItem = (Item) this.items.get(this.selectedIndex);
                if (selectedItem != null) {
                    Session.network().sendItemSelect(selectedItem.type, selectedItem.subtype);
                    GameCanvas.closeMenu();
                }
                return;
            }
            default:
                super.onKeyPressed(keyCode, arg);
                return;
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.resetClip(g);
        Painter.drawBox(g, this.left - 2, this.top - 2, this.width + 2, this.height + 2, (byte) 1, 2);
        g.setClip(this.left, this.top, this.width, this.height);
        g.translate(0, -this.scroll.restPosition);

        // Draw visible items
        int startIdx = this.scroll.restPosition / this.cellWidth - 1;
        int endIdx = startIdx + this.height / this.cellWidth + 2;
        for (int i = startIdx; i < endIdx; i++) {
            if (i >= 0 && i < this.items.size()) {
                Item item = (Item) this.items.get(i);
                item.drawIcon(g, this.left + this.cellWidth / 2, this.top + this.cellWidth / 2 + i * this.cellWidth, this.cellWidth - 3);
                item.drawBorder(g, this.left + this.cellWidth / 2, this.top + this.cellWidth / 2 + i * this.cellWidth, this.cellWidth - 2, 1);
                item.drawOverlay(g, this.left + this.cellWidth / 2, this.top + this.cellWidth / 2 + i * this.cellWidth, this.cellWidth - 2, 1);
                Painter.drawShadow(g, this.left + 1, this.top + 1 + this.cellWidth / 2 - this.cellWidth / 2 + i * this.cellWidth, this.cellWidth - 3, this.cellWidth - 3);

                // Selection highlight
                if (i == this.selectedIndex) {
                    g.setColor(-1);
                    g.drawRect(this.left + 1, this.top + this.cellWidth / 2 - this.cellWidth / 2 + 1 + i * this.cellWidth, this.cellWidth - 4, this.cellWidth - 4);
                    g.setColor(-2423758);
                    g.drawRect(this.left, this.top + this.cellWidth / 2 - this.cellWidth / 2 + i * this.cellWidth, this.cellWidth - 2, this.cellWidth - 2);
                }
            }
        }

        GameCanvas.resetClip(g);

        // Draw tooltip popup for selected item
        if (this.selectedItem != null) {
            Panel.drawPopup(g, this.selectedItem, this.selectedValue, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
        }

        // Action buttons are drawn only when the info setting is off; the extra button list is
        // drawn in every case.
        if (!GameCanvas.settings.showInfo) {
            drawButtons(g);
        }

        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                Button btn = (Button) this.buttons.get(i);
                btn.draw(g, btn.posX, btn.posY);
            }
        }
    }

    public final void update() {
        if (this.scroll != null) {
            this.scroll.applyInertia();
        }
        handleInput();
        checkSelection();
    }

    public final void handleInput() {
        boolean moved = false;
        if (GameCanvas.isKeyDown(1)) {
            this.selectedIndex--;
            GameCanvas.consumeKey(1);
            moved = true;
        } else if (GameCanvas.isKeyDown(3)) {
            this.selectedIndex++;
            GameCanvas.consumeKey(3);
            moved = true;
        }

        if (moved) {
            this.selectedIndex = Painter.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            positionPopup();
            // Scroll aims the bottom edge of the selected row at the middle of the viewport.
            this.scroll.setPosition((this.selectedIndex + 1) * this.cellWidth - this.height / 2);
        }
        super.handleInput();
        updateLayout();
    }

    public final void checkSelection() {
        this.scroll.updateVertical();
        if (GameCanvas.isTouchReleased(this.left, this.top, this.width, this.height)) {
            // Row under the touch point, counting the scroll offset.
            int idx = (GameCanvas.touchY - this.top + this.scroll.restPosition) / this.cellWidth;
            if (idx == this.selectedIndex) {
                // Second tap on the same item activates the confirm button.
                this.confirmButton.activate();
            } else if (idx >= 0 && idx < this.items.size()) {
                // First tap on a different item moves the popup to it.
                this.selectedIndex = idx;
                positionPopup();
            }
            GameCanvas.consumed = false;
        }
        // When consumed is still set after the release handling and the touch lies outside the
        // list, the back button is activated.
        if (GameCanvas.consumed && !GameCanvas.isTouchInside(this.left, this.top, this.width, this.height)) {
            this.backButton.activate();
        }
    }

    public final void positionPopup() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            Item item = (Item) this.items.get(this.selectedIndex);
            if (item != null) {
                this.selectedItem = item;
                this.selectedValue = Item.computeValue(this.selectedItem);

                // Popup centre is two cells plus half the popup width right of the list, or one
                // cell plus half the popup width plus 2 left of it; e.g. cell 30 and width 100
                // give +110 or -82.
                int popupOffset = (this.cellWidth << 1) + this.popupWidth / 2;
                if (this.popupSide == 0) {
                    popupOffset = -this.cellWidth - this.popupWidth / 2 - 2;
                }
                this.popupX = this.left + popupOffset;
                this.popupY = this.top;

                // Because the item is non-null here, its own width and height always replace the
                // defaults for clamping.
                int width = this.popupWidth;
                int height = this.popupHeight;
                if (selectedItem != null) {
                    width = selectedItem.width;
                    height = selectedItem.height;
                }

                // The centre becomes a left edge, then is held 8 pixels inside the screen and
                // above the bottom bar; the left and top clamps run last, so they win when the
                // popup is larger than the screen.
                this.popupX = this.popupX - width / 2;
                if (this.popupX + width > Screen.screenWidth - 8) {
                    this.popupX = Screen.screenWidth - width - 8;
                }
                if (this.popupX < 8) {
                    this.popupX = 8;
                }
                if (this.popupY + height > Screen.screenHeight - GameCanvas.bottomBarHeight - 8) {
                    this.popupY = Screen.screenHeight - GameCanvas.bottomBarHeight - height - 8;
                }
                if (this.popupY < 8) {
                    this.popupY = 8;
                }
            }
        } else {
            // An out-of-range selection clears the cached item, which hides the popup in paint.
            this.selectedItem = null;
        }
    }
}
