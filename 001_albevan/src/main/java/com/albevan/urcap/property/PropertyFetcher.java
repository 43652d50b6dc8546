/*
 * Contract for looking up a string value by property name.
 */
package com.albevan.urcap.property;

public interface PropertyFetcher
{
    String readProperty(String property_name);
}
