package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.a.d;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows its image fitted and centred under a crop frame of the chosen mode's ratio, with the
 * outside dimmed. The frame is kept inside the image, moved by dragging inside it and resized by
 * dragging a corner. It takes its new place at once; the animator draws the way there.
 */
public class CropImageView extends ImageView {

    /**
     * The crop modes, with the frame's width to height; FIT_IMAGE takes the image's own and
     * CUSTOM the one given to a(int, int).
     */
    public enum b_2 {
        /**
         * FIT_IMAGE and CUSTOM carry 0:0 and are never divided; ratio() reads the image's size or
         * customX:customY for them instead.
         */
        FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), CUSTOM(0, 0);

        final int x;
        final int y;

        b_2(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The turns, in degrees clockwise.
     */
    public enum c {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        c(int degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * Hears every change of the crop: a new image, mode, ratio or turn, and the end of a drag.
     */
    public interface a_2 {
        /**
         * Called after every refit, even with no image, and on a lifted or cancelled touch that
         * began on the frame or a corner.
         */
        void a();
    }

    /**
     * Length in milliseconds of the drawn move from the old frame to the new.
     */
    private static final int ANIMATION_DURATION = 150;
    // corners 0 to 3 are top left, top right, bottom left and bottom right
    private static final int MOVE = 4;
    private static final int NONE = -1;
    /**
     * Touch reach around a corner, and the smallest frame width a resize allows, in dp; handleSize
     * turns it into image pixels.
     */
    private static final float HANDLE_DP = 24;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // the frame in the image's pixels, and where it was drawn when the last change began
    private final RectF frame = new RectF();
    private final RectF from = new RectF();
    private final d animator = new d(new DecelerateInterpolator());
    /**
     * Written by the animator's callbacks, which redraw through postInvalidate, and read by
     * drawnFrame: 0 draws `from`, 1 draws `frame`.
     */
    private volatile float progress = 1f;
    private Bitmap bitmap;
    private b_2 mode = b_2.FIT_IMAGE;
    /**
     * Starting at 1:1, so CUSTOM before any a(int, int) is square.
     */
    private int customX = 1;
    private int customY = 1;
    private a_2 previewListener;
    private float scale;
    private float offsetX;
    private float offsetY;
    private int handle = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        animator.a(new com.isseiaoki.simplecropview.a.b_2() {
            @Override
            public void a() {
            }

            @Override
            public void a(float progress) {
                // Qualified because the parameter hides the field.
                CropImageView.this.progress = progress;
                postInvalidate();
            }

            @Override
            public void b() {
                // Pinned to 1 so the last drawing lies exactly on the frame, even if the last
                // a(float) fell short of 1.
                progress = 1f;
                postInvalidate();
            }
        });
    }

    public void setBitmapPreviewListener(a_2 listener) {
        previewListener = listener;
    }

    public b_2 getCropMode() {
        return mode;
    }

    public void setCropMode(b_2 mode) {
        this.mode = mode;
        fitFrame();
    }

    /**
     * Makes the mode CUSTOM with the frame's width to height x:y.
     */
    public void a(int x, int y) {
        // y must not be 0: the ratio would be infinite and the frame would flatten to zero height.
        customX = x;
        customY = y;
        setCropMode(b_2.CUSTOM);
    }

    public void a(c rotation) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation.degrees);
        // A new, filtered bitmap with width and height swapped, 90x160 turning to 160x90, so the
        // frame is refitted; onDraw and the crop read this field, not the drawable.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        fitFrame();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any other drawable leaves no image: nothing is drawn, touches are ignored and the crop
        // is null.
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        fitFrame();
    }

