/*
 * Runs one tutorial hint, chosen by a step number and a variant. The constructor does all setup:
 * it picks a message, an anchor, an alignment and an optional hand pointer, or it opens a menu
 * instead, and it often stores a step in GameMain.nextStep for onConfirm. It then wraps the text,
 * places the box and starts the typing printer. Each tick, update animates the printer and the
 * pointer; when no dialog, menu or busy input is present, it lets updateStep and handleInput call
 * advance, which changes game state and marks the hint finished.
 */
package game;

public final class TutorialStep extends BaseElement {

    /**
     * Anchor point of the hint; the box corner drawX/drawY is derived from it through align at the
     * end of the constructor.
     */
    private int posX;

    private int posY;

    /**
     * Wrap width of the text, 100 unless a step sets 140; paint draws the box 3 wider so the text
     * inset of 3 fits.
     */
    private int width;

    /**
     * Number of wrapped lines times InputState.lineHeight, so 3 lines at 12 give 36; it stays 0
     * when no text is wrapped.
     */
    private int height;

    /**
     * Selects the branch in the constructor, updateStep, handleInput and advance, and is the value
     * removeStepsOf matches on.
     */
    private int step;

    /**
     * Sub-stage within a step; a variant that a step's branches do not handle leaves its text
     * null, and in advance it returns without finishing.
     */
    private int variant;

    private int drawX;

    private int drawY;

    /**
     * Anchor mode of the box: 0 top-left, 1 top-right, 33 bottom-centre, 3 centre, -1
     * bottom-right, 2 bottom-left; any other value leaves drawX and drawY at 0.
     */
    private int align;

    private String text;

    /**
     * Null until the text is wrapped; paint draws no box while it is null.
     */
    private String[] lines;

    public boolean active;

    /**
     * Set at once for hints that only open a menu or have nothing to show, otherwise set by
     * advance once the player moves on.
     */
    public boolean finished;

    /**
     * Set only in step 8, when a unit of kind 3, 4 or 7 was found to point at.
     */
    public boolean highlighted;

    private Button button;

    private Font font;

    /**
     * Animated hand; null when the step shows none, and then paint and update skip it.
     */
    private Pointer pointer;

    /**
     * Types out the text; advance will not move on until it reports done.
     */
    private Animator printer = new Animator();

