package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for afinal's FinalDb (the afinal library is served by no registry here): real SQLite
 * rows, one table per entity class (named after the class), one column per non-static,
 * non-@Transient field of int, long, boolean or String type, superclasses' fields included.
 * The int field named "id" is the autoincrement key and is set on the object by save().
 */
public class FinalDb {
	private static final String DB_NAME = "afinal.db";

	private static FinalDb instance;

	private final Context context;
	private final SQLiteDatabase db;

	private FinalDb(Context context) {
		this.context = context;
		db = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/** One database per application. */
	public static synchronized FinalDb create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new FinalDb(app);
		}
		return instance;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		String table = table(clazz);
		ContentValues values = new ContentValues();
		Field key = null;
		try {
			for (Field f : columns(clazz)) {
				if (isKey(f)) {
					key = f;
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
			long rowId = db.insert(table, null, values);
			if (key != null && rowId != -1) {
				// Here save() writes the new row id back into the id field. afinal's save() leaves
				// that field unset and binds the id only in saveBindId().
				key.setInt(entity, (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		String table = table(clazz);
		List<Field> fields = columns(clazz);
		Cursor cursor = db.query(table, null, null, null, null, null, "rowid");
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T item = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == int.class || type == Integer.class) {
						f.set(item, cursor.getInt(i));
					} else if (type == long.class || type == Long.class) {
						f.set(item, cursor.getLong(i));
					} else if (type == boolean.class || type == Boolean.class) {
						f.set(item, cursor.getInt(i) != 0);
					} else {
						f.set(item, cursor.getString(i));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz), null, null);
	}

	/** The class's table, created when first used. */
	private String table(Class<?> clazz) {
		String table = clazz.getName().replace('.', '_').replace('$', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
		boolean hasKey = false;
		List<Field> fields = columns(clazz);
		for (Field f : fields) {
			if (isKey(f)) {
				hasKey = true;
			}
		}
		sql.append(hasKey ? "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\"_rowid\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields) {
			if (isKey(f)) {
				continue;
			}
			Class<?> type = f.getType();
			sql.append(", \"").append(f.getName()).append("\" ").append(type == String.class ? "TEXT" : "INTEGER");
		}
		db.execSQL(sql.append(")").toString());
		return table;
	}

	private static boolean isKey(Field f) {
		// Only an int or Integer field named id is a key here. afinal also takes a field marked
		// @Id, or one named _id.
		return f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class);
	}

	/** The column fields: non-static, non-@Transient fields of the supported types, up the class chain. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> type = f.getType();
				boolean supported = type == int.class || type == Integer.class || type == long.class
						|| type == Long.class || type == boolean.class || type == Boolean.class || type == String.class;
				// Fields of other types, such as double, float or Date, get no column here and are
				// never saved, though afinal stores those too.
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)
						|| !supported) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
