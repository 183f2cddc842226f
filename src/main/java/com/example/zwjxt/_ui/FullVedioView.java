package com.example.zwjxt._ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the size its container gives it instead of keeping the clip's aspect
 * ratio, so the full-screen switch of the player stretches it over the whole screen.
 */
public class FullVedioView extends VideoView {

    public FullVedioView(Context context) {
        super(context);
    }

    public FullVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVedioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
