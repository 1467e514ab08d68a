/*
 * Lists every stored answer in creation order, loading the rows through a CursorLoader into a
 * ConversationAdapter. The activity drives it. jumpToLatest scrolls to the last row once.
 * updateRequest records the request just answered so that the next load scrolls to it.
 * refreshRequest redraws the visible row of an answer whose cached view was removed from
 * AnswerCache.
 */
package com.belrora.android.evi;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrora.android.evi.answers.AnswerCache;
import com.belrora.android.evi.answers.AnswerRecord;

public class ConversationListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
  /**
   * Columns read for each row. onLoadFinished reads request_id and is_btw by name, and
   * refreshRequest reads _id.
   */
  private static final String[] PROJECTION = {
    "_id",
    "request_id",
    "no_feedback",
    "is_btw"
  };
  private boolean scrolledToBottom = false;
  private String lastRequestId = null;
  private ConversationAdapter adapter = null;

  /**
   * Scrolls only once per fragment, and only when there are at least two rows. With zero or one
   * row the flag stays false, so a later load tries again.
   */
  private void scrollToBottom() {
    if (!scrolledToBottom) {
      int count = adapter.getCount();
      if (count > 1) {
        getListView().setSelection(count - 1);
        scrolledToBottom = true;
      }
    }
  }

  public final void jumpToLatest() {
    scrollToBottom();
  }

  public final void refreshRequest(long messageId) {
    AnswerCache.removeAnswerView(messageId);

    ListView listView = getListView();

    // Only the visible range is scanned. Rows match by the identity of the record AnswerCache
    // returns, and i - start turns the adapter position into the visible child index. The first
    // match is redrawn in place by passing its existing child to getView.
    int start = listView.getFirstVisiblePosition();

    AnswerRecord record = AnswerCache.getAnswer(getActivity(), messageId);

    // Redraw the visible row that shows this answer
    for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
      Cursor cursor = (Cursor) listView.getItemAtPosition(i);
      long itemId = cursor.getLong(cursor.getColumnIndex("_id"));

      if (record == AnswerCache.getAnswer(getActivity(), itemId)) {
        View v = listView.getChildAt(i - start);
        listView.getAdapter().getView(i, v, listView);
        break;
      }
    }

  }

  public final void updateRequest(String requestId) {
    lastRequestId = requestId;

    adapter.setMatchQuery(requestId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loader id 1 feeds this list. The adapter starts without a cursor until onLoadFinished swaps
    // one in.
    getLoaderManager().initLoader(1, null, this);
    adapter = new ConversationAdapter(getActivity(), PROJECTION, new int[]{R.id.question_view});
    setListAdapter(adapter);

    setHasOptionsMenu(true);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // Sorting by "created ASC" puts the newest answer last, which scrollToBottom and the backward
    // walk in onLoadFinished rely on.
    return new CursorLoader(getActivity(), EviContentProvider.ANSWERS_URI, PROJECTION, null, null, "created ASC");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.conversationfragment, container, false);
  }

  @Override
  public void onLoadFinished(Loader loader, Object obj) {
    Cursor cursor = (Cursor) obj;
    adapter.swapCursor(cursor);

    if (!scrolledToBottom)
      scrollToBottom();

    // Scroll to the newest row of the last updated request
    if ((lastRequestId != null) && (lastRequestId.length() > 0)) {
      // Walks back from the newest row and stops at the first row whose request id matches or
      // contains no hyphen. That row is selected unless its is_btw value is positive, and
      // lastRequestId is cleared either way. If no row stops the walk, lastRequestId stays set for
      // the next load.
      boolean checkPreviousRows = cursor.moveToLast();

      while (true) {
        if (!checkPreviousRows)
          break;

        boolean isBtw = (cursor.getInt(cursor.getColumnIndex("is_btw")) > 0);
        String reqId = cursor.getString(cursor.getColumnIndex("request_id"));

        if (lastRequestId.equals(reqId) || !reqId.contains("-")) {
          if (!isBtw)
            getListView().setSelection(cursor.getPosition());

          lastRequestId = null;
          break;
        }

        checkPreviousRows = cursor.moveToPrevious();
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    adapter.swapCursor(null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }
}