    /**
     * Every step that sets text also sets posX, posY and align before the shared wrap and
     * placement code below, which depend on all three.
     */
    public TutorialStep(int step, int variant) {
        ObjectList dialogs;
        this.step = step;
        this.variant = variant;
        this.active = true;
        this.width = 100;
        this.font = Font.defaultFont;
        switch (this.step) {
            case 0:
                // Step 0 draws no box: it opens a menu with one confirm button and finishes at
                // once, so text and lines stay null.
                this.button = new Button(Strings.confirmLabel, 2, this);
                InputState.openMenu(Strings.messages[0], this.button, false);
                this.finished = true;
                break;
            case 1:
                this.text = Strings.messages[2];
                this.posX = 100;
                this.posY = 5;
                this.align = 0;
                this.showPointer(this.posX, this.posY + 20, 0);
                // Stores the step for onConfirm; since onConfirm has no case for 1, its default
                // turns this into changeState(1, 0).
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 2:
                if (this.variant == 0) {
                    this.text = Strings.messages[3];
                } else if (this.variant == 1) {
                    if (InputState.touchScreen) {
                        this.text = Strings.messages[5];
                    } else {
                        this.text = Strings.messages[4];
                    }
                }
                // Step 2 wraps early because the touch pointer sits below the box and needs
                // the real height. The wrap after the switch repeats it with the same width.
                this.lines = this.font.wrap(this.text, this.width);
                this.height = this.lines.length * InputState.lineHeight;
                // On touch screens outside layout mode 1 the box is right-aligned 30 above anchor
                // 1, and the downward pointer starts at the box's bottom edge, posY + height;
                // otherwise the box sits centred above anchor 2.
                if (InputState.touchScreen && Notices.layoutMode != 1) {
                    this.posX = Notices.anchors[1][0];
                    this.posY = Notices.anchors[1][1] - 30;
                    this.align = 1;
                    this.showPointer(this.posX, this.posY + this.height, 5);
                } else {
                    this.posX = Notices.anchors[2][0];
                    this.posY = Notices.anchors[2][1] - 30;
                    this.align = 33;
                    this.showPointer(this.posX, this.posY, 5);
                }
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 3:
                if (InputState.touchScreen) {
                    if (Notices.layoutMode == 1) {
                        this.text = Strings.messages[8];
                        this.posX = Constants.centerX;
                        // fontSize << 1 is twice the font size, so with a size of 12 the
                        // bottom-centred box ends 24 above bottomY; many later steps use the same
                        // placement.
                        this.posY = Constants.bottomY - (InputState.fontSize << 1);
                        this.align = 33;
                    } else {
                        this.text = Strings.messages[7];
                        this.posX = Notices.x + 15;
                        this.posY = Notices.y - 45;
                        this.align = 0;
                        // The pointer sits below the box here, so the text is wrapped early to
                        // know the height.
                        this.lines = this.font.wrap(this.text, this.width);
                        this.height = this.lines.length * InputState.lineHeight;
                        this.showPointer(this.posX, this.posY + this.height, 3);
                    }
                } else {
                    this.text = Strings.messages[6];
                    this.posX = Constants.centerX;
                    this.posY = Constants.bottomY - (InputState.fontSize << 1);
                    this.align = 33;
                }
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 4:
                if (InputState.touchScreen) {
                    if (Notices.layoutMode == 1) {
                        this.text = Strings.messages[8];
                        this.posX = Constants.centerX;
                        this.posY = Constants.bottomY - (InputState.fontSize << 1);
                        this.align = 33;
                    } else {
                        this.text = Strings.messages[10];
                        // With align 1 the box ends 15 to the left of box 3, and the rightward
                        // pointer starts 20 below its top.
                        this.posX = Notices.boxes[3][0] - 15;
                        this.posY = Notices.boxes[3][1];
                        this.align = 1;
                        this.showPointer(this.posX, this.posY + 20, 1);
                    }
                } else {
                    this.text = Strings.messages[9];
                    this.posX = Constants.centerX;
                    this.posY = Constants.bottomY - (InputState.fontSize << 1);
                    this.align = 33;
                }
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 5:
                if (InputState.touchScreen) {
                    this.text = Strings.messages[18];
                    this.posX = Notices.boxes[2][0] - 15;
                    this.posY = Notices.boxes[2][1] + 20;
                    // Align -1 puts the box's bottom-right corner at the anchor, so the box lies
                    // above and left of the pointer, which starts 5 higher.
                    this.align = -1;
                    this.showPointer(this.posX, this.posY - 5, 1);
                } else {
                    this.text = Strings.messages[17];
                    this.posX = Constants.centerX;
                    this.posY = Constants.bottomY - (InputState.fontSize << 1);
                    this.align = 33;
                }
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 6:
                if (InputState.touchScreen) {
                    this.text = Strings.messages[13];
                    this.posX = Notices.boxes[1][0] + 35;
                    this.posY = Notices.boxes[1][1];
                    this.align = 0;
                    this.showPointer(this.posX, this.posY + 15, 0);
                } else {
                    this.text = Strings.messages[12];
                    this.posX = Constants.centerX;
                    this.posY = Constants.bottomY - (InputState.fontSize << 1);
                    this.align = 33;
                }
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 7:
                if (InputState.touchScreen) {
                    this.text = Strings.messages[15];
                    this.posX = Notices.hintX + 35;
                    this.posY = Notices.hintY;
                    this.align = 0;
                    this.showPointer(this.posX, this.posY + 15, 0);
                } else {
                    this.text = Strings.messages[14];
                    this.posX = Notices.hintX + 35;
                    this.posY = Notices.hintY;
                    this.align = 0;
                    this.showPointer(this.posX, this.posY + 15, 0);
                }
                GameMain.nextStep = this.step;
                Repaint.request();
                break;
            case 8:
                if (InputState.touchScreen) {
                    this.text = Strings.messages[20];
                } else {
                    this.text = Strings.messages[19];
                }
                // Only the first unit of kind 3, 4 or 7 is used: the box is centred 40 above it
                // with a downward pointer; if none is found, the anchor stays 0 and no pointer
                // appears.
                for (int index = 0; index < GameMain.units.size(); index++) {
                    Unit unit;
                    if ((unit = (Unit) GameMain.units.get(index)).kind == 3 || unit.kind == 4 || unit.kind == 7) {
                        this.posX = unit.posX;
                        this.posY = unit.posY - 40;
                        this.align = 33;
                        this.showPointer(this.posX, this.posY, 3);
                        this.highlighted = true;
                        break;
                    }
                }
                // Queues the following step, 9, rather than this one; onConfirm maps 9 to
                // changeState(9, 0).
                GameMain.nextStep = 9;
                Repaint.request();
                break;
            case 9:
                if (InputState.touchScreen) {
                    this.text = Strings.messages[22];
                    this.posX = 100;
                    this.posY = 5;
                    this.align = 0;
                    this.showPointer(this.posX, this.posY + 20, 0);
                } else {
                    this.text = Strings.messages[21];
                    this.posX = 20;
                    this.posY = Constants.bottomY - 30;
                    this.align = 2;
                    this.showPointer(this.posX, this.posY, 3);
                }
                GameMain.nextStep = 10;
                Repaint.request();
                break;
            case 10:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                if (this.variant == 0) {
                    this.width = 140;
                    this.text = Strings.messages[23];
                    GameMain.nextStep = 10;
                    Repaint.request();
                    // The panel-row pointers share x = Panel.x + 42 and move down one rowHeight
                    // per row: row 0 here, row 1 in step 11, row 2 in step 12, row 3 in step 15,
                    // row 4 in step 14 and row 5 in step 16.
                    showPointer(Panel.x + 22 + 20, Panel.y + 36, 0);
                } else if (this.variant == 1) {
                    this.text = Strings.messages[24];
                    // The grid's left edge centres columns * cellSize in the panel and adds 10;
                    // with Panel.x 0, width 200, cellSize 30 and 5 columns this is 100 - 75 + 10 =
                    // 35.
                    int gridX = Panel.x + Panel.width / 2 - Panel.cellSize * Grid.columns / 2 + 10;
                    int gridY = Panel.y + 32;
                    // Points at the first item whose layer is 4, mapping its list index to a cell;
                    // index 7 with 5 columns is column 2 and row 1, so x = gridX + 60 + 15 + 14
                    // and y = gridY + 30 + 15.
                    for (int index = 0; index < Registry.items.size(); index++) {
                        if (((Item) Registry.items.get(index)).layer == 4) {
                            this.showPointer(gridX + index % Grid.columns * Panel.cellSize + Panel.cellSize / 2 + 14, gridY + index / Grid.columns * Panel.cellSize + Panel.cellSize / 2, 10);
                            break;
                        }
                    }
                }
                break;
            case 11:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                this.width = 140;
                if (this.variant == 0) {
                    // Only when the tutorial screen is current does it get a new phase and show
                    // the quest's next line; steps 12, 15 and 16 and onConfirm's case 14 do the
                    // same with phases 2, 3, 5 and 4.
                    if (InputState.currentScreen == InputState.tutorial) {
                        InputState.tutorial.phase = 1;
                        InputState.tutorial.refresh();
                        InputState.tutorial.quest.showNextLine();
                    }
                    this.text = Strings.messages[25];
                    this.showPointer(Panel.x + 22 + 20, Panel.y + 36 + Panel.rowHeight, 0);
                } else if (this.variant == 1) {
                    this.text = Strings.messages[26];
                    // Direction 10 makes the hand drift left by 3 per tick instead of 5.
                    this.showPointer(Hotspots.points[1][0] + 20 + 12, Hotspots.points[1][1] + 12, 10);
                } else if (this.variant == 2) {
                    this.text = Strings.messages[27];
                }
                break;
            case 12:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                if (this.variant == 0) {
                    this.width = 140;
                    this.text = Strings.messages[36];
                    this.showPointer(Panel.x + 22 + 20, Panel.y + 36 + (Panel.rowHeight << 1), 0);
                    if (InputState.currentScreen == InputState.tutorial) {
                        InputState.tutorial.phase = 2;
                        InputState.tutorial.refresh();
                        InputState.tutorial.quest.showNextLine();
                    }
                } else if (this.variant == 1) {
                    this.width = 140;
                    this.text = Strings.messages[37];
                    // x is the panel's inner left edge, centre minus (width - 70) / 2, plus 10
                    // plus a quarter of width - 22; for Panel.x 0 and width 200 that is 100 - 65 +
                    // 10 + 44 = 89, and variant 2's three quarters give 100 - 65 + 10 + 132 = 177.
                    this.showPointer(Panel.x + Panel.width / 2 - (Panel.width - 70) / 2 + 10 + (Panel.width - 22) / 4, Panel.y + 20, 0);
                } else if (this.variant == 2) {
                    this.width = 140;
                    this.text = Strings.messages[38];
                    this.showPointer(Panel.x + Panel.width / 2 - (Panel.width - 70) / 2 + 10 + (Panel.width - 22) / 4 * 3, Panel.y + 20, 0);
                    if (InputState.currentScreen == InputState.tutorial) {
                        // On the tutorial screen this variant also has the quest create its next
                        // button.
                        InputState.tutorial.quest.createNextButton();
                    }
                } else if (this.variant == 3) {
                    this.width = 140;
                    this.text = Strings.messages[39];
                }
                break;
            case 13:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                this.width = 140;
                this.text = Strings.messages[32];
                break;
            case 14:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                if (this.variant == 0) {
                    this.width = 140;
                    this.text = Strings.messages[28];
                    GameMain.nextStep = 14;
                    Repaint.request();
                } else if (this.variant == 1) {
                    this.text = Strings.messages[29];
                    this.posX = 100;
                    this.posY = 5;
                    this.align = 0;
                    this.showPointer(this.posX, this.posY + 20, 0);
                } else if (this.variant == 2) {
                    this.text = Strings.messages[30];
                    this.showPointer(Panel.x + 22 + 20, Panel.y + 36 + (Panel.rowHeight << 2), 0);
                } else if (this.variant == 3) {
                    this.text = Strings.messages[31];
                }
                break;
            case 15:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                if (this.variant == 0) {
                    this.width = 140;
                    this.text = Strings.messages[33];
                    this.showPointer(Panel.x + 22 + 20, Panel.y + 36 + Panel.rowHeight * 3, 0);
                    if (InputState.currentScreen == InputState.tutorial) {
                        InputState.tutorial.phase = 3;
                        InputState.tutorial.refresh();
                        InputState.tutorial.quest.showNextLine();
                    }
                } else if (this.variant == 1) {
                    this.width = 140;
                    this.text = Strings.messages[34];
                    // Same inner left edge plus 70; for width 200 that is 35 + 70 = 105, and it
                    // sits 56 below the panel top.
                    this.showPointer(Panel.x + Panel.width / 2 - (Panel.width - 70) / 2 + 10 + 40 + 20, Panel.y + 32 + 24, 0);
                }
                break;
            case 16:
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                // Step 16 queues 17 whatever the variant; variant 0 has content only on non-touch
                // screens and variant 1 only on touch screens, and otherwise the hint finishes at
                // once.
                GameMain.nextStep = 17;
                Repaint.request();
                if (this.variant == 0) {
                    if (!InputState.touchScreen) {
                        this.width = 140;
                        this.text = Strings.messages[40];
                        this.showPointer(Panel.x + 22 + 20, Panel.y + 36 + Panel.rowHeight * 5, 0);
                        if (InputState.currentScreen == InputState.tutorial) {
                            InputState.tutorial.phase = 5;
                            InputState.tutorial.refresh();
                            InputState.tutorial.quest.showNextLine();
                        }
                    } else {
                        this.finished = true;
                    }
                } else if (this.variant == 1) {
                    if (InputState.touchScreen) {
                        this.width = 140;
                        this.text = Strings.messages[41];
                        this.align = 0;
                        this.posX = Notices.boxes[4][0] + 35;
                        this.posY = Notices.boxes[4][1] + 35;
                        this.showPointer(this.posX, this.posY, 0);
                    } else {
                        this.finished = true;
                    }
                }
                break;
            case 17:
                this.finished = true;
                break;
            case 18:
                // Opens the same yes/no menu that onChoice(0, ...) opens, and finishes without a
                // box.
                dialogs = new ObjectList();
                dialogs.add(new Button(Strings.optionYes, 1, 1, this));
                dialogs.add(new Button(Strings.optionNo, 1, 0, this));
                InputState.openMenu(Strings.messages[1], dialogs, false);
                this.finished = true;
                break;
            case 19:
                this.width = 140;
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                this.text = Strings.messages[42];
                break;
            case 20:
                this.width = 140;
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                this.text = Strings.messages[43];
                break;
            case 21:
                this.width = 140;
                this.posX = Constants.centerX;
                this.posY = Constants.bottomY - (InputState.fontSize << 1);
                this.align = 33;
                this.text = Strings.messages[44];
                break;
        }
        // When the text is null, lines stays null unless a step wrapped earlier, so paint draws no
        // box.
        if (this.text != null) {
            this.lines = this.font.wrap(this.text, this.width);
            this.height = this.lines.length * InputState.lineHeight;
        }
        // Place the text box relative to the anchor point according to the alignment mode
        if (this.align == 0) {
            this.drawX = this.posX;
            this.drawY = this.posY;
        } else if (this.align == 1) {
            this.drawX = this.posX - this.width;
            this.drawY = this.posY;
        } else if (this.align == 33) {
            // For example, an anchor at (120, 300) with width 140 and 3 lines of height 12 puts
            // the box corner at (50, 264).
            this.drawX = this.posX - this.width / 2;
            this.drawY = this.posY - this.height;
        } else if (this.align == 3) {
            this.drawX = this.posX - this.width / 2;
            this.drawY = this.posY - this.height / 2;
        } else if (this.align == -1) {
            this.drawX = this.posX - this.width;
            this.drawY = this.posY - this.height;
        } else if (this.align == 2) {
            this.drawX = this.posX;
            this.drawY = this.posY - this.height;
        }
        if (this.text != null) {
            // The text starts 3 inside the box's corner, matching the extra 3 of width that paint
            // adds.
            this.printer.draw(this.text, 0, this.drawX + 3, this.drawY + 3, this.width, this.font);
        }
        InputState.redraw();
    }

