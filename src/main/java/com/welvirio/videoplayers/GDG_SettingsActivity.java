/*
 * Settings screen that shows a banner ad, a toolbar whose back arrow closes the activity, a reset
 * row and the app's version name. Tapping the reset row asks for confirmation. On "Yes" the
 * settings are reset through SettingsManager, and a RestartTask built with this activity is
 * scheduled at once on a new Timer.
 */
package com.welvirio.videoplayers;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Timer;

public class GDG_SettingsActivity extends AppCompatActivity {
    LinearLayout resetLayout;
    TextView versionView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before Android O the orientation is fixed to portrait; on O and later it is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AdManager.showBanner(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        resetLayout= findViewById(R.id.LLreset);
        resetLayout.setOnClickListener((v) -> {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            builder.setMessage("Restart app to apply changes ?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes",
                    (dialog, which) -> {
                        SettingsManager.getInstance().resetSettings(getApplicationContext());
                        // A delay of 0 runs RestartTask as soon as the Timer's own background
                        // thread picks it up, off the main thread.
                        new Timer().schedule(new RestartTask(this), 0);
                    });

            builder.setNegativeButton("No",
                    (dialog, which) -> dialog.cancel());

            builder.create().show();

        });
        versionView=findViewById(R.id.tvversiondescription);
        // The version is read from the package manager for this app's own package, and the label
        // becomes "V " followed by the version name.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        versionView.setText("V "+version);
    }

}
