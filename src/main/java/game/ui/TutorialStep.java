/*
 * Builds and runs one tutorial hint: a wrapped text box placed by an anchor code, plus an optional
 * animated hand pointer. The constructor picks text, position, anchor and pointer from the step id
 * and variant, often writes GameState.tutorialState and schedules a repaint, then lays out the box
 * and starts the text animation. Each update checks for a confirm key or tap, animates the pointer
 * and ticks the text, and paint draws the box, text and hand. advance and the static
 * handleMenuResult queue the next step through GameState.addTutorialStep and mark this one
 * finished, so steps chain by id and variant rather than by references to each other.
 */
package game.ui;

public final class TutorialStep extends BaseElement {
   /**
    * Anchor point of the box; anchor decides which corner or edge of the box this point stands
    * for.
    */
   private int posX;
   private int posY;
   /**
    * Box width in pixels, used both to wrap the text and to place the box; 100 unless a step sets
    * 140.
    */
   private int width;
   /**
    * Number of wrapped lines times Game.lineHeight; stays 0 when the step has no text.
    */
   private int height;
   private int stepId;
   /**
    * Selects among sub-steps that share a step id; advance often queues the same id with the next
    * variant.
    */
   private int variant;
   /**
    * Top-left corner of the box after the anchor is resolved; the text is drawn 3 pixels inside
    * it.
    */
   private int drawX;
   private int drawY;
   /**
    * Placement code: 0 top-left, 1 top-right, 33 bottom-centre, 3 centre, -1 bottom-right, 2
    * bottom-left. Any other value leaves drawX and drawY at 0.
    */
   private int anchor;
   private String text;
   /**
    * Null when the step has no text, which paint uses to skip the box entirely.
    */
   private String[] lines;
   public boolean active;
   /**
    * Set when the step has nothing more to do; several ids set it in the constructor itself.
    */
   public boolean finished;
   /**
    * Set only by step 8, and only when it finds a unit to point at.
    */
   public boolean highlighted;
   private Button menuButton;
   private Fonts textWrapper;
   /**
    * Hand pointer state; null when the step points at nothing, so paint and update skip it.
    */
   private Pointer pointer;
   private Animator textRenderer = new Animator();

