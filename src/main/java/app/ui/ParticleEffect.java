/*
 * Builds and animates one of a fixed set of numbered visual effects, chosen by effectId. The
 * constructor picks the animations and timing for that id and, for particle-based ids, fills the
 * particles list. update then advances those particles, spawns or recycles them on a tick
 * schedule, and sets expired once more than duration has passed since setDuration stamped
 * lastTime. draw renders the main pass at a given position, and drawOverlay adds a second pass for
 * ids 2028, 2032, 2053 and 2059, whose frames are split between the two passes. For effect 2054,
 * draw stores the anchor that later update calls spawn sparks around.
 */
package app.ui;

/**
 * Particle effect system.
 * Visual buff effects, drawn in a main pass and an overlay pass.
 */
public final class ParticleEffect {

    /**
     * Selects the branch taken in the constructor, alignToUnit, draw, drawOverlay and update; an
     * id with no case in one of them makes that step do nothing.
     */
    public short effectId;
    /**
     * Starts at 0, is set to -1 at construction by several ids, and is toggled between 0 and -1 by
     * effect 2017's update.
     */
    public byte phase;
    /**
     * Lifetime in the units of Engine.time; update compares it with the time elapsed since
     * setDuration.
     */
    public int duration;
    /**
     * Counts update calls for ids 2028, 2032, 2054 and 2059, whose spawn schedules key off it; it
     * starts at 0, so the first update sees 1.
     */
    private int tick;
    /**
     * Engine.time captured by setDuration; it stays 0 until that is called.
     */
    private long lastTime;
    /**
     * Spawn origin for effect 2054: draw copies its x and y here and update places new sparks
     * around it.
     */
    private int anchorX;
    private int anchorY;
    private Animation sprite;
    private Animation altSprite;
    private int color;
    /**
     * Vertical shift added to the drawing y for single-animation ids; set per id in the
     * constructor or from the actor width in alignToUnit.
     */
    private int yOffset;
    private Animation[] sprites;
    /**
     * Engine.frameCounter is divided by this to pick the animation frame, so each frame stays up
     * for that many counter steps.
     */
    private byte frameDivisor;
    /**
     * Set to true by update once the duration has elapsed.
     */
    public boolean expired;
    public boolean hidden;
    /**
     * Step added to the 2054 anchor each update and copied into the velY of its kind 1 particle; 0
     * until tick 8, then -25.
     */
    private int driftSpeed;
    public short baseOffset;
    public short extraX;
    public short extraY;
    public short extraZ;

