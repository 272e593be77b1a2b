/*
 * Image view that fits a bitmap, centered, inside its measured size, then lets the user pinch-zoom
 * between minZoom and maxZoom and drag to pan. setImageBitmap records the bitmap size, and
 * onMeasure turns that into a fit scale, centering offsets and pan limits. The touch listener
 * feeds every event to a ScaleGestureDetector before handling drags and taps. ZoomScaleListener
 * changes currentZoom and the limits that the drag code reads, so both sides share the same fields
 * and the one imageMatrix.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomableImageView extends AppCompatImageView {
    // Image pan
    Matrix imageMatrix;
    /**
     * 0 means no active gesture, 1 means a one-finger drag and 2 means a second finger or a pinch;
     * MOVE pans only in mode 2, or in mode 1 once zoomed in.
     */
    int touchMode;
    /**
     * lastPoint is where the previous pan step ended, used for deltas; downPoint is where the
     * gesture began, used to detect taps.
     */
    PointF lastPoint, downPoint;
    float viewWidth, viewHeight;
    float imageWidth, imageHeight;
    /**
     * Margins left on each side after centering the fitted image; one of them is 0 unless the
     * aspect ratios match.
     */
    float offsetX, offsetY;
    ScaleGestureDetector scaleDetector;

    // Image zoom
    float[] matrixValues;
    /**
     * Zoom is relative to the fitted size, so 1 means the whole image fits the view.
     */
    float minZoom, maxZoom, currentZoom;
    /**
     * contentWidth and contentHeight are the fitted image size in view pixels; pan keeps
     * translation in the range from -maxTranslate to 0 on each axis.
     */
    float contentWidth, contentHeight, maxTranslateX, maxTranslateY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        touchMode = 0;
        lastPoint = new PointF();
        downPoint = new PointF();
        minZoom = 1f;
        maxZoom = 4f;
        currentZoom = 1f;

        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());
        imageMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
                // The detector runs first, so a pinch can change currentZoom and the limits before
                // this event's pan is clamped.
                scaleDetector.onTouchEvent(rawEvent);
                // The current translation is read once per event and used below to keep the pan in
                // range.
                imageMatrix.getValues(matrixValues);
                float tx = matrixValues[Matrix.MTRANS_X];
                float ty = matrixValues[Matrix.MTRANS_Y];
                PointF eventPt = new PointF(rawEvent.getX(), rawEvent.getY());
                int action = rawEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(rawEvent.getX(), rawEvent.getY());
                        downPoint.set(lastPoint);
                        touchMode = 1;
                        break;

                    // A new pointer restarts the delta from the first pointer's position, which
                    // avoids a jump on the next move.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastPoint.set(rawEvent.getX(), rawEvent.getY());
                        downPoint.set(lastPoint);
                        touchMode = 2;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float deltaX = 0, deltaY = 0;
                        // At the fitted zoom, a one-finger drag does nothing, so the image cannot
                        // be pushed off-center.
                        if (touchMode == 2 || (touchMode == 1 && currentZoom > minZoom)) {
                            deltaX = eventPt.x - lastPoint.x;
                            deltaY = eventPt.y - lastPoint.y;
                            // Displayed content size at the current zoom decides which axes may
                            // pan.
                            float scaleWidth = Math.round(contentWidth * currentZoom);
                            float scaleHeight = Math.round(contentHeight * currentZoom);
                            if (scaleWidth < viewWidth) {
                                // Pan vertically when content width is smaller than view width
                                deltaX = 0;
                                // Clamps the vertical step so ty stays at or below 0; with ty =
                                // -10 and deltaY = 30, deltaY becomes 10 and ty ends at 0.
                                if (ty + deltaY > 0) {
                                    deltaY = -ty;
                                } else if (ty + deltaY < -maxTranslateY) {
                                    // With ty = -90, maxTranslateY = 100 and deltaY = -20, the
                                    // step becomes -10, so ty stops at -100.
                                    deltaY = -(ty + maxTranslateY);
                                }
                            } else if (scaleHeight < viewHeight) {
                                // Pan horizontally when content height is smaller than view height
                                deltaY = 0;
                                if (tx + deltaX > 0) {
                                    deltaX = -tx;
                                } else if (tx + deltaX < -maxTranslateX) {
                                    deltaX = -(tx + maxTranslateX);
                                }
                            } else {
                                // Pan both horizontally and vertically when content is bigger than view
                                if (tx + deltaX > 0) {
                                    deltaX = -tx;
                                } else if (tx + deltaX < -maxTranslateX) {
                                    deltaX = -(tx + maxTranslateX);
                                }
                                if (ty + deltaY > 0) {
                                    deltaY = -ty;
                                } else if (ty + deltaY < -maxTranslateY) {
                                    deltaY = -(ty + maxTranslateY);
                                }
                            }
                            imageMatrix.postTranslate(deltaX, deltaY);
                            // lastPoint moves only after a pan step, so ignored moves do not shift
                            // the next delta.
                            lastPoint.set(eventPt.x, eventPt.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int dx = (int) Math.abs(eventPt.x - downPoint.x);
                        int dy = (int) Math.abs(eventPt.y - downPoint.y);
                        // A release less than 3 px from the down point on both axes counts as a
                        // tap and fires the click listener.
                        if (dx < 3 && dy < 3) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any one finger ends panning until the next ACTION_DOWN or
                        // ACTION_POINTER_DOWN, even if a finger stays down.
                        touchMode = 0;
                        break;

                }
                // The matrix is reapplied and the view redrawn after every event, including those
                // that changed nothing.
                setImageMatrix(imageMatrix);
                invalidate();
                // Every event is consumed, so the detector always sees full gesture sequences.
                return true;
            }
        });
    }

    /**
     * Each measure pass refits the image and resets zoom to 1, dropping any zoom or pan in
     * progress.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // For a 1080x1920 view and a 540x540 image, scaleX is 2 and scaleY about 3.56, so scale is
        // 2 and the image shows at 1080x1080.
        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;

        float scale = Math.min(scaleX, scaleY);
        imageMatrix.setScale(scale, scale);
        setImageMatrix(imageMatrix);
        currentZoom = 1f;

        // In that example, offsetY = (1920 - 1080) / 2 = 420 and offsetX = 0, which centers the
        // image vertically.
        offsetY = (viewHeight - scale * imageHeight)/2;
        offsetX = (viewWidth - scale * imageWidth)/2;
        imageMatrix.postTranslate(offsetX, offsetY);

        contentWidth = viewWidth - 2 * offsetX;
        contentHeight = viewHeight - 2 * offsetY;
        // In the example at zoom 1, maxTranslateX = 0 and maxTranslateY = 1920 - 1920 - 840 =
        // -840; at zoom 2 they become 1080 and 240.
        maxTranslateX = viewWidth * currentZoom - viewWidth - offsetX * 2 * currentZoom;
        maxTranslateY = viewHeight * currentZoom - viewHeight - offsetY * 2 * currentZoom;

        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Call when setting the bitmap
        super.setImageBitmap(bm);
        // This only records the size; the next measure pass refits the image. A null bitmap
        // clears the image and counts as size 0.
        imageWidth = bm != null ? bm.getWidth() : 0;
        imageHeight = bm != null ? bm.getHeight() : 0;
    }

    /**
     * Takes effect on the next scale step, which clamps currentZoom to the new limit.
     */
    public void setMaxZoom(float zoom) {
        this.maxZoom = zoom;
    }

    /**
     * Applies pinch steps to imageMatrix, keeping currentZoom within range and the content inside
     * the pan limits.
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // If currentZoom is 3.5 and the factor 1.5, zoom would reach 5.25; it is capped at 4
            // and the factor becomes 4 / 3.5 ≈ 1.14, so the matrix lands exactly on the limit.
            float scaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            currentZoom *= scaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / origScale;
            }

            // The limits depend on zoom, so they are recomputed before any clamping.
            maxTranslateX = viewWidth * currentZoom - viewWidth - offsetX * 2 * currentZoom;
            maxTranslateY = viewHeight * currentZoom - viewHeight - offsetY * 2 * currentZoom;

            // While the zoomed content still fits the view on at least one axis, it scales about
            // the view center, which keeps that axis centered.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight) {
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);
                // Only shrinking can pull an edge inside the view, so translation is clamped back
                // on the axis that overflows.
                if (scaleFactor < 1) {
                    imageMatrix.getValues(matrixValues);
                    float tx = matrixValues[Matrix.MTRANS_X];
                    float ty = matrixValues[Matrix.MTRANS_Y];
                    int scaleWidth = Math.round(contentWidth * currentZoom);
                    if (scaleWidth < viewWidth) {
                        if (ty < -maxTranslateY) {
                            imageMatrix.postTranslate(0, -(ty + maxTranslateY));
                        } else if (ty > 0) {
                            imageMatrix.postTranslate(0, -ty);
                        }
                    } else {
                        if (tx < -maxTranslateX) {
                            imageMatrix.postTranslate(-(tx + maxTranslateX), 0);
                        } else if (tx > 0) {
                            imageMatrix.postTranslate(-tx, 0);
                        }
                    }
                }
            } else {
                // Once the content overflows both axes, it scales about the pinch focus, so the
                // point under the fingers stays in place.
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                imageMatrix.getValues(matrixValues);
                float tx = matrixValues[Matrix.MTRANS_X];
                float ty = matrixValues[Matrix.MTRANS_Y];
                if (scaleFactor < 1) {
                    if (tx < -maxTranslateX) {
                        imageMatrix.postTranslate(-(tx + maxTranslateX), 0);
                    } else if (tx > 0) {
                        imageMatrix.postTranslate(-tx, 0);
                    }
                    if (ty < -maxTranslateY) {
                        imageMatrix.postTranslate(0, -(ty + maxTranslateY));
                    } else if (ty > 0) {
                        imageMatrix.postTranslate(0, -ty);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch switches to mode 2, so finger movement during the pinch also pans.
            touchMode = 2;
            return true;
        }
    }
}
