/**
 * Drives one visual effect chosen by effectId. The constructor picks sprites, frame timing and a
 * starting particle set for that id. update() moves, recycles, spawns or expires particles once
 * per call. render() draws the main layer at the caller's (x, y), and renderOverlay() draws a
 * second layer for ids 2028, 2032, 2053 and 2059. Ids that draw a single sprite animate from
 * Engine.gameTick divided by frameStep, not from update() calls. setDuration() stamps startTime,
 * and update() sets finished once Engine.currentTime has passed startTime + duration; for 2054,
 * render() records (x, y) into originX/originY, which update() then uses as the spawn point.
 */
public final class BuffEffect {

	public short effectId;
	/**
	 * Starts at 0; the constructor sets it to -1 for 2053, 2028, 2032, 2055, 2056, 2035, 2018–2020
	 * and 2059, and update() toggles it between 0 and -1 for 2017.
	 */
	public byte state;

	/**
	 * Vertical shift added to y by the ids that draw a single sprite; the constructor sets it to 5
	 * for 2017 and 10 for 2042, and applyTarget() derives it from the target's height for 1003 and
	 * 2053.
	 */
	private int offsetY;
	public short offsetX;

	/**
	 * Lifetime in the units of Engine.currentTime; the end of update() compares it with the time
	 * elapsed since startTime.
	 */
	public int duration;
	/**
	 * Zero until setDuration() is called, so without that call the elapsed time is measured from
	 * time 0.
	 */
	private long startTime;

	/**
	 * Divisor of Engine.gameTick, so each animation frame stays on screen for frameStep ticks. The
	 * constructor overwrites this initializer with 6, and some ids lower it to 2, 3 or 4; it must
	 * stay non-zero.
	 */
	private byte frameStep = 1;

	private SpriteFrames sprite;
	private SpriteFrames altSprite;
	private SpriteFrames[] sprites;
	/**
	 * Maps an animation step to a frame number (2042) or to an index into sprites (2053).
	 */
	private int[] frameOrder;

	/**
	 * Set by update() once the duration has run out; nothing in this class clears it.
	 */
	public boolean finished = false;

	public EffectList infoAttrs = new EffectList("MainBuff.vecInfoAtt");
	/**
	 * Particle set whose layout and lifecycle depend on effectId; positions are offsets from the
	 * render position, except for 2054.
	 */
	private EffectList particles = new EffectList("MainBuff.vecEffBuff");

	public short iconId;
	public short level;
	public short value;

	/**
	 * Counts update() calls for 2054, 2028, 2032 and 2059 and times their spawns.
	 */
	private int frameTick;
	/**
	 * For 1010–1014 and 1019–1023, a particle at an index at or above this limit is removed when
	 * it passes the top, instead of being recycled.
	 */
	private int particleLimit = 0;
	/**
	 * Fill color for the squares of 1019–1023, one per id.
	 */
	private int tintColor;
	/**
	 * For 2054, the last x passed to render(), moved by driftSpeed on each update() and used as
	 * the spawn origin.
	 */
	private int originX;
	private int originY;
	/**
	 * Stays 0 for 2054 until frameTick reaches 8, then becomes -25; it shifts originX and is
	 * copied into velY of kind-1 particles.
	 */
	private int driftSpeed;

	public boolean stopped = false;

