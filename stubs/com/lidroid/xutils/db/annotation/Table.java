// Stand-in for xUtils' DbUtils annotation (com.lidroid.xutils), written from this project's callers:
// the entity's table name, and SQL run once after the table is created.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();

	String execAfterTableCreated() default "";
}
