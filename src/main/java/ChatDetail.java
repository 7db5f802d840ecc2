/**
 * Chat tab that keeps one conversation's wrapped message lines, its optional input box and its
 * scroll state. The constructor derives short and ellipsized titles and a color mode from the
 * name. appendMessages and sendMessage wrap text into LogEntry lines, add them to detailLines,
 * recompute scrollRange and, when this chat is on screen, ask the chat panel to scroll.
 * updateScroll rebuilds or adjusts the ScrollPhysics from the line count. drawBubble paints a
 * rounded, colored frame with an optional side arrow and a blinking border.
 */
public class ChatDetail extends BaseElement {
   public int lineHeight = 5;
   public int baseX;
   public int baseY;
   public int baseWidth;
   public int contentHeight;
   public int gap;
   public int left;
   public int lastLine;
   public ScrollPhysics scrollBar;
   /**
    * Every wrapped line of the conversation in arrival order; its size times Engine.fontHeight is
    * the content height used by updateScrollRange and updateScroll.
    */
   public EffectList detailLines = new EffectList("ChatDetail.vecDetail");
   public String text;
   public String shortText;
   public String ellipsisText;
   /**
    * Set by appendMessages from MathUtil.random(1, 11) together with hasPending when a message
    * arrives while this chat is not being viewed; -1 until then.
    */
   public byte randomDelay = -1;
   public boolean hasPending = false;
   public TextInput inputBox;
   public byte channel = 0;
   /**
    * Pixels by which the stacked lines exceed the visible panel height, clamped at 0;
    * appendMessages only requests scrolling when it is positive.
    */
   public int scrollRange = 0;
   /**
    * Counts lines colored in mode 1 so pickColorIndex can alternate between two colors.
    */
   private int sendCount = 0;
   /**
    * 1 for the world, system and guild chats (alternating colors), 0 for all others (color chosen
    * by sender).
    */
   private byte mode = 0;
   public BorderLine layer = new BorderLine();

   /**
    * The titles come from the given text: "WorldChatRoom" gives shortText "World" and ellipsisText
    * "WorldChat..."; names shorter than 5 or 10 characters are kept whole.
    */
   public ChatDetail(String text, byte channel) {
      this.text = text;
      this.channel = channel;
      this.shortText = text;
      if (text.length() >= 5) {
         this.shortText = text.substring(0, 5);
      }

      this.ellipsisText = text;
      if (text.length() >= 10) {
         this.ellipsisText = (new StringBuffer(String.valueOf(text.substring(0, 9)))).append("...").toString();
      }

      // Only channel 0 gets an input box, placed at the bottom of the chat panel and lifted by
      // half its padding; channel 2 replaces the displayed title but keeps shortText, ellipsisText
      // and the color mode based on the name passed in.
      if (this.channel == 0) {
         this.inputBox = new TextInput(Engine.chatPanel.x, Engine.chatPanel.y + Engine.chatPanel.height - TextInput.defaultHeight() - Engine.chatPanel.padding / 2, Engine.chatPanel.width);
      } else if (this.channel == 2) {
         this.text = Strings.privateChatTitle;
      }

      // shared channels alternate line colors
      if (text.compareTo(Strings.worldChatName) != 0 && text.compareTo(Strings.systemChatName) != 0 && text.compareTo(Strings.guildChatName) != 0) {
         this.mode = 0;
      } else {
         this.mode = 1;
      }

      // The border line sits to the right of the chat panel, two paddings past its right edge, and
      // spans the panel height.
      this.layer.set(Engine.chatPanel.x + Engine.chatPanel.width + (Engine.chatPanel.padding << 1), Engine.chatPanel.y, Engine.chatPanel.height, -7967666);
   }

