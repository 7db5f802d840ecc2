/*
 * Drives one client-side visual effect chosen by a numeric id. The constructor picks sprites,
 * timing and a starting particle list for that id; update advances the particles once per tick and
 * marks the effect finished; render and renderOverlay draw it in two passes around a
 * caller-supplied anchor. Every per-id behaviour lives in parallel switch statements, so a new id
 * has to be handled consistently in the constructor, update and both draw methods. Many of the
 * single-sprite effects take their frame from ClientManager.frameCounter instead of per-instance
 * state, so two instances of the same id animate in step.
 */
package app.game;

public final class EffectBuff {
	public short effectId;
	public byte phase;
	public short offsetY;
	public int duration;
	private int yOffset;
	private int color;
	private int tick;
	/**
	 * Target particle count for the 1010–1014 and 1019–1023 rising effects. Update drops any
	 * particle at or past this index instead of recycling it. It stays 0 for other ids.
	 */
	private int maxCount = 0;
	private long startTime;
	/**
	 * Number of frameCounter ticks each animation frame is held. The constructor replaces this
	 * initial value with 6 before any per-id change.
	 */
	private byte frameDelay = 1;
	private Sprite sprite;
	private Sprite secondarySprite;
	private Sprite[] spriteSet;
	public boolean finished = false;
	public boolean looping = false;
	public ObjectList attachmentList = new ObjectList("MainBuff.vecInfoAtt");
	private ObjectList particleList = new ObjectList("MainBuff.vecEffBuff");
	public short originX;
	public short originY;
	public short originZ;
	/**
	 * Sequence of frame (or spriteSet) indices cycled through by 2042 and 2053. It is null for
	 * every other id, so only those ids may index it.
	 */
	private int[] frameOrder;
	/**
	 * Last anchor passed to render for id 2054. spawnParticles and update spawn around it, and it
	 * is 0,0 until the first render.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Horizontal drift added to lastX on each update for 2054. It is zero until tick 8, then -25.
	 */
	private int velocityX;

