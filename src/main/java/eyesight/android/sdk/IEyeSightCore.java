package eyesight.android.sdk;

import eyesight.android.bridge.EngineConfig;

/**
 * The int results of setConfig and setOrientation are error codes. A changed config can also reset
 * the engine.
 */
public interface IEyeSightCore {
    /**
     * reset the EyeSight Engine.
     */
    public abstract void reset();

    /**
     * set the configuration of the EyeSight Engine.<br>
     * ATTENTION!!!<br>
     * The engine could be reseted if the new configuration will be different from the configuration currently in use<br>
     * @param config holds the configuration to be set for the EyeSight<br>
     * @return error code in case of failure<br>
     */
    public abstract int setConfig(EngineConfig config);

    /**
     * Inform the engine in what orientation the device located<br>
     * This will help the engine improve the detection in some cases.
     *
     * @param orientation - orientation of the device!
     * @return error code in case of failure<br>
     */
    public abstract int setOrientation(int orientation);

}