    /**
     * Sets the shared defaults, then configures animations, timing and starting particles for
     * effectId. Particle counts halve when Engine.isLowDetail() is true, for example from 16 to 8.
     */
    public ParticleEffect(short effectId) {
        this.expired = false;
        this.hidden = false;
        this.particleLimit = 0;
        this.frameDivisor = (byte) 1;
        this.attachments = new DynamicArray("MainBuff.vecInfoAtt");
        this.particles = new DynamicArray("MainBuff.vecEffBuff");

        this.effectId = effectId;
        this.phase = 0;
        // Default frame hold of 6 counter steps. The switch overrides it for 2017, 2018-2020,
        // 2035, 2042, 2053, 2055 and 2056.
        this.frameDivisor = (byte) 6;

        // Stays 12 only for ids whose case does not reassign it; the particle cases pick 6/12 or
        // 8/16 by detail level.
        int count = 12;
        switch (effectId) {
            case 1002: {
                sprite = new Animation(110, 5, 5);
                count = Engine.isLowDetail() ? 6 : 12;
                for (int j = 0; j < count; j++) {
                    // Each particle starts at a random offset and records it in startX/startY, so
                    // update can send it back there when its life runs out.
                    Particle p = new Particle(MathUtil.randomSpread(22), 8 - MathUtil.random(18));
                    // A random starting frame keeps the particles out of step; draw adds age to it
                    // and wraps by frameCount.
                    p.frame = MathUtil.random(sprite.frameCount);
                    p.startX = p.x;
                    p.startY = p.y;
                    p.velX = 0;
                    p.velY = -MathUtil.randomRange(2, 4);
                    p.life = MathUtil.randomRange(15, 20);
                    particles.add(p);
                }
                break;
            }
            case 1003:
                sprite = new Animation(90, 26, 19);
                break;
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014: {
                sprite = new Animation(176, 3, 25, 1);
                count = Engine.isLowDetail() ? 8 : 16;
                // particleLimit records the initial count. Particles below this index are
                // re-randomised once they rise past -90, and any at or above it are removed.
                particleLimit = count;
                for (int k = 0; k < count; k++) {
                    Particle p2 = new Particle();
                    // initParticle sets a random frame and position plus a kind fixed by effectId,
                    // which draw uses to pick a band of five frames.
                    initParticle(p2);
                    p2.velY = -5;
                    particles.add(p2);
                }
                break;
            }
            // Colored rising square particles
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023: {
                // Each id gets its own fill color, shared by all of its squares.
                if (effectId == 1019) color = -7886265;
                else if (effectId == 1020) color = -4816733;
                else if (effectId == 1021) color = -1992897;
                else if (effectId == 1022) color = -9466447;
                else if (effectId == 1023) color = -4970203;
                count = Engine.isLowDetail() ? 8 : 16;
                // As for 1010-1014, particleLimit decides between recycling and removal, here once
                // a square rises past -70.
                particleLimit = count;
                for (int k = 0; k < count; k++) {
                    Particle p = new Particle();
                    p.x = MathUtil.randomSpread(15);
                    p.y = 10 - MathUtil.random(40);
                    // kind is reused as the square's side length in draw, so square sizes vary.
                    p.kind = 1 + MathUtil.random(3);
                    p.velY = -4;
                    particles.add(p);
                }
                break;
            }
            case 2008: {
                sprite = new Animation(105, 5, 5);
                count = Engine.isLowDetail() ? 8 : 16;
                for (int k = 0; k < count; k++) {
                    Particle p = new Particle();
                    int idx = k;
                    p.frame = MathUtil.random(4);
                    // idx%8 from 0 to 7 gives x of -16, -8, -8, 0, 0, 8, 8, 16, so each inner
                    // column holds one odd and one even particle.
                    p.x = -16 + ((idx % 8 + 1) / 2 << 3);
                    p.y = 0;
                    // Odd indices start at -50 with velY +3 and even ones at 0 with velY -3, so
                    // the two particles in a column move toward each other.
                    if (idx % 2 == 1) {
                        p.y = -50;
                    }
                    p.startX = p.x;
                    p.startY = p.y;
                    p.velX = 0;
                    p.velY = (idx % 2 == 1) ? 3 : -3;
                    p.life = 20;
                    // The second eight, present only when count is 16, start midway at y -25 with
                    // age already at half of life. This puts them half a cycle out of phase, while
                    // startY keeps their reset point at 0 or -50.
                    if (idx >= 8) {
                        p.y = -25;
                        p.age = p.life / 2;
                    }
                    particles.add(p);
                }
                break;
            }
            case 2010: {
                sprite = new Animation(105, 5, 5);
                altSprite = new Animation(110, 5, 5);
                count = Engine.isLowDetail() ? 8 : 16;
                for (int k = 0; k < count; k++) {
                    Particle p = new Particle();
                    int idx = k;
                    // Here consecutive pairs share a column: idx/2 from 0 to 7 maps to x of -16,
                    // -8, -8, 0, 0, 8, 8, 16; for example, idx 6 and 7 both land at 0.
                    p.x = -16 + ((idx / 2 + 1) / 2 << 3);
                    p.y = 0;
                    // Odd particles use altSprite, start at -50 and move +5; even ones use sprite,
                    // start at 0 and move -5. All of them reset after a life of 10.
                    if (idx % 2 == 1) {
                        p.kind = 1;
                        p.y = -50;
                        p.frame = MathUtil.random(altSprite.frameCount);
                    } else {
                        p.kind = 0;
                        p.frame = MathUtil.random(sprite.frameCount);
                    }
                    p.startX = p.x;
                    p.startY = p.y;
                    p.velX = 0;
                    p.velY = (idx % 2 == 1) ? 5 : -5;
                    p.life = 10;
                    particles.add(p);
                }
                break;
            }
            case 2017:
                // Divisor 2, with one extra blank slot in draw's cycle; update toggles phase each
                // time the cycle reaches that slot.
                frameDivisor = (byte) 2;
                yOffset = 5;
                sprite = new Animation(180, 32, 63);
                break;
            case 2018:
            case 2019:
            case 2020:
                // The three ids share one animation; draw shows each of them in a different third
                // of a 24-count cycle.
                phase = -1;
                frameDivisor = (byte) 3;
                sprite = new Animation(203, 33, 24);
                break;
            case 2028:
                sprite = new Animation(249, 42, 19);
                phase = -1;
                break;
            case 2032:
                sprite = new Animation(248, 40, 15);
                phase = -1;
                break;
            case 2035:
                sprite = new Animation(308, 43, 30);
                frameDivisor = (byte) 2;
                phase = -1;
                break;
            case 2042:
                sprite = new Animation(250, 57, 57);
                frameDivisor = (byte) 4;
                // {0,1,2,1} plays the frames forward and back; with divisor 4, one pass lasts 16
                // counter steps.
                frameOrder = new int[]{0, 1, 2, 1};
                yOffset = 10;
                break;
            case 2053: {
                // Six whole animations are cycled by frameOrder; draw shows frame 0 of the current
                // one and drawOverlay shows frame 1.
                sprites = new Animation[]{
                        new Animation(360, 32, 40),
                        new Animation(361, 32, 40),
                        new Animation(362, 32, 40),
                        new Animation(363, 32, 40),
                        new Animation(364, 32, 40),
                        new Animation(365, 32, 40)
                };
                frameDivisor = (byte) 2;
                phase = -1;
                frameOrder = new int[]{0, 1, 2, 3, 4, 5};
                break;
            }
            case 2054:
                // Images load from bundled resources. altSprite frames are used by the kind 0
                // sparks, and sprite by the kind 1 particle added at tick 6.
                sprite = new Animation(SpriteImage.loadResource("/eff/n2.png"), 66, 15, 55, 1);
                altSprite = new Animation(SpriteImage.loadResource("/eff/n3.png"), 67, 3, 25, 1);
                // This runs before any draw has set anchorX and anchorY, so these first ten sparks
                // are placed around 0,0.
                spawnSparks();
                break;
            case 2055:
                sprite = new Animation(425, 5);
                frameDivisor = (byte) 3;
                phase = -1;
                break;
            case 2056:
                sprite = new Animation(424, 3);
                frameDivisor = (byte) 3;
                phase = -1;
                break;
            // No setup here and no case in draw or update, so this id only counts down to expiry.
            case 2057:
                break;
            case 2059:
                sprite = new Animation(401, 46, 21);
                phase = -1;
                break;
        }
    }

