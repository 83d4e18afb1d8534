// Stand-in for com.libs.stickerview.StickerTextView (bundled sticker library): a text sticker with its
// colour, size and font.
package com.libs.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class StickerTextView extends StickerView {
    private final TextView textView;

    public StickerTextView(Context context) {
        this(context, new TextView(context));
    }

    private StickerTextView(Context context, TextView textView) {
        super(context, textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.textView = textView;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /** Sets the font from an asset path such as fonts/my_font_custom_text_001.ttf. */
    public void setTextFamily(String assetPath) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
    }
}
