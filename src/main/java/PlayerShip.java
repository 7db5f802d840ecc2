/**
 * Actor for a player's ship that keeps the player's id, name, current position and separate home
 * and start points. setState picks a frame count and animation table for a state code, and draw
 * uses them after choosing a pose from pending messages and bonus ids, rendering a battle, cast or
 * ordinary frame before the status. update advances movement, starts queued abilities, resends a
 * sync request while the ship is inactive and snaps it back to its start point when no nearby
 * position is valid. handleCommand sends input to the engine while the ship is controlled and
 * otherwise to performSpecialAction.
 */
public final class PlayerShip extends Actor {
    public PlayerShip(short playerId, byte kind, String playerName, int x, int y) {
        super();
        new EffectList("Other_Player.vecEffShip");
        this.spriteHeight = 52;
        if (GameState.mode == 4) {
            this.setSize(4, 3);
            this.spriteWidth = 100;
        } else {
            this.setSize(7, 7);
            this.spriteWidth = 26;
        }

        this.kind = kind;
        this.playerName = playerName;
        this.playerId = playerId;
        this.posX = x;
        this.posY = y;
        this.homeX = x;
        this.homeY = y;
        this.startX = x;
        this.startY = y;
        this.idleTicks = 0;
        // Starting frame comes from MathUtil.randomIndex over animSequences.length; draw later
        // resets frameIndex to 0 if it runs past the chosen row.
        this.frameIndex = MathUtil.randomIndex(animSequences.length);
        this.state = 0;
        this.pose = 5;
        this.finishSetup();
    }

    public final void setState(byte code) {
        // Zeroing the width makes the next draw recompute spriteWidth and spriteHeight from the
        // loaded sheet, for example a sheet 260 high with frameCount 5 gives a height of 52.
        this.spriteWidth = 0;
        this.stateCode = code;
        switch (code) {
            case 0:
                this.frameCount = 5;
                this.animFrames = AnimTable.idle;
                return;
            case 1:
                this.frameCount = 7;
                this.animFrames = AnimTable.walk;
                return;
            case 2:
                this.frameCount = 8;
                this.animFrames = AnimTable.attack;
                return;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            // Codes without a case of their own, listed or not, leave the switch and get the
            // default five-frame animation below.
            default:
                break;
            case 4:
                this.frameCount = 7;
                this.animFrames = AnimTable.hurt;
                return;
            case 13:
                this.frameCount = 9;
                this.animFrames = AnimationKinds.special;
                return;
            case 19:
                this.frameCount = 2;
                this.animFrames = AnimTable.cast;
                // Clearing pendingFrames to 0 lets draw show the badge for code 19, since it draws
                // it whenever pendingFrames is 0 or more.
                this.pendingFrames = 0;
                return;
        }

        this.frameCount = 5;
        this.animFrames = AnimTable.defaultAnim;
    }

