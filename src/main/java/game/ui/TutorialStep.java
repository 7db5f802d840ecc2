package game.ui;

/**
 * One on-screen tutorial hint chosen by step id and variant; the constructor does all layout,
 * scene queuing and side effects, so creating a step is not free of consequences.
 */
public final class TutorialStep extends BaseElement
{
	private int posX;
	private int posY;
	
	private int width;
	private int height;
	
	private int stepId;
	private int variant;
	private int drawX;
	private int drawY;
	private int anchor;
	
	private String text;
	private String[] lines;
	
	public boolean visible;
	public boolean finished;
	public boolean targetFound;
	
	private Button menuItem;
	private Fonts font;
	private Pointer pointer;
	private Animator animator;
	
	/**
	 * Step ids without a case still reach the wrap and anchor code; with no text and anchor 0 the
	 * box is placed at 0,0 and nothing is drawn.
	 */
	public TutorialStep(int step, int variant)
	{
		this.animator = new Animator();
		this.stepId = step;
		this.variant = variant;
		this.visible = true;
		this.width = 100;
		this.font = Fonts.small;
		
		//-> Switch on the tutorial step.
		switch (step)
		{
			case 0:
				menuItem = new Button(Strings.okLabel,2,this);
				// Step 0 only raises a panel and is finished at once; its OK button reports action
				// 2, handled in onAction.
				Engine.showPanel(Strings.texts[0],menuItem,false);
				finished = true;
			break;
			
			case 1:
				text = Strings.texts[2];
				posX = 100;
				posY = 5;
				anchor = 0;
				// The pointer sits 20 below the box corner, e.g. box at 100,5 gives a pointer at
				// 100,25.
				createPointer(posX,(posY + 20),0);
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 2:
			    if (this.variant == 0)
			    {
            		text = Strings.texts[3];
            	}
			    else if (this.variant == 1)
			    {
            		if (Engine.compact)
                	{
                    	text = Strings.texts[5];
                	}
			        else
					{
                    	text = Strings.texts[4];
					}
				}
				
				// Wrapped here as well as after the switch because the pointer must sit under the
				// box, so the height is needed before the pointer is placed.
				lines = this.font.wrap(text,width);
				height = (lines.length * Engine.lineHeight);
				
				if (Engine.compact && Layout.mode != 1)
				{
				    posX = Layout.menuPos[1][0];
            		posY = (Layout.menuPos[1][1] - 30);
            		anchor = 1;
					// Anchor 1 puts the box to the left of posX, so the pointer is placed at its
					// lower right corner, posY plus the wrapped height.
					createPointer(posX,(posY + height),5);
				}
				else
				{
				    posX = Layout.menuPos[2][0];
            		posY = (Layout.menuPos[2][1] - 30);
            		anchor = 33;
					createPointer(posX,posY,5);
				}
				
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 3:
				if (Engine.compact)
				{
            		if (Layout.mode == 1)
            		{
            		    text = Strings.texts[8];
                		posX = Screen.width;
                		posY = (Screen.height - (Engine.margin << 1));
                		anchor = 33;
                	}
					else
					{
						text = Strings.texts[7];
						posX = (Layout.boxX + 15);
						posY = (Layout.boxY - 45);
						anchor = 0;
						// Height is needed early for the pointer placement below; the later wrap
						// repeats it with the same width.
						lines = this.font.wrap(text,width);
						this.height = (this.lines.length * Engine.lineHeight);
						createPointer(posX,(posY + this.height),3);
					}
				}
				else
				{
				    text = Strings.texts[6];
            		posX = Screen.width;
            		posY = (Screen.height - (Engine.margin << 1));
            		anchor = 33;
				}
				
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 4:
				if (Engine.compact)
				{
            		if (Layout.mode == 1)
            		{
            		    text = Strings.texts[8];
                		posX = Screen.width;
                		posY = (Screen.height - (Engine.margin << 1));
                		anchor = 33;
                	}
					else
					{
						text = Strings.texts[10];
						posX = (Layout.sidePos[3][0] - 15);
						posY = Layout.sidePos[3][1];
						anchor = 1;
						createPointer(posX,(posY + 20),1);
					}
				}
				else
				{
				    text = Strings.texts[9];
            		posX = Screen.width;
            		posY = (Screen.height - (Engine.margin << 1));
            		anchor = 33;
				}
				
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 5:
				if (Engine.compact)
				{
					text = Strings.texts[18];
					posX = Layout.sidePos[2][0] - 15;
					posY = Layout.sidePos[2][1] + 20;
					// Anchor -1 places the box up and to the left of the point, so the pointer 5
					// above posY lands beside its lower right corner.
					anchor = -1;
					createPointer(posX,(posY - 5),1);
				}
				else
				{
					text = Strings.texts[17];
					posX = Screen.width;
            		posY = (Screen.height - (Engine.margin << 1));
            		anchor = 33;
				}
				
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 6:
				if (Engine.compact)
				{
					text = Strings.texts[13];
					posX = (Layout.sidePos[1][0] + 35);
					posY = Layout.sidePos[1][1];
					anchor = 0;
					createPointer(posX,(posY + 15),0);
				}
				else
				{
					text = Strings.texts[12];
            		posX = Screen.width;
            		posY = (Screen.height - (Engine.margin << 1));
            		anchor = 33;
				}
				
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 7:
				if (Engine.compact)
				{
            		text = Strings.texts[15];
            		posX = (Layout.rightX + 35);
            		posY = Layout.rightY;
            		anchor = 0;
					createPointer(posX,(posY + 15),0);
				}
				else
				{
					text = Strings.texts[14];
					posX = (Layout.rightX + 35);
                    posY = Layout.rightY;
                    anchor = 0;
                    createPointer(posX,(posY + 15),0);
				}
				
				Game.nextScene = step;
				Repaint.repaint();
			break;
			
			case 8:
		    	if (Engine.compact)
		    	{
					text = Strings.texts[20];
				}
				else
				{
					text = Strings.texts[19];
				}
					
				// Only the first unit of kind 3, 4 or 7 gets the pointer; with none, targetFound
				// stays false and no pointer is made.
				for (int i = 0; i < Game.units.size(); i++)
				{
					Unit unit = (Unit) Game.units.get(i);
					
					if ((unit.kind == 3) || (unit.kind == 4) || (unit.kind == 7))
					{
						posX = unit.x;
						posY = (unit.y - 40);
						anchor = 33;
						createPointer(posX,posY,3);
						this.targetFound = true;
						break;
					}
				}
				
				// Step 8 queues scene 9 rather than its own id, unlike the earlier steps.
				Game.nextScene = 9;
				Repaint.repaint();
			break;
			
			case 9:
				if (Engine.compact)
				{
					text = Strings.texts[22];
					posX = 100;
					posY = 5;
					anchor = 0;
					createPointer(posX,(posY + 20),0);
				}
				else
				{
					text = Strings.texts[21];
            		posX = 20;
            		posY = (Screen.height - 30);
            		anchor = 2;
            		createPointer(posX,posY,3);
				}
				
				Game.nextScene = 10;
				Repaint.repaint();
			break;
			
			case 10:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				
				if (this.variant == 0)
				{
					// The width must be set before the wrap after the switch, otherwise the box
					// and the wrapped lines disagree.
					width = 140;
            		text = Strings.texts[23];
            		Game.nextScene = 10;
            		Repaint.repaint();
					createPointer((Panel.panelX + 22 + 20),(Panel.panelY + 36),0);
				}
				else if (this.variant == 1)
				{
					text = Strings.texts[24];
					// Left edge of an item grid centered in the panel; e.g. panelX 10, panelWidth
					// 200, cell 20, cols 5 gives 10 + 100 - 50 + 10 = 70.
					int offsetX = (Panel.panelX + (Panel.panelWidth / 2) - ((Panel.cell * Constants.cols) / 2) + 10);
					int offsetY = (Panel.panelY + 32);
					
					//-> Point to the first item on layer 4.
					for (int i = 0; i < Database.items.size(); i++)
					{
						Item item = (Item) Database.items.get(i);
						
						if (item.layer == 4)
						{
							// Column is i % cols and row is i / cols, each offset to the cell
							// center.
							createPointer((offsetX + ((i % Constants.cols) * Panel.cell) + (Panel.cell / 2) + 14),(offsetY + 
								((i / Constants.cols) * Panel.cell) + (Panel.cell / 2)),10);
							break;
						}
					}
				}
			break;
			
			case 11:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				width = 140;
				
				if (this.variant == 0)
				{
					// Quest stages move only when the main tutorial is the active one, so other
					// tutorials can reuse these steps without advancing it.
					if (Engine.activeTutorial == Engine.tutorial)
					{
						Engine.tutorial.stage = 1;
						Engine.tutorial.advance();
						Engine.tutorial.quest.showNextLine();
					}
					
					text = Strings.texts[25];
					createPointer((Panel.panelX + 22 + 20),(Panel.panelY + 36 + Panel.rowGap),0);
				}
				else if (this.variant == 1)
				{
					text = Strings.texts[26];
					createPointer((SlotLayout.points[1][0] + 20 + 12),(SlotLayout.points[1][1] + 12),10);
				}
				else if (this.variant == 2)
				{
					text = Strings.texts[27];
				}
			break;
			
			case 12:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				
				if (this.variant == 0)
				{
					width = 140;
            		text = Strings.texts[36];
            		createPointer((Panel.panelX + 22 + 20),(Panel.panelY + 36 + (Panel.rowGap << 1)),0);
            		
            		if (Engine.activeTutorial == Engine.tutorial)
					{
						Engine.tutorial.stage = 2;
						Engine.tutorial.advance();
						Engine.tutorial.quest.showNextLine();
					}
				}
				else if (this.variant == 1)
				{
				    width = 140;
            		text = Strings.texts[37];
            		// Grid origin plus a quarter of the inner width; variant 2 uses three
            		// quarters, aiming at two points across the panel.
            		createPointer((Panel.panelX + ((Panel.panelWidth / 2) - ((Panel.panelWidth - 70) / 2) + 10) + ((Panel.panelWidth - 22) / 4)),
            			(Panel.panelY + 20),0);
				}
				else if (this.variant == 2)
				{
				    width = 140;
					text = Strings.texts[38];
					createPointer((Panel.panelX + ((Panel.panelWidth / 2) - ((Panel.panelWidth - 70) / 2) + 10) + 
						(((Panel.panelWidth - 22) / 4) * 3)),(Panel.panelY + 20),0);
					
					if (Engine.activeTutorial == Engine.tutorial)
					{
						Engine.tutorial.quest.buildNextButton();
					}
				}
				else if (this.variant == 3)
				{
					width = 140;
					text = Strings.texts[39];
				}
			break;
			
			case 13:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				width = 140;
				text = Strings.texts[32];
			break;
			
			case 14:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				
				if (this.variant == 0)
				{
					width = 140;
					text = Strings.texts[28];
            		Game.nextScene = 14;
            		Repaint.repaint();
				}
				else if (this.variant == 1)
				{
            		text = Strings.texts[29];
            		posX = 100;
            		posY = 5;
            		anchor = 0;
					createPointer(posX,(posY + 20),0);
				}
				else if (this.variant == 2)
				{
					text = Strings.texts[30];
					createPointer((Panel.panelX + 22 + 20),(Panel.panelY + 36 + (Panel.rowGap << 2)),0);
				}
				else if (this.variant == 3)
				{
					text = Strings.texts[31];
				}
			break;
			
			case 15:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				
				if (this.variant == 0)
				{
					width = 140;
					text = Strings.texts[33];
					createPointer((Panel.panelX + 22 + 20),(Panel.panelY + 36 + (Panel.rowGap * 3)),0);
					
					if (Engine.activeTutorial == Engine.tutorial)
					{
						Engine.tutorial.stage = 3;
						Engine.tutorial.advance();
						Engine.tutorial.quest.showNextLine();
					}
				}
				else if (this.variant == 1)
				{
				    width = 140;
            		text = Strings.texts[34];
				    createPointer((Panel.panelX + ((Panel.panelWidth / 2) - ((Panel.panelWidth - 70) / 2) + 10) + 40 + 20),
				    	(Panel.panelY + 32 + 24),0);
				}
			break;
			
			case 16:
				posX = Screen.width;
				posY = (Screen.height - (Engine.margin << 1));
				anchor = 33;
				Game.nextScene = 17;
				Repaint.repaint();
				
				if (this.variant == 0)
				{
					// In compact mode variant 0 shows nothing and finishes at once, while variant
					// 1 is compact only.
					if (!Engine.compact)
					{
						width = 140;
						text = Strings.texts[40];
                		createPointer((Panel.panelX + 22 + 20),(Panel.panelY + 36 + (Panel.rowGap * 5)),0);
                		
                		if (Engine.activeTutorial == Engine.tutorial)
					    {
							Engine.tutorial.stage = 5;
							Engine.tutorial.advance();
							Engine.tutorial.quest.showNextLine();
						}
                	}
					else
					{
						this.finished = true;
					}
				}
				else if (this.variant == 1)
				{
					if (Engine.compact)
            		{
            		    width = 140;
                		text = Strings.texts[41];
                		anchor = 0;
                		posX = (Layout.sidePos[4][0] + 35);
                		posY = (Layout.sidePos[4][1] + 35);
                		
                		this.createPointer(this.posX,this.posY,0);
            		}
					else
					{
						this.finished = true;
					}
				}
			break;
			
			case 17:
				this.finished = true;
			break;
			
			case 18:
				Menu menu = new Menu();
                menu.add(new Button(Strings.yesLabel,1,1,this));
                menu.add(new Button(Strings.noLabel,1,0,this));
				
				Engine.showPanel(Strings.texts[1],menu,false);
				this.finished = true;
			break;
			
			case 19:
				width = 140;
				posX = Screen.width;
                posY = (Screen.height - (Engine.margin << 1));
                anchor = 33;
				text = Strings.texts[42];
			break;
			
			case 20:
				width = 140;
				posX = Screen.width;
                posY = (Screen.height - (Engine.margin << 1));
                anchor = 33;
				text = Strings.texts[43];
			break;
			
			case 21:
				width = 140;
				posX = Screen.width;
                posY = (Screen.height - (Engine.margin << 1));
                anchor = 33;
				text = Strings.texts[44];
			break;
		}
		
		//-> Wrap text if any.
		if (text != null)
		{
			lines = this.font.wrap(text,width);
			height = (lines.length * Engine.lineHeight);
		}
		
		//-> Calculate anchor point.
		if (anchor == 0)
		{
			drawX = posX;
			drawY = posY;
		}
		else if (anchor == 1)
		{
			drawX = (posX - width);
			drawY = posY;
		}
		else if (anchor == 33)
		{
			drawX = (posX - (width / 2));
        	drawY = (posY - height);
		}
		else if (anchor == 3)
		{
			drawX = (posX - (width / 2));
        	drawY = (posY - (height / 2));
		}
		else if (anchor == -1)
		{
			drawX = (posX - width);
        	drawY = (posY - height);
		}
		else if (anchor == 2)
		{
			drawX = posX;
        	drawY = (posY - height);
		}
					
		//-> Animate text if any.
		if (text != null)
		{
			// Text is offset 3 pixels into the box, matching the extra 3 in the panel width drawn
			// in render.
			animator.drawText(this.text,0,this.drawX + 3,this.drawY + 3,this.width,this.font);
		}
		
		//-> Request a redraw.
		Engine.redraw();
	}
	
