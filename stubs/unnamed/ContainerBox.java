// Stands in for mp4parser's AbstractContainerBox: a box with a 4-character type whose payload is its
// child boxes, with no version or flags.
package unnamed;

public class ContainerBox {
    public final String type;

    public ContainerBox(String type) {
        this.type = type;
    }
}
