/*
 * A Screen that lists Items in scrollable rows and lets the player act on the selected one through
 * buttons that send item actions over NetworkManager. The list starts null and arrives through
 * setItems, which rebuilds the scroll range and buttons. Key or pointer input picks a row.
 * selectItem then stores the Item and its detail lines, and in screen type 3 chooses which buttons
 * show from the item's status. Each update ticks the item timers, springs the scroll, and after
 * five frames on one selection shows a tooltip, which in touch mode can also compare against the
 * equipped item in the same slot.
 */
package app.ui;

public final class ItemListView extends Screen {
    private DynamicArray items;
    private DynamicArray widgets = new DynamicArray();
    private Item selected;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button actionButton;
    private Button backButton;
    private Button detailButton;
    private DynamicArray options = new DynamicArray();
    private Button tooltip;
    private ScreenManager owner;
    /**
     * Scroll state: displayPosition is the pixel offset of the list, used both for drawing and for
     * mapping pointer rows.
     */
    private ScrollPhysics scrollBar;

    /**
     * objs is not used: items starts null until setItems is called. The type picks the header
     * icon, and types outside 0 to 6 keep the inherited iconIndex.
     */
    public ItemListView(String title, DynamicArray objs, ScreenManager canvas, byte type) {
        this.owner = canvas;
        this.title = title;
        items = null;
        screenType = type;

        if (screenType == 0) {
            iconIndex = 9;
        } else if (screenType == 1) {
            iconIndex = 10;
        } else if (screenType == 2) {
            iconIndex = 11;
        } else if (screenType == 3) {
            iconIndex = 7;
        } else if (screenType == 4) {
            iconIndex = 0;
        } else if (screenType == 5) {
            iconIndex = 12;
        } else if (screenType == 6) {
            iconIndex = 13;
        }

        iconSize = 28;
        if (largeScreen) {
            iconSize = 32;
        }
        rowHeight = 44;
        int h = 0;
        if (items != null) {
            h = items.size();
        }
        // The scroll range is the list height minus the view plus three margins. With items still
        // null it is margin * 3 - height. For example, 5 items, 44-pixel rows, height 200 and
        // margin 8 give 220 - 200 + 24 = 44.
        h = (h * rowHeight) - height + (margin * 3);
        scrollBar = new ScrollPhysics(left, top, width, height, 0, 0, h, true);
        // left is set after scrollBar was built from the earlier value. setItems rebuilds
        // scrollBar with this left.
        left = owner.centerX + panelWidth / 2 - width / 2 + 10;

        refreshItems();
        createButtons();
    }

    /**
     * Rebuilds the buttons for the current list. The number passed to each Button is the same as a
     * case in onAction. tooltip is recreated on every call, so any label set by onAction case 8 is
     * lost.
     */
    private void createButtons() {
        tooltip = new Button(Strings.bonusLabel, 8, this);
        widgets.clear();
        // With no list only a single button, numbered 2, is shown, bound to the left soft key.
        if (items == null) {
            backButton = new Button(Strings.emptyButtonLabel, 2, this);
            UiHelper.registerButton(backButton, 0);
            widgets.add(backButton);
            if (!Platform.touchMode) {
                leftKey = backButton;
            }
            leftButton = backButton;
            return;
        }
        // Type 3 only creates its three buttons here and does not add them. updateButtons adds the
        // ones that fit the selected item's status.
        if (screenType == 3) {
            actionButton = new Button(Strings.statusActionLabel, 3, this);
            UiHelper.registerButton(actionButton, 0);
            thirdButton = new Button(Strings.categoryActionLabel, 6, this);
            UiHelper.registerButton(thirdButton, 1);
            detailButton = new Button(Strings.inactiveActionLabel, 5, this);
            UiHelper.registerButton(detailButton, 1);
            return;
        }
        firstButton = new Button(Strings.itemActionLabel, 0, this);
        UiHelper.registerButton(firstButton, 0);
        secondButton = new Button(Strings.listActionLabel, 1, this);
        UiHelper.registerButton(secondButton, 1);
        widgets.add(firstButton);
        widgets.add(secondButton);
        // Key bindings are only set outside touch mode, but the on-screen button slots are always
        // set.
        if (!Platform.touchMode) {
            rightKey = secondButton;
            leftKey = firstButton;
        }
        rightButton = secondButton;
        leftButton = firstButton;
    }

