/*
 * Tests two parts of answer display without launching the app. The first is the waiting text of a
 * pending AnswerRecord, picked from one of three string sets by the time since creation and ending
 * in the failure text or a user-set timeout text. The second is EviMarkupParser turning heading,
 * list, link and entity markup into spans.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.eviarcusservice.ArcusAnswerRequest;
import com.amazon.eviarcusservice.InputText;
import com.amazon.eviarcusservice.Query;
import com.belrora.android.evi.answers.AnswerRecord;
import com.belrora.android.evi.entityviews.EviMarkupParser;
import com.belrora.android.evi.entityviews.QuestionAnswerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaitingTextAndMarkupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waiting texts are picked among several strings, so a check accepts any string whose resource
     * is in the given set.
     */
    private boolean among(String text, int... ids) {
        for (int id : ids) {
            if (app.getString(id).equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void waitingTextChangesAtTwoAndSixSecondsAndEndsInTheTimeoutText() {
        // Builds a request whose query holds one input text, the question the record is made from.
        InputText input = new InputText();
        input.setText("is a whale a mammal");
        Query query = new Query();
        query.setInputTexts(Arrays.asList(input));
        ArcusAnswerRequest request = new ArcusAnswerRequest();
        request.setQuery(query);
        AnswerRecord record = new AnswerRecord(request, app);
        // A pending row that is bound again keeps one countdown
        QuestionAnswerView row = (QuestionAnswerView) LayoutInflater.from(app).inflate(R.layout.questionanswer, null);
        row.bindAnswer(record);
        row.bindAnswer(record);
        // Binding the same record twice must still leave one child in answerList; cancelRefresh
        // then stops that row's countdown.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.answerList)).getChildCount());
        row.cancelRefresh();

        // Creation fixed at 100000 ms makes each time below an offset: 1 s, 3 s, 7 s and 16 s.
        record.setCreatedTime(100000);

        // At 1 s, 1000 ms remain to the 2 s change; at 3 s, 3000 remain to 6 s; at 7 s, 8000
        // remain, putting the end at 15 s; at 16 s none remain.
        assertTrue(among(record.getWaitingText(101000), R.string.answer_waiting_new1, R.string.answer_waiting_new2, R.string.answer_waiting_new3));
        assertEquals(1000, record.getWaitRemaining(101000));
        assertTrue(among(record.getWaitingText(103000), R.string.answer_waiting_mid1, R.string.answer_waiting_mid2, R.string.answer_waiting_mid3));
        assertEquals(3000, record.getWaitRemaining(103000));
        assertTrue(among(record.getWaitingText(107000), R.string.answer_waiting_old1, R.string.answer_waiting_old2, R.string.answer_waiting_old3));
        assertEquals(8000, record.getWaitRemaining(107000));
        assertEquals(app.getString(R.string.failure_text), record.getWaitingText(116000));
        assertEquals(0, record.getWaitRemaining(116000));

        // A stored evi_timeout_text preference replaces the failure text for the same record once
        // time is up.
        new AppPreferences(app).getPreferences().edit().putString("evi_timeout_text", "Too slow").commit();
        assertEquals("Too slow", record.getWaitingText(116000));
    }

    @Test
    public void markupGivesHeadingsListsAndLinks() {
        // Parses a heading, a one-item list, an evi query link and an encoded ampersand in one
        // string.
        SpannableStringBuilder text = EviMarkupParser.parse(app, "request",
                "<h1>Title</h1><ul><li>first</li></ul><a href='evi://query/?question=why'>ask</a> &amp; more", 0);
        String plain = text.toString();
        // The heading and the list item each end in a newline in the plain text; the bullet is a
        // span, not a character.
        assertTrue(plain, plain.startsWith("Title\nfirst\n"));
        // The heading's size span starts at offset 0 and must use the text_xxxl dimension in
        // pixels.
        AbsoluteSizeSpan heading = text.getSpans(0, 1, AbsoluteSizeSpan.class)[0];
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.text_xxxl), heading.getSize());
        assertEquals(1, text.getSpans(plain.indexOf("first"), plain.indexOf("first") + 1, BulletSpan.class).length);
        // The link text carries one ClickableSpan, and the encoded ampersand must come out as a
        // plain & at the end.
        assertEquals(1, text.getSpans(plain.indexOf("ask"), plain.indexOf("ask") + 1, ClickableSpan.class).length);
        assertTrue(plain, plain.endsWith("ask & more"));
    }
}
