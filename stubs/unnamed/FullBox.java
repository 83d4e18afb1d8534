// Stands in for mp4parser's AbstractFullBox: a box with a 4-character type, a version byte and
// 24 bits of flags after its size and type.
package unnamed;

/**
 * Keeps only the type, unlike mp4parser's AbstractFullBox, which also holds the version and flags.
 */
public class FullBox {
    public final String type;

    public FullBox(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