   /**
    * Does nothing for an empty message. A colorIndex of zero or more is used as given; a negative
    * one lets pickColorIndex choose.
    */
   public final void appendMessages(String message, String sender, int colorIndex) {
      if (message.length() > 0) {
         String[] lines = Fonts.normal.wrap(message, Engine.chatPanel.width);
         int index = 0;
         byte color;
         if (colorIndex >= 0) {
            color = (byte)colorIndex;
         } else {
            color = this.pickColorIndex(sender);
         }

         LogEntry[] entries;
         if ((entries = createLines(lines, color)) != null) {
            for(index = 0; index < entries.length; ++index) {
               this.detailLines.add(entries[index]);
            }
         }

         this.updateScrollRange();
         // Scrolling is only requested when the lines overflow and this chat is the one shown in
         // the open chat panel, so a hidden chat keeps its scroll state.
         if (this.scrollRange > 0) {
            if (Engine.currentScreen == Engine.chatPanel) {
               if (Engine.chatPanel.currentChat != null && Engine.chatPanel.currentChat == this) {
                  Engine.chatPanel.scrollLines(lines.length, (byte)1);
               }
            }
         }

         // The && binds tighter than ||: the pending mark is skipped when this chat is currently
         // viewed on the chat panel (or none is selected) or when it is the system chat; otherwise
         // it is flagged as unread.
         if ((Engine.chatPanel.currentChat == null || Engine.chatPanel.currentChat == this) && Engine.currentScreen == Engine.chatPanel || this.text.compareTo(Strings.systemChatName) == 0) {
            return;
         }

         this.hasPending = true;
         this.randomDelay = (byte)MathUtil.random(1, 11);
      }

   }

   /**
    * Prefixes the player's name to the typed text, wraps and stores it locally before sending it
    * to the server under this chat's text; the input box is cleared even when nothing was sent.
    */
   public final void sendMessage(String sender) {
      String input = "";
      if (this.inputBox != null) {
         input = this.inputBox.getText();
      }

      String[] lines;
      if (input.length() > 0) {
         LogEntry[] entries;
         if ((entries = createLines(lines = Fonts.normal.wrap((new StringBuffer(String.valueOf(Game.player.name))).append(": ").append(input).toString(), Engine.chatPanel.width), this.pickColorIndex(sender))) != null) {
            for(int i = 0; i < entries.length; ++i) {
               this.detailLines.add(entries[i]);
            }
         }

         this.updateScrollRange();
         if (Engine.currentScreen == Engine.chatPanel) {
            if (Engine.chatPanel.currentChat != null && Engine.chatPanel.currentChat == this) {
               Engine.chatPanel.scrollLines(lines.length, (byte)1);
            }
         }

         ActionSender.getInstance().sendChat(this.text, input);
      }

      if (this.inputBox != null) {
         this.inputBox.setText("");
      }

   }

   /**
    * Example: 20 lines at a font height of 12 give 240 pixels; with a 200-pixel panel and a
    * channel 0 input box of 20 the visible area is 178, so scrollRange is 62.
    */
   public final void updateScrollRange() {
      this.scrollRange = this.detailLines.size() * Engine.fontHeight - (Engine.chatPanel.height - (this.channel == 0 ? TextInput.defaultHeight() + 2 : 0));
      if (this.scrollRange < 0) {
         this.scrollRange = 0;
      }

   }

   /**
    * Returns null for a null or empty array, which callers check before adding; otherwise one
    * LogEntry per line, all in the same color.
    */
   public static LogEntry[] createLines(String[] lines, byte color) {
      if (lines != null && lines.length != 0) {
         LogEntry[] entries = new LogEntry[lines.length];

         for(int i = 0; i < lines.length; ++i) {
            entries[i] = new LogEntry(lines[i], color);
         }

         return entries;
      } else {
         return null;
      }
   }

