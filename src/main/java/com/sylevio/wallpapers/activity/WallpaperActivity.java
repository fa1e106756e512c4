/*
 * Main screen: lists the asset wallpapers through WallpaperAdapter, receives taps as the adapter's
 * WallpaperClickListener and opens CropActivity with the chosen filename. It also wires a share
 * button, a floating button that opens this app's store page and follows scroll direction, a
 * banner AdView that only gets a request when a network is available, and the g object used on
 * selection. In onCreate, adView and fab are assigned before setupAdListener installs callbacks
 * that use them.
 */
package com.sylevio.wallpapers.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;
import com.gwd.puppies.R;
import com.sylevio.wallpapers.WallpaperUtils;
import com.sylevio.wallpapers.adapter.ScrollVisibilityListener;
import com.sylevio.wallpapers.adapter.WallpaperAdapter;
import com.sylevio.wallpapers.adapter.WallpaperClickListener;
import com.sylevio.wallpapers.crop.GridFragment;

import java.io.IOException;
import java.util.Random;

public class WallpaperActivity extends AppCompatActivity implements WallpaperClickListener {
    private static String[] permissions = new String[]{
            "android.permission.SET_WALLPAPER",
            "android.permission.SET_WALLPAPER_HINTS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private FloatingActionButton fab;
    private AdView adView;
    private g interstitialAd;

    /**
     * Online, a GridFragment is added to the container under its class name as tag; either banner
     * callback then shows the fab and removes that fragment by tag. If nothing was added, the
     * lookup returns null and removal is skipped.
     */
    private void setupAdListener(){
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (WallpaperUtils.isNetworkAvailable(this)) {
            // commitAllowingStateLoss does not throw if instance state was already saved, where
            // commit would.
            fragmentManager.beginTransaction().add(R.id.container, new GridFragment(), GridFragment.class.getName()).commitAllowingStateLoss();
        }
        adView.setAdListener(new a_2() {
            @Override
            public void a() {
                super.a();
                fab.show();
                GridFragment fragment = (GridFragment) fragmentManager.findFragmentByTag(GridFragment.class.getName());
                if (fragment != null) fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            @Override
            public void a(int err) {
                super.a(err);
                fab.show();
                GridFragment fragment = (GridFragment) fragmentManager.findFragmentByTag(GridFragment.class.getName());
                if (fragment != null) fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        });
    }

    private Intent createShareIntent(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Builds the share text, a newline, then app_market_link formatted with this app's package
        // name.
        String shareBody = getString(R.string.share_text)+ "\n" + getString(R.string.app_market_link, getApplicationContext().getPackageName());
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        return share;
    }

    @Override
    public void onWallpaperSelected(String image) {
        // nextInt(3) gives 0, 1 or 2, so b() is called on about one tap in three and only when a()
        // returns true; CropActivity opens either way.
        Random random = new Random();
        int randomInt = random.nextInt(3);
        if (interstitialAd.a() && randomInt == 1) {
            interstitialAd.b();
        }
        startActivity(CropActivity.createIntent(image, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(Intent.createChooser(createShareIntent(), getString(R.string.share_text_with)));
            }
        });


        adView = (AdView) findViewById(R.id.adView);
        h.a(this, getString(R.string.admob_app_id));
        // Offline, the banner is hidden and given no request.
        if(WallpaperUtils.isNetworkAvailable(this)){
            adView.a(WallpaperUtils.buildAdRequest());
        }else{
            adView.setVisibility(View.GONE);
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Starts hidden; the scroll listener shows it once the list is scrolled down past 100 and
        // then back up past 50 pixels.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                // If no app can open the store link, the exception is swallowed and the tap does
                // nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });

        RecyclerView contentList = (RecyclerView) findViewById(R.id.content_list);

        contentList.setHasFixedSize(true);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void show() {
                fab.show();
            }

            @Override
            public void hide() {
                fab.hide();
            }
        });

        try {
            // On failure the list gets no adapter and stays empty.
            String[] wallpapers = getAssets().list("wallpapers");
            contentList.setAdapter(new WallpaperAdapter(wallpapers, this));
        } catch (IOException e) {
            e.printStackTrace();
        }

        setupAdListener();

        // Created last, given the interstitial_ad_unit string and a fresh request object;
        // onWallpaperSelected relies on it being set.
        interstitialAd = new g(this);
        interstitialAd.a(this.getString(R.string.interstitial_ad_unit));
        interstitialAd.a(WallpaperUtils.buildAdRequest());
    }



}