    /**
     * Adds ten kind 0 particles scattered around the anchor, each with velY of -2 minus a random
     * amount, a random altSprite frame and a random life. altSprite must be set before this is
     * called.
     */
    private void spawnSparks() {
        for (int i = 0; i < 10; i++) {
            Particle p = new Particle(anchorX + MathUtil.randomSpread(20),
                    anchorY - MathUtil.random(30) + 10);
            p.velY = -2 - MathUtil.random(4);
            p.kind = 0;
            p.frame = MathUtil.random(altSprite.frameCount);
            p.life = MathUtil.randomRange(12, 20);
            particles.add(p);
        }
    }

    /**
     * Stamps the current Engine.time so that update measures duration from this call; calling it
     * again restarts the countdown.
     */
    public final void setDuration(int ms) {
        lastTime = Engine.time;
        duration = ms;
    }

    /**
     * Adjusts yOffset from the actor's width for a few ids; a null actor or any other id leaves it
     * unchanged. For width 40, ids 1003 and 2053 get -40/2 + 5 = -15.
     */
    public final void alignToUnit(Actor actor) {
        if (actor != null) {
            switch (effectId) {
                case 1002:
                    yOffset = 0;
                    break;
                case 1003:
                    yOffset = -actor.width / 2 + 5;
                    break;
                case 2053:
                    yOffset = -actor.width / 2 + 5;
                    break;
            }
        }
    }

