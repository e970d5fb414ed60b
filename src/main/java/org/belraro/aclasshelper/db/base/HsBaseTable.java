/*
 * Abstract base for table rows; subclasses supply their table id and an int through superGetId.
 */
package org.belraro.aclasshelper.db.base;

import net.tsz.afinal.annotation.sqlite.Transient;

public abstract class HsBaseTable {
    @Transient
    private final static String TAG = "Hs.HsBaseTable";

    public abstract int getTableId();
    public abstract int superGetId();
}
