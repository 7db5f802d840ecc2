/*
 * Shows a scrolling list of items with action buttons, and sends the chosen action for the
 * selected item through ActionSender. setItems installs the list, sizes the scroll range and
 * builds the buttons. Selection then moves by keys in handleInput or by touch in update. Each
 * change runs selectItem, which clamps the index, stores selectedItem, rebuilds mode 3 buttons and
 * recomputes details. tick advances item animations and scroll inertia, and after five ticks with
 * details hidden it shows the details and tip. draw renders only the rows near the scroll
 * position, plus buttons and details while key 1 is held or touch is in use.
 */
package game.ui;

public final class ItemShopPanel extends Panel {
    private EffectList items;
    private ScrollPhysics scrollPhysics;
    private Item selectedItem;
    private EffectList buttons = new EffectList();
    private EffectList details = new EffectList();
    private Button primaryButton;
    private Button secondaryButton;
    private Button tertiaryButton;
    private Button cancelButton;
    private Button confirmButton;
    private Button extraButton;
    private Button tipLabelButton;
    private Stage parent;

    /**
     * The mode picks the icon for modes 0 to 6 (other modes keep the inherited one) and the button
     * set, and it is sent with every action.
     */
    public ItemShopPanel(String title, EffectList items, Stage parent, byte mode) {
        this.parent = parent;
        this.title = title;
        // The list starts null whatever is passed in. setItems installs it, so until then the
        // panel draws the empty message.
        this.items = null;
        this.mode = mode;

        if (this.mode == 0) {
            this.iconType = 9;
        } else if (this.mode == 1) {
            this.iconType = 10;
        } else if (this.mode == 2) {
            this.iconType = 11;
        } else if (this.mode == 3) {
            this.iconType = 7;
        } else if (this.mode == 4) {
            this.iconType = 0;
        } else if (this.mode == 5) {
            this.iconType = 12;
        } else if (this.mode == 6) {
            this.iconType = 13;
        }

        // Compact panels draw item icons at 32 pixels instead of 28; rows stay 44 pixels high
        // either way.
        this.itemSize = 28;
        if (this.compact) {
            this.itemSize = 32;
        }
        this.rowHeight = 44;

        int itemSizePixels = 0;
        if (this.items != null) {
            itemSizePixels = this.items.size();
        }
        // The scroll range is rows times rowHeight, less the visible height, plus three header
        // heights. For example, 10 rows, height 300 and header 20 give 440 - 300 + 60 = 200. With
        // no items the range is negative.
        itemSizePixels = itemSizePixels * this.rowHeight - this.height + this.headerHeight * 3;
        this.scrollPhysics = new ScrollPhysics(this.x, this.y, this.width, this.height, 0, 0, itemSizePixels, true);

        // x is placed after ScrollPhysics was built, so the scroller keeps the earlier x until
        // setItems rebuilds it.
        this.x = this.parent.topOffset + this.stageWidth / 2 - (this.width / 2) + 10;
        this.refresh();
        this.initButtons();
    }

    /**
     * tipLabelButton is recreated on every call, so any label or position set by handleCommand or
     * showMessage is lost when the buttons are rebuilt.
     */
    private void initButtons() {
        this.tipLabelButton = new Button(Strings.labelTip, 8, this);

        this.buttons.clear();
        // With no list, only the confirm button is shown, and it is created with command number 2.
        if (this.items == null) {
            this.confirmButton = new Button(Strings.labelAction, 2, this);
            Element.add(this.confirmButton, 0);
            this.buttons.add(this.confirmButton);
            if (!Engine.touchInput) {
                this.defaultButton = this.confirmButton;
            }
            this.forwardButton = this.confirmButton;
            return;
        }

        // Mode 3 creates the use, swap and equip buttons but leaves the visible list to
        // updateButtons, which picks among them by the selected item's status.
        if (this.mode == 3) {
            this.cancelButton = new Button(Strings.labelUse, 3, this);
            Element.add(this.cancelButton, 0);
            this.tertiaryButton = new Button(Strings.labelSwap, 6, this);
            Element.add(this.tertiaryButton, 1);
            this.extraButton = new Button(Strings.labelEquip, 5, this);
            Element.add(this.extraButton, 1);
        } else {
            this.primaryButton = new Button(Strings.labelBuy, 0, this);
            Element.add(this.primaryButton, 0);
            this.secondaryButton = new Button(Strings.labelSell, 1, this);
            Element.add(this.secondaryButton, 1);
            this.buttons.add(this.primaryButton);
            this.buttons.add(this.secondaryButton);

            // Without touch, keys focus sell and default to buy. Back and forward map to sell and
            // buy in either input mode.
            if (!Engine.touchInput) {
                this.focusButton = this.secondaryButton;
                this.defaultButton = this.primaryButton;
            }
            this.backButton = this.secondaryButton;
            this.forwardButton = this.primaryButton;
        }
    }

