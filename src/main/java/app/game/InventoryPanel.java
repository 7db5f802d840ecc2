/*
 * InventoryPanel shows a scrollable list of Items with a context-dependent row of action buttons
 * and sends button actions to the server session. The list starts as null and is supplied through
 * setItems, which rebuilds the scroll extent and the buttons. Keys in handleInput and touches in
 * updateAnimations move selectedIndex. selectCurrent wraps that index, stores the chosen Item,
 * rebuilds its effect info and, in mode 3, chooses which buttons appear. tick updates item
 * durability and scroll momentum, and advanceDelay opens the tooltip once a selection has been
 * held for five ticks. handleCommand turns button commands into session messages that carry the
 * panel mode and the selected item's stock and category.
 */
package app.game;

public final class InventoryPanel extends Widget {

	private ObjectList itemList;
	private ScrollPhysics scroll;
	private Item selected;
	private ObjectList buttons = new ObjectList();
	private ObjectList info = new ObjectList();
	private Button leftButton;
	private Button rightButton;
	private Button sellButton;
	private Button useButton;
	private Button okButton;
	private Button dropButton;
	private Button infoButton;
	private Screen menu;

	/**
	 * The items argument is not stored here; the list stays null until setItems runs.
	 */
	public InventoryPanel(String label, ObjectList items, Screen gameMenu, byte panelMode) {
		menu = gameMenu;
		name = label;
		itemList = null;
		mode = panelMode;
		if (mode == 0)
			iconIndex = 9;
		else if (mode == 1)
			iconIndex = 10;
		else if (mode == 2)
			iconIndex = 11;
		else if (mode == 3)
			iconIndex = 7;
		else if (mode == 4)
			iconIndex = 0;
		else if (mode == 5)
			iconIndex = 12;
		else if (mode == 6)
			iconIndex = 13;

		iconSize = 28;
		if (compact)
			iconSize = 32;

		rowHeight = 44;
		int rows = (itemList != null) ? itemList.size() : 0;
		// This is the scrollable overflow. Example: 10 rows of 44, a height of 300 and padding 5
		// give 440 - 300 + 15 = 155. An empty list gives a negative value.
		int contentHeight = rows * rowHeight - height + padding * 3;
		scroll = new ScrollPhysics(x, y, width, height, 0, 0, contentHeight, true);
		// ScrollPhysics was given x before this recentering inside the parent.
		x = menu.screenX + parentWidth / 2 - width / 2 + 10;
		refresh();
		createButtons();
	}

	private void createButtons() {
		// Each button's number matches a case of handleCommand, such as 8 for this info toggle.
		infoButton = new Button(Strings.infoLabel, 8, this);

		buttons.clear();
		// With no list only OK is shown. Mode 3 creates use, sell and drop but leaves their
		// placement to updateButtonsForType. Other modes show left and right.
		if (itemList == null) {
			okButton = new Button(Strings.okLabel, 2, this);
			theme.addChild(okButton, 0);
			buttons.add(okButton);
			// Key focus is assigned only outside touch mode, while defaultFocus is always set.
			if (!Input.touchMode)
				primaryFocus = okButton;
			defaultFocus = okButton;
			return;
		} else if (mode == 3) {
			useButton = new Button(Strings.useLabel, 3, this);
			theme.addChild(useButton, 0);

			sellButton = new Button(Strings.sellLabel, 6, this);
			theme.addChild(sellButton, 1);

			dropButton = new Button(Strings.dropLabel, 5, this);
			theme.addChild(dropButton, 1);
		} else {
			leftButton = new Button(Strings.leftLabel, 0, this);
			theme.addChild(leftButton, 0);

			rightButton = new Button(Strings.rightLabel, 1, this);
			theme.addChild(rightButton, 1);

			buttons.add(leftButton);
			buttons.add(rightButton);
			if (!Input.touchMode) {
				leftFocus = rightButton;
				primaryFocus = leftButton;
			}
			rightFocus = rightButton;
			defaultFocus = leftButton;
		}
	}

