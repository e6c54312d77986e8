// Stand-in for Realm 0.8x (not served by any registry): the base of every stored model class.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Row row;
    protected Realm realm;

    public boolean isValid() {
        return row != null && row.isAttached() && !realm.isClosed();
    }

    /** Deletes this object's row; the Realm must be in a write transaction. */
    public void removeFromRealm() {
        realm.checkIfValid();
        realm.checkInTransaction();
        row.getTable().remove(row);
    }
}