    /**
     * Handles the buttons these hints create: choice 0 reopens the yes/no menu, choice 1 takes its
     * answer, and choice 2 closes the menus and queues step 18, whose constructor opens that menu
     * again.
     */
    public final void onChoice(int choice, int value) {
        ObjectList dialogs;
        switch (choice) {
            case 0:
                dialogs = new ObjectList();
                dialogs.add(new Button(Strings.optionYes, 1, 1, this));
                dialogs.add(new Button(Strings.optionNo, 1, 0, this));
                InputState.openMenu(Strings.messages[1], dialogs, false);
                break;
            case 1:
                InputState.closeAll();
                // Yes (value 1) queues step 2 and enters state (1, 0); any other value sets
                // nextStep to -1, which onConfirm ignores because it acts only on values of 0 or
                // more.
                if (value == 1) {
                    GameMain.nextStep = 2;
                    GameMain.changeState(1, 0);
                } else {
                    GameMain.nextStep = -1;
                }
                Repaint.request();
                break;
            case 2:
                InputState.closeAll();
                GameMain.nextStep = 18;
                Repaint.request();
                SendWriter.getSender().request();
        }
        // Every choice, known or not, is passed on to BaseElement's handler afterwards.
        super.onChoice(choice, value);
    }

    public final void paint(Graphics g) {
        if (this.lines != null) {
            BaseElement.drawBox(g, this.drawX, this.drawY, this.width + 3, this.height, (byte) 1, 4);
            if (this.printer != null) {
                this.printer.draw(g, 0);
            }
        }
        if (this.pointer != null) {
            // The paint that first needs the hand only loads the image and draws no hand; later
            // paints draw the 14x16 region at the image origin, using the pointer's pose.
            if (BaseElement.handImage == null) {
                BaseElement.handImage = SpriteImage.loadResource("/interface/hand.png");
            } else {
                g.drawImage(BaseElement.handImage, 0, 0, 14, 16, this.pointer.pose, this.pointer.x, this.pointer.y, 3);
            }
        }
    }

