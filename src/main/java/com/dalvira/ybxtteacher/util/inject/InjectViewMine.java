/*
 * Runtime-retained annotation for fields with a required int id and an optional clickMethod string
 * that defaults to empty.
 */
package com.dalvira.ybxtteacher.util.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectViewMine {
    String clickMethod() default "";

    int id();
}
