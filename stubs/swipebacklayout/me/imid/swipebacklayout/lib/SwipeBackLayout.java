/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), which no registry serves.
 * Only what the app calls: setEdgeTrackingEnabled and EDGE_LEFT. A drag that starts at the
 * tracked edge and goes past a third of the width finishes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private static final float EDGE_SIZE_DP = 20;
    private static final float FINISH_FRACTION = 0.3f;

    private final Activity activity;
    private int trackedEdges;
    private float downX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackedEdges = edgeFlags;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event) || super.onTouchEvent(event);
    }

    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float edge = EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                downX = (trackedEdges & EDGE_LEFT) != 0 && event.getX() <= edge ? event.getX() : -1;
                return downX >= 0;
            case MotionEvent.ACTION_MOVE:
                if (downX >= 0 && event.getX() - downX > getWidth() * FINISH_FRACTION) {
                    downX = -1;
                    activity.finish();
                    return true;
                }
                return downX >= 0;
            default:
                downX = -1;
                return false;
        }
    }
}
