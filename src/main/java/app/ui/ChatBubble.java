/*
 * Keeps one chat channel's message rows and draws its speech bubbles. addMessage and sendMessage
 * wrap text to the chat screen width and turn each row into a ChatPart with a colour byte. They
 * append the rows to lines, recompute scrollMax and, when this chat is the one on screen, ask the
 * chat screen to scroll. getAlignment picks the colour byte, either by alternating turns in mode 1
 * or by comparing the sender with the player's name. updateScroll keeps scrollBar's range at
 * lines.size() * GameContext.lineHeight minus the visible height, and drawBubble paints one
 * rounded box with an optional side arrow.
 */
package app.ui;

public class ChatBubble extends ItemRenderer
{
    /**
     * Also used by drawBubble as the inward offset of the two right-hand corner frames.
     */
    public int lineSpacing = 5;
    public int left;
    public int top;
    public int width;
    public int height;
    public int padding;
    public int scrollOffset;
    public int lastLine;
    public ScrollPhysics scrollBar;
    public DynamicArray lines = new DynamicArray("ChatDetail.vecDetail");

    public String text;
    public String shortText;
    public String preview;
    /**
     * Set by addMessage to the result of MathUtil.randomRange(1, 11) whenever unread is raised.
     */
    public byte tail = -1;
    public boolean unread = false;

    public TextInput input;

    public byte kind = 0;
    /**
     * Pixels by which the wrapped rows overflow the visible area, kept at 0 or above by
     * updateScrollMax.
     */
    public int scrollMax = 0;
    /**
     * Counts getAlignment calls in mode 1; its parity picks the bubble side.
     */
    private int turn = 0;
    /**
     * 1 for the party, system and guild channels, whose messages alternate sides; 0 for the
     * others, where the side follows the sender.
     */
    private byte mode = 0;
    public Box bubbleBox = new Box();

    public ChatBubble(String name, byte chatKind) {
        this.text = name;
        this.kind = chatKind;

        this.shortText = name;
        if (name.length() >= 5) {
            // Names of five or more characters are cut to their first five.
            this.shortText = name.substring(0, 5);
        }
        this.preview = name;
        if (name.length() >= 10) {
            // Names of ten or more characters keep nine and gain an ellipsis, e.g. "PlayerNameX"
            // (11 chars) becomes "PlayerNam...".
            this.preview = new StringBuffer().append(name.substring(0, 9)).append("...").toString();
        }

        if (this.kind == 0) {
            // Only kind 0 gets a text input, docked at the bottom of the chat screen half a
            // padding above its lower edge; updateScrollMax and updateScroll subtract its height.
            this.input = new TextInput(GameContext.chatScreen.x,
                    GameContext.chatScreen.y + GameContext.chatScreen.height - TextInput.defaultHeight() - GameContext.chatScreen.padding / 2,
                    GameContext.chatScreen.width);
        }
        else if (this.kind == 2) {
            // Kind 2 shows the world chat name, while the mode test below still uses the name
            // passed in.
            this.text = Strings.worldChatName;
        }

        // these channels alternate the bubble side for each message
        if ((name.compareTo(Strings.partyChatName) != 0) &&
                (name.compareTo(Strings.systemChatName) != 0) &&
                (name.compareTo(Strings.guildChatName) != 0))
            this.mode = 0;
        else {
            this.mode = 1;
        }
        // The box starts to the right of the chat screen, at its width plus twice its padding, and
        // is as tall as the chat screen.
        this.bubbleBox.setup(GameContext.chatScreen.x + GameContext.chatScreen.width + (GameContext.chatScreen.padding << 1),
                GameContext.chatScreen.y, GameContext.chatScreen.height, -7967666);
    }

    public final void addMessage(String message, String sender, int style)
    {
        // An empty message adds nothing and leaves unread unchanged.
        if (message.length() > 0) {
            String[] wrapped = null;

            wrapped = Fonts.defaultFont.wrap(message, GameContext.chatScreen.width);
            int i = 0;

            // A style of 0 or more is used as the colour directly; a negative style lets
            // getAlignment choose, which also advances turn in mode 1.
            byte b = style >= 0 ? (byte)style : getAlignment(sender);

            ChatPart[] parts;
            if ((parts = toMessageParts(wrapped, b)) != null) {
                for (i = 0; i < parts.length; i++) {
                    this.lines.addElement(parts[i]);
                }
            }
            updateScrollMax();
            // Scrolls only when the rows overflow the view and this chat is the one open on the
            // chat screen.
            if ((this.scrollMax > 0) && (GameContext.currentScreen == GameContext.chatScreen) && (GameContext.chatScreen.currentChat != null) && (GameContext.chatScreen.currentChat == this))
            {
                GameContext.chatScreen.updateScroll(wrapped.length, (byte)1);
            }

            // Marks the channel unread when another chat is open or the chat screen is not shown;
            // the system channel is never marked.
            if (((GameContext.chatScreen.currentChat != null && GameContext.chatScreen.currentChat != this) || (GameContext.currentScreen != GameContext.chatScreen)) &&
                    (this.text.compareTo(Strings.systemChatName) != 0))
            {
                this.unread = true;
                this.tail = (byte)MathUtil.randomRange(1, 11);
            }
        }
    }

