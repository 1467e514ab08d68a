/*
 * Represents one question-and-answer exchange and stores it through the content provider together
 * with its entities, properties and display texts. A record comes from an outgoing request, a
 * service response or a by-the-way item, or from loadById and loadByRequestId, which read the
 * answers row and then the entity rows tied to its row id. save inserts the answers row first and
 * takes the new row id from the returned uri, because the child saves and each AnswerEntity read
 * that id as their answer id. The remaining methods derive what the interface shows: staged
 * waiting times and texts while an answer is pending, the text to display, and the main entity's
 * widget.
 */
package com.belrora.android.evi.answers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.eviarcusservice.Answer;
import com.amazon.eviarcusservice.ArcusAnswerRequest;
import com.amazon.eviarcusservice.ArcusAnswerResponse;
import com.amazon.eviarcusservice.ByTheWay;
import com.amazon.eviarcusservice.DisplayText;
import com.amazon.eviarcusservice.Entity;
import com.amazon.eviarcusservice.InputText;
import com.belrora.android.evi.AppPreferences;
import com.belrora.android.evi.EviContentProvider;
import com.belrora.android.evi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.apache.commons.lang3.StringUtils;

public final class AnswerRecord {
    /**
     * Columns read by loadFromCursor; save writes every one except _id.
     */
    static final String[] COLUMNS = new String[]{"_id", "request_id", "created", "received", "query",
            "answered_question", "no_feedback", "is_btw", "template", "full_answer_text",
            "spoken_answer_text", "list_introduction_text", "spoken_answer_ssml", "num_answer_entities"};

    /**
     * Used for database access, preferences and string resources, including inside
     * getWaitRemaining, isStale and getWaitingText.
     */
    private Context _context;
    private long _rowId;
    private String _requestId;
    private long _createdTime;
    private long _receivedTime;
    private String _query;
    private String _answeredQuestion;
    private boolean _noFeedback;
    private boolean _isBtw;
    private String _template;
    private Map<String, AnswerProperty> _properties;
    private String _fullAnswerText;
    private String _spokenAnswerText;
    private String _listIntroductionText;
    private String _spokenAnswerSsml;

    private AnswerEntity _mainEntity;
    private List<AnswerEntity> _answerEntities;
    private List<AnswerEntity> _questionEntities;

    private int _numAnswerEntities;

    /**
     * Held in memory only; it is not among the saved columns.
     */
    private boolean _expanded = false;

    private AnswerRecord(Context context){
        _context = context;
    }

    /**
     * Carries only the request id, the creation time and the first input text as query; nothing is
     * saved. A null request leaves every field unset.
     */
    public AnswerRecord(ArcusAnswerRequest  answerReq, Context context){
        _context = context;
        if (answerReq != null) {
            _requestId = answerReq.getRequestId();
            _createdTime = System.currentTimeMillis();

            List<InputText> inputTexts = answerReq.getQuery().getInputTexts();
            setQuery(inputTexts.get(0).getText());
        }
    }

    public AnswerRecord(ArcusAnswerResponse answerResp, Context context){
        _context = context;
        Answer answer = answerResp.getAnswer();

        _requestId = answerResp.getRequestId();
        _receivedTime = System.currentTimeMillis();

        setTemplate(answer.getTemplate());
        setFeedbackAllowed(answer.isAllowFeedback());
        setAnsweredQuestion(answer.getAnsweredQuestion());
        setQuery(answer.getInputText());

        _fullAnswerText = answer.getFullAnswerText();
        _spokenAnswerText = answer.getSpokenAnswerText();
        _listIntroductionText = answer.getListIntroductionText();
        _spokenAnswerSsml = answer.getSpokenAnswerSSML();

        List<Entity> answerEntities = answer.getAnswerEntities();
        List<Entity> questionEntities = answer.getQuestionEntities();

        // Counted from the service list before any entity object exists, so the row saved next
        // already holds the right count.
        _numAnswerEntities = answerEntities != null ? answerEntities.size() : 0;

        // Saving before building any entity gives this record its row id, which each AnswerEntity
        // constructor copies as its answer id. The entities built below are not part of this
        // insert, because getAllEntities is still empty here.
        save(false);

        // Entity types: 0 = main entity, 1 = question entity, 2 = answer entity
        if (answer.getMainEntity() != null)
            _mainEntity = new AnswerEntity(answer.getMainEntity(), this, 0, 0);

        if (answerEntities != null && !answerEntities.isEmpty()) {
            List<AnswerEntity> eviEntities = new ArrayList<AnswerEntity>();

            for (int i = 0; i < answerEntities.size(); i++)
                eviEntities.add(new AnswerEntity(answerEntities.get(i), this, 2, i));

            _answerEntities = eviEntities;
            _numAnswerEntities = _answerEntities.size();
        }

        if (questionEntities != null && !questionEntities.isEmpty()) {
            List<AnswerEntity> eviEntities = new ArrayList<AnswerEntity>();

            for (int i = 0; i < questionEntities.size(); i++)
                eviEntities.add(new AnswerEntity(questionEntities.get(i), this, 1, i));

            _questionEntities = eviEntities;
        }

        // Only the first value of each answer property is kept. An empty result leaves _properties
        // null, which getProperties later replaces with an empty map.
        Map<String, AnswerProperty> eviProperties = new HashMap<String, AnswerProperty>();
        if (answer.getProperties() != null)
            for (String key : answer.getProperties().keySet())
                eviProperties.put(key, new AnswerProperty(answer.getProperties().get(key).get(0), key, this));

        if (!eviProperties.isEmpty())
            _properties = eviProperties;
    }

