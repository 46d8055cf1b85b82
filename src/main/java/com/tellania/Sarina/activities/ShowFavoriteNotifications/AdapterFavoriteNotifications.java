/*
 * Binds the favorite notifications held in notList to row views, and handles deleting, sharing and
 * opening them in a dialog. getView fills each row with the title, body and date, and the
 * thumbnail when online. The row's favorite icon removes the item from notList and from
 * MyDatabase. The share icon opens a share chooser and then starts SendNotificationStateService.
 * Tapping the row opens showDialogWithImage or showDialogWithoutImage, chosen by whether the item
 * has an image URL. Every removal, whether from a row or from a dialog, edits notList in place and
 * then calls notifyDataSetChanged so the list redraws.
 */
package com.tellania.Sarina.activities.ShowFavoriteNotifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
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

public class AdapterFavoriteNotifications extends ArrayAdapter<MyNotification> {

	/**
	 * The same list object given to the ArrayAdapter constructor. getCount and getItem read it
	 * directly, and every delete handler removes from it before notifying the adapter.
	 */
	private List<MyNotification> notList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Used by the dialog handlers. The row's favorite handler builds its own MyDatabase instead.
	 */
	private MyDatabase mydb;
	/**
	 * Owner of the dialogs. The context field is used for inflating rows, launching the chooser
	 * and starting the service.
	 */
	private Activity activity;
	
	public AdapterFavoriteNotifications(Activity activity, Context context, ArrayList<MyNotification> notList) {

		super(context, R.layout.row_notification, notList);

		this.activity=activity;
		this.notList = notList;
		this.context = context;
		mydb = new MyDatabase();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

	return notList.size();

	}

	@Override
	public MyNotification getItem(int position) {

		return notList.get(position);

	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so after a removal every later row reports a different id.
		return position;

	}

	@SuppressWarnings("null")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		NotificationViewHolder viewHolder;

		// A new row is inflated and its views are looked up once, then stored as the tag. A
		// recycled row gets its holder back from the tag, so every branch below must set each
		// view's visibility, or the old row's state would remain.
		if (convertView == null) {

			rowView = LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);

			viewHolder= new NotificationViewHolder();

			viewHolder.llRow = (LinearLayout) rowView.findViewById(R.id.llRow);
			viewHolder.title = (TextView) rowView.findViewById(R.id.titleview);
			viewHolder.body = (TextView) rowView.findViewById(R.id.bodyview);
			viewHolder.date = (TextView) rowView.findViewById(R.id.dateview);
			viewHolder.favorite = (ImageView) rowView.findViewById(R.id.favorite_icon);
			viewHolder.share = (ImageView) rowView.findViewById(R.id.share_icon);
			viewHolder.seen = (ImageView) rowView.findViewById(R.id.seen_icon);
			viewHolder.networkImageView = (NetworkImageView) rowView.findViewById(R.id.thumbImg);
			viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

