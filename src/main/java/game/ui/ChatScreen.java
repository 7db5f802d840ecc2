package game.ui;

/**
 * The chat window: a strip of tabs (ChatPanel) over the text of the one shown. It routes the lines
 * from the server to their tabs, sends what the player types, and draws the chat tabs' lines as
 * speech bubbles; the log tab (InventoryView) draws itself.
 */
public final class ChatScreen extends BaseScreen {
   /** Switches the chat colours (Game.colorScheme) for the lines that come after. */
   public static final int COLORS = 2;
   public Button colorsButton;
   public EffectList tabs = new EffectList("ChatScreen.tabs");
   public ChatPanel current;
   /** The tab of notices and system messages, and the read-only log. */
   public ChatPanel notices;
   public InventoryView log;
   /** The tab strip: its top, the height and width of one tab, and the first tab shown. */
   public int tabY;
   public int tabHeight;
   public int tabWidth;
   public int firstTab;
   /** The screen to go back to when the chat closes, if it is not the one below. */
   private BaseScreen parent;

   public ChatScreen() {
      this.padding = 4;
      this.tabY = 6;
      this.tabHeight = Game.lineHeight + 4;
      // A tab is four wide letters plus 8 pixels.
      this.tabWidth = Fonts.smallFont.stringWidth("WWWW") + 8;
      this.x = 10;
      this.y = this.tabY + this.tabHeight + 6;
      // This is the screen width less the left edge, a 6-pixel margin, padding on both sides and
      // the scroll bar. On a 240-wide screen with padding 4, it is 216 - ScrollBar.WIDTH.
      this.width = Screen.width - this.x - 6 - (this.padding << 1) - ScrollBar.WIDTH;
      this.height = Screen.height - this.y - 6 - Game.barHeight;
      // The close button sits at the right of the tab strip. tabsShown keeps 34 pixels free for
      // it.
      this.addCloseButton(Screen.width - 20, this.tabY);
      this.colorsButton = new Button(Strings.colorsLabel, COLORS, this);
      if (!Game.touchScreen) {
         this.leftSoftKey = this.colorsButton;
      }
   }

   /** Creates the channel, notice and log tabs. The tabs read this screen's area through Game.chatScreen. */
   public final void createTabs() {
      // The order here fixes the tab indexes that left and right step through.
      this.addTab(new ChatPanel(Strings.channelWorld, (byte) 0));
      this.addTab(new ChatPanel(Strings.channelClan, (byte) 0));
      this.addTab(new ChatPanel(Strings.channelSystem, (byte) 1));
      this.notices = new ChatPanel(Strings.noticeSender, (byte) 2);
      this.addTab(this.notices);
      this.log = new InventoryView(Strings.logTitle, (byte) 5);
      this.addTab(this.log);
      this.select((ChatPanel) this.tabs.get(0));
   }

   private void addTab(ChatPanel tab) {
      tab.boxX = this.x;
      tab.boxY = this.y;
      tab.areaWidth = this.width;
      tab.areaHeight = this.height;
      // gap is how many whole lines fit. With a height of 200 and a line height of 16, it is 12.
      tab.gap = this.height / Game.lineHeight;
      this.tabs.add(tab);
   }

   /** The tab titled so, made (a talk, kind 0) when there is none. */
   private ChatPanel tabFor(String title) {
      ChatPanel tab = this.find(title);
      if (tab == null) {
         tab = new ChatPanel(title, (byte) 0);
         this.addTab(tab);
      }
      return tab;
   }

   /** The tab titled so, or null. */
   public final ChatPanel find(String title) {
      for (int i = 0; i < this.tabs.size(); i++) {
         ChatPanel tab = (ChatPanel) this.tabs.get(i);
         // The title must match exactly.
         if (tab.text.compareTo(title) == 0) {
            return tab;
         }
      }
      return null;
   }