    /**
     * Wraps a by-the-way item as an answer with feedback off: its text becomes the full answer
     * text, and a synthetic main entity carries the question as title text and the link as title
     * url.
     */
    public AnswerRecord(ByTheWay btw, String requestId, Context context){
        _context = context;
        _requestId = requestId;
        _receivedTime = System.currentTimeMillis();
        _createdTime = System.currentTimeMillis();

        setFeedbackAllowed(false);
        _fullAnswerText = btw.getText();
        _isBtw = true;

        Entity btwEntity = new Entity();
        DisplayText btwTitle = new DisplayText();
        btwTitle.setText(btw.getQuestion());
        btwTitle.setUrl(btw.getLink());

        btwEntity.setTitle(btwTitle);

        // As in the response constructor, saving first fixes the row id that the main entity
        // records.
        save(false);
        _mainEntity = new AnswerEntity(btwEntity, this, 0, 0);
    }

    public static AnswerRecord loadById(long rowId, Context context) {
        Cursor cursor = context.getContentResolver().query(EviContentProvider.ANSWERS_URI, COLUMNS,
                "_id = ?",
                new String[]{String.valueOf(rowId)}, null);

        // A record is returned even when no row matches; its fields then keep their defaults, with
        // row id 0 and no entities.
        AnswerRecord answer = new AnswerRecord(context);
        answer.loadFromCursor(cursor);

        if (!cursor.isClosed())
            cursor.close();

        return answer;
    }

    public static AnswerRecord loadByRequestId(String requestId, Context context) {
        Cursor cursor = context.getContentResolver().query(EviContentProvider.ANSWERS_URI, COLUMNS,
                "request_id = ?",
                new String[]{requestId}, null);

        AnswerRecord answer = new AnswerRecord(context);
        answer.loadFromCursor(cursor);

        if (!cursor.isClosed())
            cursor.close();

        return answer;
    }

    /**
     * Copies each row into this record, so when several rows match the last one wins. The entity
     * lists are recreated per row and filled from the entity rows of the row id just read, sorted
     * by type; types other than 0, 1 and 2 are dropped.
     */
    private void loadFromCursor(Cursor cursor) {
        if (cursor.moveToFirst())
            do {
                _rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                _requestId = cursor.getString(cursor.getColumnIndex("request_id"));
                _createdTime = cursor.getLong(cursor.getColumnIndex("created"));
                _receivedTime = cursor.getLong(cursor.getColumnIndex("received"));
                setQuery(cursor.getString(cursor.getColumnIndex("query")));
                setAnsweredQuestion(cursor.getString(cursor.getColumnIndex("answered_question")));
                // The column holds the inverse flag, so 0 means feedback is allowed.
                setFeedbackAllowed(cursor.getInt(cursor.getColumnIndex("no_feedback")) == 0);
                _isBtw = cursor.getInt(cursor.getColumnIndex("is_btw")) != 0;
                setTemplate(cursor.getString(cursor.getColumnIndex("template")));
                _fullAnswerText = cursor.getString(cursor.getColumnIndex("full_answer_text"));
                _spokenAnswerText = cursor.getString(cursor.getColumnIndex("spoken_answer_text"));
                _listIntroductionText = cursor.getString(cursor.getColumnIndex("list_introduction_text"));
                _spokenAnswerSsml = cursor.getString(cursor.getColumnIndex("spoken_answer_ssml"));
                _numAnswerEntities = cursor.getInt(cursor.getColumnIndex("num_answer_entities"));

                _answerEntities = new ArrayList<AnswerEntity>();
                _questionEntities = new ArrayList<AnswerEntity>();

                for (AnswerEntity entity : AnswerEntity.loadEntities(this, _context))
                    switch (entity.getType()) {
                        case 0: // main entity
                            _mainEntity = entity;
                            break;
                        case 1: // question entity
                            _questionEntities.add(entity);
                            break;
                        case 2: // answer entity
                            _answerEntities.add(entity);
                            break;
                    }

            } while (cursor.moveToNext());
    }

