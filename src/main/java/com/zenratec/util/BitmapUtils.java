/*
 * Loads Android bitmaps from a URL, a content URI, a file or a cursor blob, shrinking them toward
 * a requested size, and compresses bitmaps into byte arrays. Each loader first decodes only the
 * image bounds, derives a sample size from them, then decodes again; the download path also
 * center-crops to the target box. The URI and file loaders funnel into
 * getBitmapQuickFromFileDescription and mutate the shared static sBitmapOptionsCache, so their
 * calls must not overlap.
 */
package com.zenratec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {

	private static final String LOG_TAG = "ImageUtils";

	/**
	 * Shared decode options reused by every file-descriptor decode; RGB_565 stores two bytes per
	 * pixel instead of four.
	 */
	private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

	private static final BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();

	static {

		sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.RGB_565;
		sBitmapOptionsCache.inDither = false;
		
		sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		sBitmapOptions.inDither = false;

	}

	/**
	 * Returns a center-cropped region decoded to fit within maxWidth by maxHeight, or null when
	 * the size can't be read or decoding fails.
	 */
	public static Bitmap download(String uri, final int maxWidth,
			final int maxHeight, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		InputStream in = null;
		boolean reopen = true;
		BitmapFactory.Options opts = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			in = new BufferedInputStream(conn.getInputStream(), 65536);

			// read only the size of the image, then go back to the start of the stream
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in.markSupported();
			// The mark limit is only what is already available; if the bounds decode reads past
			// it, reset throws IOException, reopen stays true and the image is fetched a second
			// time.
			in.mark(in.available());
			BitmapFactory.decodeStream(in, new Rect(), opts);
			in.reset();
			reopen = false;
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, e, "impossible to dowload image before getting size ", uri);
		} catch (IOException e) {
			Log.d(LOG_TAG, e, "impossible to reset mark when getting size ", uri);
		} catch (Throwable e) {
			// Other errors are swallowed only when no size was read yet, leaving the null return
			// below to handle them.
			if (opts != null && opts.outWidth != 0) {
				throw e;
			}
		}
		if (opts == null || opts.outWidth == 0) {
			IOUtilities.closeStream(in);
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}

		// Reached when the reset failed: the first connection is dropped and in is cleared so a
		// fresh one is opened below.
		if (reopen) {
			IOUtilities.closeStream(in);
			if (conn != null) {
				conn.disconnect();
			}
			in = null;
		}
		try {
			if (in == null) {
				//reopen the stream
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				in = new BufferedInputStream(conn.getInputStream(), 65536);
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();
			
			final int maxWidthImage = Math.min(opts.outWidth, maxWidth);
			final int maxHeightImage = Math.min(opts.outHeight, maxHeight);
			// The sample is the floor of the smaller ratio, so sample times target never exceeds
			// the image and the crop always fits. Example: 1000x800 into 300x300 gives ratios 3.33
			// and 2.67, sample 2, a 600x600 crop at left 200, top 100, decoded to 300x300.
			options.inSampleSize = (int) Math.min((double) opts.outWidth
					/ maxWidthImage, (double) opts.outHeight / maxHeightImage);

			int widthCrop = maxWidthImage * options.inSampleSize;
			int heightCrop = maxHeightImage * options.inSampleSize;

			int left = (opts.outWidth - widthCrop) / 2;
			int top = (opts.outHeight - heightCrop) / 2;

			Rect rect = new Rect(left, top, left + widthCrop, top + heightCrop);
			Log.d(LOG_TAG, "rect width:", rect.width(), " height:",rect.height());

			BitmapRegionDecoder decoder = BitmapRegionDecoder
					.newInstance(in, false);
			try {
				return decoder.decodeRegion(rect, options);
			} finally {
				// Recycled whether decoding succeeds or throws.
				decoder.recycle();
			}
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, e, "impossible to crop the image width: ",opts.outWidth, " - height ",opts.outHeight);
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG, e, "impossible after getting size to dowload image ", uri);
		} catch (IOException e) {
			Log.e(LOG_TAG, e, "impossible after getting size dowload image ", uri);
		} finally {
			IOUtilities.closeStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * With preserveAspectRatio, uses the smaller scale factor so the result fits the box: 400x200
	 * into 100x100 uses 0.25 and gives 100x50. When a new bitmap is returned the source is
	 * recycled and must not be used again; null source gives null.
	 */
	public static Bitmap resizePictureQuick(Bitmap source, int reqWidth, int reqHeight, Matrix matrix, boolean filter, boolean preserveAspectRatio) {
		Bitmap bitmap = null;
		if (source != null) {
			if(preserveAspectRatio){
				int imageWidth = source.getWidth();
				int imageHeight = source.getHeight();
				double widthScaleFactor = (double)reqWidth / (double)imageWidth;
	            double heightScaleFactor = (double)reqHeight / (double)imageHeight;
	            double scaleFactor = Math.min(widthScaleFactor,heightScaleFactor);
	            
				bitmap = Bitmap.createScaledBitmap(source, (int) (imageWidth * scaleFactor), (int) (imageHeight * scaleFactor), filter);
			}else{
				bitmap = Bitmap.createScaledBitmap(source, reqWidth, reqHeight, filter);
			}
			if (bitmap != source) {
				source.recycle();
			}
		}
		return bitmap;
	}
	
	public static Bitmap getBitmapQuick(Context context, Uri uri,final int reqWidth, final int reqHeight, boolean preserveAspectRatio) {
		ParcelFileDescriptor pfd = null;
		Bitmap bitmap = null;

		ContentResolver cr = context.getContentResolver();
		// Clears a sample size left in the shared options by an earlier call before the bounds
		// pass.
		sBitmapOptionsCache.inSampleSize = 1;

		if (uri != null) {
			// The descriptor is closed in finally; a URI that can't be opened is logged and gives
			// null.
			try {
				pfd = cr.openFileDescriptor(uri, "r"); ///$NON-NLS-1$
				bitmap  = getBitmapQuickFromFileDescription(pfd, reqWidth, reqHeight,preserveAspectRatio);
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, e, "quick : "); ///$NON-NLS-1$
			}finally{
				IOUtilities.closeParcelFileDescriptor(pfd);
			}
		}
		return bitmap;
	}

	public static Bitmap getBitmapQuickFromFile(File file, final int reqWidth, final int reqHeight, boolean preserveAspectRatio) {
		ParcelFileDescriptor pfd = null;
		Bitmap bitmap = null;
		if (file != null) {
			try {
				pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				bitmap  = getBitmapQuickFromFileDescription(pfd, reqWidth, reqHeight,preserveAspectRatio);
			} catch (FileNotFoundException e) {
				Log.e(LOG_TAG, e, "quick : "); ///$NON-NLS-1$
			}finally{
				IOUtilities.closeParcelFileDescriptor(pfd);
			}
		}
		return bitmap;
	}
	
	/**
	 * Null repository or fileName gives null without touching the disk.
	 */
	public static Bitmap getBitmapQuickFromFile(File repository,String fileName, final int reqWidth, final int reqHeight, boolean preserveAspectRatio) {
		Bitmap bitmap = null;
		if (fileName != null && repository != null) {
			bitmap = getBitmapQuickFromFile(new File(repository,fileName), reqWidth, reqHeight, preserveAspectRatio);
		}
		return bitmap;
	}

	/**
	 * Two passes on the shared options: bounds first, then a sampled decode, then an exact rescale
	 * to the computed target.
	 */
	public static Bitmap getBitmapQuickFromFileDescription(ParcelFileDescriptor pfd,final int reqWidth, final int reqHeight, boolean preserveAspectRatio){
		Bitmap bitmap;
		sBitmapOptionsCache.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null,sBitmapOptionsCache);

		int w = sBitmapOptionsCache.outWidth >> 1;
		int h = sBitmapOptionsCache.outHeight >> 1;

		int realWidth = reqWidth;
		int realHeight = reqHeight;

		// A reqHeight of -1 targets half the stored size and ignores reqWidth.
		if (reqHeight == -1) {
			realWidth = w;
			realHeight = h;
		}
		int ratioSample = 1;
		int ratioWidth = Math.min(w, h);
		if (preserveAspectRatio) {
			// Scales the short side to realWidth and the long side by the same ratio, overriding
			// realHeight.
			double ratio = (double) realWidth / (double) ratioWidth;
			if (ratio < 1) {
				realWidth = (int) (w * ratio);
				realHeight = (int) (h * ratio);
			} else {
				realWidth = (int) (w * ratio);
				realHeight = (int) (h * ratio);
			}
		}
		
		// Doubles the sample while both halved sides still exceed the target. Example: 2000x1000
		// with reqWidth 300 gives w 1000, h 500, target 600x300; one pass gives w 500, sample 2,
		// then stops since 500 is not above 600.
		while ((w > realWidth) && (h > realHeight)) {
			w >>= 1;
			h >>= 1;
			ratioSample <<= 1;
		}
		sBitmapOptionsCache.inSampleSize = ratioSample;

		sBitmapOptionsCache.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, sBitmapOptionsCache);

		if (bitmap != null) {
			// The sampled size rarely matches, so it is rescaled with filtering; in the example
			// about 1000x500 becomes 600x300 and the intermediate bitmap is recycled.
			if (sBitmapOptionsCache.outWidth != realWidth  || sBitmapOptionsCache.outHeight != realHeight) {
				Bitmap bm2 = Bitmap.createScaledBitmap(bitmap, realWidth,realHeight, true);
				if (bm2 != bitmap) {
					bitmap.recycle();
				}
				bitmap = bm2;
			}
		}
		return bitmap;
	}
	
	public static byte[] convertBitmap(Bitmap bitmap,Bitmap.CompressFormat compressFormat, int compressQuality) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, compressQuality, bos);
		byte[] bitmapData = bos.toByteArray();
		IOUtilities.flushStream(bos);
		IOUtilities.closeStream(bos);
		return bitmapData;
	}

	public static Bitmap createFromCursor(Cursor cursor, int blobColumn) {
		if (cursor == null) {
			return null;
		}

		byte[] blob = cursor.getBlob(blobColumn);

		if (blob == null) {
			return null;
		}
		Bitmap pic;
		try {
			// Null options decode at full size; running out of memory is caught and gives null.
			pic = BitmapFactory.decodeByteArray(blob, 0, blob.length, null);
		} catch (OutOfMemoryError e) {
			pic = null;
			Log.e(LOG_TAG, "createFromCursor not enough memory");
		}

		return pic;
	}

	/**
	 * Same bytes as convertBitmap; a close failure is only logged.
	 */
	public static byte[] convertBitmapToByteArray(Bitmap bitmap,
			Bitmap.CompressFormat compressFormat, int compressQuality) {
		byte[] res = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, compressQuality, baos);
		res = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			Log.e(LOG_TAG, e, "can't convert bitmap to byteArray");
		}
		return res;
	}
}