    /**
     * Commands 0, 3, 4, 5 and 6 act on selectedItem and do nothing without one; each sends an
     * opcode with the mode, the item's sourceId and category, and a quantity of 1. Commands 1 and
     * 2 send opcodes 8 and 9 with no item.
     */
    @Override
    public final void handleCommand(int type, int fromIndex) {
        switch (type) {
            case 0:
                if (this.selectedItem == null) {
                    return;
                }
                ActionSender.get().send((byte) 0, this.mode, this.selectedItem.sourceId, this.selectedItem.category, (short) 1);
                return;
            case 1:
                ActionSender.get().send((byte) 8, this.mode, (short) 0, (byte) 0, (short) 1);
                return;
            case 2:
                ActionSender.get().send((byte) 9, this.mode, (short) 0, (byte) 0, (short) 1);
                return;
            case 3:
                if (this.selectedItem == null) {
                    return;
                }
                ActionSender.get().send((byte) 5, this.mode, this.selectedItem.sourceId, this.selectedItem.category, (short) 1);
                return;
            case 4:
                if (this.selectedItem == null) {
                    return;
                }
                ActionSender.get().send((byte) 7, this.mode, this.selectedItem.sourceId, this.selectedItem.category, (short) 1);
                return;
            case 5:
                if (this.selectedItem == null) {
                    return;
                }
                ActionSender.get().send((byte) 6, this.mode, this.selectedItem.sourceId, this.selectedItem.category, (short) 1);
                return;
            case 6:
                if (this.selectedItem == null) {
                    return;
                }
                // Only category 3 items send opcode 11; for any other item, the no-funds message
                // is shown instead.
                if (this.selectedItem.category == 3) {
                    ActionSender.get().send((byte) 11, this.mode, this.selectedItem.sourceId, this.selectedItem.category, (short) 1);
                    return;
                }
                Engine.showMessage(Strings.messageNoFunds);
                return;
            case 8:
                // Toggles the price preview between the selected item and its template
                if (this.selectedItem != null) {
                    // The template is looked up by id in the item table and must exist, because
                    // its price is read without a check.
                    Item table = (Item) Game.context.itemTable.get("" + this.selectedItem.id);
                    // Index 0 previews with Player.balance set to the template price, and the tip
                    // shows the selected item's own price. Index 1 clears the balance and the tip
                    // shows the template price, so alternating calls swap the two prices.
                    if (fromIndex == 0) {
                        Player.balance = table.price;
                        this.details = Item.describe(this.selectedItem, Player.balance);
                        this.tipLabelButton.text = "  +" + this.selectedItem.price;
                        this.tipLabelButton.state = 1;
                        return;
                    }
                    if (fromIndex == 1) {
                        Player.balance = 0;
                        this.details = Item.describe(this.selectedItem);
                        this.tipLabelButton.text = "  +" + table.price;
                        this.tipLabelButton.state = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scrollable screens start on row 0 and select it; otherwise nothing is selected and
     * selectedIndex is -1.
     */
    @Override
    public final void refresh() {
        this.initButtons();
        if (Engine.isScrollable()) {
            this.selectedIndex = 0;
            this.selectItem();
        } else {
            this.selectedIndex = -1;
        }
    }

    @Override
    public final void draw(Graphics graphics) {
        Engine.drawOverlay(graphics);
        Element.drawElement(graphics, this.x, this.y, this.width, this.height - this.headerHeight, (byte) 0, 4);
        int y = this.headerHeight;
        // Buttons are drawn only while the panel is active and key 1 is held or touch input is in
        // use.
        if (this.buttons != null && Engine.isPanelActive() && (Input.isHeld((byte) 1) || Engine.touchInput)) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button buttonElement = (Button) this.buttons.get(i);
                buttonElement.draw(graphics, buttonElement.x, buttonElement.y);
            }
        }

        if (this.items != null) {
            Engine.drawOverlay(graphics);
            graphics.clipRect(this.x + 2, this.y + 1, this.width - 4, this.height - 1 - this.headerHeight - 1);
            graphics.translate(this.x, this.y);
            // Shifting by restPosition lets rows be drawn at list coordinates, while the clip
            // keeps them inside the frame.
            graphics.translate(0, -this.scrollPhysics.restPosition);

            // Only a window around the scroll position is drawn: one row above it and three rows
            // past a screenful. For example, restPosition 220, rowHeight 44 and height 300 give
            // rows 4 through 12.
            int startIndex = this.scrollPhysics.restPosition / this.rowHeight - 1;
            int endIndex = this.height / this.rowHeight + 3 + startIndex;
            y = y + this.rowHeight * startIndex;

            for (int i = startIndex; i < endIndex; ++i) {
                // Out-of-range indices are skipped but still advance y, so the rows below stay
                // aligned.
                if (i >= 0 && i < this.items.size()) {
                    graphics.setColor(-2701384);
                    graphics.fillRect(2, y + 1, this.width - 5, this.rowHeight - 2);
                    // The highlight appears only on the selected row, and only while key 1 is
                    // held.
                    if (this.selectedIndex == i && Input.isHeld((byte) 1)) {
                        graphics.setColor(-1);
                        graphics.fillRect(3, y + 2, this.width - 7, this.rowHeight - 4);
                    }

                    Item item = (Item) this.items.get(i);
                    item.draw(graphics, 2 + this.itemSize / 2, y + this.itemSize / 2 + 1, this.itemSize);

                    // Category 3 rows show just the count. Other rows show value times count, with
                    // an M suffix for category 4 item 0.
                    if (item.category == 3) {
                        Element.getSprite(item.iconId).draw(graphics, item.count, 2 + this.itemSize + 2, y + this.itemSize / 2 - 3, 0);
                    } else {
                        String labelText = "" + item.value;
                        if (item.category == 4 && item.itemId == 0) {
                            labelText = labelText + "M";
                        }
                        Element.getSprite(item.iconId).draw(graphics, labelText + " x " + item.count, 2 + this.itemSize + 2, y + this.itemSize / 2 - 3, 0);
                    }

                    Fonts.body.drawText(graphics, Strings.labelPrice + " " + Element.formatName(item.rarity), 2 + this.headerHeight, y + this.itemSize, 0);
                    // In mode 3, a row whose status is not 1 shows the rarity label for that
                    // status when the status is in range. Status 1 rows, and rows in other modes,
                    // draw the item's animation.
                    if (this.mode == 3 && item.status != 1) {
                        if (item.status >= 0 && item.status < Strings.rarityLabels.length) {
                            Fonts.body.drawText(graphics, Strings.rarityLabels[item.status], 2 + this.width - 6, y + this.itemSize, 1);
                        }
                    } else {
                        item.animation.draw(graphics, Fonts.caption, 2 + this.width - 32, y + this.itemSize, 0);
                    }
                }

                y += this.rowHeight;
            }

            Engine.drawOverlay(graphics);
            // Details are drawn with Player.balance, which command 8 and showMessage both set, so
            // the preview price follows whichever of them ran last.
            if (this.showDetails && Input.isHeld((byte) 1) && this.selectedItem != null) {
                drawDetails(graphics, this.selectedItem, this.details, (byte) 0, this.detailX, this.detailY, false, null, Player.balance);
                if (this.tipLabelButton != null) {
                    this.tipLabelButton.drawPanel(graphics, this.tipLabelButton.x, this.tipLabelButton.y);
                }
            }
        } else {
            Fonts.title.drawText(graphics, Strings.messageEmpty, 2 + this.width / 2, y + this.itemSize + 2, 2);
            Engine.drawOverlay(graphics);
        }

        Layout.place(graphics, Viewport.screenWidth - Layout.panelWidth / 2, 0 + Game.topInset, false, 0);
    }

    @Override
    public final void tick() {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); ++i) {
                Item item = (Item) this.items.get(i);
                item.animation.tick();
                // An item in status 1 moves to status 3 once its animation has run out. In mode 3
                // this changes the buttons offered the next time updateButtons runs.
                if (item.animation.remaining <= 0 && item.status == 1) {
                    item.status = 3;
                }
            }
        }

