package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import com.belrora.android.evi.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        Host.startServices();
    }

    @After
    public void tearDown() {
        host.finish();
    }

    @Test
    public void launcherShowsConversationWithServiceBound() throws Exception {
        ConversationActivity activity = host.launch();

        assertSame(host.service.get(), activity.getEntityManagerService());
        assertNotNull(activity.findViewById(R.id.editText));
        assertNotNull(host.list());
        ImageView logo = (ImageView) activity.findViewById(R.id.evi_logo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(R.drawable.evi_timepassing, shadowOf(logo.getBackground()).getCreatedFromResId());
        assertTrue(((AnimationDrawable) logo.getBackground()).isRunning());
    }
}
