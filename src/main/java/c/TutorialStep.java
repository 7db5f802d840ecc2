/*
 * Shows one tutorial hint chosen by a step number and a variant. The constructor picks a message,
 * an origin and an anchor code, may place a bobbing hand pointer, and usually sets Game.nextState
 * and calls Repaint.flush. After its switch it wraps the text, turns origin and anchor into the
 * box's top-left corner and starts the bubble animation. Each update ticks the bubble and hand and
 * may call advance, which opens the next screen or sets Game.nextState and marks the step done.
 * The static handleConfirm acts on the pending Game.nextState, and removeStepsOfKind prunes
 * Game.tutorialSteps.
 */
package c;

public final class TutorialStep extends BaseElement {
   /**
    * Point the hint is placed relative to; the anchor code decides which corner or edge of the box
    * touches it.
    */
   private int originX;
   private int originY;
   private int textWidth;
   private int textHeight;
   private int step;
   private int variant;
   /**
    * Top-left corner of the text box, derived from origin, anchor, textWidth and textHeight at the
    * end of the constructor.
    */
   private int drawX;
   private int drawY;
   /**
    * Placement code read after the constructor's switch: 0 and 1 hang the box below the origin,
    * 33, 2 and -1 stand it above, and 3 centres it; a code outside these leaves drawX and drawY at
    * 0.
    */
   private int anchor;
   private String text;
   /**
    * Wrapped text. It stays null for steps 0, 17 and 18 and for variants that set no message, and
    * render then draws no box.
    */
   private String[] lines;
   public boolean active;
   /**
    * Set once the step has finished. Steps 0 and 18 only open a screen and 17 does nothing, so
    * they are done at once.
    */
   public boolean done;
   /**
    * True only when step 8 found a unit to point at.
    */
   public boolean highlighted;
   private Button button;
   private Fonts font;
   /**
    * Hand animation state; it is null when the step places no hand, which both render and update
    * check.
    */
   private Pointer pointer;
   /**
    * Text bubble; advance waits for its isDone before ending the step.
    */
   private Animator bubble = new Animator();

