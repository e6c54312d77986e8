// Stand-in for Realm 0.8x (not served by any registry): a store whose schema does not match the model.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        // The path is dropped here; Realm keeps it for getPath().
        super(detailMessage);
    }
}
