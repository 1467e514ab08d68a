/*
 * Pairs a text string with a double confidence value; Query holds a list of these. equals compares
 * text, then confidence, via Helper, and hashCode mixes the class-name hash with the same two
 * fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class InputText
    implements ClientInput, ClientOutput
{
    /**
     * A primitive double, so it reads 0.0 until setConfidence runs, and nothing in this class
     * restricts its range.
     */
    private            double confidence;
    private            String text;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.InputText");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof InputText)) return false;

        InputText tmp = (InputText)o;

        return (Helper.equals(text, tmp.text)) &&
                (Helper.equals(confidence, tmp.confidence));
    }

    public double getConfidence()
    {
        return confidence;
    }
    public String getText()
    {
        return text;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, text, confidence);
    }
    public void setConfidence(double confidence)
    {
        this.confidence = confidence;
    }
    public void setText(String text)
    {
        this.text = text;
    }
}
