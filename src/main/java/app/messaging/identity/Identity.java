package app.messaging.identity;

/**
 * Who a request is signed for.
 */
public interface Identity {
}
