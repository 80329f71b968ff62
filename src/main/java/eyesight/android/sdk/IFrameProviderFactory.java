/*
 * Creates frame providers and receives the gateway package name that guides the choice.
 */
package eyesight.android.sdk;

interface IFrameProviderFactory {
    public IFrameProvider createFrameProvider();
    public void setGatewayPackageName(String gatewayPackageName);
}
