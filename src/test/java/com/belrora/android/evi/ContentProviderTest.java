/*
 * Exercises EviContentProvider through the application's ContentResolver under Robolectric,
 * without launching the app. It checks query, insert, bulk insert, update and delete on the table
 * and item URIs of the entity, title and property tables, plus change notifications. It also
 * checks the rules of the answers table: one row per request id, a cap of fifty rows that drops
 * the oldest by created, and a refusal of bulk inserts. Rows given an existing _id are updated
 * rather than added, and AnswerRecord.save stores answer-level properties with an entity_id of 0.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.eviarcusservice.Answer;
import com.amazon.eviarcusservice.ArcusAnswerResponse;
import com.amazon.eviarcusservice.PropertyValue;
import com.belrora.android.evi.answers.AnswerRecord;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds a minimal answer row with created and received set to the same time and a query text
     * derived from the request id.
     */
    private static ContentValues answer(String requestId, long created) {
        ContentValues values = new ContentValues();
        values.put("request_id", requestId);
        values.put("created", created);
        values.put("received", created);
        values.put("query", "question " + requestId);
        return values;
    }

    private int count(Uri uri, String selection, String... args) {
        // An empty argument list is passed as null selection args.
        Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void eachTableAndItemUriSupportsQueryInsertUpdateDeleteWithNotification() {
        Uri[] tables = {EviContentProvider.ENTITIES_URI, EviContentProvider.TITLES_URI, EviContentProvider.PROPERTIES_URI};
        // The answer row is inserted first, and every child row uses its id as answer_id.
        Uri answerUri = resolver.insert(EviContentProvider.ANSWERS_URI, answer("a-1", 1));
        long answerId = ContentUris.parseId(answerUri);
        assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(answerUri)));

        for (Uri table : tables) {
            ContentValues row = new ContentValues();
            row.put("answer_id", answerId);
            Uri item = resolver.insert(table, row);
            ContentValues second = new ContentValues();
            second.put("answer_id", answerId);
            // bulkInsert returns the number of rows written, which gives three rows per table
            // together with the single insert.
            assertEquals(2, resolver.bulkInsert(table, new ContentValues[] {second, new ContentValues(second)}));
            assertEquals(3, count(table, "answer_id = ?", String.valueOf(answerId)));
            assertEquals(1, count(item, null));

            ContentValues moved = new ContentValues();
            moved.put("answer_id", answerId + 100);
            assertEquals(1, resolver.update(item, moved, null, null));
            // After the item moves, only the two bulk rows still match the old answer_id.
            assertEquals(2, resolver.update(table, moved, "answer_id = ?", new String[] {String.valueOf(answerId)}));
            assertEquals(1, resolver.delete(item, null, null));
            assertTrue(shadowOf(resolver).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(item)));
            // The item is already deleted, so only the two moved bulk rows remain to delete.
            assertEquals(2, resolver.delete(table, "answer_id = ?", new String[] {String.valueOf(answerId + 100)}));
        }

        ContentValues feedback = new ContentValues();
        feedback.put("no_feedback", 1);
        assertEquals(1, resolver.update(answerUri, feedback, null, null));
        assertEquals(1, count(EviContentProvider.ANSWERS_URI, "no_feedback = 1"));
        assertEquals(1, resolver.delete(answerUri, null, null));
        assertEquals(0, count(EviContentProvider.ANSWERS_URI, null));
    }

    @Test
    public void answersAreKeyedByRequestIdCappedAtFiftyAndNotBulkInserted() {
        Uri first = resolver.insert(EviContentProvider.ANSWERS_URI, answer("r-0", 1000));
        // A second insert with the same request id returns the URI of the existing row.
        assertEquals(first, resolver.insert(EviContentProvider.ANSWERS_URI, answer("r-0", 1000)));
        // r-1 to r-52 bring the total to 53 inserts. The cap of fifty removes the three with the
        // lowest created values: r-0, r-1 and r-2.
        for (int i = 1; i < 53; i++) {
            resolver.insert(EviContentProvider.ANSWERS_URI, answer("r-" + i, 1000 + i));
        }
        assertEquals(50, count(EviContentProvider.ANSWERS_URI, null));
        assertEquals(0, count(EviContentProvider.ANSWERS_URI, "request_id IN ('r-0', 'r-1', 'r-2')"));
        try {
            resolver.bulkInsert(EviContentProvider.ANSWERS_URI, new ContentValues[] {answer("r-x", 1)});
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A path the provider does not know is rejected with IllegalArgumentException.
            resolver.query(Uri.parse("content://com.belrora.android.evi.EviContentProvider/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rowsWithAnExistingIdAreUpdatedAndItemSelectionsBindTheirArgs() {
        long answerId = ContentUris.parseId(resolver.insert(EviContentProvider.ANSWERS_URI, answer("u-1", 1)));
        Uri[] tables = {EviContentProvider.ENTITIES_URI, EviContentProvider.TITLES_URI, EviContentProvider.PROPERTIES_URI};
        for (Uri table : tables) {
            ContentValues row = new ContentValues();
            row.put("_id", 5);
            row.put("answer_id", answerId);
            resolver.insert(table, row);
            row.put("answer_id", answerId + 1);
            // A row whose _id already exists is updated in place, and the insert returns that
            // item's URI.
            assertEquals(ContentUris.withAppendedId(table, 5), resolver.insert(table, row));
            row.put("answer_id", answerId + 2);
            resolver.bulkInsert(table, new ContentValues[] {row});
            // bulkInsert also updates the row with _id 5, so exactly one row carries the newest
            // answer_id.
            assertEquals(1, count(table, "answer_id = ?", String.valueOf(answerId + 2)));

            ContentValues moved = new ContentValues();
            moved.put("answer_id", answerId + 3);
            // On an item URI, both the id and the selection apply, with their arguments bound.
            assertEquals(1, resolver.update(ContentUris.withAppendedId(table, 5), moved, "answer_id = ?", new String[] {String.valueOf(answerId + 2)}));
        }
    }

    @Test
    public void answerPropertiesAreStoredWhenNoEntityHasAny() {
        PropertyValue unit = new PropertyValue();
        unit.setValue("kg");
        Answer answer = new Answer();
        answer.setFullAnswerText("A whale weighs 40000 kg.");
        answer.setProperties(Collections.singletonMap("unit", Arrays.asList(unit)));
        ArcusAnswerResponse response = new ArcusAnswerResponse();
        response.setRequestId("p-1");
        response.setAnswer(answer);

        AnswerRecord record = new AnswerRecord(response, RuntimeEnvironment.getApplication());
        record.save(false);
        // The answer-level "unit" property is stored under the record's row id with entity_id 0.
        assertEquals(1, count(EviContentProvider.PROPERTIES_URI, "answer_id = ? AND entity_id = 0 AND value = ?", String.valueOf(record.getRowId()), "kg"));
    }
}