   /**
    * The switch fills text, position, anchor and pointer; the shared tail then wraps the text,
    * turns the anchor into a top-left corner and starts the text animation. Placement has to
    * follow the switch because height is only known after wrapping.
    */
   public TutorialStep(int stepId, int variant) {
      this.stepId = stepId;
      this.variant = variant;
      this.active = true;
      this.width = 100;
      this.textWrapper = Fonts.defaultFont;
      switch(stepId) {
         case 0:
            // Built with action 2, which onCommand handles by closing the menu and moving the
            // state to 18; this step shows no box of its own, so it finishes at once.
            this.menuButton = new Button(Strings.menuLabel, 2, this);
            Game.showMenu(Strings.tutorial[0], this.menuButton, false);
            this.finished = true;
            break;
         case 1:
            this.text = Strings.tutorial[2];
            this.posX = 100;
            this.posY = 5;
            this.anchor = 0;
            // The pointer sits 20 pixels below the anchor point and moves left (direction 0).
            this.placePointer(this.posX, this.posY + 20, 0);
            GameState.tutorialState = stepId;
            Repaint.schedule();
            break;
         case 2:
            if (this.variant == 0) {
               this.text = Strings.tutorial[3];
            } else if (this.variant == 1) {
               if (Game.touchScreen) {
                  this.text = Strings.tutorial[5];
               } else {
                  this.text = Strings.tutorial[4];
               }
            }

            // Wrapping happens here, before the shared tail, because the touch branch needs height
            // to put the pointer at the box's bottom edge.
            this.lines = this.textWrapper.wrap(this.text, this.width);
            this.height = this.lines.length * Game.lineHeight;
            // A touch screen in Layout.mode 1 uses the same lower button as a device without
            // touch.
            if (Game.touchScreen && Layout.mode != 1) {
               this.posX = Layout.buttonPos[1][0];
               this.posY = Layout.buttonPos[1][1] - 30;
               this.anchor = 1;
               this.placePointer(this.posX, this.posY + this.height, 5);
            } else {
               this.posX = Layout.buttonPos[2][0];
               this.posY = Layout.buttonPos[2][1] - 30;
               // With the bottom-centre anchor, posY is the box's bottom edge, and the downward
               // pointer starts at that same point.
               this.anchor = 33;
               this.placePointer(this.posX, this.posY, 5);
            }

            GameState.tutorialState = this.stepId;
            Repaint.schedule();
            break;
         case 3:
            if (Game.touchScreen) {
               if (Layout.mode == 1) {
                  this.text = Strings.tutorial[8];
                  this.posX = Screen.centerX;
                  // Shared bottom placement: centred horizontally and twice Game.margin above the
                  // bottom edge, e.g. a height of 320 with margin 5 gives 310; many later steps
                  // reuse it.
                  this.posY = Screen.height - (Game.margin << 1);
                  this.anchor = 33;
               } else {
                  this.text = Strings.tutorial[7];
                  this.posX = Layout.targetX + 15;
                  this.posY = Layout.targetY - 45;
                  this.anchor = 0;
                  // Height is needed before the shared tail so the pointer can sit under the box.
                  this.lines = this.textWrapper.wrap(this.text, this.width);
                  this.height = this.lines.length * Game.lineHeight;
                  this.placePointer(this.posX, this.posY + this.height, 3);
               }
            } else {
               this.text = Strings.tutorial[6];
               this.posX = Screen.centerX;
               this.posY = Screen.height - (Game.margin << 1);
               this.anchor = 33;
            }

            GameState.tutorialState = this.stepId;
            Repaint.schedule();
            break;
         case 4:
            if (Game.touchScreen) {
               if (Layout.mode == 1) {
                  this.text = Strings.tutorial[8];
                  this.posX = Screen.centerX;
                  this.posY = Screen.height - (Game.margin << 1);
                  this.anchor = 33;
               } else {
                  this.text = Strings.tutorial[10];
                  this.posX = Layout.iconPos[3][0] - 15;
                  this.posY = Layout.iconPos[3][1];
                  this.anchor = 1;
                  this.placePointer(this.posX, this.posY + 20, 1);
               }
            } else {
               this.text = Strings.tutorial[9];
               this.posX = Screen.centerX;
               this.posY = Screen.height - (Game.margin << 1);
               this.anchor = 33;
            }

            GameState.tutorialState = this.stepId;
            Repaint.schedule();
            break;
         case 5:
            if (Game.touchScreen) {
               this.text = Strings.tutorial[18];
               this.posX = Layout.iconPos[2][0] - 15;
               this.posY = Layout.iconPos[2][1] + 20;
               // Anchor -1 puts the box up and to the left of the point, while the pointer sits 5
               // pixels above that point.
               this.anchor = -1;
               this.placePointer(this.posX, this.posY - 5, 1);
            } else {
               this.text = Strings.tutorial[17];
               this.posX = Screen.centerX;
               this.posY = Screen.height - (Game.margin << 1);
               this.anchor = 33;
            }

            GameState.tutorialState = this.stepId;
            Repaint.schedule();
            break;
         case 6:
            if (Game.touchScreen) {
               this.text = Strings.tutorial[13];
               this.posX = Layout.iconPos[1][0] + 35;
               this.posY = Layout.iconPos[1][1];
               this.anchor = 0;
               this.placePointer(this.posX, this.posY + 15, 0);
            } else {
               this.text = Strings.tutorial[12];
               this.posX = Screen.centerX;
               this.posY = Screen.height - (Game.margin << 1);
               this.anchor = 33;
            }

            GameState.tutorialState = this.stepId;
            Repaint.schedule();
            break;
         case 7:
            if (Game.touchScreen) {
               this.text = Strings.tutorial[15];
               this.posX = Layout.baseX + 35;
               this.posY = Layout.baseY;
               this.anchor = 0;
               this.placePointer(this.posX, this.posY + 15, 0);
            } else {
               this.text = Strings.tutorial[14];
               this.posX = Layout.baseX + 35;
               this.posY = Layout.baseY;
               this.anchor = 0;
               this.placePointer(this.posX, this.posY + 15, 0);
            }

            GameState.tutorialState = this.stepId;
            Repaint.schedule();
            break;
         case 8:
            if (Game.touchScreen) {
               this.text = Strings.tutorial[20];
            } else {
               this.text = Strings.tutorial[19];
            }

            // Point at the first unit of type 3, 4 or 7.
            for (int index = 0; index < GameState.units.size(); ++index) {
               Unit unit = (Unit)GameState.units.get(index);
               if (unit.type == 3 || unit.type == 4 || unit.type == 7) {
                  this.posX = unit.x;
                  this.posY = unit.y - 40;
                  this.anchor = 33;
                  this.placePointer(this.posX, this.posY, 3);
                  // If no unit of those types exists, posX, posY and anchor all stay 0 and pointer
                  // stays null, so the box is drawn at the top-left corner.
                  this.highlighted = true;
                  break;
               }
            }

            // This step moves the stored state to 9, one past its own id, unlike most steps.
            GameState.tutorialState = 9;
            Repaint.schedule();
            break;
         case 9:
            if (Game.touchScreen) {
               this.text = Strings.tutorial[22];
               this.posX = 100;
               this.posY = 5;
               this.anchor = 0;
               this.placePointer(this.posX, this.posY + 20, 0);
            } else {
               this.text = Strings.tutorial[21];
               this.posX = 20;
               this.posY = Screen.height - 30;
               this.anchor = 2;
               this.placePointer(this.posX, this.posY, 3);
            }

            // Likewise sets state 10 rather than 9.
            GameState.tutorialState = 10;
            Repaint.schedule();
            break;
         case 10:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            if (this.variant == 0) {
               this.width = 140;
               this.text = Strings.tutorial[23];
               GameState.tutorialState = 10;
               Repaint.schedule();
               // Aims at the first panel row, 22 + 20 pixels right of Panel.panelX and 36 below
               // Panel.panelY; later steps add multiples of Panel.rowGap to reach lower rows.
               this.placePointer(Panel.panelX + 22 + 20, Panel.panelY + 36, 0);
            } else if (this.variant == 1) {
               this.text = Strings.tutorial[24];
               // Left edge of the item grid: panel centre minus half the grid's width, shifted 10
               // pixels right.
               int gridX = Panel.panelX + Panel.panelWidth / 2 - Panel.cellSize * Constants.gridColumns / 2 + 10;
               int gridY = Panel.panelY + 32;

               // Point at the grid cell of the first item with layer 4.
               for(int index = 0; index < Database.itemList.size(); ++index) {
                  Item item = (Item)Database.itemList.get(index);
                  if (item.layer == 4) {
                     // The list index gives column index % gridColumns and row index /
                     // gridColumns; with 4 columns, index 5 is column 1, row 1, so x = gridX +
                     // cellSize + cellSize/2 + 14 and y = gridY + cellSize + cellSize/2.
                     this.placePointer(gridX + index % Constants.gridColumns * Panel.cellSize + Panel.cellSize / 2 + 14, gridY + index / Constants.gridColumns * Panel.cellSize + Panel.cellSize / 2, 10);
                     break;
                  }
               }
            }
            break;
         case 11:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            this.width = 140;
            if (this.variant == 0) {
               // The row is only forced while the menu screen is current, so the selected row is
               // row 1, the one the pointer aims at.
               if (Game.currentScreen == Game.menuScreen) {
                  Game.menuScreen.selectedRow = 1;
                  Game.menuScreen.applySelection();
                  Game.menuScreen.list.refresh();
               }

               this.text = Strings.tutorial[25];
               this.placePointer(Panel.panelX + 22 + 20, Panel.panelY + 36 + Panel.rowGap, 0);
            } else if (this.variant == 1) {
               this.text = Strings.tutorial[26];
               // Aims at Positions.buttons[1], offset 32 right and 12 down, with direction 10 so
               // the hand moves by 3 pixels rather than 5.
               this.placePointer(Positions.buttons[1][0] + 20 + 12, Positions.buttons[1][1] + 12, 10);
            } else if (this.variant == 2) {
               this.text = Strings.tutorial[27];
            }
            break;
         case 12:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            if (this.variant == 0) {
               this.width = 140;
               this.text = Strings.tutorial[36];
               this.placePointer(Panel.panelX + 22 + 20, Panel.panelY + 36 + (Panel.rowGap << 1), 0);
               if (Game.currentScreen == Game.menuScreen) {
                  Game.menuScreen.selectedRow = 2;
                  Game.menuScreen.applySelection();
                  Game.menuScreen.list.refresh();
               }
            } else if (this.variant == 1) {
               this.width = 140;
               this.text = Strings.tutorial[37];
               // x is the panel's inner left edge (centre minus half of width - 70, plus 10) plus
               // a quarter of width - 22; variant 2 uses three quarters, so the two variants point
               // at two spots on the same row.
               this.placePointer(Panel.panelX + Panel.panelWidth / 2 - (Panel.panelWidth - 70) / 2 + 10 + (Panel.panelWidth - 22) / 4, Panel.panelY + 20, 0);
            } else if (this.variant == 2) {
               this.width = 140;
               this.text = Strings.tutorial[38];
               this.placePointer(Panel.panelX + Panel.panelWidth / 2 - (Panel.panelWidth - 70) / 2 + 10 + (Panel.panelWidth - 22) / 4 * 3, Panel.panelY + 20, 0);
               if (Game.currentScreen == Game.menuScreen) {
                  // Moves the list selection along as the pointer moves to the second spot.
                  Game.menuScreen.list.selectNext();
               }
            } else if (this.variant == 3) {
               this.width = 140;
               this.text = Strings.tutorial[39];
            }
            break;
         case 13:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            this.width = 140;
            this.text = Strings.tutorial[32];
            break;
         case 14:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            if (this.variant == 0) {
               this.width = 140;
               this.text = Strings.tutorial[28];
               // While the state is 14, handleMenuResult queues variant 2 once it gets a confirm
               // and at least one equipped item.
               GameState.tutorialState = 14;
               Repaint.schedule();
            } else if (this.variant == 1) {
               this.text = Strings.tutorial[29];
               this.posX = 100;
               this.posY = 5;
               this.anchor = 0;
               this.placePointer(this.posX, this.posY + 20, 0);
            } else if (this.variant == 2) {
               this.text = Strings.tutorial[30];
               // rowGap << 2 is four gaps below the first row, i.e. the fifth row.
               this.placePointer(Panel.panelX + 22 + 20, Panel.panelY + 36 + (Panel.rowGap << 2), 0);
            } else if (this.variant == 3) {
               this.text = Strings.tutorial[31];
            }
            break;
         case 15:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            if (this.variant == 0) {
               this.width = 140;
               this.text = Strings.tutorial[33];
               this.placePointer(Panel.panelX + 22 + 20, Panel.panelY + 36 + Panel.rowGap * 3, 0);
               if (Game.currentScreen == Game.menuScreen) {
                  Game.menuScreen.selectedRow = 3;
                  Game.menuScreen.applySelection();
                  Game.menuScreen.list.refresh();
               }
            } else if (this.variant == 1) {
               this.width = 140;
               this.text = Strings.tutorial[34];
               // A fixed offset from the panel's inner left edge, 60 pixels right and 56 below
               // Panel.panelY.
               this.placePointer(Panel.panelX + Panel.panelWidth / 2 - (Panel.panelWidth - 70) / 2 + 10 + 40 + 20, Panel.panelY + 32 + 24, 0);
            }
            break;
         case 16:
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            // State 17 is set for both variants before the device check, so it changes even when
            // the step finishes at once.
            GameState.tutorialState = 17;
            Repaint.schedule();
            if (this.variant == 0) {
               // Variant 0 only shows on devices without touch and variant 1 only on touch
               // screens; the other pairing finishes immediately without text.
               if (!Game.touchScreen) {
                  this.width = 140;
                  this.text = Strings.tutorial[40];
                  this.placePointer(Panel.panelX + 22 + 20, Panel.panelY + 36 + Panel.rowGap * 5, 0);
                  if (Game.currentScreen == Game.menuScreen) {
                     Game.menuScreen.selectedRow = 5;
                     Game.menuScreen.applySelection();
                     Game.menuScreen.list.refresh();
                  }
               } else {
                  this.finished = true;
               }
            } else if (this.variant == 1) {
               if (Game.touchScreen) {
                  this.width = 140;
                  this.text = Strings.tutorial[41];
                  this.anchor = 0;
                  // Anchor 0 with posX half the width left of the icon centres the 140-wide box
                  // under the icon; the pointer starts at the box's top edge and moves up.
                  this.posX = Layout.iconPos[4][0] - this.width / 2;
                  this.posY = Layout.iconPos[4][1] + 35;
                  this.placePointer(Layout.iconPos[4][0], this.posY, 2);
               } else {
                  this.finished = true;
               }
            }
            break;
         case 17:
            this.finished = true;
            break;
         case 18:
            EffectList choices;
            (choices = new EffectList()).add(new Button(Strings.confirm, 1, 1, this));
            choices.add(new Button(Strings.decline, 1, 0, this));
            Game.showMenu(Strings.tutorial[1], choices, false);
            this.finished = true;
            break;
         case 19:
            this.width = 140;
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            this.text = Strings.tutorial[42];
            break;
         case 20:
            this.width = 140;
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            this.text = Strings.tutorial[43];
            break;
         case 21:
            this.width = 140;
            this.posX = Screen.centerX;
            this.posY = Screen.height - (Game.margin << 1);
            this.anchor = 33;
            this.text = Strings.tutorial[44];
      }

      // Steps without text, for example 0, 17, 18 and step 16 when it finishes early, keep lines
      // null and height 0.
      if (this.text != null) {
         this.lines = this.textWrapper.wrap(this.text, this.width);
         this.height = this.lines.length * Game.lineHeight;
      }

      // Resolve the box's top-left corner from the anchor point.
      if (this.anchor == 0) {
         this.drawX = this.posX;
         this.drawY = this.posY;
      } else if (this.anchor == 1) {
         this.drawX = this.posX - this.width;
         this.drawY = this.posY;
      } else if (this.anchor == 33) {
         // Example for anchor 33: posX 160, width 140 and height 45 give drawX 90 and drawY posY -
         // 45, so the box ends exactly at posY.
         this.drawX = this.posX - this.width / 2;
         this.drawY = this.posY - this.height;
      } else if (this.anchor == 3) {
         this.drawX = this.posX - this.width / 2;
         this.drawY = this.posY - this.height / 2;
      } else if (this.anchor == -1) {
         this.drawX = this.posX - this.width;
         this.drawY = this.posY - this.height;
      } else if (this.anchor == 2) {
         this.drawX = this.posX;
         this.drawY = this.posY - this.height;
      }

      if (this.text != null) {
         // Text starts 3 pixels inside the box, which is why paint widens the frame by 3.
         this.textRenderer.start(this.text, 0, this.drawX + 3, this.drawY + 3, this.width, this.textWrapper);
      }

      Game.invalidate();
   }

