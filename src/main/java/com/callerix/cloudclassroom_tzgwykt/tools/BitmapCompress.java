package com.callerix.cloudclassroom_tzgwykt.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Camera pictures come with an EXIF orientation; these helpers read it and turn the bitmap
 * upright before it is shown or uploaded.
 */
public class BitmapCompress {

	/**
	 * 读取图片属性：旋转的角度 (0, 90, 180 or 270).
	 */
	public static int readPictureDegree(String path) {
		// The angle stays 0 when the file cannot be read or has no orientation tag.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Mirrored and any other orientations map to 0 and are not rotated.
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片 by the given angle; returns the bitmap unchanged for 0 or null, otherwise a new
	 * rotated bitmap (the original is recycled).
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Angles of 360 or -360 also count as no turn because of the modulo.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			// CreateBitmap may hand back the same object, and recycling it then would destroy the
			// result.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			// When memory runs out, the unrotated original is returned and is still usable.
			return bitmap;
		}
	}
}
