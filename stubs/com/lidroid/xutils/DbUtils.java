/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; it holds no code from the
 * library. A small working replacement for the parts the project calls.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

/**
 * Beans in SQLite: one table per bean class (named after the class), one column per field of a
 * plain type (strings, numbers, booleans); other fields are not stored. Values go in as bound
 * parameters.
 */
public class DbUtils {

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Each call opens a new DbUtils over the named database, unlike xUtils, which keeps and
	 * returns one instance per database name.
	 */
	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName,
				Context.MODE_PRIVATE, null));
	}

	public boolean tableIsExist(Class<?> type) throws DbException {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName(type) });
			return c.moveToFirst();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void dropTable(Class<?> type) throws DbException {
		exec("DROP TABLE IF EXISTS " + quote(tableName(type)));
	}

	public void deleteAll(Class<?> type) throws DbException {
		if (tableIsExist(type)) {
			exec("DELETE FROM " + quote(tableName(type)));
		}
	}

	public void save(Object bean) throws DbException {
		Class<?> type = bean.getClass();
		List<Field> fields = columns(type);
		createTableIfNeeded(type, fields);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		try {
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				names.append(i == 0 ? "" : ", ").append(quote(f.getName()));
				marks.append(i == 0 ? "?" : ", ?");
				Object v = f.get(bean);
				args[i] = v instanceof Boolean ? (Object) (((Boolean) v) ? 1L : 0L)
						: v instanceof Float || v instanceof Double ? (Object) ((Number) v).doubleValue()
								: v instanceof Number ? (Object) ((Number) v).longValue() : v;
			}
			db.execSQL("INSERT INTO " + quote(tableName(type)) + " (" + names + ") VALUES (" + marks + ")", args);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** All saved beans of the class in the order saved, or null when none were ever saved. */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		if (!tableIsExist(type)) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM " + quote(tableName(type)) + " ORDER BY rowid", null);
			List<Field> fields = columns(type);
			while (c.moveToNext()) {
				T bean = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(bean, read(c, i, f.getType()));
					}
				}
				result.add(bean);
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void createTableIfNeeded(Class<?> type, List<Field> fields) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type)))
				.append(" (");
		for (int i = 0; i < fields.size(); i++) {
			Class<?> t = fields.get(i).getType();
			sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName())).append(' ')
					.append(t == String.class ? "TEXT"
							: t == float.class || t == double.class || t == Float.class || t == Double.class
									? "REAL" : "INTEGER");
		}
		exec(sql.append(')').toString());
	}

	private void exec(String sql) throws DbException {
		try {
			db.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == byte.class || t == Byte.class) {
			return (byte) c.getInt(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else {
			return c.getDouble(i);
		}
	}

	private static boolean isPlain(Class<?> t) {
		return (t.isPrimitive() && t != char.class) || t == String.class || t == Integer.class
				|| t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class
				|| t == Float.class || t == Double.class;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
						&& isPlain(f.getType())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}
}
