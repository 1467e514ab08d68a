/*
 * Describes one tutorial category with a title, a description and a list of question strings;
 * ArcusTutorialQuestionsResponse holds a list of these. equals checks title, questions and
 * description through Helper. hashCode mixes the class-name hash with the same three fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class TutorialQuestionCategory
    implements ClientInput, ClientOutput
{
    private            String description;
    /**
     * Stored and returned by reference, so a caller that edits the list it passed in or got back
     * changes this category's equality and hash.
     */
    private            List<String> questions;
    private            String title;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.TutorialQuestionCategory");
    }

    @Override
    public boolean equals(Object o)
    {
        // A null argument fails the instanceof test, so equals(null) returns false rather than
        // throwing.
        if (!(o instanceof TutorialQuestionCategory)) return false;

        TutorialQuestionCategory tmp = (TutorialQuestionCategory)o;

        return (Helper.equals(title, tmp.title)) &&
                (Helper.equals(questions, tmp.questions)) &&
                (Helper.equals(description, tmp.description));
    }

    public String getDescription()
    {
        return description;
    }
    public List<String> getQuestions()
    {
        return questions;
    }
    public String getTitle()
    {
        return title;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, title, questions, description);
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public void setQuestions(List<String> questions)
    {
        this.questions = questions;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
}