	//-> Called when the menu emits an action.
	public final void onAction(int action, int param)
	{
		// Every action is also passed on to the base class after local handling.
		switch (action)
		{
    		case 0:
    			Menu menu = new Menu();
    			menu.add(new Button(Strings.yesLabel,1,1,this));
                menu.add(new Button(Strings.noLabel,1,0,this));
    			Engine.showPanel(Strings.texts[1],menu,false);
    		break;
    		
    		case 1:
                Engine.closeMenu();

                // Only a param of 1 (the yes button) starts the tour; any other value clears the
                // queued scene with -1, which onConfirm ignores.
                if (param == 1)
                {
                	Game.nextScene = 2;
                	Game.openScene(1,0);
                }
				else
				{
					Game.nextScene = -1;
				}
				
				Repaint.repaint();
    		break;

    		case 2:
    			Engine.closeMenu();
                // Closing the intro queues step 18, which asks the yes or no question.
                Game.nextScene = 18;
                Repaint.repaint();
                ActionSender.current().repaint();
    		break;
		}
		
		super.onAction(action,param);
	}
	
	//-> Called when the tutorial step needs rendering.
	public final void render(Graphics g)
	{
		if (this.lines != null)
		{
			this.drawPanel(g,this.drawX,this.drawY,this.width + 3,this.height,(byte) 1,4);
			
			//-> Display animated text if available.
			if (this.animator != null)
			{
				this.animator.draw(g,0);
			}
		}
		
		//-> Render an animated pointer if available.
		if (this.pointer != null)
		{
			// The image is loaded lazily on the first render that has a pointer, and that frame
			// skips drawing the hand.
			if (this.handImage == null)
			{
			    this.handImage = ImageLoader.load("/interface/hand.png");
				return;
			}
			else
			{
				g.drawRegion(this.handImage,0,0,14,16,this.pointer.frame,this.pointer.x,this.pointer.y,3);
			}
		}
	}
	
