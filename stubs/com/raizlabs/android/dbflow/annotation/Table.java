// Stand-in for DBFlow 4.x's @Table annotation (com.raizlabs.android.dbflow.annotation.Table).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a model class stored in the given @Database; the table name defaults to the class's simple name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();

    String name() default "";
}
