// Stand-in for Realm 0.8x (not served by any registry): an in-memory table of typed columns and rows.
package io.realm.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Table {
    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Row> rows = new ArrayList<Row>();
    private String primaryKey = "";

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds a column that does not take null, as Realm does when no flag is given. */
    public long addColumn(ColumnType type, String name) {
        return addColumn(type, name, false);
    }

    public synchronized long addColumn(ColumnType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    /** The index of the named column, or -1 when the table has none. */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /** An empty name means the table has no primary key. */
    public void setPrimaryKey(String columnName) {
        // Only checks that the column exists; Realm also rejects a key column that is not string
        // or integer.
        if (!columnName.isEmpty() && getColumnIndex(columnName) < 0) {
            throw new IllegalArgumentException("No column " + columnName + " in " + name);
        }
        primaryKey = columnName;
    }

    public synchronized Row addEmptyRow() {
        Row row = new Row(this);
        rows.add(row);
        return row;
    }

    public synchronized List<Row> getRows() {
        return new ArrayList<Row>(rows);
    }

    public synchronized void remove(Row row) {
        rows.remove(row);
    }

    /** The rows with a copy of their values, for a cancelled transaction to put back. */
    public synchronized Map<Row, List<Object>> snapshot() {
        Map<Row, List<Object>> snapshot = new LinkedHashMap<Row, List<Object>>();
        for (Row row : rows) snapshot.put(row, row.copyValues());
        return snapshot;
    }

    public synchronized void restore(Map<Row, List<Object>> snapshot) {
        rows.clear();
        for (Map.Entry<Row, List<Object>> entry : snapshot.entrySet()) {
            entry.getKey().restoreValues(entry.getValue());
            rows.add(entry.getKey());
        }
    }

    synchronized long indexOf(Row row) {
        return rows.indexOf(row);
    }
}
