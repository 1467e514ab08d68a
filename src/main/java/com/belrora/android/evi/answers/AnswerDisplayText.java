/*
 * Maps rows of the titles content-provider table to title and subtitle text for answer entities.
 * loadByAnswerId queries every row of one answer and groups the rows into lists keyed by entity
 * id. insertAll walks all entities of an AnswerRecord, stamps each subtitle and title with that
 * entity's id and sends every row in one bulkInsert. The public constructor copies level, tkid,
 * url and text from a service DisplayText, and toContentValues writes the object back as a row.
 */
package com.belrora.android.evi.answers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.amazon.eviarcusservice.DisplayText;
import com.belrora.android.evi.EviContentProvider;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnswerDisplayText {
    /**
     * Stays 0 unless the object was loaded from the cursor; toContentValues writes a null _id when
     * it is 0.
     */
    private long rowId;
    private long entityId, answerId;
    private String tkid, link, text;
    private int type, level, position;

    /**
     * Projection for the query; each column is looked up by name with getColumnIndex, so the
     * array's order does not matter.
     */
    static final String[] columns = new String[] {"_id", "entity_id", "answer_id", "type", "position", "level", "tkid", "link", "text"};

    private AnswerDisplayText() {}

    @SuppressLint("UseSparseArrays")
    public static HashMap<Long, ArrayList<AnswerDisplayText>> loadByAnswerId(long answerId, Context context) {
        // No sort order is passed, so the order inside each entity's list is whatever order the
        // provider returns.
        Cursor cursor = context.getContentResolver().query(EviContentProvider.TITLES_URI, columns, "answer_id = ?", new String[] {String.valueOf(answerId)}, null);
        HashMap<Long, ArrayList<AnswerDisplayText>> results = new HashMap<Long, ArrayList<AnswerDisplayText>>();
        if (cursor.moveToFirst()) {
            do {
                AnswerDisplayText text = new AnswerDisplayText();
                text.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                text.entityId = cursor.getLong(cursor.getColumnIndex("entity_id"));
                text.answerId = cursor.getLong(cursor.getColumnIndex("answer_id"));
                text.type = cursor.getInt(cursor.getColumnIndex("type"));
                text.position = cursor.getInt(cursor.getColumnIndex("position"));
                text.level = cursor.getInt(cursor.getColumnIndex("level"));
                text.tkid = cursor.getString(cursor.getColumnIndex("tkid"));
                text.link = cursor.getString(cursor.getColumnIndex("link"));
                text.text = cursor.getString(cursor.getColumnIndex("text"));
                // Groups rows by entity id: rows with entity ids 5, 5, 7 give {5: [first, second],
                // 7: [third]}.
                ArrayList<AnswerDisplayText> titles = results.get(text.entityId);
                if (titles == null) {
                    titles = new ArrayList<AnswerDisplayText>();
                    results.put(text.entityId, titles);
                }
                titles.add(text);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        return results;
    }

    /**
     * For each entity, its subtitles are added before its title, so the bulk insert holds the rows
     * in that order.
     */
    public static void insertAll(AnswerRecord answer, Context context) {
        ArrayList<ContentValues> values = null;
        ArrayList<AnswerEntity> entities = answer.getAllEntities();
        for (AnswerEntity entity : entities) {
            // The list is sized only from the first entity, as a capacity hint: 3 entities whose
            // first has 2 subtitles give (2 + 1) * 3 = 9.
            if (values == null) {
                if (entity.getSubTitles() == null) {
                    values = new ArrayList<ContentValues>(entities.size());
                } else {
                    values = new ArrayList<ContentValues>((entity.getSubTitles().size() + 1) * entities.size());
                }
            }
            if (entity.getSubTitles() != null) {
                for (AnswerDisplayText title : entity.getSubTitles()) {
                    // Overwrites the entityId the constructor copied, so the row uses the entity's
                    // id at insert time.
                    title.entityId = entity.getId();
                    values.add(title.toContentValues());
                }
            }
            if (entity.getTitle() != null) {
                entity.getTitle().entityId = entity.getId();
                values.add(entity.getTitle().toContentValues());
            }
        }
        // values is still null when there are no entities; no insert is made then, or when nothing
        // was added.
        if (values != null) {
            if (values.size() > 0) {
                ContentValues[] contentValues = new ContentValues[values.size()];
                values.toArray(contentValues);
                context.getContentResolver().bulkInsert(EviContentProvider.TITLES_URI, contentValues);
            }
        }
    }

    /**
     * A null title still makes an object: level stays 0 and tkid, link and text stay null.
     */
    public AnswerDisplayText(DisplayText title, AnswerEntity entity, int type, int position) {
        this.entityId = entity.getId();
        this.answerId = entity.getAnswerId();
        this.type = type;
        this.position = position;
        if (title != null) {
            this.level = title.getLevel();
            this.tkid = title.getTkid();
            this.link = title.getUrl();
            this.text = title.getText();
        }
    }

    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (rowId > 0) {
            values.put("_id", rowId);
        } else {
            values.putNull("_id");
        }
        values.put("answer_id", answerId);
        values.put("entity_id", entityId);
        values.put("type", type);
        values.put("position", position);
        values.put("level", level);
        values.put("tkid", tkid);
        values.put("link", link);
        values.put("text", text);
        return values;
    }

    public final int getType() {
        return type;
    }

    public final String getLink() {
        return link;
    }

    public final String getText() {
        return text;
    }
}
