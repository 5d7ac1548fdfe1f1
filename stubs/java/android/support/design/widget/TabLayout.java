// Stand-in for the design library's TabLayout: a horizontal LinearLayout of TextView tabs,
// one per ViewPager page, with the selected tab underlined.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class TabLayout extends LinearLayout {
    private final Paint mIndicatorPaint = new Paint();
    private int mSelected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The indicator colour is fixed here and the tabIndicatorColor attribute is ignored,
        // whereas the library's TabLayout reads it from the layout.
        mIndicatorPaint.setColor(0xFFFFC107);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        mSelected = -1;
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title.toString().toUpperCase(Locale.getDefault()));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(8), dp(12), dp(8), dp(12));
            tab.setTextSize(14);
            tab.setClickable(true);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // This replaces any page listener already set on the pager, whereas the library's
        // TabLayout adds its listener beside the others.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelected >= 0 && mSelected < getChildCount()) {
            View tab = getChildAt(mSelected);
            canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
