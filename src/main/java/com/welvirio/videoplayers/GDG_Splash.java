/*
 * Entry screen that starts both interstitial ads through AdManager and then asks for storage read
 * permission with request code 12. Granting it schedules LaunchTask on a Timer after 1000 ms;
 * refusing shows a toast and closes the splash. Any other request code goes to the default
 * handling. onActivityResult passes on a successful result for request code 44 as this activity's
 * own result and finishes.
 */
package com.welvirio.videoplayers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.util.Timer;

public class GDG_Splash extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 44 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // initInterstitial comes first so later showInterstitial calls have an ad to show; the
        // on-load ad is separate and is rebuilt on each call.
        AdManager.initInterstitial(this);
        AdManager.loadOnLoadAd(this);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // LaunchTask runs after 1000 ms on the Timer's own thread, not on the main
                    // thread.
                    new Timer().schedule(new LaunchTask(this), 1000);

                } else {
                    Toast.makeText(this, getString(R.string.storage_permission_denied), Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