   /**
    * In mode 1 lines alternate: even counts get 0, odd counts 1 under color scheme 1 or 5
    * otherwise. In mode 0 the player's own lines get 5 and other senders get 1 under scheme 1,
    * else 0.
    */
   private byte pickColorIndex(String sender) {
      int color = 0;
      if (this.mode == 1) {
         color = this.sendCount % 2 == 0 ? 0 : (Engine.colorScheme == 1 ? 1 : 5);
         ++this.sendCount;
      } else if (sender.compareTo(Game.player.name) == 0) {
         color = 5;
      } else {
         if (Engine.colorScheme == 1) {
            color = 1;
            return (byte)color;
         }

         color = 0;
      }

      return (byte)color;
   }

   public void draw(Graphics g) {
      super.draw(g);
   }

   public void reset() {
   }

   public void onClose() {
   }

   public void onUpdate() {
      super.onUpdate();
   }

   /**
    * scrollMode 1 adapts an existing scroll to new lines, scrollMode 0 rebuilds it at the bottom;
    * other values do nothing. The visible height excludes the input box when there is one.
    */
   public final void updateScroll(int lineCount, byte scrollMode) {
      int viewHeight = this.contentHeight;
      if (this.inputBox != null) {
         viewHeight -= this.inputBox.height;
      }

      if (scrollMode == 1) {
         int position = this.scrollBar == null ? 0 : this.scrollBar.position;
         // 0: stick to the bottom, 1: keep the position, 2: follow the new lines
         byte anchor;
         // position is 0 when no scroll bar exists, so scrollBar is only dereferenced here when it
         // is non-null. Example: maxPosition 300 and contentHeight 100: position 150 is below 200
         // and keeps its place; position 250 follows the new lines.
         if (position != 0 && position != this.scrollBar.maxPosition) {
            if (position < this.scrollBar.maxPosition - this.contentHeight) {
               anchor = 1;
            } else {
               anchor = 2;
            }
         } else {
            anchor = 0;
         }

         if (this.scrollBar == null) {
            this.scrollBar = new ScrollPhysics(this.baseX, this.baseY, this.baseWidth, viewHeight, 0, 0, this.detailLines.size() * Engine.fontHeight - viewHeight, true);
         } else {
            // The limit is recomputed from the current line count so the new lines become
            // reachable; a negative result, when everything fits, is clamped to 0.
            this.scrollBar.maxPosition = this.detailLines.size() * Engine.fontHeight - viewHeight;
            if (this.scrollBar.maxPosition < 0) {
               this.scrollBar.maxPosition = 0;
            }
         }

         if (anchor == 0) {
            this.scrollBar.setPosition(this.scrollBar.maxPosition);
         } else if (anchor == 1) {
            this.scrollBar.setPosition(position);
            this.scrollBar.restPosition = position;
         } else {
            // Example: at position 250 with 2 new lines and a font height of 12 the view moves to
            // 274, keeping the same lines in sight.
            this.scrollBar.setPosition(position + lineCount * Engine.fontHeight);
         }

      } else {
         if (scrollMode == 0) {
            this.scrollBar = new ScrollPhysics(this.baseX, this.baseY, this.baseWidth, viewHeight, 0, 0, this.detailLines.size() * Engine.fontHeight - viewHeight, true);
            this.scrollBar.setPosition(this.scrollBar.maxPosition);
            // restPosition is set with the position so the physics does not pull the view away
            // from the bottom; lastLine records the index of the newest line.
            this.scrollBar.restPosition = this.scrollBar.maxPosition;
            this.lastLine = this.detailLines.size() - 1;
         }

      }
   }

   /**
    * Only channel 3 sends the typed text, through sendMessage, and clears the box; on other
    * channels the text stays in the box.
    */
   public final void flushInput() {
      if (this.inputBox != null) {
         if (this.inputBox.getText().length() > 0) {
            if (this.channel == 3) {
               ActionSender.getInstance().sendMessage((byte)0, this.inputBox.getText(), 0, (byte)0);
               this.inputBox.setText("");
            }

         }
      }
   }

   public void onHide() {
   }

