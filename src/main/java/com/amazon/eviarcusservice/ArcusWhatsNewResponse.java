/*
 * Carries a flag, a text string and a version number as a plain value object filled in through
 * setters. equals compares version, showWhatsNew and text in that order via Helper and stops at
 * the first mismatch. hashCode mixes the class-name hash with the same three fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusWhatsNewResponse
    implements ClientInput, ClientOutput
{
    /**
     * Reads false until setShowWhatsNew runs, just as version reads 0 until it is set.
     */
    private            boolean showWhatsNew;
    private            String text;
    private            int version;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.ArcusWhatsNewResponse");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ArcusWhatsNewResponse)) return false;

        ArcusWhatsNewResponse tmp = (ArcusWhatsNewResponse)o;

        return (Helper.equals(version, tmp.version)) &&
                (Helper.equals(showWhatsNew, tmp.showWhatsNew)) &&
                (Helper.equals(text, tmp.text));
    }

    public String getText()
    {
        return text;
    }
    public int getVersion()
    {
        return version;
    }
    @Override
    public int hashCode()
    {
        // Every field can change through a setter, so calling one after the object is placed in a
        // hash-based collection changes this value and the object may no longer be found there.
        return Helper.hash(classNameHashCode, version, showWhatsNew, text);
    }
    public boolean isShowWhatsNew()
    {
        return showWhatsNew;
    }
    public void setShowWhatsNew(boolean showWhatsNew)
    {
        this.showWhatsNew = showWhatsNew;
    }
    public void setText(String text)
    {
        this.text = text;
    }
    public void setVersion(int version)
    {
        this.version = version;
    }
}
