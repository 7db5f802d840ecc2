/**
 * Item built with type 5, category 2 and a stack limit of 1 that draws an overlay on top of the
 * inherited drawing; queueEvent appends a message with id -1, and loadSprite fetches the icon from
 * the image table, returning null when loading throws.
 */
public final class LabelledSprite extends Item {
    public LabelledSprite(byte type, short id, String name) {
        super((byte) 5, id, id, name, (byte) 0);
        this.category = 2;
        this.stackLimit = 1;
        this.label = name;
    }

    public final void queueEvent(String text, byte first, byte second) {
        this.messages.add(new Message(-1, 0, text, first, second));
    }

    public final void draw(Graphics g, int x, int y, int mode) {
        super.draw(g, x, y, mode);
        this.drawOverlay(g, x, y, mode);
    }

    public final FrameHandle loadSprite() {
        FrameHandle loaded = null;

        try {
            loaded = ResourceLoader.load(this.iconId, ResourceLoader.IMAGE_TABLE, (short) 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loaded;
    }
}
