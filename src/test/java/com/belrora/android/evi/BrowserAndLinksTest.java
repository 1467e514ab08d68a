package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrora.android.evi.host.Host;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class BrowserAndLinksTest extends AppTestBase {

    private Intent lastStarted() {
        // Idles first so intents queued by the last action are in host.started.
        host.idle();
        return host.started.get(host.started.size() - 1);
    }

    @Test
    public void menuLinksOpenTheBrowserScreen() throws Exception {
        host.launch();
        int[] items = {R.id.about_me, R.id.tutorial, R.id.privacy, R.id.credits};
        // Pages pair with menu items by index, and only the end of each URL is compared.
        String[] pages = {"about.html", "tutorial.html", "privacy", "creditsandroid.html"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(host.activity()).clickMenuItem(items[i]);
            Intent browser = lastStarted();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertTrue(browser.getDataString().endsWith(pages[i]));
        }
    }

    @Test
    public void browserLoadsTheUrlAndItsControlsFollowThePage() throws Exception {
        host.launch();
        String url = "http://127.0.0.1:" + Host.answerPort + "/place/place-steam";
        LinkRouter.openLink(host.activity(), url);
        // host.start runs BrowserActivity from the started intent so its WebView can be inspected.
        ActivityController<BrowserActivity> controller = host.start(lastStarted());
        BrowserActivity browser = controller.get();
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(url, web.getLastLoadedUrl());
        // While the page loads, stop is shown, refresh is hidden and back is disabled. After
        // onPageFinished with back possible, all three switch.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.navigationStop).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.navigationRefresh).getVisibility());
        assertEquals(R.drawable.browser_back_disabled, imageResource(browser.findViewById(R.id.navigationPrev)));

        web.setCanGoBack(true);
        web.getWebViewClient().onPageFinished(browser.webView, url);
        assertEquals(View.GONE, browser.findViewById(R.id.navigationStop).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.navigationRefresh).getVisibility());
        assertEquals(R.drawable.browser_back, imageResource(browser.findViewById(R.id.navigationPrev)));

        WebView view = browser.webView;
        web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:hello@example.com");
        // A mailto link is handed to another activity instead of being loaded in the WebView.
        assertEquals("mailto:hello@example.com", shadowOf(browser).getNextStartedActivity().getDataString());
        // With no mail application the link is only logged
        shadowOf(host.app).checkActivities(true);
        web.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:hello@example.com");
        shadowOf(host.app).checkActivities(false);
        web.getWebViewClient().shouldOverrideUrlLoading(view, "evi://query/?question=is%20london%20a%20city");
        Intent ask = shadowOf(browser).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), ask.getComponent().getClassName());
        // The question is URL-decoded and placed first in the alternates extra for
        // ConversationActivity.
        assertEquals("is london a city", ask.getStringArrayListExtra("com.belrora.android.evi.EXTRA_ALTERNATES").get(0));
    }

    @Test
    public void linksAskDialHitOrBrowse() throws Exception {
        host.launch();
        LinkRouter.openLink(host.activity(), "evi://query/?question=what%20is%209%20times%209");
        host.idle();
        assertTrue(host.waitFor(host::answered, 10000));
        assertTrue(text(0).contains("9 × 9 = 81"));

        LinkRouter.openLink(host.activity(), "evi://urlasync/?url=http%3A%2F%2F127.0.0.1%3A" + Host.answerPort + "%2Fimages%2Fping.png");
        // The background fetch is confirmed through the service log's GET line for that image.
        assertTrue(host.waitFor(() -> logged("answer GET /images/ping.png").size() > 0, 10000));

        LinkRouter.openLink(host.activity(), "tel:+442079460101");
        assertEquals(Intent.ACTION_DIAL, lastStarted().getAction());

        LinkRouter.openLink(host.activity(), "https://www.example.com/");
        assertEquals(BrowserActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void phoneNumberProfileLinkDials() throws Exception {
        host.launch();
        ask("phone number of Harbour Cafe");
        TextView answer = find(host.row(0).findViewById(R.id.answerList), com.belrora.android.evi.entityviews.PreventableTextView.class);
        Spanned text = (Spanned) answer.getText();
        // The first clickable span in the answer is the phone link. The dial URI keeps the
        // number's spaces.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(answer);
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+44 20 7946 0101", dial.getDataString());
    }
}
