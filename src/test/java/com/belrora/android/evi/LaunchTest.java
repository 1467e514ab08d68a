/*
 * Seeds the answers table directly, then launches through the launcher with EntityManagerService
 * bound and checks what the conversation screen shows. The checks cover how many rows show, which
 * rows come first and last, and the text of an answer that never arrived. They also cover the logo
 * animation after idle time and that the list fragment can be placed in another container.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    /**
     * Writes one row straight into the answers table, bypassing the app; received of 0 with null
     * text stands for a question whose answer never came.
     */
    private static void store(SQLiteDatabase db, String requestId, long created, long received, boolean btw, String text) {
        ContentValues row = new ContentValues();
        row.put("request_id", requestId);
        row.put("created", created);
        row.put("received", received);
        row.put("query", "question " + requestId);
        row.put("is_btw", btw);
        row.put("full_answer_text", text);
        db.insert("answers", null, row);
    }

    @Test
    public void launcherShowsStoredConversationWithServiceBound() throws Exception {
        EviDatabaseHelper helper = new EviDatabaseHelper(host.app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // With 54 rows stored, the list must settle at 50, starting at answer 3 and ending with
        // the unanswered text of lost-1.
        for (int i = 0; i < 52; i++) {
            store(db, "old-" + i, 1000 + i, 1000 + i, false, "answer " + i);
        }
        store(db, "btw", 3000, 3000, true, "By the way");
        store(db, "lost-1", 4000, 0, false, null);
        helper.close();

        ConversationActivity activity = host.launch();
        assertTrue(host.waitFor(() -> host.rowCount() == 50, 5000));
        assertTrue(text(0).contains("answer 3"));
        assertTrue(text(49).endsWith(host.app.getString(R.string.answer_unanswered_on_launch)));

        // The activity must hold the same service instance that Host bound for it.
        assertSame(host.service.get(), activity.getEntityManagerService());
        assertNotNull(activity.findViewById(R.id.editText));
        assertNotNull(host.list());
        ImageView logo = (ImageView) activity.findViewById(R.id.evi_logo);
        // Advances the main looper by 41 seconds; the logo must then have switched to the
        // evi_timepassing animation and be running it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(R.drawable.evi_timepassing, shadowOf(logo.getBackground()).getCreatedFromResId());
        assertTrue(((AnimationDrawable) logo.getBackground()).isRunning());

        // The list also shows when a container holds it
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -1));
        // commitNow attaches the fragment synchronously, so its view's parent can be checked on
        // the next line.
        ConversationListFragment fragment = new ConversationListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        assertSame(container, fragment.getView().getParent());
    }
}
