/*
 * Shows one bus line: a header with its number and description, and a tabbed pager holding the
 * stops, timetable and map fragments. The line comes from the selection kept in
 * GuaguasApplication; if there is none, the activity finishes.
 */
package com.welronix.guaguas.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.adapter.LineasDetailAdapter;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.fragment.HorarioFragment;
import com.welronix.guaguas.fragment.MapLineaFragment;
import com.welronix.guaguas.fragment.ParadasFragment;
import com.welronix.guaguas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LineaDetailActivity extends AppCompatActivity {

    private Context mContext;
    private LineasDetailAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Linea mSelectedLinea;
    private TabLayout mTabLayout;

    // layout
    private TextView mTitleTV;
    private TextView mDescTV;
    private ImageView mShareIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linea_detail);
        mContext = this;
        // initData runs first because initComponents reads mSelectedLinea. finish only schedules
        // the close, so initTabs still runs after it.
        initData();
        initComponents();
        initTabs();
    }

    private void initData(){
        mSelectedLinea = ((GuaguasApplication) getApplication()).getSelectedLinea();
        if (mSelectedLinea == null){
            finish();
        }
    }

    private void initComponents(){
        mTitleTV = (TextView)findViewById(R.id.tv_linea_title);
        mDescTV = (TextView) findViewById(R.id.tv_linea_desc);
        if(mSelectedLinea != null){
            // With line number 7, the title reads the line label, a space, then 7.
            mTitleTV.setText(String.format(mContext.getString(R.string.line) + " " + mSelectedLinea.getNumber()));
            mDescTV.setText(mSelectedLinea.getDesc());
        }
    }

    private void initTabs(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ParadasFragment());
        fragments.add(new HorarioFragment());
        // List order sets the page and tab order: stops first, timetable second, map third.
        fragments.add(new MapLineaFragment());

        mSectionsPagerAdapter = new LineasDetailAdapter(getSupportFragmentManager(),fragments, getApplication());
        mViewPager = (ViewPager) findViewById(R.id.vp_line_detail);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tl_line_detail);
        // setupWithViewPager creates one tab for each adapter page, taking the tab titles from the
        // adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Only direction "12" swaps the description through StringUtils.inverseStop. mSelectedLinea
     * must be non-null, since it is read here without a check.
     */
    public void setLineDescription(String direction){
        // update description
        String desc = mSelectedLinea.getDesc();
        if("12".equals(direction)){
            desc = StringUtils.inverseStop(mSelectedLinea.getDesc());
        }
        mDescTV.setText(desc);
    }
}
