package com.igexin.push.core.c;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the getui push SDK's database-table interface (the SDK cannot be had here), as
 * com.igexin.push.a.a implements it: a(db) sets the table up, b(db) reads it, c(db) writes it.
 */
public interface a {
	void a(SQLiteDatabase database);

	void b(SQLiteDatabase database);

	void c(SQLiteDatabase database);
}
