/*
 * Robolectric tests of the crop screen and its CropImageView: loading the tapped wallpaper with a
 * preview, the crop modes and turns, the animated drawing between frames, dragging a corner or the
 * frame, the info dialog, applying and failing, permission results, back, and the animator's
 * fallback duration. The wallpaper opened is a 90x160 image shown fitted and centred, so onView
 * repeats the view's own fit to turn image pixels into touch and screen points. Each test builds
 * its screen through open, mostly via openCrop, which stores the controller, activity and crop
 * view in fields for click, preview, dimmedAt, drag and release to use.
 */
package com.sylevio.wallpapers.crop;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gwd.puppies.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.a.b_2;
import com.isseiaoki.simplecropview.a.d;
import com.sylevio.wallpapers.WallpaperUtils;
import com.sylevio.wallpapers.activity.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.sylevio.wallpapers.GalleryTest.openGallery;
import static com.sylevio.wallpapers.GalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * A one-entry result array for a granted permission.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private ActivityController<CropActivity> controller;
    private CropActivity activity;
    private CropImageView cropView;

    /**
     * Opens the crop screen as a tap on the gallery's first wallpaper does, and waits for its image.
     */
    private void openCrop() throws Exception {
        final RecyclerView list = (RecyclerView) openGallery().findViewById(R.id.content_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The intent started by the gallery tap builds the crop screen, so it carries the extras a
        // real tap gives; the crop view has a bitmap, and so a crop, only once the load lands.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image1).performClick();
        open(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        waitFor(() -> cropView.getCroppedBitmap() != null);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        activity = controller.get();
        cropView = (CropImageView) activity.findViewById(R.id.cropImageView);
    }

    /**
     * The view places its frame at once and only animates the drawing, so the crop read right
     * after a click already reflects the new mode or turn.
     */
    private Bitmap click(int id) {
        activity.findViewById(id).performClick();
        return cropView.getCroppedBitmap();
    }

    /**
     * The preview is read as the bitmap in the imageView view, which follows each finished frame
     * change.
     */
    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    private void assertCrop(int width, int height, Bitmap crop) {
        // Compared as width x height text so a failure shows both sizes.
        assertEquals(width + "x" + height, crop.getWidth() + "x" + crop.getHeight());
    }

    private Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /**
     * The view's point over (x, y) of the 90x160 wallpaper, which it shows fitted and centred.
     */
    private float[] onView(float x, float y) {
        // Same fit as the view's: scale = min(width / 90, height / 160), centred. For a 180x400
        // view, scale is 2, the image starts at (0, 40), and (45, 25) maps to (90, 90).
        float scale = Math.min(cropView.getWidth() / 90f, cropView.getHeight() / 160f);
        return new float[]{(cropView.getWidth() - 90 * scale) / 2 + x * scale,
                (cropView.getHeight() - 160 * scale) / 2 + y * scale};
    }

    private boolean dimmedAt(float x, float y) {
        Bitmap screen = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into an offscreen bitmap of its own size.
        cropView.draw(new Canvas(screen));
        float[] point = onView(x, y);
        // A point counts as dimmed when its drawn colour differs from the crop's top-left pixel,
        // so the check is only meaningful where the image has that pixel's colour.
        return screen.getPixel((int) point[0], (int) point[1]) != cropView.getCroppedBitmap().getPixel(0, 0);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        float[] from = onView(fromX, fromY);
        float[] to = onView(toX, toY);
        // A down then one move, with no up: the handle stays held, so the crop changes while the
        // preview waits for release.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
    }

    private void release() {
        // Up only notifies the preview and lets go of the handle, so its position does not matter.
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void cropScreenLoadsTheChosenWallpaperOnceWithAPreview() throws Exception {
        openCrop();
        // One fragment after opening, and still one after recreate at the end, so restoring does
        // not add a second.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("wallpapers/wallpaper_01.png"));
        // In FIT_IMAGE the frame covers the whole 90x160 image and the crop starts at its top-left
        // pixel.
        assertCrop(90, 160, cropView.getCroppedBitmap());
        assertEquals(asset.getPixel(0, 0), cropView.getCroppedBitmap().getPixel(0, 0));
        assertCrop(90, 160, preview());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.findViewById(R.id.imageView).getLayoutParams();
        Point screen = WallpaperUtils.getDisplaySize(activity);
        // The preview is a fifth of the display each way, by integer division, in the bottom end
        // corner.
        assertEquals(screen.x / 5 + "x" + screen.y / 5, params.width + "x" + params.height);
        assertEquals(Gravity.END | Gravity.BOTTOM, params.gravity);

        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void cropModesSetTheFrameRatioAndThePreviewFollows() throws Exception {
        openCrop();
        Point screen = WallpaperUtils.getDisplaySize(activity);
        int[] buttons = {R.id.button1_1, R.id.button3_4, R.id.button4_3, R.id.button9_16, R.id.button16_9,
                R.id.buttonCustom, R.id.buttonNative, R.id.buttonFitImage};
        // The expected width to height for each button in order: the fixed ratios, 7:5 for custom,
        // the display size divided by ten for native, and the image's own 90:160.
        float[] ratios = {1, 3 / 4f, 4 / 3f, 9 / 16f, 16 / 9f, 7 / 5f, (float) (screen.x / 10) / (screen.y / 10), 90 / 160f};
        for (int i = 0; i < buttons.length; i++) {
            Bitmap crop = click(buttons[i]);
            // The width is expected to stay 90 for every mode, the height carrying the ratio; the
            // tolerance covers rounded edges, as for 16:9 the height 50.625 puts the edges at
            // 54.6875 and 105.3125, which round to 55 and 105, a 90x50 crop with ratio 1.8 against
            // 1.778.
            assertEquals(90, crop.getWidth());
            assertEquals(ratios[i], crop.getWidth() / (float) crop.getHeight(), 0.03f);
            assertCrop(crop.getWidth(), crop.getHeight(), preview());
        }
        // Choosing native leaves the view in CUSTOM mode.
        click(R.id.buttonNative);
        assertEquals(CropImageView.b_2.CUSTOM, cropView.getCropMode());
    }

    @Test
    public void aModeChangeIsDrawnFromTheOldFrameToTheNew() throws Exception {
        openCrop();
        // From FIT_IMAGE to square the frame moves from (0, 0, 90, 160) to (0, 35, 90, 125). Right
        // after the click the old frame is still drawn, so (45, 25) is not dimmed; after more than
        // the 150 ms animation it falls outside and is, while (45, 80) lies in both frames.
        click(R.id.button1_1);
        assertFalse(dimmedAt(45, 25));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> dimmedAt(45, 25));
        assertTrue(dimmedAt(45, 25));
        assertFalse(dimmedAt(45, 80));
    }

    @Test
    public void rotateTurnsTheImageAndRefitsTheFrame() throws Exception {
        openCrop();
        click(R.id.button3_4);
        // 3:4 on 90x160 gives 90x120. Turned right the image is 160x90 and the frame 67.5 wide,
        // with edges at 46.25 and 113.75 rounding to 46 and 114, a 68x90 crop; turning back gives
        // 90x120 again.
        assertCrop(68, 90, click(R.id.buttonRotateRight));
        assertCrop(68, 90, preview());
        assertCrop(90, 120, click(R.id.buttonRotateLeft));
    }

    @Test
    public void theCropFollowsTheTurn() throws Exception {
        openCrop();
        int[] pixels = new int[90 * 160];
        for (int i = 0; i < pixels.length; i++) {
            // Top half red, rows 0 to 79, and bottom half blue; setting it refits the frame to the
            // whole image in FIT_IMAGE.
            pixels[i] = i < 90 * 80 ? Color.RED : Color.BLUE;
        }
        cropView.setImageBitmap(Bitmap.createBitmap(pixels, 90, 160, Bitmap.Config.ARGB_8888));
        Bitmap turned = click(R.id.buttonRotateRight);
        // A clockwise turn sends the top to the right of the 160x90 result: right edge red, left
        // edge blue.
        assertEquals(Color.RED, turned.getPixel(159, 45));
        assertEquals(Color.BLUE, turned.getPixel(0, 45));
        // Two left turns after the right one come to one counter-clockwise turn, which sends the
        // top to the left.
        click(R.id.buttonRotateLeft);
        turned = click(R.id.buttonRotateLeft);
        assertEquals(Color.RED, turned.getPixel(0, 45));
    }

    @Test
    public void draggingResizesByACornerKeepingTheRatioAndMovesInside() throws Exception {
        openCrop();
        // Square frame (0, 35, 90, 125); its bottom right corner is dragged to (50, 115) with the
        // top left fixed at (0, 35). The width is the larger of 50 across and 80 down times the
        // ratio 1, so 80, giving (0, 35, 80, 115), and the preview keeps 90x90 until release.
        click(R.id.button1_1);
        drag(90, 125, 50, 115);
        assertCrop(80, 80, cropView.getCroppedBitmap());
        assertCrop(90, 90, preview());
        release();
        assertCrop(80, 80, preview());

        // Grabbing inside the frame moves it: the 200 px steps clamp to 10 across and 45 down,
        // giving (10, 80, 90, 160) at the same size, pushed to the bottom right.
        drag(40, 75, 240, 275);
        release();
        assertCrop(80, 80, cropView.getCroppedBitmap());
        // After a drag the frame is drawn where it is at once, so no wait is needed: (85, 155) is
        // inside, (5, 75) outside.
        assertFalse(dimmedAt(85, 155));
        assertTrue(dimmedAt(5, 75));
    }

    @Test
    public void aCornerDraggedPastTheImageStopsAtItsEdge() throws Exception {
        openCrop();
        click(R.id.button1_1);
        // Dragged to (300, 400) the width would be 365, but only 90 px remain to the right and 125
        // down, so it stops at 90.
        drag(90, 125, 300, 400);
        assertCrop(90, 90, cropView.getCroppedBitmap());
    }

    @Test
    public void infoShowsHelpWithOkAndContactUs() throws Exception {
        openCrop();
        click(R.id.action_info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK closes the dialog once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Contact us opens a chooser around an email of type message/rfc822 with the contact
        // address and a fixed subject.
        click(R.id.action_info);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals(activity.getString(R.string.contact_us_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Proposals to quality", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void applySetsAndSavesTheCropThenFinishes() throws Exception {
        openCrop();
        // Apply sets the square crop as the system wallpaper and writes it to the cache file
        // cropped, then closes the dialog and finishes.
        click(R.id.button1_1);
        click(R.id.action_apply);
        assertCrop(90, 90, wallpaper());
        assertCrop(90, 90, BitmapFactory.decodeFile(new File(activity.getCacheDir(), "cropped").getPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingToCropApplyTellsAndStays() throws Exception {
        // A file name with no asset behind it leaves the view without an image, so there is
        // nothing to crop and the screen must stay.
        open(new Intent().putExtra("extra_filename", "missing.png"));
        click(R.id.action_apply);
        assertEquals(activity.getString(R.string.crop_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedSaveClosesTheDialogAndStays() throws Exception {
        openCrop();
        // A directory at the save path makes writing the crop fail.
        new File(activity.getCacheDir(), "cropped").mkdirs();
        click(R.id.action_apply);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGrantedPermissionResultAppliesTheCrop() throws Exception {
        openCrop();
        CropFragment fragment = (CropFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Request code 1 and a denied result for 0 must do nothing; only a grant for 0 applies,
        // here with the whole 90x160 image.
        fragment.onRequestPermissionsResult(1, new String[0], GRANTED);
        fragment.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        fragment.onRequestPermissionsResult(0, new String[0], GRANTED);
        assertCrop(90, 160, wallpaper());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowApi23TheStoragePermissionMustBeHeld() throws Exception {
        openCrop();
        CropFragment fragment = (CropFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // With target SDK 22 a granted result alone is not enough: nothing happens until the
        // permission is actually held, and an empty result array does nothing either.
        activity.getApplicationInfo().targetSdkVersion = 22;
        PermissionHelper.handleResult(fragment, 0, GRANTED);
        PermissionHelper.handleResult(fragment, 0, new int[0]);
        assertFalse(activity.isFinishing());
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionHelper.handleResult(fragment, 0, GRANTED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesTheCropScreen() throws Exception {
        openCrop();
        click(R.id.action_back);
        assertTrue(activity.isFinishing());
        // With no file name, back still finishes.
        open(new Intent());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAnimatorFallsBackTo150MsAndFinishesOnce() throws Exception {
        final List<Float> progress = new ArrayList<>();
        final int[] finished = {0};
        // A linear interpolator makes progress equal elapsed time over the duration.
        d animator = new d(new android.view.animation.LinearInterpolator());
        animator.a(new b_2() {
            @Override
            public void a() {
            }

            @Override
            public void a(float value) {
                progress.add(value);
            }

            @Override
            public void b() {
                finished[0]++;
            }
        });
        // Started for 1000 ms, then restarted with -1, which falls back to 150 ms.
        animator.a(1000);
        animator.a(-1);
        // After 100 ms it has not finished and the last progress is 100/150, about 0.67; looper
        // time and real time both advance.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(100);
        assertEquals(0, finished[0]);
        assertEquals(100 / 150f, progress.get(progress.size() - 1), 0.01f);
        // After 200 ms in all it has finished exactly once, so the first start left no finish of
        // its own.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(300);
        assertEquals(1, finished[0]);
    }
}
