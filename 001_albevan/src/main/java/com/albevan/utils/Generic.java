/*
 * Creates an instance through the class's no-argument constructor by reflection.
 */
package com.albevan.utils;

public class Generic
{

    public static <T> T instantiate(Class<T> clazz) throws InstantiationException, IllegalAccessException
    {
        return clazz.newInstance();
    }

}