	/**
	 * Each case sets up only what its render and update branches read; an id with no case keeps
	 * sprite null, gets no particles and draws nothing.
	 */
	public BuffEffect(short id) {
		this.effectId = id;
		this.state = 0;
		this.frameStep = 6;
		switch (this.effectId) {
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014:
			this.sprite = new SpriteFrames(176, 3, 25, 1);
			// Low-end devices get half the particles: 8 instead of 16.
			particleLimit = Engine.isLowEnd() ? 8 : 16;
			for (int k = 0; k < particleLimit; k++) {
				Particle particle = new Particle();
				initParticle(particle);
				// initParticle() leaves velocity alone, so this upward speed of 5 per update
				// survives every recycle.
				particle.velY = -5;
				particles.addElement(particle);
			}
			break;
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023:
			if (id == 1019) {
				tintColor = -7886265;
			} else if (id == 1020) {
				tintColor = -4816733;
			} else if (id == 1021) {
				tintColor = -1992897;
			} else if (id == 1022) {
				tintColor = -9466447;
			} else if (id == 1023) {
				tintColor = -4970203;
			}
			particleLimit = Engine.isLowEnd() ? 8 : 16;
			for (int k = 0; k < particleLimit; k++) {
				Particle particle = new Particle();
				// Uses the same spread as initParticle(), but here kind is the side length of the
				// square drawn by render(), not a frame group.
				particle.posX = MathUtil.randomSigned(15);
				particle.posY = 10 - MathUtil.random(40);
				particle.kind = 1 + MathUtil.random(3);
				particle.velY = -4;
				particles.addElement(particle);
			}
			break;
		case 1003:
			this.sprite = new SpriteFrames(90, 26, 19);
			break;
		case 1002:
			this.sprite = new SpriteFrames(110, 5, 5);
			for (int k = 0, max = Engine.isLowEnd() ? 6
					: 12; k < max; k++) {
				Particle particle = new Particle(MathUtil.randomSigned(22), 8 - MathUtil.random(18));
				// A random starting frame keeps the particles out of step; startX/startY mark
				// where update() rewinds each particle once its age reaches maxAge.
				particle.frameIndex = MathUtil.random(this.sprite.frameCount);
				particle.startX = particle.posX;
				particle.startY = particle.posY;
				particle.velX = 0;
				particle.velY = -MathUtil.randomBetween(2, 4);
				particle.maxAge = MathUtil.randomBetween(15, 20);
				particles.addElement(particle);
			}
			break;
		case 2008: {
			this.sprite = new SpriteFrames(105, 5, 5);
			int max = Engine.isLowEnd() ? 8 : 16;
			for (int k = 0; k < max; k++) {
				Particle particle = new Particle();
				int i = k;
				particle.frameIndex = MathUtil.random(4);
				// Column is (1 + i % 8) / 2 * 8 - 16, so i = 0..7 gives -16, -8, -8, 0, 0, 8, 8,
				// 16, and the second eight repeat these columns.
				particle.posX = -16 + ((1 + i % 8) / 2 << 3);
				particle.posY = 0;
				// Odd indices start 50 above and fall at 3; even ones start at 0 and rise at 3.
				if (i % 2 == 1) {
					particle.posY = -50;
				}
				particle.startX = particle.posX;
				particle.startY = particle.posY;
				particle.velX = 0;
				if (i % 2 == 1) {
					particle.velY = 3;
				} else {
					particle.velY = -3;
				}
				particle.maxAge = 20;
				// The second eight start at -25 with age 10 of 20, half a cycle ahead of the first
				// eight. Their startX/startY stay as set above, so after the first rewind they
				// follow the same paths.
				if (k >= 8) {
					particle.posY = -25;
					particle.age = particle.maxAge / 2;
				}

				particles.addElement(particle);
			}
			break;
		}
		case 2010: {
			this.sprite = new SpriteFrames(105, 5, 5);
			this.altSprite = new SpriteFrames(110, 5, 5);
			int max = Engine.isLowEnd() ? 8 : 16;
			for (int k = 0; k < max; k++) {
				Particle particle = new Particle();
				int i = k;
				// Column comes from i / 2, so each even/odd pair shares one: i = 0,1 gives -16,
				// 2..5 gives -8, 6..9 gives 0, 10..13 gives 8 and 14,15 gives 16.
				particle.posX = -16 + ((1 + i / 2) / 2 << 3);
				particle.posY = 0;
				// Odd members start 50 above, use altSprite frames and fall at 5; even members
				// start at 0, use sprite frames and rise at 5. render() picks the strip by kind.
				if (i % 2 == 1) {
					particle.kind = 1;
					particle.posY = -50;
					particle.frameIndex = MathUtil.random(this.altSprite.frameCount);
				} else {
					particle.kind = 0;
					particle.frameIndex = MathUtil.random(this.sprite.frameCount);
				}
				particle.startX = particle.posX;
				particle.startY = particle.posY;
				particle.velX = 0;
				if (i % 2 == 1) {
					particle.velY = 5;
				} else {
					particle.velY = -5;
				}

				particle.maxAge = 10;
				particles.addElement(particle);
			}
			break;
		}
		case 2057:
			// Returns before any sprite or particle exists, so render() and renderOverlay() draw
			// nothing and update() runs only the timeout check.
			return;
		case 2054: {
			this.sprite = new SpriteFrames(SpriteImage.loadResource("/eff/n2.png"), 66, 15, 55, 1);
			this.altSprite = new SpriteFrames(SpriteImage.loadResource("/eff/n3.png"), 67, 3, 25, 1);

			// originX/originY are still 0 here, so this first burst is spawned around (0, 0)
			// because render() has not yet supplied a position. It reads altSprite, which is set
			// on the line above.
			spawnParticles();
			break;
		}
		case 2017:
			this.sprite = new SpriteFrames(180, 32, 63);
			this.frameStep = 2;
			this.offsetY = 5;
			break;
		case 2042:
			this.sprite = new SpriteFrames(250, 57, 57);
			this.frameStep = 4;
			// Ping-pong order: with frameStep 4, ticks 0–3 show frame 0, 4–7 frame 1, 8–11 frame 2
			// and 12–15 frame 1, then the cycle repeats.
			this.frameOrder = new int[] { 0, 1, 2, 1 };
			this.offsetY = 10;
			break;
		case 2053:
			// Six strips: render() draws frame 0 and renderOverlay() draws frame 1 of the strip
			// chosen through frameOrder.
			this.sprites = new SpriteFrames[] { new SpriteFrames(360, 32, 40), new SpriteFrames(361, 32, 40),
					new SpriteFrames(362, 32, 40), new SpriteFrames(363, 32, 40), new SpriteFrames(364, 32, 40),
					new SpriteFrames(365, 32, 40),

			};
			this.frameStep = 2;
			this.state = -1;
			this.frameOrder = new int[] { 0, 1, 2, 3, 4, 5 };
			break;
		case 2028:
			this.sprite = new SpriteFrames(249, 42, 19);
			this.state = -1;
			break;
		case 2032:
			this.sprite = new SpriteFrames(248, 40, 15);
			this.state = -1;
			break;
		case 2055:
			this.sprite = new SpriteFrames(425, 5);
			this.frameStep = 3;
			this.state = -1;
			break;

		case 2056:
			this.sprite = new SpriteFrames(424, 3);
			this.frameStep = 3;
			this.state = -1;
			break;
		case 2035:
			this.sprite = new SpriteFrames(308, 43, 30);
			this.frameStep = 2;
			this.state = -1;
			break;
		// 2018, 2019 and 2020 share one sprite; render() shows each in its own third of a 24-tick
		// cycle with a different pair of frames.
		case 2019:
			this.state = -1;
			this.frameStep = 3;
			this.sprite = new SpriteFrames(203, 33, 24);
			break;
		case 2018:
			this.state = -1;
			this.frameStep = 3;
			this.sprite = new SpriteFrames(203, 33, 24);
			break;
		case 2020:
			this.state = -1;
			this.frameStep = 3;
			this.sprite = new SpriteFrames(203, 33, 24);
			break;
		case 2059:
			this.sprite = new SpriteFrames(401, 46, 21);
			this.state = -1;
			break;
		}
	}
	
