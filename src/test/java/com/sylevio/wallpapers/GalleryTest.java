/*
 * Robolectric tests for the wallpaper gallery: the cached asset names, how rows pair wallpapers
 * around the ad row, which wallpaper each click opens, the banner and its covering fragment online
 * and offline, the floating button, the scroll listener, sharing and the step to the crop screen.
 * Most tests start from openGallery, which builds and fully sets up a WallpaperActivity, and use
 * waitFor to let image loads and fragment changes land before asserting. goOnline sets the shadow
 * connectivity before the activity is built. image reads an ImageView out of a bound row, so it is
 * only called once waitFor has seen that row's holder.
 */
package com.sylevio.wallpapers;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.gwd.puppies.R;
import com.sylevio.wallpapers.activity.CropActivity;
import com.sylevio.wallpapers.activity.WallpaperActivity;
import com.sylevio.wallpapers.adapter.ScrollVisibilityListener;
import com.sylevio.wallpapers.adapter.WallpaperAdapter;
import com.sylevio.wallpapers.crop.GridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give decoded and drawn bitmaps real pixels, which the colour checks compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The one application context used for assets, system services and strings in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper, and lets the clock and the loader's threads run, until done.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms of looper time and 10 ms of real sleep, so it gives up after
        // 5 s of looper time without failing; callers assert the condition afterwards so a timeout
        // fails clearly. If done is already true, nothing is idled.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private void goOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network means online; a null active network means offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static WallpaperActivity openGallery() {
        // setup() runs create, start, resume and visible, so the activity is shown and laid out
        // when it is returned.
        return Robolectric.buildActivity(WallpaperActivity.class).setup().get();
    }

    private int colourOf(String wallpaper) throws Exception {
        // Identifies a wallpaper by the top-left pixel of its asset, so the checks below rely on
        // that pixel telling the compared assets apart.
        return BitmapFactory.decodeStream(app.getAssets().open("wallpapers/" + wallpaper)).getPixel(0, 0);
    }

    private static ImageView image(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait for the holder first.
        return (ImageView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void appStartCachesTheWallpaperNames() throws Exception {
        String[] names = app.getAssets().list("wallpapers");
        // The asset folder holds 26 wallpapers, and the app's cached array must match their order
        // as well as their contents.
        assertEquals(26, names.length);
        assertArrayEquals(names, BaseApplication.wallpapers);
    }

    @Test
    public void galleryShowsTwoWallpapersARowAroundTheAdRow() throws Exception {
        final RecyclerView list = (RecyclerView) openGallery().findViewById(R.id.content_list);
        String[] names = BaseApplication.wallpapers;
        // Row 0 is the first row and row 13 the last, just past the ad row.
        for (final int row : new int[]{0, 13}) {
            list.scrollToPosition(row);
            waitFor(() -> list.findViewHolderForAdapterPosition(row) != null
                    && image(list, row, R.id.image2).getDrawable() != null);
            // Rows after the ad row at position 12 are one behind, and the left image shows
            // names[first] and the right names[13 + first]: row 0 shows 0 and 13, row 13 shows 12
            // and 25, so each column holds one half of the 26 names.
            int first = row - (row > 12 ? 1 : 0);
            for (int[] image : new int[][]{{R.id.image1, first}, {R.id.image2, 13 + first}}) {
                BitmapDrawable shown = (BitmapDrawable) image(list, row, image[0]).getDrawable();
                assertEquals(colourOf(names[image[1]]), shown.getBitmap().getPixel(0, 0));
            }
        }
        // Position 12 is the ad row, expected here to be laid out with zero height.
        list.scrollToPosition(12);
        waitFor(() -> list.findViewHolderForAdapterPosition(12) != null
                && list.findViewHolderForAdapterPosition(12).itemView.getHeight() == 0);
        assertEquals(0, list.findViewHolderForAdapterPosition(12).itemView.getHeight());
    }

    @Test
    public void anOddCountShowsEachWallpaperOnceInARecycledRow() {
        WallpaperActivity activity = openGallery();
        // With 25 names not every image can have a wallpaper, and only images whose click is
        // handled add to picked.
        String[] names = Arrays.copyOf(BaseApplication.wallpapers, 25);
        WallpaperAdapter adapter = new WallpaperAdapter(names, activity);
        // One holder of view type 2, the type checked below, is rebound for every wallpaper row as
        // a recycled view would be; an image still bound from an earlier row would add a wallpaper
        // twice.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) activity.findViewById(R.id.content_list), 2);
        List<String> picked = new ArrayList<>();
        for (int row = 0; row < adapter.getItemCount(); row++) {
            if (adapter.getItemViewType(row) == 2) {
                adapter.bindViewHolder(holder, row);
                for (int id : new int[]{R.id.image1, R.id.image2}) {
                    // performClick returns true only when a click listener ran, and
                    // getNextStartedActivity takes the started intent off the queue, so each click
                    // is read once.
                    if (holder.itemView.findViewById(id).performClick()) {
                        picked.add(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_filename"));
                    }
                }
            }
        }
        // picked is sorted but names is compared as given, so this holds only while the names are
        // already in sorted order; any duplicate or missed wallpaper changes the list.
        picked.sort(null);
        assertEquals(Arrays.asList(names), picked);
    }

    @Test
    public void bannerCoversTheListUntilItAnswersWhenOnline() throws Exception {
        goOnline(true);
        ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class).create();
        final WallpaperActivity activity = controller.get();
        // The fragment added during create is only findable once pending transactions run.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Right after create, before start, the grid fragment covers the list.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(GridFragment.class.getName()));
        controller.start().resume().visible();
        // Looked up by its class name as tag; it is expected to be removed once the banner
        // answers, after which the button and the banner show.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(GridFragment.class.getName()) == null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GridFragment.class.getName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void offlineTheBannerIsGoneAndNothingCoversTheList() {
        goOnline(false);
        WallpaperActivity activity = openGallery();
        // Offline the banner is gone right after setup and no covering fragment is there.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GridFragment.class.getName()));
    }

    @Test
    public void floatingButtonHidesOnScrollAndOpensTheStorePage() throws Exception {
        goOnline(true);
        WallpaperActivity activity = openGallery();
        final FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.content_list);
        // The button is waited for first, as it need not be visible right after setup.
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        // Three scrolls of 60 px down, 180 in all, must hide the button; two back up, 120 in all,
        // must show it again.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 60);
        }
        waitFor(() -> fab.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, fab.getVisibility());
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, -60);
        }
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("?id=com.gwd.puppies"));
        // From here the shadow application checks that some activity resolves each started intent,
        // and the second click is expected to start nothing and not to throw out of performClick;
        // the first intent was already taken off the queue, so null speaks only of the second
        // click.
        shadowOf(app).checkActivities(true);
        fab.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scrollThresholdsToggleOnTheEventAfterTheyAreCrossed() {
        final StringBuilder calls = new StringBuilder();
        ScrollVisibilityListener listener = new ScrollVisibilityListener() {
            @Override
            public void show() {
                calls.append("show ");
            }

            @Override
            public void hide() {
                calls.append("hide ");
            }
        };
        // onScrolled gets a null view, so it must work from dy alone. 100 down, 500 up and 1 down
        // toggle nothing; the next 1 down hides.
        listener.onScrolled(null, 0, 100);
        listener.onScrolled(null, 0, -500);
        listener.onScrolled(null, 0, 1);
        assertEquals("", calls.toString());
        listener.onScrolled(null, 0, 1);
        assertEquals("hide ", calls.toString());
        // After hiding, 200 down, 50 up and a zero step change nothing; 1 up followed by a zero
        // step ends in exactly one show.
        listener.onScrolled(null, 0, 200);
        listener.onScrolled(null, 0, -50);
        listener.onScrolled(null, 0, 0);
        assertEquals("hide ", calls.toString());
        listener.onScrolled(null, 0, -1);
        listener.onScrolled(null, 0, 0);
        assertEquals("hide show ", calls.toString());
    }

    @Test
    public void shareOpensAChooserAroundTheShareText() {
        // The share action wraps a plain-text ACTION_SEND in a chooser titled share_text_with; its
        // text is the share text, a newline and the market link formatted with this package name.
        WallpaperActivity activity = openGallery();
        activity.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_text_with), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.share_text) + "\n"
                        + app.getString(R.string.app_market_link, "com.gwd.puppies"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingAWallpaperOpensItsCropScreen() throws Exception {
        // Row 1's right image is names[13 + 1], so the crop screen must be started for
        // wallpapers[14] through its extra_filename extra.
        final RecyclerView list = (RecyclerView) openGallery().findViewById(R.id.content_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        image(list, 1, R.id.image2).performClick();
        Intent crop = shadowOf((WallpaperActivity) list.getContext()).getNextStartedActivity();
        assertEquals(new ComponentName(app, CropActivity.class), crop.getComponent());
        assertEquals(BaseApplication.wallpapers[14], crop.getStringExtra("extra_filename"));
    }
}
