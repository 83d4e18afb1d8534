/*
 * Calls a reflectively resolved static method with the task context's Context and keeps its string
 * result in a shared static. Later tasks reuse that result for as long as it is non-null. Each run
 * writes a byte-encoded copy of the cached string into the request config's identifier field.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * Invokes the target method once, caches its string result and stores it in encoded form.
 */
public final class AdIdentifierTask extends AdRequestTask {

    public static final Object idLock = new Object();

    public static volatile String cachedId = null;

    public AdIdentifierTask(AdRequestContext taskContext, String targetClass, String targetMethod,
                            AdRequestConfig requestConfig, int invokeType, int retryCount) {
        // The superclass always receives 29 in the last position, whatever retryCount holds.
        super(taskContext, targetClass, targetMethod, requestConfig, invokeType, 29);
    }

    @Override
    public final void execute()
            throws IllegalAccessException, InvocationTargetException {
        // "E" is written first, so the config keeps this value if the invocation below throws.
        config.identifier = "E";
        // Double-checked locking: the volatile read skips the lock once a value is cached, and the
        // second check inside stops two threads from both invoking the method.
        if (cachedId == null) {
            synchronized (idLock) {
                if (cachedId == null) {
                    cachedId = (String) method.invoke(null, taskContext.getContext());
                }
            }
        }
        // Locking on config serialises this write with any other code synchronising on the same
        // config object.
        synchronized (config) {
            config.identifier = ByteEncoder.encode(cachedId.getBytes(), true);
        }
    }


}
