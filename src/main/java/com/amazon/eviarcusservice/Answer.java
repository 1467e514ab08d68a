/*
 * Carries one answer for a user query as a mutable value object: the input text, the entities
 * found, property values, several renderings of the answer for display and speech, and a feedback
 * flag. Callers create it with the no-argument constructor, fill it through the setters and read
 * it back through the getters. Nothing is validated or derived, so every reference field stays
 * null until set. Equality and hashing both cover the same twelve fields, which keeps equal
 * answers hashing alike as long as the two lists stay in step.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;
import java.util.Map;

public class Answer implements ClientInput, ClientOutput
{
    /**
     * Passed first into hashCode, so each hash mixes in a constant computed from this class's name
     * as well as the field values.
     */
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.Answer");

    // All property-value pairs relevant to the question.
    private Map<String, List<PropertyValue>> properties;

    // Question for which answers are found.
    private String answeredQuestion;

    // Main entity-subject of the question.
    private Entity mainEntity;

    // Entities detected in the question.
    private List<Entity> questionEntities;

    // Output templates for the answer. Describes the response at a high level.
    private String template;

    // Text to be spoken, still to be SSML-ized
    private String spokenAnswerText;

    // Text to be introduce the answer in the form of a list
    private String listIntroductionText;

    // Entities in the answer
    private List<Entity> answerEntities;

    // Text to be displayed
    private String fullAnswerText;

    // Indicates whether the user can provide feedback or not
    private boolean allowFeedback;

    // Text to be spoken, in SSML format
    private String spokenAnswerSSML;

    // The input user query to ARCUS
    private String inputText;

    /**
     * Leaves every reference field null and allowFeedback false; all state comes from the setters
     * called afterwards.
     */
    public Answer(){}

    /**
     * Returns false for null or for any object that is not an Answer; otherwise it compares the
     * fields pair by pair with Helper.equals, and the && chain stops at the first field that
     * differs. A new field belongs in both this chain and hashCode, because a field that is hashed
     * but not compared lets equal answers hash differently.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof Answer)
        {
            Answer rhs = (Answer) obj;
            isEqual = Helper.equals(inputText, rhs.inputText)
                && Helper.equals(fullAnswerText, rhs.fullAnswerText)
                && Helper.equals(template, rhs.template)
                && Helper.equals(spokenAnswerText, rhs.spokenAnswerText)
                && Helper.equals(listIntroductionText, rhs.listIntroductionText)
                && Helper.equals(answerEntities, rhs.answerEntities)
                && Helper.equals(mainEntity, rhs.mainEntity)
                && Helper.equals(questionEntities, rhs.questionEntities)
                && Helper.equals(properties, rhs.properties)
                && Helper.equals(allowFeedback, rhs.allowFeedback)
                && Helper.equals(spokenAnswerSSML, rhs.spokenAnswerSSML)
                && Helper.equals(answeredQuestion, rhs.answeredQuestion);
        }
        return isEqual;
    }

    /**
     * @return answerEntities
     */
    public List<Entity> getAnswerEntities()
    {
        return this.answerEntities;
    }

    public String getAnsweredQuestion()
    {
        return this.answeredQuestion;
    }

    public String getFullAnswerText()
    {
        return this.fullAnswerText;
    }

    public String getInputText()
    {
        return this.inputText;
    }

    public String getListIntroductionText()
    {
        return this.listIntroductionText;
    }

    public Entity getMainEntity()
    {
        return this.mainEntity;
    }

    /**
     * Returns the stored map itself, keyed by property with a list of values per key, so edits
     * made through it change this Answer and its hashCode.
     */
    public Map<String, List<PropertyValue>> getProperties()
    {
        return this.properties;
    }

    public List<Entity> getQuestionEntities()
    {
        return this.questionEntities;
    }

    public String getSpokenAnswerSSML()
    {
        return this.spokenAnswerSSML;
    }

    public String getSpokenAnswerText()
    {
        return this.spokenAnswerText;
    }

    public String getTemplate()
    {
        return this.template;
    }

    /**
     * Hashes the class seed followed by the same twelve fields that equals compares. Because every
     * field can be changed later, setting one after the Answer is used as a key in a hash-based
     * set or map changes its hash there.
     */
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, inputText, fullAnswerText, template, spokenAnswerText, listIntroductionText,
            answerEntities, mainEntity, questionEntities, properties, allowFeedback,
            spokenAnswerSSML, answeredQuestion);
    }

    /**
     * @return allowFeedback
     */
    public boolean isAllowFeedback()
    {
        // A primitive, so an Answer on which setAllowFeedback was never called reports false.
        return this.allowFeedback;
    }

    /**
     * @param allowFeedback
     */
    public void setAllowFeedback(boolean allowFeedback)
    {
        this.allowFeedback = allowFeedback;
    }

    /**
     * @param answerEntities
     */
    public void setAnswerEntities(List<Entity> answerEntities)
    {
        this.answerEntities = answerEntities;
    }

    public void setAnsweredQuestion(String answeredQuestion)
    {
        this.answeredQuestion = answeredQuestion;
    }

    public void setFullAnswerText(String fullAnswerText)
    {
        this.fullAnswerText = fullAnswerText;
    }

    public void setInputText(String inputText)
    {
        this.inputText = inputText;
    }

    public void setListIntroductionText(String listIntroductionText)
    {
        this.listIntroductionText = listIntroductionText;
    }

    public void setMainEntity(Entity mainEntity)
    {
        this.mainEntity = mainEntity;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so later edits by the caller to the map
     * or its lists also change this Answer.
     */
    public void setProperties(Map<String, List<PropertyValue>> properties)
    {
        this.properties = properties;
    }

    public void setQuestionEntities(List<Entity> questionEntities)
    {
        this.questionEntities = questionEntities;
    }

    /**
     * @param spokenAnswerSSML
     */
    public void setSpokenAnswerSSML(String spokenAnswerSSML)
    {
        this.spokenAnswerSSML = spokenAnswerSSML;
    }

    public void setSpokenAnswerText(String spokenAnswerText)
    {
        this.spokenAnswerText = spokenAnswerText;
    }

    public void setTemplate(String template)
    {
        this.template = template;
    }

}
