/*
 * Stage records a bonus type together with the item types held in the player's item slots "0" to
 * "7". setStage captures those types, clears pending on every registered stage, then flags itself
 * and posts a notice. collectItems sends one message per captured type for the first matching
 * category 3 registry item. refreshAll recomputes bonusState for registry items and the eight
 * player slots: -1 for no match, the stage type for one match, and 2 for more than one.
 */
package app.game;

public final class Stage {
	public byte stage = -1;
	public byte pending;
	public short[] itemIds;

	public final void setStage(byte type) {
		stage = type;
		itemIds = new short[8];
		for (int i = 0; i < itemIds.length; i++) {
			Item def = (Item) Game.player.itemsById.get("" + i);
			if (def != null) {
				itemIds[i] = def.itemType;
			} else {
				// Empty slots hold -1, which collectItems skips.
				itemIds[i] = -1;
			}
		}
		for (int i = 0; i < Registry.stages.size(); i++) {
			Stage s = (Stage) Registry.stages.get(i);
			s.pending = 0;
		}
		pending = 1;
		Notices.show(Strings.bonusNames[stage] + Strings.enabledSuffix, Graphics.bodyFont);
	}

	public final void collectItems() {
		for (int j = 0; j < itemIds.length; j++) {
			if (itemIds[j] < 0)
				continue;
			boolean collected = false;
			// The loop stops at the first match, so each slot sends at most once.
			for (int i = 0; i < Registry.items.size() && collected == false; i++) {
				Item item = (Item) Registry.items.get(i);
				if (item.category == 3 && item.itemType == itemIds[j]) {
					Server.getSession().send(itemIds[j], (byte) 3);
					collected = true;
				}
			}
		}
		pending = 1;
		Notices.show(Strings.bonusNames[stage] + Strings.disabledSuffix, Graphics.bodyFont);
	}

	public static void refreshAll(boolean reset) {
		// With no stages it does nothing unless reset is true; a reset clears every bonusState to
		// -1.
		if (Registry.stages.size() == 0 && !reset)
			return;
		for (int i = 0; i < Registry.items.size(); i++) {
			Item item = (Item) Registry.items.get(i);
			item.bonusState = -1;
			if (!reset && item.category == 3) {
				for (int j = 0; j < Registry.stages.size(); j++) {
					Stage stage = (Stage) Registry.stages.get(j);
					for (int k = 0; k < stage.itemIds.length; k++) {
						if (item.itemType == stage.itemIds[k]) {
							// Example: a type listed in two stages, or twice in one, ends as 2.
							if (item.bonusState == -1)
								item.bonusState = stage.stage;
							else
								item.bonusState = 2;
						}
					}
				}
			}
		}
		for (int i = 0; i < 8; i++) {
			Item item = (Item) Game.player.itemsById.get("" + i);
			if (item != null) {
				item.bonusState = -1;
				if (!reset && item.category == 3) {
					for (int j = 0; j < Registry.stages.size(); j++) {
						Stage stage = (Stage) Registry.stages.get(j);
						for (int k = 0; k < stage.itemIds.length; k++) {
							if (item.itemType == stage.itemIds[k]) {
								if (item.bonusState == -1)
									item.bonusState = stage.stage;
								else
									item.bonusState = 2;
							}
						}
					}
				}
			}
		}
	}
}