			rowView.setTag(viewHolder);

		} else {

			viewHolder = (NotificationViewHolder) convertView.getTag();

		}
		
		// Captured for the row-click listener. The favorite and share listeners read
		// notList.get(position) again when they are clicked.
		final MyNotification item = notList.get(position);

		viewHolder.title.setText(item.getTitle());
		viewHolder.body.setText(item.getBody()); 
		viewHolder.date.setText(item.getDateTime());
		
		// When offline, the thumbnail and progress views are hidden.
		if(Utility.hasConnection()){
			// Each run of whitespace becomes one %20. For example, "a b  c.jpg" becomes
			// "a%20b%20c.jpg". A null thumbnail URL stays null and falls into the branch that
			// hides the image.
			String url_thumb = item.getThumbUrl() != null ? item.getThumbUrl().replaceAll("\\s+", "%20") : null;
			if (url_thumb!=null && !url_thumb.equals(""))
			{
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.networkImageView.setVisibility(View.VISIBLE);
				// A new cache is built for every bound row, so nothing is cached between rows.
				ImageLoader.ImageCache imageCache = new BitmapLruCache();
				ImageLoader imageLoader = new ImageLoader(MyVolleyImageRequestQueue.getRequestQueue(context), imageCache);
				viewHolder.networkImageView.setImageUrl(url_thumb, imageLoader);
			}
			else
			{
				viewHolder.networkImageView.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
			}
		} else {
			viewHolder.networkImageView.setVisibility(View.GONE);
			viewHolder.progressBar.setVisibility(View.GONE);
		}

		// A state of "0" hides the seen icon but keeps its space in the layout. Any other value
		// shows the icon.
		if (item.getState().equals("0")){
			viewHolder.seen.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.seen.setVisibility(View.VISIBLE);
		}

		// Always the filled favorite icon, because every item in this list is a favorite.
		viewHolder.favorite.setImageResource(R.drawable.favorite_icon);
		viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDatabase mydb = new MyDatabase();
				MyNotification notif = notList.get(position);
				// The item is taken out of the list before the database calls. Both the favorite
				// row and the unfavorite flag are cleared by the notification key, and then the
				// list view is refreshed.
				notList.remove(position);
				mydb.deleteFavoriteNotification(notif.getNotification_Key());
				mydb.unfavoriteNotification(notif.getNotification_Key());
				notifyDataSetChanged();

			}
		});
		
		viewHolder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, notList.get(position).getTitle());
				
				// A non-null image URL is added as a fourth line of the shared text. For example,
				// title "T", body "B" and URL "u" give the prefix line, then T, B and u, each on
				// its own line.
				if (notList.get(position).getImageUrl()!=null)
				{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Notifier (notify.example):"+"\n"+notList.get(position).getTitle()+"\n"+ notList.get(position).getBody() +"\n"+ notList.get(position).getImageUrl());
				}
				else
				{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Notifier (notify.example):"+"\n"+notList.get(position).getTitle()+"\n"+ notList.get(position).getBody());
				}
				
				// FLAG_ACTIVITY_NEW_TASK lets the chooser start from a Context that may not be an
				// Activity. The chooser intent gets the flag again because it is the one actually
				// launched.
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(sharingIntent, "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
				// Reports the share with type 3 and the notification key. This runs as soon as the
				// chooser opens, whether or not the user finishes sharing.
				Intent intentService = new Intent(context,SendNotificationStateService.class);
				intentService.putExtra("type", 3);
				intentService.putExtra("noti_id", notList.get(position).getNotification_Key());
				context.startService(intentService);	
			}
		});

		viewHolder.llRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty image URL opens the text-only dialog. Any other value opens the
				// dialog that loads the image.
				if(item.getImageUrl() != null && !item.getImageUrl().equals("")){
					showDialogWithImage(item, position);
				}else{
					showDialogWithoutImage(item, position);
				}
			}
		});


		return rowView;
	}

	/**
	 * Opens a title-less dialog for one notification. Its delete and favorite icons both do the
	 * same thing: remove the notification from the database and the list, refresh, and dismiss.
	 * Its share icon matches the row's share.
	 */
	public void showDialogWithoutImage(final MyNotification notif, final int position){
		final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_without_image);
        
        ImageView del = (ImageView) dialog.findViewById(R.id.delete_icondg);
        ImageView fav = (ImageView) dialog.findViewById(R.id.favorite_icondg);
        ImageView share = (ImageView) dialog.findViewById(R.id.share_icondg);
        
        del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mydb.deleteFavoriteNotification(notif.getNotification_Key());
				mydb.unfavoriteNotification(notif.getNotification_Key());
				notList.remove(position);
				AdapterFavoriteNotifications.this.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
        
        share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, notif.getTitle());
							
				// Only a null URL drops the image line, so an empty URL still adds an empty line.
				if (notif.getImageUrl()!=null)
				{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Notifier (notify.example):"+"\n"+notif.getTitle()+"\n"+ notif.getBody() +"\n"+ notif.getImageUrl());
				}
				else
				{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Notifier (notify.example):"+"\n"+notif.getTitle()+"\n"+ notif.getBody());
				}
				
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(sharingIntent, "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

				Intent intentService = new Intent(context,SendNotificationStateService.class);
				intentService.putExtra("type", 3);
				intentService.putExtra("noti_id", notList.get(position).getNotification_Key());
				context.startService(intentService);
			}
		});

        fav.setImageResource(R.drawable.favorite_icon);
        // The favorite icon acts as "unfavorite", with the same effect as the delete icon.
        fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydb.deleteFavoriteNotification(notif.getNotification_Key());
				mydb.unfavoriteNotification(notif.getNotification_Key());
				notList.remove(position);
				AdapterFavoriteNotifications.this.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
                
        dialog.show();
	}
	
	/**
	 * Like showDialogWithoutImage, but adds a zoomable network image and a back button. The image
	 * is only loaded when a connection is present.
	 */
	public void showDialogWithImage(final MyNotification notif, final int position){
		final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_with_image);
        
        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgBack);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final NetworkImageView notiImage = (NetworkImageView) dialog.findViewById(R.id.notiImage);
        ImageView del = (ImageView) dialog.findViewById(R.id.delete_icondg);
        ImageView fav = (ImageView) dialog.findViewById(R.id.favorite_icondg);
        
		if (Utility.hasConnection()) {
			// The same whitespace-to-%20 encoding as the row thumbnail.
			String url_image=notif.getImageUrl().replaceAll("\\s+", "%20");
			if (url_image!=null && !url_image.equals(""))
			{
				ImageLoader.ImageCache imageCache = new BitmapLruCache();
				ImageLoader imageLoader = new ImageLoader(MyVolleyImageRequestQueue.getRequestQueue(context), imageCache);
				notiImage.setImageUrl(url_image, imageLoader);	
				// Attaches pinch-zoom to the image view right after the load begins.
				PhotoViewAttacher mAttacher = new PhotoViewAttacher(notiImage);
				mAttacher.update();
			}
			else
			{
				// With an empty URL, the image, its progress bar and the back button are all
				// hidden.
				notiImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				imgBack.setVisibility(View.GONE);
			}

			// The image arrives asynchronously, so on each layout change after a drawable exists,
			// a new attacher is built to pick up the loaded bitmap's size.
			notiImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					if (notiImage.getDrawable() != null) {
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(notiImage);
						mAttacher.update();
					}
				}
			});
		}
		
        
        del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydb.deleteFavoriteNotification(notif.getNotification_Key());
				mydb.unfavoriteNotification(notif.getNotification_Key());
				notList.remove(position);
				AdapterFavoriteNotifications.this.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
        
        // Only closes the dialog; the list is not changed.
        imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

        
        fav.setImageResource(R.drawable.favorite_icon);
        fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mydb.deleteFavoriteNotification(notif.getNotification_Key());
				mydb.unfavoriteNotification(notif.getNotification_Key());
				notList.remove(position);
				AdapterFavoriteNotifications.this.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
        
        ImageView share = (ImageView) dialog.findViewById(R.id.share_icondg);
        share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Share
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, notif.getTitle());
				if (notif.getImageUrl()!=null)
				{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, " Notifier (notify.example):"+"\n"+notif.getTitle()+"\n"+ notif.getBody() +"\n"+ notif.getImageUrl());
				}
				else
				{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, " Notifier (notify.example):"+"\n"+notif.getTitle()+"\n"+ notif.getBody());
				}
				
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(Intent.createChooser(sharingIntent, "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				
				Intent intentService = new Intent(context,SendNotificationStateService.class);
				intentService.putExtra("type", 3);
				intentService.putExtra("noti_id", notList.get(position).getNotification_Key());
				context.startService(intentService);
			}
		});
        dialog.show();
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	public class NotificationViewHolder {

		public TextView title;
		public TextView body;
		public TextView date;
		public ImageView favorite;
		public ImageView seen;
		public ImageView share;
		public LinearLayout llRow;
		public NetworkImageView networkImageView;
		public ProgressBar progressBar;
	}
}
