/*
 * Holds a displayable text with a short level, a tkid string and a url. Entity uses it for its
 * title and for its list of subtitles. equals compares url, level, tkid and text via Helper, and
 * hashCode combines the class-name hash with those four fields in the same order.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class DisplayText
    implements ClientInput, ClientOutput
{
    /**
     * A primitive short, so it reads 0 until setLevel is called and can never be null, unlike the
     * three String fields.
     */
    private            short level;
    private            String tkid;
    private            String text;
    private            String url;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.DisplayText");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DisplayText)) return false;

        DisplayText tmp = (DisplayText)o;

        return (Helper.equals(url, tmp.url)) &&
                (Helper.equals(level, tmp.level)) &&
                (Helper.equals(tkid, tmp.tkid)) &&
                (Helper.equals(text, tmp.text));
    }

    public short getLevel()
    {
        return level;
    }
    public String getText()
    {
        return text;
    }
    public String getTkid()
    {
        return tkid;
    }
    public String getUrl()
    {
        return url;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, url, level, tkid, text);
    }
    public void setLevel(short level)
    {
        this.level = level;
    }
    public void setText(String text)
    {
        this.text = text;
    }
    public void setTkid(String tkid)
    {
        this.tkid = tkid;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
}
