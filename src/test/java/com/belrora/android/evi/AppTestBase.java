package com.belrora.android.evi;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrora.android.evi.entityviews.DictationUtils;
import com.belrora.android.evi.host.Host;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app as it joins itself on the host, with the stand-in services serving. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Host host = new Host();

    @Before
    public void startServices() throws Exception {
        Host.startServices();
    }

    @After
    public void finishApp() {
        host.finish();
    }

    /** Types the question and waits for its answer; returns the texts of the newest row. */
    protected String ask(String question) {
        host.type(question);
        assertTrue("no answer to " + question,
                host.waitFor(() -> host.answered() && rowOf(EntityManagerService.getRequestId()) >= 0, 20000));
        return text(rowOf(EntityManagerService.getRequestId()));
    }

    /** The list position of the request's row. */
    protected int rowOf(String requestId) {
        for (int i = 0; i < host.rowCount(); i++) {
            Cursor row = (Cursor) host.list().getAdapter().getItem(i);
            if (requestId.equals(row.getString(row.getColumnIndex("request_id")))) {
                return i;
            }
        }
        return -1;
    }

    protected String text(int row) {
        return String.join("\n", host.texts(host.row(row)));
    }

    /** The first view of the given type under the view, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view under the view whose text starts with the prefix, or null. */
    protected static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many views of the type are under the view. */
    protected static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }

    /** Launches the app and waits until the service's configuration has been applied. */
    protected void launchConfigured() throws Exception {
        host.launch();
        Field url = DictationUtils.class.getDeclaredField("serverUrl");
        url.setAccessible(true);
        String asr = "http://127.0.0.1:" + Host.asrPort + "/recognize";
        assertTrue(host.waitFor(() -> {
            try {
                return asr.equals(url.get(null)) && new AppPreferences(host.app).getPreferences().contains("evi_timeout_text");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
    }

    /** The image resource the view was last given. */
    protected static int imageResource(View image) throws ReflectiveOperationException {
        Field resource = ImageView.class.getDeclaredField("mResource");
        resource.setAccessible(true);
        return resource.getInt(image);
    }

    /** The service log lines of the given operation. */
    protected static List<String> logged(String prefix) {
        synchronized (Host.serviceLog) {
            return Host.serviceLog.stream().filter(line -> line.startsWith(prefix)).collect(java.util.stream.Collectors.toList());
        }
    }
}
