/*
 * Groups a question, a text and a link string into one value object. equals checks question, then
 * text, then link through Helper, and hashCode feeds the same three fields along with the
 * class-name hash. A field added later must go into both methods, or equal objects could hash
 * differently.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ByTheWay
    implements ClientInput, ClientOutput
{
    private            String link;
    private            String question;
    private            String text;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.ByTheWay");
    }

    @Override
    public boolean equals(Object o)
    {
        // Uses instanceof, so a subclass instance with equal fields also compares equal.
        if (!(o instanceof ByTheWay)) return false;

        ByTheWay tmp = (ByTheWay)o;

        return (Helper.equals(question, tmp.question)) &&
                (Helper.equals(text, tmp.text)) &&
                (Helper.equals(link, tmp.link));
    }

    public String getLink()
    {
        return link;
    }
    public String getQuestion()
    {
        return question;
    }
    public String getText()
    {
        return text;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, question, text, link);
    }
    public void setLink(String link)
    {
        this.link = link;
    }
    public void setQuestion(String question)
    {
        this.question = question;
    }
    public void setText(String text)
    {
        this.text = text;
    }
}
