// Stand-in for Realm 0.8x (not served by any registry): the objects a query found.
package io.realm;

import java.util.ArrayList;

/**
 * A fixed list here; Realm's results update live.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults() {
    }

    public E first() {
        if (isEmpty()) throw new ArrayIndexOutOfBoundsException("No results were found.");
        return get(0);
    }
}
