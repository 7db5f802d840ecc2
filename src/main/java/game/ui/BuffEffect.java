/*
 * Draws an animated status-effect decoration whose sprites, timing and particles all depend on the
 * numeric type given to the constructor. The constructor picks the sprites, the period and a
 * starting particle set for that type. Each update call moves, spawns or recycles particles and
 * sets finished once the time from setTimeout has passed. render draws the main layer relative to
 * an anchor point, and renderAlt draws a second layer for a few types. Most plain animations take
 * their step from the shared Game.frameCounter divided by period, while particle types keep their
 * own age and position in effectList.
 */
package game.ui;

public final class BuffEffect
{
    public short type;
    public short anchorY;
    /**
     * The constructor sets this to -1 or 0 depending on type, and only type 2017's update changes
     * it afterwards, flipping between -1 and 0 once per animation cycle.
     */
    public byte state;
    public int timeout;
    private int yOffset;
    private int color;
    /**
     * Counts update calls for types 2054, 2028, 2032 and 2059, which time their spawns from it.
     */
    private int frameCounterA;
    /**
     * The number of leading list entries that update recycles for types 1010–1014 and 1019–1023;
     * an entry at or past this index is removed instead once it leaves the top.
     */
    private int maxParticles = 0;
    private long startTime;
    /**
     * The number of global frames each animation step lasts, so frameCounter / period gives the
     * current step.
     */
    private byte period = 1;
    private TiledSprite sprite;
    private TiledSprite spriteB;
    /**
     * Six separate sprites, used only by type 2053 and chosen per step through loops.
     */
    private TiledSprite[] frames;
    public boolean finished = false;
    public boolean paused = false;
    public EffectList infoList = new EffectList("MainBuff.vecInfoAtt");
    private EffectList effectList = new EffectList("MainBuff.vecEffBuff");
    public short speedX;
    public short originX;
    public short originY;
    /**
     * Step-to-frame table: the index frameCounter / period % loops.length selects an entry, so {0,
     * 1, 2, 1} plays forward and then back.
     */
    private int[] loops;
    /**
     * Spawn anchor for type 2054. render stores the latest draw position here, and both values
     * start at 0, so the particles made in the constructor sit around the origin.
     */
    private int baseX;
    private int baseY;
    /**
     * Horizontal drift that type 2054 adds to baseX on each update; it is 0 until the eighth
     * update and -25 from then on.
     */
    private int driftX;

