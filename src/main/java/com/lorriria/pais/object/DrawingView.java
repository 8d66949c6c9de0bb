/*
 * Finished strokes live in an off-screen bitmap, and the stroke in progress lives in a Path. A
 * touch down starts the path, moves add straight segments, and a touch up draws the path into the
 * bitmap's canvas and clears it. onDraw paints the bitmap first and the live path on top. On each
 * size change a new bitmap of the new size is made and the old drawing is copied to its top-left
 * corner, so a smaller size crops strokes that fall outside.
 */
package com.lorriria.pais.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-drawing surface for signatures. Strokes use the given paint. The drawing cache is
 * enabled, so getDrawingCache() gives the background with everything drawn on it.
 */
public class DrawingView extends View {

    private final Paint mPaint;
    private final Path mPath = new Path();
    /**
     * Used only for copying bitmaps; strokes use the caller's paint.
     */
    private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private Bitmap mBitmap;
    private Canvas mCanvas;

    public DrawingView(Context context, Paint paint) {
        super(context);
        // The caller's Paint object is kept, not copied, so later changes to it affect strokes
        // drawn afterwards.
        mPaint = paint;
        setDrawingCacheEnabled(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because Bitmap.createBitmap throws IllegalArgumentException for a
        // zero width or height.
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            if (mBitmap != null) {
                mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            }
            mBitmap = bitmap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A scrolling parent must not take the stroke over.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Drops any path left unfinished by an earlier gesture before the new stroke
                // starts.
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                // Before the first sized layout there is no canvas, so a stroke ended then is
                // cleared without being kept.
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
            default:
                // Other actions, such as cancel, are not consumed and leave the live path as it
                // is. It stays on screen until the next touch down.
                return false;
        }
        invalidate();
        return true;
    }
}