    public final void sendMessage(String sender)
    {
        // Without an input this stays empty, so nothing is added or sent.
        String str = "";
        if (this.input != null) {
            str = this.input.getText();
        }
        if (str.length() > 0)
        {
            String[] wrapped = null;

            // The shown row carries the player's name prefix, but only the raw text goes to the
            // server, addressed by this.text.
            wrapped = Fonts.defaultFont.wrap(new StringBuffer().append(Game.player.name).append(": ").append(str).toString(), GameContext.chatScreen.width);

            ChatPart[] parts;
            if ((parts = toMessageParts(wrapped, getAlignment(sender))) != null) {
                for (int i = 0; i < parts.length; i++) {
                    this.lines.addElement(parts[i]);
                }
            }
            updateScrollMax();
            // Unlike addMessage, this scrolls even when scrollMax is 0.
            if ((GameContext.currentScreen == GameContext.chatScreen) &&
                    (GameContext.chatScreen.currentChat != null) &&
                    (GameContext.chatScreen.currentChat == this))
            {
                GameContext.chatScreen.updateScroll(wrapped.length, (byte)1);
            }
            NetworkManager.getSender().sendPrivateChat(this.text, str);
        }

        // The input is cleared after every call, sent or not.
        if (this.input != null)
            this.input.setText("");
    }

    public final void updateScrollMax()
    {
        // Example: 20 rows at lineHeight 15 are 300 px; a chat screen 200 px high with a 30 px
        // input leaves 200 - 32 = 168 px, so scrollMax is 132.
        this.scrollMax = (this.lines.size() * GameContext.lineHeight - (GameContext.chatScreen.height - (this.kind == 0 ? TextInput.defaultHeight() + 2 : 0)));
        if (this.scrollMax < 0)
            this.scrollMax = 0;
    }

    /**
     * Returns null for a null or empty array, which both callers test before appending.
     */
    public static ChatPart[] toMessageParts(String[] texts, byte color)
    {
        if ((texts == null) || (texts.length == 0)) {
            return null;
        }
        ChatPart[] parts;
        parts = new ChatPart[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = new ChatPart(texts[i], color);
        }
        return parts;
    }

    private byte getAlignment(String sender) {
        int i = 0;
        if (this.mode == 1) {
            // Even turns give 0, odd turns give 1 under theme 1 and 5 otherwise, so messages
            // alternate sides whoever sent them.
            i = this.turn % 2 == 0 ? 0 : GameContext.theme == 1 ? 1 : 5;
            this.turn += 1;
        }
        else if (sender.compareTo(Game.player.name) == 0) {
            // The player's own messages get 5; others get 1 under theme 1 and 0 otherwise.
            i = 5;
        } else {
            if (GameContext.theme == 1) {
                return 1;
            }
            i = 0;
        }
        return (byte)i;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
    }

    public void tick() {
    }

    public void reset() {
    }

    public void refresh() {
        super.refresh();
    }

    public final void updateScroll(int added, byte action)
    {
        // Visible height for rows: the bubble height minus the input, when there is one.
        int i = this.height;
        if (this.input != null) {
            i -= this.input.height;
        }
        if (action == 1) {
            // j is the current scroll position; with no scrollBar yet it is 0, and the j == 0 test
            // runs first, so maxPosition is not read on a null scrollBar.
            int j = this.scrollBar == null ? 0 : this.scrollBar.position;
            int k = 0;
            // Case 0: at the top or bottom, follow to the new bottom. Case 1: more than one view
            // height above the bottom, stay put. Case 2: near the bottom, move down by the added
            // rows.
            if ((j == 0) || (j == this.scrollBar.maxPosition)) {
                k = 0;
            }
            else if (j < this.scrollBar.maxPosition - this.height) {
                k = 1;
            }
            else {
                k = 2;
            }

            if (this.scrollBar == null) {
                this.scrollBar = new ScrollPhysics(this.left, this.top, this.width, i, 0, 0, this.lines.size() * GameContext.lineHeight - i, true);
            }
            else {
                this.scrollBar.maxPosition = (this.lines.size() * GameContext.lineHeight - i);
                if (this.scrollBar.maxPosition < 0)
                    this.scrollBar.maxPosition = 0;
            }
            if (k == 0) {
                this.scrollBar.setPosition(this.scrollBar.maxPosition);
            } else if (k == 1) {
                this.scrollBar.setPosition(j);
                // Also pins displayPosition so the view does not drift while the user reads older
                // rows.
                this.scrollBar.displayPosition = j;
            }
            else {
                // Example: with lineHeight 15 and 2 added rows, the position moves down 30 px.
                this.scrollBar.setPosition(j + added * GameContext.lineHeight);
            }
        }
        else if (action == 0) {
            // Action 0 rebuilds the bar from scratch and jumps straight to the last row.
            this.scrollBar = new ScrollPhysics(this.left, this.top, this.width, i, 0, 0, this.lines.size() * GameContext.lineHeight - i, true);

            this.scrollBar.setPosition(this.scrollBar.maxPosition);
            this.scrollBar.displayPosition = this.scrollBar.maxPosition;
            this.lastLine = (this.lines.size() - 1);
        }
    }

