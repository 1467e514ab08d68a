/*
 * Keeps two lists of strings, one for question entities and one for answer entities, as a value
 * object. equals and hashCode both use exactly these two lists through Helper, with the question
 * list checked first.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class History
    implements ClientInput, ClientOutput
{
    /**
     * Both lists are held by reference. The setters store the caller's list and the getters return
     * that same list, with no copy made, so edits through either side change this object's
     * equality and hash.
     */
    private            List<String> answerEntities;
    private            List<String> questionEntities;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.History");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof History)) return false;

        History tmp = (History)o;

        return (Helper.equals(questionEntities, tmp.questionEntities)) &&
                (Helper.equals(answerEntities, tmp.answerEntities));
    }

    public List<String> getAnswerEntities()
    {
        return answerEntities;
    }
    public List<String> getQuestionEntities()
    {
        return questionEntities;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, questionEntities, answerEntities);
    }
    public void setAnswerEntities(List<String> answerEntities)
    {
        this.answerEntities = answerEntities;
    }
    public void setQuestionEntities(List<String> questionEntities)
    {
        this.questionEntities = questionEntities;
    }
}
