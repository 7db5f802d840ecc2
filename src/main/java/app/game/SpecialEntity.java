/*
 * An entity drawn with its own icon, or with an animated placeholder while that image is missing,
 * which builds a tooltip label list from its two prices.
 */
package app.game;

public final class SpecialEntity extends BaseEntity
{
	public SpecialEntity(short category, short id, String name, String description, short[] extraData)
	{
		this.category = category;
		itemId = id;
		kindCode = 105;
		label = name;
		this.description = description;
		title = name;
		this.extraData = extraData;
	}

	public final void draw(GameGraphics gc, int x, int y, int cameraOffsetY)
	{
		ImageResource imageResource = getImage();
		drawBackground(gc, x, y, cameraOffsetY);
		if (imageResource != null && imageResource.image != null)
			drawIcon(gc, imageResource, x, y);
		else
			Theme.placeholderSprite.drawFrame(InputState.tickCount % Theme.placeholderSprite.frameCount, x, y, 0, 3, gc);
	}

	public final ObjectList buildTooltip(byte subCategory)
	{
		ObjectList labelSet = new ObjectList();
		// Subcategory 114 with both prices zero gives an empty list; otherwise free items get a
		// free label chosen by item type, and priced items get the priced label.
		if (subCategory != 114 || cost != 0 || premiumCost != 0)
			if (cost == 0 && premiumCost == 0)
			{
				if (itemType == 4)
					labelSet.add(LayoutIds.freeKind4Label);
				else
					labelSet.add(LayoutIds.freeLabel);
			} else
			{
				labelSet.add(LayoutIds.pricedLabel);
			}
		return labelSet;
	}
}
