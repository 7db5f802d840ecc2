/*
 * Turns pointer drags inside a rectangle into a scroll position along one axis. It keeps a target,
 * pos, clamped to 0..maxPos, and a displayed position, posy, that may overshoot while dragging.
 * Each frame, updateHorizontal or updateVertical reads the shared InputState: a press starts a
 * drag, moves shift both positions, and a release either snaps to the tap point or sets a fling
 * speed. applyMomentum then spends that speed on pos and eases posy toward pos.
 */
package app.game;

public final class ScrollPhysics
{
	public ScrollPhysics()
	{
		history = new int[3];
	}

	public ScrollPhysics(int x, int y, int width, int height, int initialDirection, int initialThreshold, int maxScroll,
			boolean clampMax)
	{
		history = new int[3];
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		maxPos = maxScroll;
		// With clampMax, a negative maximum becomes 0, so the position range is never empty.
		if (clampMax && maxPos < 0)
			maxPos = 0;
	}

	public final void updateHorizontal()
	{
		if (InputState.pointerDown)
			if (!active && InputState.isPointerIn(x, y, width, height))
			{
				for (int i = 0; i < history.length; i++)
					history[i] = InputState.pointerX;

				init_x = InputState.pointerX;
				active = true;
				// A press while a fling is still running only stops the fling; b_init then keeps
				// the release from counting as a tap or starting a new fling.
				b_init = speed != 0;
				speed = 0;
			} else if (active)
			{
				dir++;
				// Once more than five moves have passed with the pointer back at its start, the
				// start is invalidated so the release cannot count as a tap.
				if (dir > 5 && init_x == InputState.pointerX && !b_init)
					init_x = -1000;
				int delta;
				if ((delta = InputState.pointerX - history[0]) != 0 && offset != -1)
					offset = -1;

				for (int i = history.length - 1; i > 0; i--)
					history[i] = history[i - 1];

				history[0] = InputState.pointerX;
				// pos is clamped but posy is not, so the display can be dragged past an end and
				// eases back later.
				pos -= delta;
				if (pos < 0)
					pos = 0;
				if (pos > maxPos)
					pos = maxPos;
				// dragging past either end moves at half speed
				if (posy < 0 || posy > maxPos)
					delta /= 2;
				posy -= delta;
			}
		if (InputState.pointerReleased && active)
		{
			int prevX = InputState.pointerX - history[0];
			InputState.pointerReleased = false;
			// Release within 20 pixels of both the last sample and the touch start counts as a tap
			// and snaps to the displayed position, kept within 0..maxPos.
			if (MathUtil.abs(prevX) < 20 && MathUtil.abs(InputState.pointerX - init_x) < 20
					&& !b_init
					&& InputState.clickValid)
			{
				speed = 0;
				setPosition(posy);
				init_x = -1000;
				dir = 0;
			} else if (offset != -1 && dir > 5)
				dir = 0;
			else if (offset == -1 && !b_init)
			{
				if (posy < 0)
					pos = 0;
				else if (posy > maxPos)
					pos = maxPos;
				else
				{
					// The sum reduces to pointerX minus history[2], the travel over the last
					// samples. Travel beyond ±10 flings at speed ∓1000, and smaller travel gives
					// no fling; for example, moving from 100 to 115 gives 10 and a speed of -1000.
					if ((prevX = InputState.pointerX - history[0] + (history[0] - history[1]) + (history[1] - history[2])) > 10)
						prevX = 10;
					else if (prevX < -10)
						prevX = -10;
					else
						prevX = 0;
					speed = -prevX * 100;
				}
			}
			active = false;
			dir = 0;
			InputState.pointerReleased = false;
		}
	}

	public final void updateVertical()
	{
		if (InputState.pointerDown)
			if (!active && InputState.isPointerIn(x, y, width, height))
			{
				for (int i = 0; i < history.length; i++)
					history[i] = InputState.pointerY;

				init_x = InputState.pointerY;
				active = true;
				b_init = speed != 0;
				speed = 0;
			} else if (active)
			{
				dir++;
				if (dir > 5 && init_x == InputState.pointerY && !b_init)
					init_x = -1000;
				int delta;
				if ((delta = InputState.pointerY - history[0]) != 0 && offset != -1)
					offset = -1;

				for (int i = history.length - 1; i > 0; i--)
					history[i] = history[i - 1];

				history[0] = InputState.pointerY;
				pos -= delta;
				if (pos < 0)
					pos = 0;
				if (pos > maxPos)
					pos = maxPos;
				// dragging past either end moves at half speed
				if (posy < 0 || posy > maxPos)
					delta /= 2;
				posy -= delta;
			}
		if (InputState.pointerReleased && active)
		{
			int prevY = InputState.pointerY - history[0];
			InputState.pointerReleased = false;
			if (MathUtil.abs(prevY) < 20 && MathUtil.abs(InputState.pointerY - init_x) < 20
					&& !b_init
					&& InputState.clickValid)
			{
				speed = 0;
				setPosition(posy);
				init_x = -1000;
				dir = 0;
			} else if (offset != -1 && dir > 5)
				dir = 0;
			else if (offset == -1 && !b_init)
			{
				if (posy < 0)
					pos = 0;
				else if (posy > maxPos)
					pos = maxPos;
				else
				{
					if ((prevY = InputState.pointerY - history[0] + (history[0] - history[1]) + (history[1] - history[2])) > 10)
						prevY = 10;
					else if (prevY < -10)
						prevY = -10;
					else
						prevY = 0;
					speed = -prevY * 100;
				}
			}
			active = false;
			dir = 0;
			InputState.pointerReleased = false;
		}
	}

	public final void applyMomentum()
	{
		if (speed != 0 && !active)
		{
			// Speed is in hundredths of a pixel per call and loses a tenth each call, stopping
			// below 100: a speed of 1000 moves 10, then 9, then 8, then 7 pixels, and so on.
			pos += speed / 100;
			if (pos < 0)
				pos = 0;
			else if (pos > maxPos)
				pos = maxPos;
			else
			{
				posy = pos;
			}
			speed = speed * 9 / 10;
			if (speed < 100 && speed > -100)
				speed = 0;
		}
		// ease the displayed position toward the target, keeping the fractional remainder
		if (posy != pos && !active)
		{
			// Each call adds a quarter of the gap, counted in sixteenths, and keeps the leftover
			// bits; pos 100 with posy 0 gives diff 400 and moves posy by 25.
			diff = pos - posy << 2;
			totalDiff += diff;
			posy += totalDiff >> 4;
			totalDiff &= 0xf;
		}
	}

	public final void setPosition(int position)
	{
		if (position < 0)
			position = 0;
		if (position > maxPos)
			position = maxPos;
		// Only the target changes; posy follows it through applyMomentum.
		pos = position;
	}

	private int x;
	private int y;
	private int width;
	public int height;
	private int init_x;
	private int[] history;
	private boolean b_init;
	private int offset;
	private int totalDiff;
	private int diff;
	private int dir;
	private int speed;

	public int pos;
	public int posy;
	public int maxPos;
	public boolean active;
}
