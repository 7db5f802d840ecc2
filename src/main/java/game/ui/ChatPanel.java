/*
 * Keeps one chat channel's wrapped message rows and draws them as bubbles inside Game.chatScreen.
 * Incoming text enters through appendMessage and typed text through sendMessage. Both wrap the
 * text to the screen width, turn the rows into LogEntry objects with toChatLines, append them to
 * lines, refresh scrollLimit and may ask the chat screen to scroll. The mode byte decides whether
 * a TextInput exists (mode 0), whether the title becomes the notice title (mode 2) and whether
 * flushInput sends anything (mode 3).
 */
package game.ui;

public class ChatPanel extends BaseElement {

    public ChatPanel(String t, byte mode) {
        randomDelay = -1;
        unread = false;
        this.mode = 0;
        scrollLimit = 0;
        sendCount = 0;
        special = 0;
        background = new ScrollBar();
        text = t;
        this.mode = mode;
        shortText = t;
        if (t.length() >= 5) shortText = t.substring(0, 5);
        previewText = t;
        // Titles of five or more characters give a five-character shortText. Titles of ten or more
        // keep nine characters plus "...", so a 13-character title previews as its first 9
        // characters and "...".
        if (t.length() >= 10) previewText = new StringBuffer(String.valueOf(t.substring(0, 9))).append("...").toString();
        if (this.mode == 0) {
            // Only mode 0 gets an input box, docked at the bottom of the chat screen;
            // updateScrollLimit and scrollTo subtract its height.
            input = new TextInput(Game.chatScreen.x, Game.chatScreen.y + Game.chatScreen.height - TextInput.getDefaultHeight() - Game.chatScreen.padding / 2, Game.chatScreen.width);
        } else if (this.mode == 2) {
            text = Strings.noticeTitle;
        }
        if (t.compareTo(Strings.channelWorld) == 0 || t.compareTo(Strings.channelSystem) == 0 || t.compareTo(Strings.channelClan) == 0) {
            special = 1;
        } else {
            special = 0;
        }
        background.setup(Game.chatScreen.x + Game.chatScreen.width + (Game.chatScreen.padding << 1), Game.chatScreen.y, Game.chatScreen.height, -7967666);
    }

