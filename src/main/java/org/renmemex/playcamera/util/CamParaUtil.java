/*
 * Picks camera picture and preview sizes from a list of supported sizes, and logs what the camera
 * parameters support. Both size pickers sort the caller's list in place by ascending width. They
 * then return the first entry whose width and height both reach the request, or the widest entry
 * when none does. One lazily created instance holds the comparators they use.
 */
package org.renmemex.playcamera.util;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CamParaUtil {
	private final static String TAG = "CamParaUtil";
	private CameraSizeWidthComparator sizwWidthComparator = new CameraSizeWidthComparator();
	private CameraSizeHeightComparator sizeHeightComparator = new CameraSizeHeightComparator();
	private static CamParaUtil myCamPara = null;
	private CamParaUtil(){

	}
	/**
	 * Creates the single instance on the first call and hands back that same object on every later
	 * call.
	 */
	public static CamParaUtil getInstance(){
		if(myCamPara == null){
			myCamPara = new CamParaUtil();
			return myCamPara;
		}
		else{
			return myCamPara;
		}
	}

	/**
	 * Sorting changes the caller's list. Example: for sizes {640x480, 1920x1080, 1280x720} and a
	 * request of 1280x720, the order becomes 640, 1280, 1920. The 640x480 entry is skipped and
	 * 1280x720 is returned. A request of 4000x3000 matches nothing and falls back to 1920x1080. An
	 * empty list makes list.get(-1) throw IndexOutOfBoundsException.
	 */
	public Camera.Size getPropPictureSize( List<Camera.Size> list,int width,int height){
		Collections.sort(list, sizwWidthComparator);
		Camera.Size bestSize = null;

		for(Iterator<Camera.Size> i = list.iterator(); i.hasNext();){

			Camera.Size s = i.next();

			if (s.width < width ||  s.height< height){
				continue;
			}

			Log.i(TAG, "PictureSize : w = " + s.width + "h = " + s.height);
			// Returning inside the loop means bestSize is still null below only when no size was
			// large enough.
			return bestSize = s;
		}
		// nothing large enough: fall back to the widest size
		if(bestSize==null){
			bestSize = list.get(list.size()-1);
		}
		return bestSize;

	}
	public Camera.Size getPropPreviewSize(List<Camera.Size> list, float rate, int width,int height){
		Collections.sort(list, sizwWidthComparator);
		Camera.Size bestSize = null;

		for(Iterator<Camera.Size> i = list.iterator(); i.hasNext();){

			Camera.Size s = i.next();

			if (s.width < width ||  s.height< height){
				continue;
			}

			Log.i(TAG, "PictureSize : w = " + s.width + "h = " + s.height);
			return bestSize = s;
		}
		// nothing large enough: fall back to the widest size
		if(bestSize==null){
			bestSize = list.get(list.size()-1);
		}
		return bestSize;
	}
	

	/**
	 * Example: 1280x720 gives 1.7778, which is within 0.03 of 16/9 and so true, but is 0.44 away
	 * from 4/3 and so false.
	 */
	public boolean equalRate(Camera.Size s, float rate){
		float r = (float)(s.width)/(float)(s.height);
		if(Math.abs(r - rate) <= 0.03)
		{
			return true;
		}
		else{
			return false;
		}
	}
	public class CameraSizeHeightComparator implements Comparator<Camera.Size>{
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if(lhs.width == rhs.width){
				if(lhs.height > rhs.height)
					return 2;
				else if(lhs.height == rhs.height)
					return 1;
				else
					return 0;
			}
			return -1;
		}
	}
	/**
	 * Orders by width alone, so sizes of equal width compare equal and keep their list order,
	 * because Collections.sort is stable.
	 */
	public class CameraSizeWidthComparator implements Comparator<Camera.Size>{
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			if(lhs.width == rhs.width){
				return 0;
			}else if(lhs.width > rhs.width){
				return 1;
			}else{
				return -1;
			}

		}
	}
	
	/**
	 * Logs every preview size that the camera reports in params, one line per size.
	 */
	public void printSupportPreviewSize(Camera.Parameters params){
		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
		for(int i=0; i< previewSizes.size(); i++){
			Camera.Size size = previewSizes.get(i);
			Log.i(TAG, "previewSizes:width = "+size.width+" height = "+size.height);
		}
		
	}
	public void printSupportPictureSize(Camera.Parameters params){
		List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
		for(int i=0; i< pictureSizes.size(); i++){
			Camera.Size size = pictureSizes.get(i);
			Log.i(TAG, "pictureSizes:width = "+size.width+" height = "+size.height);
		}
		
	}
	public void printSupportFocusMode(Camera.Parameters params){
		List<String> focusModes = params.getSupportedFocusModes();
		for(String mode : focusModes){
			Log.i(TAG,"focusModes--"+mode);
		}
	}
}