    public BuffEffect(final short buffType)
    {
        this.type = buffType;
        this.state = 0;
        this.period = 6;
        // Default particle count, used only by type 1002 (6 in low detail); the other particle
        // types set their own count.
        int count = 12;

        switch (this.type)
        {
        case 2028:
            this.sprite = new TiledSprite(249, 42, 19);
            this.state = -1;
            break;

        case 2057:
            break;

        case 2032:
            this.sprite = new TiledSprite(248, 40, 15);
            this.state = -1;
            break;

        case 2010:
            this.sprite = new TiledSprite(105, 5, 5);
            this.spriteB = new TiledSprite(110, 5, 5);
            count = 16;

            if (Game.isLowDetail())
            {
                count = 8;
            }

            // Particles alternate in pairs: even indices use sprite, start at y 0 and get velY -5,
            // while odd ones use spriteB, start at y -50 and get velY 5.
            for (int i = 0; i < count; ++i)
            {
                final Particle p = new Particle();
                // The column (i / 2 + 1) / 2 runs 0, 0, 1, 1, 1, 1, 2, … and x = -16 + 8 × column,
                // so with 16 particles x = -16 and 16 get two particles each while -8, 0 and 8 get
                // four.
                p.posX = -16 + (((i / 2 + 1) / 2) << 3);
                p.posY = 0;

                if (i % 2 == 1)
                {
                    p.kind = 1;
                    p.posY = -50;
                    p.frame = MathUtil.randomBelow(this.spriteB.frameTotal);
                }
                else
                {
                    p.kind = 0;
                    p.frame = MathUtil.randomBelow(this.sprite.frameTotal);
                }

                p.originX = p.posX;
                p.originY = p.posY;
                p.velX = 0;

                if (i % 2 == 1)
                {
                    p.velY = 5;
                }
                else
                {
                    p.velY = -5;
                }

                p.lifetime = 10;
                this.effectList.add(p);
            }

            break;

        case 2008:
            this.sprite = new TiledSprite(105, 5, 5);
            count = 16;

            if (Game.isLowDetail())
            {
                count = 8;
            }

            for (int i = 0; i < count; ++i)
            {
                final Particle p = new Particle();
                p.frame = MathUtil.randomBelow(4);
                // i % 8 restarts the columns after eight particles: i = 0..7 give x = -16, -8, -8,
                // 0, 0, 8, 8, 16, and i = 8..15 repeat the same values.
                p.posX = -16 + (((i % 8 + 1) / 2) << 3);
                p.posY = 0;

                if (i % 2 == 1)
                {
                    p.posY = -50;
                }

                p.originX = p.posX;
                p.originY = p.posY;
                p.velX = 0;

                if (i % 2 == 1)
                {
                    p.velY = 3;
                }
                else
                {
                    p.velY = -3;
                }

                p.lifetime = 20;

                // the second half starts midway so the stream looks continuous
                if (i >= 8)
                {
                    p.posY = -25;
                    p.age = p.lifetime / 2;
                }

                this.effectList.add(p);
            }

            break;

        case 2018:
        case 2019:
        case 2020:
            this.state = -1;
            this.period = 3;
            // All three types share this sheet, and in render each one draws its own pair of
            // frames during a different third of a 24-frame cycle.
            this.sprite = new TiledSprite(203, 33, 24);
            break;

        case 2035:
            this.sprite = new TiledSprite(308, 43, 30);
            this.period = 2;
            this.state = -1;
            break;

        case 2059:
            this.sprite = new TiledSprite(401, 46, 21);
            this.state = -1;
            break;

        case 2042:
            this.sprite = new TiledSprite(250, 57, 57);
            this.period = 4;
            this.loops = new int[] { 0, 1, 2, 1 };
            this.yOffset = 10;
            break;

        case 2053:
            this.frames = new TiledSprite[] { new TiledSprite(360, 32, 40), new TiledSprite(361, 32, 40), new TiledSprite(362, 32, 40), new TiledSprite(363, 32, 40), new TiledSprite(364, 32, 40), new TiledSprite(365, 32, 40) };
            this.period = 2;
            this.state = -1;
            this.loops = new int[] { 0, 1, 2, 3, 4, 5 };
            break;

        case 2017:
            this.period = 2;
            this.yOffset = 5;
            this.sprite = new TiledSprite(180, 32, 63);
            break;

        case 2055:
            this.sprite = new TiledSprite(425, 5);
            this.period = 3;
            this.state = -1;
            break;

        case 2056:
            this.sprite = new TiledSprite(424, 3);
            this.period = 3;
            this.state = -1;
            break;

        case 2054:
            this.sprite = new TiledSprite(SpriteImage.loadResource("/eff/n2.png"), 66, 15, 55, 1);
            this.spriteB = new TiledSprite(SpriteImage.loadResource("/eff/n3.png"), 67, 3, 25, 1);
            // baseX and baseY are still 0 here, so this first batch spawns around the origin, not
            // around the anchor.
            this.spawnParticles();
            break;

        case 1002:
            this.sprite = new TiledSprite(110, 5, 5);

            if (Game.isLowDetail())
            {
                count = 6;
            }

            for (int i = 0; i < count; ++i)
            {
                // Each particle starts at a random point around the anchor with a random upward
                // speed and lifetime; update sends it back to this start when its lifetime runs
                // out, so the count never changes.
                final Particle p = new Particle(MathUtil.randomSpread(22), 8 - MathUtil.randomBelow(18));
                p.frame = MathUtil.randomBelow(this.sprite.frameTotal);
                p.originX = p.posX;
                p.originY = p.posY;
                p.velX = 0;
                p.velY = -MathUtil.randomBetween(2, 4);
                p.lifetime = MathUtil.randomBetween(15, 20);
                this.effectList.add(p);
            }

            break;

        case 1003:
            this.sprite = new TiledSprite(90, 26, 19);
            break;

        case 1010:
        case 1011:
        case 1012:
        case 1013:
        case 1014:
            int particleCount = 16;
            this.sprite = new TiledSprite(176, 3, 25, 1);

            if (Game.isLowDetail())
            {
                particleCount = 8;
            }

            this.maxParticles = particleCount;

            // maxParticles also sets how many of these entries update later recycles rather than
            // removes.
            for (int i = 0; i < this.maxParticles; ++i)
            {
                final Particle p = new Particle();
                this.resetParticle(p);
                // velY is set after resetParticle because that method changes only frame, position
                // and kind, so this -5 speed stays on every reuse.
                p.velY = -5;
                this.effectList.add(p);
            }

            break;

        case 1019:
        case 1020:
        case 1021:
        case 1022:
        case 1023:
            // Each of the five types gets its own fill colour, and only these five reach this
            // branch, so color is always set here.
            if (buffType == 1019)
            {
                this.color = -7886265;
            }
            else if (buffType == 1020)
            {
                this.color = -4816733;
            }
            else if (buffType == 1021)
            {
                this.color = -1992897;
            }
            else if (buffType == 1022)
            {
                this.color = -9466447;
            }
            else if (buffType == 1023)
            {
                this.color = -4970203;
            }

            count = 16;

            if (Game.isLowDetail())
            {
                count = 8;
            }

            this.maxParticles = count;

            for (int i = 0; i < this.maxParticles; ++i)
            {
                final Particle p = new Particle();
                p.posX = MathUtil.randomSpread(15);
                p.posY = 10 - MathUtil.randomBelow(40);
                // kind is also the side length of the square that render fills.
                p.kind = 1 + MathUtil.randomBelow(3);
                p.velY = -4;
                this.effectList.add(p);
            }

            break;
        }
    }