    public final void appendMessage(String text, String cmd, int colorIndex) {
        if (text.length() > 0) {
            String[] split = Fonts.defaultFont.wrap(text, Game.chatScreen.width);
            byte ci;
            // A non-negative colorIndex is used as given; a negative one lets chooseColorIndex
            // pick from cmd.
            if (colorIndex >= 0) {
                ci = (byte) colorIndex;
            } else {
                ci = chooseColorIndex(cmd);
            }
            LogEntry[] lines = toChatLines(split, ci);
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    this.lines.add(lines[i]);
                }
            }
            updateScrollLimit();
            if (scrollLimit > 0 && Game.currentScreen == Game.chatScreen && Game.chatScreen.current != null && Game.chatScreen.current == this) {
                Game.chatScreen.scrollTo(split.length, (byte) 1);
            }
            // Flags the panel unread when another panel fills the chat screen or the chat screen
            // isn't current, except on the system channel. Each such message draws a new
            // randomDelay.
            if ((Game.chatScreen.current != null && Game.chatScreen.current != this || Game.currentScreen != Game.chatScreen)
                    && this.text.compareTo(Strings.channelSystem) != 0) {
                unread = true;
                randomDelay = (byte) MathUtil.randomBetween(1, 11);
            }
        }
    }

    /**
     * Shows the text locally as "name: message" but sends only the raw message, with this panel's
     * text, through sendPrivateChat. The input is cleared even when nothing was sent.
     */
    public final void sendMessage(String cmd) {
        String message = "";
        if (input != null) message = input.getText();
        if (message.length() > 0) {
            String fmt = new StringBuffer(String.valueOf(World.player.name)).append(": ").append(message).toString();
            String[] split = Fonts.defaultFont.wrap(fmt, Game.chatScreen.width);
            LogEntry[] lines = toChatLines(split, chooseColorIndex(cmd));
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    this.lines.add(lines[i]);
                }
            }
            updateScrollLimit();
            if (Game.currentScreen == Game.chatScreen && Game.chatScreen.current != null && Game.chatScreen.current == this) {
                Game.chatScreen.scrollTo(split.length, (byte) 1);
            }
            ActionSender.get().sendPrivateChat(text, message);
        }
        if (input != null) input.setText("");
    }

    public final void updateScrollLimit() {
        // Content height minus visible height; mode 0 also loses the input height plus 2. Example:
        // 20 lines at lineHeight 12 give 240, a 200-pixel screen with a 20-pixel input leaves 178,
        // so scrollLimit is 62. Negative results clamp to 0.
        scrollLimit = lines.size() * Game.lineHeight - (Game.chatScreen.height - (mode == 0 ? TextInput.getDefaultHeight() + 2 : 0));
        if (scrollLimit < 0) scrollLimit = 0;
    }

    /**
     * Returns null, not an empty array, for null or empty input, so both append paths null-check
     * it.
     */
    public static LogEntry[] toChatLines(String[] input, byte type) {
        if (input == null || input.length == 0) return null;
        LogEntry[] output = new LogEntry[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = new LogEntry(input[i], type);
        }
        return output;
    }

    /**
     * On a shared channel each call advances sendCount once. All wrapped rows of one message
     * therefore share a colour, and consecutive messages alternate between 0 and 1 (scheme 1) or
     * 5. Elsewhere, a cmd equal to the player's name gives 5, and anything else gives 1 under
     * scheme 1, otherwise 0.
     */
    private byte chooseColorIndex(String cmp) {
        int result = 0;
        if (special == 1) {
            // Shared channels alternate colours line by line.
            result = sendCount % 2 == 0 ? 0 : Game.colorScheme == 1 ? 1 : 5;
            sendCount++;
        } else if (cmp.compareTo(World.player.name) == 0) {
            result = 5;
        } else {
            if (Game.colorScheme == 1) return 1;
        }
        return (byte) result;
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    public void update() {
    }

    public void updateTouch() {
    }

    public void updateInput() {
        super.updateInput();
    }

    public final void scrollTo(int rowOffset, byte mode) {
        int height = areaHeight;
        if (input != null) height -= input.height;
        if (mode == 1) {
            int currentPos = scroll == null ? 0 : scroll.position;
            // With state 0 (no scroller yet, or the view at the very top or bottom) the view jumps
            // to the new end. With state 1 (more than areaHeight above maxPosition) the place is
            // pinned. With state 2 the view moves down rowOffset rows. Example: maxPosition 300,
            // areaHeight 100, position 150 gives state 1; position 250 gives state 2 and, with
            // rowOffset 2 at lineHeight 12, moves to 274.
            int state = 0;
            if (currentPos != 0 && currentPos != scroll.maxPosition) {
                if (currentPos < scroll.maxPosition - areaHeight) {
                    state = 1;
                } else {
                    state = 2;
                }
            }

            if (scroll == null) {
                scroll = new ScrollPhysics(boxX, boxY, areaWidth, height, 0, 0, lines.size() * Game.lineHeight - height, true);
            } else {
                scroll.maxPosition = lines.size() * Game.lineHeight - height;
                if (scroll.maxPosition < 0) scroll.maxPosition = 0;
            }
            if (state == 0) {
                scroll.setPosition(scroll.maxPosition);
            } else if (state == 1) {
                scroll.setPosition(currentPos);
                scroll.target = currentPos;
            } else {
                scroll.setPosition(currentPos + rowOffset * Game.lineHeight);
            }
        } else if (mode == 0) {
            scroll = new ScrollPhysics(boxX, boxY, areaWidth, height, 0, 0, lines.size() * Game.lineHeight - height, true);
            scroll.setPosition(scroll.maxPosition);
            scroll.target = scroll.maxPosition;
            selectedLine = lines.size() - 1;
        }
    }

    public final void flushInput() {
        if (input != null && input.getText().length() > 0 && mode == 3) {
            ActionSender.get().sendChat((byte) 0, input.getText(), 0, (byte) 0);
            input.setText("");
        }
    }

    public void reset() {
    }

    /**
     * Draws a filled body, a darker border of four corner sprites and four one-pixel edges, then
     * an optional arrow. The width parameter is used as the bubble height, and xOffset insets both
     * sides, so areaWidth 100 with xOffset 10 gives a body 84 wide.
     */
    public final void drawBubble(Graphics g, byte color, byte corner, int xOffset, int width, int startY, boolean glow) {
        if (!Game.isAnimationEnabled()) glow = false;
        if (color < 0 || color > 9) color = 4;
        int fillColor;
        switch (color) {
            case 0: fillColor = -10250290; break;
            case 1: fillColor = -8147265; break;
            case 2: fillColor = -1942704; break;
            case 3: fillColor = -1930179; break;
            case 4: fillColor = -4683678; break;
            case 5: fillColor = -8009115; break;
            case 6: fillColor = -336031; break;
            case 7: fillColor = -2764079; break;
            case 8: fillColor = -3704225; break;
            case 9: fillColor = -986896; break;
            default: fillColor = -4683678; break;
        }
        g.setColor(fillColor);
        int bx = boxX - 2 + xOffset;
        int by = startY - 1;
        int bw = areaWidth + 4 - (xOffset << 1);
        int bh = width;
        g.fillRect(bx, by, bw, bh);
        // Blinking bubbles switch to the black border every few frames.
        if (glow && Game.frameCounter % 12 < 6) color = 10;
        // Index 10 exists only for the border; with glow on it replaces the colour for 6 of every
        // 12 frames.
        switch (color) {
            case 0: fillColor = -14131303; break;
            case 1: fillColor = -12750201; break;
            case 2: fillColor = -6345178; break;
            case 3: fillColor = -6203113; break;
            case 4: fillColor = -7708871; break;
            case 5: fillColor = -10970049; break;
            case 6: fillColor = -2183124; break;
            case 7: fillColor = -8027262; break;
            case 8: fillColor = -6598604; break;
            case 9: fillColor = -5131855; break;
            case 10: fillColor = -16777216; break;
            default: fillColor = -7708871; break;
        }
        g.setColor(fillColor);
        // Each colour owns four consecutive corner frames starting at color*4, so border colour 10
        // uses frames 40 to 43; the right-hand corners are shifted left by margin.
        BaseElement.cornerSprites.drawFrame(color << 2, bx, by, 0, 0, g);
        BaseElement.cornerSprites.drawFrame((color << 2) + 1, bx - margin + bw + 1, by, 0, 0, g);
        BaseElement.cornerSprites.drawFrame((color << 2) + 2, bx, by + bh - 4, 0, 0, g);
        BaseElement.cornerSprites.drawFrame((color << 2) + 3, bx - margin + bw + 1, by + bh - 4, 0, 0, g);
        g.fillRect(bx, startY + 3, 1, bh - 8);
        g.fillRect(bx - 1 + bw, startY + 3, 1, bh - 8);
        g.fillRect(bx + 4, startY - 1, bw - 8, 1);
        g.fillRect(bx + 4, startY + bh - 2, bw - 8, 1);
        // Corner 1 puts the arrow 12 pixels down the left edge, using arrowImage rows 7 to 13.
        // Corner 2 puts it on the right edge, using rows 0 to 6. Any other value draws no arrow.
        if (corner == 1) {
            g.drawRegion(BaseElement.arrowImage, 0, 7, 7, 7, 0, bx - 6, by + 12, 0);
        } else if (corner == 2) {
            g.drawRegion(BaseElement.arrowImage, 0, 0, 7, 7, 0, bx + bw - 1, by + 12, 0);
        }
    }

    public EffectList lines = new EffectList("ChatDetail.vecDetail");
    public String text;
    public String shortText;
    public int scrollLimit;
    public int left;
    public String previewText;
    public ScrollPhysics scroll;
    public int boxX;
    public int boxY;
    public int areaWidth;
    public int areaHeight;
    public byte randomDelay;
    public int selectedLine;
    public boolean unread;
    public ScrollBar background;
    public TextInput input;
    public byte mode;
    public int gap;
    public int margin = 5;
    private int sendCount;
    private byte special;

}
