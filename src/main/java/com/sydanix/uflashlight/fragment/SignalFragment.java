/*
 * Animates a three-lamp traffic signal: one runnable, posted on a handler, blacks out all lamps,
 * lights only the current one with its colour drawable, then advances the index and re-posts
 * itself every 800 ms. It is first posted 300 ms after onStart and removed in onStop, and the
 * window and status bar are set to a dark grey when the view is created.
 */
package com.sydanix.uflashlight.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydanix.uflashlight.R;
import com.sydanix.uflashlight.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 交通信号灯
 */
public class SignalFragment extends Fragment {
    private AppCompatImageView red, yellow, green;
    /**
     * Kept across stop and start, so the cycle resumes at the lamp after the last one shown.
     */
    private int currentLightIndex = 0;
    /**
     * Indexes 0, 1 and 2 hold red, yellow and green and line up with the drawables in colors, so
     * both arrays must keep the same order and length.
     */
    private final AppCompatImageView[] lights = new AppCompatImageView[3];
    private final int[] colors = {
            R.drawable.signal_red, R.drawable.signal_yellow, R.drawable.signal_green
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.signal_fragment, null);
        red = (AppCompatImageView) v.findViewById(R.id.red);
        yellow = (AppCompatImageView) v.findViewById(R.id.yellow);
        green = (AppCompatImageView) v.findViewById(R.id.green);
        StatusBarUtil.setColorNoTranslucent(getActivity(), Color.parseColor("#212121"));

        ColorDrawable cd = new ColorDrawable(Color.parseColor("#212121"));
        getActivity().getWindow().setBackgroundDrawable(cd);
        lights[0] = red;
        lights[1] = yellow;
        lights[2] = green;
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler.postDelayed(updateLight, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("signal");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("signal");
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacks(updateLight);
    }

    /**
     * Built without a Looper argument, so it posts to the thread that creates the fragment.
     */
    private Handler mHandler = new Handler();
    private Runnable updateLight = new Runnable() {
        @Override
        public void run() {
            for (int i=0; i<lights.length; i++) {
                lights[i].setImageResource(R.drawable.signal_black);
            }

            lights[currentLightIndex].setImageResource(colors[currentLightIndex]);
            // Wraps around: after green at index 2, (2 + 1) % 3 gives 0 and red comes next.
            currentLightIndex = (currentLightIndex + 1) % lights.length;
            mHandler.postDelayed(this, 800);
        }
    };
}
