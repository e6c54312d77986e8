// Stand-in for Realm 0.8x (not served by any registry): marks the generated proxy of a model class.
package io.realm.internal;

public interface RealmObjectProxy {
}