   /**
    * Sets up hint (step, variant). Most cases fill text, originX, originY and anchor, optionally
    * call setPointer, then store a state in Game.nextState and call Repaint.flush. The shared tail
    * after the switch needs text and textWidth to be final before it wraps and positions the box.
    */
   public TutorialStep(int step, int variant) {
      this.step = step;
      this.variant = variant;
      this.active = true;
      // Default wrap width; later cases raise it to 140 before the wrap that follows the switch.
      this.textWidth = 100;
      this.font = Fonts.DEFAULT;
      switch(step) {
      case 0:
         // The close button carries action 2, which onButton answers by storing 18 in
         // Game.nextState.
         this.button = new Button(Strings.closeLabel, 2, this);
         Engine.showScreen(Strings.messages[0], this.button, false);
         // With no text or pointer of its own, the hint is done as soon as the screen is shown.
         this.done = true;
         break;
      case 1:
         this.text = Strings.messages[2];
         this.originX = 100;
         this.originY = 5;
         this.anchor = 0;
         // The hand sits 20 pixels below the origin and, with direction 0, slides left each cycle.
         this.setPointer(this.originX, this.originY + 20, 0);
         Game.nextState = step;
         Repaint.flush();
         break;
      case 2:
         if (this.variant == 0) {
            this.text = Strings.messages[3];
         } else if (this.variant == 1) {
            if (Engine.touchMode) {
               this.text = Strings.messages[5];
            } else {
               this.text = Strings.messages[4];
            }
         }

         // Wrapped here as well because the pointer's y below depends on textHeight; the wrap
         // after the switch repeats it with the same width, so the lines match.
         this.lines = this.font.wrap(this.text, this.textWidth);
         this.textHeight = this.lines.length * Engine.lineGap;
         // In touch mode outside layout mode 1 the box hangs left of slot 1 with the hand under
         // the text; otherwise it stands centred above slot 2 with the hand at the origin.
         if (Engine.touchMode && Layout.mode != 1) {
            this.originX = Layout.slots[1][0];
            this.originY = Layout.slots[1][1] - 30;
            this.anchor = 1;
            this.setPointer(this.originX, this.originY + this.textHeight, 5);
         } else {
            this.originX = Layout.slots[2][0];
            this.originY = Layout.slots[2][1] - 30;
            this.anchor = 33;
            this.setPointer(this.originX, this.originY, 5);
         }

         Game.nextState = this.step;
         Repaint.flush();
         break;
      case 3:
         if (Engine.touchMode) {
            if (Layout.mode == 1) {
               this.text = Strings.messages[8];
               this.originX = Screen.centerX;
               this.originY = Screen.bottomY - (Engine.margin << 1);
               this.anchor = 33;
            } else {
               this.text = Strings.messages[7];
               this.originX = Layout.panelX + 15;
               this.originY = Layout.panelY - 45;
               this.anchor = 0;
               // Wrapped early so the hand can be placed just under the text.
               this.lines = this.font.wrap(this.text, this.textWidth);
               this.textHeight = this.lines.length * Engine.lineGap;
               this.setPointer(this.originX, this.originY + this.textHeight, 3);
            }
         } else {
            this.text = Strings.messages[6];
            this.originX = Screen.centerX;
            this.originY = Screen.bottomY - (Engine.margin << 1);
            this.anchor = 33;
         }

         Game.nextState = this.step;
         Repaint.flush();
         break;
      case 4:
         if (Engine.touchMode) {
            if (Layout.mode == 1) {
               this.text = Strings.messages[8];
               this.originX = Screen.centerX;
               this.originY = Screen.bottomY - (Engine.margin << 1);
               this.anchor = 33;
            } else {
               this.text = Strings.messages[10];
               this.originX = Layout.anchors[3][0] - 15;
               this.originY = Layout.anchors[3][1];
               this.anchor = 1;
               this.setPointer(this.originX, this.originY + 20, 1);
            }
         } else {
            this.text = Strings.messages[9];
            this.originX = Screen.centerX;
            this.originY = Screen.bottomY - (Engine.margin << 1);
            this.anchor = 33;
         }

         Game.nextState = this.step;
         Repaint.flush();
         break;
      case 5:
         if (Engine.touchMode) {
            this.text = Strings.messages[18];
            this.originX = Layout.anchors[2][0] - 15;
            this.originY = Layout.anchors[2][1] + 20;
            this.anchor = -1;
            this.setPointer(this.originX, this.originY - 5, 1);
         } else {
            this.text = Strings.messages[17];
            this.originX = Screen.centerX;
            this.originY = Screen.bottomY - (Engine.margin << 1);
            this.anchor = 33;
         }

         Game.nextState = this.step;
         Repaint.flush();
         break;
      case 6:
         if (Engine.touchMode) {
            this.text = Strings.messages[13];
            this.originX = Layout.anchors[1][0] + 35;
            this.originY = Layout.anchors[1][1];
            this.anchor = 0;
            this.setPointer(this.originX, this.originY + 15, 0);
         } else {
            this.text = Strings.messages[12];
            this.originX = Screen.centerX;
            this.originY = Screen.bottomY - (Engine.margin << 1);
            this.anchor = 33;
         }

         Game.nextState = this.step;
         Repaint.flush();
         break;
      case 7:
         if (Engine.touchMode) {
            this.text = Strings.messages[15];
            this.originX = Layout.iconX + 35;
            this.originY = Layout.iconY;
            this.anchor = 0;
            this.setPointer(this.originX, this.originY + 15, 0);
         } else {
            this.text = Strings.messages[14];
            this.originX = Layout.iconX + 35;
            this.originY = Layout.iconY;
            this.anchor = 0;
            this.setPointer(this.originX, this.originY + 15, 0);
         }

         Game.nextState = this.step;
         Repaint.flush();
         break;
      case 8:
         if (Engine.touchMode) {
            this.text = Strings.messages[20];
         } else {
            this.text = Strings.messages[19];
         }

         // Points at the first unit whose kind is 3, 4 or 7, 40 pixels above it. If none matches,
         // origin and anchor keep their zero defaults, the box lands at 0,0 and highlighted stays
         // false.
         for(int i = 0; i < Game.units.size(); ++i) {
            Unit unit;
            if ((unit = (Unit)Game.units.get(i)).kind == 3 || unit.kind == 4 || unit.kind == 7) {
               this.originX = unit.posX;
               this.originY = unit.posY - 40;
               this.anchor = 33;
               this.setPointer(this.originX, this.originY, 3);
               this.highlighted = true;
               break;
            }
         }

         // Unlike most cases, the stored state is the following step, 9, not this one.
         Game.nextState = 9;
         Repaint.flush();
         break;
      case 9:
         if (Engine.touchMode) {
            this.text = Strings.messages[22];
            this.originX = 100;
            this.originY = 5;
            this.anchor = 0;
            this.setPointer(this.originX, this.originY + 20, 0);
         } else {
            this.text = Strings.messages[21];
            this.originX = 20;
            this.originY = Screen.bottomY - 30;
            this.anchor = 2;
            this.setPointer(this.originX, this.originY, 3);
         }

         // Again the stored state is the next step, 10.
         Game.nextState = 10;
         Repaint.flush();
         break;
      case 10:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         if (this.variant == 0) {
            this.textWidth = 140;
            this.text = Strings.messages[23];
            Game.nextState = 10;
            Repaint.flush();
            this.setPointer(Panel.x + 22 + 20, Panel.y + 36, 0);
         } else if (this.variant == 1) {
            this.text = Strings.messages[24];

            // Left edge of the item grid: the panel's centre minus half the grid width, plus 10.
            int gridX = Panel.x + Panel.width / 2 - Panel.cellSize * Constants.columns / 2 + 10;
            int gridY = Panel.y + 32;

            for(int i = 0; i < Database.items.size(); ++i) {
               Item item;
               if ((item = (Item)Database.items.get(i)).kind == 4) {
                  // The hand goes to the cell of the first item of kind 4, using its index in
                  // Database.items as a row-major cell number. With columns 4 and cellSize 30,
                  // index 5 is column 1, row 1, giving gridX + 59 and gridY + 45.
                  this.setPointer(gridX + i % Constants.columns * Panel.cellSize + Panel.cellSize / 2 + 14, gridY + i / Constants.columns * Panel.cellSize + Panel.cellSize / 2, 10);
                  break;
               }
            }
         }
         break;
      case 11:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         this.textWidth = 140;
         if (this.variant == 0) {
            // The ability panel switches to mode 1 and refreshes only when it is the open menu;
            // the hand targets its second row, one rowHeight below step 10's.
            if (Engine.currentMenu == Engine.abilityPanel) {
               Engine.abilityPanel.mode = 1;
               Engine.abilityPanel.refresh();
               Engine.abilityPanel.pager.showNextLine();
            }

            this.text = Strings.messages[25];
            this.setPointer(Panel.x + 22 + 20, Panel.y + 36 + Panel.rowHeight, 0);
         } else if (this.variant == 1) {
            this.text = Strings.messages[26];
            this.setPointer(Positions.points[1][0] + 20 + 12, Positions.points[1][1] + 12, 10);
         } else if (this.variant == 2) {
            this.text = Strings.messages[27];
         }
         break;
      case 12:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         if (this.variant == 0) {
            this.textWidth = 140;
            this.text = Strings.messages[36];
            this.setPointer(Panel.x + 22 + 20, Panel.y + 36 + (Panel.rowHeight << 1), 0);
            if (Engine.currentMenu == Engine.abilityPanel) {
               Engine.abilityPanel.mode = 2;
               Engine.abilityPanel.refresh();
               Engine.abilityPanel.pager.showNextLine();
            }
         } else if (this.variant == 1) {
            this.textWidth = 140;
            this.text = Strings.messages[37];
            // Hand x lies a quarter of the way across: with Panel.width 200 it is Panel.x + 100 -
            // 65 + 10 + 44 = Panel.x + 89.
            this.setPointer(Panel.x + Panel.width / 2 - (Panel.width - 70) / 2 + 10 + (Panel.width - 22) / 4, Panel.y + 20, 0);
         } else if (this.variant == 2) {
            this.textWidth = 140;
            this.text = Strings.messages[38];
            // The quarter is truncated before tripling, so width 200 gives 44 * 3 = 132, not 133.
            this.setPointer(Panel.x + Panel.width / 2 - (Panel.width - 70) / 2 + 10 + (Panel.width - 22) / 4 * 3, Panel.y + 20, 0);
            if (Engine.currentMenu == Engine.abilityPanel) {
               Engine.abilityPanel.pager.createNextButton();
            }
         } else if (this.variant == 3) {
            this.textWidth = 140;
            this.text = Strings.messages[39];
         }
         break;
      case 13:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         this.textWidth = 140;
         this.text = Strings.messages[32];
         break;
      case 14:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         if (this.variant == 0) {
            this.textWidth = 140;
            this.text = Strings.messages[28];
            Game.nextState = 14;
            Repaint.flush();
         } else if (this.variant == 1) {
            this.text = Strings.messages[29];
            this.originX = 100;
            this.originY = 5;
            this.anchor = 0;
            this.setPointer(this.originX, this.originY + 20, 0);
         } else if (this.variant == 2) {
            this.text = Strings.messages[30];
            this.setPointer(Panel.x + 22 + 20, Panel.y + 36 + (Panel.rowHeight << 2), 0);
         } else if (this.variant == 3) {
            this.text = Strings.messages[31];
         }
         break;
      case 15:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         if (this.variant == 0) {
            this.textWidth = 140;
            this.text = Strings.messages[33];
            this.setPointer(Panel.x + 22 + 20, Panel.y + 36 + Panel.rowHeight * 3, 0);
            if (Engine.currentMenu == Engine.abilityPanel) {
               Engine.abilityPanel.mode = 3;
               Engine.abilityPanel.refresh();
               Engine.abilityPanel.pager.showNextLine();
            }
         } else if (this.variant == 1) {
            this.textWidth = 140;
            this.text = Strings.messages[34];
            this.setPointer(Panel.x + Panel.width / 2 - (Panel.width - 70) / 2 + 10 + 40 + 20, Panel.y + 32 + 24, 0);
         }
         break;
      case 16:
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         // Stored before the variant checks, so state 17 is pending even when the step ends at
         // once.
         Game.nextState = 17;
         Repaint.flush();
         if (this.variant == 0) {
            if (!Engine.touchMode) {
               this.textWidth = 140;
               this.text = Strings.messages[40];
               this.setPointer(Panel.x + 22 + 20, Panel.y + 36 + Panel.rowHeight * 5, 0);
               if (Engine.currentMenu == Engine.abilityPanel) {
                  Engine.abilityPanel.mode = 5;
                  Engine.abilityPanel.refresh();
                  Engine.abilityPanel.pager.showNextLine();
               }
            } else {
               // Nothing is shown for this pairing of variant and input mode, so the step is done
               // immediately.
               this.done = true;
            }
         } else if (this.variant == 1) {
            if (Engine.touchMode) {
               this.textWidth = 140;
               this.text = Strings.messages[41];
               this.anchor = 0;
               this.originX = Layout.anchors[4][0] + 35;
               this.originY = Layout.anchors[4][1] + 35;
               this.setPointer(this.originX, this.originY, 0);
            } else {
               this.done = true;
            }
         }
         break;
      case 17:
         this.done = true;
         break;
      case 18:
         Vector buttons;
         (buttons = new Vector()).add(new Button(Strings.yesLabel, 1, 1, this));
         buttons.add(new Button(Strings.noLabel, 1, 0, this));
         Engine.showScreen(Strings.messages[1], buttons, false);
         this.done = true;
         break;
      case 19:
         this.textWidth = 140;
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         this.text = Strings.messages[42];
         break;
      case 20:
         this.textWidth = 140;
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         this.text = Strings.messages[43];
         break;
      case 21:
         this.textWidth = 140;
         this.originX = Screen.centerX;
         this.originY = Screen.bottomY - (Engine.margin << 1);
         this.anchor = 33;
         this.text = Strings.messages[44];
      }

      // Whatever text was set is wrapped at the final width; textHeight is the line count times
      // Engine.lineGap.
      if (this.text != null) {
         this.lines = this.font.wrap(this.text, this.textWidth);
         this.textHeight = this.lines.length * Engine.lineGap;
      }

      // Place the text box relative to the origin according to the anchor code.
      if (this.anchor == 0) {
         this.drawX = this.originX;
         this.drawY = this.originY;
      } else if (this.anchor == 1) {
         this.drawX = this.originX - this.textWidth;
         this.drawY = this.originY;
      } else if (this.anchor == 33) {
         // For anchor 33 the box is centred on originX and ends at originY: textWidth 140,
         // textHeight 45 and origin (120, 300) give drawX 50, drawY 255.
         this.drawX = this.originX - this.textWidth / 2;
         this.drawY = this.originY - this.textHeight;
      } else if (this.anchor == 3) {
         this.drawX = this.originX - this.textWidth / 2;
         this.drawY = this.originY - this.textHeight / 2;
      } else if (this.anchor == -1) {
         // Anchor -1 puts the origin at the box's lower-right corner, which step 5 uses with its
         // hand just above that point.
         this.drawX = this.originX - this.textWidth;
         this.drawY = this.originY - this.textHeight;
      } else if (this.anchor == 2) {
         this.drawX = this.originX;
         this.drawY = this.originY - this.textHeight;
      }

      if (this.text != null) {
         // Bubble text is inset 3 pixels inside the box that render draws at drawX, drawY with
         // width textWidth + 3.
         this.bubble.show(this.text, 0, this.drawX + 3, this.drawY + 3, this.textWidth, this.font);
      }

      Engine.redraw();
   }