    private String setTemplate(String template) {
        _template = template;
        return _template;
    }

    private String setAnsweredQuestion(String answeredQuestion) {
        _answeredQuestion = answeredQuestion;
        return _answeredQuestion;
    }

    /**
     * Inserts a new answers row on every call rather than updating one, then saves entities,
     * properties and display texts under the new row id. Passing true also replaces any cached
     * copy and its view through AnswerCache.putAnswer.
     */
    public final Uri save(boolean cache) {
        ContentValues values = new ContentValues();

        values.put("request_id", _requestId);
        values.put("created", _createdTime);
        values.put("received", _receivedTime);
        values.put("query", _query);
        values.put("answered_question", _answeredQuestion);
        // Stored inverted to match the no_feedback column that loadFromCursor reads back.
        values.put("no_feedback", !isFeedbackAllowed());
        values.put("is_btw", _isBtw);
        // getTemplate turns an empty template into null before it is stored.
        values.put("template", getTemplate());
        values.put("full_answer_text", _fullAnswerText);
        values.put("spoken_answer_text", _spokenAnswerText);
        values.put("list_introduction_text", _listIntroductionText);
        values.put("spoken_answer_ssml", _spokenAnswerSsml);
        values.put("num_answer_entities", _numAnswerEntities);

        Uri uri = _context.getContentResolver().insert(EviContentProvider.ANSWERS_URI, values);
        _rowId = Long.valueOf(uri.getLastPathSegment());

        AnswerEntity.saveEntities(this, _context);
        AnswerProperty.insertAll(this, _context);
        AnswerDisplayText.insertAll(this, _context);

        if (cache)
            AnswerCache.putAnswer(_rowId, this);

        return uri;
    }

    public final void setCreatedTime(long createdTime) {
        _createdTime = createdTime;
    }

    public final void setFullAnswerText(String fullAnswerText) {
        _fullAnswerText = fullAnswerText;
    }

    public final void setProperties(Map<String, AnswerProperty> properties) {
        _properties = properties;
    }

    public final boolean isFeedbackAllowed() {
        return !_noFeedback;
    }

    public final String setQuery(String query) {
        _query = query;
        return _query;
    }

    public final void setReceivedTime(long receivedTime) {
        _receivedTime = receivedTime;
    }

    public final void setFeedbackAllowed(boolean feedbackAllowed) {
        _noFeedback = !feedbackAllowed;
    }

    public final boolean isExpanded() {
        return _expanded;
    }

    public final long getRowId() {
        return _rowId;
    }

    public final void setExpanded(boolean expanded) {
        _expanded = expanded;
    }

    /**
     * Milliseconds left until the current waiting stage ends; stages end at 2000, at 6000 and at
     * the timeout from preferences. Example with a 10000 ms timeout: 1500 ms after creation gives
     * 500, 4000 gives 2000, 7000 gives 3000, and 12000 gives 0. With no creation time the result
     * is a fixed 500.
     */
    public final long getWaitRemaining(long currentTime) {
        long result = 0;

        int maxWait = new AppPreferences(_context).getTimeoutMilliseconds();

        if (_createdTime > 0) {
            long timeSince = currentTime - _createdTime;

            if (timeSince < 2000L)
                result = 2000L - timeSince;
            else if (timeSince < 6000L)
                result = 6000L - timeSince;
            else if (timeSince < maxWait)
                result = maxWait - timeSince;

        } else
            result = 500L;

        return result;
    }

    public final long getCreatedTime() {
        return _createdTime;
    }

    /**
     * True once the preferred timeout has passed since creation; with a creation time of 0 it
     * holds for any current time greater than the timeout.
     */
    public final boolean isStale(long currentTime) {
        int maxWait = new AppPreferences(_context).getTimeoutMilliseconds();

        return _createdTime + maxWait < currentTime;
    }

    /**
     * Empty and null templates both read as null.
     */
    public final String getTemplate() {
        String result = null;

        if (_template != null && _template.length() > 0)
            result = _template;

        return result;
    }