    /**
     * Main pass at x, y. Particle ids add each particle's offset to x and y, except 2054, whose
     * particles are drawn at their own coordinates.
     */
    public final void draw(Graphics g, int x, int y) {
        switch (effectId) {
            case 1002:
            case 2008:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // The frame advances with the particle's age from its random start, wrapping
                    // by frameCount: start 3 at age 4 on a 5-frame animation shows frame 2.
                    sprite.drawFrame((p.frame + p.age) % sprite.frameCount,
                            x + p.x, y + p.y, 0, 3, g);
                }
                break;
            case 1003:
                sprite.drawFrame(Engine.frameCounter / frameDivisor % sprite.frameCount,
                        x, y + yOffset, 0, 3, g);
                break;
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // kind*5 selects the band for this id: 1012 sets kind 3, so its frames start
                    // at index 15.
                    sprite.drawFrameLinear(p.frame + p.kind * 5, x + p.x, y + p.y, 0, 3, g);
                }
                break;
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023:
                g.setColor(color);
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // kind doubles as the side length of the filled square.
                    g.fillRect(x + p.x, y + p.y, p.kind, p.kind);
                }
                break;
            case 2010:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (p.kind == 0) {
                        sprite.drawFrame((p.frame + p.age) % sprite.frameCount,
                                x + p.x, y + p.y, 0, 3, g);
                    } else {
                        altSprite.drawFrame((p.frame + p.age) % altSprite.frameCount,
                                x + p.x, y + p.y, 0, 3, g);
                    }
                }
                break;
            case 2017: {
                // One slot past the last frame is left blank: with n frames the index runs from 0
                // to n, and index n draws nothing for frameDivisor counter steps each cycle.
                int idx = Engine.frameCounter / frameDivisor % (sprite.frameCount + 1);
                if (idx < sprite.frameCount) {
                    sprite.drawFrame(idx, x, y + yOffset, 0, 33, g);
                }
                break;
            }
            case 2018:
                // The 24-count cycle is split into thirds: 2018 shows frames 0-1 in counts 0-7,
                // 2020 frames 2-3 in 8-15, and 2019 frames 4-5 in 16-23, alternating every 3
                // counts.
                if (Engine.frameCounter % 24 < 8) {
                    sprite.drawFrame(Engine.frameCounter / frameDivisor % 2,
                            x, y + yOffset, 0, 3, g);
                }
                break;
            case 2019:
                if (Engine.frameCounter % 24 >= 16) {
                    sprite.drawFrame(4 + Engine.frameCounter / frameDivisor % 2,
                            x, y + yOffset, 0, 3, g);
                }
                break;
            case 2020:
                if (Engine.frameCounter % 24 >= 8 && Engine.frameCounter % 24 < 16) {
                    sprite.drawFrame(2 + Engine.frameCounter / frameDivisor % 2,
                            x, y + yOffset, 0, 3, g);
                }
                break;
            case 2028:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // Only the first 10 rows of the particle's frame are drawn here, and
                    // drawOverlay draws the 9 rows after them. This destination is 9 above the
                    // overlay's (-9 + 3 against +3), the height of the overlay slice.
                    if (sprite.getImage() != null) {
                        g.drawRegion(sprite.getImage(), 0,
                                p.frame * sprite.frameHeight, sprite.frameWidth, 10,
                                0, x + p.x, y + p.y - 9 + 3, 33);
                    }
                }
                break;
            case 2032:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // Same split as 2028, with slices of 8 and 7 rows and a 7-row shift between
                    // the two destinations.
                    if (sprite.getImage() != null) {
                        g.drawRegion(sprite.getImage(), 0,
                                p.frame * sprite.frameHeight, sprite.frameWidth, 8,
                                0, x + p.x, y + p.y - 7 + 3, 33);
                    }
                }
                break;
            case 2035:
            case 2055:
            case 2056:
                sprite.drawFrame(Engine.frameCounter / frameDivisor % sprite.frameCount,
                        x, y + yOffset, 0, 3, g);
                break;
            case 2042: {
                // Indexes frameOrder by counter, so the sequence repeats every frameOrder.length
                // times frameDivisor steps.
                int idx = Engine.frameCounter / frameDivisor % frameOrder.length;
                sprite.drawFrame(frameOrder[idx], x, y + yOffset, 0, 33, g);
                break;
            }
            case 2053: {
                int idx = Engine.frameCounter / frameDivisor % frameOrder.length;
                // drawOverlay computes the same index and draws frame 1 of the same animation, so
                // the two passes stay in step.
                sprites[frameOrder[idx]].drawFrame(0, x, y + yOffset, 0, 3, g);
                break;
            }
            case 2054:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (p.kind == 1) {
                        // The kind 1 particle plays sprite at half speed by age; sparks play
                        // altSprite at half speed from their own start frame.
                        sprite.drawFrameLinear(p.age / 2 % sprite.frameCount,
                                p.x, p.y, 0, 33, g);
                    } else if (p.kind == 0) {
                        altSprite.drawFrameLinear((p.frame + p.age / 2) % altSprite.frameCount,
                                p.x, p.y, 0, 3, g);
                    }
                }
                // Later update calls spawn sparks around this last drawn position.
                anchorX = x;
                anchorY = y;
                break;
            case 2059:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (sprite.getImage() != null) {
                        // The first 10 rows are drawn 5 up here; drawOverlay draws the next 11
                        // rows 5 down.
                        g.drawRegion(sprite.getImage(), 0,
                                p.frame * sprite.frameHeight, sprite.frameWidth, 10,
                                0, x + p.x, y + p.y - 5, 33);
                    }
                }
                break;
        }
    }

    /**
     * Second pass for the split effects. It reads the same particles and counter as draw, so
     * calling both between the same pair of updates keeps the halves matched.
     */
    public final void drawOverlay(Graphics g, int x, int y) {
        switch (effectId) {
            case 2028:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (sprite.getImage() != null) {
                        g.drawRegion(sprite.getImage(), 0,
                                p.frame * sprite.frameHeight + 10, sprite.frameWidth, 9,
                                0, x + p.x, y + p.y + 3, 33);
                    }
                }
                break;
            case 2032:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (sprite.getImage() != null) {
                        g.drawRegion(sprite.getImage(), 0,
                                p.frame * sprite.frameHeight + 8, sprite.frameWidth, 7,
                                0, x + p.x, y + p.y + 3, 33);
                    }
                }
                break;
            case 2053: {
                int idx = Engine.frameCounter / frameDivisor % frameOrder.length;
                sprites[frameOrder[idx]].drawFrame(1, x, y + yOffset, 0, 3, g);
                break;
            }
            case 2059:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (sprite.getImage() != null) {
                        g.drawRegion(sprite.getImage(), 0,
                                p.frame * sprite.frameHeight + 10, sprite.frameWidth, 11,
                                0, x + p.x, y + p.y + 5, 33);
                    }
                }
                break;
        }
    }

    /**
     * Advances one step for effectId, then checks expiry. Looping ids reset particles to their
     * start, and rising ids recycle or drop particles by index. The tick-driven ids age and remove
     * kind 1 particles before adding new ones on their schedule.
     */
    public final void update() {
        switch (effectId) {
            case 1002:
            case 2008:
            case 2010:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    // When age reaches life, the particle returns to startX/startY with age 0, so
                    // these effects loop for as long as they live.
                    if (p.age >= p.life) {
                        p.age = 0;
                        p.x = p.startX;
                        p.y = p.startY;
                    }
                }
                break;
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += p.velX;
                    p.y += p.velY;
                    if (p.y <= -90) {
                        // Entries at or past particleLimit are removed, and i steps back so that
                        // the shifted next element is not skipped; lower entries are re-randomised
                        // by initParticle.
                        if (i >= particleLimit) {
                            particles.remove(i);
                            i--;
                        } else {
                            initParticle(p);
                        }
                    }
                }
                break;
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023:
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.x += p.velX;
                    p.y += p.velY;
                    if (p.y <= -70) {
                        if (i >= particleLimit) {
                            particles.remove(i);
                            i--;
                        } else {
                            p.x = MathUtil.randomSpread(15);
                            p.y = 10 - MathUtil.random(40);
                            p.kind = 1 + MathUtil.random(3);
                        }
                    }
                }
                break;
            case 2017:
                // True only on the first counter step of draw's blank slot, so phase alternates
                // once per animation cycle when update runs once per counter step.
                if (Engine.frameCounter % frameDivisor == 0 && Engine.frameCounter / frameDivisor % (sprite.frameCount + 1) == sprite.frameCount) {
                    if (phase == -1) {
                        phase = 0;
                    } else {
                        phase = -1;
                    }
                }
                break;
            case 2028:
            case 2032:
                tick++;
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    // Only kind 1 particles age here; removal by object plus i-- keeps the loop
                    // from skipping the next entry.
                    if (p.kind == 1) {
                        p.age++;
                        if (p.age >= p.life) {
                            particles.remove(p);
                            i--;
                        }
                    }
                }
                // Over 12 ticks, the even ticks 0-10 add particles at y of 4, -2, -8, -14, -20 and
                // -26, with lives from 8 down to 3. Each is gone by tick 13 of its cycle: the one
                // added at tick 12 is removed at 20, and the one at tick 22 is removed at 25.
                if (tick % 12 == 0) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 0;
                    p.kind = 1;
                    p.life = 8;
                    particles.add(p);
                } else if (tick % 12 == 2) {
                    Particle p = new Particle();
                    p.y = -2;
                    p.frame = 0;
                    p.kind = 1;
                    p.life = 7;
                    particles.add(p);
                } else if (tick % 12 == 4) {
                    Particle p = new Particle();
                    p.y = -8;
                    p.frame = 1;
                    p.kind = 1;
                    p.life = 6;
                    particles.add(p);
                } else if (tick % 12 == 6) {
                    Particle p = new Particle();
                    p.y = -14;
                    p.frame = 2;
                    p.kind = 1;
                    p.life = 5;
                    particles.add(p);
                } else if (tick % 12 == 8) {
                    Particle p = new Particle();
                    p.y = -20;
                    p.frame = 3;
                    p.kind = 1;
                    p.life = 4;
                    particles.add(p);
                } else if (tick % 12 == 10) {
                    Particle p = new Particle();
                    p.y = -26;
                    p.frame = 3;
                    p.kind = 1;
                    p.life = 3;
                    particles.add(p);
                }
                break;
            case 2054:
                tick++;
                // Every fifth engine frame adds ten fresh sparks around the anchor, whatever the
                // tick.
                if (Engine.frameCounter % 5 == 0) {
                    spawnSparks();
                }
                anchorX += driftSpeed;
                // At tick 6 a single kind 1 particle is placed at the anchor. From tick 8,
                // driftSpeed is -25, and it both moves the anchor and becomes that particle's velY
                // each step.
                if (tick == 6) {
                    Particle p = new Particle(anchorX, anchorY);
                    p.velY = 0;
                    p.kind = 1;
                    p.frame = 0;
                    p.life = 10;
                    particles.add(p);
                }
                if (tick == 8) {
                    driftSpeed = -25;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    p.update();
                    if (p.kind == 1) {
                        p.velY = driftSpeed;
                    }
                    // Any particle whose age reaches life is removed: the kind 1 particle after
                    // 10, sparks after their random life.
                    if (p.age >= p.life) {
                        particles.remove(p);
                        i--;
                    }
                }
                // Ticks 2, 5 and 8 each add four more sparks; after tick 9 only the
                // every-fifth-frame burst remains.
                if (tick < 10 && tick % 3 == 2) {
                    for (int i = 0; i < 4; i++) {
                        Particle p = new Particle(anchorX + MathUtil.randomSpread(20),
                                anchorY - MathUtil.random(30) + 10);
                        p.velY = -2 - MathUtil.random(4);
                        p.kind = 0;
                        p.frame = MathUtil.random(altSprite.frameCount);
                        p.life = MathUtil.randomRange(12, 20);
                        particles.add(p);
                    }
                }
                break;
            case 2059:
                tick++;
                for (int i = 0; i < particles.size(); i++) {
                    Particle p = (Particle) particles.get(i);
                    if (p.kind == 1) {
                        p.age++;
                        if (p.age >= p.life) {
                            particles.remove(p);
                            i--;
                        }
                    }
                }
                // Same 12-tick schedule as 2028/2032, but every particle starts at y 4, so they
                // differ only in frame and life.
                if (tick % 12 == 0) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 0;
                    p.kind = 1;
                    p.life = 8;
                    particles.add(p);
                } else if (tick % 12 == 2) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 0;
                    p.kind = 1;
                    p.life = 7;
                    particles.add(p);
                } else if (tick % 12 == 4) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 1;
                    p.kind = 1;
                    p.life = 6;
                    particles.add(p);
                } else if (tick % 12 == 6) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 2;
                    p.kind = 1;
                    p.life = 5;
                    particles.add(p);
                } else if (tick % 12 == 8) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 3;
                    p.kind = 1;
                    p.life = 4;
                    particles.add(p);
                } else if (tick % 12 == 10) {
                    Particle p = new Particle();
                    p.y = 4;
                    p.frame = 3;
                    p.kind = 1;
                    p.life = 3;
                    particles.add(p);
                }
                break;
        }
        // Checked after every id's step. If setDuration was never called, lastTime and duration
        // are both 0, and the effect expires as soon as Engine.time is above 0.
        if (Engine.time - lastTime > duration) {
            expired = true;
        }
    }

    /**
     * Re-randomises a particle for ids 1010-1014 and returns it. The kind mapping is not in id
     * order (1012 gets 3, 1013 gets 2), and any other id leaves kind untouched.
     */
    private Particle initParticle(Particle p) {
        p.frame = MathUtil.random(5);
        p.x = MathUtil.randomSpread(15);
        p.y = 10 - MathUtil.random(40);
        if (effectId == 1010) p.kind = 0;
        else if (effectId == 1011) p.kind = 1;
        else if (effectId == 1012) p.kind = 3;
        else if (effectId == 1013) p.kind = 2;
        else if (effectId == 1014) p.kind = 4;
        return p;
    }

    /**
     * Live particles for the current id; draw and update cast each entry to Particle.
     */
    private DynamicArray particles;
    /**
     * Index bound between recycling and removal in the rising effects; it stays 0 for the other
     * ids.
     */
    private int particleLimit;
    /**
     * Frame sequence for 2042 and 2053; it stays null for the other ids, which never read it.
     */
    private int[] frameOrder;

    public DynamicArray attachments;
}
