/*
 * Contract for sources of preview frames, whose lifecycle is tracked by CameraState.
 * FrameProviderFactory returns a CameraControl or an EsmController behind it.
 */
package eyesight.android.sdk;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import eyesight.service.common.ConstAndEnums;

 interface IFrameProvider {
    /**
     * Stages listed from uninitialized through grabbed, initialized, ready, previewing, stopped,
     * and released.
     */
    public enum CameraState {STATE_CAM_UNINITIALIZED,
        STATE_CAM_GRABBED,
        STATE_CAM_INITIALIZED,
        STATE_CAM_READY_TO_USE,
        STATE_CAM_ACTIVE_PREVIEW,
        STATE_CAM_PREVIEW_STOPPED,
        STATE_CAM_RELEASED}

    public void SetCameraInputRes(int nWidth, int nHeight);

    public int GetWidth();

    public int GetHeight();

    public CameraState GetCurrentCameraState();

    public void AddBuffer(byte[] bytes);

    public void SetPreviewSurfaceHolder(SurfaceHolder prevSurfaceHolder);


    Camera getCameraRef();

    void SetCameraParameter(String nParamName, int nParamValue);

    void setOrientation(int nOrientation);

    /**
     * These lifecycle calls report their outcome as a ConstAndEnums.EyeCanMessage. Some declare
     * Exception for failures.
     */
    ConstAndEnums.EyeCanMessage InitPreview() throws Exception;

    ConstAndEnums.EyeCanMessage GrabCamera() throws Exception;

    ConstAndEnums.EyeCanMessage StartCameraPreview() throws Exception;

    ConstAndEnums.EyeCanMessage StopCameraPreview();

    ConstAndEnums.EyeCanMessage ReleaseCamera();

    ConstAndEnums.EyeCanMessage RegisterFrameCallback(Camera.PreviewCallback mProxyCallback) throws Exception;

    boolean needsReconfigOnPreviewStart();

    void reconfigure();

    public void setmNoPrev(boolean mNoPrev);

    /**
     * The callback's two methods signal when the camera is requested and when it becomes
     * available.
     */
    public void RegisterCameraReleaseCallback(IOnCameraRequestCallback mCallback);

    public void setCountry(String countryIsoSt);

    public void setPreviewSize(int prevWidth, int prevHeight);

    void addCallbackBuffer(byte[] buffer);
}
