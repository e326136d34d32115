// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a SELECT * over a bean's table with WHERE items,
// ORDER BY and LIMIT; DbUtils runs it with the values bound as arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final List<String> orderBys = new ArrayList<String>();
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector or(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.or(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName) {
		orderBys.add("\"" + columnName + "\"");
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBys.add("\"" + columnName + "\"" + (desc ? " DESC" : " ASC"));
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The statement for the given table name, with "?" for each value of getBindArgs(). */
	public String toSql(String tableName) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (whereBuilder != null && whereBuilder.size() > 0) {
			sql.append(" WHERE ").append(whereBuilder.toString());
		}
		for (int i = 0; i < orderBys.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBys.get(i));
		}
		if (limit >= 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}

	public Object[] getBindArgs() {
		return whereBuilder == null ? new Object[0] : whereBuilder.getBindArgs();
	}
}
