/*
 * Runs one spoken and one typed question through a configured launch, then ends the app. It then
 * inspects the metric events recorded since the test began, looking up the first event of each
 * source by its position in a parallel list of sources.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.MetricEvent;
import com.belrora.android.evi.host.Host;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class MetricsTest extends AppTestBase {

    /**
     * A null value means only the name must be present; otherwise the point's value must equal
     * that string exactly.
     */
    private static boolean has(MetricEvent event, String name, String value) {
        for (DataPoint point : event.getAsDataPoints()) {
            if (point.getName().equals(name) && (value == null || value.equals(point.getValue()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sessionsActivitiesSpeechAndSpeechOutputAreRecorded() throws Exception {
        // Events from earlier tests stay recorded in the process, so only those from this index on
        // are examined.
        int before = AndroidMetricsFactoryImpl.getRecordedEvents().size();
        launchConfigured();

        Host.hear("what is 4 times 4");
        host.activity().findViewById(R.id.dictationButton).performClick();
        assertTrue(host.waitFor(() -> host.answered() && host.rowCount() == 1, 10000));
        host.type("what is 5 times 5");
        // Ending the activity and service before reading lets the pause, Active and SessionTimer
        // points be checked.
        host.finish();

        List<MetricEvent> all = AndroidMetricsFactoryImpl.getRecordedEvents();
        List<MetricEvent> events = all.subList(before, all.size());
        List<String> sources = events.stream().map(MetricEvent::getSource).collect(Collectors.toList());
        // indexOf picks the first event of each source, except the session, where lastIndexOf
        // picks the latest application event.
        MetricEvent speech = events.get(sources.indexOf("Speech2"));
        assertTrue(has(speech, "statusCode", "200") && has(speech, "Total", null));
        MetricEvent speechOutput = events.get(sources.indexOf("TextToSpeech"));
        assertTrue(has(speechOutput, "cancelled", "1.0"));
        MetricEvent activity = events.get(sources.indexOf("ConversationActivity"));
        assertTrue(has(activity, "Active", null) && has(activity, "resume", null) && has(activity, "pause", null));
        MetricEvent session = events.get(sources.lastIndexOf("EviApplication"));
        assertTrue(has(session, "SessionTimer", null));
        // The whole run must record exactly one ConversationActivity event, the one holding both
        // resume and pause.
        assertEquals(1, sources.stream().filter("ConversationActivity"::equals).count());
    }
}