    /**
     * Runs each tick: the step logic waits while a dialog, a menu or busy input is present, but
     * the printer and the pointer keep animating.
     */
    public final void update() {
        if (InputState.dialog == null && InputState.menu == null && !InputState.input.busy) {
            this.updateStep();
            this.handleInput();
        }
        if (this.printer != null) {
            this.printer.step();
        }
        // Pointer nudges along its direction for 10 ticks, then rests until tick 15 and restarts
        if (this.pointer != null) {
            pointer.ticks++;
            // With velX -5 the hand moves -5, -4, -3, -2, -1 on ticks 1 to 5, which is 15 in all,
            // then holds still through tick 14; at tick 15 it returns to its start.
            if (pointer.ticks < 10) {
                pointer.x += pointer.velX;
                pointer.y += pointer.velY;
                if (pointer.velX > 0) {
                    --pointer.velX;
                }

                if (pointer.velX < 0) {
                    ++pointer.velX;
                }

                if (pointer.velY > 0) {
                    --pointer.velY;
                }

                if (pointer.velY < 0) {
                    ++pointer.velY;
                }
            } else if (pointer.ticks == 15) {
                // Restoring the starting velocity makes the same nudge repeat every 15 updates.
                pointer.x = pointer.startX;
                pointer.y = pointer.startY;
                pointer.velX = pointer.initVelX;
                pointer.velY = pointer.initVelY;
                pointer.ticks = 0;
            }
        }
    }

