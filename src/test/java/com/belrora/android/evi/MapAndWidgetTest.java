/*
 * Checks two device-dependent features. One is the map button on a place answer: it shows when the
 * Play services package is installed and is absent otherwise, and it opens GoogleMapActivity with
 * one marker per place. The other is the home screen widget: its text field and mic button drive
 * the conversation screen both before and after the app is running. Host delivers the intents the
 * app starts, so each step reads the newest entry of host.started.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belrora.android.evi.maps.GoogleMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MapAndWidgetTest extends AppTestBase {

    @Test
    public void placesWithCoordinatesOpenAMapWithAMarkerEach() throws Exception {
        // The package and a location fix are set before launch; the question is expected to give a
        // place answer at row 0.
        host.installPlayServices();
        host.setLocation(51.5036, -0.0910);
        host.launch();
        ask("cafes in westminster");
        View mapButton = host.row(0).findViewById(R.id.mapButton);
        mapButton.performClick();
        host.idle();
        // Host.idle moves activity starts other than the conversation screen into started, so the
        // last entry is the one the map button fired.
        Intent intent = host.started.get(host.started.size() - 1);
        assertEquals(GoogleMapActivity.class.getName(), intent.getComponent().getClassName());

        // Starting the intent through the host sets the activity up fully. The test expects three
        // markers, the first titled and described by its name and address, and the camera centred
        // near latitude 51.5079 at zoom 15.
        GoogleMapActivity activity = host.<GoogleMapActivity>start(intent).get();
        GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        assertEquals(3, map.getMarkers().size());
        assertEquals("Harbour Cafe", map.getMarkers().get(0).getTitle());
        assertEquals("1 Quay Street", map.getMarkers().get(0).getSnippet());
        assertEquals(51.5079, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void noMapButtonWithoutPlayServices() throws Exception {
        host.launch();
        ask("cafes in westminster");
        assertNull(host.row(0).findViewById(R.id.mapButton));
    }

    @Test
    public void widgetFieldOpensTheKeyboardAndItsMicAsksCapitalised() throws Exception {
        // Creates a widget instance from the provider and its layout and gets its inflated view,
        // so its children can be clicked as on a home screen.
        int widget = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(EviAppWidgetProvider.class, R.layout.evi_appwidget);
        View view = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget);
        InputMethodManager keyboard = (InputMethodManager) host.app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);

        // The app is not running: the field's intent starts the conversation screen
        view.findViewById(R.id.widgetEditText).performClick();
        host.idle();
        // The field's click reaches started through idle; launching with it mirrors a cold start,
        // and waitFor with a never-true condition just lets 1.5 seconds of work pass.
        host.launch(host.started.get(host.started.size() - 1));
        host.waitFor(() -> false, 1500);
        assertEquals(0, host.rowCount());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        view.findViewById(R.id.dictationButtonWidget).performClick();
        host.idle();
        Intent recognize = host.started.get(host.started.size() - 1);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        // The recognizer is asked to deliver results through this PendingIntent; sending it with
        // an EXTRA_RESULTS list plays the recognizer's reply.
        PendingIntent results = recognize.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("is a whale a mammal")));
        results.send(host.app, 0, heard);
        assertTrue(host.waitFor(() -> host.answered() && host.rowCount() == 1, 10000));
        // The heard text was lower case; the row must begin with it capitalised, and the keyboard
        // must be hidden after the spoken question.
        assertTrue(text(0).startsWith("Is a whale a mammal"));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // The app is running: the field's intent arrives as a new intent
        view.findViewById(R.id.widgetEditText).performClick();
        // With the conversation screen open, Host.idle turns this start into pause, onNewIntent
        // and resume on it, so no row is added and the keyboard opens again.
        host.waitFor(() -> false, 1500);
        assertEquals(1, host.rowCount());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }
}
