/*
 * Opens the app's SQLite database of cached answers. Answer rows own entity, title and property
 * rows through answer_id, and a trigger deletes those child rows whenever an answer is deleted.
 * Every writable open also prunes the data: it removes by-the-way answers, keeps only the newest
 * 50 by creation time, and marks answers never received as unanswered.
 */
package com.belrora.android.evi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Helper for opening the SQLite database. */
public final class EviDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    /** Creates a new db helper. */
    EviDatabaseHelper(Context context) {
        // Schema version 1 with an empty onUpgrade, so raising the version alone changes no
        // tables.
        super(context, "eviarcus.sqlite", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Times and flags such as received and is_btw are stored as integers, which is why onOpen
        // tests them with > 0 and = 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS answers "
                + "( _id INTEGER PRIMARY KEY, request_id TEXT, created INTEGER, received INTEGER, query TEXT, "
                + "answered_question TEXT, no_feedback INTEGER, is_btw INTEGER, template TEXT, "
                + "full_answer_text TEXT, spoken_answer_text TEXT, list_introduction_text TEXT, "
                + "spoken_answer_ssml TEXT, "
                + "num_question_entities INTEGER, num_answer_entities INTEGER"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS entities "
                + "( _id INTEGER PRIMARY KEY, answer_id INTEGER, type INTEGER, position INTEGER, "
                + "tkid TEXT, image_url TEXT, "
                + "display_hint TEXT, layout TEXT, is_profilable INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS titles "
                + "( _id INTEGER PRIMARY KEY, answer_id INTEGER, entity_id INTEGER, type INTEGER, level INTEGER, "
                + "link TEXT, text TEXT, tkid TEXT, position INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS properties "
                + "( _id INTEGER PRIMARY KEY, answer_id INTEGER, entity_id INTEGER, key TEXT, value TEXT, tkid TEXT)");

        // Both indexes are dropped first so the CREATE statements below build them with these
        // definitions even if earlier ones existed.
        db.execSQL("DROP INDEX IF EXISTS answers_rid");
        db.execSQL("DROP INDEX IF EXISTS answers_created");
        // request_id is unique, so a second answer row with the same request ID is rejected,
        // though SQLite still allows several rows whose request_id is NULL.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS answers_rid on answers (request_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS answers_created on answers (created)");
        db.execSQL("CREATE INDEX IF NOT EXISTS entities_answer on entities (answer_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS titles_answer on titles (answer_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS properties_answer on properties (answer_id)");

        // Autodelete trigger for removed answers.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_answer "
                + "DELETE ON answers BEGIN "
                + "DELETE FROM titles WHERE answer_id = old._id;"
                + "DELETE FROM properties WHERE answer_id = old._id;"
                + "DELETE FROM entities WHERE answer_id = old._id;"
                + "END;");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // A read-only open skips all cleanup.
        if (!db.isReadOnly()) {
            // Delete btw responses.
            db.delete("answers", "is_btw > 0", null);

            // Trim the oldest answers beyond the limit of 50 entries.
            {
                // Runs after the btw delete, so those rows are not counted. Rows are sorted oldest
                // first and deleted from the front: with 53 rows, remove starts at 3, rows one to
                // three are deleted, and the loop ends at 0. Each delete also fires the trigger
                // for that answer's child rows.
                Cursor c = db.rawQuery("SELECT _ID FROM answers ORDER BY created ASC", null);
                if (c.getCount() > 50) {
                    int remove = c.getCount() - 50;
                    if (c.moveToFirst()) {
                        do {
                            db.delete("answers", "_id = ?", new String[] { c.getString(0) });
                            remove--;
                        } while (c.moveToNext() && remove > 0);
                    }
                }
                c.close();
            }

            // Mark answers that were never received as unanswered.
            {
                // These rows keep their received value, so the same rows get their text rewritten
                // on every later open.
                Cursor c = db.rawQuery("SELECT _ID FROM answers WHERE received IS NULL OR received = 0", null);
                if (c.moveToFirst()) {
                    do {
                        long rowId = c.getLong(0);
                        db.execSQL("UPDATE answers SET full_answer_text = ? WHERE _ID = ?",
                                new Object[] { context.getString(R.string.answer_unanswered_on_launch), rowId });
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int current) {
    }
}
