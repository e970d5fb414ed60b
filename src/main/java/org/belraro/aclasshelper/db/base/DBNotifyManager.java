/*
 * Keeps one notifier per table id in a static sparse array, created lazily by getInstance, and
 * each notifier holds listeners keyed by their hashCode. Listeners are registered and released on
 * an instance. notifyChange looks up the manager by the table id it is given, not by the instance
 * it is called on, and calls each of that manager's listeners in key order.
 */
package org.belraro.aclasshelper.db.base;

import android.util.Log;
import android.util.SparseArray;

public class DBNotifyManager {
    private final static String TAG = "Hs.DBNotifyManager";
    /**
     * Map from table id to its manager, created on the first getInstance call; nothing in this
     * class removes entries.
     */
    private static SparseArray<DBNotifyManager> mManagers = null;
    /**
     * Stays null until the first registration; notifyChange treats null the same as an empty set.
     */
    private SparseArray<IOnDBNotifyListener> mCallbacks = null;

    private DBNotifyManager() {
        super();
    }

    /**
     * Returns the same object for the same id on every call; for example, two calls with 0 give
     * one manager.
     */
    public static DBNotifyManager getInstance(int tableId) {
        if (mManagers == null) {
            // Need to create the holder to hold each manager of each table
            Log.d(TAG, "chenmo: no manager holder now. need construct");
            mManagers = new SparseArray<DBNotifyManager>();
        }
        if (mManagers.get(tableId, null) == null) {
            // This manager is not created. Need to create it.
            Log.d(TAG, "chenmo: the manager of the table is not constructed. Constrct now");
            DBNotifyManager newManager = new DBNotifyManager();
            mManagers.put(tableId, newManager);
        }

        return mManagers.get(tableId);
    }

    public void registerDBCallBack(IOnDBNotifyListener bn) {
        if (mCallbacks == null) {
            Log.d(TAG, "chenmo: need construct callback holder");
            mCallbacks = new SparseArray<IOnDBNotifyListener>();
        }

        if (bn == null) {
            Log.e(TAG, "chenmo: callback is null");
        } else {
            // Keying by hashCode means registering the same listener twice keeps one entry, and a
            // different listener with an equal hash replaces the earlier one.
            mCallbacks.put(bn.hashCode(), bn);
        }
    }

    public void releaseDBCallBack(IOnDBNotifyListener bn) {
        if (mCallbacks == null) {
            Log.e(TAG, "chenmo: Error. DB holder is not constructed");
        } else {
            if (bn == null) {
                Log.e(TAG, "chenmo: callback is null");
            } else {
                // Removes whatever listener is stored under this hash; an unknown key leaves the
                // set unchanged.
                mCallbacks.remove(bn.hashCode());
            }
        }
    }

    public void notifyChange(int tableId, int type, int recordId) {
        // The lookup uses the tableId argument, so calling this on any instance reaches that
        // table's listeners.
        DBNotifyManager manager = mManagers.get(tableId, null);
        if (manager != null) {
            if (manager.mCallbacks == null || manager.mCallbacks.size() == 0) {
                Log.d(TAG, "chenmo: no listener for this table");
            } else {
                for (int i = 0; i < manager.mCallbacks.size(); i++) {
                    int hashValue = manager.mCallbacks.keyAt(i);
                    IOnDBNotifyListener callback = manager.mCallbacks.get(hashValue);
                    callback.onDBNotify(tableId, type, recordId);
                }
            }
        } else {
            Log.e(TAG, "chenmo: no manager found for this table: " + tableId);
        }
    }

}
