// Stands in for the StartApp 3D banner sensor settings.
package unnamed;

public class SensorConfig {
}
