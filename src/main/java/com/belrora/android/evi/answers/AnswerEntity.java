/*
 * Models one entity of an answer and moves it between service entities, in-memory records and rows
 * of the entities table. The public constructor copies tkid, image, layout, hint, properties,
 * title and subtitles from a service entity. loadEntities rebuilds entities from rows, then
 * attaches their display texts and properties by entity id. saveEntities bulk-inserts every entity
 * of a record, then reads the rows back and copies each generated _id onto the in-memory entity
 * with the same getKey, so within one answer the type plus the tkid or position must be unique for
 * ids to pair up.
 */
package com.belrora.android.evi.answers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amazon.eviarcusservice.DisplayText;
import com.amazon.eviarcusservice.Entity;
import com.amazon.eviarcusservice.PropertyValue;
import com.belrora.android.evi.EviContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnswerEntity {
    /**
     * Columns fetched by both queries; every column read by name below must appear in this array.
     */
    static final String[] COLUMNS = new String[]{"_id", "answer_id", "type", "position", "tkid",
            "image_url", "layout", "display_hint", "is_profilable"};

    private long _id;
    private long _answerId;
    private int _type;
    private int _position;
    private String _tkid;
    private String _imageUrl;
    private String _layout;
    private String _displayHint;
    private boolean _isProfilable = false;

    private AnswerDisplayText _title;
    private List<AnswerDisplayText> _subTitles;

    private Map<String, AnswerProperty> _properties;

    private AnswerEntity() {
    }

    /**
     * type is 0 for the main entity, 1 for a question entity or 2 for an answer entity. The
     * record's row id must already be assigned, since it becomes this entity's answer_id.
     */
    public AnswerEntity(Entity apiEntity, AnswerRecord answerRecord, int type, int position) {
        _answerId = answerRecord.getRowId();
        _type = type;
        _position = position;
        // Entities built from a service entity always start non-profilable; only a stored row can
        // set the flag.
        _isProfilable = false;

        if (apiEntity != null) {
            _tkid = apiEntity.getTkid();

            if (apiEntity.getImage() != null)
                setImageUrl(apiEntity.getImage().getValue());

            _layout = apiEntity.getLayout();
            _displayHint = apiEntity.getDisplayHint();

            if (apiEntity.getProperties() != null) {
                Map<String, AnswerProperty> properties = new HashMap<String, AnswerProperty>();

                for (Map.Entry<String, List<PropertyValue>> entry : apiEntity.getProperties().entrySet()) {
                    // Only the first value of each property list is kept, so every list must hold
                    // at least one value.
                    AnswerProperty eviProperty = new AnswerProperty(entry.getValue().get(0), entry.getKey(), this);

                    properties.put(entry.getKey(), eviProperty);
                }

                _properties = properties;
            }

            // Display text types: 0 = title, 1 = subtitle
            if (apiEntity.getTitle() != null)
                _title = new AnswerDisplayText(apiEntity.getTitle(), this, 0, 0);

            if (apiEntity.getSubTitles() != null) {
                ArrayList<AnswerDisplayText> subTitles = new ArrayList<AnswerDisplayText>();

                // Each subtitle's position comes from indexOf, so two equal subtitles both get the
                // index of the first one.
                for (DisplayText text : apiEntity.getSubTitles())
                    subTitles.add(new AnswerDisplayText(text, this, 1, apiEntity.getSubTitles().indexOf(text)));

                _subTitles = subTitles;
            }
        }
    }

    /**
     * Builds one entity per row, keyed by getKey; rows sharing a key collapse to the last one
     * read. The cursor is left open for the caller.
     */
    private static HashMap<String, AnswerEntity> mapByKey(Cursor cursor) {
        HashMap<String, AnswerEntity> entities = new HashMap<String, AnswerEntity>();

        if (cursor.moveToFirst())
            do {
                AnswerEntity entity = new AnswerEntity();

                entity._id = cursor.getInt(cursor.getColumnIndex("_id"));
                entity._answerId = cursor.getLong(cursor.getColumnIndex("answer_id"));
                entity._type = cursor.getInt(cursor.getColumnIndex("type"));
                entity._position = cursor.getInt(cursor.getColumnIndex("position"));
                entity._tkid = cursor.getString(cursor.getColumnIndex("tkid"));
                entity.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                entity._layout = cursor.getString(cursor.getColumnIndex("layout"));
                entity._displayHint = cursor.getString(cursor.getColumnIndex("display_hint"));
                entity._isProfilable = cursor.getInt(cursor.getColumnIndex("is_profilable")) != 0;

                entities.put(entity.getKey(), entity);

            } while (cursor.moveToNext());

        return entities;
    }

    public static void saveEntities(AnswerRecord answerRecord, Context context) {
        ArrayList<AnswerEntity> answerEntities = answerRecord.getAllEntities();

        // Stays null when the record has no entities, which skips the insert and the read-back
        // below.
        ArrayList<ContentValues> values = null;

        for (AnswerEntity entity : answerEntities) {

            if (values == null)
                values = new ArrayList<ContentValues>(answerEntities.size());

            ContentValues entityValues = new ContentValues();

            // Entities that already hold a database id send it; new ones send a null _id so the
            // provider assigns one.
            if (entity._id > 0)
                entityValues.put("_id", entity._id);
            else
                entityValues.putNull("_id");

            entityValues.put("answer_id", entity._answerId);
            entityValues.put("type", entity._type);
            entityValues.put("position", entity._position);
            entityValues.put("tkid", entity._tkid);
            entityValues.put("image_url", entity._imageUrl);
            entityValues.put("layout", entity._layout);
            entityValues.put("display_hint", entity._displayHint);
            entityValues.put("is_profilable", entity._isProfilable);

            values.add(entityValues);
        }

        if (values != null && values.size() > 0) {

            context.getContentResolver().bulkInsert(EviContentProvider.ENTITIES_URI, values.toArray(new ContentValues[values.size()]));

            // Reads back every entity row of this answer, including rows from earlier saves, to
            // learn the ids just generated.
            Cursor entityCursor = context.getContentResolver().query(EviContentProvider.ENTITIES_URI, COLUMNS,
                    "answer_id = ?",
                    new String[]{String.valueOf(answerRecord.getRowId())}, null);

            HashMap<String, AnswerEntity> dbEntities = mapByKey(entityCursor);

            // Ids are copied by key rather than by insert order; an entity whose key has no row
            // keeps its current id.
            if (answerRecord.getAnswerEntities() != null)
                for (AnswerEntity eviEntity : answerRecord.getAnswerEntities()) {
                    AnswerEntity dbEntity = dbEntities.get(eviEntity.getKey());

                    if (dbEntity != null)
                        eviEntity._id = dbEntity._id;
                }

            if (answerRecord.getQuestionEntities() != null)
                for (AnswerEntity eviEntity : answerRecord.getQuestionEntities()) {
                    AnswerEntity dbEntity = dbEntities.get(eviEntity.getKey());

                    if (dbEntity != null)
                        eviEntity._id = dbEntity._id;
                }

            if (answerRecord.getMainEntity() != null) {
                AnswerEntity dbEntity = dbEntities.get(answerRecord.getMainEntity().getKey());

                if (dbEntity != null)
                    answerRecord.getMainEntity()._id = dbEntity._id;
            }

            if (!entityCursor.isClosed())
                entityCursor.close();
        }
    }

    /**
     * Reads the answer's entity rows, then attaches display texts and properties grouped by entity
     * id. The record's row id must be set first. No matching rows gives an empty list.
     */
    public static ArrayList<AnswerEntity> loadEntities(AnswerRecord answerRecord, Context context) {
        long answerId = answerRecord.getRowId();

        Cursor entityCursor = context.getContentResolver().query(EviContentProvider.ENTITIES_URI, COLUMNS, "answer_id = ?",
                new String[]{String.valueOf(answerId)}, null);

        ArrayList<AnswerEntity> entities = new ArrayList<AnswerEntity>();

        if (entityCursor.moveToFirst())
            do {
                AnswerEntity entity = new AnswerEntity();

                entity._id = entityCursor.getInt(entityCursor.getColumnIndex("_id"));
                entity._answerId = entityCursor.getLong(entityCursor.getColumnIndex("answer_id"));
                entity._type = entityCursor.getInt(entityCursor.getColumnIndex("type"));
                entity._position = entityCursor.getInt(entityCursor.getColumnIndex("position"));
                entity._tkid = entityCursor.getString(entityCursor.getColumnIndex("tkid"));
                entity.setImageUrl(entityCursor.getString(entityCursor.getColumnIndex("image_url")));
                entity._layout = entityCursor.getString(entityCursor.getColumnIndex("layout"));
                entity._displayHint = entityCursor.getString(entityCursor.getColumnIndex("display_hint"));
                entity._isProfilable = entityCursor.getInt(entityCursor.getColumnIndex("is_profilable")) != 0;

                entities.add(entity);

            } while (entityCursor.moveToNext());

        if (!entityCursor.isClosed())
            entityCursor.close();

        // Display texts arrive grouped under the id of the entity they belong to.
        HashMap<Long, ArrayList<AnswerDisplayText>> textMap = AnswerDisplayText.loadByAnswerId(answerId, context);

        for (AnswerEntity entity : entities) {
            ArrayList<AnswerDisplayText> subTexts = textMap.get(entity._id);

            if (subTexts != null) {
                // The first text of type 0 becomes the title and is removed, leaving the rest as
                // subtitles in load order. Example: texts [sub, title, sub] give one title and two
                // subtitles.
                for (AnswerDisplayText text : subTexts)
                    if (text.getType() == 0) {
                        entity._title = text;
                        subTexts.remove(text);

                        break;
                    }

                // Entities with no texts keep a null subtitle list, which getSubTitles reports as
                // empty.
                entity._subTitles = subTexts;
            }
        }

        HashMap<Long, HashMap<String, AnswerProperty>> propertyMap = AnswerProperty.loadByAnswerId(answerId, context);

        for (AnswerEntity entity : entities) {
            HashMap<String, AnswerProperty> properties = propertyMap.get(entity._id);

            if (properties != null)
                entity._properties = properties;
        }

        // Properties stored under entity id 0 belong to the answer itself
        answerRecord.setProperties(propertyMap.get(0L));

        return entities;
    }

    private void setImageUrl(String imageUrl) {
        // The literal text "null" is kept as null, so callers get null rather than that
        // four-letter string.
        _imageUrl = imageUrl != null && imageUrl.equals("null") ? null : imageUrl;
    }

    /**
     * Pairs in-memory entities with stored rows. Example: tkid "m7" with type 2 gives "m7_2"; with
     * no tkid, position 3 and type 2 give "3_2".
     */
    private String getKey() {
        String key;
        if (_tkid != null && _tkid.length() != 0)
            key = _tkid + "_" + String.valueOf(_type);
        else
            key = String.valueOf(_position) + "_" + String.valueOf(_type);

        return key;
    }

    public final long getId() {
        return _id;
    }

    public final AnswerProperty getProperty(String key) {
        // Returns null both when the entity has no properties and when the key is absent.
        return _properties == null ? null : _properties.get(key);
    }

    public final long getAnswerId() {
        return _answerId;
    }

    public final int getType() {
        return _type;
    }

    public final String getTkid() {
        return _tkid;
    }

    public final String getImageUrl() {
        return _imageUrl;
    }

    public final String getDisplayHint() {
        return _displayHint;
    }

    public final String getLayout() {
        return _layout;
    }

    public final Map<String, AnswerProperty> getProperties() {
        return _properties;
    }

    public final List<AnswerDisplayText> getSubTitles() {
        // A fresh empty list is returned when there are no subtitles, so items added to it are not
        // kept.
        return _subTitles == null ? new ArrayList<AnswerDisplayText>() : _subTitles;
    }

    public final AnswerDisplayText getTitle() {
        return _title;
    }
}
