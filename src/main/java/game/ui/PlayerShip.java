/*
 * Represents another player's ship. It picks frame tables for an animation id and draws a marker,
 * a bar, its body sprite or a linked unit in its place. Each tick it advances locks, animation,
 * movement and queued abilities. draw and tick both branch on state 4 and isMoving, and tick can
 * snap the ship back to its start position and return before Actor.tick runs. Commands go to the
 * Control instance only while this ship is controlled and the map is unlocked.
 */
package game.ui;

public final class PlayerShip extends Actor {

	/**
	 * Creates a ship for another player at the given position.
	 *
	 * @param shipId     the ship's id
	 * @param shipType   the ship's type
	 * @param playerName player name
	 * @param x          spawn x
	 * @param y          spawn y
	 */
	public PlayerShip(short shipId, byte shipType, String playerName,
			int x, int y) {
		new EffectList("Other_Player.vecEffShip");
		height = 52;
		// Mode 4 uses a 4 by 3 frame size and width 100 instead of 7 by 7 and 26.
		if (Settings.mode == 4) {
			setFrameSize(4, 3);
			width = 100;
		} else {
			setFrameSize(7, 7);
			width = 26;
		}
		this.shipType = shipType;
		this.name = playerName;
		this.shipId = shipId;
		this.x = x;
		this.y = y;
		prevX = x;
		prevY = y;
		startX = x;
		startY = y;
		timer = 0;
		// A random starting frame keeps several ships from animating in step.
		frameIndex = MathUtil.randomBelow(walkFrames.length);
		state = 0;
		overlayId = 5;
		initAbility();
	}

	public final void setAnimation(byte animationId) {
		// Zeroing width makes draw recompute width and height from the sprite on its next call,
		// using the frameCount chosen here.
		width = 0;
		animState = animationId;

		switch (animState) {
			case 0:
				frameCount = 5;
				animFrames = AnimTable.standFrames;
				break;

			case 1:
				frameCount = 7;
				animFrames = AnimTable.moveFrames;
				break;

			case 2:
				frameCount = 8;
				animFrames = AnimTable.attackFrames;
				break;

			case 19:
				frameCount = 2;
				animFrames = AnimTable.channelFrames;
				// Entering animation 19 resets spellIndex to 0, so draw shows overlay 0 while
				// state is 4.
				spellIndex = 0;
				break;

			case 4:
				frameCount = 7;
				animFrames = AnimTable.hurtFrames;
				break;

			case 13:
				frameCount = 9;
				animFrames = AnimationKinds.spellAnim;
				break;

			default:
				frameCount = 5;
				animFrames = AnimTable.defaultFrames;
				break;
		}
	}

	/**
	 * Draws this ship on screen.
	 *
	 * @param canvas the graphics context
	 */
	public final void draw(Graphics canvas) {
		if (!inView) {
			return;
		}
		byte useOverlay = overlayId;
		// A message whose name equals this ship's name sets marker 4, and a match in blockedIds
		// then sets 6, so a block outranks a message.
		if (Database.messages.size() > 0) {
			for (int i = 0; i < Database.messages.size(); i++) {
				Message m = (Message) Database.messages
						.get(i);
				if (m.name.compareTo(name) == 0) {
					useOverlay = 4;
					break;
				}
			}

		}
		if (Database.blockedIds.length > 0) {
			for (int i = 0; i < Database.blockedIds.length; i++) {
				if (shipId == Database.blockedIds[i]) {
					useOverlay = 6;
				}
			}

		}
		if (isMoving()) {
			// While moving in state 4, a ship without a target shows the target icon and label. A
			// ship with one draws a mount outside mode 4, plus a bar frame whose height grows by
			// pulse / 10.
			if (state == 4) {
				if (!hasTarget) {
					canvas.drawImage(targetIcon, targetX + 1, targetY, 3);
					drawLabel(canvas, targetX, targetY - targetOffset);
				} else {
					if (Settings.mode != 4) {
						drawMount(canvas, x);
					}
					canvas.drawRegion(BaseElement.barSprite.sprite,
							0,
							(frameIndex / 5)
							% BaseElement.barSprite.frameTotal
							* BaseElement.barSprite.frameHeight,
							BaseElement.barSprite.frameWidth,
							(BaseElement.barSprite.frameHeight - 2)
							+ (pulse / 10), 0, x - 4, y
							- offsetY, 36);
				}
			} else {
				drawBody(canvas, 0);
			}
		} else {
			if (animState == 19) {
				if (state == 4) {
					if (spellIndex >= 0) {
						drawOverlay(canvas, x, 0, spellIndex);
					}
					FrameHandle handle = ResourceLoader
							.load(imageId,
									ResourceLoader.typeItem,
									(short) 1000);
					if (handle != null && handle.sprite != null) {
						canvas.drawRegion(
								handle.sprite,
								0,
								animFrames[state][frameIndex]
										* height,
								width,
								height,
								flipMode == 2 ? 2 : 0, x, y - offsetY, 33);
					}
				}
				// offsetY is reset whenever animation 19 is active, whether or not state 4 drew
				// anything.
				offsetY = 0;
			}
			if (state != 4) {
				if (animFrames != null) {
					FrameHandle handle = ResourceLoader.load(imageId,
							ResourceLoader.typeItem, (short) 1000);
					int row = state;
					// In mode 4 or while locked, with a linked unit present, state 1 draws row 0
					// instead; a row or frame index beyond the table also falls back to 0.
					if ((Settings.mode == 4 || lockTicks != 0)
							&& linkedUnit != null && state == 1) {
						row = 0;
					}
					if (row > animFrames.length - 1) {
						row = 0;
					}
					if (frameIndex > animFrames[row].length - 1) {
						frameIndex = 0;
					}
					if (imageId != 999) {
						canvas.drawImage(BaseElement.shadowIcon, x, y - 3, 3);
					}
					if (handle.sprite != null) {
						// Frame size is derived lazily: a 26-wide, 260-high sprite with frameCount
						// 5 gives frames 26 by 52.
						if (width <= 0 || height <= 0) {
							height = SpriteImage.tilesHigh(handle.sprite.image)
									/ frameCount;
							width = SpriteImage.tilesWide(handle.sprite.image);
						}
						int drawY = y - offsetY;
						// The ship draws itself unless mode 4 or a lock is active and the linked
						// unit has this ship's id; in that case the linked unit draws its four
						// layers here.
						if (Settings.mode != 4 && lockTicks == 0
								|| linkedUnit == null
								|| linkedUnit.shipId != shipId) {
							canvas.drawRegion(handle.sprite, 0,
									animFrames[row][frameIndex] * height,
									width, height, facing, x, drawY, 33);
						} else {
							// the linked unit draws this ship in its place
							linkedUnit.drawBase(canvas);
							linkedUnit.drawHull(canvas);
							linkedUnit.drawDetails(canvas);
							linkedUnit.drawEffects(canvas);
						}
					}
				}
			}
		}
		drawMarker(canvas, useOverlay, 0);
	}

