package eyesight.android.sdk.cropping;

/**
 * Every field within this struct describes different property in the cropping procedure
 * The fields don't match all camera vendors so the SDK should work with fields according to the camera's documentation.
 */
public class DynamicCroppingStruct {
	/**
	 * @hide Cropped region - X axis of left corner (top-left)
	 */
	public int x;
	/**
	 * @hide Cropped region - Y axis of left corner upper (top-left) 
	 */
	public int y;
	
	
	/**
	 * @hide Cropped region width (in pixels)
	 */
	public int regionWidth;
	/**
	 * @hide Cropped region height (in pixels) 
	 */
	public int regionHeight;
	
	/**
	 * Specifies dynamic cropping output width (in pixels)
	 */
	public int dstWidth;
	
	/**
	 * Specifies dynamic cropping output height (in pixels)
	 */
	public int dstHeight;

	/**
	 * Identifies request session
	 */
	public int num_id;
	
	public DynamicCroppingStruct() {

	}
	
	
	// creates a DynamCropping struct from previous values packed in string object
	DynamicCroppingStruct(String strFromHAL, int id) {
		// HAL order is x, y, dstHeight, dstWidth, regionHeight, regionWidth. This differs from the
		// order getMembersAsString writes. A non-numeric field throws NumberFormatException.
		String ret[] = strFromHAL.split(",");
		if(ret.length != 6)
		{
			//throwing exception when an assumption regarding string format is not met 
			throw new ArrayIndexOutOfBoundsException("Incorrect camera firmware/Hal version ");
		}
		// The id is not part of the string and comes from the caller.
		num_id=id;
		this.x = Integer.valueOf(ret[0]);
		this.y = Integer.valueOf(ret[1]);
		this.dstHeight = Integer.valueOf(ret[2]);
		this.dstWidth = Integer.valueOf(ret[3]);
		this.regionHeight = Integer.valueOf(ret[4]);
		this.regionWidth = Integer.valueOf(ret[5]);
	}
    
	DynamicCroppingStruct(DynamicCroppingStruct src){
		this.x = src.x;
		this.y = src.y;
		
		this.num_id = src.num_id;
		
		this.dstHeight = src.dstHeight;
		this.dstWidth = src.dstWidth;
		
		this.regionHeight = src.regionHeight;
		this.regionWidth = src.regionWidth;
	}
	
	/**
	 * Writes x, y, regionWidth, regionHeight, dstWidth, dstHeight without num_id, e.g.
	 * "10,20,640,480,1920,1080".
	 */
	public  String getMembersAsString() {
		String str = new String();
		str += this.x + ",";
		str += this.y + ",";
		str += this.regionWidth + ",";
		str += this.regionHeight + ",";
		str += this.dstWidth + ",";
		str += this.dstHeight ;
		return str;
	}
	
	
}