	//-> Called to update the tutorial step state.
	public final void update()
	{
		// Steps never advance while something is dragged, hovered or pressed, so a click meant for
		// the game is not used up.
		if (Engine.dragged == null && Engine.hovered == null && !Engine.input.pressed)
		{
			advanceOnFinish();
			advanceOnKey();
		}
		
		//-> Update the animator if available.
		if (this.animator != null)
		{
			this.animator.update();
		}
		
		//-> Update the pointer if available.
		if (this.pointer != null)
		{
			// A cycle is 15 ticks: 9 ticks of movement while speed decays by 1 toward zero, a
			// pause, then a reset to home at tick 15.
			this.pointer.timer++;
			
			if (this.pointer.timer < 10)
			{
				//-> Update direction & speed.
				this.pointer.x += this.pointer.vx;
				this.pointer.y += this.pointer.vy;
				
				if (this.pointer.vx > 0)
				{
					this.pointer.vx--;
				}
				
				if (this.pointer.vx < 0)
				{
					this.pointer.vx++;
				}
				
				if (this.pointer.vy > 0)
				{
					this.pointer.vy--;
				}
				
				if (this.pointer.vy < 0)
				{
					this.pointer.vy++;
				}
			}
			else if (this.pointer.timer == 15)
			{
				this.pointer.x = this.pointer.homeX;
				this.pointer.y = this.pointer.homeY;
				this.pointer.vx = this.pointer.startVx;
				this.pointer.vy = this.pointer.startVy;
				this.pointer.timer = 0;
			}
		}
	}
	
