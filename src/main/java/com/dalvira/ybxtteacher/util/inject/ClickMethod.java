/*
 * Runtime-retained annotation for methods that carries an int array, empty unless set, so
 * reflection can read it.
 */
package com.dalvira.ybxtteacher.util.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ClickMethod {
    int[] value() default {};
}
