package unnamed;

import android.os.Build;
import android.os.ConditionVariable;

import java.io.IOException;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Reports events through the shared service client.
 */
public class ServiceReporter {

  public AdRequestContext config;
  public volatile Boolean enabled;
  public static final ConditionVariable blockingLatch = new ConditionVariable();

  public static volatile ServiceClient serviceClient = null;
  public static volatile java.util.Random random = null;

  public static int nextRandomInt() {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        return ThreadLocalRandom.current().nextInt();
      }
      return getRandom().nextInt();
    } catch (RuntimeException e) {
      // Fall back to the shared Random.
    }
    return getRandom().nextInt();
  }

  public ServiceReporter(AdRequestContext config) {
    this.config = config;
    this.config.getExecutor()
        .execute(new ServiceReporterTask(this)
        );
  }

  /**
   * Lazily creates the shared Random.
   */
  public static java.util.Random getRandom() {
    if (random == null) {
      synchronized (ServiceReporter.class) {
        if (random == null) {
          random = new java.util.Random();
        }
      }
    }
    return random;
  }

  public static ConditionVariable getLatch() {
    return blockingLatch;
  }

  /**
   * Waits for the latch, then sends the event if reporting is enabled and a client is set.
   */
  public final void report(int eventValue, int eventId, long eventTime) throws IOException {
    try {
      blockingLatch.block();
      if (enabled && serviceClient != null) {
        ReportRequest reportRequest = new ReportRequest();

        reportRequest.packageName = config.context.getPackageName();
        reportRequest.eventTime = eventTime;

        ServiceCall call = serviceClient.newCall(ReportMapper.toBytes(reportRequest));
        call.setEventId(eventId);
        call.setEventValue(eventValue);
        call.send();
      }
    } catch (Exception exception) {
      // ignore exception
    }
  }
}
