/*
 * Shows a single column of Item rows with an info popup beside the selected item. Up and down keys
 * or a tap change the selection, and updatePopup rebuilds the popup's details and keeps it on
 * screen. Tapping the already-selected row presses the select button, and a tap outside the list
 * presses cancel. Command 3 hands the chosen item's ids to ActionSender and closes the menu. This
 * class never assigns items, geometry or the scroller, so they must be set before update or paint.
 */
package game.ui;

/**
 * Simple menu for item selection
 */
public final class ItemListMenu extends BaseScreen {

	EffectList items;

	private Item selectedItem;

	private EffectList selectedInfo;

	private int popupX;

	private int popupY;

	private int popupWidth = 100;

	private int popupHeight = 40;

	/**
	 * 0 places the popup left of the list; any other value places it to the right.
	 */
	int alignment;

	public final void onCommand(int command, int arg) {
		switch (command) {
			case 3 :
				Item item;
				// Nothing is sent and the menu stays open when the selected slot holds null.
				if ((item = (Item) items.get(selected)) != null) {
					ActionSender.get().sendItemChoice(item.itemId, item.slotId);
					Game.closeMenu();
				}
				break;
			default :
				super.onCommand(command, arg);
				break;
		}
	}

	/**
	 * Render the item list with scrollable items and selection popup
	 */
	public final void paint(Graphics graphics) {
		Game.resetClip(graphics);
		// Draw the item list container
		BaseElement.drawFrame(graphics, x - 2, y - 2, width + 2,
				height + 2, (byte) 1, 2);
		graphics.setClip(x, y, width, height);
		// Draw scrollable item list
		graphics.translate(0, -scroller.target);
		int first;
		// Rows run from one above the scroll target to two past the visible height, e.g. target
		// 60, cellSize 30, height 90 draws rows 1 through 5.
		int last = (first = scroller.target / cellSize - 1) + height / cellSize + 2;
		for (int index = first; index < last; index++) {
			if (index >= 0 && index < items.size()) {
				Item item;
				(item = (Item) items.get(index)).draw(graphics, x + cellSize / 2,
						y + cellSize / 2 + index * cellSize, cellSize - 3);
				item.drawBorder(graphics, x + cellSize / 2, y + cellSize / 2 + index
						* cellSize, cellSize - 2, 1);
				item.drawCount(graphics, x + cellSize / 2, y + cellSize / 2 + index
						* cellSize, cellSize - 2, 1);
				BaseElement.drawSlot(graphics, x + 1, y + 1 + cellSize / 2 - cellSize
						/ 2 + index * cellSize, cellSize - 3, cellSize - 3);
				// The selected row gets two outlines, a white one inside and a second colour one
				// pixel further out.
				if (index == selected) {
					graphics.setColor(-1);
					graphics.drawRect(x + 1, y + cellSize / 2 - cellSize / 2
							+ 1 + index * cellSize, cellSize - 4, cellSize - 4);
					graphics.setColor(-2423758);
					graphics.drawRect(x, y + cellSize / 2 - cellSize / 2 + index
							* cellSize, cellSize - 2, cellSize - 2);
				}
			}
		}
		Game.resetClip(graphics);
		// Draw selection popup
		if (selectedItem != null) {
			Panel.drawItemInfo(graphics, selectedItem, selectedInfo,
					(byte) 0, popupX, popupY, popupWidth,
					popupHeight, false, null, 0);
		}
		// Draw common elements
		if (!Game.overlay.visible) {
			paintCommon(graphics);
		}
		// Draw buttons
		if (buttons != null) {
			for (int index = 0; index < buttons.size(); index++) {
				Button button;
				(button = (Button) buttons.get(index)).paint(graphics,
						button.drawX, button.drawY);
			}
		}
	}

	public final void update() {
		if (scroller != null) {
			scroller.update();
		}
		updateInput();
		updateTouch();
	}

	public final void updateInput() {
		int changed = 0;
		if (Game.isDirectionDown(1)) {
			selected--;
			Game.releaseDirection(1);
			changed = 1;
		} else if (Game.isDirectionDown(3)) {
			selected++;
			Game.releaseDirection(3);
			changed = 1;
		}
		// After wrapIndex, the popup is rebuilt and the scroller aims the row below the selection
		// mid-view, e.g. selected 2, cellSize 30, height 90 targets 45.
		if (changed != 0) {
			selected = BaseElement.wrapIndex(selected, items.size() - 1, false);
			updatePopup();
			scroller.setPosition((selected + 1) * cellSize - height / 2);
		}
		super.updateInput();
		// positionPopup runs every frame, whether or not the selection moved.
		positionPopup();
	}

	public final void updateTouch() {
		scroller.handleTouch();
		if (Game.isTappedIn(x, y, width, height)) {
			int index;
			// The tapped row comes from y plus the scroll offset. The selected row presses select,
			// and another valid row only moves the selection.
			if ((index = (Game.touchY - y + scroller.target) / cellSize) == selected) {
				selectButton.press();
			} else if (index >= 0 && index < items.size()) {
				selected = index;
				updatePopup();
			}
			Game.tapPending = false;
		}
		// A tap still pending outside the list box presses cancel.
		if (Game.tapPending && !Game.isPointerIn(x, y, width, height)) {
			cancelButton.press();
		}
	}

	/**
	 * Rebuilds the popup for the selected item, or clears it when the selection is out of range; a
	 * null item keeps the previous popup.
	 */
	public final void updatePopup() {
		if (selected >= 0 && selected < items.size()) {
			Item item;
			if ((item = (Item) items.get(selected)) != null) {
				selectedItem = item;
				selectedInfo = Item.buildList(selectedItem);
				// Place the popup beside the list and keep it on screen
				int offset = (cellSize << 1) + popupWidth / 2;
				if (alignment == 0) {
					offset = -cellSize - popupWidth / 2 - 2;
				}
				int infoWidth = popupWidth;
				int infoHeight = popupHeight;
				if (selectedItem != null) {
					infoWidth = selectedItem.infoWidth;
					infoHeight = selectedItem.infoHeight;
				}
				popupX = x + offset - infoWidth / 2;
				// The popup is clamped to an 8-pixel screen margin, and the bottom margin also
				// clears the bar, e.g. screen 240, width 100, desired x 160 moves to 132.
				if (popupX + infoWidth > Screen.width - 8) {
					popupX = Screen.width - infoWidth - 8;
				}
				if (popupX < 8) {
					popupX = 8;
				}
				popupY = y;
				if (popupY + infoHeight > Screen.height - Game.barHeight - 8) {
					popupY = Screen.height - Game.barHeight - infoHeight - 8;
				}
				if (popupY < 8) {
					popupY = 8;
				}
			}
		} else {
			selectedItem = null;
		}
	}
}
