// Stand-in for xUtils' DbUtils (com.lidroid.xutils): a small ORM on the app's SQLite database "xUtils.db". An entity's
// table (@Table, else the class name) has a column per @Column / @Id field (int, long, boolean -> INTEGER,
// double -> REAL, others TEXT; @Id the primary key) and is created on the first save. Written from this project's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private final SQLiteDatabase db;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean tableIsExist(Class<?> type) throws DbException {
		Cursor c = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", tableName(type));
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * This stub writes REPLACE INTO, so a row with the same primary key is overwritten; in xUtils,
	 * save issues an INSERT, which fails on a duplicate key, and replacing is left to other
	 * methods.
	 */
	public void save(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		List<Field> fields = columns(type);
		if (!tableIsExist(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName(type) + " (");
			for (Field f : fields) {
				sql.append(f == fields.get(0) ? "" : ", ").append(column(f)).append(' ').append(sqlType(f.getType()))
						.append(f.isAnnotationPresent(Id.class) ? " PRIMARY KEY" : "");
			}
			write(sql + ")");
			Table table = type.getAnnotation(Table.class);
			if (table != null && table.execAfterTableCreated().length() > 0) {
				write(table.execAfterTableCreated());
			}
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] values = new Object[fields.size()];
		try {
			for (int i = 0; i < values.length; i++) {
				names.append(i == 0 ? "" : ", ").append(column(fields.get(i)));
				marks.append(i == 0 ? "?" : ", ?");
				values[i] = fields.get(i).get(entity);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		write("REPLACE INTO " + tableName(type) + " (" + names + ") VALUES (" + marks + ")", values);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableIsExist(type)) {
			return null;
		}
		// Only the selector's where clause is applied here; xUtils builds the query from the whole
		// Selector, including any orderBy, limit and offset.
		WhereBuilder where = selector.getWhere();
		Cursor c = where == null ? query("SELECT * FROM " + tableName(type))
				: query("SELECT * FROM " + tableName(type) + " WHERE " + where.getSql(), where.getArgs());
		try {
			List<T> result = new ArrayList<T>();
			while (c.moveToNext()) {
				Object entity = type.newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(column(f));
					if (!c.isNull(i)) {
						f.set(entity, read(c, i, f.getType()));
					}
				}
				result.add((T) entity);
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			c.close();
		}
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		if (tableIsExist(type)) {
			write("DELETE FROM " + tableName(type) + " WHERE " + where.getSql(), (Object[]) where.getArgs());
		}
	}

	public void deleteAll(Class<?> type) throws DbException {
		if (tableIsExist(type)) {
			write("DELETE FROM " + tableName(type));
		}
	}

	private void write(String sql, Object... args) throws DbException {
		if (debug) {
			Log.d("DbUtils", sql);
		}
		if (allowTransaction) {
			db.beginTransaction();
		}
		try {
			db.execSQL(sql, args);
			if (allowTransaction) {
				db.setTransactionSuccessful();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction) {
				db.endTransaction();
			}
		}
	}

	private Cursor query(String sql, String... args) throws DbException {
		if (debug) {
			Log.d("DbUtils", sql);
		}
		try {
			return db.rawQuery(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table != null ? table.name() : type.getSimpleName();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class) || f.isAnnotationPresent(Id.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null ? id.column() : f.getAnnotation(Column.class).column();
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		return t == double.class || t == Double.class ? "REAL" : "TEXT";
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		return c.getString(i);
	}
}
