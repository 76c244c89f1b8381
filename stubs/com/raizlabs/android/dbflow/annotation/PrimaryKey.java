// Stand-in for DBFlow 4.x's @PrimaryKey annotation (com.raizlabs.android.dbflow.annotation.PrimaryKey).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field is (part of) the primary key; with autoincrement the database assigns it on insert when it is 0. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
