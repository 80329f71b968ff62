/*
 * Draws one bitmap control on a Canvas and animates it frame by frame: each draw() advances the
 * alpha fade and a decaying scale pulse, and moves the drawn rectangle and rotation halfway toward
 * their targets. Position, fade and pulse calls only set targets or start values, so nothing
 * changes on screen until draw() runs. Touch handling pairs a hit test on the current rectangle
 * with a pressed flag and timestamp that isPressedFor() polls.
 */
package com.vellavio.app.camera.ui.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.vellavio.app.camera.SharedData;
import com.vellavio.app.camera.lib.algs.AngMath;

public class Panel {
	
	public Bitmap 			oBackground   = null;
	RectF					oRect         = new RectF();
	RectF					oTrgRect      = new RectF();
	private double 				rScale        = 1.0;
	private int					iScaleAng     = 0;
	private double				rScaleAmp     = 0.0;
	private double				rScaleAmpStep = 0.0;
	/**
	 * Target opacity; iFadeAlpha steps toward it, and the panel is visible and touchable only when
	 * both are equal.
	 */
	public int					iMaxAlpha     = 189;
	public int					iFadeAlpha    = 0;
	boolean						bFadeOut      = false;
	boolean						bFadeIn       = false;
	boolean						bDisabled     = false;
	boolean						bHidden       = false;
	boolean						bPressed      = false;
	long						iPressedTS    = 0;
	int							iPressedForAsked = 0;
	double					    rTouchAmp   = 0.2;
	double						rRotationAngle = 0; 
	double						rRotationAngleTarget = 0;

	String						sKey = "";
	
	/**
	 * With the default amplitude 0.2 and step 0.2/12, the pulse lasts about twelve frames, its
	 * phase stepping by 45 so the scale swings around 1; once the amplitude drops below zero all
	 * pulse state resets.
	 */
	private void swing() {
		rScaleAmp -= rScaleAmpStep;
		if (rScaleAmp < 0.0) {
			rScaleAmp        = 0.0;
			iScaleAng        =  0;
			rScale           =  1.0;
			rScaleAmpStep = 0.0;
		} else {
			iScaleAng+= 45;
			iScaleAng = (int) AngMath.toNormalPositive(iScaleAng);
			rScale    = 1.0+rScaleAmp * AngMath.sin(iScaleAng);
		}
	}	
	
	public void load(String sFName) {
		oBackground = SharedData.loadAssetImage(sFName);
	}
	
	public void setKey(String sInput) {
		sKey = sInput;
	}
	
	public String getKey() {
		return sKey;
	}
	
	public void setDisabled(boolean ibDisabled) {
		bDisabled = ibDisabled;
	}
	
	public void setHidden(boolean ibHidden) {
		bHidden = ibHidden;
	}	
	
	public void setRect(RectF ioRect) {
		// Keeps the caller's RectF object itself, so later edits to that object move the target.
		oTrgRect = ioRect;
	}

	public RectF getRect() {
		return oRect;
	}


	public void setInitialPosition(float rX, float rY,float rSize) {
		float rHalfSize = rSize / 2;
		// Current and target are both set, so the panel appears there at once; setPosition only
		// moves the target and lets draw() ease toward it.
		oRect = new RectF(rX - rHalfSize,rY - rHalfSize, rX + rHalfSize, rY + rHalfSize);
		oTrgRect = new RectF(rX - rHalfSize,rY - rHalfSize, rX + rHalfSize, rY + rHalfSize);
	}

	public void setPosition(float rX, float rY,float rSize) {
		float rHalfSize = rSize / 2;
		oTrgRect = new RectF(rX - rHalfSize,rY - rHalfSize, rX + rHalfSize, rY + rHalfSize);
	}
	
	public void setAlpha(int iiAlpha) {
		iMaxAlpha = iiAlpha;
		iFadeAlpha = iMaxAlpha ;

	}
	
	public void setFadeAlpha(int iiAlpha) {
		iFadeAlpha = iiAlpha ;
	}
	

	
	//is the panel able to be interacted with
    public boolean isTouchable() {
    	if (rScaleAmp > 0) return false;
    	if (iMaxAlpha != iFadeAlpha) return false;
        return true;
    }

	//is the panel visible
    public boolean isVisible() {
        if (iMaxAlpha != iFadeAlpha) return false;
        return true;
    }
    
	public boolean isDisabled() {
		return bDisabled;
	}

	public boolean isHidden() {
		return bHidden;
	}	    
    
	public boolean isTouched(int iX, int iY,boolean bForced) {
		// bForced skips the state checks; the hit test uses the current rectangle and ignores
		// rotation and pulse scaling.
		if (!bForced) {
	    	if (bDisabled) return false;
	    	if (bHidden) return false;
			if (!isTouchable()) return false;
		}
		return oRect.contains(iX, iY);
	}
	

	public void setPressed() {
    	if (bDisabled) {
    		bPressed = false;    		
    	} else if (bHidden) {
    		bPressed = false;    		
    	} else {
    		bPressed = true;
    	}		
    	// The timestamp and counter restart even when the press is refused.
    	iPressedTS = System.currentTimeMillis();
    	iPressedForAsked = 0;
	}
	
