/*
 * An actor that, on each tick, moves, animates, runs queued abilities and snaps back to its anchor
 * when off screen. Its render method draws a ship, a mount or a sprite frame, followed by its
 * name. setAppearance picks the frame table and count that render indexes, and render sizes frames
 * from the image when frameWidth is zero. While the actor is selected, input goes to the main
 * game; otherwise key 2 opens a menu chosen by group and action type.
 */
package app.game;

public final class ShipActor extends HumanActor
{

	public ShipActor(short type, byte group, String name, int x, int y)
	{
		new ObjectList("Other_Player.vecEffShip");
		frameHeight = 52;
		// View mode 4 uses a smaller hit box and 100-pixel-wide frames; other modes use 26-pixel
		// frames.
		if (Config.viewMode == 4)
		{
			setHitBox(4, 3);
			frameWidth = 100;
		} else
		{
			setHitBox(7, 7);
			frameWidth = 26;
		}
		this.group = group;
		this.name = name;
		actorId = type;
		this.x = x;
		this.y = y;
		targetX = x;
		targetY = y;
		anchorX = x;
		anchorY = y;
		actionTimer = 0;
		frameIndex = MathUtil.random(frameTable.length);
		state = 0;
		nameColor = 5;
		initialize();
	}

	public final void setAppearance(byte kind)
	{
		// Zeroing the width makes render derive the frame size from the loaded image on its next
		// draw.
		frameWidth = 0;
		appearance = kind;
		switch (kind)
		{
			case 19: // '\023'
				frameCount = 2;
				animFrames = AnimTables.kind19Frames;
				effectFrame = 0;
				break;

			case 1: // '\001'
				frameCount = 7;
				animFrames = AnimTables.kind1Frames;
				break;

			case 4: // '\004'
				frameCount = 7;
				animFrames = AnimTables.kind4Frames;
				break;

			case 2: // '\002'
				frameCount = 8;
				animFrames = AnimTables.kind2Frames;
				break;

			case 13: // '\r'
				frameCount = 9;
				animFrames = ExtraAnimTables.kind13Frames;
				break;

			case 0: // '\0'
				frameCount = 5;
				animFrames = AnimTables.kind0Frames;
				break;

			default:
				frameCount = 5;
				animFrames = AnimTables.defaultFrames;
				break;
		}
	}

	public final void render(GameGraphics g)
	{
		if (!loaded)
			return;

		// Friend colour 4 is replaced by party colour 6, because the party check runs second.
		byte shipState = this.nameColor;

		if (Social.friends.size() > 0)
		{
			for (int l = 0; l < Social.friends.size(); l++)
			{
				PlayerEntry player = (PlayerEntry) Social.friends.elementAt(l);
				if (player.name.compareTo(name) == 0)
				{
					shipState = 4;
					break;
				}
			}

		}

		if (Social.partyIds.length > 0)
		{
			for (int l = 0; l < Social.partyIds.length; l++)
				if (actorId == Social.partyIds[l])
					shipState = 6;

		}

		if (isOnShip())
		{
			if (this.state == 4)
			{

				if (!shipDeployed)
				{
					g.drawImage(Actor.shipShadow, shipX + 1, shipY, 3);
					drawShip(g, shipX, shipY - shipLift);
				} else
				{
					if (Config.viewMode != 4)
						drawWake(g, x);

					// The ship sprite row advances once per five frame steps and wraps at the
					// sprite's frame count; bobPhase adds one pixel of height for every ten.
					g.drawRegion(Theme.shipSprite.image, 0, (frameIndex / 5) % Theme.shipSprite.frameCount * Theme.shipSprite.frameHeight, Theme.shipSprite.frameWidth,
							Theme.shipSprite.frameHeight - 2 + bobPhase / 10, 0, x - 4, y - heightOffset, 36);
				}
			} else
			{
				drawOnShip(g, 0);
			}
		} else
		{
			if (appearance == 19)
			{
				if (this.state == 4)
				{
					if (effectFrame >= 0)
						drawEffect(g, x, 0, effectFrame);

					ImageResource imageResource = ResourceCache.get(spriteId, ResourceCache.actorImages, (short) 1000);
					if (imageResource != null && imageResource.image != null)
						g.drawRegion(imageResource.image, 0, animFrames[this.state][frameIndex] * frameHeight, frameWidth, frameHeight, facing == 2 ? 2 : 0, x, y - heightOffset, 33);
				}
				heightOffset = 0;
			}

			ImageResource imageResource;
			Actor self;
			int i;
			if (this.state != 4 && animFrames != null)
			{
				short imageId = 1000;

				self = this;

				imageResource = ResourceCache.get(self.spriteId, ResourceCache.actorImages, imageId);
				i = self.state;
				// a mounted actor in the riding state uses the idle row
				if (Config.viewMode == 4 || self.mountKind != 0)
				{
					if (self.mount != null && self.state == 1)
						i = 0;
				}

				// Out-of-range state rows and frame indexes fall back to 0, so the table lookups
				// below stay inside the arrays.
				if (i > self.animFrames.length - 1)
					i = 0;

				if (self.frameIndex > self.animFrames[i].length - 1)
					self.frameIndex = 0;

				if (self.spriteId != '\u03E7')
					g.drawImage(Theme.groundShadow, self.x, self.y - 3, 3);

				if (imageResource != null && imageResource.image != null)
				{
					// With no size set, the frame height is the image height divided by frameCount
					// and the width is the full image width; a 364-pixel image with 7 frames gives
					// 52-pixel frames.
					if (self.frameWidth <= 0 || self.frameHeight <= 0)
					{
						self.frameHeight = ImageInfo.getHeight(imageResource.image.raw) / self.frameCount;
						self.frameWidth = ImageInfo.getWidth(imageResource.image.raw);
					}
					int l = self.y - self.heightOffset;
					if (Config.viewMode == 4 || self.mountKind != 0)
					{
						// When the mount belongs to this actor, it draws itself in four layers
						// instead of the actor's own frame.
						if (self.mount != null && self.mount.actorId == self.actorId)
						{
							self.mount.drawBase(g);
							self.mount.drawMiddle(g);
							self.mount.drawUpper(g);
							self.mount.drawTop(g);
						} else
						{
							g.drawRegion(imageResource.image, 0, self.animFrames[i][self.frameIndex] * self.frameHeight, self.frameWidth, self.frameHeight, self.transform, self.x, l, 33);
						}
					} else
					{
						g.drawRegion(imageResource.image, 0, self.animFrames[i][self.frameIndex] * self.frameHeight, self.frameWidth, self.frameHeight, self.transform, self.x, l, 33);
					}
				}
			}
		}

		drawName(g, shipState, 0);
	}

