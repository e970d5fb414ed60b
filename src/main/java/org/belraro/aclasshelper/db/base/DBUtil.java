/*
 * Static helpers that send listener registration and release to the per-table DBNotifyManager and
 * map a table class to its table id.
 */
package org.belraro.aclasshelper.db.base;

import android.util.Log;

import org.belraro.aclasshelper.db.table.TableAllSousuo;
import org.belraro.aclasshelper.db.table.TableId;

public class DBUtil {
    private static final String TAG = "Hs.DBUtil";

    public static void registerDBCallBack(int tableId, IOnDBNotifyListener bn) {
        Log.d(TAG, "linfeng: register a callback for tableId:" + tableId);
        DBNotifyManager manager = DBNotifyManager.getInstance(tableId);
        if (manager != null) {
            manager.registerDBCallBack(bn);
        } else {
            Log.e(TAG, "linfeng: the manager is null");
        }
    }

    public static void releaseDBCallback(int tableId, IOnDBNotifyListener bn) {
        Log.d(TAG, "linfeng: release a callback for tableId: " + tableId);
        // Going through getInstance means releasing on a table with no manager first creates an
        // empty one, then logs that its holder is missing.
        DBNotifyManager manager = DBNotifyManager.getInstance(tableId);
        if (manager != null) {
            manager.releaseDBCallBack(bn);
        } else {
            Log.e(TAG, "linfeng: the manager is null");
        }
    }

    public static int getIdByClass(Class<?> clazz) {
        // The comparison is by Class identity, so subclasses of TableAllSousuo fall through to
        // TABLE_ID_UNKNOWN.
        if (clazz ==  TableAllSousuo.class) {
            return TableId.TABLE_ID_SOUSUO;
        } else {
            return TableId.TABLE_ID_UNKNOWN;
        }
    }
}
