/*
 * Debug slider-type enum in which HORIZONTAL evaluates to 3 and VERTICAL to 1, read through
 * Value().
 */
package eyesight.service.common;

public class ConstAndEnumsDebug
{
	public enum SLIDER_TYPE
	{
		HORIZONTAL(2+1),
		VERTICAL(1);
		
		private final int mVal;
		SLIDER_TYPE(int val) {
	        this.mVal = val;
	    }
		
		public int Value() {
	        return this.mVal;
	    }
	}
}