   /**
    * Action 0 reopens the yes/no menu; action 1 closes it and either starts the tutorial (state 2
    * and step 1) or turns it off; action 2 closes the opening menu and moves to state 18. Every
    * action is also passed on to the superclass.
    */
   @Override
   public final void onCommand(int action, int value) {
      switch(action) {
         case 0:
            EffectList choices;
            (choices = new EffectList()).add(new Button(Strings.confirm, 1, 1, this));
            choices.add(new Button(Strings.decline, 1, 0, this));
            Game.showMenu(Strings.tutorial[1], choices, false);
            break;
         case 1:
            Game.closeMenu();
            if (value == 1) {
               GameState.tutorialState = 2;
               GameState.addTutorialStep(1, 0);
            } else {
               // handleMenuResult does nothing while the state is negative, so -1 stops further
               // steps from being queued there.
               GameState.tutorialState = -1;
            }

            Repaint.schedule();
            break;
         case 2:
            Game.closeMenu();
            GameState.tutorialState = 18;
            Repaint.schedule();
            ActionSender.get().reset();
      }

      super.onCommand(action, value);
   }

   /**
    * The box is drawn only when text was wrapped, and the hand only once its image has loaded.
    */
   public final void paint(Graphics graphics) {
      if (this.lines != null) {
         // Width + 3 matches the 3-pixel text inset set up in the constructor.
         super.drawFrame(graphics, this.drawX, this.drawY, this.width + 3, this.height, (byte)1, 4);
         if (this.textRenderer != null) {
            this.textRenderer.draw(graphics, 0);
         }
      }

      if (this.pointer != null) {
         // The first paint with a pointer only loads the hand image and draws nothing; the hand
         // appears from the next paint on.
         if (super.handCursor == null) {
            super.handCursor = SpriteImage.loadResource("/interface/hand.png");
         } else {
            // Draws a 14 by 16 region of the hand image with the transform chosen in placePointer,
            // centred on the pointer position by anchor 3.
            graphics.drawRegion(super.handCursor, 0, 0, 14, 16, this.pointer.transform, this.pointer.x, this.pointer.y, 3);
         }
      }
   }

