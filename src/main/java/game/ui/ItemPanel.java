/*
 * Shows a scrollable list of items, one row per entry, and sends item actions such as buy, sell,
 * equip, upgrade and dismiss through ActionSender for the selected row. setItems replaces the
 * list, rebuilds the scroller and the button set, and resets the cursor only while this panel is
 * the stage's current one. Cursor moves from keys or taps go through selectCurrent, which picks
 * the row's item, rebuilds its detail list and, for kind 3, the buttons that fit its category.
 * Each tick update decays item durability and counts five ticks before the detail box and the
 * bonus label appear. paint reads the shared cursor, selection and scroll target to draw only the
 * rows near the view.
 */
package game.ui;

public final class ItemPanel extends Panel {
    /**
     * Rows to show, read by index through the cursor; when null the panel shows an empty message
     * and only the back button.
     */
    private EffectList items;
    /**
     * Scroller whose target is the pixel offset that paint and updateTouch both add to row
     * positions; it is rebuilt whenever the list changes, so its range matches the row count.
     */
    private ScrollPhysics scroll;
    /**
     * Item whose details and actions are in use; update drops it and reselects the cursor row once
     * the item reports finished.
     */
    private Item selected;
    /**
     * Buttons that are actually painted and updated, a subset of those created: createButtons
     * fills it per layout and updateButtons refills it per item category.
     */
    private EffectList buttons = new EffectList();
    /**
     * Detail lines from Item.buildList, drawn by drawItemInfo; onCommand case 8 rebuilds it with
     * or without the compared bonus.
     */
    private EffectList details = new EffectList();
    private Button buyButton;
    private Button sellButton;
    private Button upgradeButton;
    private Button equipButton;
    private Button backButton;
    private Button dismissButton;
    /**
     * Button used only as a text label for the bonus comparison; it is moved to -50,-50 with empty
     * text to hide it.
     */
    private Button priceLabel;
    private Stage stage;

    public ItemPanel(String title, EffectList itemList, Stage stage, byte kind) {
        this.stage = stage;
        this.title = title;
        this.items = null;
        this.kind = kind;
        // The kind picks the header icon: 0 to 9, 1 to 10, 2 to 11, 3 to 7, 4 to 0, 5 to 12 and 6
        // to 13; any other kind leaves iconIndex as it was.
        if (this.kind == 0) {
            this.iconIndex = 9;
        } else if (this.kind == 1) {
            this.iconIndex = 10;
        } else if (this.kind == 2) {
            this.iconIndex = 11;
        } else if (this.kind == 3) {
            this.iconIndex = 7;
        } else if (this.kind == 4) {
            this.iconIndex = 0;
        } else if (this.kind == 5) {
            this.iconIndex = 12;
        } else if (this.kind == 6) {
            this.iconIndex = 13;
        }

        this.iconSize = 28;
        if (large) {
            this.iconSize = 32;
        }

        this.rowHeight = 44;
        int scrollRange = 0;
        if (this.items != null) {
            scrollRange = this.items.size();
        }

        // Scroll range is the height of all rows minus the visible height plus three times
        // scrollOffset; for example 10 rows of 44 with height 300 and scrollOffset 20 give 440 -
        // 300 + 60 = 200. Since items was set to null just above, only the last two terms count
        // here until setItems supplies a list.
        scrollRange = scrollRange * this.rowHeight - this.height + this.scrollOffset * 3;
        this.scroll = new ScrollPhysics(this.x, this.y, this.width, this.height, 0, 0, scrollRange, true);
        // The panel is centred within panelWidth, measured from the stage's baseX, and shifted 10
        // pixels. This runs after the scroller was built, so the scroller keeps the old x.
        this.x = stage.baseX + this.panelWidth / 2 - this.width / 2 + 10;
        this.reset();
        this.createButtons();
    }

