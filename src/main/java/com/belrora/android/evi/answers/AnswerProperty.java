/*
 * Stores key/value properties from the service in the properties content-provider table and reads
 * them back. insertAll gathers every entity's property map, tagging each property with that
 * entity's id, then adds the answer-level properties tagged with entity id 0, and sends them all
 * in one bulkInsert. loadByAnswerId groups rows by entity id into maps keyed by property key, so
 * answer-level properties come back under key 0L.
 */
package com.belrora.android.evi.answers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amazon.eviarcusservice.PropertyValue;
import com.belrora.android.evi.EviContentProvider;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnswerProperty {
    private long rowId;
    private long entityId, answerId;
    private String tkid, key, value;

    /**
     * Query projection; each column is read by name, so the array's order does not matter.
     */
    static final String[] columns = new String[] {"_id", "entity_id", "answer_id", "tkid", "key", "value"};

    private AnswerProperty() {}

    public static void insertAll(AnswerRecord answer, Context context) {
        ArrayList<ContentValues> values = null;
        ArrayList<AnswerEntity> entities = answer.getAllEntities();
        for (AnswerEntity entity : entities) {
            if (entity.getProperties() != null) {
                if (values == null) {
                    // Capacity hint taken from the first entity that has properties: 4 properties
                    // across 3 entities give 12.
                    values = new ArrayList<ContentValues>(entity.getProperties().size() * entities.size());
                }
                for (AnswerProperty property : entity.getProperties().values()) {
                    property.entityId = entity.getId();
                    values.add(property.toContentValues());
                }
            }
        }
        // Answer-level properties are added even when no entity had a property map.
        if (values == null && answer.getProperties() != null) {
            // Sized for the answer-level properties only, since no entity supplied any.
            values = new ArrayList<ContentValues>(answer.getProperties().size());
        }
        if (values != null) {
            if (answer.getProperties() != null) {
                for (AnswerProperty property : answer.getProperties().values()) {
                    // Entity id 0 marks a property that belongs to the answer itself, matching the
                    // AnswerRecord constructor.
                    property.entityId = 0L;
                    values.add(property.toContentValues());
                }
            }
            // An empty list skips the provider call.
            if (values.size() > 0) {
                ContentValues[] contentValues = new ContentValues[values.size()];
                values.toArray(contentValues);
                context.getContentResolver().bulkInsert(EviContentProvider.PROPERTIES_URI, contentValues);
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public static HashMap<Long, HashMap<String, AnswerProperty>> loadByAnswerId(long answerId, Context context) {
        Cursor cursor = context.getContentResolver().query(EviContentProvider.PROPERTIES_URI, columns, "answer_id = ?", new String[] {String.valueOf(answerId)}, null);
        HashMap<Long, HashMap<String, AnswerProperty>> results = new HashMap<Long, HashMap<String, AnswerProperty>>();
        if (cursor.moveToFirst()) {
            do {
                AnswerProperty property = new AnswerProperty();
                property.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                property.entityId = cursor.getLong(cursor.getColumnIndex("entity_id"));
                property.answerId = cursor.getLong(cursor.getColumnIndex("answer_id"));
                property.tkid = cursor.getString(cursor.getColumnIndex("tkid"));
                property.key = cursor.getString(cursor.getColumnIndex("key"));
                property.value = cursor.getString(cursor.getColumnIndex("value"));
                HashMap<String, AnswerProperty> properties = results.get(property.entityId);
                if (properties == null) {
                    properties = new HashMap<String, AnswerProperty>();
                    results.put(property.entityId, properties);
                }
                // If one entity has two rows with the same key, the later row replaces the earlier
                // one in the map.
                properties.put(property.key, property);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        return results;
    }

    /**
     * Answer-level property: entityId 0 and the answer id taken from the record's row id when this
     * runs.
     */
    public AnswerProperty(PropertyValue property, String key, AnswerRecord answer) {
        this.entityId = 0L;
        this.answerId = answer.getRowId();
        this.tkid = property.getTkid();
        this.key = key;
        this.value = property.getValue();
    }

    /**
     * Entity-level property: both ids are copied from the entity when this runs; insertAll
     * overwrites entityId again before writing.
     */
    public AnswerProperty(PropertyValue property, String key, AnswerEntity entity) {
        this.entityId = entity.getId();
        this.answerId = entity.getAnswerId();
        this.tkid = property.getTkid();
        this.key = key;
        this.value = property.getValue();
    }

    /**
     * No _id is written, unlike AnswerDisplayText, so rowId only matters for loaded objects.
     */
    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("answer_id", answerId);
        values.put("entity_id", entityId);
        values.put("tkid", tkid);
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    public final String getValue() {
        return value;
    }
}