	/**
	 * Adds ten rising kind-0 particles around (originX, originY): x within randomSigned(20) of the
	 * origin, y at originY + 10 - random(30), upward speed 2 + random(4) and lifetime
	 * randomBetween(12, 20). It reads altSprite.frameCount, which only 2054 sets up.
	 */
	private void spawnParticles() {
		for (int k = 0; k < 10; k++) {
			Particle particle = new Particle(originX + MathUtil.randomSigned(20), originY - MathUtil.random(30) + 10);
			particle.velY = -2 - MathUtil.random(4);
			particle.kind = 0;
			particle.frameIndex = MathUtil.random(altSprite.frameCount);
			particle.maxAge = MathUtil.randomBetween(12, 20);
			particles.addElement(particle);
		}
	}

	/**
	 * Starts the timer. With duration 3000 set when Engine.currentTime is 10000, update() sets
	 * finished on its first call after the time exceeds 13000.
	 */
	public final void setDuration(int duration) {
		this.startTime = Engine.currentTime;
		this.duration = duration;
	}

	/**
	 * A null target leaves offsetY unchanged. For 1003 and 2053 the effect moves to the target's
	 * middle: height 40 gives -40 / 2 + 5 = -15. For 1002 offsetY is reset to 0.
	 */
	public final void applyTarget(Unit target) {
		if (target == null) {
			return;
		}
		switch (effectId) {
		case 1002:
			this.offsetY = 0;
			break;
		case 1003:
			offsetY = -target.height / 2 + 5;
			break;
		case 2053:
			offsetY = -target.height / 2 + 5;
			break;
		}
	}

