// Stand-in for the ad network's banner helper: no ad service is reached. It puts a plain
// placeholder banner into the layout that a screen reserves for ads.
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdHelper {
    private final Activity activity;
    private TextView banner;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void showBanner(ViewGroup layout) {
        banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        layout.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void pause() {
        // a placeholder has nothing that runs
    }

    public void resume() {
        // a placeholder has nothing that runs
    }

    public void destroy() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