   /** Shows the tab: its unread mark goes, and it is scrolled to its last line. */
   public final void select(ChatPanel tab) {
      this.current = tab;
      tab.unread = false;
      tab.randomDelay = -1;
      tab.scrollTo(0, (byte) 0);
      tab.reset();
      int index = this.tabIndex(tab);
      int shown = this.tabsShown();
      // This keeps the chosen tab in the strip. With 3 tabs shown and firstTab 0, showing tab 4
      // sets firstTab to 2.
      if (index < this.firstTab) {
         this.firstTab = index;
      } else if (index >= this.firstTab + shown) {
         this.firstTab = index - shown + 1;
      }
   }

   private int tabIndex(ChatPanel tab) {
      for (int i = 0; i < this.tabs.size(); i++) {
         if (this.tabs.get(i) == tab) {
            return i;
         }
      }
      return -1;
   }

   /** How many tabs fit in the strip beside the close button. */
   public final int tabsShown() {
      // At least one tab is always shown, however narrow the screen.
      int shown = (Screen.width - 34) / this.tabWidth;
      return shown < 1 ? 1 : shown;
   }

   /** Opens the chat window on the tab shown last. */
   public final void open() {
      // Pending input is dropped first, so the key that opened the chat does nothing in it.
      this.reset();
      Game.openScreen(this);
      this.select(this.current);
   }

   /** Forwards to the tab shown. */
   public final void scrollTo(int lines, byte mode) {
      this.current.scrollTo(lines, mode);
   }

   /**
    * Adds a line to the named tab, which is made if there is none: kind 1 puts it on the notice
    * tab. With open, that tab is shown the next time the chat opens (setParent opens it).
    */
   public final void showMessage(String tab, String sender, String text, byte kind, boolean open) {
      // Kind 1 always goes to the notice tab, whatever the tab name says.
      ChatPanel panel = kind == 1 ? this.notices : this.tabFor(tab);
      // A line may end in a line break; each part of it is a message of its own.
      String[] parts = Fonts.split(text, "\n");
      for (int i = 0; i < parts.length; i++) {
         this.append(panel, parts[i], sender, -1);
      }
      if (open) {
         this.select(panel);
      }
   }

   /** Opens the chat over the screen given, which is shown again when the chat closes. */
   public final void setParent(BaseScreen screen) {
      // The chat itself is never its own parent, so closing does not reopen it.
      this.parent = screen == this ? null : screen;
      // If the chat is already on top, only the parent changes.
      if (Game.currentScreen != this) {
         ChatPanel tab = this.current;
         this.open();
         this.select(tab);
      }
   }

   /**
    * A line from the server. Lines of the player's own come back from the channels and are
    * dropped: the tab showed them when they were sent.
    */
   public final void receive(String tab, String sender, String text, int colorIndex) {
      // With no player yet, nothing is dropped. The names must match exactly.
      if (World.player != null && sender.compareTo(World.player.name) == 0) {
         return;
      }
      ChatPanel panel = this.tabFor(tab);
      // An empty sender shows the text without a name.
      this.append(panel, sender.length() > 0 ? sender + ": " + text : text, sender, colorIndex);
   }

   /** An entry of the log: its time label row, then its text in one bubble. */
   public final void addLog(String text, byte color, int secondsAgo, String side) {
      // The time row has lineCount 0, so it gets no bubble.
      LogEntry time = new LogEntry("", color);
      time.lineCount = 0;
      // The time is secondsAgo before now. For example, 90 gives 90000 ms earlier.
      time.timestamp = Game.currentTime - secondsAgo * 1000L;
      time.updateTimeText();
      this.log.lines.add(time);
      LogEntry[] rows = ChatPanel.toChatLines(Fonts.defaultFont.wrap(text, this.width - (this.log.margin << 1)), color);
      for (int i = 0; i < rows.length; i++) {
         // Only the first row carries the count, so paint draws one bubble for the whole entry.
         rows[i].lineCount = i == 0 ? rows.length : 0;
         this.log.lines.add(rows[i]);
      }
      rows[0].sideText = side;
      if (this.log.scroll != null) {
         // This is the content height less the view, never below 0. For example, 20 lines × 16 -
         // 200 = 120.
         this.log.scroll.maxPosition = Math.max(0, this.log.lines.size() * Game.lineHeight - this.height);
      }
   }

