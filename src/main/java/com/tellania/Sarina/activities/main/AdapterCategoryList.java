/*
 * Adapter for the home screen's animated expandable list: groups are main categories and children
 * are subcategories, each with an alarm switch. A tap on a child row opens
 * ShowNotificationsActivity for that subcategory, or shows a toast when it has no notifications. A
 * tap on the switch flips the item's alarmid and redraws first, then sends the new state to the
 * server. It rolls the switch back when there is no connection or the request fails. On success it
 * stores the state in MyDatabase.
 */
package com.tellania.Sarina.activities.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.BaseActivity;
import com.tellania.Sarina.activities.ShowNotifications.ShowNotificationsActivity;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Statics;
import com.tellania.Sarina.general.Utility;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategoryList extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/**
	 * Shared with the caller; the activity edits group indicators in these same objects and then
	 * calls notifyDataSetChanged.
	 */
	private List<GroupItem> items;
	private LayoutInflater inflater;
	private Context context;
	private BaseActivity activity;
	private MyDatabase mydb;

	public AdapterCategoryList(BaseActivity _activity, List<GroupItem> items) {

		// Inflation and fonts use the context from Utility; the activity is kept only to start
		// screens and show dialogs.
		context = Utility.getContext();
		this.inflater = LayoutInflater.from(context);
		this.activity = _activity;
		mydb = new MyDatabase();
		this.items = items;
	}

	public void setData(List<GroupItem> items) {
		this.items = items;
	}

	@Override
	public ChildItem getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they follow the row's place rather than its content.
		return childPosition;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return items.get(groupPosition).items.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getRealChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		// Final so the switch listener below can read the row's current ImageView and tag.
		final ChildHolder holder;
		ChildItem item = getChild(groupPosition, childPosition);

		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.row_categurylist_child,
					parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.textTitle);
			holder.alarm = (ImageView) convertView
					.findViewById(R.id.alarm_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.title.setText(item.title);
		// The drawable id doubles as the on/off state; the view tag mirrors it so the click
		// handler can tell which way to switch.
		if (item.alarmid == R.drawable.onalarm) {
			holder.alarm.setTag("on");
		} else {
			holder.alarm.setTag("off");
		}
		holder.alarm.setImageResource(item.alarmid);

		// Unlike group rows, the typeface is loaded from assets on every bind, not only when the
		// row is inflated.
		Typeface face = Typeface.createFromAsset(context.getAssets(),
				"fonts/bkoodak.ttf");
		holder.title.setTypeface(face);
		// The listener is replaced on every bind, so it always captures the positions the row now
		// shows.
		holder.alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String maincatkey;
				ImageView iv = holder.alarm;

				// Example: a row showing onalarm is switched to offalarm locally, and then "0" is
				// sent for its category key. The else branch does the reverse and sends "1".
				if (holder.alarm.getTag().equals("on")) {
					iv.setImageResource(R.drawable.offalarm);
					items.get(groupPosition).items.get(childPosition).alarmid = R.drawable.offalarm;
					setData(items);
					notifyDataSetChanged();
					// The category key is looked up by the subcategory title, so titles must match
					// the names stored in MyDatabase.
					maincatkey = mydb.getCategoryKey(items.get(groupPosition).items
							.get(childPosition).title);
					sendAlarmStateRequest(maincatkey, "0", items.get(groupPosition).items.get(childPosition));
				} else {
					iv.setImageResource(R.drawable.onalarm);
					items.get(groupPosition).items.get(childPosition).alarmid = R.drawable.onalarm;
					setData(items);
					notifyDataSetChanged();
					maincatkey = mydb.getCategoryKey(items.get(groupPosition).items
							.get(childPosition).title);
					sendAlarmStateRequest(maincatkey, "1", items.get(groupPosition).items.get(childPosition));
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String catName = items.get(groupPosition).items
						.get(childPosition).title;
				Intent i = new Intent(activity,
						ShowNotificationsActivity.class);
				i.putExtra("cat", catName);
				// Notifications are counted by subcategory name before the screen is opened, so it
				// never starts with an empty list.
				int notiCount = mydb.getNotiOfCategoryBySubcatName(catName)
						.size();
				if (notiCount == 0) {
					Toast.makeText(
							context,
							"هیچ پیامی در این گروه وجود ندارد.",
							Toast.LENGTH_SHORT).show();
				} else {
					activity.startActivity(i);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupHolder holder;
		GroupItem item = getGroup(groupPosition);
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.row_categurylist_parent,
					parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.textTitle);
			holder.indicator = (ImageView) convertView.findViewById(R.id.indic);
			// The font is applied only when a group row is first inflated; recycled rows keep it.
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					"fonts/bkoodak.ttf");
			holder.title.setTypeface(face);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.title.setText(item.title);

		// The indicator drawable is switched by MainActivity when a group is expanded or
		// collapsed.
		holder.indicator.setImageResource(item.indicator);

		return convertView;
	}

	// Tells the server whether notifications of a category are wanted (qty "1") or not ("0");
	// when the server does not take it, the item's switch goes back
	private void sendAlarmStateRequest(final String maincatkey,
			final String qty, final ChildItem item) {
		// Without a connection the switch is reverted at once: asking for "1" puts back offalarm,
		// and asking for "0" puts back onalarm.
		if (!Utility.hasConnection()) {
			Utility.showNoInternet(activity);
			item.alarmid = qty.equals("1") ? R.drawable.offalarm : R.drawable.onalarm;
			notifyDataSetChanged();
			return;
		}
		String url = "https://notifications.example/Services.aspx?module=LN_DeviceNotificationSetting_ALB"
				+ "&deviceid="
				+ SharedPreferencesHelper.getDecryptKey()
				+ "&CatID="
				+ maincatkey
				+ "&Qty="
				+ qty;
		RequestQueue queue = Utility.getRequestQueue();
		// The logged URL includes the device id query value.
		Logger.i("sendAlarmState Request: " + url);
		StringRequest strReq = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.i("sendAlarmState Response: " + response);
						// The local state is saved only after the server answers, as the integer 0
						// or 1 parsed from qty.
						mydb.setQtyForCategory(maincatkey, Integer.parseInt(qty));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as the offline case, plus a server error message shown on
						// the activity.
						item.alarmid = qty.equals("1") ? R.drawable.offalarm : R.drawable.onalarm;
						notifyDataSetChanged();
						Utility.showServerError(activity);
					}
				});
		// Timeout, retry count and backoff come from Statics, so every alarm request retries the
		// same way.
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				Statics.DEFAULT_TIMEOUT_MS,
				Statics.DEFAULT_MAX_RETRIES, Statics.DEFAULT_BACKOFF_MULT));
		queue.add(strReq);
	}

	public static class GroupItem {
		public String title;
		public int indicator;
		/**
		 * Filled by MainActivity; the order of children is the order of the subcategories in
		 * Category.cat.
		 */
		public List<ChildItem> items = new ArrayList<ChildItem>();
	}

	public static class ChildItem {
		public String title;
		/**
		 * A drawable id, either onalarm or offalarm, that also serves as the alarm state.
		 */
		public int alarmid;
	}

	public static class ChildHolder {
		public TextView title;
		public ImageView alarm;
	}

	public static class GroupHolder {
		public TextView title;
		public ImageView indicator;
	}
}
