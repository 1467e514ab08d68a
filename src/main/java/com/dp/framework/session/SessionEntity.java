package com.dp.framework.session;

/**
 * The data a session holds; reset when the session starts over.
 */
public interface SessionEntity
{
    public void resetSessionEntityState();
}