    public final void commitInput()
    {
        // Only kind 3 sends its input with sendChat, and the input is cleared only after sending.
        if ((this.input != null) &&
                (this.input.getText().length() > 0) &&
                (this.kind == 3))
        {
            NetworkManager.getSender().sendChat((byte)0, this.input.getText(), 0, (byte)0);

            this.input.setText("");
        }
    }

    public void clear() {
    }

    public final void drawBubble(Graphics g, byte color, byte arrow, int inset, int bubbleHeight, int y, boolean blink)
    {
        if (!GameContext.effectsEnabled())
            blink = false;
        // Colours outside 0 to 9 fall back to 4.
        if ((color < 0) || (color > 9)) {
            color = 4;
        }
        g.setColor(color == 0 ? -10250290 : color == 1 ? -8147265 : color == 2 ? -1942704 : color == 3 ? -1930179 : color == 4 ? -4683678 : color == 5 ? -8009115 : color == 6 ? -336031 : color == 7 ? -2764079 : color == 8 ? -3704225 : color == 9 ? -986896 : -4683678);

        // The bubble spans left - 2 + inset with width this.width + 4 - 2 * inset, so a larger
        // inset narrows it on both sides.
        g.fillRect(this.left - 2 + inset, y - 1, this.width + 4 - (inset << 1), bubbleHeight);
        // With effects on, blinking turns the outline to colour 10 for 6 of every 12 frames.
        if ((blink) && (GameContext.frameCount % 12 < 6)) {
            color = 10;
        }
        g.setColor(color == 0 ? -14131303 : color == 1 ? -12750201 : color == 2 ? -6345178 : color == 3 ? -6203113 : color == 4 ? -7708871 : color == 5 ? -10970049 : color == 6 ? -2183124 : color == 7 ? -8027262 : color == 8 ? -6598604 : color == 9 ? -5131855 : color == 10 ? -16777216 : -7708871);

        // Each colour owns four corner frames, colour * 4 + 0 to 3, drawn top-left, top-right,
        // bottom-left and bottom-right.
        ItemRenderer.bubbleCorners.drawFrame(color << 2, this.left - 2 + inset, y - 1, 0, 0, g);
        ItemRenderer.bubbleCorners.drawFrame((color << 2) + 1, this.left - 2 + inset - lineSpacing + (this.width + 4 - (inset << 1)) + 1, y - 1, 0, 0, g);
        ItemRenderer.bubbleCorners.drawFrame((color << 2) + 2, this.left - 2 + inset, y - 1 + bubbleHeight - 4, 0, 0, g);
        ItemRenderer.bubbleCorners.drawFrame((color << 2) + 3, this.left - 2 + inset - lineSpacing + (this.width + 4 - (inset << 1)) + 1, y - 1 + bubbleHeight - 4, 0, 0, g);

        // The straight edges fill the gaps between the corner frames: the sides start 4 px below
        // the top and the top and bottom run 4 px in from each end.
        g.fillRect(this.left - 2 + inset, y + 3, 1, bubbleHeight - 8);
        g.fillRect(this.left - 2 + inset - 1 + (this.width + 4 - (inset << 1)), y + 3, 1, bubbleHeight - 8);
        g.fillRect(this.left - 2 + inset + 4, y - 1, this.width + 4 - (inset << 1) - 8, 1);
        g.fillRect(this.left - 2 + inset + 4, y - 1 + bubbleHeight - 1, this.width + 4 - (inset << 1) - 8, 1);
        // Arrow 1 points out of the left side and 2 out of the right, both 12 px below the top,
        // using different 7x7 rows of arrowImage.
        if (arrow == 1) {
            g.drawRegion(ItemRenderer.arrowImage, 0, 7, 7, 7, 0, this.left - 2 + inset - 6, y - 1 + 12, 0);
        }
        else if (arrow == 2)
            g.drawRegion(ItemRenderer.arrowImage, 0, 0, 7, 7, 0, this.left - 2 + inset + (this.width + 4 - (inset << 1)) - 8 + 7, y - 1 + 12, 0);
    }
}
