/*
 * Hosts CropFragment for one wallpaper: createIntent stores the filename under "extra_filename",
 * and onCreate reads it back and adds the fragment to R.id.container.
 */
package com.sylevio.wallpapers.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gwd.puppies.R;
import com.sylevio.wallpapers.crop.CropFragment;

public class CropActivity extends AppCompatActivity {
    private static final String TAG = CropActivity.class.getSimpleName();

    public static Intent createIntent(String filename, Activity launchingActivity) {
        return new Intent(launchingActivity, CropActivity.class)
                .putExtra("extra_filename", filename);
    }

    @Override
    public void onBackPressed() {
        // finish() closes the activity even when super only popped a fragment back stack entry.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        Intent intent = getIntent();
        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a second copy.
        if (savedInstanceState == null && intent != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, CropFragment.newInstance(intent.getStringExtra("extra_filename")))
                    .commit();
        }
    }

}
