/*
 * Holds one gesture-engine configuration: an engine type and a customer ID fixed at construction,
 * plus eight on/off gesture flags that start false and are read through the shouldUse and use
 * accessors. Each constructor sets one of the two identifiers and fills the other with a fixed
 * placeholder, and toString joins the whole state into a single line.
 */
package eyesight.android.bridge;

public class EngineConfig {
	private final ConstAndEnumsInternal.EyeSightEngineType engineType;
	private final int customerID;
	
	private boolean leftRight = false;
	private boolean up = false;
	private boolean down = false;
	private boolean wave = false;
	private boolean mute = false;
	private boolean VSlider = false;
	private boolean HSlider = false;
	private boolean twoHands = false;

	/**
	 * Customer-ID path: because engineType is final it must be assigned here, and it is fixed to
	 * NO_ENGINE.
	 */
	public EngineConfig(int customerID) {
		this.customerID = customerID;
		this.engineType = ConstAndEnumsInternal.EyeSightEngineType.NO_ENGINE;		
	}
	
	/**
	 * Engine-type path: customerID is final, so it is fixed to -1 here.
	 */
	public EngineConfig(ConstAndEnumsInternal.EyeSightEngineType engineType) {
		this.engineType = engineType;
		customerID = -1;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		
		b.append('(');
		b.append(engineType.toString());
		b.append(',');
		b.append(customerID);
		b.append(',');
		b.append(leftRight ? "left right " : "");
		b.append(up ? "up " : "");
		b.append(down ? "down " : "");
		b.append(wave ? "wave " : "");
		b.append(mute ? "mute " : "");
		b.append(VSlider ? "vslider " : "");
		b.append(HSlider ? "hslider " : "");
		b.append(twoHands ? "twohands " : "");
		b.append(')');
		
		return b.toString();
	}
	
	public ConstAndEnumsInternal.EyeSightEngineType getEyeSightEngineType() {
		return engineType;
	}
	
	/**
	 * Returns whatever the enum's Value() yields for the stored type, for callers that need a
	 * number instead of the enum.
	 */
	public int getEyeSightEngineTypeByValue() {
		return engineType.Value();
	}
	
	public boolean shouldUseUp() {
		return up;
	}
	
	public void setUp(boolean up) {
		this.up = up;
	}
	
	public boolean shouldUseDown() {
		return down;
	}
	
	public void setDown(boolean down) {
		this.down = down;
	}
	
	public boolean shouldUseMute(){
		return mute;
	}
	
	public void setMute(boolean mute){
		this.mute = mute;
	}
	
	public boolean shouldUseLeftRight()
	{
		return leftRight;
	}
	
	public void setLeftRight(boolean leftRight)
	{
		this.leftRight = leftRight;
	}
	
	public boolean shouldUseWave() {
		return wave;
	}
	
	public boolean useVSlider(){
		return VSlider;
	}
	
	public boolean useHSlider(){
		return HSlider;
	}
	
	public boolean useTwoHands(){
		return twoHands;
	}
	
	public void setwave(boolean wave) {
		this.wave = wave;
	}	
	
	public int getCustomerID() {
		return customerID;
	}
	public void setVSlider(boolean mVSlider) {
		this.VSlider = mVSlider;
	}
	public void setHSlider(boolean mHSlider) {
		this.HSlider = mHSlider;
	}
}
