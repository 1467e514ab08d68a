package com.dp.framework.session;

/**
 * Handle multiple persistent SessionEntitys.
 * Just initialize it, and then do something with the Entity
 */
public interface Session<T extends SessionEntity>
{
    /**
     * Get updates on the status of the session.
     */
    public interface SessionStatusNotification
    {
        /**
         * SessionImpl calls this on the caller's thread each time getSessionEntity returns data
         * while a listener is registered.
         */
        public void notifySessionAccessed();
        /**
         * SessionImpl calls this on every setIsReadyForUse(true), even if the session was already
         * ready. It does not call it from resetSession or when a listener registers, so a new
         * listener must check isReadyForUse itself.
         */
        public void notifySessionIsReady();
    }

    /**
     * Get the way to access this session's data and session.
     * @see #isReadyForUse() isReadyForUse to find out if it's ready
     * @return the data, or null if the session is not ready
     */
    public T getSessionEntity();

    /**
     * Clear the data, session, and whatnot to make the session fresh.
     * After a call to this, isReady will always return true.
     */
    public void resetSession();

    /**
     * Check whether this session is ready for use.  If it's not this is
     * probably because we have it lazy loaded and we want to load it but
     * we are not waiting for that just yet.
     * @return true if the session is ready
     */
    public boolean isReadyForUse();

    /**
     * Get a nominal time value for the last time someone looked at this
     * session.  This is not a real-time view of the moment, but rather
     * the last time that someone looked at the mData in the session through
     * the getSessionEntity call.
     * @return the last observable access time
     */
    public long getSessionEntityLastObservableAccessTime();
    
    /**
     * Get the time that the session came into existence.  This time
     * will change if the session is reset.
     * @return the time the session was created or reset
     */
    public long getSessionStartTime();
    
    /**
     * Get the identifier associated with this session
     */
    public String getIdentifier();
    
    /**
     * If you can give us a notification of various actions, you should.  For example
     * when the object is ready for us, our last access time, etc.
     */
    public void setSessionStatusNotification(SessionStatusNotification sessionStatusNotification);
}
