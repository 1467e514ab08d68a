/*
 * Drives the app through questions answered by the local answer service and checks how each kind
 * of answer is laid out. It covers yes/no headings with their logo, entity lists with links and a
 * show more/fewer toggle, an image grid, time and person widgets, a follow-up "By the way" row,
 * the restated question, and a web search offer. Most tests launch the host and call ask, which
 * waits for the row of the latest request id and returns that row's texts joined by newlines. Two
 * tests build a RemoteImageView or a QuestionAnswerView directly instead.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.eviarcusservice.Answer;
import com.amazon.eviarcusservice.ArcusAnswerResponse;
import com.amazon.eviarcusservice.Entity;
import com.belrora.android.evi.answers.AnswerCache;
import com.belrora.android.evi.answers.AnswerRecord;
import com.belrora.android.evi.entityviews.AnswerRowView;
import com.belrora.android.evi.entityviews.DictationUtils;
import com.belrora.android.evi.entityviews.PersonWidgetLayout;
import com.belrora.android.evi.entityviews.QuestionAnswerView;
import com.belrora.android.evi.entityviews.RemoteImageView;
import com.belrora.android.evi.entityviews.TimeWidgetLayout;
import com.belrora.android.evi.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

public class AnswerLayoutsTest extends AppTestBase {

    /**
     * Reads the drawable resource the logo's background was created from, through the Robolectric
     * shadow, so a test can tell which logo the activity set for the last answer.
     */
    private int logo() {
        return shadowOf(((ImageView) host.activity().findViewById(R.id.evi_logo)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void trueAndFalseAnswersGetTheirHeadingAndLogo() throws Exception {
        host.launch();
        // The row text puts the heading on its own line before the answer sentence, so one
        // contains check covers both.
        assertTrue(ask("is a whale a mammal").contains("Yes\nA whale is a mammal."));
        assertEquals(R.drawable.evi_yes, logo());
        assertTrue(ask("is a spider an insect").contains("No\nA spider is not an insect."));
        assertEquals(R.drawable.evi_no, logo());
    }

    @Test
    public void entityListShowsBucketsTitlesSubtitlesAndLinks() throws Exception {
        host.launch();
        String list = ask("cafes in covent garden");
        // Bucket heading first, then a title line and a subtitle line for each entry, in list
        // order.
        assertTrue(list, list.contains("Covent Garden\nMorning Glory\n40 Long Acre\nThe Grind\n7 Neal Street\nSteam\n2 King Street"));

        // The last list position is taken as the row holding this answer.
        View row = host.row(host.rowCount() - 1);
        // find searches depth first, so it returns the first entry of the list.
        AnswerRowView first = find(row, AnswerRowView.class);
        first.performClick();
        host.idle();
        // host.started collects the intents the app started; the newest one comes from this click.
        Intent browser = host.started.get(host.started.size() - 1);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // Only the end of the URL is checked, since its host and port come from the local server.
        assertTrue(browser.getDataString().endsWith("/place/place-morning-glory"));
    }

    @Test
    public void listRowsGetThePlaceholderOfTheirKind() throws Exception {
        for (String kind : new String[] {"parking area", "cafe"}) {
            RemoteImageView image = new RemoteImageView(host.app);
            // The view is given the list name that DictationUtils.getListName returns for the
            // kind, and the resource it was last given must be named "placeholder_" plus that same
            // name.
            image.setPlaceholderImage(DictationUtils.getListName(kind));
            String name = host.app.getResources().getResourceEntryName(imageResource(image));
            assertEquals("placeholder_" + DictationUtils.getListName(kind), name);
        }
    }

    @Test
    public void imagesShowBeforeLayoutAndStayOverPlaceholderText() throws Exception {
        // Base64 image bytes, used both inline as a data URL and as the content of the cached file
        // below.
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4IScHRAwQCgAfJgQRoo8irwAAAABJRU5ErkJggg==";
        RemoteImageView inline = new RemoteImageView(host.app);
        inline.setImageURL("data:image/png;base64," + png);
        // The inline image may arrive after setImageURL returns, so the test polls for up to five
        // seconds.
        assertTrue(host.waitFor(() -> inline.getDrawable() != null, 5000));

        String url = "http://127.0.0.1:" + Host.answerPort + "/images/cached.png";
        // The cache file is named "http_" plus the URL's String.hashCode(), and is written before
        // the view exists so the view can find the image under that name.
        Files.write(new File(host.app.getCacheDir(), "http_" + url.hashCode()).toPath(), Base64.getDecoder().decode(png));
        RemoteImageView cached = new RemoteImageView(host.app);
        // An exact 100 by 100 measure gives the view a size without any layout pass.
        cached.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        cached.setImageURL(url);
        Drawable image = cached.getDrawable();
        cached.setPlaceholderText("Cafe");
        // The drawable taken right after setImageURL must still be the one shown once placeholder
        // text is set.
        assertSame(image, cached.getDrawable());
    }

    @Test
    public void answerWhoseMainEntityHasNoPropertiesShows() {
        // Builds an answer whose main entity has no properties and binds it to a freshly inflated
        // row. The full answer text must still appear.
        Answer answer = new Answer();
        answer.setFullAnswerText("Ada Lovelace wrote the first algorithm.");
        answer.setMainEntity(new Entity());
        ArcusAnswerResponse response = new ArcusAnswerResponse();
        response.setRequestId("m-1");
        response.setAnswer(answer);
        QuestionAnswerView row = (QuestionAnswerView) LayoutInflater.from(host.app).inflate(R.layout.questionanswer, null);
        row.bindAnswer(new AnswerRecord(response, host.app));
        assertTrue(host.texts(row).contains("Ada Lovelace wrote the first algorithm."));
    }

    @Test
    public void localListShowsFiveRowsAndExpands() throws Exception {
        host.launch();
        String local = ask("cafes near me");
        int position = rowOf(EntityManagerService.getRequestId());
        // A local list starts with five entries. "Show more" raises this to seven, and "Show
        // fewer" brings it back to five.
        assertEquals(5, count(host.row(position), AnswerRowView.class));
        assertTrue(local.endsWith("Show more"));

        ((View) findText(host.row(position), "Show more").getParent()).performClick();
        // Lets queued work run so the rebuilt rows exist before they are counted.
        host.idle();
        assertEquals(7, count(host.row(position), AnswerRowView.class));
        assertTrue(text(position).endsWith("Show fewer"));

        ((View) findText(host.row(position), "Show fewer").getParent()).performClick();
        host.idle();
        assertEquals(5, count(host.row(position), AnswerRowView.class));
    }

    @Test
    public void pictureAnswerShowsAnImageGrid() throws Exception {
        host.launch();
        ask("pictures of cafes");
        GridView grid = find(host.row(rowOf(EntityManagerService.getRequestId())), GridView.class);
        // The grid's adapter must hold seven items for this answer.
        assertEquals(7, grid.getAdapter().getCount());
    }

    @Test
    public void timeAnswerShowsTheTimeWidget() throws Exception {
        host.launch();
        ask("what time is it in Tokyo");
        // Hour and minute are read from the cached answer, so the expected drawables follow
        // whatever time the service returned.
        AnswerRecord record = AnswerCache.getAnswerByRequestId(EntityManagerService.getRequestId());
        int hour = Integer.parseInt(record.getMainEntity().getProperty("hour").getValue());
        int minute = Integer.parseInt(record.getMainEntity().getProperty("minute").getValue());
        TimeWidgetLayout widget = find(host.row(rowOf(EntityManagerService.getRequestId())), TimeWidgetLayout.class);
        assertEquals("Tokyo", ((TextView) widget.findViewById(R.id.titleText)).getText().toString());
        int hourImage = host.app.getResources().getIdentifier("time_hour_" + hour, "drawable", host.app.getPackageName());
        // The minute image is chosen by the last digit of the minute: minute 47 gives 47 % 10 = 7,
        // so the name is "time_minute_x7".
        int unitImage = host.app.getResources().getIdentifier("time_minute_x" + minute % 10, "drawable", host.app.getPackageName());
        assertEquals(hourImage, shadowOf(((ImageView) widget.findViewById(R.id.hourImage)).getDrawable()).getCreatedFromResId());
        assertEquals(unitImage, shadowOf(((ImageView) widget.findViewById(R.id.minuteXNImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void personAnswerShowsThePersonWidgetAndAByTheWayRow() throws Exception {
        host.launch();
        ask("who is Ada Lovelace");
        String requestId = EntityManagerService.getRequestId();
        PersonWidgetLayout widget = find(host.row(rowOf(requestId)), PersonWidgetLayout.class);
        assertEquals("Ada Lovelace", ((TextView) widget.findViewById(R.id.titleText)).getText().toString());

        // The follow-up row's request id is the answer's id with its hyphens removed, so "ab-12"
        // becomes "ab12". That row arrives after the answer, so the test polls for it.
        assertTrue(host.waitFor(() -> rowOf(requestId.replace("-", "")) >= 0, 5000));
        int btw = rowOf(requestId.replace("-", ""));
        assertEquals("By the way, Ada Lovelace worked with Charles Babbage.", text(btw));
        // findText matches by prefix, so "By the way" finds the whole follow-up sentence.
        findText(host.row(btw), "By the way").performClick();
        // Tapping the follow-up asks a new question. The wait ends only once the latest request id
        // has changed and that question is answered.
        assertTrue(host.waitFor(() -> !requestId.equals(EntityManagerService.getRequestId()) && host.answered(), 10000));
        assertTrue(text(rowOf(EntityManagerService.getRequestId())).contains("Charles Babbage: English mathematician"));
    }

    @Test
    public void answeredQuestionShowsWhenItDiffersAndCanBeAskedAgain() throws Exception {
        host.launch();
        ask("What is 2 plus 2?");
        View same = host.row(rowOf(EntityManagerService.getRequestId()));
        // The question holder stays GONE here, and for "what is 3 plus 3" it is shown with the
        // text "What is 3 plus 3?".
        assertEquals(View.GONE, same.findViewById(R.id.flexible_question_holder).getVisibility());

        ask("what is 3 plus 3");
        View row = host.row(rowOf(EntityManagerService.getRequestId()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.flexible_question_holder).getVisibility());
        assertEquals("What is 3 plus 3?", ((TextView) row.findViewById(R.id.flexible_question)).getText().toString());
        // Tapping the restated question copies it into the input field.
        row.findViewById(R.id.flexible_question_holder).performClick();
        assertEquals("What is 3 plus 3?", ((EditText) host.activity().findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void notUnderstoodAnswerOffersAWebSearch() throws Exception {
        host.launch();
        String answer = ask("sing me a song");
        // The offer repeats the typed question inside curly quotes.
        assertTrue(answer.endsWith("Search the web for “sing me a song”"));
        findText(host.row(rowOf(EntityManagerService.getRequestId())), "Search the web").performClick();
        host.idle();
        Intent browser = host.started.get(host.started.size() - 1);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The search query is form-encoded, so each space becomes '+'.
        assertTrue(browser.getDataString().endsWith("q=sing+me+a+song"));
        assertFalse(host.started.isEmpty());
    }
}
