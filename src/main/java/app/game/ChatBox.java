/*
 * Holds one chat conversation: wrapped message lines stored as LogEntry objects in messages, an
 * optional input box, and the scroll state used to show them inside Engine.chat. Incoming text
 * goes through addMessage and outgoing text through sendMessage. Both wrap text to
 * Engine.chat.width and tag each line with a channel byte from the caller or from getChannelType.
 * Both then append the lines, recompute scrollMax with updateScroll and, when this box is the
 * active box of the focused chat, ask Engine.chat to refresh its scroll bar. drawBubble paints a
 * framed, colored bubble whose corner frames are picked by color index. Layout values are read
 * from the shared Engine.chat element, so it must exist before a box is built.
 */
package app.game;

public class ChatBox extends BaseElement {
    /**
     * Mode 0 boxes get an input box at the bottom of Engine.chat, and mode 2 boxes replace sender
     * with Strings.ANNOUNCE. The three named channel boxes set toggle to 1, so getChannelType
     * alternates line types for them.
     */
    public ChatBox(String name, byte type) {
        this.marginX = 5;
        this.messages = new ObjectList("ChatDetail.vecDetail");
        this.channel = -1;
        this.unread = false;
        this.mode = 0;
        this.scrollMax = 0;
        this.lineIndex = 0;
        this.toggle = 0;
        this.background = new Background();
        this.sender = name;
        this.mode = type;
        this.shortName = name;

        // shortName keeps the first five characters, and shorter names stay whole; for example
        // "Pirates" becomes "Pirat".
        if (name.length() >= 5) {
            this.shortName = name.substring(0, 5);
        }

        this.preview = name;
        // Names of ten or more characters are cut to nine plus "...", so a 12-character name shows
        // as 9 characters and three dots.
        if (name.length() >= 10) {
            this.preview = new StringBuffer(String.valueOf(name.substring(0, 9))).append("...").toString();
        }

        if (this.mode == 0) {
            // The input box sits at the chat's left edge at the same width, raised from the chat
            // bottom by its default height plus half the padding, so it lies inside the chat area.
            this.input = new InputBox(Engine.chat.left,
                    Engine.chat.top + Engine.chat.height
                            - InputBox.defaultHeight() - Engine.chat.padding / 2,
                            Engine.chat.width);
        } else if (this.mode == 2) {
            this.sender = Strings.ANNOUNCE;
        }

        // compareTo returning 0 serves as an exact string match against the three channel names.
        if (name.compareTo(Strings.CHANNEL_1) == 0
                || name.compareTo(Strings.CHANNEL_2) == 0
                || name.compareTo(Strings.CHANNEL_3) == 0) {
            this.toggle = 1;
        } else {
            this.toggle = 0;
        }

        // The background sits to the right of the chat area, offset by twice the padding (padding
        // << 1), and spans the chat height.
        this.background.set(Engine.chat.left + Engine.chat.width
                + (Engine.chat.padding << 1),
                Engine.chat.top,
                Engine.chat.height,
                -7967666);
    }

    /**
     * Empty messages are ignored entirely. A non-negative channel is used directly as the line
     * type. A negative one lets getChannelType derive the type from optional, which it compares
     * with the player's name.
     */
    public final void addMessage(String message, String optional, int channel) {
        if (message.length() > 0) {
            String[] lines = Fonts.wrapper.wrap(message, Engine.chat.width);

            byte type = 0;
            if (channel >= 0) {
                type = (byte) channel;
            } else {
                type = getChannelType(optional);
            }

            LogEntry[] entries = toLines(lines, type);

            if (entries != null) {
                for (int i = 0; i < entries.length; i++) {
                    messages.add(entries[i]);
                }
            }

            updateScroll();

            // The scroll bar is refreshed only when content overflows and this box is the active
            // box of the focused chat; lines.length is passed so the bar can move by that many
            // lines.
            if (scrollMax > 0
                    && Engine.focus == Engine.chat
                    && Engine.chat.activeBox != null
                    && Engine.chat.activeBox == this) {
                Engine.chat.updateScrollBar(lines.length, (byte) 1);
            }

            // A message that arrives while this box is not being viewed marks the box unread and
            // stores MathUtil.randomInt(1, 11) in channel, except when the sender is
            // Strings.CHANNEL_2.
            if ((Engine.chat.activeBox == null || Engine.chat.activeBox == this)
                    && Engine.focus == Engine.chat) {
                // active
            } else if (sender.compareTo(Strings.CHANNEL_2) != 0) {
                unread = true;
                this.channel = (byte) MathUtil.randomInt(1, 11);
            }
        }
    }

