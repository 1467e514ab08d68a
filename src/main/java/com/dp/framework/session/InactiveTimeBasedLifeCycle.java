package com.dp.framework.session;

import com.amazon.dp.logger.DPLogger;
import com.dp.utils.DpExecutors;
import com.dp.utils.DpScheduledThreadPoolExecutor;
import com.dp.utils.FailFast;

import java.util.concurrent.TimeUnit;

/**
 * Pass an instance of this into a Session, and this will
 * asynchronously check the activity of the session and issue a callback
 * once it has been inactive for too long.
 */
public class InactiveTimeBasedLifeCycle implements Session.SessionStatusNotification
{
    private static final DPLogger log = new DPLogger();
    private static final String THREAD_PREFIX = "ITBLC";
    
    private final Session<?> mSession;
    private final long mMillisInactive;
    private final DpScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private final InactiveTimeBasedLifeCycleNotification mNotificationReceiver;
    /**
     * True while a wakeup is queued, guarded by this object's lock, so at most one wakeup is
     * pending at a time.
     */
    boolean mScheduled;

    /**
     * The callback
     */
    public interface InactiveTimeBasedLifeCycleNotification
    {
        public void notifySessionInactive(Session<?> session);
    }
    
    /**
     * Construct the life cycle with the amount of time
     * that the client wants to allow the session to be inactive
     */
    public InactiveTimeBasedLifeCycle(
        Session<?> session, long millisInactive, 
        InactiveTimeBasedLifeCycleNotification notificationReceiver)
    {
        mSession = session;
        mMillisInactive = millisInactive;
        mNotificationReceiver = notificationReceiver;
        mScheduledThreadPoolExecutor =
                DpExecutors.newSingleThreadScheduledExecutor(THREAD_PREFIX + '-' + session.getIdentifier());

        maybeScheduleWakeup();
        // Throws IllegalStateException if the session already has another listener registered.
        mSession.setSessionStatusNotification(this);
        // A session that was ready before registration never gets an isReady callback, so it is
        // checked here.
        if (mSession.isReadyForUse()) {
            notifySessionIsReady();
        }
    }
    
    final synchronized void checkActivity()
    {
        final long lastAccessTime = mSession.getSessionEntityLastObservableAccessTime();
        final long currentTime = System.currentTimeMillis();

        // Zero means the session has not been accessed since creation or reset. No wakeup is
        // scheduled here, so tracking resumes only on the next access.
        if (lastAccessTime == 0L) {
            log.debug("checkActivity", "last access time is zero", 
                        "lastAccessTime", lastAccessTime, "currentTime", currentTime, 
                        "mMillisInactive", mMillisInactive, "sessionId", mSession.getIdentifier());
        } else if ((currentTime - mMillisInactive) > lastAccessTime) {
            log.debug("checkActivity", "last access time exceeded", 
                        "lastAccessTime", lastAccessTime, "currentTime", currentTime, 
                        "mMillisInactive", mMillisInactive, "sessionId", mSession.getIdentifier());
            // Inactive once more than mMillisInactive has passed. With 60000, a last access of
            // 1000 and now 62000: 62000 - 60000 = 2000 > 1000.
            mNotificationReceiver.notifySessionInactive(mSession);
            // The receiver must reset the session before returning, so the access time reads zero.
            // No further wakeup is scheduled after this.
            FailFast.expectTrue(mSession.getSessionEntityLastObservableAccessTime() == 0, "You must handle the notification immediately.");
        } else {
            // Still active, check again later
            log.debug("checkActivity", "last access time not exceeded", 
                        "lastAccessTime", lastAccessTime, "currentTime", currentTime, 
                        "mMillisInactive", mMillisInactive, "sessionId", mSession.getIdentifier());
            maybeScheduleWakeup();
        }
    }
    
    private synchronized void maybeScheduleWakeup()
    {
        if (!mScheduled) {
            mScheduled = true;
            final Runnable runnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            synchronized (InactiveTimeBasedLifeCycle.this) {
                                // Cleared before checkActivity so that its call to
                                // maybeScheduleWakeup can queue the next check.
                                mScheduled = false;
                            }
                            InactiveTimeBasedLifeCycle.this.checkActivity();
                        }
                    };
            // The delay counts from scheduling, not from the last access. An access while a wakeup
            // is pending does not postpone it, so inactivity is seen up to twice mMillisInactive
            // after the last access.
            mScheduledThreadPoolExecutor.schedule(runnable, mMillisInactive, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The session has had something done to it, such as
     * someone getting the entity from it
     */
    @Override
    public synchronized void notifySessionAccessed()
    {
        maybeScheduleWakeup();
    }
    
    /**
     * The session became ready, so check its activity now
     */
    @Override
    public synchronized void notifySessionIsReady()
    {
        checkActivity();
    }

    /**
     * Stop tracking the session and shut down the scheduler
     */
    public synchronized void shutdown()
    {
        // Unregister first, so later accesses stop scheduling work on the executor being shut
        // down.
        mSession.setSessionStatusNotification(null);
        mScheduledThreadPoolExecutor.properShutdown();
    }

}
