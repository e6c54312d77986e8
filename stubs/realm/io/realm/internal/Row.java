// Stand-in for Realm 0.8x (not served by any registry): one row of an in-memory Table.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores cells in a list by column under the table's lock; an unset or null cell reads as false in
 * a boolean column and as empty text otherwise, and a write past the column count throws.
 */
public class Row {
    private final Table table;
    private final List<Object> values = new ArrayList<Object>();

    Row(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    /** The row's position in its table; -1 once it is removed. */
    public long getIndex() {
        return table.indexOf(this);
    }

    public boolean isAttached() {
        return getIndex() >= 0;
    }

    private Object get(long column) {
        synchronized (table) {
            return valueAt(column);
        }
    }

    private Object valueAt(long column) {
        Object value = column < values.size() ? values.get((int) column) : null;
        if (value != null) return value;
        return table.getColumnType(column) == ColumnType.BOOLEAN ? (Object) Boolean.FALSE : "";
    }

    private void set(long column, Object value) {
        synchronized (table) {
            setValue(column, value);
        }
    }

    private void setValue(long column, Object value) {
        if (column < 0 || column >= table.getColumnCount()) {
            throw new ArrayIndexOutOfBoundsException("No column " + column + " in " + table.getName());
        }
        while (values.size() <= column) values.add(null);
        values.set((int) column, value);
    }

    List<Object> copyValues() {
        return new ArrayList<Object>(values);
    }

    void restoreValues(List<Object> copy) {
        values.clear();
        values.addAll(copy);
    }

    public String getString(long column) {
        return (String) get(column);
    }

    public void setString(long column, String value) {
        set(column, value);
    }

    public boolean getBoolean(long column) {
        return (Boolean) get(column);
    }

    public void setBoolean(long column, boolean value) {
        set(column, value);
    }
}
