// Stand-in for the Android device, the host program (not rebuilt): Robolectric plays it. Starts the
// stand-in services (stubs/services.py) on free loopback ports and points the app at them, launches
// the manifest's launcher activity with EntityManagerService bound as Android binds it, delivers the
// activity intents the app starts, types or speaks questions and reads what the screen shows.
package com.belrora.android.evi.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belrora.android.evi.ConversationActivity;
import com.belrora.android.evi.EntityManagerService;
import com.belrora.android.evi.R;
import com.belrora.android.evi.ResponseState;
import com.belrora.android.evi.answers.AnswerCache;
import com.belrora.android.evi.answers.AnswerRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public final class Host {
    private static Process services;
    public static int answerPort;
    public static int asrPort;
    public static int ttsPort;
    /** Each line the stand-in services print: one per request they answer. */
    public static final List<String> serviceLog = Collections.synchronizedList(new ArrayList<String>());

    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<EntityManagerService> service;
    public ActivityController<? extends Activity> conversation;
    private final List<ActivityController<? extends Activity>> others = new ArrayList<ActivityController<? extends Activity>>();
    /** Activities the app started that are not the conversation screen, oldest first. */
    public final List<Intent> started = new ArrayList<Intent>();

    /** Starts the stand-in services once per process and points the app's clients at them. */
    public static synchronized void startServices() throws IOException {
        if (services == null) {
            services = new ProcessBuilder("python3", "stubs/services.py", "--answer-port", "0", "--asr-port", "0",
                    "--tts-port", "0").redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(services.getInputStream(), StandardCharsets.UTF_8));
            Matcher ready = Pattern.compile("ready answer=(\\d+) asr=(\\d+) tts=(\\d+)").matcher(String.valueOf(out.readLine()));
            if (!ready.matches()) {
                throw new IOException("The stand-in services did not start");
            }
            answerPort = Integer.parseInt(ready.group(1));
            asrPort = Integer.parseInt(ready.group(2));
            ttsPort = Integer.parseInt(ready.group(3));
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        serviceLog.add(line);
                    }
                } catch (IOException ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            Runtime.getRuntime().addShutdownHook(new Thread(services::destroy));
        }
        System.setProperty("coral.endpoint", "http://127.0.0.1:" + answerPort + "/");
        System.setProperty("javax.net.ssl.trustStore", new File("stubs/tls/truststore.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** The device's location fix, as its location providers report it. */
    public void setLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Installs the Play services package on the device. */
    public void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Launches the manifest's launcher activity with the service bound, as Android does. */
    public ConversationActivity launch() throws ClassNotFoundException {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the conversation screen with the given intent when the app is not running. */
    public ConversationActivity launch(Intent launcher) throws ClassNotFoundException {
        for (AnswerRecord answer : AnswerCache.getAllAnswers()) {
            AnswerCache.removeAnswer(answer.getRowId());
        }
        service = Robolectric.buildService(EntityManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EntityManagerService.class),
                service.get().onBind(new Intent(app, EntityManagerService.class)));
        conversation = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup();
        idle();
        return (ConversationActivity) conversation.get();
    }

    /** Starts an activity the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        others.add(controller);
        return controller;
    }

    /** Ends the activity and the service the way Android ends them. */
    public void finish() {
        for (ActivityController<? extends Activity> other : others) {
            other.pause().stop().destroy();
        }
        others.clear();
        if (conversation != null) {
            conversation.pause().stop().destroy();
            conversation = null;
        }
        if (service != null) {
            service.destroy();
            service = null;
        }
        idle();
    }

    /** Runs what is due on the main thread and hands the app's own activity starts on. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (conversation != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ConversationActivity.class.getName())) {
                conversation.pause().newIntent(next).resume();
            } else {
                started.add(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets time pass on the device and in the world until the condition holds; false on timeout. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
        }
        return true;
    }

    public Activity activity() {
        return conversation.get();
    }

    /** Types the text into the query field and sends the editor action. */
    public void type(String text) {
        EditText query = (EditText) activity().findViewById(R.id.editText);
        query.requestFocus();
        query.setText(text);
        query.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /** Makes the microphone stand-in hear the text, then taps the mic button. */
    public void say(String text) throws IOException {
        hear(text);
        activity().findViewById(R.id.dictationButton).performClick();
        idle();
    }

    /** What the microphone stand-in hears next. */
    public static void hear(String text) throws IOException {
        File audio = File.createTempFile("utterance", ".txt");
        audio.deleteOnExit();
        Files.write(audio.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("bluefront.audio", audio.getAbsolutePath());
    }

    /** True once the newest question has an answer, a timeout or a failure text. */
    public boolean answered() {
        String requestId = EntityManagerService.getRequestId();
        AnswerRecord record = requestId == null ? null : AnswerCache.getAnswerByRequestId(requestId);
        return record != null && (record.getTemplate() != null || record.getFullAnswerText() != null)
                && !service.get().getStates().contains(ResponseState.THINKING);
    }

    public ListView list() {
        return (ListView) activity().findViewById(R.id.conversationfragment);
    }

    public int rowCount() {
        ListAdapter adapter = list().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The row's view as the list shows it. */
    public View row(int position) {
        ListView list = list();
        return list.getAdapter().getView(position, null, list);
    }

    /** The visible texts of a row, in order. */
    public List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof GridView) {
            texts.add("[" + ((GridView) view).getAdapter().getCount() + " pictures]");
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
