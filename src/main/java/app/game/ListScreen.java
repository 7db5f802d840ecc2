/*
 * Shows items as a vertical column of square slots, each itemSize high, with a tooltip popup
 * beside the selected one. Keys 1 and 3 or a tap change the selection, and updateSelection then
 * rebuilds the popup's lines and a position kept on screen. Tapping the selected slot again
 * presses confirmButton, and a click outside the list presses cancelButton. Button id 3 requests
 * the selected item from the server and closes the screen.
 */
package app.game;

public final class ListScreen extends BaseScreen {
    /**
     * Items shown one per row; selectedIndex indexes into this list.
     */
    ObjectList items;
    private Item selectedItem;
    /**
     * Tooltip lines built for selectedItem by Item.tooltipLines.
     */
    private ObjectList popupImage;
    private int popupX;
    private int popupY;
    /**
     * Default popup size; updateSelection uses the selected item's tooltip size instead.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;
    /**
     * 0 puts the popup to the left of the list; any other value puts it to the right.
     */
    int alignment;

    public final void onAction(int buttonId, int actionId) {
        Item item;

        switch (buttonId) {
            case 3:
                // A null item at selectedIndex leaves the screen open and sends nothing.
                if ((item = (Item)items.get(selectedIndex)) != null) {
                    Server.session().sendItemRequest(item.id, item.ownerId);
                    InputState.closeScreen();
                }
                break;
            default:
                super.onAction(buttonId, actionId);
                break;
        }
    }

    public final void render(Canvas canvas) {
        InputState.resetGraphics(canvas);

        Theme.drawPanel(canvas, x - 2, y - 2, width + 2, height + 2, (byte) 1, 2);

        canvas.setClip(x, y, width, height);
        canvas.translate(0, -scroller.offset);

        // Only rows near the view are drawn, from one above it to one below; offset 90, itemSize
        // 30 and height 120 draw rows 2 to 7.
        int startIndex = scroller.offset / itemSize - 1;
        int endIndex = startIndex + height / itemSize + 2;

        for (int i = startIndex; i < endIndex; i++) {
            // This check is needed because startIndex can be -1 at the top and endIndex can run
            // past the list.
            if (i >= 0 && i < items.size()) {
                Item item = (Item)items.get(i);
                item.drawIcon(canvas, x + itemSize / 2, y + itemSize / 2 + i * itemSize, itemSize - 3);
                item.drawCount(canvas, x + itemSize / 2, y + itemSize / 2 + i * itemSize, itemSize - 2, 1);
                item.drawOverlay(canvas, x + itemSize / 2, y + itemSize / 2 + i * itemSize, itemSize - 2, 1);

                // itemSize/2 - itemSize/2 is zero, so the slot starts one pixel below the row's
                // top.
                Theme.drawSlot(canvas, x + 1, y + 1 + itemSize / 2 - itemSize / 2 + i * itemSize, itemSize - 3, itemSize - 3);

                // The selected row gets two outlines: an inner one and an outer one a pixel
                // further out.
                if (i == selectedIndex) {
                    canvas.setColor(-1);
                    canvas.drawRect(x + 1, y + itemSize / 2 - itemSize / 2 + 1 + i * itemSize, itemSize - 4, itemSize - 4);
                    canvas.setColor(-2423758);
                    canvas.drawRect(x, y + itemSize / 2 - itemSize / 2 + i * itemSize, itemSize - 2, itemSize - 2);
                }
            }
        }

        // Graphics are reset so the popup and buttons are drawn without the scroll shift.
        InputState.resetGraphics(canvas);

        if (selectedItem != null) {
            Widget.drawTooltip(canvas, selectedItem, popupImage, (byte) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
        }

        // Soft keys are hidden while the dialog is visible.
        if (!InputState.dialog.visible) {
            drawSoftKeys(canvas);
        }

        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button button = (Button)buttons.get(i);
                button.draw(canvas, button.drawX, button.drawY);
            }
        }
    }

    public final void tick() {
        if (scroller != null) {
            scroller.step();
        }

        handleInput();
        update();
    }

    public final void handleInput() {
        boolean handled = false;

        if (InputState.isKeyDown(1)) {
            selectedIndex--;
            InputState.consumeKey(1);
            handled = true;
        } else if (InputState.isKeyDown(3)) {
            selectedIndex++;
            InputState.consumeKey(3);
            handled = true;
        }

        if (handled) {
            // After clamping, the view scrolls so the bottom edge of the selected row is at
            // mid-view; index 3 with itemSize 30 and height 120 gives 120-60 = 60.
            selectedIndex = Theme.clamp(selectedIndex, items.size() - 1, false);
            updateSelection();
            scroller.scrollTo((selectedIndex + 1) * itemSize - height / 2);
        }

        super.handleInput();
        updateSoftKeys();
    }

    public final void update() {
        scroller.handleDrag();

        if (InputState.isClickedIn(x, y, width, height)) {
            int clickedIndex;
            // The row comes from pointer y plus the scroll offset; tapping the selected row
            // confirms, and tapping another valid row only selects it.
            if ((clickedIndex = (InputState.pointerY - y + scroller.offset) / itemSize) == selectedIndex) {
                confirmButton.press();
            } else if (clickedIndex >= 0 && clickedIndex < items.size()) {
                selectedIndex = clickedIndex;
                updateSelection();
            }

            InputState.pointerClicked = false;
        }

        // The click flag was cleared above for clicks inside the list, so only clicks outside it
        // cancel.
        if (InputState.pointerClicked && !InputState.isPointerIn(x, y, width, height)) {
            cancelButton.press();
        }
    }

    public final void updateSelection() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            Item item;
            if ((item = (Item)items.get(selectedIndex)) != null) {
                selectedItem = item;
                popupImage = Item.tooltipLines(selectedItem);

                // The popup centre is two slots plus half the popup to the right, or with
                // alignment 0, one slot plus half the popup plus 2 to the left; with itemSize 30
                // and width 100 this is x+110 or x-82.
                int offsetX = itemSize << 1;
                offsetX += popupWidth / 2;

                if (alignment == 0) {
                    offsetX = -itemSize - popupWidth / 2 - 2;
                }

                int baseX = x + offsetX;
                int baseY = y;
                Item itemRef = selectedItem;
                ListScreen helper = this;

                int itemWidth = helper.popupWidth;
                int itemHeight = helper.popupHeight;
                if (itemRef != null) {
                    // The item's own tooltip size replaces the default size for the clamping
                    // below.
                    itemWidth = itemRef.tooltipWidth;
                    itemHeight = itemRef.tooltipHeight;
                }

                int resultWidth = itemWidth;
                int resultHeight = itemHeight;

                // keep the popup inside the screen
                helper.popupX = baseX - resultWidth / 2;
                // Right overflow is checked before left, so a popup wider than the screen ends up
                // pinned at 8.
                if (helper.popupX + resultWidth > Constants.screenWidth - 8) {
                    helper.popupX = Constants.screenWidth - resultWidth - 8;
                }
                if (helper.popupX < 8) {
                    helper.popupX = 8;
                }

                helper.popupY = baseY;
                // The bottom limit leaves room for the soft-key bar and an 8 px margin.
                if (helper.popupY + resultHeight > Constants.screenHeight - InputState.barHeight - 8) {
                    helper.popupY = Constants.screenHeight - InputState.barHeight - resultHeight - 8;
                }
                if (helper.popupY < 8) {
                    helper.popupY = 8;
                }
            }
            // A null entry within range returns here and keeps the previous selectedItem and
            // popup.
            return;
        }

        // An index out of range clears the item, so render draws no popup.
        selectedItem = null;
    }
}
