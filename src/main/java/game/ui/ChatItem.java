/*
 * An Item variant that keeps a log of chat lines and, when drawn, paints the base item first and
 * then its overlay; its icon frame comes from ResourceLoader as a sprite resource.
 */
package game.ui;

public final class ChatItem extends Item {

	public ChatItem(byte kind, short id, String name) {
		super((byte) 5, id, id, name, (byte) 0);
		stackLimit = 2;
		slotType = 1;
		label = name;
	}

	public final void addChatLine(String text, byte colorCode, byte channel) {
		chatLog.add(new ChatLine(-1, 0, text, colorCode, channel));
	}

	public final void draw(Graphics canvas, int x, int y, int flags) {
		super.draw(canvas, x, y, flags);
		drawOverlay(canvas, x, y, flags);
	}

	public final FrameHandle loadFrame() {
		FrameHandle handle = null;

		try {
			handle = ResourceLoader.load(iconId, ResourceLoader.typeSprite,
					(short) 6000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handle;
	}
}