   /**
    * Handles this step's buttons. Action 0 shows a yes/no prompt, action 1 takes the prompt's
    * answer, and action 2 comes from step 0's close button.
    */
   public final void onButton(int action, int choice) {
      switch(action) {
      case 0:
         Vector buttons;
         (buttons = new Vector()).add(new Button(Strings.yesLabel, 1, 1, this));
         buttons.add(new Button(Strings.noLabel, 1, 0, this));
         Engine.showScreen(Strings.messages[1], buttons, false);
         break;
      case 1:
         Engine.closeMenu();
         // Yes stores state 2 and calls Game.openScreen(1, 0); No stores -1, which handleConfirm
         // ignores because it acts only on values of 0 or more.
         if (choice == 1) {
            Game.nextState = 2;
            Game.openScreen(1, 0);
         } else {
            Game.nextState = -1;
         }

         Repaint.flush();
         break;
      case 2:
         Engine.closeMenu();
         // State 18 reaches handleConfirm's default branch, which passes it to Game.openScreen;
         // ActionSender is flushed after the repaint flush.
         Game.nextState = 18;
         Repaint.flush();
         ActionSender.instance().flush();
      }

      // The base handler runs for every action, after this step's own handling.
      super.onButton(action, choice);
   }

   /**
    * Draws the box and bubble only when there are wrapped lines, then the hand if one was placed.
    */
   public final void render(Graphics g) {
      if (this.lines != null) {
         this.drawBox(g, this.drawX, this.drawY, this.textWidth + 3, this.textHeight, (byte)1, 4);
         if (this.bubble != null) {
            this.bubble.draw(g, 0);
         }
      }

      if (this.pointer != null) {
         // The hand image loads on first need and that call returns without drawing it, so the
         // hand appears from the next render.
         if (handImage == null) {
            handImage = SpriteImage.loadResource("/interface/hand.png");
            return;
         }

         // A 14 by 16 region at the image's top-left is drawn at the hand's position, with
         // pointer.frame as chosen by setPointer.
         g.drawImage(handImage, 0, 0, 14, 16, this.pointer.frame, this.pointer.x, this.pointer.y, 3);
      }

   }