    /**
     * Steps 8, 17 and 18 never advance from here; the listed steps fall into those empty labels,
     * so no break is needed after advance.
     */
    public final void updateStep() {
        switch (this.step) {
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
                if (InputState.isReady()) {
                    this.advance();
                }
            case 8:
            case 17:
            case 18:
        }
    }

    /**
     * Same step list as updateStep, but this one tests the InputState.ready field instead of
     * isReady().
     */
    public final void handleInput() {
        switch (this.step) {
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
                if (InputState.ready) {
                    this.advance();
                }
            case 8:
            case 17:
            case 18:
        }
    }

    /**
     * While the printer is still typing, a ready input only redraws and the hint stays; after
     * that, each branch either changes state or queues a step and reaches the shared finish, or
     * returns early and keeps the hint.
     */
    private void advance() {
        if (this.printer != null && !this.printer.isDone()) {
            InputState.redraw();
            return;
        }

        switch (this.step) {
            case 1:
                GameMain.changeState(3, 0);
                break;
            case 2:
                // Variant 1 finishes with no state change; any other variant keeps the hint.
                if (this.variant == 0) {
                    GameMain.changeState(2, 1);
                } else if (this.variant != 1) {
                    return;
                }
                break;
            case 3:
                GameMain.changeState(2, 0);
                break;
            case 4:
                GameMain.changeState(5, 0);
                break;
            case 5:
                GameMain.changeState(6, 0);
                break;
            case 6:
                GameMain.changeState(7, 0);
                InputState.dialogs.show(Strings.dialogTitle, "", Strings.dialogBody, (byte) 0, false);
                break;
            case 7:
                // Step 7 finishes and queues step 8 here, then falls into the case-8 return and
                // skips the shared finish line below.
                this.finished = true;
                GameMain.nextStep = 8;
                Repaint.request();
            case 8:
            default:
                return;
            case 9:
                this.finished = true;
                return;
            case 10:
                if (this.variant == 0) {
                    GameMain.changeState(10, 1);
                } else if (this.variant == 1) {
                    GameMain.changeState(11, 0);
                } else {
                    return;
                }
                break;
            case 11:
                if (this.variant == 0) {
                    GameMain.changeState(11, 1);
                } else if (this.variant == 1) {
                    GameMain.changeState(11, 2);
                } else if (this.variant == 2) {
                    GameMain.nextStep = 14;
                    Repaint.request();
                } else {
                    return;
                }
                break;
            case 12:
                if (this.variant == 0) {
                    GameMain.changeState(12, 1);
                } else if (this.variant == 1) {
                    GameMain.changeState(12, 2);
                } else if (this.variant == 2) {
                    GameMain.changeState(12, 3);
                } else if (this.variant == 3) {
                    GameMain.nextStep = 16;
                    Repaint.request();
                } else {
                    return;
                }
                break;
            case 13:
                if (this.variant == 0) {
                    GameMain.nextStep = 15;
                    Repaint.request();
                } else {
                    return;
                }
                break;
            case 14:
                // Variants 0 and 1 only finish; variant 0's constructor already queued 14, which
                // onConfirm turns into state (14, 2) when rewards exist.
                if (this.variant != 0 && this.variant != 1) {
                    if (this.variant == 2) {
                        GameMain.changeState(14, 3);
                    } else if (this.variant == 3) {
                        GameMain.nextStep = 13;
                        Repaint.request();
                    } else {
                        return;
                    }
                }
                break;
            case 15:
                if (this.variant == 0) {
                    GameMain.changeState(15, 1);
                } else if (this.variant == 1) {
                    // Variant 1 goes to state (12, 0), not to a step-15 state.
                    GameMain.changeState(12, 0);
                } else {
                    return;
                }
                break;
            case 16:
                if (this.variant != 0 && this.variant != 1) {
                    return;
                }
                break;
            case 17:
            case 18:
                return;
            // Steps 19 to 21 only finish, and any remaining step returns through the default
            // above.
            case 19:
            case 20:
            case 21:
        }

        this.finished = true;
    }

