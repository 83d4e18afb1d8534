// Stands in for the Google Mobile Ads signal record that tasks fill in.
package unnamed;

public class AdRequestConfig {
    public String identifier;
}