	public EffectBuff(short id) {
		this.effectId = id;
		this.phase = 0;
		this.frameDelay = 6;
		// Particle counts are halved when ClientManager reports low memory, e.g. 12 becomes 6 and
		// 16 becomes 8.
		int count = 12;
		switch (this.effectId) {
		case 1002:
			this.sprite = new Sprite(110, 5, 5);
			if (ClientManager.isLowMemory()) {
				count = 6;
			}
			for (int i = 0; i < count; ++i) {
				Particle p = new Particle(RandomUtil.nextCentered(22), 8 - RandomUtil.nextInt(18));
				p.frame = RandomUtil.nextInt(this.sprite.frameCount);
				// homeX/homeY keep the spawn point, so update can send the particle back there
				// when its lifetime runs out and the column loops without end.
				p.homeX = p.x;
				p.homeY = p.y;
				p.dx = 0;
				p.dy = -RandomUtil.between(2, 4);
				p.lifetime = RandomUtil.between(15, 20);
				this.particleList.add(p);
			}
			break;
		case 1003:
			this.sprite = new Sprite(90, 26, 19);
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			this.sprite = new Sprite(176, 3, 25, 1);
			int particleCount = 16;
			if (ClientManager.isLowMemory()) {
				particleCount = 8;
			}
			// Recording the count lets update remove any extras beyond it rather than respawning
			// them.
			this.maxCount = particleCount;
			for (int i = 0; i < particleCount; ++i) {
				Particle p = new Particle();
				this.initParticle(p);
				p.dy = -5;
				this.particleList.add(p);
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			// The ids in this group differ only by fill colour. Their particles are plain squares
			// drawn in render.
			if (id == 1019) {
				this.color = -7886265;
			} else if (id == 1020) {
				this.color = -4816733;
			} else if (id == 1021) {
				this.color = -1992897;
			} else if (id == 1022) {
				this.color = -9466447;
			} else if (id == 1023) {
				this.color = -4970203;
			}
			int particleCount2 = 16;
			if (ClientManager.isLowMemory()) {
				particleCount2 = 8;
			}
			this.maxCount = particleCount2;
			for (int i = 0; i < particleCount2; ++i) {
				Particle p = new Particle();
				p.x = RandomUtil.nextCentered(15);
				p.y = 10 - RandomUtil.nextInt(40);
				// variant also serves as the square's side length in pixels when drawn.
				p.variant = 1 + RandomUtil.nextInt(3);
				p.dy = -4;
				this.particleList.add(p);
			}
			break;
		case 2008:
			this.sprite = new Sprite(105, 5, 5);
			int particleCount3 = 16;
			if (ClientManager.isLowMemory()) {
				particleCount3 = 8;
			}
			for (int i = 0; i < particleCount3; ++i) {
				Particle p = new Particle();
				int n = i;
				p.frame = RandomUtil.nextInt(4);
				// Column from ((n % 8 + 1) / 2) << 3: n=0 gives -16, n=1,2 give -8, n=3,4 give 0,
				// n=5,6 give 8, and n=7 gives 16, so particles share columns across a 32-pixel
				// span.
				p.x = -16 + ((n % 8 + 1) / 2 << 3);
				p.y = 0;
				// Odd particles start 50 pixels higher and move down (dy 3). Even ones start at 0
				// and move up (dy -3), so the two streams cross.
				if (n % 2 == 1) {
					p.y = -50;
				}
				p.homeX = p.x;
				p.homeY = p.y;
				p.dx = 0;
				if (n % 2 == 1) {
					p.dy = 3;
				} else {
					p.dy = -3;
				}
				p.lifetime = 20;
				// When 16 particles are made, the second eight start halfway along the path with
				// age already at half the lifetime. This staggers them against the first eight.
				if (i >= 8) {
					p.y = -25;
					p.age = p.lifetime / 2;
				}
				this.particleList.add(p);
			}
			break;
		case 2010:
			this.sprite = new Sprite(105, 5, 5);
			this.secondarySprite = new Sprite(110, 5, 5);
			int particleCount4 = 16;
			if (ClientManager.isLowMemory()) {
				particleCount4 = 8;
			}
			for (int i = 0; i < particleCount4; ++i) {
				Particle p = new Particle();
				int n = i;
				// ((n / 2 + 1) / 2) << 3 puts particles in columns: n=0,1 give -16, n=2..5 give
				// -8, n=6..9 give 0, n=10.. give 8.
				p.x = -16 + ((n / 2 + 1) / 2 << 3);
				p.y = 0;
				// Odd particles use the secondary sprite (variant 1) and descend from -50. Even
				// ones use the primary sprite and rise from 0. render reads variant to choose the
				// sprite.
				if (n % 2 == 1) {
					p.variant = 1;
					p.y = -50;
					p.frame = RandomUtil.nextInt(this.secondarySprite.frameCount);
				} else {
					p.variant = 0;
					p.frame = RandomUtil.nextInt(this.sprite.frameCount);
				}
				p.homeX = p.x;
				p.homeY = p.y;
				p.dx = 0;
				if (n % 2 == 1) {
					p.dy = 5;
				} else {
					p.dy = -5;
				}
				p.lifetime = 10;
				this.particleList.add(p);
			}
			break;
		case 2017:
			this.frameDelay = 2;
			this.yOffset = 5;
			this.sprite = new Sprite(180, 32, 63);
			break;
		case 2018:
		case 2019:
		case 2020:
			this.phase = -1;
			this.frameDelay = 3;
			this.sprite = new Sprite(203, 33, 24);
			break;
		case 2028:
			this.sprite = new Sprite(249, 42, 19);
			this.phase = -1;
			break;
		case 2032:
			this.sprite = new Sprite(248, 40, 15);
			this.phase = -1;
			break;
		case 2035:
			this.sprite = new Sprite(308, 43, 30);
			this.frameDelay = 2;
			this.phase = -1;
			break;
		case 2042:
			this.sprite = new Sprite(250, 57, 57);
			this.frameDelay = 4;
			// Frames play 0,1,2,1, so the animation swings back and forth instead of jumping from
			// the last frame to the first.
			this.frameOrder = new int[] { 0, 1, 2, 1 };
			this.yOffset = 10;
			break;
		case 2053:
			this.spriteSet = new Sprite[] { new Sprite(360, 32, 40), new Sprite(361, 32, 40),
					new Sprite(362, 32, 40), new Sprite(363, 32, 40), new Sprite(364, 32, 40),
					new Sprite(365, 32, 40) };
			this.frameDelay = 2;
			this.phase = -1;
			// Each entry picks a whole Sprite from spriteSet, not a frame. render draws frame 0 of
			// that sprite and renderOverlay draws frame 1.
			this.frameOrder = new int[] { 0, 1, 2, 3, 4, 5 };
			break;
		case 2054:
			this.sprite = new Sprite(SpriteImage.loadResource("/eff/n2.png"), 66, 15, 55, 1);
			this.secondarySprite = new Sprite(SpriteImage.loadResource("/eff/n3.png"), 67, 3, 25, 1);
			// lastX/lastY are still 0 here, so this first burst is centred on the origin. Later
			// bursts follow the anchor that render records.
			this.spawnParticles();
			break;
		case 2055:
			this.sprite = new Sprite(425, 5);
			this.frameDelay = 3;
			this.phase = -1;
			break;
		case 2056:
			this.sprite = new Sprite(424, 3);
			this.frameDelay = 3;
			this.phase = -1;
			break;
		case 2057:
			break;
		case 2059:
			this.sprite = new Sprite(401, 46, 21);
			this.phase = -1;
			break;
		}
	}

	/**
	 * Adds ten secondary-sprite particles around the last render anchor, each with a random start
	 * frame, upward speed and lifetime. It needs secondarySprite, which only 2010 and 2054 set,
	 * and 2054 calls it at construction and on every fifth frameCounter value.
	 */
	private void spawnParticles() {
		for (int i = 0; i < 10; ++i) {
			Particle p = new Particle(this.lastX + RandomUtil.nextCentered(20), this.lastY - RandomUtil.nextInt(30) + 10);
			p.dy = -2 - RandomUtil.nextInt(4);
			p.variant = 0;
			p.frame = RandomUtil.nextInt(this.secondarySprite.frameCount);
			p.lifetime = RandomUtil.between(12, 20);
			this.particleList.add(p);
		}
	}

	/**
	 * Starts the effect's lifetime clock at ClientManager.time. startTime is set only here, and
	 * update flags finished once more than duration has passed since this call.
	 */
	public final void setDuration(int duration) {
		this.startTime = ClientManager.time;
		this.duration = duration;
	}

	/**
	 * Sets the vertical draw offset from the target's width for the listed ids. For 1003 and 2053,
	 * a target 40 wide gives -40/2 + 5 = -15. Other ids and a null target leave yOffset unchanged.
	 */
	public final void alignToTarget(Unit target) {
		if (target == null) {
			return;
		}
		switch (this.effectId) {
		case 1002:
			this.yOffset = 0;
			break;
		case 1003:
			this.yOffset = -target.width / 2 + 5;
			break;
		case 2053:
			this.yOffset = -target.width / 2 + 5;
			break;
		}
	}

	/**
	 * Main draw pass at anchor (x, y). Particle positions are offsets from the anchor, except for
	 * 2054, whose particles hold absolute coordinates. Ids without a case draw nothing.
	 */
	public final void render(Canvas canvas, int x, int y) {
		switch (this.effectId) {
		case 1002:
		case 2008:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				// Adding age to the random start frame moves each particle's animation on as it
				// travels, and the modulo wraps it within the sprite.
				this.sprite.drawFrame((listOb.frame + listOb.age) % this.sprite.frameCount, x + listOb.x,
						y + listOb.y, 0, 3, canvas);
			}
			break;
		case 1003:
			this.sprite.drawFrame(
					ClientManager.frameCounter / this.frameDelay % this.sprite.frameCount, x,
					y + this.yOffset, 0, 3, canvas);
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				// The index frame + variant * 5 treats the sheet as blocks of five frames, one
				// block per id. For example, 1012 (variant 3) with frame 2 draws index 17.
				this.sprite.drawFrameLinear(listOb.frame + listOb.variant * 5, x + listOb.x, y + listOb.y, 0,
						3, canvas);
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			canvas.setColor(this.color);
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				canvas.fillRect(x + listOb.x, y + listOb.y, listOb.variant, listOb.variant);
			}
			break;
		case 2010:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (listOb.variant == 0) {
					this.sprite.drawFrame((listOb.frame + listOb.age) % this.sprite.frameCount, x + listOb.x,
							y + listOb.y, 0, 3, canvas);
				} else {
					this.secondarySprite.drawFrame(
							(listOb.frame + listOb.age) % this.secondarySprite.frameCount,
							x + listOb.x, y + listOb.y, 0, 3, canvas);
				}
			}
			break;
		case 2017: {
			// one extra slot in the cycle leaves a blank frame
			final int n = ClientManager.frameCounter / this.frameDelay
					% (this.sprite.frameCount + 1);
			if (n < this.sprite.frameCount) {
				this.sprite.drawFrame(n, x, y + this.yOffset, 0, 33, canvas);
				break;
			}
			break;
		}
		case 2018:
			// 2018–2020 share a 24-tick cycle split into thirds. 2018 shows frames 0–1 in ticks
			// 0–7, 2020 frames 2–3 in ticks 8–15, and 2019 frames 4–5 in ticks 16–23, each
			// alternating every frameDelay (3) ticks.
			if (ClientManager.frameCounter % 24 < 8) {
				this.sprite.drawFrame(
						ClientManager.frameCounter / this.frameDelay % 2, x,
						y + this.yOffset, 0, 3, canvas);
			}
			break;
		case 2019:
			if (ClientManager.frameCounter % 24 >= 16) {
				this.sprite.drawFrame(4 + ClientManager.frameCounter / this.frameDelay
						% 2, x, y + this.yOffset, 0, 3, canvas);
			}
			break;
		case 2020:
			if (ClientManager.frameCounter % 24 >= 8
					&& ClientManager.frameCounter % 24 < 16) {
				this.sprite.drawFrame(
						2 + ClientManager.frameCounter / this.frameDelay % 2, x,
						y + this.yOffset, 0, 3, canvas);
			}
			break;
		case 2028:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				// This pass draws only the top strip of each particle's frame row (10 pixels here,
				// 8 for 2032). renderOverlay draws the rest, which splits the image across two
				// passes.
				if (this.sprite.getImage() != null) {
					canvas.drawRegion(this.sprite.getImage(), 0, listOb.frame * this.sprite.frameHeight,
							this.sprite.frameWidth, 10, 0, x + listOb.x, y + listOb.y - 9 + 3, 33);
				}
			}
			break;
		case 2032:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (this.sprite.getImage() != null) {
					canvas.drawRegion(this.sprite.getImage(), 0, listOb.frame * this.sprite.frameHeight,
							this.sprite.frameWidth, 8, 0, x + listOb.x, y + listOb.y - 7 + 3, 33);
				}
			}
			break;
		case 2035:
		case 2055:
		case 2056:
			this.sprite.drawFrame(
					ClientManager.frameCounter / this.frameDelay % this.sprite.frameCount, x,
					y + this.yOffset, 0, 3, canvas);
			break;
		case 2042: {
			// With frameDelay 4, frameCounter 0–3 picks order slot 0, 4–7 slot 1, 8–11 slot 2, and
			// 12–15 slot 1 again.
			final int orderIndex = ClientManager.frameCounter / this.frameDelay % this.frameOrder.length;
			this.sprite.drawFrame(this.frameOrder[orderIndex], x, y + this.yOffset, 0, 33, canvas);
			break;
		}
		case 2053:
			// Uses the same index formula as renderOverlay, so on a given frame both passes draw
			// the same spriteSet member.
			final int orderIndex = ClientManager.frameCounter / this.frameDelay % this.frameOrder.length;
			this.spriteSet[this.frameOrder[orderIndex]].drawFrame(0, x, y + this.yOffset, 0, 3, canvas);
			break;
		case 2054:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (listOb.variant == 1) {
					// Variant 1 (the single particle added on tick 6) uses the primary sprite and
					// moves on a frame every two ages. Variant 0 smoke uses the secondary sprite,
					// starting from its random frame.
					this.sprite.drawFrameLinear(listOb.age / 2 % this.sprite.frameCount, listOb.x,
							listOb.y, 0, 33, canvas);
				} else if (listOb.variant == 0) {
					this.secondarySprite.drawFrameLinear(
							(listOb.frame + listOb.age / 2) % this.secondarySprite.frameCount, listOb.x,
							listOb.y, 0, 3, canvas);
				}
			}
			// Recorded so update and spawnParticles place new particles where the effect was last
			// drawn.
			this.lastX = x;
			this.lastY = y;
			break;
		case 2059:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (this.sprite.getImage() != null) {
					canvas.drawRegion(this.sprite.getImage(), 0, listOb.frame * this.sprite.frameHeight,
							this.sprite.frameWidth, 10, 0, x + listOb.x, y + listOb.y - 5, 33);
				}
			}
		}
	}

	/**
	 * Second draw pass, only for 2028, 2032, 2053 and 2059. It draws the lower part of each frame
	 * that render left out, or frame 1 of the current 2053 sprite.
	 */
	public final void renderOverlay(Canvas canvas, int x, int y) {
		switch (this.effectId) {
		case 2028:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (this.sprite.getImage() != null) {
					// The source row starts 10 pixels into the frame, just below the 10-pixel
					// strip render drew, and takes the next 9.
					canvas.drawRegion(this.sprite.getImage(), 0,
							listOb.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 9, 0, x + listOb.x,
							y + listOb.y + 3, 33);
				}
			}
			break;
		case 2032:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (this.sprite.getImage() != null) {
					canvas.drawRegion(this.sprite.getImage(), 0,
							listOb.frame * this.sprite.frameHeight + 8, this.sprite.frameWidth, 7, 0, x + listOb.x,
							y + listOb.y + 3, 33);
				}
			}
			break;
		case 2053:
			final int n = ClientManager.frameCounter / this.frameDelay % this.frameOrder.length;
			this.spriteSet[this.frameOrder[n]].drawFrame(1, x, y + this.yOffset, 0, 3, canvas);
			break;
		case 2059:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle listOb = (Particle) this.particleList.get(i);
				if (this.sprite.getImage() != null) {
					canvas.drawRegion(this.sprite.getImage(), 0,
							listOb.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 11, 0, x + listOb.x,
							y + listOb.y + 5, 33);
				}
			}
		}
	}

	/**
	 * Advances one tick: moves, recycles or removes particles for the current id, then sets
	 * finished once more than duration has passed since setDuration. It never clears finished.
	 */
	public final void update() {
		switch (this.effectId) {
		case 1002:
		case 2008:
		case 2010:
			for (int i = 0; i < this.particleList.size(); ++i) {
				final Particle p = (Particle) this.particleList.get(i);
				p.step();
				// Recycling instead of removing keeps the particle count fixed for these looping
				// columns.
				if (p.age >= p.lifetime) {
					p.age = 0;
					p.x = p.homeX;
					p.y = p.homeY;
				}
			}
			break;
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle p;
				(p = (Particle) this.particleList.get(i)).x += p.dx;
				p.y += p.dy;
				// Particles that rise past -90 are respawned through initParticle. Any at or
				// beyond maxCount are dropped, and i-- keeps the loop from skipping the element
				// shifted into this slot.
				if (p.y <= -90) {
					if (i >= this.maxCount) {
						this.particleList.removeAt(i--);
					} else {
						this.initParticle(p);
					}
				}
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			for (int i = 0; i < this.particleList.size(); ++i) {
				Particle p;
				(p = (Particle) this.particleList.get(i)).x += p.dx;
				p.y += p.dy;
				if (p.y <= -70) {
					if (i >= this.maxCount) {
						this.particleList.removeAt(i--);
					} else {
						p.x = RandomUtil.nextCentered(15);
						p.y = 10 - RandomUtil.nextInt(40);
						p.variant = 1 + RandomUtil.nextInt(3);
					}
				}
			}
			break;
		case 2017:
			// Matches the blank slot that render leaves after the last frame. Each update that
			// lands there flips phase between 0 and -1.
			if (ClientManager.frameCounter / this.frameDelay
					% (this.sprite.frameCount + 1) == this.sprite.frameCount) {
				if (this.phase != -1) {
					this.phase = -1;
					break;
				}
				this.phase = 0;
				break;
			} else {
				break;
			}
		case 2028:
		case 2032:
			// tick drives a 12-step spawn cycle. Only variant-1 particles age here, and each is
			// removed when it reaches its lifetime.
			++this.tick;
			for (int i = 0; i < this.particleList.size(); ++i) {
				final Particle p = (Particle) this.particleList.get(i);
				if (p.variant == 1) {
					++p.age;
					if (p.age >= p.lifetime) {
						this.particleList.remove(p);
						--i;
					}
				}
			}
			// Even ticks of each 12 add one particle, each higher and shorter-lived than the last.
			// tick%12==0 gives y 4 for 8 ticks, 2 gives y -2 for 7, and so on down to 10, which
			// gives y -26 for 3.
			if (this.tick % 12 == 0) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 0;
				p.variant = 1;
				p.lifetime = 8;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 2) {
				final Particle p = new Particle();
				p.y = -2;
				p.frame = 0;
				p.variant = 1;
				p.lifetime = 7;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 4) {
				final Particle p = new Particle();
				p.y = -8;
				p.frame = 1;
				p.variant = 1;
				p.lifetime = 6;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 6) {
				final Particle p = new Particle();
				p.y = -14;
				p.frame = 2;
				p.variant = 1;
				p.lifetime = 5;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 8) {
				final Particle p = new Particle();
				p.y = -20;
				p.frame = 3;
				p.variant = 1;
				p.lifetime = 4;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 10) {
				final Particle p = new Particle();
				p.y = -26;
				p.frame = 3;
				p.variant = 1;
				p.lifetime = 3;
				this.particleList.add(p);
				break;
			}
			break;
		case 2054:
			++this.tick;
			// Every fifth frameCounter value adds a burst of ten smoke particles around the last
			// anchor.
			if (ClientManager.frameCounter % 5 == 0) {
				this.spawnParticles();
			}
			this.lastX += this.velocityX;
			// Tick 6 adds the one variant-1 particle. From tick 8, velocityX is -25; it moves
			// lastX and is copied into that particle's dy on every update.
			if (this.tick == 6) {
				final Particle p = new Particle(this.lastX, this.lastY);
				p.dy = 0;
				p.variant = 1;
				p.frame = 0;
				p.lifetime = 10;
				this.particleList.add(p);
			}
			if (this.tick == 8) {
				this.velocityX = -25;
			}
			for (int i = 0; i < this.particleList.size(); ++i) {
				final Particle p = (Particle) this.particleList.get(i);
				p.step();
				if (p.variant == 1) {
					p.dy = this.velocityX;
				}
				if (p.age >= p.lifetime) {
					this.particleList.remove(p);
					--i;
				}
			}
			// Ticks 2, 5 and 8 each add four more smoke particles.
			if (this.tick < 10 && this.tick % 3 == 2) {
				for (int j = 0; j < 4; ++j) {
					final Particle p = new Particle(this.lastX + RandomUtil.nextCentered(20), this.lastY - RandomUtil.nextInt(30) + 10);
					p.dy = -2 - RandomUtil.nextInt(4);
					p.variant = 0;
					p.frame = RandomUtil.nextInt(this.secondarySprite.frameCount);
					p.lifetime = RandomUtil.between(12, 20);
					this.particleList.add(p);
				}
				break;
			}
			break;
		case 2059:
			++this.tick;
			for (int i = 0; i < this.particleList.size(); ++i) {
				final Particle p = (Particle) this.particleList.get(i);
				if (p.variant == 1) {
					++p.age;
					if (p.age >= p.lifetime) {
						this.particleList.remove(p);
						--i;
					}
				}
			}
			// Same 12-tick pattern as 2028/2032, but every spawn sits at y 4; only frame and
			// lifetime change.
			if (this.tick % 12 == 0) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 0;
				p.variant = 1;
				p.lifetime = 8;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 2) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 0;
				p.variant = 1;
				p.lifetime = 7;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 4) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 1;
				p.variant = 1;
				p.lifetime = 6;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 6) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 2;
				p.variant = 1;
				p.lifetime = 5;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 8) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 3;
				p.variant = 1;
				p.lifetime = 4;
				this.particleList.add(p);
				break;
			} else if (this.tick % 12 == 10) {
				final Particle p = new Particle();
				p.y = 4;
				p.frame = 3;
				p.variant = 1;
				p.lifetime = 3;
				this.particleList.add(p);
				break;
			}
			break;
		}
		// Uses a strict greater-than. With duration 500, the effect finishes on the first update
		// more than 500 time units after setDuration.
		if (ClientManager.time - this.startTime > this.duration) {
			this.finished = true;
		}
	}

	/**
	 * Re-randomises a particle's start frame and position, and sets variant from the effect id so
	 * render picks that id's five-frame block. Ids outside 1010–1014 keep the previous variant.
	 */
	private Particle initParticle(Particle p) {
		p.frame = RandomUtil.nextInt(5);
		p.x = RandomUtil.nextCentered(15);
		p.y = 10 - RandomUtil.nextInt(40);
		if (this.effectId == 1010) {
			p.variant = 0;
		} else if (this.effectId == 1011) {
			p.variant = 1;
		} else if (this.effectId == 1012) {
			p.variant = 3;
		} else if (this.effectId == 1013) {
			p.variant = 2;
		} else if (this.effectId == 1014) {
			p.variant = 4;
		}
		return p;
	}
}
