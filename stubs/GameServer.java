/*
 * Stand-in game server, for running and testing the client in this repository. It is not the
 * real game server: a plain program on loopback that answers what the client's ActionSender sends
 * and sends what the client's PacketHandler reads, from small data of its own.
 *
 * Run: java stubs/GameServer.java PORT [new]
 * With "new" the player is a new player, whom the client gives the tutorial; a client that asks
 * to start over (RESET, when the tutorial's intro closes) is told it is a new player too.
 *
 * Frames both ways: command u8, length u16, body. The client's first packet is -27; the answer
 * is the key packet, in clear: n, then n key bytes. From then on every byte the server sends is
 * XOR-coded with the chained key (key[i+1] ^= key[i]) in stream order. The client writes in clear.
 */
import java.io.*;
import java.net.*;

public class GameServer {
    // Client to server (ActionSender).
    static final int KEY_REQUEST = -27, REQUEST_DATA = 1, SELECT = 2, ITEM_ACTION = 3, ITEM_CHOICE = 4,
            REQUEST_MENU = 5, REQUEST_IMAGE = 6, ITEM_BY_TYPE = 7, QUEST_ACTION = 10, PRIVATE_CHAT = 20,
            CHANNEL_CHAT = 21, NOTICE_REPLY = 22, RESET = 80;
    // Server to client (PacketHandler).
    static final int KEY = -27, HELLO = 1, DATA = 2, GRID = 4, ITEMS = 5, IMAGE = 6, NOTICE = 7, QUEST = 14, QUEST_DONE = 15,
            CHAT = 20, LOG = 21, MESSAGE = 22, PERMISSIONS = 23;
    // The request categories the player blocks (2 friend, 3 invite, 4 offer, 5 challenge).
    static final byte[] BLOCKED = {4};
    // Notices, one of each kind and a repeated friend request: uid, type, sender, detail, rows, param.
    static final Object[][] NOTICES = {
        {1, 0, "Ann", "Let's team up!", 0, 0},
        {2, 1, "Wolves", "", 0, 0},
        {3, 2, "Mira", "See you at the pond?", 0, 0},
        {4, 3, "Bo", "Arena at noon, no potions.", 3, 0},
        {5, 4, "Trader Joe", "3 Blue Gems", 0, 0},
        {6, 5, "Maintenance tonight", " from two to three o'clock.", 0, 0},
        {7, 6, "Kit", "", 0, 0},
        {8, 7, "Bo", "", 0, 1},
        {9, 0, "Ann", "Please add me, I asked before.", 0, 0}};
    // Chat: the shared channels (as the client names them) and the sessions that hear them.
    static final String[] CHANNELS = {"World", "Clan", "System"};
    static final java.util.List<Session> SESSIONS = new java.util.concurrent.CopyOnWriteArrayList<>();
    // Log entries: text, colour, seconds ago, side label.
    static final Object[][] LOGS = {
        {"You reached level 2.", 2, 3 * 3600, ""},
        {"Ann joined your clan. Say hello to her on the Clan channel when you meet.", 0, 25 * 60, "Clan"},
        {"Your Iron Helm was mended at the smithy in the old town.", 8, 20 * 60, ""},
        {"You sold a Healing Herb to the merchant for 12 coins.", 4, 15 * 60, "+12"},
        {"Mira sent you a friend request. Open it from the notices.", 1, 9 * 60, ""},
        {"You found the Old Map in a chest by the pond.", 3, 5 * 60, ""},
        {"You won a duel against Ann and earned 30 honour points.", 6, 2 * 60, "+30"},
        {"A Cave Bat dropped a Blue Gem.", 5, 20, "+1"}};
    // The menus of REQUEST_MENU (OptionMenu) and the image tables of REQUEST_IMAGE (ResourceLoader).
    static final int MENU_GRID = 0, MENU_ITEMS = 1, MENU_TRADE = 2, TYPE_FRAME = 0, TYPE_ITEM = 5;
    // The item window (PacketHandler): pages, bag, equipped items, equipment sets.
    static final int PAGE = 60, BAG = 61, EQUIPPED = 62, SETS = 63, ACCOUNT = 80;
    /**
     * The item pages by kind 0..6 (page 6 only when asked for, with its Back button). An item: id,
     * item type (3 equipment, 4 money), slot key, bonus, icon, name, quantity, type id, price,
     * status (0 ready, 1 on sale with a timer, 2 equipped, 3 expired, 4 returned), seconds, stock.
     */
    static final Object[][][] PAGES = {
        {{201, 3, 0, 3, 21, "Long Sword", 1, 12, 1200, 0, 0, 0}, {202, 3, 0, 5, 22, "War Axe", 1, 13, 2500, 0, 0, 2}},
        {{211, 3, 1, 2, 23, "Chain Mail", 1, 21, 950, 0, 0, 0}},
        {{221, 1, 0, 0, 12, "Healing Herb", 5, 31, 20, 0, 0, 0}, {222, 1, 0, 0, 13, "Blue Gem", 2, 32, 300, 0, 0, 0}},
        {{231, 3, 0, 2, 24, "Short Sword", 1, 15, 500, 1, 3, 0}, {232, 3, 1, 1, 25, "Leather Cap", 1, 22, 150, 0, 0, 0},
         {233, 2, 0, 0, 26, "Torch", 1, 41, 5, 4, 0, 0}, {234, 3, 0, 1, 27, "Dagger", 1, 16, 80, 1, 3600, 0}},
        {{241, 4, 0, 0, 40, "Gold", 5, 0, 100, 0, 0, 0}},
        {{251, 1, 0, 0, 41, "Egg", 1, 51, 700, 0, 0, 0}},
        {{261, 3, 0, 7, 42, "Old Bow", 1, 17, 9000, 0, 0, 0}}};
    /** The player's equipped items (slot key = slot), bag and stock, as PAGES items. */
    static final Object[][] EQUIPMENT = {{301, 3, 0, 2, 30, "Sword", 1, 10, 0, 0, 0, 0}, {302, 3, 1, 1, 31, "Cap", 1, 20, 0, 0, 0, 0}};
    static final Object[][] BAG_ITEMS = {{311, 3, 0, 4, 32, "Axe", 1, 11, 0, 0, 0, 0}, {312, 1, 0, 0, 12, "Healing Herb", 5, 31, 0, 0, 0, 0},
        {313, 4, 0, 0, 40, "Gold", 50, 0, 0, 0, 0, 0}};
    static final int STOCK = 0;
    /** The saved equipment set: tier 1 (set B), Axe and Cap. */
    static final short[] SET_B = {11, 20, -1, -1, -1, -1, -1, -1};
    /** Grid cell statuses: 0 free, 1 taken, 2 marked, 3 locked. */
    static final byte[] CELLS = {0, 1, 0, 2, 0, 3, 0, 0, 1, 0, 0, 0};
    /** The chooser's items: kind, item id, slot id, icon id, name. */
    static final Object[][] ITEM_LIST = {
        {9, 101, 1, 12, "Healing Herb"}, {102, 102, 2, 3, "Iron Helm"},
        {105, 103, 3, 40, "Old Map"}, {9, 104, 4, 13, "Blue Gem"}, {5, 105, 5, 14, "Speaking Shell"}};
    /** Sheet sizes (width, height) of typeFrame ids; every other image is a 24 x 24 icon. */
    static final int[][] SHEETS = {{249, 42, 19}, {248, 40, 15}, {105, 5, 5}, {110, 5, 5},
        {203, 33, 144}, {308, 43, 30}, {401, 46, 21}, {250, 57, 57}, {360, 32, 80}, {361, 32, 80},
        {362, 32, 80}, {363, 32, 80}, {364, 32, 80}, {365, 32, 80}, {180, 32, 63}, {425, 20, 100},
        {424, 20, 60}, {90, 26, 19}, {176, 15, 125}, {66, 60, 55}, {67, 12, 25}, {2, 12, 48}};
    static final int MAP = 8, PLAYER = 9, MOVE = 10, BUFF = 11, ATTACK = 12, PHASE = 13;
    // The map: 40 x 30 tiles of 16 pixels, grass with a path (1) along row 10 and a pond (2).
    static final int COLUMNS = 40, ROWS = 30, TILE = 16;
    // Units: id, type (2 NPC, 3 monster), unitClass, dataId, imageId, x, y, hp, hops.
    static final int[][] UNITS = {
        {7, 2, 0, 0, 3, 260, 180, 100, 0},
        {8, 2, 0, 0, 3, 370, 280, 100, 0},
        {9, 2, 0, 0, 3, 290, 290, 100, 0},
        {11, 3, 1, 1, 5, 340, 190, 30, 1},
        {12, 3, 1, 2, 6, 520, 320, 45, 0},
    };
    // The player: id, imageId, x, y, level.
    static final int[] PLAYER_UNIT = {1, 1, 320, 240, 3};
    // Other players (client: PING, COMMAND; server: OTHER .. CONTROL).
    static final int PING = 30, COMMAND = 31;
    static final int OTHER = 30, PLAYER_DATA = 31, ANIMATION = 32, ABILITY = 33, BLOCKED_PLAYERS = 34, MODE = 35, CONTROL = 36;
    /**
     * Other players: id, class, name, x, y, animation, imageId, skill kind, form imageId (-1 none),
     * form frames. Anna walks to and fro; Bram's data is never sent (he is blocked); Cleo is bound
     * to a form for 3 s, then acts: a strike every 4 s, and a channel or a leap between them.
     */
    static final Object[][] OTHERS = {
        {21, 1, "Anna", 300, 220, 1, 3, 1, -1, 0},
        {22, 2, "Bram", 350, 270, 0, 3, 0, -1, 0},
        {23, 0, "Cleo", 280, 260, 0, 4, 2, 6, 60}};

