package com.dp.framework.session;

/**
 * Hands out one session per identifier.
 */
public interface SessionFactory<T extends SessionEntity>
{
    public Session<T> getOrMakeSession(String id);

    public void storeSession(Session<T> session);
}
