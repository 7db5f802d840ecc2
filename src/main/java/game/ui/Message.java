/*
 * Holds one social notice or request and turns incoming events into entries of Database.messages.
 * sendMessage first drops blocked events of types 0, 1, 3 and 4, leaving a notice in the chat
 * screen. Otherwise it reuses the entry with the same sender and type, or creates one, then sets
 * its state and flags by type. New entries are registered with Layout, and the HUD is refreshed.
 * openMenu later builds the options for the entry's type, shows them as a menu and clears the
 * pending flag.
 */
package game.ui;


/**
 * A single message or request, handled according to its type
 */
public final class Message {

	public int uid;

	/** Sender name or title */
	public String name;

	/** Message content */
	public String detail = "";

	private String extraText;

	public byte kind = 0;

	private int number;

	public int score;

	public int value;

	public int amount;

	public byte status = -1;

	public byte type;

	public byte state;

	public byte flag;

	public byte param;

	public int posX;

	public int posY;

	public int posZ;

	public short maxHp;

	public short maxMp;

	/**
	 * Set by sendMessage while the entry awaits attention; openMenu clears it.
	 */
	public boolean pending = false;

	public boolean locked = false;

	public int index = 0;

	public Unit owner;

	public int count;

	public String source;

	public byte tier;

	public byte rank;

	public byte grade;

	public short iconId;

	public short rarity;

	public short power;

	public Attributes attributes;

	public TextLinesItem holder;

	/**
	 * Create a new message with the given ID
	 */
	public Message(int uid) {
		this.uid = uid;
		posZ = -1;
	}

	public final void set(String name, short iconId, byte kind,
			byte rarity) {
		this.name = name;
		this.iconId = iconId;
		this.kind = kind;
		this.rarity = rarity;
	}

