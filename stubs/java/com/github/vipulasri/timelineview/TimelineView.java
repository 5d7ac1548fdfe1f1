// Stand-in for the TimelineView library (TimelineView): a vertical timeline line with a marker
// drawable in the middle; the line ends depend on the row's place in the list.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMarkerSize;
    private Drawable mMarker;
    private int mViewType = NORMAL;

    public TimelineView(Context context, AttributeSet attrs) {
        // XML attributes are ignored; the library reads marker and line settings from them.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMarkerSize = Math.round(20 * density);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2 * density);
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        mViewType = viewType;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(32 * density), widthMeasureSpec),
                resolveSize(Math.round(48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        int markerTop = (getHeight() - mMarkerSize) / 2;
        int markerLeft = (getWidth() - mMarkerSize) / 2;
        if (mViewType != BEGIN && mViewType != ONLYONE) {
            canvas.drawLine(centerX, 0, centerX, markerTop, mLinePaint);
        }
        if (mViewType != END && mViewType != ONLYONE) {
            canvas.drawLine(centerX, markerTop + mMarkerSize, centerX, getHeight(), mLinePaint);
        }
        if (mMarker != null) {
            mMarker.setBounds(markerLeft, markerTop, markerLeft + mMarkerSize, markerTop + mMarkerSize);
            mMarker.draw(canvas);
        }
    }
}