    /**
     * The message argument only selects the line type through getChannelType. The text shown and
     * sent is the input box's text, prefixed with the player name and ": ". Nothing is added or
     * sent when that text is empty or there is no input box, but an existing input is always
     * cleared.
     */
    public final void sendMessage(String message) {
        String text = "";
        if (input != null) {
            text = input.getText();
        }

        if (text.length() > 0) {
            String formatted = new StringBuffer(String.valueOf(Game.player.name)).append(": ").append(text).toString();
            String[] lines = Fonts.wrapper.wrap(formatted, Engine.chat.width);

            LogEntry[] entries = toLines(lines, getChannelType(message));

            if (entries != null) {
                for (int i = 0; i < entries.length; i++) {
                    messages.add(entries[i]);
                }
            }

            updateScroll();

            if (Engine.focus == Engine.chat
                    && Engine.chat.activeBox != null
                    && Engine.chat.activeBox == this) {
                Engine.chat.updateScrollBar(lines.length, (byte) 1);
            }

            // Only the raw typed text goes to the server, addressed by sender; the name-prefixed
            // line stays local.
            Server.getSender().sendChat(this.sender, text);
        }

        if (input != null) {
            input.setText("");
        }
    }

    /**
     * scrollMax is how far the content overflows the visible height; in mode 0 that height
     * excludes the input box plus 2 pixels. For example, 20 messages at lineSpacing 10 in a chat
     * 150 high with a 20-high input give 200 - 128 = 72, and negative results are clamped to 0.
     */
    public final void updateScroll() {
        scrollMax = messages.size() * Engine.lineSpacing
                - (Engine.chat.height - (mode == 0 ? InputBox.defaultHeight() + 2 : 0));
        if (scrollMax < 0) {
            scrollMax = 0;
        }
    }

    /**
     * Returns null rather than an empty array for null or empty input, so callers check for null
     * before appending.
     */
    public static LogEntry[] toLines(String[] lines, byte channel) {
        if (lines == null || lines.length == 0) {
            return null;
        }

        LogEntry[] result = new LogEntry[lines.length];
        for (int i = 0; i < lines.length; i++) {
            result[i] = new LogEntry(lines[i], channel);
        }

        return result;
    }

    /**
     * In toggled boxes the type alternates per line: an even lineIndex gives 0, and an odd one
     * gives 1 when Engine.chatMode is 1 and 5 otherwise; lineIndex advances on every call. Other
     * boxes give 5 when the argument equals the player's name, otherwise 1 in chatMode 1 and 0 in
     * any other mode.
     */
    private byte getChannelType(String sender) {
        byte channel = 0;

        if (toggle == 1) {
            if (lineIndex % 2 == 0) {
                channel = 0;
            } else if (Engine.chatMode == 1) {
                channel = 1;
            } else {
                channel = 5;
            }
            lineIndex++;
        } else {
            if (sender.compareTo(Game.player.name) == 0) {
                channel = 5;
            } else {
                if (Engine.chatMode == 1) {
                    return 1;
                }
                channel = 0;
            }
        }

        return channel;
    }

    public void draw(Graphics g) {
        super.draw(g);
    }

    public void tick() {
    }

    public void onClose() {
    }

    public void handleInput() {
        super.handleInput();
    }

    /**
     * Mode 1 adjusts the bar after new lines arrive, and mode 0 rebuilds it and jumps to the end.
     * The usable height shrinks by input.offsetY when an input box exists.
     */
    public final void updateScrollBar(int thumbSize, byte mode) {
        int height = this.height;

        if (this.input != null) {
            height -= this.input.offsetY;
        }

        if (mode == 1) {
            int oldScroll = this.scrollbar == null ? 0 : this.scrollbar.pos;
            int direction = 0;

            // The previous position chooses how the bar follows new lines. At 0 or at the old end
            // (direction 0) it snaps to the new end. More than one view height above the end
            // (direction 1) it stays where it was. Otherwise (direction 2) it moves down by
            // thumbSize lines, that is thumbSize * lineSpacing pixels.
            if (oldScroll == 0 || oldScroll == this.scrollbar.maxPos) {
                direction = 0;
            } else if (oldScroll < this.scrollbar.maxPos - this.height) {
                direction = 1;
            } else {
                direction = 2;
            }

            if (this.scrollbar == null) {
                this.scrollbar = new ScrollPhysics(this.left, this.top, this.width, height, 0, 0,
                        this.messages.size() * Engine.lineSpacing - height, true);
            } else {
                // maxPos is the pixel height of all lines minus the view height, clamped to 0 when
                // the lines fit.
                this.scrollbar.maxPos = this.messages.size() * Engine.lineSpacing - height;
                if (this.scrollbar.maxPos < 0) {
                    this.scrollbar.maxPos = 0;
                }
            }

            if (direction == 0) {
                this.scrollbar.setPosition(this.scrollbar.maxPos);
            } else if (direction == 1) {
                this.scrollbar.setPosition(oldScroll);
                this.scrollbar.target = oldScroll;
            } else {
                this.scrollbar.setPosition(oldScroll + thumbSize * Engine.lineSpacing);
            }

        } else if (mode == 0) {
            this.scrollbar = new ScrollPhysics(this.left, this.top, this.width, height, 0, 0,
                    this.messages.size() * Engine.lineSpacing - height, true);

            this.scrollbar.setPosition(this.scrollbar.maxPos);
            this.scrollbar.target = this.scrollbar.maxPos;

            // lineCount records the index of the last message, or -1 when there are none.
            this.lineCount = this.messages.size() - 1;
        }
    }

