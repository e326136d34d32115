// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small object/table layer over one SQLite file
// opened with Context.openOrCreateDatabase. Bean classes map to tables (@Table name, or the class name with dots replaced
// by underscores); the stored columns are the non-static, non-transient fields of int/long/short/boolean (INTEGER),
// float/double (REAL) and String (TEXT) type, named after the field; the id is the @Id field, else the field named
// "id" or "_id", and an int/long id is INTEGER PRIMARY KEY AUTOINCREMENT.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DbUtils {

	/** One instance per database name, like the library. */
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;
	private boolean allowTransaction = false;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils dao = INSTANCES.get(dbName);
		if (dao == null || !dao.database.isOpen()) {
			SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			dao = new DbUtils(db);
			INSTANCES.put(dbName, dao);
		}
		return dao;
	}

	/** When true, saveAll/saveOrUpdateAll run in one transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		TableInfo t = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
		boolean first = true;
		for (Map.Entry<String, Field> e : t.columns.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			Field f = e.getValue();
			sql.append('"').append(e.getKey()).append("\" ").append(sqlType(kind(f.getType())));
			if (f == t.idField) {
				sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		if (first) {
			throw new DbException("no storable field in " + entityType.getName());
		}
		try {
			database.execSQL(sql.toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		try {
			return database.rawQuery(sql, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		try {
			database.execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** All matching rows, or null when the table does not exist. */
	public <T> List<T> findAll(Selector selector) throws DbException {
		TableInfo t = table(selector.getEntityType());
		if (!tableExists(t.name)) {
			return null;
		}
		return query(selector.getEntityType(), selector.toSql(t.name), selector.getBindArgs(), false);
	}

	/** All rows, or null when the table does not exist. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** The rows matching whereBuilder, or null when the table does not exist. */
	public <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo t = table(entityType);
		if (!tableExists(t.name)) {
			return null;
		}
		return query(entityType, selectSql(t, whereBuilder), args(whereBuilder), false);
	}

	/**
	 * Runs the raw SELECT and fills a new entityType per row, setting the fields named like the
	 * result columns and ignoring the other columns. Never null.
	 */
	public <T> List<T> findAll(Class<T> entityType, String sql) throws DbException {
		return query(entityType, sql, new Object[0], false);
	}

	/** The first matching row; null when there is none or the table does not exist. */
	public <T> T findFirst(Selector selector) throws DbException {
		TableInfo t = table(selector.getEntityType());
		if (!tableExists(t.name)) {
			return null;
		}
		List<T> list = query(selector.getEntityType(), selector.toSql(t.name), selector.getBindArgs(), true);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The first row matching whereBuilder; null when there is none or the table does not exist. */
	public <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo t = table(entityType);
		if (!tableExists(t.name)) {
			return null;
		}
		List<T> list = query(entityType, selectSql(t, whereBuilder), args(whereBuilder), true);
		return list.isEmpty() ? null : list.get(0);
	}

	/** INSERT; an auto-increment id that is 0 is left to the database (and not written back). */
	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		TableInfo t = table(entity.getClass());
		try {
			database.insertOrThrow(t.name, null, values(t, entity));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** REPLACE when the id is set, else INSERT. */
	public void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		TableInfo t = table(entity.getClass());
		try {
			// For an auto-increment id that is set, this stub always issues REPLACE. The xUtils 2
			// library runs an UPDATE of that row instead, and for a non-auto-increment id it
			// always uses REPLACE.
			if (idIsSet(t, entity)) {
				database.replaceOrThrow(t.name, null, values(t, entity));
			} else {
				database.insertOrThrow(t.name, null, values(t, entity));
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		beginTransaction();
		try {
			for (Object entity : entities) {
				saveOrUpdate(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** DELETE of the rows matching whereBuilder (all rows when it is null); nothing when the table does not exist. */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo t = table(entityType);
		if (!tableExists(t.name)) {
			return;
		}
		StringBuilder sql = new StringBuilder("DELETE FROM \"").append(t.name).append('"');
		String where = whereBuilder == null ? "" : whereBuilder.toString();
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		try {
			database.execSQL(sql.toString(), args(whereBuilder));
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	// ---- internals ----

	private void beginTransaction() {
		// When allowTransaction is false this stub does nothing here, so a batch runs with no lock
		// and no transaction. The xUtils 2 library instead takes its write lock around the batch.
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private boolean tableExists(String tableName) throws DbException {
		Cursor c = null;
		try {
			c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
					new String[] { tableName });
			return c.moveToFirst() && c.getInt(0) > 0;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static String selectSql(TableInfo t, WhereBuilder whereBuilder) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(t.name).append('"');
		String where = whereBuilder == null ? "" : whereBuilder.toString();
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		return sql.toString();
	}

	private static Object[] args(WhereBuilder whereBuilder) {
		return whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs();
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, String sql, Object[] bindArgs, boolean firstOnly)
			throws DbException {
		TableInfo t = table(entityType);
		if (t.constructor == null) {
			throw new DbException("no no-argument constructor in " + entityType.getName());
		}
		String[] args = new String[bindArgs.length];
		for (int i = 0; i < bindArgs.length; i++) {
			args[i] = String.valueOf(bindArgs[i]);
		}
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = database.rawQuery(sql, args.length == 0 ? null : args);
			int count = c.getColumnCount();
			Field[] fields = new Field[count];
			for (int i = 0; i < count; i++) {
				fields[i] = t.column(c.getColumnName(i));
			}
			while (c.moveToNext()) {
				Object entity = t.constructor.newInstance();
				for (int i = 0; i < count; i++) {
					if (fields[i] != null) {
						read(c, i, fields[i], entity);
					}
				}
				result.add((T) entity);
				if (firstOnly) {
					break;
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
		Class<?> type = f.getType();
		if (c.isNull(i)) {
			if (!type.isPrimitive()) {
				f.set(entity, null);
			}
			return;
		}
		switch (kind(type)) {
		case K_INT:
			f.set(entity, c.getInt(i));
			break;
		case K_LONG:
			f.set(entity, c.getLong(i));
			break;
		case K_SHORT:
			f.set(entity, c.getShort(i));
			break;
		case K_BOOLEAN:
			f.set(entity, c.getInt(i) != 0);
			break;
		case K_FLOAT:
			f.set(entity, c.getFloat(i));
			break;
		case K_DOUBLE:
			f.set(entity, c.getDouble(i));
			break;
		case K_STRING:
			f.set(entity, c.getString(i));
			break;
		default:
			break;
		}
	}

	private static ContentValues values(TableInfo t, Object entity) throws DbException {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> e : t.columns.entrySet()) {
				Field f = e.getValue();
				Object v = f.get(entity);
				if (f == t.idField && t.autoIncrement && !idIsSet(t, entity)) {
					continue;
				}
				String column = e.getKey();
				if (v == null) {
					values.putNull(column);
				} else if (v instanceof Boolean) {
					values.put(column, ((Boolean) v).booleanValue() ? 1 : 0);
				} else if (v instanceof Integer) {
					values.put(column, (Integer) v);
				} else if (v instanceof Long) {
					values.put(column, (Long) v);
				} else if (v instanceof Short) {
					values.put(column, (Short) v);
				} else if (v instanceof Float) {
					values.put(column, (Float) v);
				} else if (v instanceof Double) {
					values.put(column, (Double) v);
				} else {
					values.put(column, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return values;
	}

	private static boolean idIsSet(TableInfo t, Object entity) throws DbException {
		if (t.idField == null) {
			return false;
		}
		try {
			Object v = t.idField.get(entity);
			if (v == null) {
				return false;
			}
			if (v instanceof Number) {
				return ((Number) v).longValue() != 0;
			}
			return true;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static final int K_NONE = 0, K_INT = 1, K_LONG = 2, K_SHORT = 3, K_BOOLEAN = 4, K_FLOAT = 5,
			K_DOUBLE = 6, K_STRING = 7;

	private static int kind(Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return K_INT;
		} else if (type == long.class || type == Long.class) {
			return K_LONG;
		} else if (type == short.class || type == Short.class) {
			return K_SHORT;
		} else if (type == boolean.class || type == Boolean.class) {
			return K_BOOLEAN;
		} else if (type == float.class || type == Float.class) {
			return K_FLOAT;
		} else if (type == double.class || type == Double.class) {
			return K_DOUBLE;
		} else if (type == String.class) {
			return K_STRING;
		}
		return K_NONE;
	}

	private static String sqlType(int kind) {
		switch (kind) {
		case K_FLOAT:
		case K_DOUBLE:
			return "REAL";
		case K_STRING:
			return "TEXT";
		default:
			return "INTEGER";
		}
	}

	private static TableInfo table(Class<?> entityType) {
		synchronized (TABLES) {
			TableInfo t = TABLES.get(entityType);
			if (t == null) {
				t = new TableInfo(entityType);
				TABLES.put(entityType, t);
			}
			return t;
		}
	}

	/** How a bean class maps to its table. */
	private static final class TableInfo {
		final String name;
		/** Column name -> field; the id column comes first. */
		final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
		final HashMap<String, Field> lowerColumns = new HashMap<String, Field>();
		/** The no-argument constructor, or null when the class has none. */
		final Constructor<?> constructor;
		Field idField;
		boolean autoIncrement;

		TableInfo(Class<?> type) {
			Table table = type.getAnnotation(Table.class);
			name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');

			List<Field> fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || kind(f.getType()) == K_NONE) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
				}
			}

			String idColumn = null;
			for (Field f : fields) {
				Id id = f.getAnnotation(Id.class);
				if (id != null) {
					idField = f;
					idColumn = id.column().length() > 0 ? id.column() : f.getName();
					break;
				}
			}
			if (idField == null) {
				for (String n : new String[] { "id", "_id" }) {
					for (Field f : fields) {
						if (f.getName().equals(n)) {
							idField = f;
							idColumn = n;
							break;
						}
					}
					if (idField != null) {
						break;
					}
				}
			}
			if (idField != null) {
				int k = kind(idField.getType());
				autoIncrement = k == K_INT || k == K_LONG;
				put(idColumn, idField);
			}
			for (Field f : fields) {
				if (f != idField && !columns.containsKey(f.getName())) {
					put(f.getName(), f);
				}
			}

			Constructor<?> ctor = null;
			try {
				ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
			} catch (NoSuchMethodException e) {
				// only needed for reading rows; query() reports it
			}
			constructor = ctor;
		}

		private void put(String column, Field f) {
			columns.put(column, f);
			String lower = column.toLowerCase(Locale.US);
			if (!lowerColumns.containsKey(lower)) {
				lowerColumns.put(lower, f);
			}
		}

		/** The field for a result column name, or null. */
		Field column(String columnName) {
			Field f = columns.get(columnName);
			return f != null ? f : lowerColumns.get(columnName.toLowerCase(Locale.US));
		}
	}
}
