/*
 * Draws a scrolling list of ChatPart entries below an optional header, one row per line height,
 * with a selected line that keys 2 and 8 move. paint draws only a window of rows around the scroll
 * offset. tick advances scrolling and, every 500 frames, resets entries whose expire value is
 * positive; reset does the same after returning the scroll and selection to the top. Input first
 * changes the selection, then scrolls to it, then hands over to ChatBubble.
 */
package app.ui;

public final class EntryList extends ChatBubble {
    private int firstVisible;
    private int lastVisible;

    public EntryList(String title, byte position) {
        super(title, (byte) 5);
    }

    public final void reset() {
        scroll.position = 0;
        scroll.top = 0;
        selectedLine = 0;
        refreshTimers();
    }

    public final void paint(GameGraphics g) {
        if (header != null) {
            header.paint(g);
        }
        g.setClip(left - baseX, baseY - 2, baseWidth + (2 * baseX), contentHeight - (header != null ? header.height : -baseX) + 2);
        g.translate(0, -scroll.position);
        // Eight rows above the viewport are kept as a margin, e.g. scroll.position 200 with
        // lineHeight 10 gives first row 12; near the top this clamps to 0.
        firstVisible = (scroll.position / GameContext.lineHeight) - 8;
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        // Draws lines+10 rows from the first one so the margin covers both ends; rows past
        // entries.size() are skipped in the loop.
        lastVisible = firstVisible + lines + 10;
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i >= entries.size() || i < 0) {
                continue;
            }
            ChatPart entry = (ChatPart) entries.get(i);
            // Each entry is drawn one of three ways, checked in this order: a block of count lines
            // with its title, a right-aligned id in the accent font when expire is -1 or more, or
            // a plain title; any text is added on the right.
            if (entry.count > 0) {
                drawLines(g, entry.step, (byte) -1, 0, (entry.count * GameContext.lineHeight) - 3, baseY + (i * GameContext.lineHeight), false);
                Renderer.draw(g, entry.title, left + baseX + 2, baseY + (i * GameContext.lineHeight) + 1, 0, entry.color, 7);
            } else if (entry.expire > -1) {
                Fonts.accent.draw(g, entry.id, left - baseX + baseWidth, baseY + (i * GameContext.lineHeight) - 2, 1);
            } else {
                Fonts.regular.draw(g, entry.title, left + baseX + 2, baseY + (i * GameContext.lineHeight), 0);
            }
            if (entry.text.length() > 0) {
                Fonts.secondary.draw(g, entry.text, left + baseWidth - baseX, baseY + (i * GameContext.lineHeight) + 1, 1);
            }
        }
    }

    public final void tick() {
        scroll.tick();
        if (header != null) {
            header.tick();
        }
        // Timers are refreshed only on frames that are a multiple of 500, not on every tick.
        if (GameContext.frame % 500 == 0) {
            refreshTimers();
        }
    }

    private void refreshTimers() {
        for (int i = 0; i < entries.size(); i++) {
            ChatPart entry = (ChatPart) entries.get(i);
            // Only entries with a positive expire value are reset; zero and negative ones are left
            // alone.
            if (entry.expire > 0) {
                entry.reset();
            }
        }
    }

    public final void handleTouch() {
        scroll.update();
        if (header != null) {
            header.handleTouch();
        }
    }

    public final void handleInput() {
        int before = selectedLine;
        if (GameContext.keys[2]) {
            GameContext.release(2);
            if (selectedLine > 0) {
                selectedLine--;
            }
        } else if (GameContext.keys[8]) {
            GameContext.release(8);
            if (selectedLine < entries.size() - 1) {
                selectedLine++;
            }
        }
        if (before != selectedLine) {
            int position = selectedLine * GameContext.lineHeight;
            if (position > scroll.max) {
                selectedLine = (scroll.max / GameContext.lineHeight) + 1;
            }
            scroll.setPosition(position);
        }
        super.handleInput();
    }
}
