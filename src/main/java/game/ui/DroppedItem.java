package game.ui;

/**
 * An item lying on the ground, always on layer 9.
 */
public final class DroppedItem extends Item
{
	public DroppedItem(short id, short r, int g)
	{
		// Sort key is r plus g, cast to short; sums over 32767 wrap negative.
		sortKey = (short) (r + g);
		itemType = r;
		layer = 9;
		
		// Only g equal to 1500 gets frame 6.
		if (g == 1500)
		{
			frame = 6;
		}
		else
		{
			frame = 0;
		}
		
		iconId = id;
	}
	
	//-> Draw a dropped item.
	public final void draw(Graphics g, int x, int y, int w, int h)
	{
		FrameHandle img = null;
		
		//-> Draw the item image if available.
		if ((img = loadFrame()) != null && img.sprite != null)
		{
			g.drawImage(img.sprite,x,y,3);
		}
		else
		{
			// Until the icon loads, the shared sheet cycles with the engine frame counter.
			BaseElement.sheet.drawFrame((Game.frameCounter % BaseElement.sheet.frameTotal),x,y,0,3,g);
		}
	}
	
	//-> Called when the image of the item is requested.
	public final FrameHandle loadFrame()
	{
		return ResourceLoader.load(iconId,
			ResourceLoader.images,(short) 4500);
	}
}