    /**
     * Builds one of three button layouts: a back button when there is no list, equip, upgrade and
     * dismiss for kind 3, or buy and sell otherwise. Focus roles are assigned so that keys reach a
     * button; the default and primary roles are set only without a touch screen.
     */
    private void createButtons() {
        this.priceLabel = new Button(Strings.priceText, 8, this);
        this.buttons.clear();
        if (this.items == null) {
            this.backButton = new Button(Strings.backLabel, 2, this);
            this.addChild(this.backButton, 0);
            this.buttons.add(this.backButton);
            if (!Game.touchScreen) {
                this.focusDefault = this.backButton;
            }

            this.focusCancel = this.backButton;
        } else if (this.kind == 3) {
            this.equipButton = new Button(Strings.equipLabel, 3, this);
            this.addChild(this.equipButton, 0);
            this.upgradeButton = new Button(Strings.upgradeLabel, 6, this);
            this.addChild(this.upgradeButton, 1);
            this.dismissButton = new Button(Strings.dismissLabel, 5, this);
            this.addChild(this.dismissButton, 1);
        } else {
            this.buyButton = new Button(Strings.buyLabel, 0, this);
            this.addChild(this.buyButton, 0);
            this.sellButton = new Button(Strings.sellLabel, 1, this);
            this.addChild(this.sellButton, 1);
            this.buttons.add(this.buyButton);
            this.buttons.add(this.sellButton);
            if (!Game.touchScreen) {
                this.focusPrimary = this.sellButton;
                this.focusDefault = this.buyButton;
            }

            this.focusSecondary = this.sellButton;
            this.focusCancel = this.buyButton;
        }

    }

    /**
     * Turns a button action into a request: most cases send an opcode together with this panel's
     * kind, the selected item's targetId and itemType, and a count of 1. Cases that need a
     * selection return without sending when none is chosen, and action 7 or any unlisted action
     * does nothing.
     */
    public final void onCommand(int action, int mode) {
        switch(action) {
            case 0:
                if (this.selected != null) {
                    ActionSender.get().send((byte)0, this.kind, this.selected.targetId, this.selected.itemType, (short)1);
                    return;
                }

                return;
            case 1:
                // Actions 1 and 2 do not depend on the selection and send opcodes 8 and 9 with
                // target 0 and type 0.
                ActionSender.get().send((byte)8, this.kind, (short)0, (byte)0, (short)1);
                return;
            case 2:
                ActionSender.get().send((byte)9, this.kind, (short)0, (byte)0, (short)1);
                return;
            case 3:
                if (this.selected != null) {
                    ActionSender.get().send((byte)5, this.kind, this.selected.targetId, this.selected.itemType, (short)1);
                }
                break;
            case 4:
                if (this.selected == null) {
                    return;
                }

                ActionSender.get().send((byte)7, this.kind, this.selected.targetId, this.selected.itemType, (short)1);
                return;
            case 5:
                if (this.selected != null) {
                    ActionSender.get().send((byte)6, this.kind, this.selected.targetId, this.selected.itemType, (short)1);
                    return;
                }

                return;
            case 6:
                if (this.selected == null) {
                    return;
                }

                // An upgrade request is sent only for items of itemType 3; any other type shows
                // the not-enough-gold message without sending.
                if (this.selected.itemType == 3) {
                    ActionSender.get().send((byte)11, this.kind, this.selected.targetId, this.selected.itemType, (short)1);
                    return;
                }

                Game.showMessage(Strings.notEnoughGold);
                return;
            case 8:
                if (this.selected != null) {
                    // The table is keyed by the item key as a decimal string. Mode 0 shows the
                    // base bonus in GameState.comparedBonus and the selected item's bonus on the label,
                    // and mode 1 reverses both.
                    Item base = (Item)World.player.itemTable.get("" + this.selected.itemKey);
                    if (mode == 0) {
                        GameState.comparedBonus = base.bonus;
                        this.details = Item.buildList(this.selected, GameState.comparedBonus);
                        this.priceLabel.text = "  +" + this.selected.bonus;
                        this.priceLabel.style = 1;
                        return;
                    }

                    if (mode == 1) {
                        GameState.comparedBonus = 0;
                        this.details = Item.buildList(this.selected);
                        this.priceLabel.text = "  +" + base.bonus;
                        this.priceLabel.style = 0;
                    }
                }

                return;
            case 7:
        }

    }

    /**
     * Rebuilds the buttons and places the cursor on the first row when selection is allowed, so a
     * reopened panel starts at the top.
     */
    public final void reset() {
        this.createButtons();
        if (Game.canSelect()) {
            this.cursor = 0;
            this.selectCurrent();
        } else {
            // A cursor of -1 matches no row, so paint highlights nothing.
            this.cursor = -1;
        }

    }

