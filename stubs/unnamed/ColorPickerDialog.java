// Stand-in for the bundled colour picker (an AmbilWarna-style dialog): a dialog of colour swatches and,
// when alpha is enabled, opacity choices; OK tells the OnColorSelectedListener the chosen colour.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

public class ColorPickerDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public static final int[] COLORS = {
            0x000000, 0xffffff, 0x9e9e9e, 0xf44336, 0xe91e63, 0x9c27b0, 0x3f51b5, 0x2196f3,
            0x00bcd4, 0x009688, 0x4caf50, 0x8bc34a, 0xffeb3b, 0xff9800, 0x795548, 0x607d8b};
    public static final int[] ALPHAS = {255, 192, 128, 64};

    private final Context context;
    private int color;
    private boolean alphaEnabled;
    private OnColorSelectedListener listener;
    private View preview;

    public ColorPickerDialog(Context context, int initialColor) {
        this.context = context;
        this.color = initialColor;
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /** Swatches carry the content description "color #RRGGBB", opacity choices "alpha N". */
    public AlertDialog show() {
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 2, size / 2, size / 2, 0);
        preview = new View(context);
        preview.setBackgroundColor(alphaEnabled ? color : color | 0xff000000);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % 8 == 0) {
                row = new LinearLayout(context);
                root.addView(row);
            }
            final int rgb = COLORS[i];
            addChoice(row, size, 0xff000000 | rgb, String.format("color #%06X", rgb), new View.OnClickListener() {
                public void onClick(View v) {
                    pick((color & 0xff000000) | rgb);
                }
            });
        }
        if (alphaEnabled) {
            row = new LinearLayout(context);
            root.addView(row);
            for (final int alpha : ALPHAS) {
                addChoice(row, size, Color.argb(alpha, 128, 128, 128), "alpha " + alpha, new View.OnClickListener() {
                    public void onClick(View v) {
                        pick((alpha << 24) | (color & 0xffffff));
                    }
                });
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onColorSelected(alphaEnabled ? color : color | 0xff000000);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    private void addChoice(LinearLayout row, int size, int shown, String description, View.OnClickListener click) {
        View swatch = new View(context);
        swatch.setBackgroundColor(shown);
        swatch.setContentDescription(description);
        swatch.setOnClickListener(click);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(2, 2, 2, 2);
        row.addView(swatch, lp);
    }

    private void pick(int newColor) {
        color = newColor;
        preview.setBackgroundColor(alphaEnabled ? color : color | 0xff000000);
    }
}
