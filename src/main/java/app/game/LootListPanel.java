/*
 * Draws ChatBox entries as LogEntry rows, one line high, scrolled by scroller, with an optional
 * header that is drawn, ticked and updated alongside. On reset and every 500th frame, entries with
 * a positive expiry refresh their timers. Keys 2 and 8 move selectedLine by one and scroll toward
 * it.
 */
package app.game;

// LootListPanel displays a scrollable list of log entries
public final class LootListPanel extends ChatBox {
    private int firstVisible; // first visible item index
    private int lastVisible; // last visible item index

    public LootListPanel(String title, byte alignment) {
        super(title, (byte)5);
    }

    /**
     * Goes back to the top with no fling and refreshes the timers so the times shown are current.
     */
    public final void reset() {
        scroller.offset = 0;
        scroller.velocity = 0;
        selectedLine = 0;
        refreshExpired();
    }

    public final void render(Canvas canvas) {
        if (header != null) {
            header.render(canvas);
        }

        // The clip height subtracts the header's height when there is a header and adds margin
        // when there is none.
        canvas.setClip(left - margin, top - 2, width + (margin << 1), height - (header != null ? header.height : -margin) + 2);
        canvas.translate(0, -scroller.offset);
        // Drawing starts 8 lines above the first visible line and runs 10 lines past visibleLines;
        // with line height 12 and offset 240 it starts at row 12.
        firstVisible = scroller.offset / InputState.lineHeight - 8;

        if (firstVisible < 0) {
            firstVisible = 0;
        }

        lastVisible = firstVisible + visibleLines + 10;

        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i < entries.size() && i >= 0) {
                LogEntry entry;
                // Entries with lines draw those lines and their text. Otherwise, an expiry above
                // -1 draws only the time text, and any other entry draws its text in the normal
                // font.
                if ((entry = (LogEntry)entries.get(i)).lineCount > 0) {
                    drawLines(canvas, entry.lines, (byte) -1, 0, entry.lineCount * InputState.lineHeight - 3, top + i * InputState.lineHeight, false);
                    Theme.drawText(canvas, entry.text, left + margin + 2, top + i * InputState.lineHeight + 1, 0, entry.color, 7);
                } else if (entry.expiry > -1L) {
                    Graphics.smallFont.drawString(canvas, entry.timeText, left - margin + width, top + i * InputState.lineHeight - 2, 1);
                } else {
                    Graphics.normalFont.drawString(canvas, entry.text, left + margin + 2, top + i * InputState.lineHeight, 0);
                }

                // A non-empty suffix is drawn in the tiny font at the row's right side, whichever
                // branch ran above.
                if (entry.suffix.length() > 0) {
                    Graphics.tinyFont.drawString(canvas, entry.suffix, left + width - margin, top + i * InputState.lineHeight + 1, 1);
                }
            }
        }
    }

    public final void tick() {
        scroller.step();

        if (header != null) {
            header.tick();
        }

        // Timers refresh only on every 500th frame, not on every tick.
        if (InputState.frameCount % 500 == 0) {
            refreshExpired();
        }
    }

    private void refreshExpired() {
        for (int i = 0; i < entries.size(); i++) {
            LogEntry entry = (LogEntry)entries.get(i);
            if (entry.expiry > 0L) {
                entry.updateTimer();
            }
        }
    }

    public final void update() {
        scroller.handleDrag();

        if (header != null) {
            header.update();
        }
    }

    public final void handleInput() {
        int originalSelected = selectedLine;

        if (InputState.keyStates[2]) {
            InputState.clearKeyState(2);
            if (selectedLine > 0) {
                selectedLine--;
            }
        } else if (InputState.keyStates[8]) {
            InputState.clearKeyState(8);
            if (selectedLine < entries.size() - 1) {
                selectedLine++;
            }
        }

        if (originalSelected != selectedLine) {
            int offset;
            if ((offset = selectedLine * InputState.lineHeight) > scroller.maxOffset) {
                selectedLine = scroller.maxOffset / InputState.lineHeight + 1;
            }

            scroller.scrollTo(offset);
        }

        super.handleInput();
    }
}