    /**
     * Draws the frame, the visible buttons, the rows or the empty message, then the layout at the
     * right edge of the screen. Row coordinates are in list space: the graphics origin is moved to
     * the panel and then up by the scroll target.
     */
    public final void paint(Graphics graphics) {
        Game.resetClip(graphics);
        drawFrame(graphics, this.x, this.y, this.width, this.height - this.scrollOffset, (byte)0, 4);
        int top = this.scrollOffset;
        // Buttons are painted only while the game is open and either input 1 is held or the device
        // is touch driven.
        if (this.buttons != null && Game.isOpen() && (Input.isPressed((byte)1) || Game.touchScreen)) {
            for(int i = 0; i < this.buttons.size(); ++i) {
                Button button = (Button)this.buttons.get(i);
                button.paint(graphics, button.drawX, button.drawY);
            }
        }

        if (this.items != null) {
            Game.resetClip(graphics);
            // The clip keeps rows inside the frame border, two pixels in from each side and
            // shortened by scrollOffset at the bottom.
            graphics.setClip(this.x + 2, this.y + 1, this.width - 4, this.height - 1 - this.scrollOffset - 1);
            graphics.translate(this.x, this.y);
            graphics.translate(0, -this.scroll.target);
            // only the rows around the visible area are drawn
            int firstRow = this.scroll.target / this.rowHeight - 1;
            // For example a scroll target of 100, rowHeight 44 and height 300 give firstRow 100 /
            // 44 - 1 = 1 and lastRow 1 + 6 + 3 = 10, so rows 1 to 9 are visited.
            int lastRow = firstRow + this.height / this.rowHeight + 3;
            int rowY = top + firstRow * this.rowHeight;

            for(int row = firstRow; row < lastRow; ++row) {
                // Rows outside the list, including row -1 near the top, are skipped but still
                // advance rowY.
                if (row >= 0 && row < this.items.size()) {
                    graphics.setColor(-2701384);
                    graphics.fillRect(2, rowY + 1, this.width - 5, this.rowHeight - 2);
                    if (this.cursor == row && Input.isPressed((byte)1)) {
                        graphics.setColor(-1);
                        graphics.fillRect(3, rowY + 2, this.width - 7, this.rowHeight - 4);
                    }

                    Item item;
                    (item = (Item)this.items.get(row)).draw(graphics, 2 + this.iconSize / 2, rowY + this.iconSize / 2 + 1, this.iconSize);
                    String label;
                    // Items of itemType 3 show only their amount; others show quantity times
                    // amount, with an M suffix for itemType 4 in slot 0.
                    if (item.itemType == 3) {
                        this.qualityFont(item.iconId).drawString(graphics, item.amount, 2 + this.iconSize + 2, rowY + this.iconSize / 2 - 3, 0);
                    } else {
                        label = "" + item.quantity;
                        if (item.itemType == 4 && item.slotId == 0) {
                            label = label + "M";
                        }

                        this.qualityFont(item.iconId).drawString(graphics, label + " x " + item.amount, 2 + this.iconSize + 2, rowY + this.iconSize / 2 - 3, 0);
                    }

                    Fonts.body.drawString(graphics, Strings.coinsLabel + " " + this.formatMoney(item.price), 2 + this.scrollOffset, rowY + this.iconSize, 0);
                    // Kind 3 shows the category name at the right for every category but 1,
                    // guarded against names outside the table; all other rows and category 1 show
                    // the durability label instead.
                    if (this.kind == 3 && item.category != 1) {
                        if (item.category >= 0 && item.category < Strings.categoryNames.length) {
                            Fonts.body.drawString(graphics, Strings.categoryNames[item.category], 2 + this.width - 6, rowY + this.iconSize, 1);
                        }
                    } else {
                        item.durability.drawLabel(graphics, Fonts.small, 2 + this.width - 32, rowY + this.iconSize, 0);
                    }
                }

                rowY += this.rowHeight;
            }

            Game.resetClip(graphics);
            // The detail box and the bonus label appear only after advanceTimer has set
            // showDetails, and only while input 1 is held.
            if (this.showDetails && Input.isPressed((byte)1) && this.selected != null) {
                drawItemInfo(graphics, this.selected, this.details, (byte)0, this.detailX, this.detailY, false, null, GameState.comparedBonus);
                if (this.priceLabel != null) {
                    this.priceLabel.drawText(graphics, this.priceLabel.drawX, this.priceLabel.drawY);
                }
            }
        } else {
            Fonts.header.drawString(graphics, Strings.emptyMessage, 2 + this.width / 2, top + this.iconSize + 2, 2);
            Game.resetClip(graphics);
        }

        Layout.draw(graphics, Screen.width - Layout.width / 2, 0 + World.topOffset, false, 0);
    }