	public final void handleCommand(int cmd, int value) {
		switch (cmd) {
		// Commands that act on an item return silently when nothing is selected. Each sends a
		// distinct message code, followed by mode, stock, category and a quantity of 1.
		case 0:
			if (selected == null)
				return;
			Server.getSession().send((byte) 0, mode, selected.stock, selected.category, (short) 1);
			break;
		case 1:
			Server.getSession().send((byte) 8, mode, (short) 0, (byte) 0, (short) 1);
			break;
		case 2:
			Server.getSession().send((byte) 9, mode, (short) 0, (byte) 0, (short) 1);
			break;
		case 3:
			if (selected == null)
				return;
			Server.getSession().send((byte) 5, mode, selected.stock, selected.category, (short) 1);
			break;
		case 5:
			if (selected == null)
				return;
			Server.getSession().send((byte) 6, mode, selected.stock, selected.category, (short) 1);
			break;
		case 4:
			if (selected == null)
				return;
			Server.getSession().send((byte) 7, mode, selected.stock, selected.category, (short) 1);
			break;
		case 6:
			if (selected == null)
				return;
			// Only category 3 items are sent; anything else shows noFundsMessage instead.
			if (selected.category == 3)
				Server.getSession().send((byte) 11, mode, selected.stock, selected.category, (short) 1);
			else
				Input.showMessage(Strings.noFundsMessage);
			break;
		case 8:
			if (selected != null) {
				// Needs a definition under the item's id string, or def.price throws
				// NullPointerException.
				Item def = (Item) Game.player.itemsById.get("" + selected.itemId);
				// Value 0 previews with the definition price pending and labels the button with
				// the item's own price. Value 1 clears the pending amount and labels it with the
				// definition price.
				if (value == 0) {
					TooltipState.pendingAmount = def.price;
					info = Item.buildEffects(selected, TooltipState.pendingAmount);
					infoButton.text = "  +" + selected.price;
					infoButton.align = 1;
				} else if (value == 1) {
					TooltipState.pendingAmount = 0;
					info = Item.buildEffects(selected);
					infoButton.text = "  +" + def.price;
					infoButton.align = 0;
				}
			}
			break;
		}
	}

	public final void refresh() {
		createButtons();
		// With the menu open the first row is selected; otherwise selectedIndex -1 means no
		// selection.
		if (Input.isMenuOpen()) {
			selectedIndex = 0;
			selectCurrent();
		} else {
			selectedIndex = -1;
		}
	}
	
	public final void draw(Canvas g) {
		Input.drawHints(g);
		theme.drawPanel(g, x, y, width, height - padding, (byte) 0, 4);

		if (buttons != null && Input.isActive()) {
			if (Keys.isDown((byte) 1) || Input.touchMode) {
				for (int i = 0; i < buttons.size(); i++) {
					Button btn = (Button) buttons.get(i);
					btn.draw(g, btn.x, btn.y);
				}
			}
		}
		if (itemList != null) {
			Input.drawHints(g);
			g.clipRect(x + 2, y + 1, width - 4, height - padding - 2);
			g.translate(x, y);
			g.translate(0, -scroll.target);

			// Only rows near the viewport are drawn. Example: scroll 100, rowHeight 44 and height
			// 300 give rows 1 to 9, starting at padding + 44.
			int first = scroll.target / rowHeight - 1;
			int last = first + height / rowHeight + 3;
			int rowY = padding + first * rowHeight;

			for (int i = first; i < last; i++) {
				if (i < 0 || i >= itemList.size()) {
					// Skipped rows still advance rowY so later rows keep their positions.
					rowY += rowHeight;
					continue;
				}

				g.setColor(0xFFD6C7B8);
				g.fillRect(2, rowY + 1, width - 5, rowHeight - 2);
				if (selectedIndex == i && Keys.isDown((byte) 1)) {
					g.setColor(0xFFFFFFFF);
					g.fillRect(2 + 1, rowY + 2, width - 5 - 2, rowHeight - 4);
				}

				Item ref = (Item) itemList.get(i);
				ref.drawIcon(g, 2 + iconSize / 2, rowY + iconSize / 2 + 1, iconSize);

				// Category 3 rows show only the count; other rows show x and the count, with an M
				// suffix for category 4 type 0.
				if (ref.category == 3) {
					theme.fontFor(ref.iconId).drawText(g, ref.count, 2 + iconSize + 2, rowY + iconSize / 2 - 3, 0);
				} else {
					String label = "" + ref.x;
					if (ref.category == 4 && ref.itemType == 0)
						label = label + "M";
					theme.fontFor(ref.iconId).drawText(g, label + " x " + ref.count, 2 + iconSize + 2,
							rowY + iconSize / 2 - 3, 0);
				}
				Graphics.bodyFont.drawText(g, Strings.priceLabel + " " + theme.getItemName(ref.nameId), 2 + padding,
						rowY + iconSize, 0);

				// Mode 3 rows that are not in state 1 show a rank name instead of durability, and
				// only when state indexes rankNames.
				if (mode != 3 || ref.state == 1) {
					ref.durability.draw(g, Graphics.coinIcon, 2 + width - 32, rowY + iconSize, 0);
				} else if (ref.state >= 0 && ref.state < Strings.rankNames.length) {
					Graphics.bodyFont.drawText(g, Strings.rankNames[ref.state], 2 + width - 6, rowY + iconSize, 1);
				}
				rowY += rowHeight;
			}
			Input.drawHints(g);
			if (tooltipVisible && Keys.isDown((byte) 1) && selected != null) {
				drawTooltip(g, selected, info, (byte) 0, tipX, tipY, false, null, TooltipState.pendingAmount);
				if (infoButton != null)
					infoButton.drawHighlight(g, infoButton.x, infoButton.y);
			}
		} else {
			Graphics.titleFont.drawText(g, Strings.emptyMessage, 2 + width / 2, padding + iconSize + 2, 2);
			Input.drawHints(g);
		}

		Notices.draw(g, Display.screenWidth - Notices.width / 2, 0 + Game.topOffset, false, 0);
	}