	/**
	 * Updates this ship's position, animation and abilities each frame.
	 */
	public final void tick() {
		// In state 4 the ship only steps while moving and then goes on to Actor.tick; every other
		// state first runs the lock, animation, ping, movement and ability steps below.
		if (state == 4) {
			if (isMoving()) {
				moveStep();
			}
		} else {
			if (lockTicks != 0) {
				tickLock();
				if (state != 5) {
					tickStop();
				}
			}
			tickAnim();
			if (Settings.mode == 3) {
				tickEffects();
			}
			// An off-screen ship sends a ping for its id at most on every 20th frame, and only
			// when more than 10 seconds have passed since its last ping.
			if (!inView
					&& Game.frameCounter % 20 == 0
					&& (Game.currentTime - lastPingTime) / 1000L > 10L) {
				lastPingTime = Game.currentTime;
				ActionSender.get().sendPing(shipId);
			}
			if (isMoving()) {
				moveStep();
			} else {
				setWalking(false);
				tickWalk();
				if (state != 2) {
					tickIdle();
				}
			}
			// Abilities run one at a time: the head of the queue becomes pending, is started and
			// refreshed, and is then removed from the queue.
			if (pendingAbility == null && abilityQueue.size() > 0) {
				pendingAbility = (Ability) abilityQueue
						.get(0);
				beginAbility();
				refreshAbility();
				abilityQueue.removeAt(0);
			}
			if (pendingAbility != null) {
				if (pendingAbility.finished) {
					pendingAbility = null;
				} else if (MathUtil.abs(x
						- prevX) < range
						&& MathUtil.abs(y
								- prevY) < range) {
					prepareAbility();
					pendingAbility.apply();
				}
			}
			// If the ship is occupied, or its previous or start position collides, it recomputes
			// its path and targets the tile ahead, unless it is locked or in state 2. Otherwise it
			// snaps back to its start position, stops moving, resets state unless it is 4, and
			// returns before Actor.tick.
			if (Unit.isOccupied(this)
					|| Unit.collidesAt(prevX,
							prevY, width, height)
							|| Unit.collidesAt(startX,
									startY, width, height)) {
				if (lockTicks == 0 && state != 2) {
					updatePath();
					setTarget(Game.map.tileAt(x + moveX,
							y + moveY));
				}
			} else {
				prevX = startX;
				prevY = startY;
				x = prevX;
				y = prevY;
				moveX = 0;
				moveY = 0;
				if (state != 4) {
					state = 0;
				}
				return;
			}
		}
		super.tick();
	}

	/**
	 * Activates the currently selected skill.
	 */
	public final void useSkill() {
		// Ship type 2 always uses its class skill; other types choose by skillKind 0, 1 or 2, and
		// any other skillKind does nothing.
		if (shipType == 2) {
			performClassSkill();
		} else if (skillKind == 0) {
			performSpecial();
		} else if (skillKind == 1) {
			startSkill(Strings.primarySkill, true);
		} else if (skillKind == 2) {
			startSkill(Strings.secondarySkill, true);
		}
	}

	/**
	 * Clears the busy flag and ends control of this ship if it is controlled.
	 */
	public final void stopControl() {
		if (Control.instance.isControlled(this)) {
			Game.busy = false;
			Control.instance.endControl();
			return;
		}
		Game.busy = false;
	}

	/**
	 * Forwards a command while this ship is controlled and the map is not
	 * locked; otherwise command 2 uses the selected skill.
	 *
	 * @param command control command
	 */
	public final void handleAction(int command) {
		// Command 2 still uses the skill when this ship is controlled but the map is locked.
		if (Control.instance.isControlled(this)
				&& !Game.map.isLocked()) {
			Control.instance.sendCommand(command);
		} else if (command == 2) {
			useSkill();
		}
	}
}
