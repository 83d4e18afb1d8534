package unnamed;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request listener that hands each loaded resource to onResourceReady(resource, target),
 * which shows it; Glide's target then leaves it alone. Failures go on to the target as usual.
 */
public abstract class ImageListener<R> implements RequestListener<Object, R> {

    /**
     * Implementations must put the resource into the view themselves.
     */
    public abstract void onResourceReady(R resource, Target<? super R> target);

    @Override
    public boolean onException(Exception e, Object model, Target<R> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, Object model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        onResourceReady(resource, target);
        // True tells Glide the resource is handled, so the target's own onResourceReady is
        // skipped.
        return true;
    }
}
