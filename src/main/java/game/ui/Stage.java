package game.ui;

/**
 * The tabbed window: the options page and the seven item pages (ItemPanel, kinds 0..6), one shown
 * at a time. A tab is tapped, or left and right switch it while the tab bar has the key focus;
 * down gives the focus to the page.
 */
public final class Stage extends BaseScreen {
   public EffectList entries = new EffectList("Stage.entries");
   public int selection;
   /** The page shown now (entries[selection]). */
   public Panel currentPanel;
   /** x origin of the page area: a page's list box is centred on it plus half the body and 10. */
   public int baseX;
   /** Height of the tab bar. */
   private int tabHeight;
   /** Scrolls the shown page's title when it is wider than its tab. */
   private MarqueeScroller marquee;

   public Stage() {
      x = 8;
      y = 8;
      // Leaves an 8-pixel margin on each side, and Game.barHeight below the window.
      width = Screen.width - 16;
      height = Screen.height - 16 - Game.barHeight;
      tabHeight = Game.lineHeight + 8;
      // Panel geometry is static and shared by every page, so it must be set before the pages
      // below are built.
      Panel.panelX = x + 6;
      Panel.panelY = y + tabHeight + 4;
      Panel.panelWidth = width - 12;
      // The page ends 6 pixels above the bottom of the window.
      Panel.panelHeight = y + height - Panel.panelY - 6;
      baseX = Panel.panelX - 10;
      entries.add(new ScrollPanel(Strings.optionsTitle, Game.optionMenu.getItems()));
      // One ItemPanel per title, so the length of Strings.pageTitles decides how many item pages
      // there are.
      for (byte kind = 0; kind < Strings.pageTitles.length; kind++) {
         entries.add(new ItemPanel(Strings.pageTitles[kind], null, this, kind));
      }
      currentPanel = (Panel) entries.get(0);
      // Must follow the adds: tabWidth() divides by the number of pages.
      marquee = new MarqueeScroller(tabWidth() - 5);
      addCloseButton(x + width - 20, y + 2);
   }

   public final void reset() {
      super.reset();
      Input.setMode((byte) 1);
      for (int i = 0; i < entries.size(); i++) {
         ((Panel) entries.get(i)).reset();
      }
      // select(0) resets page 0 a second time, after the loop has reset every page.
      select(0);
   }

   /** Shows page i. */
   public final void select(int i) {
      selection = i;
      currentPanel = (Panel) entries.get(i);
      // A page is reset every time it is shown.
      currentPanel.reset();
      marquee.startScroll(currentPanel.title, Fonts.smallFont);
   }

   private int tabWidth() {
      // The constructor always adds the options page, so the divisor is never 0. Width 224 with 8
      // pages gives 25.
      return (width - 24) / entries.size();
   }

   public final void paint(Graphics g) {
      Game.resetClip(g);
      drawPanel(g, x, y, width, height, 0);
      int tabWidth = tabWidth();
      for (int i = 0; i < entries.size(); i++) {
         Panel page = (Panel) entries.get(i);
         int tabX = x + 4 + i * tabWidth;
         if (i == selection) {
            drawCell(g, tabX, y + 2, tabWidth - 1, tabHeight, 0);
         }
         if (page.iconSize > 0) {
            FrameHandle icon = ResourceLoader.load((short) page.iconIndex, ResourceLoader.images, (short) 4500);
            if (icon.sprite != null) {
               g.drawImage(icon.sprite, tabX + tabWidth / 2, y + 2 + tabHeight / 2, 3);
            }
         }
         // Colour 3 for the selected tab while the tab bar has the focus (mode 0), 6 while its
         // page has it, 1 for every other tab.
         int color = i == selection ? (Input.isPressed((byte) 0) ? 3 : 6) : 1;
         // a title wider than its tab is cut to its first letter; the page shown scrolls it whole
         if (i == selection && marquee.scrolling) {
            // The clip keeps the scrolling title inside its tab; the clip is reset right after.
            g.setClip(tabX, y + 2, tabWidth - 1, tabHeight);
            drawText(g, page.title, tabX + 2 - marquee.offset, y + 5, 0, color, 7);
            Game.resetClip(g);
         } else {
            String title = Fonts.smallFont.stringWidth(page.title) > tabWidth ? page.title.substring(0, 1) : page.title;
            drawText(g, title, tabX + tabWidth / 2, y + 5, 2, color, 7);
         }
      }
      currentPanel.paint(g);
      Game.resetClip(g);
      if (Game.touchScreen) {
         cancelButton.paint(g, cancelButton.drawX, cancelButton.drawY);
      }
      if (currentPanel.leftSoftKey != null || currentPanel.rightSoftKey != null) {
         currentPanel.paintSoftKeys(g);
      } else {
         paintCommon(g);
      }
   }

   /**
    * The keys and touch of the window and the page, then the page's per-frame update. (The options
    * page runs its own key and touch hooks from its update too; that second run finds the input
    * used, so the tab bar gets the keys first.)
    */
   public final void update() {
      marquee.advance();
      // The window's own update runs only while it is the current screen; the page update below
      // always runs.
      if (Game.currentScreen == this) {
         super.update();
      }
      currentPanel.update();
   }

   public final void updateInput() {
      if (Input.isPressed((byte) 0)) {
         int move = 0;
         if (Game.isDirectionDown(0)) {
            Game.releaseDirection(0);
            move = -1;
         } else if (Game.isDirectionDown(2)) {
            Game.releaseDirection(2);
            move = 1;
         } else if (Game.isDirectionDown(3)) {
            Game.releaseDirection(3);
            // Down changes no tab; it moves the focus to the page (mode 1).
            Input.setMode((byte) 1);
         }
         if (move != 0) {
            select(wrapIndex(selection + move, entries.size() - 1, true));
         }
      } else {
         // The page gets the keys only while the tab bar does not have the focus;
         // super.updateInput runs in both cases.
         currentPanel.updateInput();
      }
      super.updateInput();
   }

   public final void updateTouch() {
      cancelButton.update();
      int tabWidth = tabWidth();
      for (int i = 0; i < entries.size(); i++) {
         if (Game.isTappedIn(x + 4 + i * tabWidth, y + 2, tabWidth, tabHeight)) {
            // A tap on a tab is used up, selects that tab and gives the focus to its page.
            Game.tapPending = false;
            Input.setMode((byte) 1);
            select(i);
         }
      }
      currentPanel.updateTouch();
      super.updateTouch();
   }
}
