/*
 * Scrollable list of log entries drawn as bubbles, timed lines or bold text, with an optional
 * input box. draw renders only a window of rows around the scroll position. reset and onHide both
 * call refreshItems, which calls expire on every entry with a positive expiry time, reset only
 * every 500th tick. onUpdate moves lastLine with two keys and scrolls the bar to that line.
 */
package app.ui;

public final class ItemInfoList extends ChatDetail {
    private int firstVisible;
    private int lastVisible;

    public ItemInfoList(String title, byte screenType) {
        super(title, (byte) 5);
    }

    public final void onHide() {
        this.scrollBar.pos = 0;
        this.scrollBar.target = 0;
        this.lastLine = 0;
        this.refreshItems();
    }

    public final void draw(Graphics g) {
        if (this.inputBox != null) {
            this.inputBox.draw(g);
        }

        // Background starts one line height left of the text column; its height shrinks by the
        // input box when there is one, or grows by one line when there is none.
        g.fillRect(this.baseX - this.lineHeight, this.baseY - 2, this.baseWidth + (this.lineHeight << 1), this.contentHeight - (this.inputBox != null ? this.inputBox.height : -this.lineHeight) + 2);
        g.translate(0, -this.scrollBar.pos);

        // The window starts 8 rows above the top visible row and spans visibleLines + 10 more
        // rows, e.g. pos 200 with line height 20 starts at row 2; rows outside the list are
        // skipped.
        this.firstVisible = this.scrollBar.pos / GameCanvas.lineHeight - 8;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.visibleLines + 10;

        for (int i = this.firstVisible; i <= this.lastVisible; i++) {
            if (i < this.detailLines.size() && i >= 0) {
                LogEntry entry = (LogEntry) this.detailLines.get(i);
                // A positive count draws a bubble count lines tall with the text beside it;
                // otherwise an entry with expiresAt above -1 shows its iconId at the right, and
                // anything else draws textId in bold.
                if (entry.count > 0) {
                    drawBubble(g, entry.iconType, (byte) -1, 0, entry.count * GameCanvas.lineHeight - 3, this.baseY + i * GameCanvas.lineHeight, false);
                    Painter.drawText(g, entry.textId, this.baseX + this.lineHeight + 2, this.baseY + i * GameCanvas.lineHeight + 1, 0, entry.color, 7);
                } else if (entry.expiresAt > -1L) {
                    Fonts.normal.draw(g, entry.iconId, this.baseX - this.lineHeight + this.baseWidth, this.baseY + i * GameCanvas.lineHeight - 2, 1);
                } else {
                    Fonts.bold.draw(g, entry.textId, this.baseX + this.lineHeight + 2, this.baseY + i * GameCanvas.lineHeight, 0);
                }

                // Any non-empty label is also drawn at the right edge of its row, whichever branch
                // ran above.
                if (entry.label.length() > 0) {
                    Fonts.mono.draw(g, entry.label, this.baseX + this.baseWidth - this.lineHeight, this.baseY + i * GameCanvas.lineHeight + 1, 1);
                }
            }
        }
    }

    public final void reset() {
        this.scrollBar.update();
        if (this.inputBox != null) {
            this.inputBox.reset();
        }
        // Periodically expire timed entries.
        if (GameCanvas.tickCount % 500 == 0) {
            this.refreshItems();
        }
    }

    private void refreshItems() {
        for (int i = 0; i < this.detailLines.size(); i++) {
            LogEntry entry = (LogEntry) this.detailLines.get(i);
            if (entry.expiresAt > 0L) {
                entry.expire();
            }
        }
    }

    public final void onClose() {
        this.scrollBar.updateScroll();
        if (this.inputBox != null) {
            this.inputBox.onClose();
        }
    }

    public final void onUpdate() {
        int origScroll = this.lastLine;
        // Key 2 moves lastLine up and key 8 moves it down, held between 0 and the last entry; each
        // key is released so one press moves one line.
        if (GameCanvas.keysDown[2]) {
            GameCanvas.releaseKey(2);
            if (this.lastLine > 0) {
                this.lastLine--;
            }
        } else if (GameCanvas.keysDown[8]) {
            GameCanvas.releaseKey(8);
            if (this.lastLine < this.detailLines.size() - 1) {
                this.lastLine++;
            }
        }

        if (origScroll != this.lastLine) {
            int targetPos;
            // When the line's pixel position passes the scroll range, lastLine is pulled back to
            // range / lineHeight + 1, e.g. range 100 and line height 20 give 6; setScroll still
            // receives the position computed before that change.
            if ((targetPos = this.lastLine * GameCanvas.lineHeight) > this.scrollBar.range) {
                this.lastLine = (this.scrollBar.range / GameCanvas.lineHeight) + 1;
            }
            this.scrollBar.setScroll(targetPos);
        }

        super.onUpdate();
    }
}
