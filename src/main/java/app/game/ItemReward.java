/*
 * Holds a reward either as a kind with an amount and an optional subKind, or as a label with a
 * level range. subKind stays -1 unless the second constructor sets it.
 */
package app.game;

public final class ItemReward {
    public byte kind;
    public byte minLevel;
    public byte maxLevel;
    public byte subKind = -1;
    public int amount;
    public String label;

    public ItemReward(byte kind, int amount) {
        this.kind = kind;
        this.amount = amount;
    }

    public ItemReward(byte kind, int amount, byte subKind) {
        this.kind = kind;
        this.amount = amount;
        this.subKind = subKind;
    }

    public ItemReward(String label, byte minLevel, byte maxLevel) {
        this.label = label;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.subKind = -1;
    }
}
