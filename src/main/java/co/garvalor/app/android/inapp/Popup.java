package co.garvalor.app.android.inapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.R;
import co.garvalor.app.android.Utils;

import org.json.JSONObject;

/**
 * Shows an in-app message (extra "data": the push payload as JSON, its title in gcm_title and its text in message).
 * Closing it drops the copy kept for the next start (bgInApp). prevPopup is the one showing, so that a newer message
 * can replace it.
 */
public class Popup extends Activity {
    public static Popup prevPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prevPopup = this;
        setContentView(R.layout.push_popup);
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            ((TextView) findViewById(R.id.push_popup_title)).setText(data.optString("gcm_title"));
            ((TextView) findViewById(R.id.push_popup_message)).setText(data.optString("message"));
        } catch (Exception e) {
            LemLog.error("Popup: in-app data is not valid " + e);
            finish();
        }
        findViewById(R.id.push_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance(getApplicationContext()).removeSharedPreferences("bgInApp");
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (prevPopup == this)
            prevPopup = null;
        super.onDestroy();
    }
}
