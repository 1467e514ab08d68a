package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/**
 *   Represents a dependency failing during the execution of an operation in the service.
 */
public class DependencyException extends CoralException
{
    /**
     * Default constructor.
     */
    public DependencyException()
    {
     }

    /**
     * Constructor with message string.
     *
     * @param message The message string.
     */
    public DependencyException(String message)
    {
        super(message);
    }

    /**
     * Constructor with message string and cause.
     *
     * @param message The message string.
     * @param cause The cause of the exception.
     */
   public DependencyException(String message, Throwable cause)
    {
        super(message);
        // Throwable.initCause succeeds at most once per instance, so no later code may attach a
        // different cause to this exception.
        initCause(cause);
    }

    /**
     * Constructor with a cause.
     *
     * @param cause The cause of the exception.
     */
    public DependencyException(Throwable cause)
    {
        // Only the cause is set here. No message is passed to a superclass constructor.
        initCause(cause);
    }
    
    @Override
    public String getMessage()
    {
        return super.getMessage();
    }


	/**
	 * Changing this value makes serialized instances written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -1L;
}
