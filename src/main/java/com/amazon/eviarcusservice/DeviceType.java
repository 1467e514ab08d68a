/*
 * Pairs a device type string with a locale string as a value object; ArcusWhatsNewRequest holds
 * one of these. equals and hashCode both depend on exactly these two fields, so two DeviceType
 * objects with the same pair of strings count as the same key.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class DeviceType
    implements ClientInput, ClientOutput
{
    /**
     * Shares its name with the class. Inside this class the bare name in an expression means this
     * String field, and the class name appears only where a type is expected.
     */
    private            String deviceType;
    private            String locale;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.DeviceType");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DeviceType)) return false;

        DeviceType tmp = (DeviceType)o;

        return (Helper.equals(deviceType, tmp.deviceType)) &&
                (Helper.equals(locale, tmp.locale));
    }

    public String getDeviceType()
    {
        return deviceType;
    }
    public String getLocale()
    {
        return locale;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, deviceType, locale);
    }
    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }
    public void setLocale(String locale)
    {
        this.locale = locale;
    }
}
