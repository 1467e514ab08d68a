/*
 * Collects six string settings into one value object: access id, date, voice, key, endpoint and
 * region. equals compares all six via Helper in that order and returns false at the first
 * difference. hashCode combines the class-name hash with the same six fields, so two objects with
 * identical strings are interchangeable as keys.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class TTSParameters
    implements ClientInput, ClientOutput
{
    private            String accessId;
    /**
     * Held as a String, not a date type, and this class does no parsing or format check on it.
     */
    private            String date;
    private            String endpoint;
    private            String key;
    private            String region;
    private            String voice;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.TTSParameters");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof TTSParameters)) return false;

        TTSParameters tmp = (TTSParameters)o;

        return (Helper.equals(accessId, tmp.accessId)) &&
                (Helper.equals(date, tmp.date)) &&
                (Helper.equals(voice, tmp.voice)) &&
                (Helper.equals(key, tmp.key)) &&
                (Helper.equals(endpoint, tmp.endpoint)) &&
                (Helper.equals(region, tmp.region));
    }

    public String getAccessId()
    {
        return accessId;
    }
    public String getDate()
    {
        return date;
    }
    public String getEndpoint()
    {
        return endpoint;
    }
    public String getKey()
    {
        return key;
    }
    public String getRegion()
    {
        return region;
    }
    public String getVoice()
    {
        return voice;
    }
    @Override
    public int hashCode()
    {
        // The field order here matches equals. A field added to one method must be added to the
        // other, or equal objects could hash differently.
        return Helper.hash(classNameHashCode, accessId, date, voice, key, endpoint, region);
    }
    public void setAccessId(String accessId)
    {
        this.accessId = accessId;
    }
    public void setDate(String date)
    {
        this.date = date;
    }
    public void setEndpoint(String endpoint)
    {
        this.endpoint = endpoint;
    }
    public void setKey(String key)
    {
        this.key = key;
    }
    public void setRegion(String region)
    {
        this.region = region;
    }
    public void setVoice(String voice)
    {
        this.voice = voice;
    }
}