    /**
     * Cases 0, 3, 4, 5, 6 and 8 act on the selected item and do nothing when none is selected.
     * Cases 1 and 2 send list-wide actions with a zero id and category. Any other option is
     * ignored.
     */
    public final void onAction(int option, int type) {
        switch (option) {
            case 0: {
                if (selected == null) {
                    return;
                }
                NetworkManager.getInstance().sendItemAction((byte) 0, screenType, selected.id, selected.category, (short) 1);
                return;
            }
            case 1: {
                NetworkManager.getInstance().sendItemAction((byte) 8, screenType, (short) 0, (byte) 0, (short) 1);
                return;
            }
            case 2: {
                NetworkManager.getInstance().sendItemAction((byte) 9, screenType, (short) 0, (byte) 0, (short) 1);
                return;
            }
            case 3: {
                if (selected == null) {
                    return;
                }
                NetworkManager.getInstance().sendItemAction((byte) 5, screenType, selected.id, selected.category, (short) 1);
                return;
            }
            case 4: {
                if (selected == null) {
                    return;
                }
                NetworkManager.getInstance().sendItemAction((byte) 7, screenType, selected.id, selected.category, (short) 1);
                return;
            }
            case 5: {
                if (selected == null) {
                    return;
                }
                NetworkManager.getInstance().sendItemAction((byte) 6, screenType, selected.id, selected.category, (short) 1);
                return;
            }
            case 6: {
                if (selected == null) {
                    return;
                }
                // Action 11 is only sent for category 3 items. Other categories get a message
                // instead.
                if (selected.category == 3) {
                    NetworkManager.getInstance().sendItemAction((byte) 11, screenType, selected.id, selected.category, (short) 1);
                } else {
                    Platform.showMessage(Strings.categoryRequiredMessage);
                }
                return;
            }
            case 8: {
                if (selected == null) {
                    return;
                }
                // The equipped item is looked up by the selected item's slot number as a string
                // key. An empty slot has nothing to compare with.
                Item inv = (Item) Game.player.equipment.get(new StringBuffer().append(selected.slot).toString());
                if (inv == null) {
                    return;
                }
                // type 0 shows the selected item's details computed with the equipped bonus, and
                // the tooltip shows the selected bonus. type 1 clears the comparison and shows
                // plain details with the equipped bonus.
                if (type == 0) {
                    Comparison.bonus = inv.bonus;
                    options = Item.detailsWithBonus(selected, Comparison.bonus);
                    tooltip.label = new StringBuffer("  +").append(selected.bonus).toString();
                    tooltip.mode = 1;
                } else if (type == 1) {
                    Comparison.bonus = 0;
                    options = Item.details(selected);
                    tooltip.label = new StringBuffer("  +").append(inv.bonus).toString();
                    tooltip.mode = 0;
                }
                return;
            }
            default: {
            }
        }
    }

    /**
     * With key navigation the first row is selected at once. Otherwise selectedIndex becomes -1 so
     * no row is highlighted until touched.
     */
    public final void refreshItems() {
        createButtons();
        if (Platform.keyNavigation()) {
            selectedIndex = 0;
            selectItem();
        } else {
            selectedIndex = -1;
        }
    }