	//-> Advance when the engine reports that it can advance.
	public final void advanceOnFinish()
	{
	    switch (this.stepId)
	    {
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
            	if (Engine.canAdvance())
            	{
	            	this.advanceStep();
	            }
    		break;
	    }
	}
	
	//-> Advance when the engine's advance flag is set.
	public final void advanceOnKey()
	{
	    switch (this.stepId)
	    {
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
            	if (Engine.advanceReady)
            	{
	            	this.advanceStep();
	            }
    		break;
	    }
	}
	
	//-> Advance to the next tutorial step.
	private void advanceStep()
	{
	    // While text is still animating, an advance request only redraws; the step stays until the
	    // text is done.
	    if (this.animator != null && !this.animator.isDone())
    	{
    		Engine.redraw();
    	    return;
		}

	    switch (this.stepId)
	    {
    		// Each case opens the scene for the next hint; a break sets finished, while a return
    		// leaves the step alive.
    		case 1:
    			Game.openScene(3,0);
    		break;
    		
    		case 2:
        	    if (this.variant == 0)
        	    {
        	        Game.openScene(2,1);
        		}
        	    else if (this.variant == 1)
                {
                }
                else
                {
                    // Unknown variants return before finished, so such a step stays on screen.
                    return;
                }
    		break;
    		
    		case 3:
    			Game.openScene(2,0);
    		break;

    		case 4:
    			Game.openScene(5,0);
    		break;

    		case 5:
    			Game.openScene(6,0);
    		break;

    		case 6:
    			Game.openScene(7,0);
                Engine.dialog.open(Strings.chatTitle,"",Strings.chatBody,(byte) 0,false);
    		break;

    		case 7:
    			this.finished = true;
                Game.nextScene = 8;
    			Repaint.repaint();
    		// Return is used because finished is already set here.
    		return;

    		case 9:
    			this.finished = true;
    		return;

    		case 10:
    			if (this.variant == 0)
        	    {
        	        Game.openScene(10,1);
        		}
        	    else if (this.variant == 1)
                {
                    Game.openScene(11,0);
                }
                else
                {
                    return;
                }
    		break;

    		case 11:
    			if (this.variant == 0)
        	    {
        	        Game.openScene(11,1);
        		}
				else if (this.variant == 1)
        	    {
        	        Game.openScene(11,2);
        		}
        	    else if (this.variant == 2)
                {
                    Game.nextScene = 14;
                    Repaint.repaint();
                }
                else
                {
                    return;
                }
    		break;

    		case 12:
    			 if (this.variant == 0)
        	    {
        	        Game.openScene(12,1);
        		}
				else if (this.variant == 1)
        	    {
        	        Game.openScene(12,2);
        		}
				else if (this.variant == 2)
        	    {
        	        Game.openScene(12,3);
        		}
        	    else if (this.variant == 3)
                {
                    Game.nextScene = 16;
                    Repaint.repaint();
                }
                else
                {
                    return;
                }				
    		break;

    		case 13:
    			if (this.variant == 0)
        		{
                    Game.nextScene = 15;
                    Repaint.repaint();
                }
                else
                {
                    return;
                }
    		break;

    		case 14:
    			if (this.variant == 0)
        	    {
				}
				else if (this.variant == 1)
        	    {
        	    }
        	    else if (this.variant == 2)
                {
					Game.openScene(14,3);
            	}
            	else if (this.variant == 3)
                {
                    Game.nextScene = 13;
                    Repaint.repaint();
                }
                else
                {
                    return;
                }
    		break;

    		case 15:
    			if (this.variant == 0)
        	    {
        	        Game.openScene(15,1);
        		}
				else if (this.variant == 1)
        	    {
        	        Game.openScene(12,0);
        		}
                else
                {
                    return;
                }
    		break;

    		case 16:
    			if (this.variant == 0)
        	    {
				}
				else if (this.variant == 1)
        	    {
        	    }
                else
                {
                    return;
                }
    		break;

            case 19:
            break;

            case 20:
            break;

            case 21:
            break;

            default:
            	return;
    	}

		this.finished = true;
    }
   
