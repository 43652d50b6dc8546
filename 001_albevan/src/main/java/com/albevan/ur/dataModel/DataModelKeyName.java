package com.albevan.ur.dataModel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows programmers to set custom key names for serialized fields in DataModel.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataModelKeyName {
    /**
     * Replaces only the field name segment; a parent prefix is still added, so under parent p the
     * key becomes p.<value>.
     */
    String value();
}
