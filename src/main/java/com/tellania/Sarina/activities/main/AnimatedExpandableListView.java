package com.tellania.Sarina.activities.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with a short animation of their child
 * rows. Its adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 200;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (AnimatedExpandableListAdapter) adapter;
    }

    /**
     * Expands the group; its child rows fade in as they are laid out.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        adapter.animatedGroup = groupPos;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.animatedGroup = -1;
            }
        }, ANIMATION_DURATION);
        return expandGroup(groupPos);
    }

    /**
     * Fades out the group's visible child rows, then collapses the group.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        boolean animated = false;
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                getChildAt(i).startAnimation(newAnimation(1f, 0f));
                animated = true;
            }
        }
        if (!animated)
            return collapseGroup(groupPos);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    private static Animation newAnimation(float from, float to) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * Serves the child rows through getRealChildView and getRealChildrenCount, and animates those
     * of a group that is being expanded.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatedGroup)
                view.startAnimation(newAnimation(0f, 1f));
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