   /** Appends through the tab, then makes one bubble of the lines the message wrapped into. */
   private void append(ChatPanel tab, String text, String sender, int colorIndex) {
      // The index is taken before the append, since one message may wrap into several lines.
      int first = tab.lines.size();
      tab.appendMessage(text, sender, colorIndex);
      bubble(tab, first);
   }

   private static void bubble(ChatPanel tab, int first) {
      // The bubble's first line holds the count; the rest hold 0. Three wrapped lines give 3, 0,
      // 0.
      int count = tab.lines.size() - first;
      for (int i = first; i < tab.lines.size(); i++) {
         ((LogEntry) tab.lines.get(i)).lineCount = i == first ? count : 0;
      }
   }

   /** Sends the text typed on the tab shown, which shows it as the player's line. */
   private void send() {
      ChatPanel tab = this.current;
      int first = tab.lines.size();
      // With no player yet, the line goes out under an empty name.
      tab.sendMessage(World.player == null ? "" : World.player.name);
      bubble(tab, first);
   }

   /** Sends what is left in the input and goes back to the screen the chat was opened over. */
   private void close() {
      // Unsent text is sent before the chat closes.
      this.current.flushInput();
      Game.closeMenu();
      // The parent is opened again only if closing did not already show it.
      if (this.parent != null && Game.currentScreen != this.parent) {
         Game.openScreen(this.parent);
      }
      // The parent is cleared, so a later close does not return to it.
      this.parent = null;
   }

   public final void onCommand(int command, int value) {
      if (command == CANCEL) {
         this.close();
      } else if (command == COLORS) {
         // The scheme toggles between 0 and 1.
         Game.colorScheme = 1 - Game.colorScheme;
      }
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      this.drawPanel(g, 4, this.tabY + this.tabHeight, Screen.width - 8, Screen.height - this.tabY - this.tabHeight - Game.barHeight, 0);
      int shown = this.tabsShown();
      for (int i = this.firstTab; i < this.tabs.size() && i < this.firstTab + shown; i++) {
         ChatPanel tab = (ChatPanel) this.tabs.get(i);
         int tx = 4 + (i - this.firstTab) * this.tabWidth;
         drawCell(g, tx, this.tabY, this.tabWidth - 2, this.tabHeight, tab == this.current ? 1 : 0);
         // A tab with unread lines blinks its title, each at its own pace.
         boolean blink = tab.unread && (Game.frameCounter + tab.randomDelay) % 12 < 6;
         // Off-phase, an unread tab is red (7). A read tab is white.
         drawText(g, tab.shortText, tx + this.tabWidth / 2 - 1, this.tabY + 2, 2, blink ? 3 : tab.unread ? 7 : 0, 5);
      }
      ChatPanel tab = this.current;
      // The log tab (mode 5) draws its own lines and has no input.
      if (tab.mode == 5) {
         tab.paint(g);
      } else {
         this.paintLines(g, tab);
         Game.resetClip(g);
         if (tab.input != null) {
            tab.input.paint(g);
         }
         tab.paint(g);
      }
      Game.resetClip(g);
      tab.background.paint(g, tab.scroll);
      // On touch screens, the close and colours buttons are drawn where they are tapped. Key
      // phones use the soft keys.
      if (Game.touchScreen) {
         this.cancelButton.paint(g, this.cancelButton.drawX, this.cancelButton.drawY);
         this.colorsButton.paint(g, 4, Screen.height - Game.barHeight + 2);
      }
      this.paintCommon(g);
   }

