/*
 * Bundles a list of InputText entries, an input type string and a QueryLocation into one value
 * object. equals checks location, inputType and inputTexts in turn through Helper. hashCode uses
 * the same three fields with the class-name hash.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class Query
    implements ClientInput, ClientOutput
{
    private            List<InputText> inputTexts;
    /**
     * A plain String. setInputType stores any value, so nothing here ties it to the
     * InputTypeEnumValues constants such as TEXT or SPEECH.
     */
    private            String inputType;
    private            QueryLocation location;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.Query");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Query)) return false;

        Query tmp = (Query)o;

        return (Helper.equals(location, tmp.location)) &&
                (Helper.equals(inputType, tmp.inputType)) &&
                (Helper.equals(inputTexts, tmp.inputTexts));
    }

    public List<InputText> getInputTexts()
    {
        return inputTexts;
    }
    public String getInputType()
    {
        return inputType;
    }
    public QueryLocation getLocation()
    {
        return location;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, location, inputType, inputTexts);
    }
    /**
     * Stores the caller's list itself, so InputText entries added to that list afterwards also
     * change this query.
     */
    public void setInputTexts(List<InputText> inputTexts)
    {
        this.inputTexts = inputTexts;
    }
    public void setInputType(String inputType)
    {
        this.inputType = inputType;
    }
    public void setLocation(QueryLocation location)
    {
        this.location = location;
    }
}
