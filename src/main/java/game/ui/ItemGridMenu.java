/*
 * Pops up a centred grid of numbered cells, one per byte given to setup, where each byte only
 * chooses the colour of its number. setup must run before paint or update. It sizes the grid to at
 * most five columns and caps the visible height at 140 pixels, scrolling the rest. It binds OK and
 * cancel to the soft keys, or to a close button on touch screens. Keys and touches move the
 * selected index; OK hands that index to ActionSender in a form chosen by mode, then closes the
 * menu.
 */
package game.ui;

/**
 * Grid menu for selecting an entry by its number
 */
public final class ItemGridMenu extends BaseScreen {
	/**
	 * Byte values 1, 2 and 3 pick number colours 3, 6 and 2; any other value gives colour 1.
	 */
	private byte[] data;

	private int columns = 0;

	private int cellHeight;

	private int iconSize;

	private int labelWidth;

	private Button okButton;

	/**
	 * 0 and 1 choose which ActionSender call onCommand makes; any other value sends nothing.
	 */
	private byte mode = 0;

	/**
	 * Frames left before a touch highlight is cleared; update counts it down.
	 */
	private int highlightTimer = 0;

	public final void setup(byte[] bytes, byte mode) {
		data = bytes;
		this.mode = mode;
		title = Strings.selectTitle;
		if (mode == 1) {
			title = Strings.useTitle;
		}
		font = Fonts.smallFont;
		reset();
		padding = 5;
		cellSize = 30;
		cellHeight = 30;
		iconSize = 24;
		labelWidth = 120;
		// There are at most five columns, or fewer with fewer entries, e.g. 3 entries give 3
		// columns. An empty array leaves 0 columns, and the height division below divides by it.
		columns = 5;
		if (columns > bytes.length) {
			columns = bytes.length;
		}
		// This scroller is built before width and height are recomputed and has no scroll range;
		// it is replaced below when the grid is taller than 140.
		scroller = new ScrollPhysics(x, y, width, height, 0, 0, 0, true);
		width = columns * cellSize;
		// The frame is at least 120 pixels wide, and the title bar label stays at least 20 pixels
		// narrower than the frame.
		if (width < 120) {
			width = 120;
		}
		if (labelWidth > width - 20) {
			labelWidth = width - 20;
		}
		frameWidth = width;
		x = Screen.centerX - width / 2;
		// Row count is entries over columns rounded up, e.g. 12 entries in 5 columns give 11/5+1 =
		// 3 rows, or 90 pixels.
		height = ((bytes.length - 1) / columns + 1) * cellHeight;
		okButton = new Button(Strings.okLabel, 0, this);
		cancelButton = new Button(Strings.cancelLabel, CANCEL, this);
		// A taller grid shows 140 pixels and scrolls over the rest, e.g. 6 rows (180 pixels) give
		// a scroll range of 40.
		if (height > 140) {
			int fullHeight = height;
			height = 140;
			y = Screen.centerY - height / 2 - 5;
			scroller = new ScrollPhysics(x, y, width, height, 0, 0, fullHeight - height, true);
		} else {
			y = Screen.centerY - height / 2 - 5;
		}
		if (!Game.touchScreen) {
			rightSoftKey = cancelButton;
			leftSoftKey = okButton;
		} else {
			// Touch selection starts at 0 only when Game.canSelect allows it. The cancel button
			// becomes an unlabelled close button at the right end of the title bar, centred on its
			// 16-pixel height.
			if (Game.canSelect()) {
				selected = 0;
			} else {
				selected = -1;
			}
			cancelButton.setLabel(x + frameWidth / 2 + labelWidth / 2, y - 20 + 8, Panel.closeStyle, "");
		}
		backKeyButton = cancelButton;
		fireKeyButton = okButton;
		Game.tapPending = false;
	}

	@Override
	public final void onCommand(int command, int arg) {
		switch (command) {
			case 0 :
				// An out-of-range selection, such as -1 after a touch release, sends nothing but
				// still closes the menu.
				if (selected >= 0 && selected < data.length) {
					if (mode == 0) {
						ActionSender.get().sendSelect((byte) 0, (byte) selected);
					} else if (mode == 1) {
						byte slot = -1;
						// In mode 1 the slot is the kind of the selected list-screen entry when
						// that screen is current; otherwise it is -1.
						if (Game.currentScreen == Game.listScreen) {
							slot = ((Panel) Game.listScreen.entries
									.get(Game.listScreen.selection)).kind;
						}
						ActionSender.get().send((byte) 1, slot,
								(short) selected, (byte) 0, (short) 1);
					}
				}
				Game.closeMenu();
				break;
			case CANCEL :
				Game.closeMenu();
				break;
		}
		// The parent's handler runs after every command, including after the menu has closed.
		super.onCommand(command, arg);
	}