   /**
    * Per-tick step that may advance the hint, then animates the bubble and the hand.
    */
   public final void update() {
      // Hints never advance while an item is dragged or held, or while the overlay is
      // active.
      if (Engine.dragItem == null && Engine.heldItem == null && !Engine.overlay.active) {
         // tryAdvance reacts to Engine.isReady and tryAdvanceOnTap to Engine.confirmTapped, for
         // the same set of steps.
         this.tryAdvance();
         this.tryAdvanceOnTap();
      }

      if (this.bubble != null) {
         this.bubble.tick();
      }

      if (this.pointer != null) {
         // The hand runs a 15-tick cycle. During ages 1 to 9 it moves by its velocity, which
         // shrinks by 1 toward zero after each move, then it holds until age 15 resets it to its
         // origin and start velocity. From velX -5 it moves 5, 4, 3, 2 and 1 pixels, 15 in all,
         // and is still from age 6.
         ++this.pointer.age;
         if (this.pointer.age < 10) {
            this.pointer.x += this.pointer.velX;
            this.pointer.y += this.pointer.velY;
            if (this.pointer.velX > 0) {
               --this.pointer.velX;
            }

            if (this.pointer.velX < 0) {
               ++this.pointer.velX;
            }

            if (this.pointer.velY > 0) {
               --this.pointer.velY;
            }

            if (this.pointer.velY < 0) {
               ++this.pointer.velY;
            }
         } else if (this.pointer.age == 15) {
            this.pointer.x = this.pointer.originX;
            this.pointer.y = this.pointer.originY;
            this.pointer.velX = this.pointer.startVelX;
            this.pointer.velY = this.pointer.startVelY;
            this.pointer.age = 0;
         }

      }
   }

