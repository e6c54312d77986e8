// Stand-in for Realm 0.8x (not served by any registry): moves a store from an older schema version.
package io.realm;

public interface RealmMigration {
    /** Changes the store from the given schema version and returns the version it reached. */
    long execute(Realm realm, long version);
}
