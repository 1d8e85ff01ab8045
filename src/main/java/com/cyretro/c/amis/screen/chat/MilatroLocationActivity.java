/*
 * Shows the position found by GpsUtils and hands it back to the calling screen. The GpsUtils
 * callback is the only code that writes location, and it is also the only place that turns Send
 * on, so the Send handler can read location without a null check.
 */
package com.cyretro.c.amis.screen.chat;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.screen.chat.common.MISACommon;
import com.cyretro.c.amis.screen.chat.util.GpsUtils;

/**
 * Picks the location to share in a conversation: the device's current position, returned as the
 * "latitude" and "longitude" extras once the user taps Send.
 */
public class MilatroLocationActivity extends AppCompatActivity {
    private TextView tvLocation;
    private View tvSend;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milatro_location);
        tvLocation = findViewById(R.id.tvLocation);
        tvSend = findViewById(R.id.tvSend);
        // Send stays off until a location is known, because the click handler below reads location
        // without checking it for null.
        tvSend.setEnabled(false);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        tvSend.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("latitude", location.getLatitude());
            data.putExtra("longitude", location.getLongitude());
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        try {
            // The callback body runs through runOnUiThread, so the write of location and the view
            // updates happen on the main thread whatever thread GpsUtils calls back on. A later
            // fix replaces the stored location and the shown text.
            new GpsUtils(this, (found, isMyLocation) -> runOnUiThread(() -> {
                location = found;
                tvLocation.setText(found.getLatitude() + ", " + found.getLongitude());
                tvSend.setEnabled(true);
            })).getLocation(this, true);
        } catch (Exception e) {
            // If the lookup fails to start, Send stays disabled, so nothing can be returned.
            MISACommon.handleException(e);
        }
    }
}
