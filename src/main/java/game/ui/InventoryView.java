/*
 * Draws and drives a vertically scrolled list of LogEntry lines held by ChatPanel, with an
 * optional input element below it. update advances the scroll and the input, and on every 500th
 * frame it refreshes the time text of timestamped entries. paint clips to the list box and shifts
 * by the scroll target, then draws only a window of rows around that target. Keys 2 and 8 move
 * selectedLine and scroll to it before the parent handles the remaining input. reset zeroes the
 * scroll and the selection, then refreshes the time texts.
 */
package game.ui;

/**
 * Scrollable panel of log entries
 */
public final class InventoryView extends ChatPanel {

	public InventoryView(String title, byte style) {
		// The parent always receives style 5, whatever the style argument is.
		super(title, (byte) 5);
	}

	public final void reset() {
		scroll.target = 0;
		scroll.position = 0;
		selectedLine = 0;
		refreshItems();
	}

	/**
	 * Render the visible entries
	 */
	public final void paint(Graphics graphics) {
		if (input != null) {
			input.paint(graphics);
		}
		// Clip height subtracts the input's height when an input exists and otherwise adds margin;
		// the extra 2 pixels offset the 2 taken off boxY.
		graphics.setClip(boxX - margin, boxY - 2, areaWidth
				+ (margin << 1), areaHeight
						- (input != null
								? input.height
								: -margin) + 2);
		graphics.translate(0, -scroll.target);
		// Drawing starts 8 rows above the row at the scroll target and ends gap+10 rows later,
		// e.g. target 120 with lineHeight 12 starts at row 2; indexes outside the list are
		// skipped.
		firstVisible = scroll.target / Game.lineHeight - 8;
		if (firstVisible < 0) {
			firstVisible = 0;
		}
		lastVisible = firstVisible + gap + 10;
		for (int index = firstVisible; index <= lastVisible; index++) {
			if (index < lines.size() && index >= 0) {
				LogEntry entry;
				// A positive lineCount draws a bubble spanning that many rows with text over it;
				// otherwise a timestamp of 0 or more shows time text at the box's right edge, and
				// the rest shows plain text.
				if ((entry = (LogEntry) lines
						.get(index)).lineCount > 0) {
					drawBubble(graphics, entry.body, (byte) -1, 0,
							entry.lineCount * Game.lineHeight - 3,
							boxY + index * Game.lineHeight, false);
					BaseElement.drawText(graphics, entry.text,
							boxX + margin + 2, boxY
									+ index * Game.lineHeight + 1,
							0, entry.color, 7);
				} else if (entry.timestamp > -1) {
					Fonts.smallFont.drawString(graphics, entry.timeText,
							boxX - margin + areaWidth, boxY + index
									* Game.lineHeight - 2,
							1);
				} else {
					Fonts.textFont.drawString(graphics, entry.text,
							boxX + margin + 2, boxY + index
									* Game.lineHeight,
							0);
				}
				if (entry.sideText.length() > 0) {
					Fonts.labelFont.drawString(graphics, entry.sideText, boxX
							+ areaWidth - margin,
							boxY + index * Game.lineHeight + 1, 1);
				}
			}
		}
	}

	public final void update() {
		scroll.update();
		if (input != null) {
			input.update();
		}
		if (Game.frameCounter % 500 == 0) {
			refreshItems();
		}
	}

	private void refreshItems() {
		for (int index = 0; index < lines.size(); index++) {
			LogEntry entry;
			// Only positive timestamps are refreshed, so an entry with timestamp 0 keeps whatever
			// time text it already has.
			if ((entry = (LogEntry) lines.get(index)).timestamp > 0) {
				entry.updateTimeText();
			}
		}
	}

	public final void updateTouch() {
		scroll.handleTouch();
		if (input != null) {
			input.updateTouch();
		}
	}

	public final void updateInput() {
		int previous = selectedLine;
		// Each key is released after use; the bounds checks keep selectedLine within 0 to size-1.
		if (Game.keyPressed[2]) {
			Game.releaseKey(2);
			if (selectedLine > 0) {
				selectedLine--;
			}
		} else if (Game.keyPressed[8]) {
			Game.releaseKey(8);
			if (selectedLine < lines.size() - 1) {
				selectedLine++;
			}
		}
		if (previous != selectedLine) {
			int offset;
			if ((offset = selectedLine * Game.lineHeight) > scroll.maxPosition) {
				selectedLine = scroll.maxPosition / Game.lineHeight + 1;
			}
			scroll.setPosition(offset);
		}
		super.updateInput();
	}

	private int firstVisible;

	private int lastVisible;
}
