/*
 * Holds two parallel float arrays, a curve and its slope, and moves them across a Binder boundary
 * as a Parcelable. writeToParcel writes the curve array and then the slope array. CREATOR reads
 * them back in that same order and rebuilds the object through the copying constructor.
 */
package eyesight.service.debug;

import android.os.Parcel;
import android.os.Parcelable;

public class EqualizerValues implements Parcelable {
   private final static String TAG = "EqualizerValues";
    private int nCurveLenght;
    
    public float[] mCurve;
    public float[] mSlope;
    
    /**
     * Both arrays start at length numValues with every entry 0.0f. A negative numValues throws
     * NegativeArraySizeException.
     */
    public EqualizerValues(int numValues) {
        mCurve = new float[numValues];
        mSlope = new float[numValues];
        nCurveLenght = numValues;
        for(int i = 0; i < numValues; i++) {
            mCurve[i] = 0.0f;
            mSlope[i] = 0.0f;
        }
    }
    
    /**
     * Copies both arrays element by element, taking the length from curve. slope must be at least
     * as long as curve, or the loop throws ArrayIndexOutOfBoundsException. A null curve throws
     * NullPointerException.
     */
    public EqualizerValues(float[] curve, float[] slope) {
        nCurveLenght = curve.length;
        mCurve = new float[curve.length];
        mSlope = new float[slope.length];
        for(int i = 0; i < mCurve.length; i++) {
            mCurve[i] = curve[i];
            mSlope[i] = slope[i];
        }
    }
    
    /**
     * Returns the curve length fixed at construction; it does not follow later changes to mCurve.
     */
    public int getCurveLenght(){
    	return nCurveLenght;
    }
    
    public static final Creator<EqualizerValues> CREATOR = new Creator<EqualizerValues>() {  
        
            public EqualizerValues createFromParcel(Parcel in) {  
            	float[] fCurve = in.createFloatArray();  
            	float[] fSlope = in.createFloatArray();  
                return new EqualizerValues(fCurve, fSlope);  
            }  
      
            public  EqualizerValues[] newArray(int size) {  
                return new  EqualizerValues[size];  
            }  
             
            }; 
			
   @Override  
   public int describeContents() {  
        return 0;  
    }  
  
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
    	dest.writeFloatArray(mCurve);
    	dest.writeFloatArray(mSlope);
		
    }  
	  
      
}
