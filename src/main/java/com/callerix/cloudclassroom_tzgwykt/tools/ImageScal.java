package com.callerix.cloudclassroom_tzgwykt.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before it is uploaded to the album: longest side at most
 * {@link #MAX_SIDE} px, turned upright from its EXIF orientation, JPEG quality
 * {@link #QUALITY}. The copy is written to the user's img folder.
 */
public class ImageScal {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * Returns the scaled copy, or the original file when the picture cannot be decoded or
	 * written.
	 */
	public static File scal(String path) {
		File source = new File(path);
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// The bounds come back as -1 for a file BitmapFactory cannot read. The original is
			// then returned unchanged.
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return source;
			}
			int longest = Math.max(opts.outWidth, opts.outHeight);
			int sample = 1;
			// Power-of-two sampling keeps decode memory low and leaves the side at or above
			// MAX_SIDE. A 4000 px side gives sample 2 (2000 px), because 4000/4 = 1000 is under
			// 1280.
			while (longest / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (bitmap == null) {
				return source;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int side = Math.max(w, h);
			if (side > MAX_SIDE) {
				// The exact scale brings the longest side to MAX_SIDE: 2000×1500 becomes 1280×960.
				float scale = (float) MAX_SIDE / side;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale),
						Math.round(h * scale), true);
				// createScaledBitmap may return the same object, and recycling it then would
				// destroy the result.
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			// Orientation is read from the original file, since the decoded bitmap carries no EXIF
			// data. Rotating after scaling works on the smaller bitmap.
			bitmap = BitmapCompress.rotaingImageView(BitmapCompress.readPictureDegree(path), bitmap);

			String name = source.getName();
			int dot = name.lastIndexOf('.');
			// dot > 0 keeps names that start with a dot whole. "IMG_1.png" becomes
			// "upload_IMG_1.jpg", and the same source name overwrites the earlier copy.
			if (dot > 0) {
				name = name.substring(0, dot);
			}
			File out = new File(MyApplication.getImgDir(), "upload_" + name + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
				fos.flush();
			} finally {
				fos.close();
				bitmap.recycle();
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Any IOException or OutOfMemoryError returns the original file. Other exceptions pass to
		// the caller.
		return source;
	}
}