    /**
     * A record with no query gets the welcome text. Otherwise its age picks one of three sets of
     * three strings on the same 2000 and 6000 ms bounds as getWaitRemaining, and one string of
     * that set is chosen.
     */
    public final String getWaitingText(long currentTime) {
        String result = null;

        if (_query == null)
            result = _context.getResources().getString(R.string.welcome_message);
        else {
            String[] waitingTexts = null;

            AppPreferences prefs = new AppPreferences(_context);

            int maxWait = prefs.getTimeoutMilliseconds();

            if (_createdTime > 0) {
                long timeSince = currentTime - _createdTime;

                if (timeSince < 2000L)
                    waitingTexts = new String[]{_context.getResources().getString(R.string.answer_waiting_new1), _context.getResources().getString(R.string.answer_waiting_new2), _context.getResources().getString(R.string.answer_waiting_new3)};
                else if (timeSince < 6000L)
                    waitingTexts = new String[]{_context.getResources().getString(R.string.answer_waiting_mid1), _context.getResources().getString(R.string.answer_waiting_mid2), _context.getResources().getString(R.string.answer_waiting_mid3)};
                else if (timeSince < maxWait)
                    waitingTexts = new String[]{_context.getResources().getString(R.string.answer_waiting_old1), _context.getResources().getString(R.string.answer_waiting_old2), _context.getResources().getString(R.string.answer_waiting_old3)};

                if (waitingTexts != null) {
                    // Seeding with currentTime makes the pick depend only on that time, so
                    // repeated calls with the same time return the same text.
                    int randomNumber = new Random(currentTime).nextInt(waitingTexts.length);
                    result = waitingTexts[randomNumber];
                }
            }

            // No creation time or waited past the timeout: show the timeout text
            if (result == null) {
                // A user text saved under this preference key overrides the default failure text.
                String defaultTimeoutString = prefs.context.getResources().getString(R.string.failure_text);
                SharedPreferences preferences = prefs.getPreferences();
                result = preferences.getString("evi_timeout_text", defaultTimeoutString);
            }
        }

        return result;
    }

    public final String getFullAnswerText() {
        return _fullAnswerText;
    }

    public final int getNumAnswerEntities() {
        return _numAnswerEntities;
    }

    public final String getQuery() {
        return _query;
    }

    public final String getAnsweredQuestion() {
        return _answeredQuestion;
    }

    public final String getRequestId() {
        return _requestId;
    }

    public final boolean isBtw() {
        return _isBtw;
    }

    /**
     * Never returns null: a missing map, including one cleared through setProperties(null), is
     * replaced by an empty map that is kept.
     */
    public final Map<String, AnswerProperty> getProperties() {
        if (_properties == null)
            _properties = new HashMap<String, AnswerProperty>();

        return _properties;
    }

    public final List<AnswerEntity> getAnswerEntities(){
        return _answerEntities;
    }

    public final List<AnswerEntity> getQuestionEntities(){
        return _questionEntities;
    }

    public final AnswerEntity getMainEntity() {
        return _mainEntity;
    }

    /**
     * Returns a new list holding answer entities, then question entities, then the main entity;
     * changing it leaves the record's own lists alone.
     */
    public final ArrayList<AnswerEntity> getAllEntities() {
        ArrayList<AnswerEntity> allEntities;

        if (_answerEntities != null)
            allEntities = new ArrayList<AnswerEntity>(_answerEntities);
        else
            allEntities = new ArrayList<AnswerEntity>();

        if (_questionEntities != null)
            allEntities.addAll(_questionEntities);

        if (_mainEntity != null)
            allEntities.add(_mainEntity);

        return allEntities;
    }

    /**
     * Falls back to "entity" when there is no main entity or it has no display hint.
     */
    public final String getEntityType() {
        String result = null;

        AnswerEntity mainEntity = getMainEntity();

        if (mainEntity != null)
            result = mainEntity.getDisplayHint();

        if (result == null)
            result = "entity";

        return result;
    }

    /**
     * With at most one answer entity the full text is used; with more, the spoken text is
     * preferred, and blank spoken text falls back to the full text. Example: three entities with
     * spoken text " " give the full text. A null result becomes "".
     */
    public final String getDisplayText() {
        String result;

        if (_numAnswerEntities <= 1) {
            result = _fullAnswerText;
        } else {
            result = _spokenAnswerText;

            if (StringUtils.isBlank(result))
                result = _fullAnswerText;
        }

        if (result == null)
            result = "";

        return result;
    }

    public final String getSpokenAnswerText() {
        return _spokenAnswerText;
    }

    /**
     * Returns the first question entity's image url that is non-empty, or null if none is.
     */
    public final String getFirstQuestionImageUrl() {
        String imgUrl = null;

        if (_questionEntities != null)
            for (AnswerEntity entity : _questionEntities)
                if (entity.getImageUrl() != null && entity.getImageUrl().length() > 0) {
                    imgUrl = entity.getImageUrl();
                    break;
                }

        return imgUrl;
    }

    /**
     * Null when there is no main entity or it has no "widget" property.
     */
    public final AnswerProperty getWidget() {
        return getMainEntity() != null ? getMainEntity().getProperty("widget") : null;
    }
}
