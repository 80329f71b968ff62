/*
 * Holds one IFrameProvider and picks its kind from the gateway package name. setGatewayPackageName
 * must run before createFrameProvider for the name to take effect. The static tester flag records
 * which branch the most recent creation took.
 */
package eyesight.android.sdk;

import eyesight.android.bridge.SDKBridgeFactory;
import eyesight.service.common.EyeLogger;

class FrameProviderFactory implements IFrameProviderFactory {

    final String TAG = "FrameProviderFactory";
    IFrameProvider mIFrameProvider = null;
    String m_gatewayPackageName = "null";
    /**
     * Static, so it is shared by all factories; the last createFrameProvider call on any of them
     * decides the value.
     */
    private static boolean m_IsSdkTesterOn = false;

    FrameProviderFactory() {
    }

    @Override
    public IFrameProvider createFrameProvider() {
        EyeLogger.Log(TAG, "Creating new IFrameProvider");
        // A package name containing "eyesight.service.debug" gives a new EsmController on every
        // call. Any other name, including the default "null", reuses one CameraControl, which is
        // created when the provider held is none or an EsmController.
        if (m_gatewayPackageName.contains("eyesight.service.debug")) {
            m_IsSdkTesterOn = true;
            mIFrameProvider = new EsmController();
            EyeLogger.Log(TAG, "EsmController Created");
        } else {
            m_IsSdkTesterOn = false;
            if (!(mIFrameProvider instanceof CameraControl)) {
                mIFrameProvider = new CameraControl(SDKBridgeFactory.getBridgeInstance());
            } else {
                EyeLogger.Log(TAG, "CameraController Exist -- returning instance");
            }
        }
        EyeLogger.Log(TAG, "CameraController Established");
        return mIFrameProvider;
    }

    @Override
    public void setGatewayPackageName(String gatewayPackageName) {
        m_gatewayPackageName = gatewayPackageName;
        EyeLogger.Log(TAG, "package name is " + gatewayPackageName);

    }

    /**
     * Compares simple class names only. On a mismatch it calls createFrameProvider, which replaces
     * the held provider; the returned value is only logged. createFrameProvider must have run
     * first so that a provider is held.
     */
    public void checkFrameProviderChange(IFrameProvider frameProvider) {
        if (!frameProvider.getClass().getSimpleName().equals(mIFrameProvider.getClass().getSimpleName())) {
            IFrameProvider newFrameProvider = createFrameProvider();
            EyeLogger.Log(TAG, "frameProvider class is " + newFrameProvider.getClass().getSimpleName());
        }
    }

    public static boolean isSdkTesterOn() {

        return m_IsSdkTesterOn;
    }

}
