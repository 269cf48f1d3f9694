package obvatia.util;

/**
 * Receives the progress of a long server call.
 */
public class ProxyCallbackProgressListener {
}