   /**
    * The tab's lines in their bubbles. On a private talk the bubbles point at who spoke: the
    * player's own (colour 5) to the right, the partner's to the left.
    */
   private void paintLines(Graphics g, ChatPanel tab) {
      int lh = Game.lineHeight;
      // The input box takes its height from the view.
      int view = tab.areaHeight - (tab.input != null ? tab.input.height : 0);
      // The clip is widened by the margin on both sides and 2 pixels above, so the bubble edges
      // show.
      g.setClip(tab.boxX - tab.margin, tab.boxY - 2, tab.areaWidth + (tab.margin << 1), view + 2);
      g.translate(0, -tab.scroll.target);
      boolean talk = tab.mode == 0 && !this.isChannel(tab);
      // Drawing starts one line above the first visible line, kept within the list. A scroll of
      // 100 with 16-pixel lines gives 5.
      int from = Math.max(0, Math.min(tab.lines.size() - 1, tab.scroll.target / lh - 1));
      // A bubble starts above the view when its first line is scrolled out: start from there.
      while (from > 0 && ((LogEntry) tab.lines.get(from)).lineCount == 0) {
         from--;
      }
      // inset carries over from a bubble's first line to its later lines, which have lineCount 0.
      int inset = 0;
      // Drawing stops one line past the bottom of the view.
      for (int i = from; i < tab.lines.size() && i <= tab.scroll.target / lh + tab.gap + 1; i++) {
         LogEntry line = (LogEntry) tab.lines.get(i);
         int ly = tab.boxY + i * lh;
         if (line.lineCount > 0) {
            // Channels draw no tail (-1). On a talk, the player's own lines (body 5) point right
            // and the others point left.
            byte corner = talk ? (line.body == 5 ? (byte) 2 : (byte) 1) : (byte) -1;
            // 7 is the width of the tail image, so the text clears it.
            inset = talk ? 7 : 0;
            tab.drawBubble(g, line.body, corner, inset, line.lineCount * lh - 1, ly, false);
         }
         drawText(g, line.text, tab.boxX + 2 + inset, ly + 1, 0, line.color, 7);
      }
   }

   private boolean isChannel(ChatPanel tab) {
      // Channel tabs are known by their titles. Any other kind-0 tab is a private talk.
      return tab.text.compareTo(Strings.channelWorld) == 0 || tab.text.compareTo(Strings.channelClan) == 0
            || tab.text.compareTo(Strings.channelSystem) == 0;
   }

   public final void update() {
      ChatPanel tab = this.current;
      tab.update();
      tab.updateInput();
      tab.updateTouch();
      // Only chat tabs scroll here. The log handles its own.
      if (tab.mode != 5) {
         tab.scroll.handleTouch();
         tab.scroll.update();
      }
      if (tab.input != null) {
         tab.input.update();
         // The flag is cleared before sending, so one submit sends once.
         if (tab.input.submitted) {
            tab.input.submitted = false;
            this.send();
         }
      }
      // This runs this screen's updateInput and updateTouch after the tab's.
      super.update();
   }

   /** Left and right change the tab; up and down scroll a chat tab by a line. */
   public final void updateInput() {
      int move = 0;
      if (Game.isDirectionDown(0)) {
         Game.releaseDirection(0);
         move = -1;
      } else if (Game.isDirectionDown(2)) {
         Game.releaseDirection(2);
         move = 1;
      }
      if (move != 0) {
         // Past the last tab, this wraps to the first, and before the first, to the last.
         this.select((ChatPanel) this.tabs.get(wrapIndex(this.tabIndex(this.current) + move, this.tabs.size() - 1, true)));
      }
      ChatPanel tab = this.current;
      if (tab.mode != 5) {
         if (Game.isDirectionDown(1)) {
            Game.releaseDirection(1);
            tab.scroll.setPosition(tab.scroll.position - Game.lineHeight);
         } else if (Game.isDirectionDown(3)) {
            Game.releaseDirection(3);
            tab.scroll.setPosition(tab.scroll.position + Game.lineHeight);
         }
      }
      super.updateInput();
   }

   /** A tap on a tab shows it. */
   public final void updateTouch() {
      int shown = this.tabsShown();
      for (int i = this.firstTab; i < this.tabs.size() && i < this.firstTab + shown; i++) {
         // The hit boxes match the tab cells drawn in paint.
         if (Game.isTappedIn(4 + (i - this.firstTab) * this.tabWidth, this.tabY, this.tabWidth - 2, this.tabHeight)) {
            Game.tapPending = false;
            this.select((ChatPanel) this.tabs.get(i));
         }
      }
      // This also runs on key phones, at the place addCloseButton set.
      this.cancelButton.update();
      if (Game.touchScreen) {
         this.colorsButton.update();
      }
      super.updateTouch();
   }
}