    /**
     * The panel is drawn first, then the buttons, and the header last. Buttons only show when the
     * platform shows them and the list has focus or touch mode is on.
     */
    public final void paint(GameGraphics g) {
        Platform.resetClip(g);
        UiHelper.drawPanel(g, left, top, width, (height - margin), (byte) 0, 4);
        int extraTop = margin;
        if (widgets != null && Platform.buttonsVisible() && (FocusState.hasFocus((byte) 1) || Platform.touchMode)) {
            for (int i = 0; i < widgets.size(); ++i) {
                Button wi = (Button) widgets.get(i);
                wi.paint(g, wi.posX, wi.posY);
            }
        }
        if (items != null) {
            Platform.resetClip(g);
            // Rows are clipped to the panel and shifted up by the scroll offset, so row i sits at
            // extraTop + i * rowHeight in list space.
            g.setClip(left + 2, top + 1, width - 4, height - 1 - margin - 1);
            g.translate(left, top);
            g.translate(0, -scrollBar.displayPosition);
            // Only rows near the view are drawn, from one above the first visible row to three
            // past the view height. For example, with a scroll of 100 and 44-pixel rows, drawing
            // starts at row 100 / 44 - 1 = 1. Indexes outside the list are skipped but still
            // advance y.
            int eY = scrollBar.displayPosition / rowHeight - 1;
            int ofY = eY + height / rowHeight + 3;
            int i = eY;
            for (int y = extraTop + (rowHeight * eY); i < ofY; ++i) {
                if (i >= 0 && i < items.size()) {
                    g.setColor(0xffd6c7b8);
                    g.fillRect(2, y + 1, width - 5, rowHeight - 2);
                    // The highlight only appears while the list holds focus.
                    if (selectedIndex == i) {
                        if (FocusState.hasFocus((byte) 1)) {
                            g.setColor(0xffffffff);
                            g.fillRect(2 + 1, y + 1 + 1, width - 5 - 2, rowHeight - 2 - 2);
                        }
                    }

                    //draw an icon
                    Item iA = (Item) items.get(i);
                    iA.drawIcon(g, 2 + iconSize / 2, y + iconSize / 2 + 1, iconSize);

                    String name = new StringBuffer(String.valueOf(iA.amount)).toString();
                    // Amounts of category 4 items with typeId 0 get an "M" suffix. Category 3 rows
                    // show only the title, and other rows show "amount x title".
                    if ((iA.category == 4) && (iA.typeId == 0)) {
                        name = new StringBuffer(String.valueOf(name)).append("M").toString();
                    }
                    if (iA.category == 3) {
                        UiHelper.fontFor(iA.quality).drawString(g, iA.title, 2 + iconSize + 2, y + iconSize / 2 - 3, 0);
                    } else {
                        UiHelper.fontFor(iA.quality).drawString(g, new StringBuffer(String.valueOf(name)).append(" x ").append(iA.title).toString(), 2 + iconSize + 2, y + iconSize / 2 - 3, 0);
                    }

                    Fonts.small.drawString(g, new StringBuffer(String.valueOf(Strings.priceLabel)).append(" ").append(UiHelper.formatNumber(iA.price)).toString(), 2 + margin, y + iconSize, 0);
                    // In type 3, a status other than 1 is shown by name when it has a name, and
                    // status 1 shows the item's timer instead. Other types always show the timer.
                    if ((screenType == 3) && (iA.status != 1)) {
                        if ((iA.status >= 0) && (iA.status < Strings.statusNames.length)) {
                            Fonts.small.drawString(g, Strings.statusNames[iA.status], 2 + width - 6, y + iconSize, 1);
                        }
                    } else {
                        iA.timer.draw(g, Fonts.tiny, 2 + width - 32, y + iconSize, 0);
                    }
                }
                y += rowHeight;
            }
            Platform.resetClip(g);

            // The tooltip needs the delay from advanceFrame, list focus and a selected item.
            if ((tipVisible) && (FocusState.hasFocus((byte) 1)) && (selected != null)) {
                drawTooltip(g, (Item) selected, options, (byte) 0, tipX, tipY, false, null, Comparison.bonus);
                if (tooltip != null) {
                    tooltip.paintTip(g, tooltip.posX, tooltip.posY);
                }
            }

        } else {
            Fonts.medium.drawString(g, Strings.emptyListText, 2 + width / 2, extraTop + iconSize + 2, 2);
            Platform.resetClip(g);
        }
        Layout.drawHeader(g, Viewport.centerX - Layout.headerWidth / 2, 0 + Game.topOffset, false, 0);
    }