   /**
    * Input is only checked when no popup, dialog or overlay is showing, but the text and pointer
    * animations run either way.
    */
   public final void update() {
      if (Game.popup == null && Game.dialog == null && !Game.overlay.visible) {
         this.tryAdvance();
         this.tryAdvanceOnInput();
      }

      if (this.textRenderer != null) {
         this.textRenderer.tick();
      }

      // Nudge the pointer for a few frames, then reset it to its start.
      if (this.pointer != null) {
         ++this.pointer.timer;
         // With dx -5 the hand moves -5, -4, -3, -2 and -1 pixels on ticks 1 to 5 (15 in all),
         // because the step shrinks by 1 toward 0 each tick; it then rests until tick 15 puts it
         // back, a 15-tick cycle.
         if (this.pointer.timer < 10) {
            this.pointer.x += this.pointer.dx;
            this.pointer.y += this.pointer.dy;
            if (this.pointer.dx > 0) {
               --this.pointer.dx;
            }

            if (this.pointer.dx < 0) {
               ++this.pointer.dx;
            }

            if (this.pointer.dy > 0) {
               --this.pointer.dy;
            }

            if (this.pointer.dy < 0) {
               ++this.pointer.dy;
            }
         } else if (this.pointer.timer == 15) {
            this.pointer.x = this.pointer.startX;
            this.pointer.y = this.pointer.startY;
            this.pointer.dx = this.pointer.startDx;
            this.pointer.dy = this.pointer.startDy;
            this.pointer.timer = 0;
         }
      }

   }