        this.scrollPhysics.applyInertia();
        if (this.selectedItem != null) {
            this.incrementFailures();
            // A purchased selection is dropped and the same index is selected again, which picks
            // whatever row now sits at that position, clamped to the list.
            if (this.selectedItem.purchased) {
                this.selectedItem = null;
                this.selectItem();
            }
        }
    }

    /**
     * Counts ticks while details are hidden, and on the fifth shows them and positions the tip.
     * While details are showing it resets the count to 0, so the next hidden spell counts again
     * from zero.
     */
    public final void incrementFailures() {
        if (!this.showDetails) {
            ++this.failureCount;
            if (this.failureCount >= 5) {
                this.showDetails = true;
                this.showMessage();
            }
        } else {
            this.failureCount = 0;
        }
    }

    @Override
    public final void handleInput() {
        // Keys 0 and 2 are consumed and released before super.handleInput runs.
        if (Engine.isPressed(0) || Engine.isPressed(2)) {
            Input.consume((byte) 0);
            Engine.release(0);
            Engine.release(2);
        }

        boolean selectionChanged = false;
        int oldIndex = this.selectedIndex;
        // Keys 1 and 3 move the selection one row back or forward, and each press is released so
        // that it moves the selection only once.
        if (Engine.isPressed(1)) {
            --this.selectedIndex;
            Engine.release(1);
            selectionChanged = true;
        } else if (Engine.isPressed(3)) {
            ++this.selectedIndex;
            Engine.release(3);
            selectionChanged = true;
        }

        if (this.items == null) {
            this.selectedIndex = -1;
        } else if (selectionChanged) {
            // The moved index is clamped to the list; with no list, the selection is forced to -1.
            this.selectedIndex = Element.clampIndex(this.selectedIndex, this.items.size() - 1, false);
            if (oldIndex != this.selectedIndex && this.selectedIndex >= 0) {
                if (Engine.isScrollable()) {
                    // The scroller is aimed so the selected row sits near the middle of the panel.
                    // For example, row 5 with rowHeight 44 and height 300 gives 220 - 150 + 22 =
                    // 92.
                    int target = this.selectedIndex * this.rowHeight - this.height / 2;
                    if (this.selectedIndex > 0) {
                        target += this.rowHeight / 2;
                    }
                    this.scrollPhysics.setPosition(target);
                }
                this.selectItem();
                this.showDetails = false;
            }
        }

        // Base handling and layout run after the selection change, so they see the new
        // selectedItem.
        super.handleInput();
        this.updateLayout();
    }

    @Override
    public final void update() {
        this.scrollPhysics.updateHorizontal();
        // A touch inside the panel selects a row only when the list has items. The pending touch
        // is then consumed, so it is handled once.
        if (Engine.touchPending && this.items != null && this.items.size() > 0 && Engine.isTouchIn(this.x, this.y, this.width, this.height)) {
            // The row comes from touch position plus scroll offset. Tapping the row that is
            // already selected does not reselect it.
            int touchIndex = (Engine.touchY - this.y + this.scrollPhysics.restPosition) / this.rowHeight;
            // For example, a touch 100 pixels below the top with restPosition 92 gives 192 / 44 =
            // 4. selectItem clamps any index that lies past the end of the list.
            if (touchIndex == this.selectedIndex) {
                this.selectedIndex = touchIndex;
            } else {
                this.selectedIndex = touchIndex;
                this.selectItem();
            }
            Engine.touchPending = false;
        }

        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button button = (Button) this.buttons.get(i);
                button.update();
            }
        }

        // The tip button is updated only while details are visible.
        if (this.showDetails && this.tipLabelButton != null) {
            this.tipLabelButton.update();
        }

        super.update();
    }

    @Override
    public final void showMessage() {
        // The tip is placed 24 pixels beyond the panel's stage width; everything after this line
        // applies only with touch input.
        this.positionTip(this.selectedItem, this.x + this.stageWidth + 24, this.y + 2);
        if (Engine.touchInput) {
            Player.balance = 0;
            // The tip is hidden by moving it to -50, -50, unless the selection is a category 3
            // item whose level is 0 or less or equals the current level.
            if (this.selectedItem == null || this.selectedItem.category != 3 || this.selectedItem.level != Game.context.currentLevel && this.selectedItem.level > 0) {
                if (this.tipLabelButton != null) {
                    this.tipLabelButton.setLabel(-50, -50, Element.font, "");
                }
                return;
            }

            Item templateItem = (Item) Game.context.itemTable.get("" + this.selectedItem.id);
            // A new tip button showing the template's price is made only when the selected item's
            // price differs from the template's. It is placed at the item's tip x and at the
            // height from tipBottom to tipTop, shifted 10 pixels up and left.
            if (templateItem != null && this.selectedItem.price != templateItem.price) {
                this.tipLabelButton = new Button(Strings.labelTip, 8, 0, this);
                int tipY = this.selectedItem.tipTop - this.selectedItem.tipBottom;
                this.tipLabelButton.setLabel(this.detailX + this.selectedItem.tipX - 10, this.detailY + tipY - 10, Element.font, "  +" + templateItem.price);
                return;
            }
            this.tipLabelButton.setLabel(-50, -50, Element.font, "");
        }
    }

    /**
     * Replaces selectedItem with the item at selectedIndex only when there was a selection and
     * that row now holds a different object, and then hides the details. With no prior selection,
     * nothing is picked.
     */
    public final void syncSelection() {
        if (this.items == null) {
            return;
        }
        Item listItem = (Item) this.items.get(this.selectedIndex);
        if (listItem != null && this.selectedItem != null && listItem != this.selectedItem) {
            this.selectedItem = listItem;
            this.showDetails = false;
        }
    }

    /**
     * Clamps before reading, so a key or touch index past the list lands on a valid row. It then
     * refreshes details from Item.describe for the new item.
     */
    private void selectItem() {
        if (this.items == null) {
            return;
        }
        this.showDetails = false;
        this.selectedIndex = Element.clampIndex(this.selectedIndex, this.items.size() - 1, false);
        this.selectedItem = (Item) this.items.get(this.selectedIndex);
        if (this.mode == 3) {
            this.updateButtons();
        }

        this.details = Item.describe(this.selectedItem);
    }

    /**
     * Only mode 3 uses this. It empties the visible buttons and, without touch, clears the
     * default, focus and hover buttons before choosing new ones by status.
     */
    private void updateButtons() {
        if (this.mode != 3) {
            return;
        }

        this.buttons.clear();
        if (!Engine.touchInput) {
            this.defaultButton = null;
            this.focusButton = null;
            this.hoverButton = null;
        }
        if (this.selectedItem == null) {
            return;
        }

        // Status 1 offers equip. Statuses 0, 3 and 4 offer use, plus swap for category 3 items,
        // with swap as both back and focus. Status 2 offers only use.
        if (this.selectedItem.status == 1) {
            this.buttons.add(this.extraButton);
            if (!Engine.touchInput) {
                this.focusButton = this.extraButton;
            }
            this.backButton = this.extraButton;
        }

        if (this.selectedItem.status == 0 || this.selectedItem.status == 3 || this.selectedItem.status == 4) {
            this.buttons.add(this.cancelButton);
            if (this.selectedItem.category == 3) {
                this.buttons.add(this.tertiaryButton);
            }
            if (!Engine.touchInput) {
                if (this.selectedItem.category == 3) {
                    this.focusButton = this.tertiaryButton;
                }
                this.defaultButton = this.cancelButton;
            }
            if (this.selectedItem.category == 3) {
                this.backButton = this.tertiaryButton;
            }
            this.forwardButton = this.cancelButton;
        }

        if (this.selectedItem.status == 2) {
            this.buttons.add(this.cancelButton);
            if (!Engine.touchInput) {
                this.defaultButton = this.cancelButton;
            }
            this.forwardButton = this.cancelButton;
        }
    }

    /**
     * Replacing the list rebuilds the scroll range with the constructor's formula and rebuilds the
     * buttons. If this panel has focus, it also reselects its row and refreshes its mode 3 buttons
     * at once.
     */
    public final void setItems(EffectList items) {
        this.items = items;
        int itemCount = 0;
        if (this.items != null) {
            itemCount = this.items.size();
        }

        itemCount = itemCount * this.rowHeight - this.height + this.headerHeight * 3;
        this.scrollPhysics = new ScrollPhysics(this.x, this.y, this.width, this.height, 0, 0, itemCount, true);
        this.initButtons();
        if (this == this.parent.focusedPanel) {
            this.refresh();
            this.updateButtons();
        }
    }
}
