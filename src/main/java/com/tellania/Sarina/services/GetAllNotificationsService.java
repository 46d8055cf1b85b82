package com.tellania.Sarina.services;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.tellania.Sarina.general.Constants;
import com.tellania.Sarina.general.MyNotification;
import com.tellania.Sarina.general.SharedPreferencesHelper;

/**
 * Sync: fetches each category's notifications newer than the last one stored into the database.
 */
public class GetAllNotificationsService extends PeriodicService {

    public GetAllNotificationsService() {
        super(Constants.GETNOTI_TIME, Constants.GET_ALL_NOTIFICATIONS_PERIOD_TIME);
    }

    @Override
    protected void doRound() {
        for (String catKey : mydb.getMainCategoryKeys()) {
            sendRequest("module=LN_NotificationGet_ALB&DeviceID=" + SharedPreferencesHelper.getDecryptKey()
                    + "&CatID=" + catKey + "&LastID=" + mydb.getLastNotifKeyOfCategory(catKey)
                    + "&Count=" + Constants.NUMBER_OF_SYNC_NOTIFICATIONS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    for (MyNotification notif : new Gson().fromJson(response, MyNotification[].class)) {
                        notif.setFavorite("0");
                        mydb.insertNotification(notif);
                    }
                }
            });
        }
    }
}
