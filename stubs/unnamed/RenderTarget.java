// Stands in for a StartApp 3D banner renderer and the publisher that takes its scale.
package unnamed;

public interface RenderTarget {
    Publisher getPublisher();

    interface Publisher {
        void setScale(float scale);
    }
}
