/*
 * Shows items as one column of square cells, each cellWidth tall, with a tooltip beside the list
 * describing the selected item. Keys 1 and 3 or a tap change selectedIndex, and positionPopup then
 * sets the described item and keeps the tooltip on screen. Confirming through onKey key 3 sends
 * the selected item's type and id through Sender and closes. Tapping the selected cell again
 * presses the select button, and a press outside the list presses cancel.
 */
package app.ui;

public final class ScrollList extends BaseScreen {
    DynamicArray items;
    private DynamicArray values;
    private Item selectedValue;
    private int popupWidth = 100;
    private int popupHeight = 40;
    private int popupX;
    private int popupY;
    /**
     * 0 puts the popup to the left of the list; any other value puts it to the right.
     */
    int popupSide;

    public final void onKey(int key, int action) {
        switch (key) {
            case 3:
                Item item = (Item) items.get(selectedIndex);
                if (item != null) {
                    Sender.get().sendAction(item.type, item.id);
                    GameContext.close();
                }
                break;

            default:
                super.onKey(key, action);
                break;
        }
    }

    public final void paint(GameGraphics g) {
        GameContext.resetClip(g);
        Renderer.drawFrame(g, x - 2, y - 2, width + 2, height + 2, (byte) 1, 2);
        g.setClip(x, y, width, height);
        g.translate(0, -scroll.position);
        // Draws one cell above and two below the visible rows; indices outside the list are
        // skipped.
        int first = scroll.position / cellWidth - 1;
        int last = first + height / cellWidth + 2;
        for (int i = first; i < last; i++) {
            if (i >= 0 && i < items.size()) {
                Item item = (Item) items.get(i);
                item.drawIcon(g, x + cellWidth / 2, y + cellWidth / 2 + i * cellWidth, cellWidth - 3);
                item.drawBorder(g, x + cellWidth / 2, y + cellWidth / 2 + i * cellWidth, cellWidth - 2, 1);
                item.drawFrame(g, x + cellWidth / 2, y + cellWidth / 2 + i * cellWidth, cellWidth - 2, 1);
                Renderer.drawSlot(g, x + 1, y + 1 + cellWidth / 2 - cellWidth / 2 + i * cellWidth, cellWidth - 3, cellWidth - 3);
                // The selected cell gets two outlines, the outer one a pixel larger.
                if (i == selectedIndex) {
                    g.setColor(-1);
                    g.drawRect(x + 1, y + cellWidth / 2 - cellWidth / 2 + 1 + i * cellWidth, cellWidth - 4, cellWidth - 4);
                    g.setColor(-2423758);
                    g.drawRect(x, y + cellWidth / 2 - cellWidth / 2 + i * cellWidth, cellWidth - 2, cellWidth - 2);
                }
            }
        }
        GameContext.resetClip(g);
        if (selectedValue != null) {
            Panel.drawTooltip(g, selectedValue, values, (byte) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
        }
        // The overlay is skipped while the shared popup is visible.
        if (!GameContext.popup.visible) {
            drawOverlay(g);
        }
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                Button btn = (Button) labels.get(i);
                btn.draw(g, btn.posX, btn.posY);
            }
        }
    }

    public final void tick() {
        if (scroll != null) {
            scroll.tick();
        }
        handleInput();
        handleTouch();
    }

    public final void handleInput() {
        boolean navigated = false;
        if (GameContext.isPressed(1)) {
            selectedIndex--;
            GameContext.consume(1);
            navigated = true;
        } else if (GameContext.isPressed(3)) {
            selectedIndex++;
            GameContext.consume(3);
            navigated = true;
        }
        if (navigated) {
            // After a move the index is clamped to the list and the view scrolled so the selected
            // cell's lower edge is at mid-height; index 3 with cellWidth 30 and height 120 scrolls
            // to 60.
            selectedIndex = Renderer.clamp(selectedIndex, items.size() - 1, false);
            positionPopup();
            scroll.setPosition((selectedIndex + 1) * cellWidth - height / 2);
        }
        super.handleInput();
        updateSelection();
    }

    public final void handleTouch() {
        scroll.update();
        if (GameContext.pointerClicked(x, y, width, height)) {
            // The tapped row is the pointer offset plus scroll, divided by cellWidth; tapping the
            // selected row presses select, and any other valid row just moves the selection.
            int hit = (GameContext.pointerY - y + scroll.position) / cellWidth;
            if (hit == selectedIndex) {
                selectButton.press();
            } else {
                if (hit >= 0 && hit < items.size()) {
                    selectedIndex = hit;
                    positionPopup();
                }
            }
            GameContext.pointerDown = false;
        }
        // A press held outside the list area presses cancel.
        if (GameContext.pointerDown && !GameContext.pointerInside(x, y, width, height)) {
            cancelButton.press();
        }
    }

    public final void positionPopup() {
        int lx;
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            Item item = (Item) items.get(selectedIndex);
            if (item != null) {
                selectedValue = item;
                values = Item.describe(selectedValue);
                // On the right the popup is centred cellWidth*2 plus half its width from x; on the
                // left it is centred one cell plus 2 pixels beyond its half width, left of x.
                lx = cellWidth * 2 + popupWidth / 2;
                if (popupSide == 0) {
                    lx = -cellWidth - popupWidth / 2 - 2;
                }
                int tx = x + lx;
                int ty = y;
                int w = popupWidth, h = popupHeight;
                if (selectedValue != null) {
                    // The item's own width and height replace the 100 by 40 defaults.
                    w = selectedValue.width;
                    h = selectedValue.height;
                }
                // The popup is kept within an 8-pixel margin, e.g. screen width 240, width 100 and
                // popupX 180 become 132; the left and top clamps run last, so they win when the
                // popup is larger than the screen.
                popupX = tx - w / 2;
                if (popupX + w > Screen.screenWidth - 8) {
                    popupX = Screen.screenWidth - w - 8;
                }
                if (popupX < 8) {
                    popupX = 8;
                }
                popupY = ty;
                if (popupY + h > Screen.screenHeight - GameContext.bottomBar - 8) {
                    popupY = Screen.screenHeight - GameContext.bottomBar - h - 8;
                }
                if (popupY < 8) {
                    popupY = 8;
                }
            }
        } else {
            selectedValue = null;
        }
    }
}
