/*
 * Shows the wallpaper filenames two per row and inserts one ad row at adapter position adPosition.
 * getItemCount, getItemViewType and onBindViewHolder share one mapping: rows after the ad shift by
 * one, and image row r shows index r on the left and index (n+1)/2 + r on the right, n being the
 * array length. Images load from the assets through Picasso, and taps go to the hosting activity
 * as WallpaperClickListener. The ad row collapses to zero height when its listener's a(int) runs.
 */
package com.sylevio.wallpapers.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.gwd.puppies.R;
import com.squareup.picasso.Picasso;
import com.sylevio.wallpapers.WallpaperUtils;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = WallpaperAdapter.class.getName();
    private WallpaperClickListener listener;
    private Point screenSize = new Point();
    private Activity activity;
    private String[] wallpapers;
    /**
     * Adapter position of the ad row; with fewer than 23 wallpapers there are at most 11 image
     * rows and so no ad row.
     */
    private int adPosition = 12;
    com.google.android.gms.ads.b_2.a_2 firstAdBuilder;
    com.google.android.gms.ads.b_2.a_2 secondAdBuilder;

    public WallpaperAdapter(String[] wallpapers, Activity context) {
        this.wallpapers = wallpapers;
        this.activity = context;
        try {
            // If the activity does not implement WallpaperClickListener, the cast throws, listener
            // stays null and taps are ignored.
            listener = (WallpaperClickListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // Read in onCreateViewHolder to size image rows.
        screenSize = WallpaperUtils.getDisplaySize(context);

        firstAdBuilder = new com.google.android.gms.ads.b_2.a_2(context, context.getString(R.string.native_ad_unit));



        secondAdBuilder = new com.google.android.gms.ads.b_2.a_2(context, context.getString(R.string.native_ad_unit));


    }

    @Override
    public int getItemCount() {
        // One row per pair (the first half takes the odd one) plus one for the ad once rows reach it;
        // for example, 31 wallpapers gives 17 rows.
        int imageRows = (wallpapers.length + 1) / 2;
        return imageRows + (imageRows >= adPosition ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 is the ad row, 2 an image row.
        return position == adPosition ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int givenPosition) {
        int type = holder.getItemViewType();
        switch (type) {
            case 2: {
                // Maps adapter position to image row: position 13 becomes row 12, while 11 stays
                // 11 because it comes before the ad.
                int position = givenPosition - ((givenPosition > adPosition) ? 1 : 0);
                ImageHolder imageHolder = (ImageHolder) holder;

                // each row shows one wallpaper from the first half of the list and one from the second half
                if (position <= (wallpapers.length / 2)) {
                    Picasso.with(activity)
                            .load("file:///android_asset/wallpapers/" + wallpapers[position])
                            .fit()
                            .into(imageHolder.firstImage);
                    // Click listeners are set on every bind because holders are reused for other
                    // rows.
                    imageHolder.firstImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onWallpaperSelected(wallpapers[position]);
                            }
                        }
                    });
                }

                // For 31 wallpapers, row 0 pairs index 0 with 16; row 15 gives 31, which is out of
                // range and takes the else branch.
                int secondImage = ((wallpapers.length + 1) / 2) + position;
                // With an odd count, the last row has no second image; the recycled view is cleared.
                if (secondImage < wallpapers.length) {
                    Picasso.with(activity)
                            .load("file:///android_asset/wallpapers/" + wallpapers[secondImage])
                            .fit()
                            .into(imageHolder.secondImage);
                    imageHolder.secondImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onWallpaperSelected(wallpapers[secondImage]);
                            }
                        }
                    });
                } else {
                    imageHolder.secondImage.setImageDrawable(null);
                    imageHolder.secondImage.setOnClickListener(null);
                }
            }
            return;
            case 3: {
                NativeExpressAdView adView = ((ExpressAdHolder) holder).adView;
                // A new request object is passed each time this row is bound.
                adView.a(WallpaperUtils.buildAdRequest());
                adView.setAdListener(new a_2() {
                                         @Override
                                         public void a(int i) {
                                             super.a(i);
                                             // Setting the height to 0 hides the ad row without
                                             // changing item positions, so the index mapping above
                                             // stays valid.
                                             ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                                             lp.height = 0;
                                             holder.itemView.setLayoutParams(lp);
                                         }
                                     });
            }
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder holder = null;
        // Types 0 and 1 inflate holders with no bound views; any type other than 0, 1 or 3 becomes
        // an image row.
        if (type == 0) {
            view = inflater.inflate(R.layout.ad_app_install, parent, false);
            holder = new AppInstallAdHolder(view);
        } else if (type == 1) {
            view = inflater.inflate(R.layout.ad_content, parent, false);
            holder = new ContentAdHolder(view);
        } else if (type == 3) {
            view = inflater.inflate(R.layout.ad_express, parent, false);
            holder = new ExpressAdHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_image, parent, false);
            // Row height is half the screen width, for example 540 px on a 1080-pixel-wide screen.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenSize.x / 2));
            holder = new ImageHolder(view);
        }

        return holder;
    }

    /**
     * Holds the left and right ImageViews of an image row, found once per inflated view.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView firstImage;
        public ImageView secondImage;

        public ImageHolder(View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.image1);
            secondImage = itemView.findViewById(R.id.image2);
        }
    }

    public static class ContentAdHolder extends RecyclerView.ViewHolder {

        public ContentAdHolder(View view) {
            super(view);
        }
    }
    public static class ExpressAdHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once from R.id.adView in the inflated ad_express layout; onBindViewHolder
         * passes it requests.
         */
        NativeExpressAdView adView;
        FrameLayout adContainer;
        public ExpressAdHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.adView);
            adContainer = view.findViewById(R.id.ad_layout);
        }
    }

    public static class AppInstallAdHolder extends RecyclerView.ViewHolder {

        public AppInstallAdHolder(View view) {
            super(view);
        }
    }
}