   /**
    * Each listed id checks the confirm key and then falls through to the shared break; steps 8,
    * 17, 18 and any unlisted id are never advanced here.
    */
   public final void tryAdvance() {
      switch(this.stepId) {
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
            if (Game.consumeConfirmKey()) {
               this.advance();
            }
         case 8:
         case 17:
         case 18:
         default:
            break;
      }

   }

   /**
    * Same set of ids as tryAdvance, but reacts to Game.confirmTapped, which is only read here and
    * not cleared.
    */
   public final void tryAdvanceOnInput() {
      switch(this.stepId) {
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
            if (Game.confirmTapped) {
               this.advance();
            }
         case 8:
         case 17:
         case 18:
         default:
      }
   }

   /**
    * A press only counts once the text animation reports done; before that it just requests a
    * redraw. Breaking out of the switch marks the step finished, while a return leaves it active,
    * so a press on a variant that a case does not handle is ignored.
    */
   private void advance() {
      if (this.textRenderer == null || this.textRenderer.isDone()) {
         switch(this.stepId) {
            case 1:
               GameState.addTutorialStep(3, 0);
               break;
            case 2:
               // Variant 0 queues variant 1, variant 1 only finishes, and any other variant keeps
               // the step.
               if (this.variant != 0) {
                  if (this.variant != 1) {
                     return;
                  }
               } else {
                  GameState.addTutorialStep(2, 1);
               }
               break;
            case 3:
               GameState.addTutorialStep(2, 0);
               break;
            case 4:
               GameState.addTutorialStep(5, 0);
               break;
            case 5:
               GameState.addTutorialStep(6, 0);
               break;
            case 6:
               GameState.addTutorialStep(7, 0);
               // As it hands over to step 7, step 6 also opens a notice on the chat screen.
               Game.chatScreen.showMessage(Strings.noticeTitle, "", Strings.noticeText, (byte)0, false);
               break;
            case 7:
               // Steps 7 and 9 set finished themselves and return, skipping the shared finish
               // below.
               this.finished = true;
               GameState.tutorialState = 8;
               Repaint.schedule();
               return;
            case 8:
            default:
               return;
            case 9:
               this.finished = true;
               return;
            case 10:
               if (this.variant == 0) {
                  GameState.addTutorialStep(10, 1);
               } else {
                  if (this.variant != 1) {
                     return;
                  }

                  GameState.addTutorialStep(11, 0);
               }
               break;
            case 11:
               if (this.variant == 0) {
                  GameState.addTutorialStep(11, 1);
               } else if (this.variant == 1) {
                  GameState.addTutorialStep(11, 2);
               } else {
                  if (this.variant != 2) {
                     return;
                  }

                  // The last variant of step 11 sets state 14 instead of queuing a step, leaving
                  // the next step to handleMenuResult.
                  GameState.tutorialState = 14;
                  Repaint.schedule();
               }
               break;
            case 12:
               if (this.variant == 0) {
                  GameState.addTutorialStep(12, 1);
               } else if (this.variant == 1) {
                  GameState.addTutorialStep(12, 2);
               } else if (this.variant == 2) {
                  GameState.addTutorialStep(12, 3);
               } else {
                  if (this.variant != 3) {
                     return;
                  }

                  GameState.tutorialState = 16;
                  Repaint.schedule();
               }
               break;
            case 13:
               if (this.variant != 0) {
                  return;
               }

               GameState.tutorialState = 15;
               Repaint.schedule();
               break;
            case 14:
               // Variants 0 and 1 only finish, variant 2 queues variant 3, and variant 3 sets
               // state 13.
               if (this.variant != 0 && this.variant != 1) {
                  if (this.variant == 2) {
                     GameState.addTutorialStep(14, 3);
                  } else {
                     if (this.variant != 3) {
                        return;
                     }

                     GameState.tutorialState = 13;
                     Repaint.schedule();
                  }
               }
               break;
            case 15:
               if (this.variant == 0) {
                  GameState.addTutorialStep(15, 1);
               } else {
                  if (this.variant != 1) {
                     return;
                  }

                  // The end of step 15 leads into step 12, variant 0.
                  GameState.addTutorialStep(12, 0);
               }
               break;
            case 16:
               if (this.variant != 0 && this.variant != 1) {
                  return;
               }
               break;
            case 19:
            case 20:
            case 21:
               break;
         }

         this.finished = true;
      } else {
         Game.invalidate();
      }

   }

