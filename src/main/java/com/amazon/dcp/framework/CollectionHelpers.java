/*
 * Static generic helpers for testing collection membership and for converting collections to typed
 * arrays.
 */
package com.amazon.dcp.framework;

import java.lang.reflect.Array;
import java.util.Collection;

public final class CollectionHelpers
{
  private CollectionHelpers()
  {
    // no op
  }

  public static <T> boolean containsAny(Collection<T> values, T... valuesToCompare)
  {
    for(T value : values)
    {
      for(T valueToCompare : valuesToCompare)
      {
        // Elements of values must be non-null because equals is called on them; if either side is
        // empty, the result is false.
        if(value.equals(valueToCompare))
        {
          return true;
        }
      }
    }
  
    return false;
  }
  
  public static <T> T[] toArray(Collection<T> values, Class<T> clazz)
  {
    return values.toArray((T[]) Array.newInstance(clazz, values.size()));
  }

}
