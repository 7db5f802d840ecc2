/*
 * Thin wrapper around a Hashtable with an optional name; every method forwards to the table.
 */
package game.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable {
    private Hashtable table;
    public String name = "";

    public ObjectTable(String name) {
        this.table = new Hashtable();
        this.name = name;
    }

    public ObjectTable() {
        this.table = new Hashtable();
    }

    public final Object get(Object key) {
        return this.table.get(key);
    }

    public final void clear() {
        this.table.clear();
    }

    public final Enumeration keys() {
        return this.table.keys();
    }

    /**
     * Compares the inner Hashtable with the argument, so it equals only a Map holding the same
     * mappings, not another ObjectTable.
     */
    public final boolean equals(Object value) {
        return this.table.equals(value);
    }

    public final void put(Object key, Object value) {
        this.table.put(key, value);
    }

    public final void remove(Object key) {
        this.table.remove(key);
    }

}
