/*
 * Holds one stored search-history entry: the search text, with its table id and row id reported to
 * HsBaseTable through getTableId and superGetId.
 */
package org.belraro.aclasshelper.db.table;

import org.belraro.aclasshelper.db.base.HsBaseTable;

/**
 * 搜索历史（FinalDb 表）
 */
public class TableAllSousuo extends HsBaseTable {
	private int id;
	private String sousuoMsg;

	public String get_SousuoMsg() {
		return sousuoMsg;
	}

	public void set_SousuoMsg(String sousuoMsg) {
		this.sousuoMsg = sousuoMsg;
	}

	@Override
	public int getTableId() {
		return TableId.TABLE_ID_SOUSUO;
	}

	@Override
	public int superGetId() {
		return id;
	}
}