	public final void tick() {
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				Item item = (Item) itemList.get(i);
				item.durability.update();
				// A state 1 item whose durability runs out moves to state 3.
				if (item.durability.value <= 0 && item.state == 1)
					item.state = 3;
			}
		}
		scroll.applyMomentum();

		if (selected != null) {
			advanceDelay();
			// A finished item is dropped, and the row now at the same index is selected.
			if (selected.done) {
				selected = null;
				selectCurrent();
			}
		}
	}

	public final void advanceDelay() {
		// hoverTicks stays 0 while the tooltip is shown, so the five-tick delay starts again after
		// it is hidden.
		if (tooltipVisible) {
			hoverTicks = 0;
		} else {
			hoverTicks++;
			if (hoverTicks >= 5) {
				tooltipVisible = true;
				showTooltip();
			}
		}
	}

	public final void handleInput() {
		// Inputs 0 and 2 are swallowed here so nothing else handles them.
		if (Input.isPressed(0) || Input.isPressed(2)) {
			Keys.clear((byte) 0);
			Input.consume(0);
			Input.consume(2);
		}

		boolean navigated = false;
		int oldIndex = selectedIndex;
		if (Input.isPressed(1)) {
			selectedIndex--;
			Input.consume(1);
			navigated = true;
		} else if (Input.isPressed(3)) {
			selectedIndex++;
			Input.consume(3);
			navigated = true;
		}

		if (itemList == null) {
			selectedIndex = -1;
		} else if (navigated) {
			// Bounded by the last index, so an empty list gives -1.
			selectedIndex = theme.wrapIndex(selectedIndex, itemList.size() - 1, false);
			if (oldIndex != selectedIndex && selectedIndex >= 0) {
				if (Input.isMenuOpen()) {
					// Centres the selected row. Example: index 5, rowHeight 44 and height 300 give
					// 220 - 150 + 22 = 92.
					int target = selectedIndex * rowHeight - height / 2;
					if (selectedIndex > 0)
						target += rowHeight / 2;
					scroll.setPosition(target);
				}
				selectCurrent();
				tooltipVisible = false;
			}
		}
		super.handleInput();
		updateLayout();
	}

	public final void updateAnimations() {
		scroll.updateHorizontal();
		if (Input.touchPending && itemList != null && itemList.size() > 0) {
			if (Input.isOver(x, y, width, height)) {
				// The row under the touch is found from the touch Y less the row padding, plus the
				// scroll offset. Touching the selected row again keeps the current selection.
				int i = (Input.touchY - y - padding + scroll.target) / rowHeight;
				// The row index can pass the end of the list; selectCurrent runs it through
				// theme.wrapIndex.
				if (i == selectedIndex) {
					selectedIndex = i;
				} else {
					selectedIndex = i;
					selectCurrent();
				}
				// The touch is consumed only when it lands inside the panel.
				Input.touchPending = false;
			}
		}
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				Button btn = (Button) buttons.get(i);
				btn.update();
			}
		}

		if (tooltipVisible && infoButton != null)
			infoButton.update();
		super.updateAnimations();
	}

	public final void showTooltip() {
		showItemInfo(selected, x + parentWidth + 24, y + 2);
		if (Input.touchMode) {
			TooltipState.pendingAmount = 0;
			// The info button appears only for a category 3 item whose limit equals the player's
			// maxLimit or is not positive, and whose price differs from its definition.
			if (selected == null || selected.category != 3
					|| selected.limit != Game.player.maxLimit && selected.limit > 0) {
				if (infoButton != null)
					infoButton.showAt(-50, -50, theme.textStyle, "");
				return;
			}
			Item def = (Item) Game.player.itemsById.get("" + selected.itemId);
			if (selected.price == def.price) {
				infoButton.showAt(-50, -50, theme.textStyle, "");
			} else {
				infoButton = new Button(Strings.infoLabel, 8, 0, this);
				int off = selected.sceneY - selected.baseY;
				infoButton.showAt(tipX + selected.offsetX - 10, tipY + off - 10, theme.textStyle,
						"  +" + def.price);
			}
		}
	}

	public final void syncSelection() {
		if (itemList == null)
			return;
		// selectedIndex must be valid for the list. The selection changes only when an item is
		// already selected and differs from this one.
		Item current = (Item) itemList.get(selectedIndex);
		if (current != null) {
			if (selected != null && current != selected) {
				selected = current;
				tooltipVisible = false;
			}
		}
	}

	private void selectCurrent() {
		if (itemList == null)
			return;
		tooltipVisible = false;
		// Wraps an out-of-range index before reading the row.
		selectedIndex = theme.wrapIndex(selectedIndex, itemList.size() - 1, false);
		selected = (Item) itemList.get(selectedIndex);
		if (mode == 3)
			updateButtonsForType();
		info = Item.buildEffects(selected);
	}

	private void updateButtonsForType() {
		if (mode != 3)
			return;
		buttons.clear();
		// Old key focus is cleared first so no button that is no longer shown keeps focus.
		if (!Input.touchMode) {
			primaryFocus = null;
			leftFocus = null;
			extraFocus = null;
		}
		if (selected == null)
			return;

		// State 1 offers drop. States 0, 3 and 4 offer use, plus sell for category 3. State 2
		// offers use only. Any other state leaves the list empty.
		if (selected.state == 1) {
			buttons.add(dropButton);
			if (!Input.touchMode) {
				leftFocus = dropButton;
			}
			rightFocus = dropButton;
		}
		if (selected.state == 0 || selected.state == 3 || selected.state == 4) {
			buttons.add(useButton);
			if (selected.category == 3)
				buttons.add(sellButton);
			if (!Input.touchMode) {
				if (selected.category == 3)
					leftFocus = sellButton;
				primaryFocus = useButton;
			}
			if (selected.category == 3)
				rightFocus = sellButton;
			defaultFocus = useButton;
		}
		if (selected.state == 2) {
			buttons.add(useButton);
			if (!Input.touchMode)
				primaryFocus = useButton;
			defaultFocus = useButton;
		}
	}

	public final void setItems(ObjectList items) {
		itemList = items;
		int rows = 0;
		if (itemList != null)
			rows = itemList.size();
		int contentHeight = rows * rowHeight - height + padding * 3;
		scroll = new ScrollPhysics(x, y, width, height, 0, 0, contentHeight, true);
		createButtons();
		// The selection is refreshed only when this panel is the menu's current screen.
		if (this == menu.current) {
			refresh();
			updateButtonsForType();
		}
	}
}
