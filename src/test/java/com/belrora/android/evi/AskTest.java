/*
 * Checks the ask cycle end to end: a typed question, its waiting text, the styled answer, and what
 * happens when the service is slow or unreachable. It also covers configuration stored from the
 * service, clearing the history through a dialog, feedback saved and sent, location and history
 * carried in requests, and tapping a question to reuse it. Tests that need a failing service set
 * the "coral.endpoint" system property to a local port before host.launch.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrora.android.evi.entityviews.FeedbackView;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AskTest extends AppTestBase {

    @Test
    public void typedQuestionShowsWaitingTextThenMarkupAnswer() throws Exception {
        host.launch();
        assertTrue(ask("what is 12 times 7").startsWith("what is 12 times 7"));
        TextView answer = findText(host.row(0), "12 × 7 = 84");
        Spanned styled = (Spanned) answer.getText();
        StyleSpan[] bold = styled.getSpans(0, styled.length(), StyleSpan.class);
        // The first bold span must cover exactly "84" within "12 × 7 = 84".
        assertEquals("84", styled.subSequence(styled.getSpanStart(bold[0]), styled.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void blankInputOnlyClearsTheField() throws Exception {
        host.launch();
        host.type("   ");
        // Input of spaces only clears the field and adds no row.
        assertEquals("", ((EditText) host.activity().findViewById(R.id.editText)).getText().toString());
        assertEquals(0, host.rowCount());
    }

    @Test
    public void waitingRowGetsTheTimeoutTextAndTheBoredLogo() throws Exception {
        // The socket binds a free port, but the test never accepts on it, so a request there gets
        // no reply and the app has to time out.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("coral.endpoint", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // A 1500 ms timeout keeps the failure text inside the ten second wait below. commit
            // writes it synchronously, so the value is stored before launch.
            new AppPreferences(host.app).getPreferences().edit().putInt("evi_timeout_milliseconds", 1500).commit();
            host.launch();
            host.type("is a whale a mammal");
            String timeoutText = host.app.getString(R.string.failure_text);
            assertTrue(host.waitFor(() -> host.rowCount() == 1, 5000));
            String pending = text(0);
            assertTrue(pending, pending.startsWith("is a whale a mammal"));
            // The pending row must show one of the three waiting strings.
            assertTrue(pending, Arrays.asList(host.app.getString(R.string.answer_waiting_new1), host.app.getString(R.string.answer_waiting_new2),
                    host.app.getString(R.string.answer_waiting_new3)).stream().anyMatch(pending::contains));
            boolean timedOut = host.waitFor(() -> text(0).contains(timeoutText), 10000);
            assertTrue(text(0), timedOut);
            ImageView logo = (ImageView) host.activity().findViewById(R.id.evi_logo);
            // The bored logo is polled for separately, since it may appear after the timeout text.
            assertTrue(host.waitFor(() -> shadowOf(logo.getBackground()).getCreatedFromResId() == R.drawable.evi_bored, 5000));
        }
    }

    @Test
    public void serviceFailureShowsFailureText() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes at the end of this block, so nothing listens on that port
            // afterwards.
            closed = socket.getLocalPort();
        }
        System.setProperty("coral.endpoint", "http://127.0.0.1:" + closed + "/");
        host.launch();
        host.type("is a whale a mammal");
        assertTrue(host.waitFor(host::answered, 10000));
        assertTrue(text(0).endsWith(host.app.getString(R.string.failure_text)));
        // A connection that cannot be made is still recorded in the service's states as TIMEOUT.
        assertTrue(host.service.get().getStates().contains(ResponseState.TIMEOUT));
    }

    @Test
    public void configurationFromTheServiceIsStored() throws Exception {
        host.launch();
        AppPreferences prefs = new AppPreferences(host.app);
        // The configuration arrives after launch, so the test polls until the timeout text key has
        // been stored.
        assertTrue(host.waitFor(() -> prefs.getPreferences().contains("evi_timeout_text"), 10000));
        assertEquals("Sorry, that took too long. Please ask again.", prefs.getPreferences().getString("evi_timeout_text", null));
        assertEquals(15000, prefs.getTimeoutMilliseconds());
    }

    @Test
    public void clearHistoryAsksThenEmptiesTheConversation() throws Exception {
        host.launch();
        ask("what is 2 plus 2");
        assertEquals(1, host.rowCount());

        // The settings item opens a confirmation dialog, and the row stays until its positive
        // button is pressed.
        shadowOf(host.activity()).clickMenuItem(R.id.settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, host.rowCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> host.rowCount() == 0, 5000));
    }

    @Test
    public void feedbackMarksTheRowAndReachesTheService() throws Exception {
        host.launch();
        ask("is a spider an insect");
        String requestId = EntityManagerService.getRequestId();
        FeedbackView feedback = find(host.row(0), FeedbackView.class);
        assertNotNull(feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());

        // Pressing the first child hides the feedback view, sets no_feedback to 1 on the answer
        // row, and sends a Feedback call. The service log must show that call as good feedback
        // with the request id.
        feedback.getChildAt(0).performClick();
        assertEquals(View.GONE, feedback.getVisibility());
        Cursor row = host.app.getContentResolver().query(EviContentProvider.ANSWERS_URI, new String[] {"no_feedback"},
                "request_id = ?", new String[] {requestId}, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        row.close();
        assertTrue(host.waitFor(() -> logged("answer Feedback").stream()
                .anyMatch(line -> line.contains("\"isGoodFeedback\": true") && line.contains(requestId)), 5000));
    }

    @Test
    public void requestCarriesLocationAndHistory() throws Exception {
        // The location is set before launch so the first query already carries it.
        host.setLocation(51.5036, -0.0910);
        host.launch();
        String cafes = ask("cafes near me");
        // The two cafés must come in this order, and the logged AnswerQuery must contain the
        // latitude.
        assertTrue(cafes, cafes.indexOf("Brew Lab") < cafes.indexOf("Bean There"));
        assertTrue(logged("answer AnswerQuery").stream().anyMatch(line -> line.contains("\"latitude\": 51.5036")));

        ask("who is Ada Lovelace");
        // "who is she" has to be resolved from the earlier question about the same person.
        String she = ask("who is she");
        assertTrue(she, she.contains("Ada Lovelace: English mathematician"));
    }

    @Test
    public void tappingAQuestionPutsItInTheFieldWithItsRequestId() throws Exception {
        host.launch();
        ask("is london a city");
        String requestId = EntityManagerService.getRequestId();
        View row = host.row(0);
        // Tapping the question copies it into the field and links its request id for the next ask.
        row.findViewById(R.id.question_text).performClick();
        assertEquals("is london a city", ((EditText) host.activity().findViewById(R.id.editText)).getText().toString());
        assertEquals(requestId, QueryActivity.getLinkedRequestID());
    }
}