	public void setScreenAngle(double rAngle) {
		rRotationAngleTarget = rAngle;
	}
	
	public double getCurrentScreenRotationAngle() {
		return rRotationAngle;
	}
	
	public void setReleased() {    		
    		bPressed = false;
        	iPressedTS = System.currentTimeMillis();
        	iPressedForAsked = 0;
	}

    public boolean isPressedFor(long iDuration) {
    	if (bPressed) {
    		if ((System.currentTimeMillis() - iPressedTS)>= iDuration) {
    			//return the single pressed only
    			if (iDuration == 0) {
    		    	setReleased();    				
    				return true;
    			} else {
    				// A nonzero duration needs the fourth call made after the hold time:
    				// isPressedFor(500) polled each frame after 500 ms gives false, false, false,
    				// then true, and releases the press.
    				iPressedForAsked++;
        			if (iPressedForAsked > 3) {
        		    	setReleased();    				
        				return true;
        				}
    			}
    		}
    	}
    	return false;
    }

    public boolean isPressed() {
    	return bPressed;
    }

	public void touch() {
		rScaleAmp = rTouchAmp;
		rScaleAmpStep = rScaleAmp / 12.0;
		iScaleAng = 45;
	}

    public void touch(double irScaleAmp) {
    	rTouchAmp = irScaleAmp;
    	touch();
    }		
	
    public boolean isSwinging() {
    	// draw() skips hidden panels, so their amplitude stays frozen while this reports false.
    	if (bHidden) return false;
    	return rScaleAmp > 0.0;
    }
    
	public void fadeOut() {
		touch();
		bFadeIn  = false;
		bFadeOut = true;
	}

	public void fadeIn() {
		touch();		
		bFadeIn  = true;
		bFadeOut = false;
	}

	private void fade() {
		if (bFadeIn) {
			// Moves in steps of 32 toward iMaxAlpha from either side and clamps on overshoot: from
			// 0 to 189 it goes 32, 64 … 160, then 192 clamps to 189.
			if (iMaxAlpha > iFadeAlpha) {
				iFadeAlpha += 32;
				if (iFadeAlpha > iMaxAlpha) {
					bFadeIn = false;
					iFadeAlpha = iMaxAlpha;
				}
			} else
				if (iMaxAlpha < iFadeAlpha) {
					iFadeAlpha -= 32;
					if (iFadeAlpha < iMaxAlpha) {
						bFadeIn = false;
						iFadeAlpha = iMaxAlpha;
					}
				}
		} else 
			if (bFadeOut) {
				iFadeAlpha -= 32;
				if (iFadeAlpha < 0) {
					bFadeOut = false;
					iFadeAlpha = 0;
				}
				
			}
	}	

	public double getScale() {
		return rScale;
	}
	
	public void draw(Canvas oCanvas) {
		// Fading runs before the hidden and zero-alpha returns, so a fade still completes while
		// nothing is drawn.
		fade();
		if (iFadeAlpha == 0) return;
		if (bHidden) return;
		
		//process swing
		swing();
		
		SharedData.oBitmapPaint.setAntiAlias(true);
		SharedData.oBitmapPaint.setFilterBitmap(true);
		SharedData.oBitmapPaint.setDither(true);

		if (bDisabled) {
			// Disabled panels draw at half the target alpha and at 90% size, overriding the scale
			// that swing() just set.
			SharedData.oBitmapPaint.setAlpha(iMaxAlpha/2);
			rScale = 0.9;
		} else {
			SharedData.oBitmapPaint.setAlpha(iFadeAlpha);
		}
		
		oCanvas.save();

		// Each frame closes half the remaining gap: a left edge at 0 with target 100 goes 50, 75,
		// 87.5.
		oRect.bottom += (oTrgRect.bottom - oRect.bottom)/ 2;
		oRect.top    += (oTrgRect.top    - oRect.top) / 2;
		oRect.left   += (oTrgRect.left   - oRect.left) / 2;
		oRect.right  += (oTrgRect.right  - oRect.right) / 2;
		rRotationAngle  += AngMath.sub(rRotationAngleTarget, rRotationAngle)/2;
		if (rRotationAngle >= 360) rRotationAngle = 0;
		oCanvas.rotate((float)rRotationAngle, oRect.centerX(), oRect.centerY());
		

		if ((rScaleAmp == 0.0) && (!bDisabled)) {
			oCanvas.drawBitmap(oBackground, null, oRect, SharedData.oBitmapPaint);
		} else {
			RectF oNewTrgRect = new RectF();
			
			// Scaling is about the center: a width of 100 with rScale 1.1 is drawn 110 wide.
			oNewTrgRect.left   = (float) (oRect.centerX() - rScale * (oRect.width() /2));
			oNewTrgRect.right  = (float) (oRect.centerX() + rScale * (oRect.width() /2));
			oNewTrgRect.top    = (float) (oRect.centerY() - rScale * (oRect.height()/2));				
			oNewTrgRect.bottom = (float) (oRect.centerY() + rScale * (oRect.height()/2));
			    oCanvas.drawBitmap(oBackground, null, oNewTrgRect, SharedData.oBitmapPaint);

		}

		oCanvas.restore();
			      


	}
	
	
	public void recycle() {
		oBackground.recycle();
	}

}
