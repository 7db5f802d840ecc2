/*
 * Scrolling list of the LogEntry lines it inherits from ChatDetail; each line is drawn by one of
 * three layouts, depending on whether it carries an image, a timestamp or plain text. reset, and
 * update every 500 ticks, call tickEntries to refresh the time text of timestamped lines. Keys
 * move a selected line and scroll to it, while touch goes to the scroll bar and the optional
 * header.
 */
package game;

public final class ItemInfoList extends ChatDetail {
    private int scrollStart;
    private int scrollEnd;

    public ItemInfoList(String title, byte kind) {
        super(title, (byte) 5);
    }

    public final void reset() {
        this.scrollBar.offset = 0;
        this.scrollBar.velocity = 0;
        this.selectedLine = 0;
        this.tickEntries();
    }

    public final void paint(Graphics g) {
        if (this.header != null) {
            this.header.paint(g);
        }

        // The clip height is the content height minus the header's height when there is a header,
        // or plus the left margin when there is none.
        g.setClip(this.baseX - this.left, this.baseY - 2, this.baseWidth + (this.left << 1),
                this.contentHeight - (this.header != null ? this.header.height : -this.left) + 2);
        g.translate(0, -this.scrollBar.offset);
        this.scrollStart = this.scrollBar.offset / Engine.lineHeight - 8;

        if (this.scrollStart < 0) {
            this.scrollStart = 0;
        }

        this.scrollEnd = (this.scrollStart + this.visibleLines) + 10;

        for (int line = this.scrollStart; line <= this.scrollEnd; ++line) {
            if (line < this.detailLines.size() && line >= 0) {
                LogEntry entry;

                // Image lines draw the image across imageRows lines with the text on top, lines
                // with a timestamp of 0 or more draw only their time text, and all other lines
                // draw plain text.
                if ((entry = (LogEntry) this.detailLines.get(line)).imageRows > 0) {
                    this.drawImageRow(g, entry.image, (byte) -1, 0, entry.imageRows * Engine.lineHeight - 3, this.baseY + line * Engine.lineHeight, false);
                    BaseElement.drawText(g, entry.text, this.baseX + this.left + 2, this.baseY + line * Engine.lineHeight + 1, 0, entry.textStyle, 7);
                } else if (entry.timestamp > -1L) {
                    Fonts.title.drawString(g, entry.timeText, this.baseX - this.left + this.baseWidth, this.baseY + line * Engine.lineHeight - 2, 1);
                } else {
                    Fonts.normal.drawString(g, entry.text, this.baseX + this.left + 2, this.baseY + line * Engine.lineHeight, 0);
                }

                // Side text is drawn on top of whichever layout was used, whenever it is
                // non-empty.
                if (entry.sideText.length() > 0) {
                    Fonts.small.drawString(g, entry.sideText, this.baseX + this.baseWidth - this.left, this.baseY + line * Engine.lineHeight + 1, 1);
                }
            }
        }
    }

    public final void update() {
        this.scrollBar.tick();

        if (this.header != null) {
            this.header.update();
        }

        if (Engine.tickCount % 500 == 0) {
            this.tickEntries();
        }
    }

    private void tickEntries() {
        for (int i = 0; i < this.detailLines.size(); ++i) {
            LogEntry entry;
            // Only positive timestamps are refreshed, so a line stamped 0 is drawn as timed but
            // its text is never updated.
            if ((entry = (LogEntry) this.detailLines.get(i)).timestamp > 0L) {
                entry.refreshTime();
            }
        }
    }

    public final void handleTouch() {
        this.scrollBar.handleTouch();

        if (this.header != null) {
            this.header.handleTouch();
        }
    }

    public final void handleInput() {
        int previousLine = this.selectedLine;

        if (Engine.keyStates[2]) {
            Engine.clearKeyState(2);

            if (this.selectedLine > 0) {
                --this.selectedLine;
            }
        } else if (Engine.keyStates[8]) {
            Engine.clearKeyState(8);

            if (this.selectedLine < this.detailLines.size() - 1) {
                ++this.selectedLine;
            }
        }

        if (previousLine != this.selectedLine) {
            int offset;

            if ((offset = this.selectedLine * Engine.lineHeight) > this.scrollBar.maxOffset) {
                this.selectedLine = this.scrollBar.maxOffset / Engine.lineHeight + 1;
            }

            this.scrollBar.scrollTo(offset);
        }

        super.handleInput();
    }
}