	/**
	 * Render the item grid menu with panel frame, title bar and scrollable grid
	 */
	public final void paint(Graphics graphics) {
		Game.resetClip(graphics);
		// Main panel background
		int top = y + 4;
		int left = x + 4;
		// The frame reaches 32 pixels above the grid to hold the title bar, and 12 below it.
		drawPanel(graphics, x - 5, y - 32, frameWidth + 10, height + 44, 0);
		// Title bar
		graphics.setColor(-805042);
		graphics.fillRoundRect(x + frameWidth / 2 - labelWidth / 2, y - 20, labelWidth,
				16, 4, 4);
		BaseElement.drawText(graphics, title, x + frameWidth / 2, y - 18, 2,
				6, 5);
		// Grid clipping region
		graphics.setClip(Screen.centerX - frameWidth / 2, y, frameWidth, height);
		// Cells use full-grid coordinates and are shifted up by the scroll target inside the grid
		// clip.
		graphics.translate(0, -scroller.target);
		for (int index = 0; index < data.length; index++) {
			// Cell background
			BaseElement.drawCell(graphics, left + index % columns * cellSize, top
					+ index / columns * cellHeight, iconSize,
					iconSize, selected == index ? 1 : 0);
			// Entry number text, colored by the entry's value
			int color = 1;
			if (data[index] == 1) {
				color = 3;
			} else if (data[index] == 2) {
				color = 6;
			} else if (data[index] == 3) {
				color = 2;
			}
			// Labels count from 1, while selected indexes and the values sent count from 0.
			BaseElement.drawText(graphics, "" + (index + 1), left
					+ index % columns * cellSize + iconSize / 2, top
					+ index / columns * cellHeight + Game.lineHeight / 2, 2,
					color, 7);
		}
		// Reset clipping
		Game.resetClip(graphics);
		// Draw common UI
		paintCommon(graphics);
		// Draw the cancel button in touch mode
		if (Game.touchScreen) {
			cancelButton.paint(graphics, cancelButton.drawX, cancelButton.drawY);
		}
	}

	public final void update() {
		scroller.update();
		updateInput();
		updateTouch();
		if (highlightTimer > 0) {
			highlightTimer--;
			// On touch screens a held-touch highlight clears 10 frames after the last touch over a
			// cell.
			if (Game.touchScreen && highlightTimer == 0) {
				selected = -1;
			}
		}
	}

	public final void updateInput() {
		int changed = 0;
		// Directions 2 and 0 step one cell, and 3 and 1 step a whole row of columns; only one
		// direction is taken per frame, and it is released after use. Key 5 presses OK.
		if (Game.isDirectionDown(2)) {
			selected++;
			Game.releaseDirection(2);
			changed = 1;
		} else if (Game.isDirectionDown(0)) {
			selected--;
			Game.releaseDirection(0);
			changed = 1;
		} else if (Game.isDirectionDown(3)) {
			selected += columns;
			Game.releaseDirection(3);
			changed = 1;
		} else if (Game.isDirectionDown(1)) {
			selected -= columns;
			Game.releaseDirection(1);
			changed = 1;
		} else if (Game.keyPressed[5]) {
			okButton.press();
			Game.releaseKey(5);
		}
		if (changed != 0) {
			// The index is passed through wrapIndex with the last valid index, then the scroller
			// aims the selected row mid-view, e.g. row 3 with height 140 targets 90-70 = 20.
			selected = BaseElement.wrapIndex(selected, data.length - 1, true);
			scroller.setPosition(selected / columns * cellHeight - height / 2);
		}
		super.updateInput();
	}

	public final void updateTouch() {
		cancelButton.update();
		int index;
		if (Game.touching && Game.isPointerIn(x, y, width, height)) {
			// The column comes from x and the row from y plus the scroll offset, e.g. 65 right, 40
			// down, target 20, 5 columns gives 2+2*5 = 12.
			if ((index = (Game.touchX - x) / cellSize
					+ (Game.touchY - y + scroller.target) / cellHeight
					* columns) >= 0 && index < data.length) {
				selected = index;
				highlightTimer = 10;
			}
		}
		// A release clears both the highlight and the selection.
		if (Game.touchReleased) {
			highlightTimer = 0;
			selected = -1;
		}
		// A tap over a valid cell presses OK, and the tap is consumed whether or not it hit a
		// cell.
		if (Game.isTappedIn(x, y, width, height)) {
			if ((index = (Game.touchX - x) / cellSize
					+ (Game.touchY - y + scroller.target) / cellHeight
					* columns) >= 0 && index < data.length) {
				okButton.press();
			}
			Game.tapPending = false;
		}
		scroller.handleTouch();
		super.updateTouch();
	}
}