   /**
    * direction sets the starting movement and image transform: 0 moves left, 1 right, 2 up, 3 and
    * 5 down with different transforms, and 10 left by 3 instead of 5. 0 and 10 keep whatever
    * transform Pointer starts with, and other values keep its dx and dy. The start values are
    * saved so update can reset the hand each cycle.
    */
   private void placePointer(int x, int y, int direction) {
      this.pointer = new Pointer(x, y);
      this.pointer.startX = this.pointer.x;
      this.pointer.startY = this.pointer.y;
      if (direction == 0) {
         this.pointer.dx = -5;
         this.pointer.dy = 0;
      } else if (direction == 1) {
         this.pointer.dx = 5;
         this.pointer.dy = 0;
         this.pointer.transform = 2;
      } else if (direction == 2) {
         this.pointer.dx = 0;
         this.pointer.dy = -5;
         this.pointer.transform = 5;
      } else if (direction == 3 || direction == 5) {
         this.pointer.dx = 0;
         this.pointer.dy = 5;
         if (direction == 3) {
            this.pointer.transform = 6;
         } else {
            this.pointer.transform = 7;
         }
      } else if (direction == 10) {
         this.pointer.dx = -3;
         this.pointer.dy = 0;
      }

      this.pointer.startDx = this.pointer.dx;
      this.pointer.startDy = this.pointer.dy;
   }

