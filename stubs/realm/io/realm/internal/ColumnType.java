// Stand-in for Realm 0.8x (not served by any registry): the column types a table can hold.
package io.realm.internal;

public enum ColumnType {
    /**
     * Only two of Realm's column types.
     */
    BOOLEAN, STRING
}
