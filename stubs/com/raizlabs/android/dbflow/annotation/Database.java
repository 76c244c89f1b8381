// Stand-in for DBFlow 4.x's @Database annotation (com.raizlabs.android.dbflow.annotation.Database).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a database class; its file is "<name>.db" (name defaults to the class's simple name). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    String name() default "";

    int version();
}
