/*
 * A Guice binding annotation that lets fields or parameters of the same type be bound separately
 * by tagging them with it.
 */
package com.albevan.ur;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Guice reads binding annotations by reflection, so RUNTIME retention is required.
 */
@BindingAnnotation
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface Installation {}