    /**
     * A status 1 item whose timer has run out moves to status 3. This happens before the selection
     * check so updateButtons sees the new status on the next selection.
     */
    public final void update() {
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                ((Item) items.get(i)).timer.tick();
                if ((((Item) items.get(i)).timer.remaining <= 0) && (((Item) items.get(i)).status == 1)) {
                    ((Item) items.get(i)).status = 3;
                }
            }
        }
        scrollBar.applySpring();

        if (selected != null) {
            advanceFrame();
            // When the selected item has been removed, a row is picked again at the same clamped
            // index.
            if (selected.removed) {
                selected = null;
                selectItem();
            }
        }
    }

    /**
     * tipDelay only counts while the tooltip is hidden. It is held at 0 while visible, so each new
     * selection waits five frames again.
     */
    public final void advanceFrame() {
        if (!tipVisible) {
            ++tipDelay;
            if (tipDelay >= 5) { //frames before the tooltip appears
                tipVisible = true;
                showTip();
            }
        } else {
            tipDelay = 0;
        }
    }

    /**
     * Keys 0 and 2 move focus to 0, and keys 1 and 3 move the selection by -1 and +1. Each pressed
     * key is released so it acts once.
     */
    public final void handleInput() {
        int delta;
        if (((Platform.isKeyPressed(0)) || Platform.isKeyPressed(2))) {
            FocusState.setFocus((byte) 0);
            Platform.releaseKey(0);
            Platform.releaseKey(2);
        }
        int old = selectedIndex;
        if ((Platform.isKeyPressed(1))) {
            --selectedIndex;
            Platform.releaseKey(1);
            delta = -1;
        } else if (Platform.isKeyPressed(3)) {
            ++selectedIndex;
            Platform.releaseKey(3);
            delta = 1;
        } else {
            delta = 0;
        }

        if (items == null) {
            selectedIndex = -1;
        } else {
            if (delta != 0) {
                // The new index is clamped to the list through UiHelper.clampIndex. The selection
                // and tooltip only change when the clamped index really differs.
                selectedIndex = UiHelper.clampIndex(selectedIndex, items.size() - 1, false);
                if ((old != selectedIndex) && (selectedIndex >= 0)) {
                    //keep the selected row in view when moving with keys
                    if (Platform.keyNavigation()) {
                        // Scrolls so the selected row is near the middle of the view. For example,
                        // row 4 with 44-pixel rows and height 200 gives 176 - 100 + 22 = 98.
                        int sY = selectedIndex * rowHeight - height / 2;
                        if (selectedIndex > 0) {
                            sY += rowHeight / 2;
                        }
                        scrollBar.setPosition(sY);
                    }
                    selectItem();
                    tipVisible = false;
                }
            }
        }

        // Base input runs after the list has moved, and updateSoftKeys after that, so soft keys
        // reflect any buttons swapped by selectItem.
        super.handleInput();
        updateSoftKeys();
    }

    public final void updateScroll() {
        scrollBar.updateHorizontal();
        if ((Platform.pointerPressed) && (items != null) && (items.size() > 0) && (Platform.pointerIn(left, top, width, height))) {
            // Maps the tap to a row through the scroll offset. For example, a tap 60 pixels below
            // top with a scroll of 100 gives (60 + 100) / 44 = 3. Only a new row goes through
            // selectItem, which clamps it to the list.
            int row = (Platform.pointerY - top + scrollBar.displayPosition) / rowHeight;
            if (row == selectedIndex) {
                selectedIndex = row;
            } else {
                selectedIndex = row;
                selectItem();
            }
            // The press is consumed so base handling does not act on it too.
            Platform.pointerPressed = false;
        }
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); ++i) {
                Button wi = (Button) widgets.get(i);
                wi.update();
            }
        }
        if ((tipVisible) && (tooltip != null)) {
            tooltip.update();
        }
        super.updateScroll();
    }

    /**
     * In touch mode, a category 3 item owned by the player, or with ownerId of 0 or less, gets a
     * bonus tip when the equipped item in its slot has a different bonus. Otherwise the tip is
     * moved off screen at (-50, -50) with an empty label.
     */
    public final void showTip() {
        int nX = left + panelWidth + 24;
        int nY = top + 2;
        placeTooltip(selected, nX, nY);
        if (Platform.touchMode) {
            Comparison.bonus = 0;
            //show the bonus value if applicable
            Item inv = null;

            if ((selected != null) && (
                    (selected.category == 3) &&
                    ((selected.ownerId == Game.player.id) ||
                    (selected.ownerId <= 0)))) {

                inv = (Item) Game.player.equipment.get(new StringBuffer().append(selected.slot).toString());
                if ((inv != null) && (selected.bonus != inv.bonus)) {
                    // A new button replaces the one made in createButtons, placed from the item's
                    // popup offsets relative to the tooltip.
                    tooltip = new Button(Strings.bonusLabel, 8, 0, this);
                    int extra = selected.popupY - selected.popupOffset;
                    tooltip.show(tipX + selected.popupX - 10, tipY + extra - 10, UiHelper.tipStyle, new StringBuffer("  +").append(inv.bonus).toString());
                } else {
                    tooltip.show(-50, -50, UiHelper.tipStyle, "");
                }

            } else {
                if (tooltip != null) {
                    tooltip.show(-50, -50, UiHelper.tipStyle, "");
                }
            }
        }
    }

    /**
     * Only swaps when an item is already selected and the row holds a different one. It does not
     * run the type 3 button update that selectItem does.
     */
    public final void syncSelection() {
        if (items == null) {
            return;
        }
        Item item;
        if ((item = (Item) items.get(selectedIndex)) != null) {
            if ((selected != null) && item != selected) {
                selected = item;
                tipVisible = false;
            }
        }
    }

    /**
     * Clamps the index, stores the item, refreshes type 3 buttons, and loads the detail lines the
     * tooltip draws. It also hides the tooltip so the delay starts over.
     */
    private void selectItem() {
        if (items == null) {
            return;
        }
        tipVisible = false;
        selectedIndex = UiHelper.clampIndex(selectedIndex, items.size() - 1, false);
        selected = (Item) items.get(selectedIndex);
        if (screenType == 3) {
            updateButtons();
        }
        options = Item.details(selected);
    }

    /**
     * Type 3 only. Buttons depend on status: 1 offers the detail button, while 0, 3 and 4 offer
     * the action button plus the third button for category 3 items. Status 2 offers only the
     * action button. The key bindings are cleared first, so a status with no buttons leaves none
     * bound.
     */
    private void updateButtons() {
        if (screenType != 3) {
            return;
        }
        widgets.clear();
        if (!Platform.touchMode) {
            leftKey = null;
            rightKey = null;
            centerKey = null;
        }
        if (selected == null) {
            return;
        }

        if (selected.status == 1) {
            widgets.add(detailButton);
            if (!Platform.touchMode) {
                rightKey = detailButton;
            }
            rightButton = detailButton;
        }

        if ((selected.status == 0) || (selected.status == 3) || (selected.status == 4)) {
            widgets.add(actionButton);
            if (selected.category == 3) {
                widgets.add(thirdButton);
            }
            if (!Platform.touchMode) {
                if (selected.category == 3) {
                    rightKey = thirdButton;
                }
                leftKey = actionButton;
            }
            if (selected.category == 3) {
                rightButton = thirdButton;
            }
            leftButton = actionButton;
        }

        if (selected.status == 2) {
            widgets.add(actionButton);
            if (!Platform.touchMode) {
                leftKey = actionButton;
            }
            leftButton = actionButton;
        }
    }

    /**
     * Replaces the list, recomputes the scroll range with the current left and rows, and recreates
     * the buttons. Selection is only refreshed when this screen is the one showing. Otherwise it
     * waits for a later refreshItems.
     */
    public final void setItems(DynamicArray inv) {
        this.items = inv;
        int h = 0;
        if (items != null) {
            h = items.size();
        }
        h = (h * rowHeight) - height + (margin * 3);
        scrollBar = new ScrollPhysics(left, top, width, height, 0, 0, h, true);
        createButtons();

        if (this == owner.currentScreen) {
            refreshItems();
            updateButtons();
        }
    }
}