    //-> Create the animated hand pointer moving in the given direction.
    private void createPointer(int destX, int destY, int direction)
    {
    	// homeX and homeY are copied from the pointer after construction, so the loop returns to
    	// wherever Pointer puts itself.
    	this.pointer = new Pointer(destX,destY);
    	this.pointer.homeX = this.pointer.x;
    	this.pointer.homeY = this.pointer.y;
    	
    	// Direction picks the start speed and the hand frame; 0 and 10 keep the frame Pointer
    	// sets, and unknown values leave it still.
    	if (direction == 0)
    	{
    		this.pointer.vx = -5;
    		this.pointer.vy = 0;
    	}
    	else if (direction == 1)
    	{
			this.pointer.vx = 5;
    		this.pointer.vy = 0;
    		this.pointer.frame = 2;
		}
    	else if (direction == 2)
    	{
			this.pointer.vx = 0;
    		this.pointer.vy = -5;
    		this.pointer.frame = 5;
    	}
    	else if (direction == 3 || direction == 5)
    	{
			this.pointer.vx = 0;
    		this.pointer.vy = 5;
    		
    		if (direction == 3)
    		{
    			this.pointer.frame = 6;
    		}
    		else 
    		{
    			this.pointer.frame = 7;
    		}
    	}
    	else if (direction == 10)
    	{
    	    this.pointer.vx = -3;
    	    this.pointer.vy = 0;
    	}
    	
    	// The starting speeds are kept so every cycle replays the same motion.
    	this.pointer.startVx = this.pointer.vx;
    	this.pointer.startVy = this.pointer.vy;
    }
    
