// Stands in for the Google Mobile Ads reporter setup: enables reporting, sets the shared client,
// then opens the latch that report() waits on.
package unnamed;

public class ServiceReporterTask implements Runnable {
    public final ServiceReporter reporter;

    public ServiceReporterTask(ServiceReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        try {
            if (ServiceReporter.serviceClient == null) {
                ServiceReporter.serviceClient = new ServiceClient(reporter.config.getContext());
            }
            reporter.enabled = Boolean.TRUE;
        } finally {
            ServiceReporter.getLatch().open();
        }
    }
}
