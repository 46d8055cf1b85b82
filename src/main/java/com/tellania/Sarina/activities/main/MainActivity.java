/*
 * Builds the home screen from Category.cat, where the first string of each inner list is a group
 * title and the rest are its subcategories. The alarm state of each subcategory is read from the
 * database through its category key. Groups open and close with animation, and only one stays open
 * at a time, with the indicator image tracking the state. Back on key release closes the screen.
 * After the list is set up, Utility.startServices() runs.
 */
package com.tellania.Sarina.activities.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.BaseActivity;
import com.tellania.Sarina.activities.main.AdapterCategoryList.ChildItem;
import com.tellania.Sarina.activities.main.AdapterCategoryList.GroupItem;
import com.tellania.Sarina.general.Category;
import com.tellania.Sarina.general.Utility;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private AnimatedExpandableListView listView;
    private AdapterCategoryList adapter;
    /**
     * -1 means no group has been expanded yet; otherwise it holds the position of the group opened
     * last.
     */
    private int lastExpandedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        configFooter(FOOTER_TAB_HOME);
        // Fills Category.cat, so it must run before the loop below reads it.
        mydb.createCategoryList();
        final List<GroupItem> items = new ArrayList<GroupItem>();
        // first entry of each category list is the group title, the rest are its subcategories
        for (int i = 0; i < Category.cat.size(); i++) {
            GroupItem item = new GroupItem();
            // Example: an entry ["A", "B", "C"] gives group "A" with children "B" and "C".
            item.title = Category.cat.get(i).get(0);

            item.indicator = R.drawable.indicator1;
            for (int j = 1; j < Category.cat.get(i).size(); j++) {
                ChildItem child = new ChildItem();
                child.title = Category.cat.get(i).get(j);
                boolean alarmEnabled = mydb.isCategoryAlarmEnabled(mydb.getCategoryKey(child.title));
                if (alarmEnabled) {
                    child.alarmid = R.drawable.onalarm;
                } else {
                    child.alarmid = R.drawable.offalarm;
                }
                item.items.add(child);
            }
            items.add(item);
        }
        adapter = new AdapterCategoryList(MainActivity.this, items);
        adapter.setData(items);
        listView = (AnimatedExpandableListView) findViewById(R.id.exlistView);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                    items.get(groupPosition).indicator = R.drawable.indicator1;
                    adapter.notifyDataSetChanged();
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                    items.get(groupPosition).indicator = R.drawable.indicator2;
                    adapter.notifyDataSetChanged();
                }
                // Returning true consumes the click, so the list's own toggle does not run after
                // the animated one.
                return true;
            }
        });

        // keep only one group expanded at a time
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening a different group collapses the previous one and resets its indicator.
                // Re-opening the same position changes nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    items.get(lastExpandedPosition).indicator = R.drawable.indicator1;
                    adapter.notifyDataSetChanged();
                    listView.collapseGroupWithAnimation(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        Utility.startServices();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key release: the screen finishes and the event is consumed. Every
        // other key goes through the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