    /**
     * Replaces any earlier pointer. The direction sets speed 5 left (0), right (1, pose 2), up (2,
     * pose 5) or down (3 or 5, pose 6 or 7), or 3 left (10); the start position and starting speed
     * are saved for update's reset.
     */
    private void showPointer(int x, int y, int direction) {
        this.pointer = new Pointer(x, y);
        this.pointer.startX = this.pointer.x;
        this.pointer.startY = this.pointer.y;
        if (direction == 0) {
            this.pointer.velX = -5;
            this.pointer.velY = 0;
        } else if (direction == 1) {
            this.pointer.velX = 5;
            this.pointer.velY = 0;
            this.pointer.pose = 2;
        } else if (direction == 2) {
            this.pointer.velX = 0;
            this.pointer.velY = -5;
            this.pointer.pose = 5;
        } else if (direction == 3 || direction == 5) {
            this.pointer.velX = 0;
            this.pointer.velY = 5;
            if (direction == 3) {
                this.pointer.pose = 6;
            } else {
                this.pointer.pose = 7;
            }
        } else if (direction == 10) {
            this.pointer.velX = -3;
            this.pointer.velY = 0;
        }
        this.pointer.initVelX = this.pointer.velX;
        this.pointer.initVelY = this.pointer.velY;
    }

