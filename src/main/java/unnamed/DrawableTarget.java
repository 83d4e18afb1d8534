/*
 * Glide ImageView target that shows each loaded Drawable by setting it directly on the wrapped
 * ImageView.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class DrawableTarget extends ImageViewTarget<Drawable> {
    public DrawableTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void setResource(Drawable resource) {
        this.view.setImageDrawable(resource);
    }
}