	public final void tick()
	{
		// State 4 only updates the ship and skips movement, ability and visibility handling.
		if (state == 4)
		{
			if (isOnShip())
				updateShip();
			super.tick();
			return;
		}

		if (mountKind != 0)
		{
			updateMount();
			if (state != 5)
			{
				syncMount();
			}
		}

		updateStatus();
		if (Config.viewMode == 3)
			updateViewMode();

		// ask the server for this actor's data at most every ten seconds
		if (!loaded)
		{
			if (InputState.tickCount % 20 == 0)
				if ((InputState.currentTime - lastInfoRequest) / 1000L > 10L)
				{
					lastInfoRequest = InputState.currentTime;
					NetService.getInstance().requestActorInfo(actorId);
				}
		}

		if (isOnShip())
		{
			updateShip();
		} else
		{
			move(false);
			animate();
			if (state != 2)
				advanceFrame();
		}
		// Abilities run one at a time: the head of the queue starts when none is current, and it
		// executes once the actor is within moveSpeed of its target on both axes.
		if (currentAbility == null && abilityQueue.size() > 0)
		{
			currentAbility = (Ability) abilityQueue.elementAt(0);
			faceTarget();
			startAbility();
			abilityQueue.removeAt(0);
		}
		if (currentAbility != null)
		{
			if (currentAbility.finished)
			{
				currentAbility = null;
			} else if (MathUtil.abs(x - targetX) < moveSpeed && MathUtil.abs(y - targetY) < moveSpeed)
			{
				stopMoving();
				currentAbility.execute();
			}
		}
		if (Actor.isInView(this) || Actor.isAreaInView(targetX, targetY, frameWidth, frameHeight) || Actor.isAreaInView(anchorX, anchorY, frameWidth, frameHeight))
		{
			if (mountKind == 0 && state != 2)
			{
				updatePosition();
				setGround(InputState.world.getTileAt(x + dx, y + dy));
			}
		} else
		{
			// off screen: snap back to the anchor position
			targetX = anchorX;
			targetY = anchorY;
			x = targetX;
			y = targetY;
			dx = 0;
			dy = 0;
			// Returning here skips super.tick for off-screen actors; state 4 is left unchanged.
			if (state != 4)
			{
				state = 0;
			}
			return;
		}
		super.tick();
	}

	public final void performAttack()
	{
		// Group 2 always opens the group menu; other groups choose a menu by actionType, and any
		// other action type opens nothing.
		if (group == 2)
		{
			openGroupMenu();
		} else
		{
			if (actionType == 0)
			{
				openDefaultMenu();
			} else if (actionType == 1)
			{
				openMenu(MenuData.playerOptions, true);
			} else if (actionType == 2)
			{
				openMenu(MenuData.extraOptions, true);
			}
		}
	}

	public final void onDeselect()
	{
		if (GameMain.instance.isSelected(this))
		{
			// The click is consumed whether or not this actor was selected.
			InputState.clickValid = false;
			GameMain.instance.clearSelection();
		} else
		{
			InputState.clickValid = false;
		}
	}

	public final void handleInput(int key)
	{
		// While this actor is selected and the world is not locked, keys go to the main game
		// instead.
		if (GameMain.instance.isSelected(this) && !InputState.world.isLocked())
		{
			GameMain.instance.handleKey(key);
			return;
		}

		if (key == 2)
			performAttack();
	}
}
