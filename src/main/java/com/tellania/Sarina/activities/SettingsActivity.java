package com.tellania.Sarina.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tellania.Sarina.R;
import com.tellania.Sarina.general.Constants;

/**
 * The notification settings that the splash seeds and ShowNotificationService honours: sound and
 * quiet at night, each kept as "1" or "0" in the noti_settings preferences.
 */
public class SettingsActivity extends BaseActivity {

    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        configFooter(FOOTER_TAB_SETTINGS);
        sharedpreferences = getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        bindSetting(R.id.voice_checkbox, Constants.VOICE_STATE);
        bindSetting(R.id.sleep_checkbox, Constants.SLEEP_TIME);
    }

    private void bindSetting(int checkBoxId, final String key) {
        CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
        checkBox.setChecked("1".equals(sharedpreferences.getString(key, "0")));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedpreferences.edit().putString(key, isChecked ? "1" : "0").apply();
            }
        });
    }
}