    //-> Remove the active steps with the given id.
    public static void removeStepsWithId(int stepId)
    {
        if (Game.steps == null)
        {
            return;
        }
        
        // Removing inside a rising loop skips the item after each one removed, so adjacent matches
        // can remain.
        for (int i = 0; i < Game.steps.size(); i++)
        {
        	TutorialStep step = (TutorialStep) Game.steps.get(i); 
        	
        	if (step.stepId == stepId)
        	{
				Game.steps.remove(step);
			}
        }
    }
    
    //-> Open the scene queued in nextScene.
    public static void onConfirm(boolean confirm)
    {
        // A negative queued scene means nothing should open.
        if (Game.nextScene < 0)
        {
            return;
        }

        switch (Game.nextScene)
        {
        	case 2:
                Game.openScene(4,0);
        		// Step 2 is removed after its scene opens.
        		removeStepsWithId(2);
        	return;

            case 8:
    			Game.openScene(8,0);
    		break;

    		case 9:
    			Game.openScene(9,0);
    		break;

            case 10:
                if (confirm)
                {
                    Game.openScene(10,0);
                }
				else
				{
					// Breaking out here ends the method without opening anything; the success
					// branches return.
					break;
				}
    		return;

    		case 14:
    			// Scene 14 needs at least one quest; with none, nothing opens.
    			if (confirm && Database.quests.size() > 0)
    			{
                    Game.openScene(14,2);
                    
					//-> Push the quest step if this is a tutorial quest step.
					if (Engine.activeTutorial == Engine.tutorial)
					{
						Engine.tutorial.stage = 4;
						Engine.tutorial.advance();
						Engine.tutorial.quest.showNextLine();
					}
				}
				else
				{
					break;
				}
    		return;

    		case 15:
    			if (confirm)
    			{
                    Game.openScene(15,0);
				}
				else
				{
					break;
				}
    		return;
				
			case 16:
    			if (confirm && !Engine.compact)
    			{
                    Game.openScene(16,0);
				}
				else
				{
					break;
				}
    		return;

            default:
                // Any other queued value is opened directly as a scene with variant 0.
                Game.openScene(Game.nextScene,0);
        }
    }
}
