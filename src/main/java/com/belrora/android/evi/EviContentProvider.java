/*
 * Maps content URIs for four SQLite tables (answers, entities, titles and properties) onto
 * database calls through EviDatabaseHelper. Each table has a collection URI and an item URI ending
 * in a numeric id. Writes generally try an insert and, if it fails, update the existing row by
 * key. Answers are kept to the newest 50, and answer ids whose rows are trimmed or updated are
 * passed to AnswerCache.removeAnswer. Write methods notify the resolver on the affected URI, and
 * query registers its cursor on the requested URI so observers hear those changes.
 */
package com.belrora.android.evi;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belrora.android.evi.answers.AnswerCache;

import java.util.ArrayList;

public class EviContentProvider extends ContentProvider {
	
	/**
	 * Paths here match the collection patterns in the static block, and appending /<id> gives the
	 * item form.
	 */
	public static final Uri ANSWERS_URI = Uri.parse("content://com.belrora.android.evi.EviContentProvider/answers");
	public static final Uri ENTITIES_URI = Uri.parse("content://com.belrora.android.evi.EviContentProvider/entities");
	public static final Uri TITLES_URI = Uri.parse("content://com.belrora.android.evi.EviContentProvider/titles");
	public static final Uri PROPERTIES_URI = Uri.parse("content://com.belrora.android.evi.EviContentProvider/properties");
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * The codes only need to be distinct, and each collection and item pair selects the same
	 * table.
	 */
	private static final int ANSWERS = 100;
	private static final int ANSWERS_ID = 110;
	private static final int ENTITIES = 400;
	private static final int ENTITIES_ID = 410;
	private static final int TITLES = 500;
	private static final int TITLES_ID = 510;
	private static final int PROPERTIES = 600;
	private static final int PROPERTIES_ID = 710;
	
	/**
	 * Created in onCreate, and every operation opens its database through it.
	 */
	private EviDatabaseHelper databaseHelper;
	
