/*
 * Describes one property value together with its source name, source URL and a tkid string. Entity
 * uses it for its image and inside its property map. equals checks tkid, sourceUrl, value and
 * source through Helper, and hashCode combines the class-name hash with those four fields in the
 * same order.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class PropertyValue
    implements ClientInput, ClientOutput
{
    private            String source;
    private            String sourceUrl;
    private            String tkid;
    /**
     * Every field is a String, and no setter checks its argument, so null or empty values are
     * stored as given.
     */
    private            String value;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.PropertyValue");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PropertyValue)) return false;

        PropertyValue tmp = (PropertyValue)o;

        return (Helper.equals(tkid, tmp.tkid)) &&
                (Helper.equals(sourceUrl, tmp.sourceUrl)) &&
                (Helper.equals(value, tmp.value)) &&
                (Helper.equals(source, tmp.source));
    }

    public String getSource()
    {
        return source;
    }
    public String getSourceUrl()
    {
        return sourceUrl;
    }
    public String getTkid()
    {
        return tkid;
    }
    public String getValue()
    {
        return value;
    }
    @Override
    public int hashCode()
    {
        // An object changed through a setter after being used as a map key or set member gets a
        // new hash and may no longer be found there.
        return Helper.hash(classNameHashCode, tkid, sourceUrl, value, source);
    }
    public void setSource(String source)
    {
        this.source = source;
    }
    public void setSourceUrl(String sourceUrl)
    {
        this.sourceUrl = sourceUrl;
    }
    public void setTkid(String tkid)
    {
        this.tkid = tkid;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
}
