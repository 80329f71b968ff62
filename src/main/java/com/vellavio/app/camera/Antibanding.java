/*
 * Samples the luminance-style byte buffer at the centre pixel of each cell in a 24 by 24 grid and
 * feeds each sample into its own per-cell AveragedStandardDeviation tracker. setSize must run
 * before detectBanding: it fixes the cell size and creates the trackers, which start null. Each
 * detectBanding call then refreshes the minimum, maximum and mean of the trackers' get() values.
 * It also pushes the mean of the 576 raw samples into one shared tracker, which getMSDAvg reads.
 * Every accessor and the detection pass are synchronized on the instance.
 */
package com.vellavio.app.camera;

import com.vellavio.app.camera.lib.algs.AveragedStandardDeviation;
import com.vellavio.app.camera.lib.algs.LengthLimitedAverage;

public class Antibanding {
	static public int I_GRID_SIZE = 24;
	int iWidth = 0;
	int iHeight = 0;
	int iBlockWidth = 0;
	int iBlockHeight = 0;
	
	double rMax = Double.MIN_VALUE;
	double rMin = Double.MAX_VALUE;
	double rAvg = 0;
	
	AveragedStandardDeviation[] oMSDs = new AveragedStandardDeviation[I_GRID_SIZE*I_GRID_SIZE];
	AveragedStandardDeviation oMSDGeneric = new AveragedStandardDeviation(3);
	
	public Antibanding() {
	}
	
	/**
	 * Cell sizes use integer division, so right and bottom remainders are never sampled; calling
	 * this again discards all tracker history.
	 */
	public void setSize(int iWidth, int iHeight) {
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		iBlockWidth = this.iWidth/I_GRID_SIZE;
		iBlockHeight = this.iHeight/I_GRID_SIZE;
		
		for (int i=0; i<oMSDs.length; i++) {
			oMSDs[i] = new AveragedStandardDeviation(3);
		}
	}
	
	public synchronized double getMax() {
		return rMax;
	}
	
	public synchronized double getMin() {
		return rMin;
	}
	
	public synchronized double getAvg() {
		return rAvg;
	}
	
	public synchronized double getMSDAvg() {
		return oMSDGeneric.getAny();
	}
	
	public synchronized boolean detectBanding(final byte[] oData) {
		for (int i=0; i<I_GRID_SIZE; i++) {
			for (int j=0; j<I_GRID_SIZE; j++) {
				// Treats oData as one byte per pixel in row-major order; for 640x480 the cells are
				// 26x20, so cell i=1, j=2 reads row 30, column 65, index 30*640+65=19265.
				oMSDs[i*I_GRID_SIZE+j].set(oData[(i*iBlockHeight+iBlockHeight/2)*iWidth + j*iBlockWidth+iBlockWidth/2]);
			}
		}
		
		rMax = Double.MIN_VALUE;
		rMin = Double.MAX_VALUE;
		rAvg = 0;
		
		for (int i=0; i<oMSDs.length; i++) {
			double rValue = oMSDs[i].get();
			if (rMax<rValue)
				rMax = rValue;
			if (rMin>rValue)
				rMin = rValue;
			rAvg+= rValue;
		}
		rAvg/= oMSDs.length;
		
		
		
		
		LengthLimitedAverage oAvgGeneric = new LengthLimitedAverage(I_GRID_SIZE*I_GRID_SIZE);
		for (int i=0; i<I_GRID_SIZE; i++) {
			for (int j=0; j<I_GRID_SIZE; j++) {
				oAvgGeneric.set(oData[(i*iBlockHeight+iBlockHeight/2)*iWidth + j*iBlockWidth+iBlockWidth/2]);
			}
		}
		oMSDGeneric.set(oAvgGeneric.getAny());
	
		return false;
	}

	public static void main(String[] args) {
		
	}

}
