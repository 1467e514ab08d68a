package com.belrora.android.evi;

import android.view.View;
import android.widget.EditText;

import com.belrora.android.evi.entityviews.DictationUtils;

/** Base class for all activities that need to support sending queries to server. */
public abstract class QueryActivity extends BaseEviActivity {
    // Request ID linked to the query the user is about to send.
    private static String mLinkedRequestId = null;

    /** Returns the linked request ID, or null if none is set. */
    public static String getLinkedRequestID() {
        // The value is static and shared by every activity in the process. null means the next
        // query has no link.
        return mLinkedRequestId;
    }

    /** Resets the linked request ID. */
    public static void resetLinkedRequestID() {
        mLinkedRequestId = null;
    }

    /** Sets the request ID linked to the next query. */
    public static void setLinkedRequestID(String rid) {
        mLinkedRequestId = rid;
    }

    /**
     * Shows the given query in the edit text field and focuses it.
     * 
     * @param query the query string to set
     * @param editText the text field in which to set the query
     * @param linkedRequestId the request ID linked to this query
     */
    public static void setQueryText(String query, EditText editText, String linkedRequestId) {
        // With no text field, nothing changes, including the linked request id.
        if (editText != null) {
            mLinkedRequestId = linkedRequestId;
            editText.requestFocus();
            // query must not be null, because its length is read on the next line.
            editText.setText(query);
            editText.setSelection(query.length()); //set cursor at the last position
            DictationUtils.showKeyboard(editText);
        }
    }

    public void hideKeyboard() {
        final EditText editText = (EditText) findViewById(R.id.editText);
        if (editText != null) {
            // Clear focus before hiding the keyboard so the field does not keep it.
            editText.clearFocus();
            DictationUtils.hideKeyboard(editText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        BaseEviActivity.onPause(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DictationUtils.setupSpeakerToggle(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The dictation button and back button are wired here as well, after the layout is set.
        super.setContentView(layoutResID);
        DictationUtils.setupDictationButton(this);

        // Hook up the back button, if there is one.
        View backButton = findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
