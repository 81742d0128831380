/*
 * Hosts one of three pages in the container view, swapping them on each page-button click, and
 * holds the single Camera handle that the torch page reads through getCamera. onCreate opens the
 * camera at once if CAMERA is already granted and otherwise asks for it.
 * onRequestPermissionsResult opens it once the permission is granted, and onDestroy releases it.
 * The torch page is added only on a fresh start, so a recreated activity keeps the page the
 * fragment manager restores.
 */
package com.sydanix.uflashlight;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.sydanix.uflashlight.fragment.ColorFragment;
import com.sydanix.uflashlight.fragment.SignalFragment;
import com.sydanix.uflashlight.fragment.TorchFragment;

/**
 * Shows one page at a time, switched by the page buttons, and owns the camera that the torch page
 * drives.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Ties the permission result back to the request made in onCreate; results carrying any other
     * code are ignored.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * Stays null until the permission is granted and a camera opens, and is set back to null in
     * onDestroy.
     */
    private Camera camera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.torchBtn).setOnClickListener(this);
        findViewById(R.id.colorBtn).setOnClickListener(this);
        findViewById(R.id.signalBtn).setOnClickListener(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Camera.open takes the first back-facing camera and returns null on a device without
            // one, which leaves the field null.
            camera = Camera.open();
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_REQUEST);
        }
        if (savedInstanceState == null) {
            showPage(new TorchFragment());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check comes first because the result array can be empty, for example when the
        // request is cancelled.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            camera = Camera.open();
        }
    }

    /** The opened camera, or null where there is none or the permission is not granted. */
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.torchBtn:
                showPage(new TorchFragment());
                break;
            case R.id.colorBtn:
                showPage(new ColorFragment());
                break;
            case R.id.signalBtn:
                showPage(new SignalFragment());
                break;
        }
    }

    /**
     * replace removes whatever page is in the container before adding the new one, so only one
     * page is attached at a time.
     */
    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
