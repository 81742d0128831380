/*
 * Drives a torch page: a button toggles the camera flash through the activity's Camera, and a
 * compass image turns with the device's orientation sensor. The button's selection is the on/off
 * state; toggleCameraFlashlight switches the flash, flips the selection, then restyles window and
 * status bar from it. onStart registers the sensor, clicks the button after 300 ms so the torch
 * comes on, and starts a 20 ms loop copying the latest heading onto the compass; onStop undoes all
 * three. onAttach must run first because it supplies the activity.
 */
package com.sydanix.uflashlight.fragment;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sydanix.uflashlight.MainActivity;
import com.sydanix.uflashlight.R;
import com.sydanix.uflashlight.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class TorchFragment extends Fragment {
    private ImageView compass = null;
    private ImageButton switchBtn = null;
    private Sensor orientationSensor = null;
    private SensorManager sensorManager = null;
    private MainActivity mainActivity = null;

    private float lastDirection = 0.0f;
    private float currentDirection = 0.0f;

    private SensorEventListener orientationChanged = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] is the azimuth in degrees; it is negated so the compass turns against the
            // device, e.g. an azimuth of 90 becomes -90 and normalizes to 270.
            float direction = event.values[0] * -1.0f;
            lastDirection = currentDirection;
            currentDirection = normalizeDegree(direction);
        }
    };

    private float normalizeDegree(float degree) {
        // Adding 720 makes any input from -720 up non-negative before the modulo, giving a result
        // in [0, 360); -90 becomes 630 % 360 = 270.
        return (degree + 720) % 360;
    }

    private Runnable updateDirectionTask = new Runnable() {
        @Override
        public void run() {
            updateDirection();
            mHandler.postDelayed(this, 20);
        }
    };

    private void updateDirection() {
        // Only the latest heading is applied, once per 20 ms tick, rather than on every sensor
        // event.
        compass.setRotation(currentDirection);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.torch_fragment, null);
        compass = (ImageView) v.findViewById(R.id.compass);
        switchBtn = (ImageButton) v.findViewById(R.id.switchBtn);
        switchBtn.setSelected(false);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call the same method; toggleCameraFlashlight reads the selection
                // itself to decide on or off.
                if(switchBtn.isSelected()) {
                    // close
                    toggleCameraFlashlight();
                } else {
                    // open
                    toggleCameraFlashlight();
                }
            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is MainActivity, whose getCamera the
        // flash methods rely on.
        mainActivity = (MainActivity) context;
    }

    /**
     * Created without a Looper, so the start click and the compass loop run on the thread that
     * creates the fragment.
     */
    private Handler mHandler = new Handler();
    @Override
    public void onStart() {
        super.onStart();
        sensorManager =  (SensorManager)mainActivity.getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(orientationChanged, orientationSensor, SensorManager.SENSOR_DELAY_GAME);

        // 初始化背景颜色
        toggleWindowBg();
        // The delayed click goes through the same listener, turning the torch on after the
        // background was first set from the off state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchBtn.performClick();
            }
        }, 300);

        mHandler.postDelayed(updateDirectionTask, 50);
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(orientationChanged);
        // Also drops the pending start click, so the torch cannot come on after the page stopped.
        mHandler.removeCallbacksAndMessages(null);
        // Selection true means the flash is on, so this leaves the camera off whenever the page
        // stops.
        if(switchBtn.isSelected()) {
            toggleCameraFlashlight();
        }
    }

    private void toggleWindowBg() {
        if(switchBtn.isSelected()) {
            mainActivity.getWindow().setBackgroundDrawableResource(R.drawable.bg_on);
            StatusBarUtil.setColorNoTranslucent(mainActivity, mainActivity.getResources().getColor(R.color.torch_light_on));
        } else {
            mainActivity.getWindow().setBackgroundDrawableResource(R.drawable.bg_off);
            StatusBarUtil.setColorNoTranslucent(mainActivity, mainActivity.getResources().getColor(R.color.colorPrimary));
        }
    }

    private void toggleCameraFlashlight() {
        if(!switchBtn.isSelected()) {
            // open
            openFlashlight();
        } else {
            // close
            closeFlashlight();
        }
        // The selection flips after the flash call and before restyling, since toggleWindowBg
        // reads the new state; it flips even when getCamera returned null.
        switchBtn.setSelected(!switchBtn.isSelected());
        toggleWindowBg();
    }

    private void openFlashlight() {
        if(mainActivity != null) {
            Camera camera = mainActivity.getCamera();
            if(camera != null)
            {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                // Preview starts after torch mode is set; closeFlashlight only sets the mode off
                // and leaves the preview running.
                camera.startPreview();
            }
        }
    }

    private void closeFlashlight() {
        if(mainActivity != null) {
            Camera camera = mainActivity.getCamera();
            if(camera != null)
            {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("torch");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("torch");
    }
}