    /** The player is new (the "new" argument): the account says so. */
    static boolean newPlayer;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        newPlayer = args.length > 1 && args[1].equals("new");
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("GameServer listening on " + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(new Session(socket)).start();
        }
    }

    static class Session implements Runnable {
        final Socket socket;
        DataInputStream in;
        OutputStream out;
        byte[] key;
        int keyPos;
        /** This session's item pages, bag and equipment, changed by the player's actions. */
        java.util.List<Object[]>[] pages = new java.util.List[PAGES.length];
        java.util.List<Object[]> bag = copy(BAG_ITEMS), equipped = copy(EQUIPMENT);
        /** When the timers of the pages run out, by item id. */
        java.util.Map<Integer, Long> deadlines = new java.util.HashMap<>();

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                in = new DataInputStream(socket.getInputStream());
                out = new BufferedOutputStream(socket.getOutputStream());
                while (true) {
                    byte cmd = in.readByte();
                    byte[] body = new byte[in.readUnsignedShort()];
                    in.readFully(body);
                    handle(cmd, new DataInputStream(new ByteArrayInputStream(body)));
                }
            } catch (EOFException e) {
                SESSIONS.remove(this);
                System.out.println("client left");
            } catch (IOException e) {
                SESSIONS.remove(this);
                System.out.println("session ended: " + e);
            }
        }

        /** This player's quests: a side quest offered by NPC 7 and handed in at NPC 8; at NPC 9 a daily hint and a main quest above the player's level. */
        final Quest[] quests = {
            new Quest(1, 1, 0, 7, -32000, 1, "Lost Sheep", "2Have you seen my sheep?>0Not yet.>2Please look for it by the river.", "Ask the shepherd."),
            new Quest(2, 0, 0, 9, -32000, 5, "The Old Fort", "2The old fort needs a brave hand.>0I am ready.", ""),
            new Quest(3, 2, 1, 9, -32000, 1, "Daily Herbs", "", "Come back tomorrow.")};

        /**
         * Accept (1) a quest on offer, hand in (4) an accepted one; anything else is refused. The
         * level rule is the client's: this server takes what the client sends.
         */
        void questAction(int action, int id) throws IOException {
            Quest q = null;
            for (Quest each : quests) if (each.id == id) q = each;
            if (q != null && action == 1 && q.tier == 0) {
                q.tier = 2;
                q.altId = q.npc;
                q.npc = 8;
                q.text = "2You found my sheep?>0It was by the river.>2Thank you, take this.";
                q.answer = "Bring the sheep to the shepherd.";
                send(QUEST, q.bytes());
            } else if (q != null && action == 4 && q.tier == 2) {
                q.tier = 3;
                Body d = new Body();
                d.out.writeShort(id);
                send(QUEST_DONE, d.bytes());
                notice("Quest complete: " + q.name);
            } else {
                notice("Refused");
                if (q != null) send(QUEST, q.bytes());
            }
        }

        void handle(byte cmd, DataInputStream body) throws IOException {
            System.out.println("received command " + cmd);
            switch (cmd) {
            case KEY_REQUEST:
                byte[] raw = {0x3C, 0x5A, 0x11, 0x7E};
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write(raw.length);
                b.write(raw);
                send(KEY, b.toByteArray());
                key = raw.clone();
                for (int i = 0; i < key.length - 1; i++) key[i + 1] ^= key[i];
                send(HELLO, new byte[0]);
                send(MAP, map());
                Body p = new Body();
                p.out.writeShort(PLAYER_UNIT[0]); p.out.writeUTF("Hero"); p.out.writeShort(PLAYER_UNIT[1]);
                p.out.writeShort(PLAYER_UNIT[2]); p.out.writeShort(PLAYER_UNIT[3]); p.out.writeShort(PLAYER_UNIT[4]);
                send(PLAYER, p.bytes());
                for (Quest q : quests) send(QUEST, q.bytes());
                send(PHASE, new byte[] {1});
                sendEquipment();
                Body sets = new Body();
                sets.out.writeByte(1);
                sets.out.writeByte(1);
                for (short t : SET_B) sets.out.writeShort(t);
                send(SETS, sets.bytes());
                send(ACCOUNT, new byte[] {(byte) (newPlayer ? 1 : 0)});
                startMoving();
                SESSIONS.add(this);
                Body perm = new Body();
                perm.out.writeByte(BLOCKED.length); perm.out.write(BLOCKED);
                send(PERMISSIONS, perm.bytes());
                for (Object[] n : NOTICES) {
                    Body m = new Body();
                    m.out.writeInt((Integer) n[0]); m.out.writeByte((Integer) n[1]); m.out.writeUTF((String) n[2]);
                    m.out.writeUTF((String) n[3]); m.out.writeInt((Integer) n[4]); m.out.writeInt((Integer) n[5]);
                    send(MESSAGE, m.bytes());
                }
                chat("World", "Ann", "Welcome to the world channel!", -1);
                chat("System", "", "The server restarts at midnight.", 7);
                chat("Mira", "Mira", "Hi Hero! Write to me here.", -1);
                for (Object[] log : LOGS) {
                    Body l = new Body();
                    l.out.writeUTF((String) log[0]); l.out.writeByte((Integer) log[1]);
                    l.out.writeInt((Integer) log[2]); l.out.writeUTF((String) log[3]);
                    send(LOG, l.bytes());
                }
                startBattle();
                others();
                break;
            case REQUEST_DATA:
                byte type = body.readByte();
                body.readShort();
                Body d = new Body();
                d.out.writeByte(type);
                if (type == 15) monsters(d.out);
                else if (type == 12) upgrades(d.out);
                else if (type == 7) names(d.out);
                else return;
                send(DATA, d.bytes());
                break;
            case REQUEST_MENU:
                Body m = new Body();
                byte menu = body.readByte();
                if (menu == MENU_GRID) {
                    m.out.writeByte(0);
                    m.out.writeShort(CELLS.length);
                    m.out.write(CELLS);
                    send(GRID, m.bytes());
                } else if (menu == MENU_TRADE) {
                    openMarket();
                } else {
                    m.out.writeByte(ITEM_LIST.length);
                    for (Object[] item : ITEM_LIST) {
                        m.out.writeByte((Integer) item[0]);
                        m.out.writeShort((Integer) item[1]);
                        m.out.writeShort((Integer) item[2]);
                        m.out.writeShort((Integer) item[3]);
                        m.out.writeUTF((String) item[4]);
                    }
                    send(ITEMS, m.bytes());
                }
                break;
            case SELECT:
                body.readByte();
                notice("Number " + (body.readByte() + 1) + " chosen");
                break;
            case ITEM_ACTION:
                itemAction(body.readByte(), body.readByte(), body.readShort(), body.readShort());
                break;
            case ITEM_BY_TYPE:
                equipByType(body.readShort());
                break;
            case ITEM_CHOICE:
                short itemId = body.readShort();
                for (Object[] item : ITEM_LIST) {
                    if ((Integer) item[1] == itemId) notice(item[4] + " chosen");
                }
                break;
            case REQUEST_IMAGE:
                byte table = body.readByte();
                short id = body.readShort();
                Body img = new Body();
                img.out.writeByte(table);
                img.out.writeShort(id);
                img.out.write(blankPng(table, id));
                send(IMAGE, img.bytes());
                break;
            case PING:
                short pinged = body.readShort();
                for (Object[] o : OTHERS) {
                    if ((Integer) o[0] == pinged && pinged != 22) {
                        Body pd = new Body();
                        pd.out.writeShort(pinged); pd.out.writeShort((Integer) o[6]); pd.out.writeByte((Integer) o[7]);
                        pd.out.writeShort((Integer) o[8]); pd.out.writeShort((Integer) o[9]);
                        send(PLAYER_DATA, pd.bytes());
                    }
                }
                break;
            case COMMAND:
                short steered = body.readShort();
                notice("Command " + body.readByte() + " for player " + steered);
                break;
            case QUEST_ACTION:
                questAction(body.readByte(), body.readShort());
                break;
            case PRIVATE_CHAT:
                String to = body.readUTF();
                String line = body.readUTF();
                if (java.util.Arrays.asList(CHANNELS).contains(to)) {
                    // A channel line goes to everyone on the channel; its sender drops its own copy.
                    for (Session s : SESSIONS) s.chat(to, "Hero", line, -1);
                } else {
                    // A private line goes to its partner, played here by the server, who answers.
                    later(700, () -> chat(to, to, "Got \"" + line + "\" from Hero.", -1));
                }
                break;
            case NOTICE_REPLY:
                int uid = body.readInt();
                body.readByte();
                boolean yes = body.readByte() == 1;
                for (Object[] n : NOTICES) {
                    if ((Integer) n[0] == uid) notice(n[2] + (yes ? ": accepted" : ": refused"));
                }
                break;
            case CHANNEL_CHAT:
                body.readByte();
                String said = body.readUTF();
                for (Session s : SESSIONS) s.chat("World", "Hero", said, -1);
                break;
            case RESET:
                send(ACCOUNT, new byte[] {1});
                break;
            default:
                System.out.println("no answer for command " + cmd);
            }
        }

        /** Tiles, units and objects of the map (PacketHandler.MAP). */
        byte[] map() throws IOException {
            Body d = new Body();
            d.out.writeShort(COLUMNS); d.out.writeShort(ROWS); d.out.writeByte(TILE);
            for (int r = 0; r < ROWS; r++)
                for (int c = 0; c < COLUMNS; c++)
                    d.out.writeByte(r == 10 ? 1 : r >= 20 && r < 24 && c >= 5 && c < 12 ? 2 : 0);
            d.out.writeShort(UNITS.length);
            for (int[] u : UNITS) {
                d.out.writeShort(u[0]); d.out.writeByte(u[1]); d.out.writeByte(u[2]); d.out.writeShort(u[3]);
                d.out.writeShort(u[4]); d.out.writeShort(u[5]); d.out.writeShort(u[6]); d.out.writeShort(u[7]);
                d.out.writeByte(u[8]);
            }
            // Objects: a tree and a signpost with its hitbox.
            d.out.writeShort(2);
            d.out.writeShort(1); d.out.writeShort(4); d.out.writeShort(120); d.out.writeShort(90);
            d.out.writeByte(0); d.out.writeByte(0); d.out.writeByte(0); d.out.writeByte(0); d.out.writeByte(0);
            d.out.writeShort(2); d.out.writeShort(8); d.out.writeShort(260); d.out.writeShort(170);
            d.out.writeByte(0); d.out.writeByte(-4); d.out.writeByte(1); d.out.writeByte(1); d.out.writeByte(1);
            d.out.writeShort(12); d.out.writeShort(20);
            return d.bytes();
        }

        /** Monster 11 walks back and forth between two spots in the player's first view, one move a second. */
        void startMoving() {
            Thread mover = new Thread(() -> {
                try {
                    for (int i = 0; ; i++) {
                        Thread.sleep(1000);
                        Body m = new Body();
                        m.out.writeShort(11); m.out.writeByte(3);
                        m.out.writeShort(i % 2 == 0 ? 380 : 340); m.out.writeShort(190);
                        send(MOVE, m.bytes());
                    }
                } catch (Exception e) {
                    System.out.println("mover ended: " + e);
                }
            });
            mover.setDaemon(true);
            mover.start();
        }

        /**
         * One second after the map: buffs on the NPC (2054, 2 s) and on monster 12 (2010, 4 s;
         * 1003, 3 s); 2.5 s later, when the NPC's buff is over, it throws a missile at monster 12
         * (stance 1, speed 8000, sheet 2).
         */
        void startBattle() {
            Thread battle = new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    buff(7, 2, 2054, 2000);
                    buff(12, 3, 2010, 4000);
                    buff(12, 3, 1003, 3000);
                    Thread.sleep(2500);
                    Body a = new Body();
                    a.out.writeShort(7); a.out.writeByte(2); a.out.writeShort(12); a.out.writeByte(3);
                    a.out.writeByte(1); a.out.writeShort(8000); a.out.writeShort(2);
                    send(ATTACK, a.bytes());
                } catch (Exception e) {
                    System.out.println("battle ended: " + e);
                }
            });
            battle.setDaemon(true);
            battle.start();
        }

        /**
         * The view mode (3), the blocks (Bram), the other players and the one the player steers
         * (Cleo); then each second Anna walks to the other end of her way, and every few seconds
         * Cleo acts or Anna changes her animation.
         */
        void others() throws IOException {
            send(MODE, new byte[] {3});
            send(BLOCKED_PLAYERS, new byte[] {1, 0, 22});
            for (Object[] o : OTHERS) {
                Body b = new Body();
                b.out.writeShort((Integer) o[0]); b.out.writeByte((Integer) o[1]); b.out.writeUTF((String) o[2]);
                b.out.writeShort((Integer) o[3]); b.out.writeShort((Integer) o[4]); b.out.writeByte((Integer) o[5]);
                send(OTHER, b.bytes());
            }
            send(CONTROL, new byte[] {0, 23});
            Thread walker = new Thread(() -> {
                try {
                    for (int i = 0; ; i++) {
                        Thread.sleep(1000);
                        Body m = new Body();
                        m.out.writeShort(21); m.out.writeByte(1);
                        m.out.writeShort(i % 2 == 0 ? 340 : 300); m.out.writeShort(220);
                        send(MOVE, m.bytes());
                        if (i % 4 == 3 || i % 4 == 1) {
                            // Cleo: every 4 s a strike at (280, 280) (animation 2, 24 frames); in
                            // between a channel (19, 40 frames) or a leap (13) to x 240 or 280.
                            int turn = i % 4 == 3 ? 0 : i % 8 == 1 ? 1 : 2;
                            Body a = new Body();
                            a.out.writeShort(23); a.out.writeByte(turn == 0 ? 2 : turn == 1 ? 19 : 13);
                            a.out.writeShort(turn == 2 && i % 16 == 5 ? 240 : 280); a.out.writeShort(280);
                            a.out.writeShort(16); a.out.writeShort(turn == 0 ? 24 : turn == 1 ? 40 : 1);
                            a.out.writeByte(turn == 2 ? 1 : 0);
                            send(ABILITY, a.bytes());
                        }
                        if (i % 8 == 5) {
                            send(ANIMATION, new byte[] {0, 21, (byte) (i % 16 == 5 ? 0 : 1)});
                        }
                    }
                } catch (Exception e) {
                    System.out.println("others ended: " + e);
                }
            });
            walker.setDaemon(true);
            walker.start();
        }

        void buff(int unit, int type, int buff, int millis) throws IOException {
            Body b = new Body();
            b.out.writeShort(unit); b.out.writeByte(type); b.out.writeShort(buff); b.out.writeInt(millis);
            send(BUFF, b.bytes());
        }

        /** The pages 0..5 of a new market round: the timers start now. */
        void openMarket() throws IOException {
            for (int kind = 0; kind < PAGES.length; kind++) {
                if (pages[kind] == null) pages[kind] = copy(PAGES[kind]);
                for (Object[] item : pages[kind]) {
                    if ((Integer) item[10] > 0) deadlines.put((Integer) item[0], System.currentTimeMillis() + 1000L * (Integer) item[10]);
                }
                if (kind < 6) sendPage(kind);
            }
        }

        /**
         * A page button (ItemPanel): 0 buy (one fewer left), 8 sell, 9 the page asked for, 5 equip
         * (status 2), 6 dismiss (the entry goes), 11 upgrade (level + 1); action 1 is the grid
         * picker's "use on number". Each is answered with a notice naming what was asked.
         */
        void itemAction(int action, int kind, int id, int type) throws IOException {
            if (action == 1) {
                notice("Used on number " + (id + 1));
                return;
            }
            String[] verbs = {"Buy", "", "", "", "", "Equip", "Dismiss", "", "Sell", "Back", "", "Upgrade"};
            Object[] item = null;
            for (int i = 0; pages[kind] != null && i < pages[kind].size(); i++) {
                if ((Integer) pages[kind].get(i)[0] == id) item = pages[kind].get(i);
            }
            if (action == 0 && item != null && (Integer) item[6] > 0) item[6] = (Integer) item[6] - 1;
            if (action == 5 && item != null) item[9] = 2;
            if (action == 6 && item != null) pages[kind].remove(item);
            if (action == 11 && item != null) item[3] = (Integer) item[3] + 1;
            if (action == 9 && pages[kind] == null) pages[kind] = copy(PAGES[kind]);
            notice(verbs[action] + (item != null ? " " + item[5] : "") + ": page " + kind + ", item " + id + ", type " + type);
            sendPage(kind);
        }

        /** An equipment set put on: the bag's equipment of that type id goes to its slot. */
        void equipByType(int typeId) throws IOException {
            for (Object[] item : bag) {
                if ((Integer) item[1] == 3 && (Integer) item[7] == typeId) {
                    for (Object[] worn : equipped) {
                        if (worn[2].equals(item[2])) {
                            equipped.remove(worn);
                            bag.add(worn);
                            break;
                        }
                    }
                    bag.remove(item);
                    equipped.add(item);
                    notice("Equipped " + item[5]);
                    sendEquipment();
                    return;
                }
            }
            notice("No item of type " + typeId + " in the bag");
        }

        void sendPage(int kind) throws IOException {
            Body b = new Body();
            b.out.writeByte(kind);
            writeItems(b.out, pages[kind], true);
            send(PAGE, b.bytes());
        }

        void sendEquipment() throws IOException {
            Body b = new Body();
            writeItems(b.out, bag, true);
            send(BAG, b.bytes());
            b = new Body();
            b.out.writeShort(STOCK);
            b.out.writeByte(equipped.size());
            writeItems(b.out, equipped, false);
            send(EQUIPPED, b.bytes());
        }

        /** Items (PacketHandler.PAGE), with a u16 count first or none; timed ones with the time left. */
        void writeItems(DataOutputStream o, java.util.List<Object[]> items, boolean count) throws IOException {
            if (count) o.writeShort(items.size());
            for (Object[] t : items) {
                Long end = deadlines.get((Integer) t[0]);
                int left = end == null ? 0 : (int) Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
                int status = (Integer) t[9] == 1 && end != null && left == 0 ? 3 : (Integer) t[9];
                o.writeShort((Integer) t[0]); o.writeByte((Integer) t[1]); o.writeByte((Integer) t[2]);
                o.writeByte((Integer) t[3]); o.writeShort((Integer) t[4]); o.writeUTF((String) t[5]);
                o.writeShort((Integer) t[6]); o.writeShort((Integer) t[7]); o.writeInt((Integer) t[8]);
                o.writeByte(status); o.writeInt(left); o.writeShort((Integer) t[11]);
            }
        }

        void chat(String tab, String sender, String text, int color) throws IOException {
            Body c = new Body();
            c.out.writeUTF(tab); c.out.writeUTF(sender); c.out.writeUTF(text); c.out.writeByte(color);
            send(CHAT, c.bytes());
        }

        interface Step {
            void run() throws IOException;
        }

        /** Runs the step after a while, on a thread of its own. */
        void later(long millis, Step step) {
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(millis);
                    step.run();
                } catch (Exception e) {
                    System.out.println("later: " + e);
                }
            });
            t.setDaemon(true);
            t.start();
        }

        void notice(String text) throws IOException {
            Body n = new Body();
            n.out.writeUTF(text);
            send(NOTICE, n.bytes());
        }

        /** A blank (transparent) PNG of the image's size. */
        byte[] blankPng(int table, int id) throws IOException {
            int w = 24, h = 24;
            if (table == TYPE_ITEM) {
                // A character sheet: 5 frames of 24 x 32 stacked.
                h = 160;
            }
            for (int[] sheet : SHEETS) {
                if (table == TYPE_FRAME && sheet[0] == id) {
                    w = sheet[1];
                    h = sheet[2];
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h,
                    java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
            return png.toByteArray();
        }

        /** Monster list: count, records, version. */
        void monsters(DataOutputStream o) throws IOException {
            o.writeShort(2);
            o.writeShort(1); o.writeUTF("Slime"); o.writeShort(30); o.writeShort(1); o.writeInt(12);
            o.writeByte(0); o.writeByte(0); o.writeByte(0); o.writeShort(2);
            o.writeShort(2); o.writeUTF("Cave Bat"); o.writeShort(45); o.writeShort(3); o.writeInt(20);
            o.writeByte(1); o.writeByte(1); o.writeByte(1);
            o.writeShort(1); o.writeShort(3); o.writeByte(3);
            o.writeByte(1); o.writeShort(500); o.writeByte(0); o.writeByte(1); o.writeShort(120);
            o.writeShort(3);
        }

        /** Name table: count, names, version. */
        void names(DataOutputStream o) throws IOException {
            String[] names = {"Red Potion", "Blue Potion", "Herb Tea"};
            o.writeShort(names.length);
            for (String n : names) o.writeUTF(n);
            o.writeShort(2);
        }

        /** Upgrade tables: count, tables (17 header bytes, levels), version. */
        void upgrades(DataOutputStream o) throws IOException {
            o.writeByte(2);
            for (int t = 0; t < 2; t++) {
                o.writeByte(t); o.writeShort(100 + t); o.writeByte(0); o.writeInt(0); o.writeInt(0);
                o.writeShort(0); o.writeShort(0);
                o.writeByte(3);
                for (int l = 0; l < 3; l++) {
                    o.writeByte(l + 1); o.writeByte(10 * (l + 1) + t); o.writeShort(100 * (l + 1));
                }
            }
            o.writeShort(5);
        }

        synchronized void send(int cmd, byte[] body) throws IOException {
            byte[] frame = new byte[body.length + 3];
            frame[0] = (byte) cmd;
            frame[1] = (byte) (body.length >> 8);
            frame[2] = (byte) body.length;
            System.arraycopy(body, 0, frame, 3, body.length);
            if (key != null) {
                for (int i = 0; i < frame.length; i++) {
                    frame[i] ^= key[keyPos];
                    keyPos = (keyPos + 1) % key.length;
                }
            }
            out.write(frame);
            out.flush();
        }
    }

    static class Quest {
        int id, kind, tier, npc, altId, level;
        String name, text, answer;

        Quest(int id, int kind, int tier, int npc, int altId, int level, String name, String text, String answer) {
            this.id = id; this.kind = kind; this.tier = tier; this.npc = npc; this.altId = altId;
            this.level = level; this.name = name; this.text = text; this.answer = answer;
        }

        /** PacketHandler.QUEST: id s16, kind u8, tier u8, npcId s16, altId s16, level s16, name, text, answer. */
        byte[] bytes() throws IOException {
            Body b = new Body();
            b.out.writeShort(id); b.out.writeByte(kind); b.out.writeByte(tier); b.out.writeShort(npc);
            b.out.writeShort(altId); b.out.writeShort(level);
            b.out.writeUTF(name); b.out.writeUTF(text); b.out.writeUTF(answer);
            return b.bytes();
        }
    }

    static class Body {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);

        byte[] bytes() {
            return buf.toByteArray();
        }
    }

    static java.util.List<Object[]> copy(Object[][] items) {
        java.util.List<Object[]> list = new java.util.ArrayList<>();
        for (Object[] item : items) list.add(item.clone());
        return list;
    }
}
