package com.sylevio.wallpapers.crop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gwd.puppies.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.b.b_2;
import com.isseiaoki.simplecropview.b.c;
import com.isseiaoki.simplecropview.b.d;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.sylevio.wallpapers.WallpaperUtils;
import com.sylevio.wallpapers.activity.CropActivity;

import java.io.File;

public class CropFragment extends Fragment {

	/**
	 * Assigned in onAttach by casting the host context, so the host must be a CropActivity or
	 * attaching throws ClassCastException.
	 */
	private CropActivity activity;

    /**
     * Holds the dialog from the latest showProgress call, so hideProgress dismisses only that one.
     */
    private ProgressDialog progressDialog;

    private ImageView previewImage;
    private CropImageView cropView;
    private LinearLayout rootLayout;

    /**
     * Shared by every button registered in bindViews; ids not matched by a case are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonFitImage:
                    cropView.setCropMode(CropImageView.b_2.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    cropView.setCropMode(CropImageView.b_2.SQUARE);
                    break;
                case R.id.button3_4:
                    cropView.setCropMode(CropImageView.b_2.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    cropView.setCropMode(CropImageView.b_2.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    cropView.setCropMode(CropImageView.b_2.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    cropView.setCropMode(CropImageView.b_2.RATIO_16_9);
                    break;
                case R.id.buttonCustom:
                    // Passes the fixed pair 7 and 5 without changing the crop mode first, unlike
                    // the native-size case below.
                    cropView.a(7, 5);
                    break;
                case R.id.buttonRotateLeft:
                    cropView.a(CropImageView.c.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.a(CropImageView.c.ROTATE_90D);
                    break;
                case R.id.buttonNative:
                    // Derives a ratio from the display size divided by 10, with CUSTOM mode set
                    // first; for example, 1080x1920 gives 108 and 192, the same proportion as the
                    // screen.
                    Point nativeSize = WallpaperUtils.getDisplaySize(activity);
                    cropView.setCropMode(CropImageView.b_2.CUSTOM);
                    cropView.a(nativeSize.x / 10, nativeSize.y / 10);
                    break;
                case R.id.action_back:
                    activity.finish();
                    break;
                case R.id.action_apply:
                    applyCrop();
                    break;
                case R.id.action_info:
                    // Builds a fresh help dialog on each tap; both buttons only act on the dialog
                    // or start an email chooser, with no effect on the crop.
                    new AlertDialog.Builder(activity)
                            .setView(R.layout.help_dialog)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNeutralButton("Contact us", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us_email)});
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "Proposals to quality");
                                    // The message/rfc822 type is the usual way to narrow the
                                    // chooser to email apps.
                                    intent.setType("message/rfc822");
                                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    /**
     * Its only action is to dismiss the progress dialog.
     */
    private final c loadListener = new c() {
		@Override
		public void a() {
            hideProgress();
		}
	};

    /**
     * The Bitmap overload turns the cropped image into the wallpaper, and the no-argument overload
     * only shows a crop_failed toast.
     */
    private final b_2 cropCallback = new b_2() {
		@Override
		public void a(Bitmap cropped) {
			WallpaperUtils.prepareWallpaper(getActivity());
            // CUSTOM and 9:16 crops ask for the screen's size; every other mode keeps the
            // bitmap's own size.
            boolean fitsScreen = cropView.getCropMode() == CropImageView.b_2.CUSTOM ||
                    cropView.getCropMode() == CropImageView.b_2.RATIO_9_16;
            WallpaperUtils.setWallpaper(activity, cropped, !fitsScreen);
		}

		@Override
		public void a() {
			Toast.makeText(activity, getString(R.string.crop_failed), Toast.LENGTH_SHORT).show();
		}
	};

    /**
     * The Uri overload closes the screen after dismissing the dialog, while the no-argument
     * overload only dismisses it and leaves the user on the crop screen.
     */
    private final d saveCallback = new d() {
		@Override
		public void a(Uri outputUri) {
            hideProgress();
            // The dialog is dismissed before finishing, so it is not left attached to a closing
            // activity.
            activity.finish();
		}

		@Override
		public void a() {
            hideProgress();
		}
	};

    /**
     * The asset name is stored under the key "IAMGE_URI", which onViewCreated reads back; both
     * spellings must stay identical.
     */
    public static CropFragment newInstance(String fileName) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putString("IAMGE_URI", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_main, null, false);
    }

    private void bindViews(View view) {
        cropView = view.findViewById(R.id.cropImageView);
        previewImage = view.findViewById(R.id.imageView);
        // Sizes the preview thumbnail to a fifth of the display in each direction and pins it to
        // the bottom-end corner. For example, 1080x1920 gives 216x384.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WallpaperUtils.getDisplaySize(activity).x / 5,
                WallpaperUtils.getDisplaySize(activity).y / 5);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        int margin = getResources().getDimensionPixelOffset(R.dimen.preview_padding);
        params.setMargins(margin, margin, margin, margin);
        previewImage.setLayoutParams(params);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        view.findViewById(R.id.button1_1).setOnClickListener(clickListener);
        view.findViewById(R.id.button3_4).setOnClickListener(clickListener);
        view.findViewById(R.id.button4_3).setOnClickListener(clickListener);
        view.findViewById(R.id.button9_16).setOnClickListener(clickListener);
        view.findViewById(R.id.button16_9).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonNative).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        view.findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        view.findViewById(R.id.action_back).setOnClickListener(clickListener);
        view.findViewById(R.id.action_info).setOnClickListener(clickListener);
        view.findViewById(R.id.action_apply).setOnClickListener(clickListener);
        rootLayout = view.findViewById(R.id.layout_root);
        // Each time this listener fires, the thumbnail is refreshed with the crop view's current
        // cropped bitmap.
        cropView.setBitmapPreviewListener(new CropImageView.a_2() {
            @Override
            public void a() {
                previewImage.setImageBitmap(cropView.getCroppedBitmap());
            }
        });
    }

    public void applyCrop() {
        showProgress();
        // The progress dialog is shown before the crop starts; only saveCallback dismisses it.
        cropView.a(getOutputUri(), cropCallback, saveCallback);
    }

    public void showProgress() {
        // Indeterminate and not cancelable, so the user cannot dismiss it while cropping runs.
        progressDialog = ProgressDialog.show(activity, "", getString(R.string.wait), true, false);
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    public Uri getOutputUri() {
        // The name is fixed, so each apply overwrites the same cache file.
        return Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CropActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, so its fields persist; onAttach
        // still reassigns activity to the new host.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A matching result can restart applyCrop through PermissionHelper.
        PermissionHelper.handleResult(this, requestCode, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Without arguments, nothing is loaded and the crop view stays empty.
        if (getArguments() != null) {
            // NO_CACHE skips Picasso's memory-cache lookup, so the asset is decoded afresh on each
            // load.
            Picasso.with(activity)
                    .load("file:///android_asset/wallpapers/" + getArguments().getString("IAMGE_URI"))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(cropView);
        }
    }
}