    /**
     * Runs once per tick: decays every row's durability, steps the scroller, then counts toward
     * showing details and reselects when the selected item has finished.
     */
    public final void update() {
        if (this.items != null) {
            for(int i = 0; i < this.items.size(); ++i) {
                Item item;
                (item = (Item)this.items.get(i)).durability.decay();
                // A category 1 item whose durability time has run out moves to category 3, which
                // changes its buttons and its right column label.
                if (item.durability.seconds <= 0 && item.category == 1) {
                    item.category = 3;
                }
            }
        }

        this.scroll.update();
        if (this.selected != null) {
            this.advanceTimer();
            if (this.selected.finished) {
                this.selected = null;
                this.selectCurrent();
            }
        }

    }

    /**
     * Holds the details back until five calls after a selection, then shows them once and places
     * the bonus label; while shown, the counter is kept at zero.
     */
    public final void advanceTimer() {
        if (!this.showDetails) {
            this.delayTicks++;
            if (this.delayTicks >= 5) {
                this.showDetails = true;
                this.showPriceChange();
            }
        } else {
            this.delayTicks = 0;
        }

    }

    /**
     * Moves the cursor one row per key press, consuming the direction so a held key moves only
     * once, and scrolls the chosen row towards the middle of the panel.
     */
    public final void updateInput() {
        // Directions 0 and 2 do not move the cursor; they switch the input mode to 0 and are
        // consumed.
        if (Game.isDirectionDown(0) || Game.isDirectionDown(2)) {
            Input.setMode((byte)0);
            Game.releaseDirection(0);
            Game.releaseDirection(2);
        }

        boolean moved = false;
        int previous = this.cursor;
        if (Game.isDirectionDown(1)) {
            --this.cursor;
            Game.releaseDirection(1);
            moved = true;
        } else if (Game.isDirectionDown(3)) {
            ++this.cursor;
            Game.releaseDirection(3);
            moved = true;
        }

        if (this.items == null) {
            this.cursor = -1;
        } else if (moved) {
            // wrapIndex keeps the new cursor within the last index of the list, so it never points
            // past the list end.
            this.cursor = this.wrapIndex(this.cursor, this.items.size() - 1, false);
            if (previous != this.cursor && this.cursor >= 0) {
                if (Game.canSelect()) {
                    // For example cursor 5, rowHeight 44 and height 300 give 220 - 150 + 22 = 92,
                    // which puts row 5 near the vertical middle.
                    int scrollTo = this.cursor * this.rowHeight - this.height / 2;
                    if (this.cursor > 0) {
                        scrollTo += this.rowHeight / 2;
                    }

                    this.scroll.setPosition(scrollTo);
                }

                this.selectCurrent();
                this.showDetails = false;
            }
        }

        super.updateInput();
        this.refreshLayout();
    }

    /**
     * Turns a tap inside the panel into a row index, then lets the visible buttons and the bonus
     * label handle touches before the base class does.
     */
    public final void updateTouch() {
        this.scroll.trackHorizontal();
        if (Game.tapPending && this.items != null && this.items.size() > 0 && Game.isPointerIn(this.x, this.y, this.width, this.height)) {
            int row;
            // The tap's y is converted to list space by removing the panel top and scrollOffset
            // and adding the scroll target; for example touchY 200, y 40, scrollOffset 20 and
            // target 88 give 228 / 44 = row 5. Tapping the row already under the cursor does not
            // reselect it, so its details stay open.
            if ((row = (Game.touchY - this.y - this.scrollOffset + this.scroll.target) / this.rowHeight) == this.cursor) {
                this.cursor = row;
            } else {
                this.cursor = row;
                this.selectCurrent();
            }

            // Clearing the pending tap keeps the same tap from being handled again on the next
            // call.
            Game.tapPending = false;
        }

        if (this.buttons != null) {
            for(int i = 0; i < this.buttons.size(); ++i) {
                Button button;
                (button = (Button)this.buttons.get(i)).update();
            }
        }

        if (this.showDetails && this.priceLabel != null) {
            this.priceLabel.update();
        }

        super.updateTouch();
    }