	public final void render(Graphics g, int x, int y) {
		switch (effectId) {
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				// Frame is frameIndex + kind * 5, so the strip holds five frames per kind: kind 3
				// with frameIndex 2 draws frame 17. The frame does not change with age.
				sprite.drawFrameLinear(particle.frameIndex + particle.kind * 5, x + particle.posX, y + particle.posY, 0,
						3, g);
			}
			break;
		}
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023: {
			g.setColor(tintColor);
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				g.fillRect(x + particle.posX, y + particle.posY, particle.kind, particle.kind);
			}
			break;
		}
		case 1003:
			// Frame is gameTick / frameStep mod frameCount; with frameStep 6 and 4 frames, tick 50
			// gives 50 / 6 = 8 and 8 mod 4 = 0.
			sprite.drawFrame(Engine.gameTick / frameStep % sprite.frameCount, x, y + offsetY, 0, 3, g);
			break;
		case 1002:
		case 2008: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				// Adding age steps each particle through the strip from its own random start
				// frame.
				sprite.drawFrame((particle.frameIndex + particle.age) % sprite.frameCount, x + particle.posX,
						y + particle.posY, 0, 3, g);
			}
			break;
		}
		case 2010: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (particle.kind == 0) {
					sprite.drawFrame((particle.frameIndex + particle.age) % sprite.frameCount, x + particle.posX,
							y + particle.posY, 0, 3, g);
				} else {
					altSprite.drawFrame((particle.frameIndex + particle.age) % altSprite.frameCount, x + particle.posX,
							y + particle.posY, 0, 3, g);
				}
			}
			break;
		}
		case 2054: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (particle.kind == 1) {
					// 2054 positions are absolute, because the particles were spawned from
					// originX/originY, so x and y are not added here. Both strips advance one
					// frame every two ages.
					sprite.drawFrameLinear((particle.age / 2) % sprite.frameCount, particle.posX, particle.posY, 0,
							33, g);
				} else if (particle.kind == 0) {
					altSprite.drawFrameLinear((particle.frameIndex + particle.age / 2) % altSprite.frameCount,
							particle.posX, particle.posY, 0, 3, g);
				}
			}
			// Saved after drawing, so the next update() and spawnParticles() place new particles
			// at this position.
			this.originX = x;
			this.originY = y;
			break;
		}
		case 2017: {
			// The extra step after the last frame draws nothing. With 4 frames and frameStep 2,
			// ticks 0–7 show frames 0–3 and ticks 8–9 are blank; update() uses this blank step to
			// toggle state.
			int frame = Engine.gameTick / frameStep % (sprite.frameCount + 1);
			if (frame < sprite.frameCount) {
				sprite.drawFrame(frame, x, y + offsetY, 0, 33, g);
			}
			break;
		}
		case 2018:
			// Ticks 0–7 of each 24 belong to 2018 (frames 0–1), 8–15 to 2020 (frames 2–3) and
			// 16–23 to 2019 (frames 4–5). Within a pair the frame alternates every frameStep
			// ticks.
			if (Engine.gameTick % 24 < 8) {
				sprite.drawFrame(Engine.gameTick / frameStep % 2, x, y + offsetY, 0, 3, g);
			}
			break;
		case 2019:
			if (Engine.gameTick % 24 >= 16) {
				sprite.drawFrame(4 + Engine.gameTick / frameStep % 2, x, y + offsetY, 0, 3, g);
			}
			break;
		case 2020:
			if (Engine.gameTick % 24 >= 8 && Engine.gameTick % 24 < 16) {
				sprite.drawFrame(2 + Engine.gameTick / frameStep % 2, x, y + offsetY, 0, 3, g);
			}
			break;
		case 2028:
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				// Draws only the first 10 pixel rows of the particle's frame; renderOverlay()
				// draws 9 rows starting at row 10, so each frame is split across the two calls. If
				// there is no image, nothing is drawn.
				if (sprite.getImage() != null) {
					g.drawRegion(sprite.getImage(), 0, particle.frameIndex * sprite.frameHeight, sprite.frameWidth, 10, 0,
							x + particle.posX, y + particle.posY - 9 + 3, 33);
				}
			}
			break;
		case 2032:
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (sprite.getImage() != null) {
					// Same split as 2028, with 8 rows here and 7 in renderOverlay().
					g.drawRegion(sprite.getImage(), 0, particle.frameIndex * sprite.frameHeight, sprite.frameWidth, 8, 0,
							x + particle.posX, y + particle.posY - 7 + 3, 33);
				}
			}
			break;
		case 2042: {
			int step = Engine.gameTick / frameStep % frameOrder.length;
			sprite.drawFrame(frameOrder[step], x, y + offsetY, 0, 33, g);
			break;
		}
		case 2053: {
			int step = Engine.gameTick / frameStep % frameOrder.length;
			// Here the step selects a strip from sprites rather than a frame.
			sprites[frameOrder[step]].drawFrame(0, x, y + offsetY, 0, 3, g);
			break;
		}
		case 2059:
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (sprite.getImage() != null) {
					// Draws the top 10 rows here; renderOverlay() draws 11 rows starting at row
					// 10.
					g.drawRegion(sprite.getImage(), 0, particle.frameIndex * sprite.frameHeight, sprite.frameWidth,
							10, 0, x + particle.posX, y + particle.posY - 5, 33);
				}
			}
			break;
		case 2035:
			sprite.drawFrame(Engine.gameTick / frameStep % sprite.frameCount, x, y + offsetY, 0, 3, g);
			break;
		case 2055:
			sprite.drawFrame(Engine.gameTick / frameStep % sprite.frameCount, x, y + offsetY, 0, 3, g);
			break;
		case 2056:
			sprite.drawFrame(Engine.gameTick / frameStep % sprite.frameCount, x, y + offsetY, 0, 3, g);
			break;
		}
	}

	/**
	 * Uses the same gameTick and frameStep timing as render(), so both layers show the same step
	 * when they are called on the same tick.
	 */
	public final void renderOverlay(Graphics g, int x, int y) {
		switch (effectId) {
		case 2059:
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (sprite.getImage() != null) {
					g.drawRegion(sprite.getImage(), 0, particle.frameIndex * sprite.frameHeight + 10, sprite.frameWidth,
							11, 0, x + particle.posX, y + particle.posY + 5, 33);
				}
			}
			break;
		case 2028:
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (sprite.getImage() != null) {
					g.drawRegion(sprite.getImage(), 0, particle.frameIndex * sprite.frameHeight + 10, sprite.frameWidth,
							9, 0, x + particle.posX, y + particle.posY + 3, 33);
				}
			}
			break;
		case 2032:
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (sprite.getImage() != null) {
					g.drawRegion(sprite.getImage(), 0, particle.frameIndex * sprite.frameHeight + 8, sprite.frameWidth,
							7, 0, x + particle.posX, y + particle.posY + 3, 33);
				}
			}
			break;
		case 2053: {
			int frameIndex = Engine.gameTick / frameStep % frameOrder.length;
			sprites[frameOrder[frameIndex]].drawFrame(1, x, y + offsetY, 0, 3, g);
			break;
		}
		}
	}

	/**
	 * Each break leaves only the switch, so the timeout check at the end runs for every id.
	 */
	public final void update() {
		switch (effectId) {
		case 1010:
		case 1011:
		case 1012:
		case 1013:
		case 1014: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				Particle particle2 = particle;
				// particle2 is the same object as particle; here position moves by velocity
				// directly rather than through Particle.update().
				particle.posX += particle2.velX;
				particle2.posY += particle2.velY;
				// Starting at posY 10 and rising 5 per call, a particle reaches -90 after 20 calls
				// and is then recycled to a fresh random position with the same velocity.
				if (particle2.posY <= -90) {
					if (k >= particleLimit) {
						// k-- makes the loop look at index k again after the removal.
						particles.removeElementAt(k);
						k--;
					} else {
						initParticle(particle2);
					}
				}
			}
			break;
		}
		case 1019:
		case 1020:
		case 1021:
		case 1022:
		case 1023: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				Particle particle2 = particle;
				particle.posX += particle2.velX;
				particle2.posY += particle2.velY;
				// The threshold is -70 at speed 4, which takes 20 calls from posY 10. Size (kind)
				// is re-rolled along with position, and velY is kept.
				if (particle2.posY <= -70) {
					if (k >= particleLimit) {
						particles.removeElementAt(k);
						k--;
					} else {
						particle2.posX = MathUtil.randomSigned(15);
						particle2.posY = 10 - MathUtil.random(40);
						particle2.kind = 1 + MathUtil.random(3);
					}
				}
			}
			break;
		}
		case 1002:
		case 2008:
		case 2010: {
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				particle.update();
				// Rewinding to startX/startY and age 0 makes each particle loop for as long as
				// update() is called. 2008's second half started at age 10 and so stays half a
				// cycle apart.
				if (particle.age >= particle.maxAge) {
					particle.age = 0;
					particle.posX = particle.startX;
					particle.posY = particle.startY;
				}
			}
			break;
		}
		case 2054: {
			// frameTick drives a timed sequence: bursts of four particles at frameTick 2, 5 and 8,
			// one kind-1 particle with lifetime 10 at 6, and from 8 on a drift of -25 per call.
			// Separately, ten more particles are added on every call where gameTick is a multiple
			// of 5.
			this.frameTick++;
			if (Engine.gameTick % 5 == 0) {
				spawnParticles();
			}
			this.originX += this.driftSpeed;
			if (this.frameTick == 6) {
				Particle particle = new Particle(originX, this.originY);
				particle.velY = 0;
				particle.kind = 1;
				particle.frameIndex = 0;
				particle.maxAge = 10;
				particles.addElement(particle);
			}

			if (this.frameTick == 8) {
				this.driftSpeed = -25;
			}
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				particle.update();
				if (particle.kind == 1) {
					particle.velY = this.driftSpeed;
				}
				if (particle.age >= particle.maxAge) {
					// Expired particles of either kind are removed, and k-- makes the loop look at
					// index k again.
					particles.removeElement(particle);
					k--;
				}
			}

			// From frameTick 10 on, only the burst below is skipped; the timeout check after the
			// switch still runs.
			if (frameTick >= 10) {
				break;
			}
			if (this.frameTick % 3 == 2) {
				for (int k = 0; k < 4; k++) {
					Particle particle = new Particle(originX + MathUtil.randomSigned(20), originY - MathUtil.random(30) + 10);
					particle.velY = -2 - MathUtil.random(4);
					particle.kind = 0;
					particle.frameIndex = MathUtil.random(altSprite.frameCount);
					particle.maxAge = MathUtil.randomBetween(12, 20);
					particles.addElement(particle);
				}
			}
			break;
		}
		case 2028:
		case 2032:
			// Kind-1 particles age by one per call and are dropped at maxAge. Every 12 calls, six
			// more are spawned at even ticks, with posY stepping by 6 from 4 up to -26 and
			// lifetimes shrinking from 8 to 3. The first call brings frameTick to 1, so the first
			// spawn comes at 2. The particle added at frameTick 12 is removed at 20, and the one
			// added at 14 at 21.
			this.frameTick++;
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (particle.kind == 1) {
					particle.age++;
					if (particle.age >= particle.maxAge) {
						particles.removeElement(particle);
						k--;
					}
				}
			}
			if (this.frameTick % 12 == 0) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 0;
				particle.kind = 1;
				particle.maxAge = 8;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 2) {
				Particle particle = new Particle();
				particle.posY = -2;
				particle.frameIndex = 0;
				particle.kind = 1;
				particle.maxAge = 7;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 4) {
				Particle particle = new Particle();
				particle.posY = -8;
				particle.frameIndex = 1;
				particle.kind = 1;
				particle.maxAge = 6;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 6) {
				Particle particle = new Particle();
				particle.posY = -14;
				particle.frameIndex = 2;
				particle.kind = 1;
				particle.maxAge = 5;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 8) {
				Particle particle = new Particle();
				particle.posY = -20;
				particle.frameIndex = 3;
				particle.kind = 1;
				particle.maxAge = 4;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 10) {
				Particle particle = new Particle();
				particle.posY = -26;
				particle.frameIndex = 3;
				particle.kind = 1;
				particle.maxAge = 3;
				particles.addElement(particle);
			}
			break;
		case 2059:
			this.frameTick++;
			for (int k = 0; k < particles.size(); k++) {
				Particle particle = (Particle) particles.elementAt(k);
				if (particle.kind == 1) {
					particle.age++;
					if (particle.age >= particle.maxAge) {
						particles.removeElement(particle);
						k--;
					}
				}
			}
			// Uses the same schedule and lifetimes as 2028/2032, but every particle sits at posY
			// 4, so they differ only in frame and lifetime.
			if (this.frameTick % 12 == 0) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 0;
				particle.kind = 1;
				particle.maxAge = 8;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 2) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 0;
				particle.kind = 1;
				particle.maxAge = 7;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 4) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 1;
				particle.kind = 1;
				particle.maxAge = 6;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 6) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 2;
				particle.kind = 1;
				particle.maxAge = 5;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 8) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 3;
				particle.kind = 1;
				particle.maxAge = 4;
				particles.addElement(particle);
			} else if (this.frameTick % 12 == 10) {
				Particle particle = new Particle();
				particle.posY = 4;
				particle.frameIndex = 3;
				particle.kind = 1;
				particle.maxAge = 3;
				particles.addElement(particle);
			}
			break;
		case 2017:
			// toggle visibility state once per full animation cycle
			if (Engine.gameTick / frameStep % (sprite.frameCount + 1) == sprite.frameCount) {
				if (state != -1) {
					state = -1;
					break;
				}
				state = 0;
			}
			break;
		}
		// The comparison is strictly greater, so finished is set on the first call after the
		// elapsed time passes duration.
		if (Engine.currentTime - startTime > duration) {
			finished = true;
		}
	}

	/**
	 * Re-rolls frame, position and kind for 1010–1014 and returns the same object, leaving
	 * velocity and age as they were. Kind does not follow id order: 1012 uses 3 and 1013 uses 2.
	 * For any other id, kind is left unchanged.
	 */
	private Particle initParticle(Particle particle) {
		particle.frameIndex = MathUtil.random(5);
		particle.posX = MathUtil.randomSigned(15);
		particle.posY = 10 - MathUtil.random(40);
		if (effectId == 1010) {
			particle.kind = 0;
		} else if (effectId == 1011) {
			particle.kind = 1;
		} else if (effectId == 1012) {
			particle.kind = 3;
		} else if (effectId == 1013) {
			particle.kind = 2;
		} else if (effectId == 1014) {
			particle.kind = 4;
		}
		return particle;
	}
}
