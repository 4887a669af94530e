// Stand-in for EasyDAO (com.yuyh.easydao), not served by any registry: marks an entity field as a
// table column named like the field; nullable = false makes it NOT NULL.
package com.yuyh.easydao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    boolean nullable() default false;
}
