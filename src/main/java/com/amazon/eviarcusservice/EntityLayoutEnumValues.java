/*
 * Lists the three layout strings as constants and hands them out as one array through values().
 * The private constructor throws, so no instance is ever made.
 */
package com.amazon.eviarcusservice;

public class EntityLayoutEnumValues
{
    public static final String IMAGE_IMPORTANT    = "image-important";
    public static final String IMAGE_NONE         = "image-none";
    public static final String IMAGE_NORMAL       = "image-normal";
    /**
     * The order here is none, normal, important, and values() returns the entries in this order.
     */
    private static final String[] values = {IMAGE_NONE, IMAGE_NORMAL, IMAGE_IMPORTANT};
    private EntityLayoutEnumValues()
    {
        throw new UnsupportedOperationException();
    }
    public static String[] values()
    {
        return values;
    }
}