    public final void draw(Graphics g) {
        if (!this.active) return;
        byte shownPose = this.pose;
        // A message entry whose name equals the player name exactly switches the pose to 4; the
        // first match ends the search.
        if (Database.messages.size() > 0) {

            for (int index = 0; index < Database.messages.size(); ++index) {
                MessageEntry entry;
                if ((entry = (MessageEntry) Database.messages.get(index)).name.compareTo(this.playerName) == 0) {
                    shownPose = 4;
                    break;
                }
            }
        }

        // Checked after the messages, so an id found in bonusIds gives pose 6 even when a message
        // already chose 4.
        if (Database.bonusIds.length > 0) {

            for (int index = 0; index < Database.bonusIds.length; ++index) {
                if (this.playerId == Database.bonusIds[index]) {
                    shownPose = 6;
                }
            }
        }

        if (this.isInBattle()) {
            if (this.state == 4) {
                if (!this.isOwner) {
                    g.drawSprite(Unit.shadowSprite, this.shadowX + 1, this.shadowY, 3);
                    this.drawShadow(g, this.shadowX, this.shadowY - this.shadowOffset);
                } else {
                    if (GameState.mode != 4) {
                        this.drawAura(g, this.posX);
                    }

                    // The owner's frame row is frameIndex / 5 modulo the shadow frame count, and
                    // its height grows by chargeTicks / 10: frameIndex 12 with 3 frames uses row
                    // 2, and chargeTicks 30 adds 3 pixels.
                    g.drawRegion(BaseElement.shadowFrames.image, 0, this.frameIndex / 5 % BaseElement.shadowFrames.frameCount * BaseElement.shadowFrames.frameHeight, BaseElement.shadowFrames.frameWidth, BaseElement.shadowFrames.frameHeight - 2 + this.chargeTicks / 10, 0, this.posX - 4, this.posY - this.offsetY, 36);
                }
            } else {
                this.drawIdle(g, 0);
            }
        } else {
            // Cast code 19 draws its badge and frame only in state 4, mirrored with transform 2
            // when attackKind is 2, and always clears offsetY afterwards.
            if (this.stateCode == 19) {
                if (this.state == 4) {
                    FrameHandle effect;
                    if (this.pendingFrames >= 0) {
                        this.drawBadge(g, this.posX, 0, this.pendingFrames);
                    }

                    if ((effect = ResourceLoader.load(this.spriteId, ResourceLoader.EFFECT_TABLE, (short) 1000)) != null && effect.sprite != null) {
                        g.drawRegion(effect.sprite, 0, this.animFrames[this.state][this.frameIndex] * this.spriteHeight, this.spriteWidth, this.spriteHeight, this.attackKind == 2 ? 2 : 0, this.posX, this.posY - this.offsetY, 33);
                    }
                }
                this.offsetY = 0;
            }

            if (this.state != 4) {
                if (this.animFrames != null) {
                    FrameHandle effect = ResourceLoader.load(this.spriteId, ResourceLoader.EFFECT_TABLE, (short) 1000);
                    int row = this.state;
                    // a walking ship that carries its partner is drawn with the idle row
                    if ((GameState.mode == 4 || this.isMoving != 0) && this.partner != null && this.state == 1) {
                        row = 0;
                    }

                    // Row and frame index fall back to 0 when they lie outside animFrames, so a
                    // state or frame beyond the table cannot index past its end.
                    if (row > this.animFrames.length - 1) {
                        row = 0;
                    }

                    if (this.frameIndex > this.animFrames[row].length - 1) {
                        this.frameIndex = 0;
                    }

                    // Sprite id 999 is drawn without the ground marker.
                    if (this.spriteId != 999) {
                        g.drawSprite(BaseElement.groundMarker, this.posX, this.posY - 3, 3);
                    }

                    if (effect != null && effect.sprite != null) {
                        if (this.spriteWidth <= 0 || this.spriteHeight <= 0) {
                            this.spriteHeight = SpriteImage.tilesHigh(effect.sprite.image) / this.frameCount;
                            this.spriteWidth = SpriteImage.tilesWide(effect.sprite.image);
                        }

                        int drawY = this.posY - this.offsetY;
                        // The ship's own frame is skipped only when it is in mode 4 or moving and
                        // has a partner with the same player id; the partner then draws its body,
                        // hud, label and effects in its place.
                        if (GameState.mode != 4 && this.isMoving == 0 || this.partner == null || this.partner.playerId != this.playerId) {
                            g.drawRegion(effect.sprite, 0, this.animFrames[row][this.frameIndex] * this.spriteHeight, this.spriteWidth, this.spriteHeight, this.transform, this.posX, drawY, 33);
                        } else {
                            this.partner.drawBody(g);
                            this.partner.drawHud(g);
                            this.partner.drawLabel(g);
                            this.partner.drawEffects(g);
                        }
                    }
                }
            }
        }

        // Reached by every active ship, so the status is drawn with the pose chosen above
        // whichever branch ran.
        this.drawStatus(g, shownPose, 0);
    }

