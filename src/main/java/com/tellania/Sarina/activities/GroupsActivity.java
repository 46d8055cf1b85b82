/*
 * Shows the organizations this device can join, lets the user search for more by name, and sends
 * join or leave requests to a remote service. onCreate loads an optional header icon and, when a
 * connection exists, starts GetOrgsOperation, which fetches the device's organizations, rebuilds
 * the local organization table and gives the rows to MySimpleArrayAdapter. SearchOperation takes
 * each match's state from that local table, so it depends on an earlier GetOrgsOperation having
 * filled it. Row buttons start AddOrgOperation or DelOrgOperation, which also reload the
 * notification category table and, when the server answers "1", offer a dialog that reruns
 * GetOrgsOperation.
 */
package com.tellania.Sarina.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tellania.Sarina.R;
import com.tellania.Sarina.activities.ShowFavoriteNotifications.FavoritesActivity;
import com.tellania.Sarina.activities.main.MainActivity;
import com.tellania.Sarina.general.Category;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.Logger;
import com.tellania.Sarina.general.MyDatabase;
import com.tellania.Sarina.general.MyOrganization;
import com.tellania.Sarina.general.SharedPreferencesHelper;
import com.tellania.Sarina.general.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uses a swipe-back activity so a swipe from the screen edge can close the screen. Every icon in
 * the bottom bar starts another activity and finishes this one.
 */
public class  GroupsActivity  extends SwipeBackActivity {
    /**
     * Shared by every background task. Each task's onPostExecute replaces its adapter, so
     * whichever task finishes last decides what the list shows.
     */
    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
        ImageView iconIV = (ImageView) findViewById(R.id.pnoti_header_icon);



        // The folder path is joined straight onto "icon.png" with no separator, so getFolderDir
        // must return a path that already ends in one. If the folder is null or the file is
        // absent, the layout's own image stays.
        if(Constants.getFolderDir(getApplicationContext()) != null &&
                (new File(Constants.getFolderDir(getApplicationContext()) + "icon.png")).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(Constants.getFolderDir(getApplicationContext()) + "icon.png");
            iconIV.setImageBitmap(bitmap);
        }
        // Only a swipe that starts at the left edge triggers the swipe-back close.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        lv = (ListView) findViewById(R.id.org_listView);


        // Without a connection no task is started, so the list stays empty until the screen is
        // opened again or a search is run.
        if(Utility.hasConnection()) {

            new GetOrgsOperation().execute("");

        }
        else{
            Toast.makeText(GroupsActivity.this,"لطفا به اینترنت متصل شوید و مجددا تلاش کنید.",Toast.LENGTH_LONG).show();
        }


        final EditText etsearch=(EditText)findViewById(R.id.searchtext);
        final ImageView searchview=(ImageView)findViewById(R.id.searchbtn);

        searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search_txt=etsearch.getText().toString();
                // The length is counted in characters and spaces count too. For example, "ab" gets
                // the warning toast, while "abc" or three spaces start a search.
                if(search_txt.length()>=3) {
                    // The box is cleared as soon as the query is accepted, even when the
                    // connection check below then fails.
                    etsearch.setText(null);
                    if (Utility.hasConnection()) {
                        new SearchOperation().execute(search_txt);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"لطفا به اینترنت متصل شوید و مجددا تلاش کنید.",Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),"لطفا مقدار معتبری برای جستجو وارد کنید",Toast.LENGTH_LONG).show();
                }


            }
        });
        // Maps the keyboard's next, done and go actions onto the search button, so the keyboard
        // key goes through the same length and connection checks. Any other action returns false
        // and is left to the system.
        etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    // performClick runs the listener registered above synchronously, on the UI
                    // thread.
                    searchview.performClick();
                    handled = true;
                }
                return handled;
            }
        });


        ImageView aboutusiv = (ImageView) findViewById(R.id.aboutusicon);
        aboutusiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every navigation handler below follows the same pattern. It starts the target
                // activity and then finishes this one, so pressing Back from the target does not
                // come back here.
                Intent intent = new Intent(getApplicationContext(), AboutusActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView favoritesiv = (ImageView) findViewById(R.id.favorite_imageview);
        favoritesiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FavoritesActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView homeiv = (ImageView) findViewById(R.id.home_imageview);
        homeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        ImageView settingsiv = (ImageView) findViewById(R.id.settings_imageview);
        settingsiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                finish();

            }
        });

        ImageView profileiv = (ImageView) findViewById(R.id.profile_imageview);
        profileiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),ProfileActivity.class);
                startActivity(intent);
                finish();

            }
        });
        // This is the same view as iconIV above, so the header icon shows the saved image and also
        // acts as a link to MainActivity.
        ImageView pnoti_header_icon = (ImageView) findViewById(R.id.pnoti_header_icon);
        pnoti_header_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        ImageView groupsiv = (ImageView) findViewById(R.id.groups_imageview);
        // Sets the groups tab's image from a drawable at runtime, rather than leaving the image
        // defined in the layout.
        groupsiv.setImageResource(R.drawable.groups_icon);
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Builds one row per organization. The row shows the name and an action image chosen by the
     * organization's state. The -1 resource id is passed because getView inflates row_search
     * itself and never calls super.getView.
     */
    public class MySimpleArrayAdapter extends ArrayAdapter<MyOrganization> {
        private final Context context;
        /**
         * Keeps the same array that was handed to the superclass, so getView can read the
         * organization at a given position directly.
         */
        private final MyOrganization[] orgs;

        public MySimpleArrayAdapter(Context context,MyOrganization[] values) {
            super(context, -1, values);
            this.context = context;
            this.orgs=values;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets
            // fresh listeners bound to its own position.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_search, parent, false);

            TextView textView = (TextView) rowView.findViewById(R.id.titleview);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.orgactionview);

            Logger.i(orgs[position].getState());
            // state "1": member (can remove), "0": pending, otherwise: can add
            if (orgs[position].getState().equals(Constants.ORGANIZATION_REGISTERED_STATE)) {
                imageView.setImageResource(R.drawable.del_icon);
                imageView.setTag("remove");
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends only the organization id. The row keeps its delete icon until a
                        // later GetOrgsOperation rebuilds the adapter.
                        new DelOrgOperation().execute(orgs[position].getId());
                    }
                });
            } else if (orgs[position].getState().equals(Constants.ORGANIZATION_PENDING_STATE)) {
                // Pending rows get no click listener, so tapping their image does nothing.
                imageView.setImageResource(R.drawable.pending_icon);
                imageView.setTag("pending");

            } else {
                imageView.setImageResource(R.drawable.add_icon);
                imageView.setTag("add");
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends only the organization id. The row keeps its add icon until the
                        // confirm dialog reruns GetOrgsOperation.
                        new AddOrgOperation().execute(orgs[position].getId());
                    }
                });

            }

            textView.setText(orgs[position].getName());
            Logger.i("End of Adapter getview");
            return rowView;
        }
    }


    /**
     * Loads the device's organizations from the server into org_list on the worker thread.
     * onPostExecute then reads that list on the UI thread, after doInBackground has returned. Each
     * instance creates its own HTTP client.
     */
    private class GetOrgsOperation extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        ArrayList<MyOrganization> org_list=new ArrayList<MyOrganization>();
        private final HttpClient Client = new DefaultHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show already displays a non-cancelable, indeterminate dialog.
            // onPostExecute is the only place it is dismissed.
            dialog =ProgressDialog.show(GroupsActivity.this, "", "لطفا صبر کنید...", true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Logger.i("here11111111111");
            MyDatabase mydb =new MyDatabase();

            String deviceid = SharedPreferencesHelper.getDecryptKey();

            // The device id is appended without encoding, so it must already be safe to use in a
            // query string.
            String getOrg_serverURL = "https://notify-service.example/Services.aspx?module=LN_OrgShow_ALB&DeviceID=" + deviceid;

            try {

                HttpGet httpGet = new HttpGet(getOrg_serverURL);
                HttpResponse resp = Client.execute(httpGet);

                HttpEntity ent = resp.getEntity();
                // The response is read without checking the status code, so an error page also
                // reaches the JSON parser. There, a non-array body throws and lands in the catch
                // block.
                String response_json = EntityUtils.toString(ent);
                Logger.i("orgshow json request : "+"https://notify-service.example/Services.aspx?module=LN_OrgShow_ALB&DeviceID=" + deviceid);
                Logger.i("orgshow json response :" + response_json);

                // The body is parsed before delOrgTable runs. Because of this, a malformed
                // response throws before the local table is cleared and the old rows survive.
                JSONArray array = new JSONArray(response_json);
                // Once the table is cleared, a JSON error partway through leaves it partly filled.
                // For example, if the third item lacks "name", both the table and org_list hold
                // only the first two items.
                mydb.delOrgTable();


                for (int i = 0; i < array.length(); i++) {

                    MyOrganization org = new MyOrganization();
                    // These JSON keys, spelled "catgeoryID" and "catgeoryStat", must match the
                    // server's field names exactly, or getString throws.
                    String id= array.getJSONObject(i).getString("catgeoryID");
                    String name= array.getJSONObject(i).getString("name");
                    String state= array.getJSONObject(i).getString("catgeoryStat");

                    org.setId(id);
                    org.setName(name);
                    org.setState(state);
                    org_list.add(org);

                    // Each organization is added to the list shown now and also stored in the
                    // local table, which SearchOperation later reads to look up states.
                    mydb.insertOrganization(org);

                }

            } catch (Exception e) {
                Logger.e("" + e.getMessage());
                // doInBackground runs off the main thread, so the toast is posted with
                // runOnUiThread. The method still returns normally, so onPostExecute runs with
                // whatever rows were parsed before the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }



            Logger.i("here2222222222");
            return null;


        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Copies the list into an array because the adapter takes an array. An empty list
            // gives an empty list view rather than an error.
            MyOrganization[] orgs=new MyOrganization[org_list.size()];
            for (int i = 0; i < orgs.length; i++) {
                orgs[i] = org_list.get(i);
                Logger.i("orgname2222: " + orgs[i].getName());
            }

            MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getApplicationContext(), orgs);
            lv.setAdapter(adapter);
            // The progress dialog is dismissed only after the new adapter is in place.
            dialog.dismiss();
        }
    }

    /**
     * Searches organizations by name on the server. org_list stays null until a response has been
     * received and parsing has begun, and onPostExecute turns null into an empty list.
     */
    private class SearchOperation extends AsyncTask <String, Void, Void> {
        ProgressDialog dialog;
        ArrayList<MyOrganization> org_list;
        private final HttpClient Client = new DefaultHttpClient();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(GroupsActivity.this, "", "لطفا صبر کنید...", true);
            dialog.show();
        }
        @Override
        protected Void doInBackground(String... params) {
            MyDatabase mydb = new MyDatabase();
            String search_text = params[0];
            String deviceid = SharedPreferencesHelper.getDecryptKey();
            String response_json = null;
            // Only the search text is encoded, so "a b" is sent as "a%20b". The device id is
            // appended as is.
            String searchOrg_serverURL = "https://notify-service.example/Services.aspx?module=LN_OrgSearch_ALB&DeviceID=" +
                    deviceid + "&OrgName=" + Uri.encode(search_text);




            try {
                HttpGet httpget = new HttpGet(searchOrg_serverURL);
                // BasicResponseHandler returns the body as a string and throws for any status of
                // 300 or above. In that case response_json stays null.
                ResponseHandler<String> responseHandler = new BasicResponseHandler();

                response_json = Client.execute(httpget, responseHandler);



            } catch (Exception e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }
            // Returns early when the request failed. org_list then stays null, and onPostExecute
            // shows an empty list instead of the previous rows.
            if (response_json == null)
                return null;
            try {

                JSONArray array = new JSONArray(response_json);
                org_list = new ArrayList<MyOrganization>();
                for (int i = 0; i < array.length(); i++) {

                    MyOrganization org = new MyOrganization();
                    String name = array.getJSONObject(i).getString("name");
                    String id = array.getJSONObject(i).getString("catgeoryID");



                    // Search results carry no state of their own. The state comes from the local
                    // table that GetOrgsOperation filled, and an id that is not in that table
                    // counts as not registered, so its row offers the add button.
                    String state = mydb.getOrgState_IfExist(id);

                    if (state == null)
                        state = Constants.ORGANIZATION_NOT_REGISTERED_STATE;

                    Logger.i("searched org: " + name);
                    Logger.i("searched org state: " + state);
                    org.setId(id);
                    org.setName(name);
                    org.setState(state);


                    org_list.add(org);




                }


            } catch (JSONException e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Covers the early return above, so the adapter always gets an array, possibly an
            // empty one.
            if (org_list == null)
                org_list = new ArrayList<MyOrganization>();

            MyOrganization[] orgs = new MyOrganization[org_list.size()];
            for (int i = 0; i < orgs.length; i++) {
                orgs[i] = org_list.get(i);
            }

            MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getApplicationContext(), orgs);
            lv.setAdapter(adapter);
            dialog.dismiss();


        }

    }

    /**
     * Sends a join request, then reloads the device's notification categories into the local
     * table, using the same client for both calls. The second step runs even when the join request
     * failed. response_json carries the server's answer to onPostExecute.
     */
    private class AddOrgOperation extends AsyncTask<String, Void, Void> {
        ProgressDialog dialog;
        String DecKey;
        SweetAlertDialog sweetdialog;
        private final HttpClient Client = new DefaultHttpClient();
        String response_json = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(GroupsActivity.this, "", "لطفا صبر کنید...", true);
            dialog.show();

        }
        @Override
        protected Void doInBackground(String... params) {
            MyDatabase mydb = new MyDatabase();
            String orgid = params[0];
            String deviceid = SharedPreferencesHelper.getDecryptKey();

            // The organization id, device id and fixed OrgCode parameter are appended without
            // encoding.
            String addOrg_serverURL = "https://notify-service.example/Services.aspx?module=LN_OrgRegister_ALB&DeviceID=" +
                    deviceid + "&OrgID=" + orgid + "&OrgCode=2651";

            Logger.i("add org json: " + addOrg_serverURL);
            try {


                HttpGet httpGet = new HttpGet(addOrg_serverURL);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // The handler returns the body only for statuses below 300. Otherwise it throws,
                // and response_json stays null.
                response_json = Client.execute(httpGet, responseHandler);


            } catch (Exception e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }


            DecKey = SharedPreferencesHelper.getDecryptKey();
            String list = "";

            // The settings request uses the same device key as the join request, read again from
            // preferences.
            HttpGet httpGet = new HttpGet("https://notify-service.example/Services.aspx?module=LN_DeviceNotificationSettingGet_ALB&deviceid=" + DecKey);

            HttpResponse resp = null;
            try {
                // Unlike the join request, the body is read here whatever the status. Only
                // IOException is caught. On failure list stays "", which the parser below rejects
                // before the category table is touched.
                resp = Client.execute(httpGet);

                HttpEntity ent = resp.getEntity();
                list = EntityUtils.toString(ent);

            } catch (IOException e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }


            try {
                Logger.i("json url: " + "https://notify-service.example/Services.aspx?module=LN_DeviceNotificationSettingGet_ALB&deviceid=" + DecKey);
                Logger.i("list json: " + list);
                // Parsing comes before delCatTable, so an empty or malformed body leaves the
                // existing categories in place.
                JSONArray array = new JSONArray(list);

                // A single Category instance is refilled on every pass and handed to
                // insertCategory each time, so every row is written from the values current at
                // that moment.
                Category catg = new Category();
                mydb.delCatTable();

                for (int i = 0; i < array.length(); i++) {

                    String cat = array.getJSONObject(i).getString("Group");
                    String scat = array.getJSONObject(i).getString("SubGroup");
                    String catkey = array.getJSONObject(i).getString("CatKey");
                    String subcatkey = array.getJSONObject(i).getString("Key");
                    String isenabled = array.getJSONObject(i).getString("UserQty");

                    catg.setMainCategory(cat);
                    catg.setMainCategory_Key(catkey);
                    catg.setSubCategory(scat);
                    catg.setSubCategory_Key(subcatkey);
                    // UserQty arrives as a string and is converted to the int enabled value with
                    // Integer.parseInt.
                    catg.setIsNotification_Enabled(Integer.parseInt(isenabled));
                    // Every reloaded category starts with its used-today value reset to "0".
                    catg.setUsedToday("0");


                    mydb.insertCategory(catg);
                    // Also records the group and subgroup names through Category's static helpers,
                    // which skip names that are already present.
                    Category.addCatIfNotExist(cat);
                    Category.addSubcatIfNotExist(cat, scat);
                }

            } catch (JSONException e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // "1".equals is null-safe. Any other answer, including null after a failed request,
            // just closes the progress dialog and shows nothing.
            if("1".equals(response_json)){
                sweetdialog = new SweetAlertDialog(GroupsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("انجام شد!")
                        .setContentText("درخواست شما به سرور ارسال شد.")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Confirming closes the dialog and reloads the organization list,
                                // so the row shows the new state the server reports.
                                sweetdialog.cancel();
                                new GetOrgsOperation().execute("");

                            }
                        });
                sweetdialog.show();
            }
        }



    }


    /**
     * Does the same as AddOrgOperation, but sends a leave request with OrgDelete=True. It reloads
     * the categories in the same way and uses the same "1" success check.
     */
    private class DelOrgOperation extends AsyncTask <String, Void, Void> {
        ProgressDialog dialog;
        String DecKey;
        SweetAlertDialog sweetdialog;
        private final HttpClient Client = new DefaultHttpClient();
        String response_json = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog =ProgressDialog.show(GroupsActivity.this, "", "لطفا صبر کنید...", true);
            dialog.show();

        }
        @Override
        protected Void doInBackground(String... params) {
            MyDatabase mydb =new MyDatabase();
            String orgid=params[0];
            String deviceid = SharedPreferencesHelper.getDecryptKey();

            // The ids are appended without encoding. The fixed OrgDelete flag is part of the
            // request.
            String delOrg_serverURL = "https://notify-service.example/Services.aspx?module=LN_OrgDelet_ALB&DeviceID=" +
                    deviceid + "&OrgID=" + orgid + "&OrgDelete=True";

            Logger.i("del org json: " + delOrg_serverURL);
            try {


                HttpGet httpGet = new HttpGet(delOrg_serverURL);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // A status of 300 or above throws, which leaves response_json null, so
                // onPostExecute shows no success dialog.
                response_json = Client.execute(httpGet, responseHandler);

            } catch (Exception e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }


            DecKey = SharedPreferencesHelper.getDecryptKey();
            String list = "";

            HttpGet httpGet = new HttpGet("https://notify-service.example/Services.aspx?module=LN_DeviceNotificationSettingGet_ALB&deviceid=" + DecKey);

            HttpResponse resp = null;
            try {
                // This call has no response handler, so the body is read whatever the status. If
                // an IOException occurs, list stays "" and the parse below fails before the
                // category table is cleared.
                resp = Client.execute(httpGet);

                HttpEntity ent = resp.getEntity();
                list = EntityUtils.toString(ent);

            } catch (IOException e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }


            try {
                Logger.i("json url: " + "https://notify-service.example/Services.aspx?module=LN_DeviceNotificationSettingGet_ALB&deviceid=" + DecKey);
                Logger.i("list json: " + list);
                JSONArray array = new JSONArray(list);

                Category catg=new Category();
                // The table is cleared only after the body has parsed as an array. A bad field
                // inside a later item can still leave the table partly filled.
                mydb.delCatTable();

                for (int i = 0; i < array.length(); i++) {

                    String cat= array.getJSONObject(i).getString("Group");
                    String scat = array.getJSONObject(i).getString("SubGroup");
                    String catkey= array.getJSONObject(i).getString("CatKey");
                    String subcatkey= array.getJSONObject(i).getString("Key");
                    String isenabled= array.getJSONObject(i).getString("UserQty");

                    catg.setMainCategory(cat);
                    catg.setMainCategory_Key(catkey);
                    catg.setSubCategory(scat);
                    catg.setSubCategory_Key(subcatkey);
                    catg.setIsNotification_Enabled(Integer.parseInt(isenabled));
                    catg.setUsedToday("0");


                    // The Category object is reused between passes, just as in AddOrgOperation.
                    mydb.insertCategory(catg);
                    Category.addCatIfNotExist(cat);
                    Category.addSubcatIfNotExist(cat,scat);
                }

            } catch (JSONException e) {
                Logger.e("" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),R.string.server_connection_error_text,Toast.LENGTH_LONG).show();

                    }
                });
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Only the exact answer "1" shows the success dialog. A null or any other response
            // just removes the progress dialog.
            if("1".equals(response_json)){
                sweetdialog = new SweetAlertDialog(GroupsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("انجام شد!")
                        .setContentText("درخواست شما به سرور ارسال شد.")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetdialog.cancel();
                                // Reloads the organization list after confirmation, so the row's
                                // action image reflects the membership change.
                                new GetOrgsOperation().execute("");
                            }
                        });
                sweetdialog.show();
            }
        }

    }


}
