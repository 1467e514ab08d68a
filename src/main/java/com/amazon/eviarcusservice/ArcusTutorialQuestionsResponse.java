/*
 * Holds a version number and a list of TutorialQuestionCategory entries as a plain data object set
 * through setters. equals and hashCode both use exactly these two fields through Helper, so two
 * responses with equal values match whatever their identity.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class ArcusTutorialQuestionsResponse
    implements ClientInput, ClientOutput
{
    private            List<TutorialQuestionCategory> categories;
    private            int version;

    /**
     * Computed once when the class loads and mixed into every hashCode result along with the field
     * values.
     */
    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.ArcusTutorialQuestionsResponse");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ArcusTutorialQuestionsResponse)) return false;

        ArcusTutorialQuestionsResponse tmp = (ArcusTutorialQuestionsResponse)o;

        return (Helper.equals(version, tmp.version)) &&
                (Helper.equals(categories, tmp.categories));
    }

    public List<TutorialQuestionCategory> getCategories()
    {
        return categories;
    }
    public int getVersion()
    {
        return version;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, version, categories);
    }
    /**
     * Stores the caller's list itself and makes no copy, so later edits to that list change this
     * object's equality and hash.
     */
    public void setCategories(List<TutorialQuestionCategory> categories)
    {
        this.categories = categories;
    }
    public void setVersion(int version)
    {
        this.version = version;
    }
}
