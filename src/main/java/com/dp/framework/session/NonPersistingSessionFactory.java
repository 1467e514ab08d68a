/*
 * Keeps sessions only in a map keyed by id: the first request for an id builds the entity through
 * its class's no-argument constructor, wraps it in a ready session and caches it, and later
 * requests return that same object. Both methods synchronize on the factory, guarding the shared
 * map.
 */
package com.dp.framework.session;

import java.util.HashMap;
import java.util.Map;

/**
 * A session factory that keeps its sessions in memory only
 */
public class NonPersistingSessionFactory<T extends SessionEntity> implements SessionFactory<T>
{
    private final Class<T> mEntityClass;
    private final Map<String,SessionImpl<T>> mCache;

    public NonPersistingSessionFactory(Class<T> entityClass)
    {
        mEntityClass = entityClass;
        mCache = new HashMap<String,SessionImpl<T>>();
    }

    @Override
    public synchronized Session<T> getOrMakeSession (String id) {
        Session<T> toReturn;
        if (!mCache.containsKey(id)) {
            try {
                final T entity = mEntityClass.newInstance();
                final SessionImpl<T> impl = new SessionImpl<T>(id, entity);
                // Marked ready before any status receiver can be attached, so no ready callback
                // fires here.
                impl.setIsReadyForUse(true);
                mCache.put(id, impl);
                toReturn = impl;
            } catch ( Exception e ) {
                // Reflection failures, such as a missing no-argument constructor, surface
                // unchecked.
                throw new RuntimeException("Unable to create instance of a class", e);
            }
        } else {
            toReturn = mCache.get(id);
        }
        return toReturn;
    }

    /**
     * Nothing to write, since callers hold the cached instance itself.
     */
    @Override
    public synchronized void storeSession (Session<T> session) {
        // Already there, we are done
    }
}
