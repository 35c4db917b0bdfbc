// Stand-in for xUtils' WhereBuilder (com.lidroid.xutils): one condition "column op ?", or "column in (...)" for an
// array of values. Written from this project's callers.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;

public class WhereBuilder {
	private final String sql;
	private final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		if (!"in".equalsIgnoreCase(op)) {
			return new WhereBuilder(column + " " + op + " ?", new String[] { String.valueOf(value) });
		}
		// Only arrays work for "in" here, and a List throws, though xUtils also accepts any
		// Iterable.
		String[] args = new String[Array.getLength(value)];
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(Array.get(value, i));
			marks.append(i == 0 ? "?" : ",?");
		}
		return new WhereBuilder(column + " IN (" + marks + ")", args);
	}

	public String getSql() {
		return sql;
	}

	public String[] getArgs() {
		return args;
	}
}
