// Stand-in for xUtils' Selector (com.lidroid.xutils): the entity class to read and its where condition.
// Written from this project's callers.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> type;
	private WhereBuilder where;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return type;
	}

	public WhereBuilder getWhere() {
		return where;
	}
}