   /**
    * Does nothing while GameState.tutorialSteps is null.
    */
   public static void removeStepsById(int stepId) {
      // Removing inside a forward loop shifts the next element into the current index, which is
      // then looked at again, so back-to-back matching steps all go.
      if (GameState.tutorialSteps != null) {
         for(int index = 0; index < GameState.tutorialSteps.size(); ++index) {
            TutorialStep step = (TutorialStep)GameState.tutorialSteps.get(index);
            if (step.stepId == stepId) {
               GameState.tutorialSteps.remove(step);
               --index;
            }
         }

      }
   }

   /**
    * Queues the step that the current tutorialState calls for, given whether the menu was
    * confirmed. States 10, 14, 15 and 16 need a confirm (14 also an equipped item, 16 also a
    * device without touch) or nothing is queued; a state without its own case queues the step with
    * the same id and variant 0, e.g. state 3 queues step 3.
    */
   public static void handleMenuResult(boolean confirmed) {
      if (GameState.tutorialState >= 0) {
         switch(GameState.tutorialState) {
            case 2:
               GameState.addTutorialStep(4, 0);
               // Queues step 4 and then removes every step with id 2 from the list.
               removeStepsById(2);
               return;
            case 8:
               GameState.addTutorialStep(8, 0);
               return;
            case 9:
               GameState.addTutorialStep(9, 0);
               return;
            case 10:
               if (confirmed) {
                  GameState.addTutorialStep(10, 0);
                  return;
               }
               break;
            case 14:
               if (confirmed && Database.equipped.size() > 0) {
                  GameState.addTutorialStep(14, 2);
                  if (Game.currentScreen == Game.menuScreen) {
                     // The worn row is only selected while the menu screen is current; both paths
                     // end without queuing anything more.
                     Game.menuScreen.selectedRow = MenuScreen.WORN;
                     Game.menuScreen.applySelection();
                     Game.menuScreen.list.refresh();
                     return;
                  }
               }
               break;
            case 15:
               if (confirmed) {
                  GameState.addTutorialStep(15, 0);
                  return;
               }
               break;
            case 16:
               if (confirmed && !Game.touchScreen) {
                  GameState.addTutorialStep(16, 0);
                  return;
               }
               break;
            default:
               GameState.addTutorialStep(GameState.tutorialState, 0);
         }

      }
   }
}
