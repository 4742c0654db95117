/*
 * Stand-in for Realm (native code, runs only on devices): the live result of a query. It runs the
 * query again once a transaction has been committed, and its change listeners are called on the
 * thread that registered them after each commit, while its Realm is open.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private Handler handler;
    private List<E> rows;
    private long version = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Queries run at once here, so results are always loaded. */
    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public void deleteAllFromRealm() {
        realm.remove(rows());
    }

    /** Needs a thread with a Looper, which the calls are posted to. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        listeners.add(listener);
        realm.observe(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    void notifyChanged() {
        handler.post(() -> {
            if (!realm.isClosed()) {
                for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
                    listener.onChange(this);
                }
            }
        });
    }

    private List<E> rows() {
        long current = realm.version();
        if (rows == null || current != version) {
            rows = query.evaluate();
            version = current;
        }
        return rows;
    }
}