    /**
     * The part of the (turned) image under the frame, at the image's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect crop = new Rect();
        // Rounded to whole pixels, then cut to the image so createBitmap never reads outside it; a
        // right edge of 90.4 becomes 90.
        frame.round(crop);
        crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /**
     * Crops, hands the crop to cropCallback and writes it to uri as PNG; with nothing to crop,
     * both callbacks hear a().
     */
    public void a(Uri uri, com.isseiaoki.simplecropview.b.b_2 cropCallback, com.isseiaoki.simplecropview.b.d saveCallback) {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            cropCallback.a();
            saveCallback.a();
            return;
        }
        // Handed over before the write is tried, so cropCallback hears a(Bitmap) even when saving
        // fails.
        cropCallback.a(cropped);
        // The stream is closed either way; on IOException only a() is heard, never a(Uri).
        try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            saveCallback.a();
            return;
        }
        saveCallback.a(uri);
    }

    private float ratio() {
        switch (mode) {
            case FIT_IMAGE:
                // Reads the bitmap, so it is only called once an image is set; fitFrame and the
                // touch path check that first.
                return (float) bitmap.getWidth() / bitmap.getHeight();
            case CUSTOM:
                return (float) customX / customY;
            default:
                return (float) mode.x / mode.y;
        }
    }

    /**
     * Puts the frame at once as the largest of the mode's ratio centred in the image, and
     * animates how it is drawn from where it was.
     */
    private void fitFrame() {
        // Taken before `frame` changes, so a change during a running animation starts from what is
        // on screen, with no jump.
        from.set(drawnFrame());
        if (bitmap == null) {
            frame.setEmpty();
        } else {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float ratio = ratio();
            // The widest frame of this ratio that fits: a 90x160 image in SQUARE gives min(90,
            // 160) = 90, so the frame is (0, 35, 90, 125).
            float frameWidth = Math.min(width, height * ratio);
            float frameHeight = frameWidth / ratio;
            frame.set((width - frameWidth) / 2, (height - frameHeight) / 2,
                    (width + frameWidth) / 2, (height + frameHeight) / 2);
        }
        // With nothing drawn before, as with the first image, it starts at the new frame rather
        // than growing from a point.
        if (from.isEmpty()) {
            from.set(frame);
        }
        // Reset before the animator starts, so the first redraw shows `from`.
        progress = 0f;
        animator.a(ANIMATION_DURATION);
        invalidate();
        notifyPreview();
    }

    private RectF drawnFrame() {
        float p = progress;
        // Straight-line blend; p = 0.5 from a left edge of 0 to 20 draws it at 10.
        return new RectF(from.left + (frame.left - from.left) * p, from.top + (frame.top - from.top) * p,
                from.right + (frame.right - from.right) * p, from.bottom + (frame.bottom - from.bottom) * p);
    }

    private void notifyPreview() {
        if (previewListener != null) {
            previewListener.a();
        }
    }

    private void measureImage() {
        // Fits the whole image, centred: a 360x320 view over 90x160 gives scale min(4, 2) = 2 and
        // offsetX (360 - 180) / 2 = 90.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        measureImage();
        RectF drawn = drawnFrame();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Dimming is kept on the image, leaving the bars around it as they are.
        canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.save();
        // DIFFERENCE dims all but the frame; the save and restore end that clip, so the stroke
        // drawn after it is not cut off.
        canvas.clipRect(drawn, Region.Op.DIFFERENCE);
        canvas.drawColor(0xAA000000);
        canvas.restore();
        // Divided by scale because the canvas is scaled; the stroke stays 2 dp on screen.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density / scale);
        canvas.drawRect(drawn, framePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        measureImage();
        // Into image pixels, the space `frame` lives in.
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = handleSize();
                // Corners are tested after the inside test, so a corner within reach wins; when
                // the reaches overlap, the later corner wins.
                handle = frame.contains(x, y) ? MOVE : NONE;
                for (int corner = 0; corner < 4; corner++) {
                    if (Math.abs(x - cornerX(corner)) < reach && Math.abs(y - cornerY(corner)) < reach) {
                        handle = corner;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) {
                    // Each step is held to [-left, width - right] and [-top, height - bottom]; a
                    // frame 0..80 across a 90-wide image, moved by 200, goes only 10.
                    frame.offset(Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, x - lastX)),
                            Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, y - lastY)));
                } else if (handle != NONE) {
                    resizeFrame(x, y);
                }
                // `from` equals `frame`, so the drawing follows the finger at once whatever the
                // animator's progress.
                from.set(frame);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handle != NONE) {
                    // Heard even for a tap on the frame with no move.
                    notifyPreview();
                }
                handle = NONE;
                break;
        }
        // Kept for every event, the down included, so each move steps from the previous point.
        lastX = x;
        lastY = y;
        // True even for a down outside the frame, so the rest of the gesture still arrives here.
        return true;
    }

    /**
     * A touch handle's size in the image's pixels.
     */
    private float handleSize() {
        // At density 2 and scale 2 this is 24 image pixels.
        return HANDLE_DP * getResources().getDisplayMetrics().density / scale;
    }

    private float cornerX(int corner) {
        // Corners 0 and 2 are on the left.
        return corner % 2 == 0 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        // Corners 0 and 1 are on the top.
        return corner < 2 ? frame.top : frame.bottom;
    }

    /**
     * Moves the dragged corner towards (x, y), the opposite corner staying, keeping the mode's
     * ratio, inside the image and no smaller than a touch handle.
     */
    private void resizeFrame(float x, float y) {
        // 3 - handle is the diagonal opposite: 0 with 3, 1 with 2.
        float fixedX = cornerX(3 - handle);
        float fixedY = cornerY(3 - handle);
        // -1 where the dragged corner lies left of or above the fixed one, so each sign turns a
        // pull outwards into a positive width.
        int signX = handle % 2 == 0 ? -1 : 1;
        int signY = handle < 2 ? -1 : 1;
        float maxWidth = signX < 0 ? fixedX : bitmap.getWidth() - fixedX;
        float maxHeight = signY < 0 ? fixedY : bitmap.getHeight() - fixedY;
        float ratio = ratio();
        // The axis pulled further sets the width, with the height following from the ratio; the
        // frame is never narrower than a handle.
        float width = Math.max(handleSize(), Math.max((x - fixedX) * signX, (y - fixedY) * signY * ratio));
        // Then cut to the room at the fixed corner, which wins over the handle minimum; from (0,
        // 35) in a 90x160 square mode, a pull to (300, 400) gives min(365, 90, 125) = 90.
        width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
        float left = signX < 0 ? fixedX - width : fixedX;
        float top = signY < 0 ? fixedY - width / ratio : fixedY;
        frame.set(left, top, left + width, top + width / ratio);
    }
}
