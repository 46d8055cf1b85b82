/*
 * Binds a list of MyNotification items to notification rows and carries out each item's actions:
 * favorite, share, open and delete. getView fills a recycled row, and tapping a row opens
 * showDialogWithImage or showDialogWithoutImage, depending on whether the item has an image URL.
 * Favorite and delete change notList, call notifyDataSetChanged so the rows redraw, and write the
 * change through MyDatabase. Favoriting (type 4), sharing (type 3) and deleting (type 2) also
 * start SendNotificationStateService, with the notification key passed as noti_id. notList is the
 * list object passed in by the caller and to the superclass, so removals made here change the
 * caller's list as well.
 */
package com.tellania.Sarina.activities.ShowNotifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.tellania.Sarina.R;
import com.tellania.Sarina.general.BitmapLruCache;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyNotification;
import com.tellania.Sarina.general.MyVolleyImageRequestQueue;
import com.tellania.Sarina.general.Utility;
import com.tellania.Sarina.services.SendNotificationStateService;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AdapterShowNotifications extends ArrayAdapter<MyNotification> {
	private LayoutInflater inflater;
	private Context context;
	private List<MyNotification> notList;
	private MyDatabase mydb;
	/**
	 * Dialogs are built on this activity. context is used for inflating rows, starting services
	 * and starting the share chooser.
	 */
	private Activity activity;

	public AdapterShowNotifications(Activity activity, Context context,
			ArrayList<MyNotification> items) {
		super(context, R.layout.row_notification, items);
		this.activity = activity;
		this.notList = items;
		this.context = context;
		this.mydb = new MyDatabase();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class NotificationViewHolder {
		public LinearLayout llRow;
		public TextView title;
		public TextView body;
		public TextView date;
		public ImageView favorite;
		public ImageView share;
		public ImageView seen;
		public NetworkImageView networkImageView;
		public ProgressBar progressBar;
	}

	@Override
	public int getCount() {
		// The row count comes straight from notList, so a delete changes the count at the next
		// notifyDataSetChanged.
		return notList.size();
	}

	@Override
	public MyNotification getItem(int position) {
		return notList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so after an earlier item is deleted the same id names a
		// different item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder;

		// A row is inflated and its holder stored only when no recycled view is offered. Otherwise
		// the holder saved in the tag is reused, and every field below is set again so nothing
		// from the previous item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_notification, parent, false);
			holder = new NotificationViewHolder();
			holder.llRow = (LinearLayout) convertView.findViewById(R.id.llRow);
			holder.title = (TextView) convertView.findViewById(R.id.titleview);
			holder.body = (TextView) convertView.findViewById(R.id.bodyview);
			holder.date = (TextView) convertView.findViewById(R.id.dateview);
			holder.favorite = (ImageView) convertView
					.findViewById(R.id.favorite_icon);
			holder.share = (ImageView) convertView
					.findViewById(R.id.share_icon);
			holder.seen = (ImageView) convertView.findViewById(R.id.seen_icon);
			holder.networkImageView = (NetworkImageView) convertView
					.findViewById(R.id.thumbImg);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}

		final MyNotification item = notList.get(position);

		holder.title.setText(item.getTitle());
		holder.body.setText(item.getBody());
		holder.date.setText(item.getDateTime());
		// With no connection the thumbnail views are hidden, so a recycled row shows no image of
		// its previous item.
		if (Utility.hasConnection()) {
			// Each run of whitespace becomes a single %20, so "a b  c.jpg" turns into
			// "a%20b%20c.jpg".
			String thumbnailUrl = item.getThumbUrl().replaceAll("\\s+", "%20");

			// An empty thumbnail URL hides both the image and its progress bar.
			if (thumbnailUrl == null || thumbnailUrl.equals("")) {

				holder.networkImageView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			} else {
				// set progressbar visible to show until the thumb image displayed
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.networkImageView.setVisibility(View.VISIBLE);

				// Every bind builds its own cache, so no bitmap cache is shared between rows or
				// binds.
				ImageCache imageCache = new BitmapLruCache();
				ImageLoader imageLoader = new ImageLoader(
						MyVolleyImageRequestQueue
								.getRequestQueue(context), imageCache);
				holder.networkImageView.setImageUrl(thumbnailUrl, imageLoader);
			}
		} else {
			holder.networkImageView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}
		// State "0" hides the seen mark with INVISIBLE, which keeps its space so the row layout
		// does not shift; any other state shows it.
		if (item.getState().equals("0")) {
			holder.seen.setVisibility(View.INVISIBLE);
		} else {
			holder.seen.setVisibility(View.VISIBLE);
		}

		// Only "1" draws the filled icon; any other value draws the empty one.
		if (item.getFavorite().equals("1")) {
			holder.favorite.setImageResource(R.drawable.favorite_icon);
		} else {
			holder.favorite.setImageResource(R.drawable.not_favorite_icon);
		}

		// The listener reads the item again through notList.get(position) at click time, so
		// position must still point at this item. The redraw after a delete rebinds every visible
		// row with fresh positions.
		holder.favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only "0" counts as not favorite; any other value takes the unfavorite branch.
				// Favoriting calls insertFavoriteNotification and favoriteNotification and reports
				// type 4. Unfavoriting only calls the two local delete/unfavorite methods and
				// starts no service.
				if (notList.get(position).getFavorite().equals("0")) {

					notList.get(position).setFavorite("1");
					// Redraws the rows at once, so the icon flips before the database writes run.
					notifyDataSetChanged();
					MyNotification notif = notList.get(position);
					mydb.insertFavoriteNotification(notif);
					mydb.favoriteNotification(notif.getNotification_Key());

					// send favorite status to server
					Intent intent = new Intent(context, SendNotificationStateService.class);
					intent.putExtra("type", 4);
					intent.putExtra("noti_id", notList.get(position).getNotification_Key());
					context.startService(intent);

				} else {
					notList.get(position).setFavorite("0");
					notifyDataSetChanged();
					MyNotification notif = notList.get(position);
					mydb.deleteFavoriteNotification(notif.getNotification_Key());
					mydb.unfavoriteNotification(notif.getNotification_Key());

				}
			}
		});

		holder.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						notList.get(position).getTitle());
				// The image URL is added as a last line only when it is not null; an empty URL
				// still leaves a trailing newline.
				if (notList.get(position).getImageUrl() != null) {
					sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									"Sarina (news.example):\n"
											+ notList.get(position).getTitle()
											+ "\n"
											+ notList.get(position).getBody()
											+ "\n"
											+ notList.get(position)
													.getImageUrl());
				} else {
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							"Sarina (news.example):\n"
									+ notList.get(position).getTitle() + "\n"
									+ notList.get(position).getBody());
				}
				// FLAG_ACTIVITY_NEW_TASK lets the chooser start from context even when context is
				// not an activity.
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(sharingIntent, "")
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				// send share status to server
				Intent intent = new Intent(context,	SendNotificationStateService.class);
				intent.putExtra("type", 3);
				intent.putExtra("noti_id", notList.get(position).getNotification_Key());
				context.startService(intent);
			}
		});

		holder.llRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// A null or empty image URL opens the text-only dialog; any other value opens the
				// image dialog, which loads that URL.
				if (item.getImageUrl() == null || item.getImageUrl().equals("")) {
					showDialogWithoutImage(item, position);
				} else {
					showDialogWithImage(item, position);
				}

			}

		});

		return convertView;

	}

	/**
	 * Text-only dialog whose delete, share and favorite buttons act on the item at position. The
	 * dialog closes after delete or favorite but stays open after share.
	 */
	public void showDialogWithoutImage(final MyNotification notif, final int position) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_without_image);

		final ImageView del = (ImageView) dialog
				.findViewById(R.id.delete_icondg);

		final ImageView fav = (ImageView) dialog
				.findViewById(R.id.favorite_icondg);

		final ImageView share = (ImageView) dialog
				.findViewById(R.id.share_icondg);

		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// update notification state at server
				Intent intent = new Intent(context, SendNotificationStateService.class);
				intent.putExtra("type", 2);
				// The key is read before notList.remove(position). In the other order,
				// get(position) would return the next item, or throw for the last row.
				intent.putExtra("noti_id", notList.get(position).getNotification_Key());
				context.startService(intent);

				// deleteNotification receives the item captured when the dialog opened, while the
				// service receives the key read from the list.
				mydb.deleteNotification(notif);
				notList.remove(position);

				notifyDataSetChanged();

				dialog.dismiss();
			}
		});

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						notif.getTitle());
				if (notif.getImageUrl() != null) {
					sharingIntent
							.putExtra(android.content.Intent.EXTRA_TEXT,
									"Sarina (news.example):\n" + notif.getTitle()
											+ "\n" + notif.getBody() + "\n"
											+ notif.getImageUrl());
				} else {
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							"Sarina (news.example):\n" + notif.getTitle() + "\n"
									+ notif.getBody());
				}
				Intent shareIntent = Intent.createChooser(sharingIntent, "");
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(shareIntent);

				// send shared status to server
				Intent intent = new Intent(context,	SendNotificationStateService.class);
				intent.putExtra("type", 3);
				intent.putExtra("noti_id", notList.get(position).getNotification_Key());
				context.startService(intent);
			}
		});

		// The icon shows the favorite state at the moment the dialog opens. It is never redrawn,
		// because a tap on it closes the dialog.
		if (notif.getFavorite().equals("1")) {
			fav.setImageResource(R.drawable.favorite_icon);
		} else {
			fav.setImageResource(R.drawable.not_favorite_icon);
		}

		fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (notList.get(position).getFavorite().equals("0")) {

					notList.get(position).setFavorite("1");
					notifyDataSetChanged();
					MyNotification notif = notList.get(position);
					mydb.insertFavoriteNotification(notif);
					mydb.favoriteNotification(notif.getNotification_Key());

					// send favorite status to server
					Intent intent = new Intent(context, SendNotificationStateService.class);
					intent.putExtra("type", 4);
					intent.putExtra("noti_id", notList.get(position).getNotification_Key());
					context.startService(intent);

				} else {
					notList.get(position).setFavorite("0");
					notifyDataSetChanged();
					MyNotification notif = notList.get(position);
					mydb.deleteFavoriteNotification(notif.getNotification_Key());
					mydb.unfavoriteNotification(notif.getNotification_Key());

				}

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Dialog with a zoomable network image and a back button that only closes it. When offline, no
	 * image request is made and the image views keep their layout state.
	 */
	public void showDialogWithImage(final MyNotification notif, final int position) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_with_image);
		ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
		final ProgressBar progressBar = (ProgressBar) dialog
				.findViewById(R.id.progressBar);
		final NetworkImageView notiImage = (NetworkImageView) dialog
				.findViewById(R.id.notiImage);
		final ImageView del = (ImageView) dialog
				.findViewById(R.id.delete_icondg);

		final ImageView fav = (ImageView) dialog
				.findViewById(R.id.favorite_icondg);

		final ImageView share = (ImageView) dialog
				.findViewById(R.id.share_icondg);

		if (Utility.hasConnection()) {
			// Same whitespace-to-%20 rewrite as the row thumbnail. An empty URL hides the back
			// button along with the image and its progress bar.
			String imageUrl = notif.getImageUrl().replaceAll("\\s+", "%20");

			if (imageUrl == null || imageUrl.equals("")) {
				notiImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				imgBack.setVisibility(View.GONE);
			} else {

				// A fresh cache is built for each dialog, in the same way as for each row
				// thumbnail.
				ImageCache imageCache = new BitmapLruCache();
				ImageLoader imageLoader = new ImageLoader(
						MyVolleyImageRequestQueue
								.getRequestQueue(context), imageCache);
				notiImage.setImageUrl(imageUrl, imageLoader);
				// This attacher may find no drawable yet, because the image loads from the
				// network; the layout listener below attaches again once a drawable is present.
				PhotoViewAttacher mAttacher = new PhotoViewAttacher(
						notiImage);

				mAttacher.update();
			}

			notiImage.addOnLayoutChangeListener(new OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {

					// Every layout change with a drawable present builds and updates a new
					// PhotoViewAttacher, so zooming covers the image once it has loaded and after
					// any later relayout.
					if (notiImage.getDrawable() != null) {
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(
								notiImage);
						mAttacher.update();
					}
				}
			});

		}

		del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// update notification state at server
				Intent intent = new Intent(context, SendNotificationStateService.class);
				// As in the text-only dialog, the key is read before the item is removed from
				// notList.
				intent.putExtra("type", 2);
				intent.putExtra("noti_id", notList.get(position)
						.getNotification_Key());
				context.startService(intent);

				mydb.deleteNotification(notif);
				notList.remove(position);

				notifyDataSetChanged();

				dialog.dismiss();
			}
		});

		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (notif.getFavorite().equals("1")) {
			fav.setImageResource(R.drawable.favorite_icon);
		} else {
			fav.setImageResource(R.drawable.not_favorite_icon);
		}

		fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as the row icon, including the absence of a service call on
				// unfavorite; the dialog closes after either branch.
				if (notList.get(position).getFavorite().equals("0")) {

					notList.get(position).setFavorite("1");
					notifyDataSetChanged();
					MyNotification notif = notList.get(position);
					mydb.insertFavoriteNotification(notif);
					mydb.favoriteNotification(notif.getNotification_Key());

					// send favorite status to server
					Intent intent = new Intent(context, SendNotificationStateService.class);
					intent.putExtra("type", 4);
					intent.putExtra("noti_id", notList.get(position).getNotification_Key());
					context.startService(intent);

				} else {
					notList.get(position).setFavorite("0");
					notifyDataSetChanged();
					MyNotification notif = notList.get(position);
					mydb.deleteFavoriteNotification(notif.getNotification_Key());
					mydb.unfavoriteNotification(notif.getNotification_Key());

				}

				dialog.dismiss();

			}
		});

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						notif.getTitle());
				// Unlike the other share texts, this one begins with a space.
				if (notif.getImageUrl() != null) {
					sharingIntent
							.putExtra(android.content.Intent.EXTRA_TEXT,
									" Sarina (news.example):\n" + notif.getTitle()
											+ "\n" + notif.getBody() + "\n"
											+ notif.getImageUrl());
				} else {
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							" Sarina (news.example):\n" + notif.getTitle() + "\n"
									+ notif.getBody());
				}
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(sharingIntent, "")
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				// send shared status to server
				Intent intent = new Intent(context, SendNotificationStateService.class);
				intent.putExtra("type", 3);
				intent.putExtra("noti_id",
						notList.get(position).getNotification_Key());
				context.startService(intent);
			}
		});

		dialog.show();
	}
}