    /**
     * Places the detail box to the right of the panel and, on touch screens, sets the bonus label
     * to the base item's bonus, or hides the label when there is nothing to compare.
     */
    public final void showPriceChange() {
        placeDetails(this.selected, this.x + this.panelWidth + 24, this.y + 2);
        if (Game.touchScreen) {
            GameState.comparedBonus = 0;
            // The label is hidden unless the selection is of itemType 3 and its stock either
            // equals the player's default stock or is zero or less.
            if (this.selected == null || this.selected.itemType != 3 || this.selected.stock != World.player.defaultStock && this.selected.stock > 0) {
                if (this.priceLabel != null) {
                    this.priceLabel.setLabel(-50, -50, this.labelStyle, "");
                }
                return;
            }

            Item base = (Item)World.player.itemTable.get("" + this.selected.itemKey);
            if (base != null && this.selected.bonus != base.bonus) {
                this.priceLabel = new Button(Strings.priceText, 8, 0, this);
                int offsetY = this.selected.endY - this.selected.startY;
                // The label sits 10 pixels up and left of the point found by adding the item's
                // offsetX and its endY - startY span to the detail box origin.
                this.priceLabel.setLabel(this.detailX + this.selected.offsetX - 10, this.detailY + offsetY - 10, this.labelStyle, "  +" + base.bonus);
                return;
            }

            this.priceLabel.setLabel(-50, -50, this.labelStyle, "");
        }
    }

    /**
     * Replaces the selection with the cursor row only when something is already selected and the
     * row holds a different item, and hides details so the delay starts again.
     */
    public final void syncSelection() {
        if (this.items != null) {
            Item item;
            if ((item = (Item)this.items.get(this.cursor)) != null && this.selected != null && item != this.selected) {
                this.selected = item;
                this.showDetails = false;
            }

        }
    }

    /**
     * Makes the cursor row the selection: wraps the cursor into range, rebuilds the kind 3 buttons
     * and the detail list without a compared bonus, and hides details until advanceTimer shows
     * them.
     */
    private void selectCurrent() {
        if (this.items != null) {
            this.showDetails = false;
            this.cursor = this.wrapIndex(this.cursor, this.items.size() - 1, false);
            this.selected = (Item)this.items.get(this.cursor);
            if (this.kind == 3) {
                this.updateButtons();
            }

            this.details = Item.buildList(this.selected);
        }
    }

    /**
     * Chooses kind 3 buttons by the selected item's category: category 1 gets dismiss, categories
     * 0, 3 and 4 get equip plus upgrade when the item is of itemType 3, and category 2 gets equip.
     * Other categories leave the list empty; key focus roles are cleared first so none points at a
     * button no longer listed.
     */
    private void updateButtons() {
        if (this.kind == 3) {
            this.buttons.clear();
            if (!Game.touchScreen) {
                this.focusDefault = null;
                this.focusPrimary = null;
                this.focusFallback = null;
            }

            if (this.selected != null) {
                if (this.selected.category == 1) {
                    this.buttons.add(this.dismissButton);
                    if (!Game.touchScreen) {
                        this.focusPrimary = this.dismissButton;
                    }

                    this.focusSecondary = this.dismissButton;
                }

                if (this.selected.category == 0 || this.selected.category == 3 || this.selected.category == 4) {
                    this.buttons.add(this.equipButton);
                    if (this.selected.itemType == 3) {
                        this.buttons.add(this.upgradeButton);
                    }

                    if (!Game.touchScreen) {
                        if (this.selected.itemType == 3) {
                            this.focusPrimary = this.upgradeButton;
                        }

                        this.focusDefault = this.equipButton;
                    }

                    if (this.selected.itemType == 3) {
                        this.focusSecondary = this.upgradeButton;
                    }

                    this.focusCancel = this.equipButton;
                }

                if (this.selected.category == 2) {
                    this.buttons.add(this.equipButton);
                    if (!Game.touchScreen) {
                        this.focusDefault = this.equipButton;
                    }

                    this.focusCancel = this.equipButton;
                }

            }
        }
    }

    /**
     * Takes a new list, rebuilds the scroller with a range for its size and recreates the buttons;
     * the cursor and selection are reset only when this panel is the stage's current one.
     */
    public final void setItems(EffectList list) {
        this.items = list;
        int scrollRange = 0;
        if (this.items != null) {
            scrollRange = this.items.size();
        }

        scrollRange = scrollRange * this.rowHeight - this.height + this.scrollOffset * 3;
        this.scroll = new ScrollPhysics(this.x, this.y, this.width, this.height, 0, 0, scrollRange, true);
        this.createButtons();
        if (this == this.stage.currentPanel) {
            this.reset();
            this.updateButtons();
        }

    }
}
