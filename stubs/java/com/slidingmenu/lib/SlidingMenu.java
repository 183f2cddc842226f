// Stand-in for SlidingMenu (com.slidingmenu.lib), which is not served: a menu sliding in from the
// left over the activity's content, with only the members the app calls (kjjt.SysMain).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity's content with the menu layer above it. The menu shows on showMenu() or a
 * swipe to the right that does not start on an ignored view; a tap beside it or a swipe to the left
 * shows the content again.
 */
public class SlidingMenu extends FrameLayout {

    /** attachToActivity: slide the content view only (the title bar stays). */
    public static final int SLIDING_CONTENT = 1;

    private final LinearLayout menuLayer;
    private final FrameLayout menuFrame;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private boolean ignored;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuLayer = new LinearLayout(context);
        menuLayer.setVisibility(GONE);
        menuFrame = new FrameLayout(context);
        menuLayer.addView(menuFrame, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        View beside = new View(context);
        beside.setBackgroundColor(0x66000000);
        beside.setOnClickListener(v -> showContent());
        menuLayer.addView(beside, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** The menu's layout. */
    public void setMenu(int layoutId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, true);
    }

    /** Moves the activity's content view into this one; call after setContentView. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A swipe starting on this view does not move the menu. */
    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    public void showMenu() {
        menuLayer.setVisibility(VISIBLE);
    }

    public void showContent() {
        menuLayer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swiped(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        swiped(ev);
        return true;
    }

    private boolean swiped(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            ignored = false;
            Rect r = new Rect();
            for (View v : ignoredViews) {
                if (v.isShown() && v.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    ignored = true;
                }
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !ignored
                && Math.abs(ev.getX() - downX) > touchSlop * 3) {
            if (ev.getX() > downX) {
                showMenu();
            } else {
                showContent();
            }
            ignored = true;// one move per swipe
            return true;
        }
        return false;
    }
}
