/*
 * Holds the four input type strings as constants and, through values(), as a single array.
 */
package com.amazon.eviarcusservice;

public class InputTypeEnumValues
{
    public static final String BTW                = "BTW";
    public static final String SPEECH             = "SPEECH";
    public static final String String             = "TEXT";
    public static final String TUTORIAL           = "TUTORIAL";
    /**
     * In this initializer, String is the constant holding TEXT, not the type, because an
     * expression context resolves the name to the field; the array order is TEXT, SPEECH, BTW,
     * TUTORIAL.
     */
    private static final String[] values = {String, SPEECH, BTW, TUTORIAL};
    private InputTypeEnumValues()
    {
        throw new UnsupportedOperationException();
    }
    public static String[] values()
    {
        return values;
    }
}
