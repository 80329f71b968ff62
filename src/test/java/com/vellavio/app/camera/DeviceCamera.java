package com.vellavio.app.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera: Robolectric's shadow camera, whose shutter hands the JPEG callback a real
 * photo (an orange 640x480 picture) later on the main looper as a device camera does, and which
 * cannot be opened on a phone that has no camera.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    public static final int PHOTO_COLOR = 0xFFFF8000;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int id) {
        if (getNumberOfCameras() == 0) throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open(id);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) {
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(PHOTO_COLOR);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            final byte[] data = bytes.toByteArray();
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(data, camera));
        }
    }
}