   /**
    * Advances steps 1 to 7, 9 to 16 and 19 to 21 once Engine.isReady reports true; steps 0, 8, 17
    * and 18 are never advanced from here.
    */
   public final void tryAdvance() {
      switch(this.step) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 21:
         if (Engine.isReady()) {
            this.advance();
         }
      default:
      }
   }

   /**
    * Same step set as tryAdvance, triggered by Engine.confirmTapped instead.
    */
   public final void tryAdvanceOnTap() {
      switch(this.step) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 21:
         if (Engine.confirmTapped) {
            this.advance();
         }
      default:
      }
   }

   /**
    * Ends the current hint once the bubble reports done, and until then only asks for a redraw.
    * Per step and variant it calls Game.openScreen, stores a state in Game.nextState, or returns
    * early to leave the hint active; breaking out of the switch sets done.
    */
   private void advance() {
      if (this.bubble == null || this.bubble.isDone()) {
         switch(this.step) {
         case 1:
            Game.openScreen(3, 0);
            break;
         case 2:
            if (this.variant == 0) {
               Game.openScreen(2, 1);
            } else if (this.variant != 1) {
               return;
            }
            break;
         case 3:
            Game.openScreen(2, 0);
            break;
         case 4:
            Game.openScreen(5, 0);
            break;
         case 5:
            Game.openScreen(6, 0);
            break;
         case 6:
            Game.openScreen(7, 0);
            // Besides opening screen 7, shows a dialog built from Strings.errorTitle and
            // Strings.errorBody with an empty middle argument.
            Engine.dialogs.show(Strings.errorTitle, "", Strings.errorBody, (byte)0, false);
            break;
         case 7:
            // Marks done and stores state 8 itself, then returns so the shared tail is skipped.
            this.done = true;
            Game.nextState = 8;
            Repaint.flush();
            return;
         case 8:
         case 17:
         case 18:
         default:
            // Steps 8, 17, 18 and unknown steps stay as they are.
            return;
         case 9:
            // Step 9 ends without opening anything; its constructor already stored state 10.
            this.done = true;
            return;
         case 10:
            if (this.variant == 0) {
               Game.openScreen(10, 1);
            } else {
               if (this.variant == 1) {
                  Game.openScreen(11, 0);
               } else {
                  return;
               }
            }
            break;
         case 11:
            if (this.variant == 0) {
               Game.openScreen(11, 1);
            } else if (this.variant == 1) {
               Game.openScreen(11, 2);
            } else if (this.variant == 2) {
               Game.nextState = 14;
               Repaint.flush();
            } else {
               return;
            }
            break;
         case 12:
            if (this.variant == 0) {
               Game.openScreen(12, 1);
            } else if (this.variant == 1) {
               Game.openScreen(12, 2);
            } else if (this.variant == 2) {
               Game.openScreen(12, 3);
            } else if (this.variant == 3) {
               Game.nextState = 16;
               Repaint.flush();
            } else {
               return;
            }
            break;
         case 13:
            if (this.variant == 0) {
               Game.nextState = 15;
               Repaint.flush();
            } else {
               return;
            }
            break;
         case 14:
            // Variants 0 and 1 end the step without opening a screen.
            if (this.variant == 0 || this.variant == 1) {
               break;
            }

            if (this.variant == 2) {
               Game.openScreen(14, 3);
            } else if (this.variant == 3) {
               Game.nextState = 13;
               Repaint.flush();
            } else {
               return;
            }
            break;
         case 15:
            if (this.variant == 0) {
               Game.openScreen(15, 1);
            } else if (this.variant == 1) {
               Game.openScreen(12, 0);
            } else {
               return;
            }
            break;
         case 16:
            // Only variants 0 and 1 end step 16; any other variant keeps it running.
            if (this.variant == 0 || this.variant == 1) {
               break;
            }

            return;
         // Steps 19 to 21 fall through to the shared tail and simply end.
         case 19:
         case 20:
         case 21:
         }

         // Shared tail for each case that breaks out of the switch.
         this.done = true;
      } else {
         Engine.redraw();
      }
   }

   /**
    * Creates the hand at (x, y), keeps that spot as the cycle's start, and sets a start velocity
    * and frame from the direction code: 0 and 10 slide left, 1 right, 2 up, 3 and 5 down, each at
    * 5 pixels per tick except 10 at 3.
    */
   private void setPointer(int x, int y, int direction) {
      this.pointer = new Pointer(x, y);
      this.pointer.originX = this.pointer.x;
      this.pointer.originY = this.pointer.y;
      if (direction == 0) {
         this.pointer.velX = -5;
         this.pointer.velY = 0;
      } else if (direction == 1) {
         this.pointer.velX = 5;
         this.pointer.velY = 0;
         this.pointer.frame = 2;
      } else if (direction == 2) {
         this.pointer.velX = 0;
         this.pointer.velY = -5;
         this.pointer.frame = 5;
      } else if (direction == 3 || direction == 5) {
         this.pointer.velX = 0;
         this.pointer.velY = 5;
         if (direction == 3) {
            this.pointer.frame = 6;
         } else {
            this.pointer.frame = 7;
         }
      } else if (direction == 10) {
         this.pointer.velX = -3;
         this.pointer.velY = 0;
      }

      // Saved so update can restore the velocity each time the cycle restarts at age 15.
      this.pointer.startVelX = this.pointer.velX;
      this.pointer.startVelY = this.pointer.velY;
   }

   /**
    * Removes every queued step of the given kind; the index steps back after each removal so
    * adjacent matches are not skipped.
    */
   public static void removeStepsOfKind(int kind) {
      if (Game.tutorialSteps != null) {
         for(int i = 0; i < Game.tutorialSteps.size(); ++i) {
            TutorialStep tutorialStep;
            if ((tutorialStep = (TutorialStep)Game.tutorialSteps.get(i)).step == kind) {
               Game.tutorialSteps.remove(tutorialStep);
               --i;
            }
         }
      }

   }

   /**
    * Acts on the state most recently stored in Game.nextState, using the caller's confirmed flag.
    * Negative values do nothing; listed states open a specific screen, some only when confirmed;
    * any other state n calls Game.openScreen(n, 0).
    */
   public static void handleConfirm(boolean confirmed) {
      if (Game.nextState >= 0) {
         switch(Game.nextState) {
         case 2:
            Game.openScreen(4, 0);
            // Queued step 2 entries are dropped right after opening screen 4.
            removeStepsOfKind(2);
            break;
         case 8:
            Game.openScreen(8, 0);
            break;
         case 9:
            Game.openScreen(9, 0);
            break;
         case 10:
            if (confirmed) {
               Game.openScreen(10, 0);
            }
            break;
         case 14:
            // Needs a confirmation and at least one entry in Database.bonuses; otherwise state 14
            // opens nothing.
            if (confirmed && Database.bonuses.size() > 0) {
               Game.openScreen(14, 2);
               if (Engine.currentMenu == Engine.abilityPanel) {
                  Engine.abilityPanel.mode = 4;
                  Engine.abilityPanel.refresh();
                  Engine.abilityPanel.pager.showNextLine();
               }
            }
            break;
         case 15:
            if (confirmed) {
               Game.openScreen(15, 0);
            }
            break;
         case 16:
            // State 16 opens only when confirmed outside touch mode; both exits return straight
            // away.
            if (confirmed && !Engine.touchMode) {
               Game.openScreen(16, 0);
               return;
            }

            return;
         default:
            // For example, state 18, stored by the close button, reaches Game.openScreen(18, 0)
            // here.
            Game.openScreen(Game.nextState, 0);
         }

      }
   }
}
