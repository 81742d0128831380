/*
 * Shows a solid colour screen: on each start it picks one of seven colour resources at random and
 * paints the hosting activity's window background and status bar with it. Each of seven swatch
 * views in the layout repaints both with its own colour when tapped, and both paths meet in
 * setColor. The page is reported to the analytics agent as "color" between resume and pause.
 */
package com.sydanix.uflashlight.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydanix.uflashlight.R;
import com.sydanix.uflashlight.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class ColorFragment extends Fragment implements View.OnClickListener {

    @Nullable private LinearLayout colorLayout = null;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.color_fragment, null);

        colorLayout = (LinearLayout) v.findViewById(R.id.colorRelativeLayout);

        // Every swatch shares this fragment as its listener, and onClick tells them apart by view
        // id, so a new swatch needs both a listener here and a case in the switch there.
        v.findViewById(R.id.orange).setOnClickListener(this);
        v.findViewById(R.id.green).setOnClickListener(this);
        v.findViewById(R.id.darkorchid).setOnClickListener(this);
        v.findViewById(R.id.dark_red).setOnClickListener(this);
        v.findViewById(R.id.yellow).setOnClickListener(this);
        v.findViewById(R.id.blue).setOnClickListener(this);
        v.findViewById(R.id.lavender).setOnClickListener(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        int[] colors = new int[] { R.color.orange, R.color.green, R.color.darkorchid, R.color.dark_red, R.color.yellow,
                R.color.blue, R.color.lavender };

        // get random color
        int index =  (int)(Math.random() * colors.length) % colors.length;
        int color = colors[index];

        setColor(getActivity().getResources().getColor(color));
    }

    private void setColor(int color) {
        ColorDrawable cd = new ColorDrawable(color);
        // The window belongs to the activity, so the colour outlives this fragment's view until
        // something else replaces it.
        getActivity().getWindow().setBackgroundDrawable(cd);
        StatusBarUtil.setColorNoTranslucent(getActivity(), color);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("color");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("color");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An id with no matching case leaves -1, which as an ARGB int is opaque white.
        int color = -1;
        Resources res = getResources();
        switch (id) {
            case R.id.orange:
                color = res.getColor(R.color.orange);
                break;
            case R.id.green:
                color = res.getColor(R.color.green);
                break;
            case R.id.darkorchid:
                color = res.getColor(R.color.darkorchid);
                break;
            case R.id.dark_red:
                color = res.getColor(R.color.dark_red);
                break;
            case R.id.yellow:
                color = res.getColor(R.color.yellow);
                break;
            case R.id.blue:
                color = res.getColor(R.color.blue);
                break;
            case R.id.lavender:
                color = res.getColor(R.color.lavender);
                break;

        }

        setColor(color);
    }
}
