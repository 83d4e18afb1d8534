// Stands in for the Google Mobile Ads report message.
package unnamed;

public class ReportRequest {
    public String packageName;
    public long eventTime;
}
