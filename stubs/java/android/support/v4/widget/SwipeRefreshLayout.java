// Stand-in for the support library's SwipeRefreshLayout: a FrameLayout that turns a pull-down on
// its (top-scrolled) child into onRefresh(), and draws a dot while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private final float mDensity;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mCanStart;
    private boolean mDragging;
    private float mStartX;
    private float mStartY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFF2196F3);
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first colour is used, for a still dot; the library's SwipeRefreshLayout turns
        // its spinner through all the given colours in turn.
        if (colorResIds.length > 0) {
            mPaint.setColor(getContext().getColor(colorResIds[0]));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return mCanStart;
    }

    /** Returns true once the gesture is a downward drag this view takes over. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                mCanStart = isEnabled() && !mRefreshing
                        && (child == null || !child.canScrollVertically(-1));
                mDragging = false;
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mStartY;
                if (mCanStart && !mDragging && dy > mTouchSlop
                        && dy > Math.abs(ev.getX() - mStartX)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging && ev.getY() - mStartY > 64 * mDensity) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                mDragging = false;
                mCanStart = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mCanStart = false;
                break;
        }
        return mDragging;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRefreshing) {
            // A fixed dot with no spin, and nothing follows the finger during the pull, unlike the
            // library's indicator.
            canvas.drawCircle(getWidth() / 2f, 32 * mDensity, 12 * mDensity, mPaint);
        }
    }
}