   /**
    * The fill color comes from colorIndex, with indices outside 0..9 treated as 4. Example: baseX
    * 10, baseWidth 100 and inset 3 give a box starting at x 11 that is 98 wide, one pixel above
    * top.
    */
   public final void drawBubble(Graphics g, byte colorIndex, byte arrow, int inset, int height, int top, boolean blink) {
      int color;
      if (!Engine.hasFocus()) {
         blink = false;
      }

      if (colorIndex < 0 || colorIndex > 9) {
         colorIndex = 4;
      }

      switch(colorIndex) {
      case 0:
         color = -10250290;
         break;
      case 1:
         color = -8147265;
         break;
      case 2:
         color = -1942704;
         break;
      case 3:
         color = -1930179;
         break;
      case 4:
         color = -4683678;
         break;
      case 5:
         color = -8009115;
         break;
      case 6:
         color = -336031;
         break;
      case 7:
         color = -2764079;
         break;
      case 8:
         color = -3704225;
         break;
      case 9:
         color = -986896;
         break;
      default:
         color = -4683678;
      }

      g.setColor(color);
      int left = this.baseX - 2 + inset;
      int y = top - 1;
      int width = this.baseWidth + 4 - (inset << 1);
      g.fillRect(left, y, width, height);
      // blinking bubbles switch to the black border every few frames
      if (blink) {
         // With focus, blinking swaps the index to 10 for 6 out of every 12 frames; it also
         // selects the corner sprites 40..43.
         if (Engine.frameCount % 12 < 6) {
            colorIndex = 10;
         }
      }

      switch(colorIndex) {
      case 0:
         color = -14131303;
         break;
      case 1:
         color = -12750201;
         break;
      case 2:
         color = -6345178;
         break;
      case 3:
         color = -6203113;
         break;
      case 4:
         color = -7708871;
         break;
      case 5:
         color = -10970049;
         break;
      case 6:
         color = -2183124;
         break;
      case 7:
         color = -8027262;
         break;
      case 8:
         color = -6598604;
         break;
      case 9:
         color = -5131855;
         break;
      case 10:
         color = -16777216;
         break;
      default:
         color = -7708871;
      }

      g.setColor(color);
      // Each color owns four consecutive corner sprites, index colorIndex * 4 plus 0..3, drawn
      // top-left, top-right, bottom-left and bottom-right; the right corners are shifted back by
      // lineHeight.
      BaseElement.cornerSprites.draw(colorIndex << 2, left, y, 0, 0, g);
      BaseElement.cornerSprites.draw((colorIndex << 2) + 1, left - this.lineHeight + width + 1, y, 0, 0, g);
      BaseElement.cornerSprites.draw((colorIndex << 2) + 2, left, y + height - 4, 0, 0, g);
      BaseElement.cornerSprites.draw((colorIndex << 2) + 3, left - this.lineHeight + width + 1, y + height - 4, 0, 0, g);
      // Straight edges fill the gaps between the corners: vertical sides start 3 below top and
      // stop 8 pixels short, horizontal ones are inset 4 on each side.
      g.fillRect(left, top + 3, 1, height - 8);
      g.fillRect(left - 1 + width, top + 3, 1, height - 8);
      g.fillRect(left + 4, top - 1, width - 8, 1);
      g.fillRect(left + 4, top + height - 2, width - 8, 1);
      // Arrow 1 uses the lower 7x7 cell of arrowImage on the left side, arrow 2 the upper cell on
      // the right, both 12 pixels below the box top; other values draw no arrow.
      if (arrow == 1) {
         g.drawRegion(BaseElement.arrowImage, 0, 7, 7, 7, 0, left - 6, y + 12, 0);
      } else {
         if (arrow == 2) {
            g.drawRegion(BaseElement.arrowImage, 0, 0, 7, 7, 0, left + width - 1, y + 12, 0);
            return;
         }

      }
   }
}