    public final void update() {
        // In state 4 only the battle tick runs, and only while in battle, before the inherited
        // update.
        if (this.state == 4) {
            if (this.isInBattle()) {
                this.onBattleTick();
            }
        } else {
            // Moving ships update their charge, which is reset again unless the state is 5.
            if (this.isMoving != 0) {
                this.updateCharge();
                if (this.state != 5) {
                    this.resetCharge();
                }
            }

            this.updateTimers();
            if (GameState.mode == 3) {
                this.checkState();
            }

            // an inactive player is requested again at most every ten seconds
            if (!this.active && Engine.frameCounter % 20 == 0 && (Engine.lastTime - this.lastSyncTime) / 1000L > 10L) {
                this.lastSyncTime = Engine.lastTime;
                PlayerSync.instance().send(this.playerId);
            }

            if (this.isInBattle()) {
                this.onBattleTick();
            } else {
                this.setMoving(false);
                this.moveStep();
                if (this.state != 2) {
                    this.idleAction();
                }
            }

            // At most one queued ability starts per call, and only when none is pending; it is
            // removed from the queue after starting.
            if (this.pendingEffect == null && this.effects.size() > 0) {
                this.pendingEffect = (Ability) this.effects.get(0);
                this.startEffect();
                this.updateEffects();
                this.effects.remove(0);
            }

            if (this.pendingEffect != null) {
                if (this.pendingEffect.finished) {
                    this.pendingEffect = null;
                } else if (MathUtil.abs(this.posX - this.homeX) < this.hitRadius && MathUtil.abs(this.posY - this.homeY) < this.hitRadius) {
                    this.playEffect();
                    this.pendingEffect.run();
                }
            }

            // When the current position is invalid and neither home nor start can be occupied, the
            // ship is put back at start with no movement, its state becomes 0 unless it is 4, and
            // the early return also skips the inherited update.
            if (!Unit.isPositionValid(this) && !Unit.canOccupy(this.homeX, this.homeY, this.spriteWidth, this.spriteHeight) && !Unit.canOccupy(this.startX, this.startY, this.spriteWidth, this.spriteHeight)) {
                this.homeX = this.startX;
                this.homeY = this.startY;
                this.posX = this.homeX;
                this.posY = this.homeY;
                this.moveX = 0;
                this.moveY = 0;
                if (this.state != 4) {
                    this.state = 0;
                }
                return;
            }

            // A stationary ship outside state 2 applies the map tile at its position plus its
            // pending move.
            if (this.isMoving == 0 && this.state != 2) {
                this.markMoved();
                this.applyTile(Engine.map.tileAt(this.posX + this.moveX, this.posY + this.moveY));
            }
        }

        super.update();
    }


    public final void performSpecialAction() {
        // Kind 2 always casts; other kinds act on command 0, 1 or 2 and ignore any other command.
        if (this.kind == 2) {
            this.castSpell();
        } else {
            if (this.command == 0) {
                this.dash();
            } else if (this.command == 1) {
                this.speak(Strings.commandOneReply, true);
            } else if (this.command == 2) {
                this.speak(Strings.commandTwoReply, true);
            }

        }
    }

    public final void cancel() {
        // Dragging is disabled either way; engine control is released only when this ship holds
        // it.
        if (Game.engine.isControlled(this)) {
            Engine.dragAllowed = false;
            Game.engine.releaseControl();
        } else {
            Engine.dragAllowed = false;
        }
    }

    public final void handleCommand(int command) {
        // A controlled ship passes the command to the engine only while the map is not busy; in
        // every other case only command 2 has an effect.
        if (Game.engine.isControlled(this) && !Engine.map.isBusy()) {
            Game.engine.handleKey(command);
        } else if (command == 2) {
            this.performSpecialAction();
        }
    }
}
