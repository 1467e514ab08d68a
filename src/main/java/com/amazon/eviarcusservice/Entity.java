/*
 * Describes one entity to show: a DisplayText title and subtitles, a PropertyValue image, an
 * EntityLocation, layout and display-hint strings, a tkid, and a map of named property lists. It
 * is a plain mutable value object. equals and hashCode walk all eight fields through Helper, so
 * the equality of the nested DisplayText, PropertyValue and EntityLocation objects decides whether
 * two entities match.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;
import java.util.Map;

public class Entity
    implements ClientInput, ClientOutput
{
    private            String displayHint;
    private            PropertyValue image;
    /**
     * Typed as a plain String. setLayout stores any value, so nothing here limits it to the
     * EntityLayoutEnumValues strings.
     */
    private            String layout;
    private            EntityLocation location;
    /**
     * Each key maps to a list of PropertyValue entries, so one property name can carry several
     * values, each with its own source fields.
     */
    private            Map<String,List<PropertyValue>> properties;
    private            List<DisplayText> subTitles;
    private            DisplayText title;
    private            String tkid;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.Entity");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Entity)) return false;

        Entity tmp = (Entity)o;

        // Compares properties first. Because && short-circuits, a later field is compared only
        // when every earlier field matched.
        return (Helper.equals(properties, tmp.properties)) &&
                (Helper.equals(title, tmp.title)) &&
                (Helper.equals(image, tmp.image)) &&
                (Helper.equals(displayHint, tmp.displayHint)) &&
                (Helper.equals(layout, tmp.layout)) &&
                (Helper.equals(tkid, tmp.tkid)) &&
                (Helper.equals(subTitles, tmp.subTitles)) &&
                (Helper.equals(location, tmp.location));
    }

    public String getDisplayHint()
    {
        return displayHint;
    }
    public PropertyValue getImage()
    {
        return image;
    }
    public String getLayout()
    {
        return layout;
    }
    public EntityLocation getLocation()
    {
        return location;
    }
    public Map<String,List<PropertyValue>> getProperties()
    {
        return properties;
    }
    public List<DisplayText> getSubTitles()
    {
        return subTitles;
    }
    public DisplayText getTitle()
    {
        return title;
    }
    public String getTkid()
    {
        return tkid;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, properties, title, image, displayHint, layout, tkid, subTitles, location);
    }
    public void setDisplayHint(String displayHint)
    {
        this.displayHint = displayHint;
    }
    public void setImage(PropertyValue image)
    {
        this.image = image;
    }
    public void setLayout(String layout)
    {
        this.layout = layout;
    }
    public void setLocation(EntityLocation location)
    {
        this.location = location;
    }
    /**
     * Stores the caller's map reference, so later changes to that map or its lists change this
     * entity's equality and hash.
     */
    public void setProperties(Map<String,List<PropertyValue>> properties)
    {
        this.properties = properties;
    }
    public void setSubTitles(List<DisplayText> subTitles)
    {
        this.subTitles = subTitles;
    }
    public void setTitle(DisplayText title)
    {
        this.title = title;
    }
    public void setTkid(String tkid)
    {
        this.tkid = tkid;
    }
}
