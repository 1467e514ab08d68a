package com.dp.framework.session;

import com.amazon.dp.logger.DPLogger;

/**
 * Objects of this class store a session identifier and 
 * the corresponding session entity.
 */
public class SessionImpl<T extends SessionEntity> implements Session<T>
{
    private static final DPLogger log = new DPLogger();
    
    private long mSessionStart;
    /**
     * Zero means not accessed since creation or the last reset.
     */
    private long mSessionEntityLastObservableAccess;
    private boolean mIsReady;
    private final String mIdentifier;
    private SessionStatusNotification mSessionStatusNotification;
    
    protected final T mData;

    /**
     * Constructor
     * @param id the identifier
     * @param data the entity associated with that session
     */
    public SessionImpl(String id, T data)
    {
        mIdentifier = id;
        mData = data;
        mIsReady = false;
        mSessionStatusNotification = null;
        mSessionStart = System.currentTimeMillis();
        mSessionEntityLastObservableAccess = 0L;
    }

    /**
     * Get the session entity.
     *
     * @return the data, or null if the session is not ready
     */
    @Override
    public T getSessionEntity ()
    {
        T toReturn;
        if (!mIsReady) {
            return null;
        } else {
            log.info("getSessionEntity", "returning the data", "mIdentifier", mIdentifier, "mData", mData);
            toReturn = mData;
            // The access time is recorded only while a listener is registered. Otherwise it keeps
            // its previous value.
            if (mSessionStatusNotification != null) {
                this.mSessionEntityLastObservableAccess = System.currentTimeMillis();
                log.debug("getSessionEntity", "going to perform notification of access", "mIdentifier", mIdentifier);
                // Runs on the caller's thread, after the new access time has been stored.
                mSessionStatusNotification.notifySessionAccessed();
                log.debug("getSessionEntity", "back from performing notification of access", "mIdentifier", mIdentifier);
            }
            return toReturn;
        }
    }

    /**
     * Get the time that the session's entity state was last accessed
     * @return the last observable access time
     */
    @Override
    public long getSessionEntityLastObservableAccessTime ()
    {
        return mSessionEntityLastObservableAccess;
    }
    
    @Override
    public long getSessionStartTime()
    {
        return mSessionStart;
    }
    
    @Override
    public String getIdentifier ()
    {
        return mIdentifier;
    }

    /**
     * Check the session ready state
     * @return true if the session is ready
     */
    @Override
    public boolean isReadyForUse ()
    {
        return mIsReady;
    }

    /**
     * Mark the session ready, restart its timing and reset the entity state.
     *
     */
    @Override
    public void resetSession ()
    {
        // Becomes ready without a notifySessionIsReady callback. Zeroing the access time satisfies
        // the lifecycle's check after an inactivity notice.
        mIsReady = true;
        mSessionStart = System.currentTimeMillis();
        mSessionEntityLastObservableAccess = 0L;
        mData.resetSessionEntityState();
    }

    /**
     * Set the status of the session's ready state
     * @param ready whether the session is ready
     */
    public void setIsReadyForUse (boolean ready)
    {
        mIsReady = ready;
        // Notifies on every call with true, even if the session is already ready. A call with
        // false never notifies.
        if (mIsReady && mSessionStatusNotification != null) {
            log.debug("setIsReadyForUse", "going to perform notification of isReady", "mIdentifier", mIdentifier);
            mSessionStatusNotification.notifySessionIsReady();
            log.debug("setIsReadyForUse", "back from performing notification of isReady", "mIdentifier", mIdentifier);
        }
    }
    
    /**
     * Move the last observable access to a particular 
     * point in time
     * 
     * @param time the last time the session was observed
     */
    public void setSessionEntityLastObservableAccessTime (long time)
    {
        // A value of zero is read as never accessed.
        mSessionEntityLastObservableAccess = time;
    }
    
    public void setSessionStartTime(long time)
    {
        mSessionStart = time;
    }

    @Override
    public void setSessionStatusNotification (SessionStatusNotification sessionStatusNotification)
    {
        // Only one listener at a time. Null always clears it, but replacing one non-null listener
        // with another throws.
        if (mSessionStatusNotification == null || sessionStatusNotification == null) {
            mSessionStatusNotification = sessionStatusNotification;
        } else {
            throw new IllegalStateException("I am already tracking a SessionStatusNotification");
        }
    }
}