    /**
     * Removes hints in GameMain.steps whose step equals the argument, comparing each hint's step;
     * a null list is left alone.
     */
    public static void removeStepsOf(int step) {
        if (GameMain.steps != null) {
            for (int index = 0; index < GameMain.steps.size(); ++index) {
                TutorialStep tutorialStep;
                if ((tutorialStep = (TutorialStep) GameMain.steps.get(index)).step == step) {
                    GameMain.steps.remove(tutorialStep);
                }
            }
        }
    }

    /**
     * Turns the queued GameMain.nextStep into a state change; a negative value does nothing. Cases
     * 10, 15 and 16 need confirm, 16 also needs a non-touch screen, and 14 also needs a non-empty
     * reward list; when a condition fails, the break does nothing.
     */
    public static void onConfirm(boolean confirm) {
        if (GameMain.nextStep >= 0) {
            switch (GameMain.nextStep) {
                case 2:
                    // Queued step 2 enters state (4, 0) and drops the step-2 hints.
                    GameMain.changeState(4, 0);
                    removeStepsOf(2);
                    return;
                case 8:
                    GameMain.changeState(8, 0);
                    return;
                case 9:
                    GameMain.changeState(9, 0);
                    return;
                case 10:
                    if (confirm) {
                        GameMain.changeState(10, 0);
                        return;
                    }
                    break;
                case 14:
                    if (confirm && Registry.rewards.size() > 0) {
                        GameMain.changeState(14, 2);
                        if (InputState.currentScreen == InputState.tutorial) {
                            InputState.tutorial.phase = 4;
                            InputState.tutorial.refresh();
                            InputState.tutorial.quest.showNextLine();
                            return;
                        }
                    }
                    break;
                case 15:
                    if (confirm) {
                        GameMain.changeState(15, 0);
                        return;
                    }
                    break;
                case 16:
                    if (confirm && !InputState.touchScreen) {
                        GameMain.changeState(16, 0);
                        return;
                    }
                    break;
                default:
                    // Any value not listed, such as 1 or 17, becomes changeState(nextStep, 0)
                    // whether or not the player confirmed.
                    GameMain.changeState(GameMain.nextStep, 0);
                    break;
            }

        }
    }
}
