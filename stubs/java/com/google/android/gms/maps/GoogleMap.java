// Stand-in for Google Play services maps (GoogleMap): keeps camera, markers and listeners, and shows
// each marker as a small round TextView a user can tap on a plain FrameLayout (no map tiles).
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private static final float MAX_ZOOM = 21f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    /** Each marker and its view (null while the map has no view). */
    private final Map<Marker, TextView> mMarkers = new LinkedHashMap<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom;
    private float mMinZoom;
    private LatLngBounds mTargetBounds;
    private OnCameraIdleListener mIdleListener;
    private OnCameraMoveStartedListener mMoveStartedListener;
    private OnMarkerClickListener mMarkerClickListener;
    private boolean mIdlePending;
    private MapLayout mView;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            TextView view = mMarkers.get(marker);
            if (view != null) {
                style(view, marker);
                place(view, marker, getProjection());
            }
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            TextView view = mMarkers.remove(marker);
            if (view != null) {
                mView.removeView(view);
            }
        }
    };

    private final Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            mIdlePending = false;
            if (mIdleListener != null) {
                mIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap() {
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMinZoomPreference(float minZoom) {
        mMinZoom = Math.min(minZoom, MAX_ZOOM);
        setCamera(mTarget, mZoom);
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        mTargetBounds = bounds;
        setCamera(mTarget, mZoom);
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /**
     * Applied at once, just like moveCamera, where the library animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    /** No animation here: the move is applied at once, then the callback finishes. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        apply(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public Projection getProjection() {
        float density = density();
        boolean sized = mView != null && mView.getWidth() > 0 && mView.getHeight() > 0;
        // Before the view is laid out, a 360 by 640 dp screen is assumed, so newLatLngBounds moves
        // work then; the library instead throws IllegalStateException for a bounds move on a map
        // that has no size yet.
        return new Projection(mTarget, mZoom, sized ? mView.getWidth() : Math.round(360 * density),
                sized ? mView.getHeight() : Math.round(640 * density), density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkerHost);
        mMarkers.put(marker, mView != null ? makeView(marker) : null);
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers.keySet())) {
            marker.remove();
        }
    }

    /** The stand-in draws no my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    private void apply(CameraUpdate update) {
        LatLng target = update.mTarget;
        float zoom = Float.isNaN(update.mZoom) ? mZoom : update.mZoom;
        if (update.mBounds != null) {
            target = update.mBounds.getCenter();
            zoom = fitZoom(update.mBounds, update.mPadding, target);
        }
        if (mMoveStartedListener != null) {
            mMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        setCamera(target, zoom);
        postIdle();
    }

    /** Largest zoom at which the bounds, centred on target, fit the view minus padding. */
    private float fitZoom(LatLngBounds bounds, int padding, LatLng target) {
        Projection view = getProjection();
        double cx = Projection.x(target.longitude);
        double cy = Projection.y(target.latitude);
        double halfW = Math.max(Math.abs(Projection.x(bounds.northeast.longitude) - cx),
                Math.abs(cx - Projection.x(bounds.southwest.longitude)));
        double halfH = Math.max(Math.abs(cy - Projection.y(bounds.northeast.latitude)),
                Math.abs(Projection.y(bounds.southwest.latitude) - cy));
        double unit = 2 * 256.0 * density();
        double zoomW = Math.log(Math.max(1, view.mWidth - 2 * padding) / (halfW * unit));
        double zoomH = Math.log(Math.max(1, view.mHeight - 2 * padding) / (halfH * unit));
        return (float) (Math.min(zoomW, zoomH) / Math.log(2));
    }

    /** Clamps and stores the camera, then moves the marker views. */
    private void setCamera(LatLng target, float zoom) {
        LatLngBounds b = mTargetBounds;
        mTarget = b == null ? target : new LatLng(
                Math.max(b.southwest.latitude, Math.min(b.northeast.latitude, target.latitude)),
                Math.max(b.southwest.longitude, Math.min(b.northeast.longitude, target.longitude)));
        mZoom = Math.max(mMinZoom, Math.min(MAX_ZOOM, zoom));
        if (mView != null) {
            Projection projection = getProjection();
            for (Map.Entry<Marker, TextView> entry : mMarkers.entrySet()) {
                place(entry.getValue(), entry.getKey(), projection);
            }
        }
    }

    /** Posts one onCameraIdle; changes made before it runs share it. */
    private void postIdle() {
        if (!mIdlePending) {
            mIdlePending = true;
            mHandler.post(mIdleRunnable);
        }
    }

    private float density() {
        return (mView != null ? mView.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    View createView(Context context) {
        mView = new MapLayout(context);
        for (Marker marker : mMarkers.keySet()) {
            mMarkers.put(marker, makeView(marker));
        }
        return mView;
    }

    private TextView makeView(final Marker marker) {
        int pad = Math.round(4 * density());
        TextView view = new TextView(mView.getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(9);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setMaxWidth(pad * 24);
        view.setMinimumWidth(pad * 6);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's return value is ignored: returning false does not centre the
                // camera on the marker or open its info window as the library does.
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        style(view, marker);
        mView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        place(view, marker, getProjection());
        return view;
    }

    private static void style(TextView view, Marker marker) {
        // Each marker shows its title as a round label at all times; in the library the title
        // appears only in the info window after a tap.
        String title = marker.getTitle() != null ? marker.getTitle() : "";
        view.setText(title);
        view.setContentDescription(title);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(marker.getIcon().getColor());
        view.setBackground(circle);
        view.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
    }

    /** Centres the view on the marker's point by translation, so no layout pass is needed. */
    private static void place(TextView view, Marker marker, Projection projection) {
        if (view != null && marker.getPosition() != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            Point p = projection.toScreenLocation(marker.getPosition());
            view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
            view.setTranslationY(p.y - view.getMeasuredHeight() / 2f);
        }
    }

    /** The map's view: a tinted FrameLayout holding the marker views; a drag pans the camera. */
    private final class MapLayout extends FrameLayout {
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        MapLayout(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xD8, 0xE4, 0xD6));
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            setCamera(mTarget, mZoom);
            postIdle();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            track(ev);
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return true;
        }

        private void track(MotionEvent ev) {
            float x = ev.getX();
            float y = ev.getY();
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = x;
                mDownY = y;
                mDragging = false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    if (mMoveStartedListener != null) {
                        mMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                }
                if (mDragging) {
                    Projection p = getProjection();
                    setCamera(p.at(p.mWidth / 2.0 - x + mLastX, p.mHeight / 2.0 - y + mLastY), mZoom);
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragging) {
                mDragging = false;
                postIdle();
            }
            mLastX = x;
            mLastY = y;
        }
    }
}