    /**
     * Only mode 3 boxes send their input through sendPacket and clear it; in other modes the text
     * stays in the input box.
     */
    public final void flushInput() {
        if (this.input != null && this.input.getText().length() > 0) {
            if (this.mode == 3) {
                Server.getSender().sendPacket((byte) 0, this.input.getText(), 0, (byte) 0);
                this.input.setText("");
            }
        }
    }

    public void onHide() {
    }

    /**
     * Colors outside 0 to 9 fall back to 4. The first switch sets the fill color and the second
     * the border color. While blink is on and the engine is active, color becomes 10 for six of
     * every twelve ticks, which selects the case 10 border color and frames 40 to 43.
     */
    public final void drawBubble(Graphics g, byte color, byte style, int xOffset, int boxHeight, int boxY, boolean blink) {
        if (!Engine.isActive()) {
            blink = false;
        }

        if (color < 0 || color > 9) {
            color = 4;
        }

        switch (color) {
            case 0:
                g.setColor(-10250290);
                break;
            case 1:
                g.setColor(-8147265);
                break;
            case 2:
                g.setColor(-1942704);
                break;
            case 3:
                g.setColor(-1930179);
                break;
            case 4:
                g.setColor(-4683678);
                break;
            case 5:
                g.setColor(-8009115);
                break;
            case 6:
                g.setColor(-336031);
                break;
            case 7:
                g.setColor(-2764079);
                break;
            case 8:
                g.setColor(-3704225);
                break;
            case 9:
                g.setColor(-986896);
                break;
            default:
                g.setColor(-4683678);
                break;
        }

        // The bubble spans the element width plus 2 pixels on each side, narrowed by xOffset on
        // each side, and starts one pixel above boxY.
        int x = this.left - 2 + xOffset;
        int y = boxY - 1;
        int w = this.width + 4 - (xOffset << 1);
        int h = boxHeight;

        // fill
        g.fillRect(x, y, w, h);

        if (blink && Engine.tick % 12 < 6) {
            color = 10;
        }

        switch (color) {
            case 0:
                g.setColor(-14131303);
                break;
            case 1:
                g.setColor(-12750201);
                break;
            case 2:
                g.setColor(-6345178);
                break;
            case 3:
                g.setColor(-6203113);
                break;
            case 4:
                g.setColor(-7708871);
                break;
            case 5:
                g.setColor(-10970049);
                break;
            case 6:
                g.setColor(-2183124);
                break;
            case 7:
                g.setColor(-8027262);
                break;
            case 8:
                g.setColor(-6598604);
                break;
            case 9:
                g.setColor(-5131855);
                break;
            case 10:
                g.setColor(-16777216);
                break;
            default:
                g.setColor(-7708871);
                break;
        }

        // corners
        BaseElement.frames.drawFrame(color << 2, x, y, 0, 0, g);
        BaseElement.frames.drawFrame((color << 2) + 1,
                x - this.marginX + w + 1, y, 0, 0, g);
        BaseElement.frames.drawFrame((color << 2) + 2,
                x, y + h - 4, 0, 0, g);
        BaseElement.frames.drawFrame((color << 2) + 3,
                x - this.marginX + w + 1, y + h - 4, 0, 0, g);

        // edges
        g.fillRect(x, boxY + 3, 1, h - 8);
        // The right edge mirrors the left one at x - 1 + w. Both start 4 pixels below the bubble
        // top and are 8 shorter than the bubble, which leaves room for the corner frames.
        g.fillRect(x - 1 + w, boxY + 3, 1, h - 8);

        // The top and bottom edges are inset 4 pixels at each end for the same corner frames.
        g.fillRect(x + 4, boxY - 1, w - 8, 1);
        g.fillRect(x + 4, boxY + h - 2, w - 8, 1);

        // tail
        if (style == 1) {
            // Style 1 draws a tail on the left from the 7x7 region of bubbleImage at row 7, and
            // style 2 draws one on the right from the region at row 0; any other style draws no
            // tail.
            g.drawRegion(BaseElement.bubbleImage, 0, 7, 7, 7, 0, x - 6, y + 12, 0);
        } else if (style == 2) {
            g.drawRegion(BaseElement.bubbleImage, 0, 0, 7, 7, 0, x + w - 1, y + 12, 0);
        }
    }

    public InputBox input;
    public ObjectList messages;
    public ScrollPhysics scrollbar;
    public String sender;
    public String shortName;
    public String preview;
    /**
     * Starts at -1; addMessage sets it to a random value when a message arrives unseen.
     */
    public byte channel;
    public boolean unread;
    public byte mode;
    public int lineCount;
    /**
     * 1 for the three named channel boxes, which makes getChannelType alternate line types.
     */
    private byte toggle;
    public int left;
    public int top;
    public int width;
    public int height;
    public int padding;
    public int spacing;
    public int marginX;
    /**
     * Pixel overflow of the message list, recomputed by updateScroll and never below 0.
     */
    public int scrollMax;
    /**
     * Counts lines typed by getChannelType in toggled boxes; its parity chooses the type.
     */
    private int lineIndex;
    public Background background;
}