	public final void setPosition(int x, int y, int z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	/**
	 * Add or update a message received from a sender
	 */
	public static void sendMessage(int uid, byte type,
			String sender, String detail, int rowCount, int rowParam) {
		// Only types 0, 1, 4 and 3 can be blocked, under permission indexes 2, 3, 4 and 5. A
		// blocked event only writes a timed notice line to the chat screen.
		boolean isEmpty = false;
		if (type == 0) {
			if (Permissions.isBlocked(2, "")) {
				Game.chatScreen.showMessage(Strings.noticeSender, "",
						sender + Strings.blockedNotices[2] + Game.timeText()
								+ "\n", (byte) 1, false);
				isEmpty = true;
			}
		} else if (type == 1) {
			if (Permissions.isBlocked(3, "")) {
				Game.chatScreen.showMessage(Strings.noticeSender, "",
						sender + Strings.blockedNotices[3] + Game.timeText()
								+ "\n", (byte) 1, false);
				isEmpty = true;
			}
		} else if (type == 4) {
			if (Permissions.isBlocked(4, "")) {
				Game.chatScreen.showMessage(Strings.noticeSender, "",
						sender + Strings.blockedNotices[4] + Game.timeText()
								+ "\n", (byte) 1, false);
				isEmpty = true;
			}
		} else if (type == 3) {
			if (Permissions.isBlocked(5, "")) {
				Game.chatScreen.showMessage(Strings.noticeSender, "",
						sender + Strings.blockedNotices[5] + Game.timeText()
								+ "\n", (byte) 1, false);
				isEmpty = true;
			}
		}
		if (isEmpty) {
			return;
		}
		Message msg;
		boolean isNew = false;
		// Entries are keyed by sender name and type, so a repeat event updates the existing entry,
		// which keeps its original uid.
		if ((msg = findByName(sender, type)) == null) {
			msg = new Message(uid);
			isNew = true;
		}
		msg.type = type;
		msg.name = sender;
		msg.pending = true;
		msg.detail = detail;
		// rowCount is stored as number for the challenge menu text; rowParam is stored only for
		// types 3 and 7.
		msg.number = rowCount;
		if (msg.type == 0) {
			msg.state = 1;
			if (isNew) {
				Layout.addNotice(msg);
			}
		} else if (msg.type == 1) {
			msg.state = 2;
			if (isNew) {
				Layout.addNotice(msg);
			}
		} else if (msg.type == 2) {
			// A chat entry becomes pending, and gets a Layout notice if new, only when its sender
			// is not the server name and it carries text.
			msg.state = 0;
			msg.pending = false;
			if (sender.compareTo(Strings.serverName) != 0) {
				if (detail.length() > 0) {
					if (isNew) {
						Layout.addNotice(msg);
					}
					msg.pending = true;
				}
			}
		} else if (msg.type == 3) {
			msg.state = 3;
			msg.param = (byte) rowParam;
			if (isNew) {
				Layout.addNotice(msg);
			}
		} else if (msg.type == 4) {
			msg.state = 4;
			if (isNew) {
				Layout.addNotice(msg);
			}
		} else if (msg.type == 5) {
			msg.state = 2;
			// Type 5 shows a fixed title and keeps sender plus detail as the menu text. Detail
			// becomes the sender cut to 15 characters when longer than 16; a 16-character name
			// stays whole.
			msg.extraText = sender + detail;
			msg.detail = sender;
			if (msg.detail.length() > 16) {
				msg.detail = msg.detail.substring(0, 15);
			}
			msg.name = Strings.noticeTitle;
			if (isNew) {
				Layout.addNotice(msg);
			}
		} else if (msg.type == 6) {
			msg.state = 5;
			if (isNew) {
				Layout.addNotice(msg);
			}
		} else if (msg.type == 7) {
			msg.state = 6;
			msg.param = (byte) rowParam;
			if (isNew) {
				Layout.addNotice(msg);
			}
		}
		// Every new entry joins Database.messages, even a type 2 entry that got no Layout notice.
		if (isNew) {
			Database.messages.add(msg);
		}
		Hud.refresh();
	}

	/**
	 * Linear search by uid over any list of Messages; returns null when none match.
	 */
	public static Message findById(int id, EffectList effects) {
		for (int index = 0; index < effects.size(); index++) {
			Message msg;
			if ((msg = (Message) effects.get(index)).uid == id) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Show menu options for this message
	 */
	public final void openMenu() {
		if (pending) {
			pending = false;
		}
		Hud.refresh();
		EffectList options = new EffectList();
		switch (type) {
			case 0 :
				options.add(Game.commands.acceptRequest);
				options.add(Game.commands.cancel);
				Game.showMenu(name + " " + Strings.requestSuffix, options,
						true);
				break;
			case 1 :
				options.add(Game.commands.acceptInvite);
				options.add(Game.commands.cancel);
				Game.showMenu(name + Strings.inviteSuffix, options, true);
				break;
			case 2 :
				// Nothing happens while the chat screen is current. Otherwise a non-touch device
				// gets a reply menu unless the sender is the server, and touch devices or server
				// messages open the chat screen with that name directly.
				if (Game.currentScreen != Game.chatScreen) {
					if (!Game.touchScreen
							&& name.compareTo(Strings.serverName) != 0) {
						options.add(Game.commands.reply);
						options.add(Game.commands.cancel);
						Game.showMenu(Strings.replyPrefix + " " + name,
								options, true);
					} else {
						Game.chatScreen.showMessage(name, "", "", (byte) 0, true);
						Game.chatScreen.setParent(Game.currentScreen);
					}
				} else {
					break;
				}
				break;
			case 3 :
				options.add(Icons.detailCommand);
				options.add(Game.commands.acceptChallenge);
				options.add(Game.commands.cancel);
				String message = null;
				// param 1 picks the special challenge text; both forms fill in the sender name and
				// the stored number.
				if (param == 1) {
					message = GameMidlet.format(Strings.challengeFormatSpecial, new String[] {
							name, number + ""});
				} else {
					message = GameMidlet.format(Strings.challengeFormat, new String[] {
							name, number + ""});
				}
				Game.showMenu(message, options, true);
				break;
			case 4 :
				options.add(Game.commands.acceptOffer);
				options.add(Game.commands.cancel);
				Game.showMenu(name + " " + Strings.offerSuffix, options,
						true);
				break;
			case 5 :
				options.add(Game.commands.viewNotice);
				options.add(Game.commands.cancel);
				Game.showMenu(extraText, options, true);
				break;
			case 6 :
				options.add(Game.commands.acceptJoin);
				options.add(Game.commands.cancel);
				Game.showMenu(name + Strings.joinSuffix, options, true);
				break;
			case 7 :
				options.add(Game.commands.confirm);
				options.add(Game.commands.refuse);
				Game.showMenu(name + Strings.confirmSuffix, options, true);
				break;
			default :
				break;
		}
	}

	/**
	 * Returns the first entry whose name matches exactly and whose type is equal, or null when
	 * none does.
	 */
	public static Message findByName(String name, byte type) {
		for (int index = 0; index < Database.messages.size(); index++) {
			Message msg;
			if ((msg = (Message) Database.messages
					.get(index)).name.compareTo(name) == 0
					&& msg.type == type) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * Types 0 to 2 have their own labels; every other type shares one.
	 */
	public static String typeName(byte type) {
		if (type == 0) {
			return Strings.friendTypeName;
		}
		if (type == 1) {
			return Strings.partyTypeName;
		}
		if (type == 2) {
			return Strings.chatTypeName;
		}
		return Strings.otherTypeName;
	}
}
