/*
 * Shows Button rows inside the inherited panel box, using a RowList for scrolling and selection.
 * The constructor sizes the RowList to the panel and loads the given entries. reset instead
 * reloads rows from Game.optionMenu and scrolls back to the top. Each frame the RowList advances
 * before the parent. paint draws separators, the selection and only the rows near the scroll
 * offset, then lets the parent draw.
 */
package game.ui;

/**
 * Panel with a scrollable list of entries
 */
public final class ScrollPanel extends Panel {

	public ScrollPanel(String title, EffectList entries) {
		this.title = title;
		// Rows are the bar height on key devices and 32 pixels on touch screens.
		rowHeight = Game.barHeight;
		if (Game.touchScreen) {
			rowHeight = 32;
		}
		scrollBar.left = panelX;
		scrollBar.width = panelWidth;
		// List height is the panel height less three times scrollOffset.
		scrollBar.height = panelHeight - scrollOffset
				* 3;
		scrollBar.rowHeight = rowHeight;
		scrollBar.top = panelY;
		scrollBar.baseTop = scrollBar.top;
		scrollBar.setEntries(entries);
		// Touch screens start with no selection, and key devices with the first row.
		if (Game.touchScreen) {
			scrollBar.selected = -1;
		} else {
			scrollBar.selected = 0;
		}
		style = 6;
	}

	public final void reset() {
		if (Game.touchScreen) {
			scrollBar.selected = -1;
		} else {
			scrollBar.selected = 0;
		}
		scrollBar.targetOffset = 0;
		scrollBar.offset = 0;
		// reset loads the option menu's items, not the entries given to the constructor.
		scrollBar.setEntries(Game.optionMenu.getItems());
	}

	public final void paint(Graphics graphics) {
		Game.resetClip(graphics);
		int clipX = panelX - 1;
		int clipY = panelY + 1;
		int clipWidth = panelWidth + 2;
		int clipHeight = panelHeight - 1 - scrollOffset
				- 1;
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		graphics.translate(0, -scrollBar.offset);
		int index;
		// Separators go between every pair of rows, size-1 of them, with no visibility culling.
		for (index = 0; index < scrollBar.entries.size() - 1; index++) {
			graphics.setColor(BaseElement.colors[4]);
			graphics.fillRect(scrollBar.left + 8, scrollBar.top + 3
					+ scrollBar.rowHeight + index
					* scrollBar.rowHeight - 1, scrollBar.width - 16, 2);
			graphics.fillRect(scrollBar.left + 8 + 1, scrollBar.top + 3
					+ scrollBar.rowHeight + index
					* scrollBar.rowHeight - 2, scrollBar.width - 16 - 2,
					4);
		}
		int start;
		// Rows run from one above the offset through visibleRows+2, pulled back when past the end,
		// e.g. offset 64, rowHeight 32, 4 visible, 5 entries gives start 0, end 5.
		if ((start = scrollBar.offset / scrollBar.rowHeight - 1) < 0) {
			start = 0;
		}
		int end;
		if ((end = start + scrollBar.visibleRows + 2) > scrollBar.entries
				.size()) {
			end = scrollBar.entries.size();
			if ((start = end - scrollBar.visibleRows - 2) < 0) {
				start = 0;
			}
		}
		// The selection box is drawn only while Input.isPressed(1) holds and a row is selected,
		// and on touch screens only once the RowList has counted a touch.
		if (Input.isPressed((byte) 1)) {
			if (scrollBar.selected > -1) {
				if (!Game.touchScreen || scrollBar.touchCount > 0) {
					drawSelection(graphics,
							scrollBar.left + 10,
							scrollBar.top + 7 + scrollBar.selected
									* scrollBar.rowHeight,
							scrollBar.width - 20,
							scrollBar.rowHeight - 8);
				}
			}
		}
		for (index = start; index < end; index++) {
			Button button;
			(button = (Button) scrollBar.entries
					.get(index)).paintCentered(graphics, scrollBar.left
					+ scrollBar.width / 2, scrollBar.top + 4
					+ scrollBar.rowHeight / 4 + index
					* scrollBar.rowHeight, 2, false);
		}
		super.paint(graphics);
	}

	public final void update() {
		scrollBar.update();
		super.update();
	}

	public final void updateInput() {
		// Directions 0 and 2 set input mode 0 and are released before the RowList handles the
		// keys.
		if (Game.isDirectionDown(0) || Game.isDirectionDown(2)) {
			Input.setMode((byte) 0);
			Game.releaseDirection(0);
			Game.releaseDirection(2);
		}
		scrollBar.handleKeys();
		super.updateInput();
	}

	public final void updateTouch() {
		super.updateTouch();
	}

	private RowList scrollBar = new RowList();
}
