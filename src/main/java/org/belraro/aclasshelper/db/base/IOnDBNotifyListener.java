/*
 * Receives table changes; type is one of the three NOTIFY_TYPE values, and recordId may be a
 * negative marker.
 */
package org.belraro.aclasshelper.db.base;

public interface IOnDBNotifyListener {
    int NOTIFY_TYPE_ADD = 0;
    int NOTIFY_TYPE_DELETE = 1;
    int NOTIFY_TYPE_MODIFY = 2;
    int RECORD_ID_NOT_SPECIFY_USING_SQL = -2;
    int ALL_RECORD_ID_INFLUENCED = -1;

    void onDBNotify(int tableId, int type, int recordId);
}
