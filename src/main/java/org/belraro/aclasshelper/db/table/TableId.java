/*
 * Integer table ids; getIdByClass returns -1 for an unrecognised table class.
 */
package org.belraro.aclasshelper.db.table;

public class TableId {
    public static final int TABLE_ID_SOUSUO = 0;
    public static final int TABLE_ID_UNKNOWN = -1;
}