    /**
     * Adds ten kind-0 particles scattered around baseX/baseY, each with a random upward speed, a
     * random spriteB frame and a random 12–20 update lifetime; for type 2054, update calls it
     * again on every fifth global frame.
     */
    private void spawnParticles()
    {
        for (int i = 0; i < 10; ++i)
        {
            final Particle p = new Particle(this.baseX + MathUtil.randomSpread(20), this.baseY - MathUtil.randomBelow(30) + 10);
            p.velY = -2 - MathUtil.randomBelow(4);
            p.kind = 0;
            p.frame = MathUtil.randomBelow(this.spriteB.frameTotal);
            p.lifetime = MathUtil.randomBetween(12, 20);
            this.effectList.add(p);
        }
    }

    /**
     * Starts the lifetime clock: update sets finished once Game.currentTime is more than timeout
     * past this moment. Call this before relying on finished, because startTime is otherwise 0.
     */
    public final void setTimeout(final int timeout)
    {
        this.startTime = Game.currentTime;
        this.timeout = timeout;
    }

    /**
     * Fits the vertical draw offset to the unit the effect belongs to, and a null unit leaves
     * yOffset unchanged. For a unit of width 40, types 1003 and 2053 get -40 / 2 + 5 = -15, and
     * type 1002 goes back to 0.
     */
    public final void updateOffset(final Unit unit)
    {
        if (unit == null)
        {
            return;
        }

        switch (this.type)
        {
        case 1003:
        case 2053:
            this.yOffset = -unit.width / 2 + 5;
            break;

        case 1002:
            this.yOffset = 0;
            break;
        }
    }

    /**
     * Draws the main layer at the anchor (clipTlx, clipTly). Particle positions are offsets from
     * it, except for type 2054, whose particles hold screen positions.
     */
    public final void render(final Graphics gfx, final int clipTlx, final int clipTly)
    {
        switch (this.type)
        {
        case 1002:
        case 2008:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                // Adding age to the random start frame lets each particle cycle through the sheet
                // out of step with the others.
                this.sprite.drawFrame((p.frame + p.age) % this.sprite.frameTotal, clipTlx + p.posX, clipTly + p.posY, 0, 3, gfx);
            }

            return;

        case 1003:
            // Plain looping animation that advances one frame every period global frames.
            this.sprite.drawFrame(Game.frameCounter / this.period % this.sprite.frameTotal, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            return;

        case 1010:
        case 1011:
        case 1012:
        case 1013:
        case 1014:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                // kind picks a five-frame band of the strip; for example kind 3 draws frames 15 to
                // 19.
                this.sprite.drawSequential(p.frame + p.kind * 5, clipTlx + p.posX, clipTly + p.posY, 0, 3, gfx);
            }

            return;

        case 1019:
        case 1020:
        case 1021:
        case 1022:
        case 1023:
            gfx.setColor(this.color);

            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                gfx.fillRect(clipTlx + p.posX, clipTly + p.posY, p.kind, p.kind);
            }

            return;

        case 2028:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (this.sprite.getSprite() != null)
                {
                    // Only the top 10 rows of the particle's frame are drawn here; renderAlt draws
                    // the rows from 10 down, so each frame is split into two strips drawn in
                    // separate passes.
                    gfx.drawRegion(this.sprite.getSprite(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, clipTlx + p.posX, clipTly + p.posY - 9 + 3, 33);
                }
            }

            return;

