/*
 * An entity whose label is its name and whose image comes from the item image cache; draw adds its
 * queued text messages over the base drawing.
 */
package app.game;

public final class LabelEntity extends BaseEntity
{
	public LabelEntity(byte minLevel, short subCategory, String name)
	{
		super((byte) 5, subCategory, subCategory, name, (byte) 0);
		displayMode = 2;
		quantity = 1;
		label = name;
	}

	public final void addMessage(String text, byte type, byte duration)
	{
		messages.add(new MessageEntry(-1, 0, text, type, duration));
	}

	public final void draw(GameGraphics gc, int x, int y, int cameraOffsetY)
	{
		super.draw(gc, x, y, cameraOffsetY);
		drawMessages(gc, x, y, cameraOffsetY);
	}

	public final ImageResource loadResource()
	{
		ImageResource imageResource = null;
		try
		{
			imageResource = ResourceCache.get(itemId, ResourceCache.itemImages, (short) 6000);
		} catch (Exception e)
		{
			// Errors are only printed, so callers receive null.
			e.printStackTrace();
		}
		return imageResource;
	}
}
