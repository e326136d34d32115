// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: builds a WHERE clause from (column, operator, value)
// items joined by AND/OR; values go out as bind arguments ("?"), never inlined.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();
	private int items;

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder result = new WhereBuilder();
		result.append(null, columnName, op, value);
		return result;
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		append("AND", columnName, op, value);
		return this;
	}

	/** Used by Selector.or. */
	WhereBuilder or(String columnName, String op, Object value) {
		append("OR", columnName, op, value);
		return this;
	}

	/** Number of items; 0 means there is no WHERE clause. */
	int size() {
		return items;
	}

	private void append(String conj, String columnName, String op, Object value) {
		if (clause.length() > 0 && conj != null) {
			clause.append(' ').append(conj).append(' ');
		}
		items++;
		clause.append('"').append(columnName).append('"');
		String o = op == null ? "=" : op.trim();
		if (value == null) {
			if ("!=".equals(o) || "<>".equals(o) || "is not".equalsIgnoreCase(o)) {
				clause.append(" IS NOT NULL");
			} else {
				clause.append(" IS NULL");
			}
			return;
		}
		clause.append(' ').append(o).append(" ?");
		if (value instanceof Boolean) {
			value = ((Boolean) value).booleanValue() ? 1 : 0;
		}
		args.add(value);
	}

	/** The clause without the WHERE keyword, with "?" for each value. */
	@Override
	public String toString() {
		return clause.toString();
	}

	/** The values for the "?" of toString(), in order. */
	public Object[] getBindArgs() {
		return args.toArray();
	}
}