        case 2032:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (this.sprite.getSprite() != null)
                {
                    // Same split as type 2028, with the top 8 rows here and the rest in renderAlt.
                    gfx.drawRegion(this.sprite.getSprite(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 8, 0, clipTlx + p.posX, clipTly + p.posY - 7 + 3, 33);
                }
            }

            return;

        case 2010:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (p.kind == 0)
                {
                    this.sprite.drawFrame((p.frame + p.age) % this.sprite.frameTotal, clipTlx + p.posX, clipTly + p.posY, 0, 3, gfx);
                }
                else
                {
                    this.spriteB.drawFrame((p.frame + p.age) % this.spriteB.frameTotal, clipTlx + p.posX, clipTly + p.posY, 0, 3, gfx);
                }
            }

            return;

        case 2019:
            // The 24-frame cycle is cut into thirds: 2018 draws during 0–7, 2020 during 8–15 and
            // 2019 during 16–23, each switching between its own two frames every period frames. At
            // frameCounter 20, 20 % 24 = 20 ≥ 16, so 2019 draws frame 4 + (20 / 3) % 2 = 4.
            if (Game.frameCounter % 24 >= 16)
            {
                this.sprite.drawFrame(4 + Game.frameCounter / this.period % 2, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            }

            return;

        case 2018:
            if (Game.frameCounter % 24 < 8)
            {
                this.sprite.drawFrame(Game.frameCounter / this.period % 2, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            }

            return;

        case 2020:
            if (Game.frameCounter % 24 >= 8 && Game.frameCounter % 24 < 16)
            {
                this.sprite.drawFrame(2 + Game.frameCounter / this.period % 2, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            }

            return;

        case 2017:
            // one extra step per cycle in which nothing is drawn
            if (Game.frameCounter / this.period % (this.sprite.frameTotal + 1) < this.sprite.frameTotal)
            {
                // With 4 frames and period 2, frameCounter 17 gives step 17 / 2 % 5 = 3 and draws
                // frame 3, while frameCounter 18 gives step 4, the blank one.
                this.sprite.drawFrame(Game.frameCounter / this.period % (this.sprite.frameTotal + 1), clipTlx, clipTly + this.yOffset, 0, 33, gfx);
            }

            return;

        case 2042:
            // With period 4, frameCounter 13 gives step 13 / 4 % 4 = 3, which draws loops[3] = 1.
            final int loopStep = Game.frameCounter / this.period % this.loops.length;
            this.sprite.drawFrame(this.loops[loopStep], clipTlx, clipTly + this.yOffset, 0, 33, gfx);
            return;

        case 2053:
            final int frameStep = Game.frameCounter / this.period % this.loops.length;
            // This pass draws frame 0 of the chosen sprite, and renderAlt draws frame 1 of the
            // same sprite at the same step.
            this.frames[this.loops[frameStep]].drawFrame(0, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            return;

        case 2059:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (this.sprite.getSprite() != null)
                {
                    // Top 10 rows drawn 5 above the particle; renderAlt draws the next 11 rows 5
                    // below it.
                    gfx.drawRegion(this.sprite.getSprite(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, clipTlx + p.posX, clipTly + p.posY - 5, 33);
                }
            }

            return;

        case 2035:
        case 2055:
        case 2056:
            // Plain looping animation: one step every period frames, through every frame of the
            // sheet.
            this.sprite.drawFrame(Game.frameCounter / this.period % this.sprite.frameTotal, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            return;

        case 2054:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (p.kind == 1)
                {
                    // Kind-1 frames advance once every two updates of age and are not offset by
                    // the anchor.
                    this.sprite.drawSequential(p.age / 2 % this.sprite.frameTotal, p.posX, p.posY, 0, 33, gfx);
                }
                else if (p.kind == 0)
                {
                    this.spriteB.drawSequential((p.frame + p.age / 2) % this.spriteB.frameTotal, p.posX, p.posY, 0, 3, gfx);
                }
            }

            // remember the anchor so new particles spawn at the current position
            this.baseX = clipTlx;
            this.baseY = clipTly;
        }
    }

    /**
     * Second drawing pass for the types that split their image into two parts; for any other type
     * it draws nothing.
     */
    public final void renderAlt(final Graphics gfx, final int clipTlx, final int clipTly)
    {
        switch (this.type)
        {
        case 2028:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (this.sprite.getSprite() != null)
                {
                    // Lower strip of each frame, starting 10 rows down and drawn 3 below the
                    // particle, which completes the 10-row strip that render drew.
                    gfx.drawRegion(this.sprite.getSprite(), 0, p.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 9, 0, clipTlx + p.posX, clipTly + p.posY + 3, 33);
                }
            }

            return;

        case 2032:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (this.sprite.getSprite() != null)
                {
                    // Lower strip starting 8 rows down, which completes the 8-row strip that
                    // render drew.
                    gfx.drawRegion(this.sprite.getSprite(), 0, p.frame * this.sprite.frameHeight + 8, this.sprite.frameWidth, 7, 0, clipTlx + p.posX, clipTly + p.posY + 3, 33);
                }
            }

            return;

        case 2053:
            final int frameStep = Game.frameCounter / this.period % this.loops.length;
            this.frames[this.loops[frameStep]].drawFrame(1, clipTlx, clipTly + this.yOffset, 0, 3, gfx);
            return;

        case 2059:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (this.sprite.getSprite() != null)
                {
                    gfx.drawRegion(this.sprite.getSprite(), 0, p.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 11, 0, clipTlx + p.posX, clipTly + p.posY + 5, 33);
                }
            }

            return;
        }
    }

    /**
     * Advances the effect by one tick: per-type particle motion and spawning first, then the
     * timeout check, which runs for every type.
     */
    public final void update()
    {
        switch (this.type)
        {
        case 2054:
            ++this.frameCounterA;

            if (Game.frameCounter % 5 == 0)
            {
                // This batch uses the anchor as it was before this tick's drift.
                this.spawnParticles();
            }

            // render resets baseX to the anchor each time it runs, so this drift moves only the
            // spawns made later in this same update.
            this.baseX += this.driftX;

            // On the sixth update a single kind-1 particle is placed at the drifted anchor, with a
            // life of 10 updates.
            if (this.frameCounterA == 6)
            {
                final Particle p = new Particle(this.baseX, this.baseY);
                p.velY = 0;
                p.kind = 1;
                p.frame = 0;
                p.lifetime = 10;
                this.effectList.add(p);
            }

            if (this.frameCounterA == 8)
            {
                this.driftX = -25;
            }

            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                p.move();

                if (p.kind == 1)
                {
                    // Kind-1 particles take driftX as their vertical speed, so it becomes -25 once
                    // the drift begins.
                    p.velY = this.driftX;
                }

                if (p.age >= p.lifetime)
                {
                    this.effectList.remove(p);
                    // After a removal the index steps back so the loop revisits slot i.
                    --i;
                }
            }

            // Extra bursts of four particles come only on updates 2, 5 and 8.
            if (this.frameCounterA < 10 && this.frameCounterA % 3 == 2)
            {
                for (int i = 0; i < 4; ++i)
                {
                    final Particle p = new Particle(this.baseX + MathUtil.randomSpread(20), this.baseY - MathUtil.randomBelow(30) + 10);
                    p.velY = -2 - MathUtil.randomBelow(4);
                    p.kind = 0;
                    p.frame = MathUtil.randomBelow(this.spriteB.frameTotal);
                    p.lifetime = MathUtil.randomBetween(12, 20);
                    this.effectList.add(p);
                }
            }

            break;

        case 1002:
        case 2008:
        case 2010:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                p.move();

                if (p.age >= p.lifetime)
                {
                    // When age reaches lifetime the particle jumps back to its origin with age 0,
                    // so the list keeps its starting size and the effect loops until finished.
                    p.age = 0;
                    p.posX = p.originX;
                    p.posY = p.originY;
                }
            }

            break;

        case 1010:
        case 1011:
        case 1012:
        case 1013:
        case 1014:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                p.posX += p.velX;
                p.posY += p.velY;

                // Reaching y -90 ends one climb; at -5 per update, a particle starting at y 10
                // gets there in 20 updates.
                if (p.posY <= -90)
                {
                    // Only the first maxParticles entries are recycled; any entry beyond them is
                    // dropped once it passes the top.
                    if (i >= this.maxParticles)
                    {
                        this.effectList.removeAt(i);
                        --i;
                    }
                    else
                    {
                        this.resetParticle(p);
                    }
                }
            }

            break;

        case 1019:
        case 1020:
        case 1021:
        case 1022:
        case 1023:
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);
                p.posX += p.velX;
                p.posY += p.velY;

                // At y -70 a particle gets a new random position and size; its speed stays at -4.
                if (p.posY <= -70)
                {
                    if (i >= this.maxParticles)
                    {
                        this.effectList.removeAt(i);
                        --i;
                    }
                    else
                    {
                        p.posX = MathUtil.randomSpread(15);
                        p.posY = 10 - MathUtil.randomBelow(40);
                        p.kind = 1 + MathUtil.randomBelow(3);
                    }
                }
            }

            break;

        case 2017:
            // toggle the state once per animation cycle, on the first frame of its blank step
            if (Game.frameCounter % this.period == 0 && Game.frameCounter / this.period % (this.sprite.frameTotal + 1) == this.sprite.frameTotal)
            {
                if (this.state != -1)
                {
                    this.state = -1;
                }
                else
                {
                    this.state = 0;
                }
            }

            break;

        case 2032:
        case 2028:
            ++this.frameCounterA;

            // Each 12-update cycle adds six kind-1 particles two updates apart, each 6 higher than
            // the last and with one update less life. Added at counts 0, 2, 4, 6, 8 and 10 with
            // lifetimes 8 down to 3, they expire at 8, 9, 10, 11, 12 and 13, so they appear one by
            // one but vanish close together.
            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (p.kind == 1)
                {
                    // Only kind-1 particles age here, and the new ones are added after this loop,
                    // so each first ages on the next update.
                    ++p.age;

                    if (p.age >= p.lifetime)
                    {
                        this.effectList.remove(p);
                        --i;
                    }
                }
            }

            if (this.frameCounterA % 12 == 0)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 0;
                p.kind = 1;
                p.lifetime = 8;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 2)
            {
                final Particle p = new Particle();
                p.posY = -2;
                p.frame = 0;
                p.kind = 1;
                p.lifetime = 7;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 4)
            {
                final Particle p = new Particle();
                p.posY = -8;
                p.frame = 1;
                p.kind = 1;
                p.lifetime = 6;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 6)
            {
                final Particle p = new Particle();
                p.posY = -14;
                p.frame = 2;
                p.kind = 1;
                p.lifetime = 5;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 8)
            {
                final Particle p = new Particle();
                p.posY = -20;
                p.frame = 3;
                p.kind = 1;
                p.lifetime = 4;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 10)
            {
                final Particle p = new Particle();
                p.posY = -26;
                p.frame = 3;
                p.kind = 1;
                p.lifetime = 3;
                this.effectList.add(p);
            }

            break;

        case 2059:
            ++this.frameCounterA;

            for (int i = 0; i < this.effectList.size(); ++i)
            {
                final Particle p = (Particle)this.effectList.get(i);

                if (p.kind == 1)
                {
                    ++p.age;

                    if (p.age >= p.lifetime)
                    {
                        this.effectList.remove(p);
                        --i;
                    }
                }
            }

            // Same schedule as types 2028 and 2032, except that every particle starts at y 4
            // instead of climbing 6 each time.
            if (this.frameCounterA % 12 == 0)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 0;
                p.kind = 1;
                p.lifetime = 8;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 2)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 0;
                p.kind = 1;
                p.lifetime = 7;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 4)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 1;
                p.kind = 1;
                p.lifetime = 6;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 6)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 2;
                p.kind = 1;
                p.lifetime = 5;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 8)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 3;
                p.kind = 1;
                p.lifetime = 4;
                this.effectList.add(p);
            }
            else if (this.frameCounterA % 12 == 10)
            {
                final Particle p = new Particle();
                p.posY = 4;
                p.frame = 3;
                p.kind = 1;
                p.lifetime = 3;
                this.effectList.add(p);
            }

            break;
        }

        // The comparison is strict, so the effect is not yet finished when exactly timeout has
        // passed.
        if (Game.currentTime - this.startTime > this.timeout)
        {
            this.finished = true;
        }
    }

    /**
     * Gives a particle a random start frame, a random position around the anchor, and a kind set
     * by type (1010→0, 1011→1, 1012→3, 1013→2, 1014→4), which render multiplies by 5 to pick its
     * frame band. Velocity is left unchanged, and the same particle is returned.
     */
    private Particle resetParticle(final Particle particle)
    {
        particle.frame = MathUtil.randomBelow(5);
        particle.posX = MathUtil.randomSpread(15);
        particle.posY = 10 - MathUtil.randomBelow(40);

        if (this.type == 1010)
        {
            particle.kind = 0;
        }
        else if (this.type == 1011)
        {
            particle.kind = 1;
        }
        else if (this.type == 1012)
        {
            particle.kind = 3;
        }
        else if (this.type == 1013)
        {
            particle.kind = 2;
        }
        else if (this.type == 1014)
        {
            particle.kind = 4;
        }

        return particle;
    }
}