	static {
		
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "answers", ANSWERS);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "answers/#", ANSWERS_ID);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "entities", ENTITIES);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "entities/#", ENTITIES_ID);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "titles", TITLES);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "titles/#", TITLES_ID);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "properties", PROPERTIES);
		URI_MATCHER.addURI("com.belrora.android.evi.EviContentProvider", "properties/#", PROPERTIES_ID);
		
	}
	
	@Override
	public int bulkInsert(final Uri uri, final ContentValues[] values) {
		
		final int uriType = URI_MATCHER.match(uri);
		
		if (uriType != PROPERTIES &&
				uriType != ENTITIES &&
				uriType != TITLES) {
			throw new IllegalArgumentException("Invalid URI for bulkInsert");
		}
		
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int numInserted  = 0;
		
		try {
			// The whole batch runs in one transaction. If an exception escapes the loop,
			// endTransaction runs without setTransactionSuccessful and every row is rolled back.
			db.beginTransaction();
			try {
					for (final ContentValues cv : values) {
						if (uriType == PROPERTIES) {
							try {
								db.insertOrThrow("properties", null, cv);
								numInserted++;
							} catch (final Exception e) {
								// Any insert failure, such as an existing _id, falls back to
								// updating the row with that _id. For properties and entities only
								// fresh inserts are counted.
								db.update("properties", cv, "_id = ?", new String[] {cv.getAsString("_id")});
							}
							
						} else if (uriType == ENTITIES) {
							try {
								db.insertOrThrow("entities", null, cv);
								numInserted++;
							} catch (final Exception e) {
								db.update("entities", cv, "_id = ?", new String[] {cv.getAsString("_id")});
							} 
						} else if (uriType == TITLES) {
							try {
								db.insertOrThrow("titles", null, cv);
								numInserted++;
							} catch (final Exception e) {
								db.update("titles", cv, "_id = ?", new String[] {cv.getAsString("_id")});
								// Titles count the fallback update too, so their total equals the
								// rows processed.
								numInserted++;
							}
						}
					}
			
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
			
		}
		catch (final SQLiteConstraintException e) {
			Log.i("EviContentProvider", "Ignoring constraint failure.");
			// A constraint failure escaping the loop, for instance from a fallback update, has
			// already rolled the batch back, so 0 is reported.
			numInserted = 0;
		}
		// Observers are notified even when nothing was written.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return numInserted;
		
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		
		final int uriType = URI_MATCHER.match(uri);
	    final SQLiteDatabase db = databaseHelper.getWritableDatabase();
	    // For item URIs this is the row id, because the matcher's # admits digits only.
	    final String id = uri.getLastPathSegment();
	    int affectedRows = 0;
	    
	    switch (uriType) {
	    case ANSWERS:
	        affectedRows = db.delete("answers", selection, selectionArgs);
	        break;
	    // Item deletes append the id to the caller's selection. For example, answers/7 with
	    // selection "x=?" deletes where "x=? and _id=7".
	    case ANSWERS_ID:
	        if (TextUtils.isEmpty(selection)) {
	        	affectedRows = db.delete("answers", "_id=" + id, null);
	        } else {
	        	affectedRows = db.delete("answers", selection + " and _id=" + id, selectionArgs);
	        }
	        break;
	    case ENTITIES:
	        affectedRows = db.delete("entities", selection, selectionArgs);
	        break;
	    case ENTITIES_ID:
	        if (TextUtils.isEmpty(selection)) {
	        	affectedRows = db.delete("entities", "_id=" + id, null);
	        } else {
	        	affectedRows = db.delete("entities", selection + " and _id=" + id, selectionArgs);
	        }
	        break;
	    case TITLES:
	        affectedRows = db.delete("titles", selection, selectionArgs);
	        break;
	    case TITLES_ID:
	        if (TextUtils.isEmpty(selection)) {
	        	affectedRows = db.delete("titles", "_id=" + id, null);
	        } else {
	        	affectedRows = db.delete("titles", selection + " and _id=" + id, selectionArgs);
	        }
	        break;
	    case PROPERTIES:
	        affectedRows = db.delete("properties", selection, selectionArgs);
	        break;
	    case PROPERTIES_ID:
	        if (TextUtils.isEmpty(selection)) {
	        	affectedRows = db.delete("properties", "_id=" + id, null);
	        } else {
	        	affectedRows = db.delete("properties", selection + " and _id=" + id, selectionArgs);
	        }
	        break;
	    default:
	        throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
	    }
	    getContext().getContentResolver().notifyChange(uri, null);
	    return affectedRows;
	}

	@Override
	public String getType(final Uri uri) {
		
		String type = null;
		
		switch(URI_MATCHER.match(uri)) {
			
		case ANSWERS:
			type = "vnd.android.cursor.dir/evi-answer";
			break;
		case ANSWERS_ID:
			type = "vnd.android.cursor.item/evi-answer";
			break;
		case ENTITIES:
			type = "vnd.android.cursor.dir/evi-entity";
			break;
		case ENTITIES_ID:
			type = "vnd.android.cursor.item/evi-entity";
			break;
		case TITLES:
			type = "vnd.android.cursor.dir/evi-title";
			break;
		case TITLES_ID:
			type = "vnd.android.cursor.item/evi-title";
			break;
		case PROPERTIES:
			type = "vnd.android.cursor.dir/evi-property";
			break;
		case PROPERTIES_ID:
			type = "vnd.android.cursor.item/evi-property";
			break;
		}
		
		return type;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		
		final int uriType = URI_MATCHER.match(uri);
		
		if (uriType != ANSWERS &&
				uriType != PROPERTIES &&
				uriType != ENTITIES &&
				uriType != TITLES) {
			throw new IllegalArgumentException("Invalid URI for insert");
		}
		
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long rowId = 0;
		Uri newUri = null;
		
		try {
			final ArrayList<Uri> changedUris = new ArrayList<Uri>();
			if (uriType == ANSWERS) {
				
				Cursor cursor = null;
				
				try {
					// insertOrThrow fails on a duplicate request_id, among other errors. The row
					// with that request_id is then updated and its _id looked up, so the returned
					// URI still points at it. If no such row exists, rowId stays 0 and the
					// SQLException below follows.
					rowId = db.insertOrThrow("answers", null, values);
				} catch (final Exception e) {
					// The request already exists. Simply update it.
					db.update("answers", values, "request_id = ?", new String[] {values.getAsString("request_id")});
					cursor = db.rawQuery("SELECT _ID FROM answers WHERE request_id = ?", new String[] {values.getAsString("request_id")});
					
					if (cursor.moveToFirst()) {
						rowId = cursor.getLong(0);
					}
					
					cursor.close();
				}
				
				// Keep at most 50 answers; the oldest beyond that are deleted.
				
				cursor = db.query("answers", new String[] {"_id"}, null, null, null, null, "created ASC");
				
				// With 53 rows, itemsToRemove is 3, and the loop deletes the first three rows of
				// the created-ascending cursor. The do-while deletes before testing, which holds
				// because a count above 50 makes itemsToRemove at least 1.
				if (cursor.getCount() > 50) {
					int itemsToRemove = cursor.getCount() - 50;
					
					if (cursor.moveToFirst()) {
						do {
							db.delete("answers", "_id = ?", new String[] {cursor.getString(0)});
							// The same id is evicted from AnswerCache, just as update does for
							// changed answers.
							AnswerCache.removeAnswer(cursor.getLong(0));
							itemsToRemove--;
						} while (cursor.moveToNext() && itemsToRemove > 0);
					}
				}
				
				cursor.close();
				
			} else if (uriType == ENTITIES) {
				// replace removes any row that conflicts on a unique key and inserts the new one.
				// It returns the new row id, or -1 on error.
				rowId = db.replace("entities", null, values);
			} else if (uriType == TITLES) {
				try {
					rowId = db.insertOrThrow("titles", null, values);
				}
				catch (final Exception e) {
					// On insert failure the row with the supplied _id is updated. rowId becomes
					// that _id if a row changed, otherwise 0, which leads to the SQLException
					// below.
					rowId = db.update("titles", values, "_id = ?", new String[] {values.getAsString("_id")}) > 0 ? values.getAsLong("_id") : 0;
				}
			} else if (uriType == PROPERTIES) {
				try {
					rowId = db.insertOrThrow("properties", null, values);
				}
				catch (final Exception e) {
					rowId = db.update("properties", values, "_id = ?", new String[] {values.getAsString("_id")}) > 0 ? values.getAsLong("_id") : 0;
				}
			}
			
			// Any rowId of 0 or less, including -1 from replace, counts as a failure.
			if (rowId > 0) {
				newUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(newUri, null);
				
				for (final Uri changed : changedUris) {
					getContext().getContentResolver().notifyChange(changed, null);
				}
				
			}
			else {
				// A plain SQLException is not caught by the constraint handler below, so it
				// reaches the caller. Only SQLiteConstraintException yields a null result.
				throw new SQLException("Failed to insert row into " + uri);
			}
		}
		catch (final SQLiteConstraintException e) {
			Log.i("EviContentProvider", "Ignoring constraint failure.");
			newUri = null;
		}
		
		return newUri;
		
	}
	
	@Override
	public boolean onCreate() {
		databaseHelper = new EviDatabaseHelper(getContext());
		return true;
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
	    
	    final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	    
	    switch (URI_MATCHER.match(uri)) {
	    case ANSWERS:
	        queryBuilder.setTables("answers");
	        break;
	    case ANSWERS_ID:
	        queryBuilder.setTables("answers");
	        queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
	        break;
	    case ENTITIES:
	        queryBuilder.setTables("entities");
	        break;
	    case ENTITIES_ID:
	        queryBuilder.setTables("entities");
	        queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
	        break;
	    case TITLES:
	        queryBuilder.setTables("titles");
	        break;
	    case TITLES_ID:
	        queryBuilder.setTables("titles");
	        queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
	        break;
	    case PROPERTIES:
	        queryBuilder.setTables("properties");
	        break;
	    case PROPERTIES_ID:
	        queryBuilder.setTables("properties");
	        queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
	        break;
	    default:
	        throw new IllegalArgumentException("Unknown URI");
	    }
	    
	    final SQLiteDatabase db = databaseHelper.getReadableDatabase();
	    final Cursor cursor = queryBuilder.query(db, projection, selection,
	            selectionArgs, null, null, sortOrder);
	    if (getContext() != null) {
	        // Watching the requested URI lets notifyChange calls from the write methods reach this
	        // cursor's observers.
	        cursor.setNotificationUri(getContext().getContentResolver(), uri);
	    }
	    
	    return cursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		
		final int uriType = URI_MATCHER.match(uri);
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();
		final String id = uri.getLastPathSegment();
		int affectedRows = 0;
		
		final StringBuilder where = new StringBuilder("_id=" + id);
		
		switch (uriType) {
			
			case ANSWERS:
				affectedRows = db.update("answers", values, selection, selectionArgs);
				
				// After a collection update the matching ids are queried again with the same
				// selection, and each is evicted from AnswerCache.
				if (affectedRows > 0) {
					final Cursor cursor = db.query("answers", 
							new String[] {"_id"},
							selection,
							selectionArgs,
							null,
							null,
							null);
					
					if (cursor.moveToFirst()) {
						do {
							AnswerCache.removeAnswer(cursor.getLong(0));
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
				
				break;
				
			case ANSWERS_ID:
				if (!TextUtils.isEmpty(selection)) {
					where.append(" AND ").append(selection);
				}
				
				// The entry is evicted before the update. The matcher's # admits digits only, so
				// Long.valueOf can parse the segment.
				AnswerCache.removeAnswer(Long.valueOf(id));
				affectedRows = db.update("answers", values, where.toString(), selectionArgs);
				break;
				
			case ENTITIES:
				affectedRows = db.update("entities", values, selection, selectionArgs);
				break;
				
			case ENTITIES_ID:
				if (!TextUtils.isEmpty(selection)) {
					where.append(" AND ").append(selection);
				}
				affectedRows = db.update("entities", values, where.toString(), selectionArgs);
				break;
	
			case TITLES:
				affectedRows = db.update("titles", values, selection, selectionArgs);
				break;
			case TITLES_ID:
				if (!TextUtils.isEmpty(selection)) {
					where.append(" AND ").append(selection);
				}
				affectedRows = db.update("titles", values, where.toString(), selectionArgs);
				break;
			case PROPERTIES:
				affectedRows = db.update("properties", values, selection, selectionArgs);
				break;
			case PROPERTIES_ID:
				if (!TextUtils.isEmpty(selection)) {
					where.append(" AND ").append(selection);
				}
				affectedRows = db.update("properties", values, where.toString(), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI");
	    }
	    
	    // Notifies on the request URI even when no row changed.
	    getContext().getContentResolver().notifyChange(uri, null);
	    return affectedRows;
	}
}
