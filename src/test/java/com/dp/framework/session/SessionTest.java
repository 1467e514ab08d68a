/*
 * Exercises the session framework with an entity whose reset count is visible.
 * NonPersistingSessionFactory must hand back one ready session per identifier.
 * InactiveTimeBasedLifeCycle must call its callback once after the session goes unused past its
 * limit.
 */
package com.dp.framework.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Counts resetSessionEntityState calls so a test can see how often a session reset reached the
     * entity.
     */
    public static class Entity implements SessionEntity {
        int resets;

        @Override
        public void resetSessionEntityState() {
            resets++;
        }
    }

    @Test
    public void factoryKeepsOneReadySessionPerId() {
        NonPersistingSessionFactory<Entity> factory = new NonPersistingSessionFactory<Entity>(Entity.class);
        Session<Entity> first = factory.getOrMakeSession("a");
        assertSame(first, factory.getOrMakeSession("a"));
        assertNotSame(first, factory.getOrMakeSession("b"));
        assertTrue(first.isReadyForUse());
        assertEquals("a", first.getIdentifier());
    }

    @Test
    public void unusedSessionIsReportedInactiveOnce() throws Exception {
        final Session<Entity> session = new NonPersistingSessionFactory<Entity>(Entity.class).getOrMakeSession("s");
        final AtomicInteger inactive = new AtomicInteger();
        // With a limit of 100, the callback counts and resets the session. After 600 ms of sleep
        // it must have run once, reset the entity once and cleared the access time to 0.
        InactiveTimeBasedLifeCycle lifeCycle = new InactiveTimeBasedLifeCycle(session, 100, s -> {
            inactive.incrementAndGet();
            s.resetSession();
        });
        // Fetching the entity counts as an access, which sets a nonzero access time.
        Entity entity = session.getSessionEntity();
        assertTrue(session.getSessionEntityLastObservableAccessTime() > 0);
        Thread.sleep(600);
        assertEquals(1, inactive.get());
        assertEquals(1, entity.resets);
        assertEquals(0, session.getSessionEntityLastObservableAccessTime());
        // Stops the lifecycle once the checks are done.
        lifeCycle.shutdown();
    }
}
