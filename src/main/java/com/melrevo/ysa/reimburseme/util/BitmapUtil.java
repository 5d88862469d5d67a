/*
 * Decodes images from byte arrays or content URIs, shrinks them to fit an ImageSize box while
 * keeping their aspect ratio, and can turn them grayscale. Results are written as JPEG files,
 * either plain or encrypted through Person. A bounds-only pass (getScale) works out the target
 * size and a power-of-two sample factor. scaleBitmap then decodes with that factor and resizes to
 * the target, reopening URI sources for each pass. Intermediate bitmaps are recycled on background
 * threads once a derived bitmap replaces them.
 */
package com.melrevo.ysa.reimburseme.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.ImageSize;
import com.melrevo.ysa.reimburseme.model.Person;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	private static final String TAG = "BitmapUtil";
	private static final boolean mDebug = false;

	public static Bitmap scaleBitmap(byte[] bytes, BitmapSize scale) {
		// Convert the byte array into bitmap and scale down by the calculated if possible
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize makes the decoder skip pixels, so the decoded image is already reduced
		// before createScaledBitmap resizes it to exactly width by height with filtering.
		options.inSampleSize = scale.getScale();

		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		Bitmap bitmap = Bitmap.createScaledBitmap(b, scale.getWidth(), scale.getHeight(), true);

		return checkRecycleBitmap(b, bitmap);
	}

	public static Bitmap scaleBitmap(Context context, Uri imageUri, BitmapSize scale) throws FileNotFoundException {
		// Decode the image into bitmap and scale down by the calculated if possible
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale.getScale();

		// A fresh stream is opened here, because the one read by getScale was used up by its
		// bounds pass.
		InputStream in = context.getContentResolver().openInputStream(imageUri);

		Bitmap b = BitmapFactory.decodeStream(in, null, options);
		Bitmap bitmap = Bitmap.createScaledBitmap(b, scale.getWidth(), scale.getHeight(), true);

		return checkRecycleBitmap(b, bitmap);
	}

	/**
	 * Uses the same fit rule as getBitmapSize, but always returns a sample factor of 1. Example:
	 * 4000x3000 into 800x600 gives 800x450.
	 */
	public static BitmapSize getScaledBounds(byte[] bytes, ImageSize maxSize) {
		// Get bitmap size
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and returns
		// no bitmap. b is then null, and recycleBitmap ignores it.
		options.inJustDecodeBounds = true;

		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		recycleBitmap(b);

		int width = 0;
		int height = 0;

		if (options.outWidth > options.outHeight) {
			width = maxSize.width;
			double hRatio = (double) options.outHeight / (double) options.outWidth;
			height = (int) (maxSize.height * hRatio);
		} else if (options.outWidth < options.outHeight) {
			height = maxSize.height;
			double wRatio = (double) options.outWidth / (double) options.outHeight;
			width = (int) (maxSize.width * wRatio);
		} else {
			width = maxSize.width;
			height = maxSize.height;
		}

		return new BitmapSize(width, height, 1);
	}

	public static BitmapSize getScale(byte[] bytes, ImageSize maxSize) {
		// Get bitmap size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		BitmapSize dimensions = getBitmapSize(b, options, maxSize);
		recycleBitmap(b);

		return dimensions;
	}

	public static BitmapSize getScale(Context context, Uri imageUri, ImageSize maxSize) throws FileNotFoundException {
		// Get bitmap size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		InputStream in = context.getContentResolver().openInputStream(imageUri);

		Bitmap b = BitmapFactory.decodeStream(in, null, options);
		BitmapSize dimensions = getBitmapSize(b, options, maxSize);
		recycleBitmap(b);

		return dimensions;
	}

	private static BitmapSize getBitmapSize(Bitmap bitmap, BitmapFactory.Options options, ImageSize maxDimensions) {
		int width = 0;
		int height = 0;

		// The longer side takes the box size on its axis, and the other side shrinks by the
		// image's own ratio. Example: 4000x3000 into 800x600 is landscape, so width 800 and height
		// (int)(600*0.75) = 450. A square image takes the whole box.
		if (options.outWidth > options.outHeight) {
			width = maxDimensions.width;
			double hRatio = (double) options.outHeight / (double) options.outWidth;
			height = (int) (maxDimensions.height * hRatio);
		} else if (options.outWidth < options.outHeight) {
			height = maxDimensions.height;
			double wRatio = (double) options.outWidth / (double) options.outHeight;
			width = (int) (maxDimensions.width * wRatio);
		} else {
			width = maxDimensions.width;
			height = maxDimensions.height;
		}

		// Find scalar for quick decode
		int bWidth = options.outWidth;
		int bHeight = options.outHeight;

		int scale = 1;

		// Halving continues only while both sides exceed the box, so it stops as soon as either
		// side fits. For 4000x3000 into 800x600: 2000x1500 (scale 2), 1000x750 (4), then 500x375
		// (8), so the scale is 8.
		while ((bWidth > maxDimensions.width) && (bHeight > maxDimensions.height)) {
			bWidth /= 2;
			bHeight /= 2;
			scale *= 2;
		}

		return new BitmapSize(width, height, scale);
	}

	/**
	 * Recycles on a new thread so the caller doesn't wait, which means the caller must not touch
	 * the bitmap afterwards. Null returns at once, and the bounds-only decodes rely on that.
	 */
	public static void recycleBitmap(final Bitmap mBitmap) {
		if (mBitmap == null)
			return;

		new Thread(new Runnable() {

			@Override
			public void run() {
				mBitmap.recycle();
			}
		}).start();
	}

	/**
	 * createScaledBitmap can return its source unchanged. Recycling b in that case would destroy
	 * the returned bitmap, so b is only recycled when it is a different object.
	 */
	public static Bitmap checkRecycleBitmap(Bitmap b, Bitmap bitmap) {
		if (b != bitmap)
			recycleBitmap(b);
		return bitmap;
	}

	public static Bitmap getGrayscaleBitmap(Bitmap bitmap, BitmapSize scale) {
		// The canvas is exactly the size of scale, and the source is drawn at 0,0 without scaling,
		// so bitmap must already have those dimensions. RGB_565 drops alpha.
		Bitmap grayBitmap = Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(grayBitmap);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();

		// Saturation 0 turns the color matrix into a mapping from each pixel to a gray of the same
		// luminance.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);

		c.drawBitmap(bitmap, 0, 0, paint);

		return grayBitmap;
	}

	public static Bitmap getCompressedGrayscaleBitmap(byte[] bytes, ImageSize maxSize) {
		// Convert the byte array into bitmap and scale down by the calculated if possible
		BitmapSize scale = getScale(bytes, maxSize);
		Bitmap b = scaleBitmap(bytes, scale);
		Bitmap bitmap = getGrayscaleBitmap(b, scale);
		// The colored intermediate is recycled only after it has been drawn into the gray copy.
		recycleBitmap(b);

		return bitmap;
	}

	public static Bitmap getCompressedGrayscaleBitmap(Context context, Uri imageUri, ImageSize maxSize) throws FileNotFoundException {
		// Decode the image into bitmap and scale down by the calculated if possible
		BitmapSize scale = getScale(context, imageUri, maxSize);
		Bitmap b = scaleBitmap(context, imageUri, scale);
		Bitmap bitmap = getGrayscaleBitmap(b, scale);
		recycleBitmap(b);

		return bitmap;
	}

	/**
	 * Saves the gray result as JPEG to file, recycles it, and hands back only the file's URI.
	 */
	public static Uri getCompressedGrayscaleBitmap(Context context, Uri imageUri, File file, ImageSize maxSize) throws FileNotFoundException {
		// Decode the image into bitmap and scale down by the calculated if possible
		Bitmap bitmap = getCompressedGrayscaleBitmap(context, imageUri, maxSize);
		saveBitmap(bitmap, file);
		recycleBitmap(bitmap);

		return Uri.fromFile(file);
	}

	public static Bitmap getScaledBitmap(byte[] bytes, ImageSize maxSize) {
		// Convert the byte array into bitmap and scale down by the calculated if possible
		BitmapSize dimensions = getScale(bytes, maxSize);

		return scaleBitmap(bytes, dimensions);
	}

	/**
	 * The target is rootFolder/imageName. The empty file and any missing parent folders are
	 * created before the scaled image is written over it.
	 */
	public static Uri getScaledBitmap(Context context, File rootFolder, String imageName, byte[] bytes, ImageSize maxSize) throws IOException {
		// createOutputMediaFile takes the file itself, as its other callers pass it.
		File file = createOutputMediaFile(new File(rootFolder, imageName), imageName);
		return getScaledBitmap(context, file, bytes, maxSize);
	}

	public static Uri getScaledBitmap(Context context, File saveFile, byte[] bytes, ImageSize maxSize) throws IOException {
		// Convert the byte array into bitmap and scale down by the calculated if possible
		Bitmap bitmap = getScaledBitmap(bytes, maxSize);
		saveBitmap(bitmap, saveFile);
		recycleBitmap(bitmap);

		return Uri.fromFile(saveFile);
	}

	public static Uri getScaledBitmap(Context context, Uri imageUri, Uri saveUri, ImageSize maxSize) throws IOException {
		// Only the path part of saveUri is used, and it is treated as a local file path.
		File saveFile = new File(saveUri.getPath());

		return getScaledBitmap(context, imageUri, saveFile, maxSize);
	}

	/**
	 * Creates the save file and its parent folders first, so that the FileOutputStream in
	 * saveBitmap can open it.
	 */
	public static Uri getScaledBitmap(Context context, Uri imageUri, File saveFile, ImageSize maxSize) throws IOException {
		// Create directories if needed
		createDirectories(saveFile);

		// Decode the image into bitmap and scale down by the calculated if possible
		BitmapSize scale = getScale(context, imageUri, maxSize);
		Bitmap bitmap = scaleBitmap(context, imageUri, scale);
		saveBitmap(bitmap, saveFile);

		return Uri.fromFile(saveFile);
	}

	public static byte[] getBytesFromFile(Context context, Uri imageUri) throws IOException {
		InputStream inputStream = context.getContentResolver().openInputStream(imageUri);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Reads to the end of the stream; available() may be 0 before the end.
		byte[] buffer = new byte[8192];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, read);
		}

		byte[] bytes = bos.toByteArray();
		bos.flush();
		bos.close();

		return bytes;
	}

	/**
	 * Returns mediaFile itself, after making sure that it and its parent folders exist.
	 */
	public static File createOutputMediaFile(File mediaFile, String imageName) throws IOException {
		createDirectories(mediaFile);

		return mediaFile;
	}

	/**
	 * Returns true only when it creates a new empty file, and false when the file already exists.
	 * Throws IOException when the parent folder is missing and can't be made; for a/b/c.jpg with
	 * no a, mkdirs makes a/b before c.jpg is created.
	 */
	public static boolean createDirectories(File file) throws IOException {
		if (!file.exists()) {
			// isDirectory is checked first because mkdirs returns false for folders that already
			// exist, which would otherwise lead to the exception.
			if (file.getParentFile().isDirectory() || file.getParentFile().mkdirs()) {
				return file.createNewFile();
			} else {
				throw new IOException("Failed to create directory: " + file.getPath());
			}
		}

		return false;
	}

	/**
	 * Writes a JPEG at quality 90 and returns the result of compress. If the file can't be opened,
	 * the error is logged and false is returned; an opened stream is flushed and closed either
	 * way.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		boolean success = false;
		FileOutputStream s = null;

		try {
			s = new FileOutputStream(file);

			success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, s);
		} catch (FileNotFoundException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		if (s != null) {
			try {
				s.flush();
				s.close();
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

		return success;
	}

	/**
	 * Uses the same JPEG quality as saveBitmap. The whole image is held in memory before
	 * encryption. Encryption and write errors both reach the caller.
	 */
	public static void saveEncryptedImage(Bitmap bitmap, File file) throws CryptoException, IOException {
		// Create memory ouputstream to save bitmap as byte[]
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressing into memory first lets the whole JPEG go to Person.encrypt as one byte
		// array.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		saveEncryptedBytes(out.toByteArray(), file);

		try {
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Overwrites file with exactly what Person.encrypt returns.
	 */
	private static void saveEncryptedBytes(byte[] bytes, File file) throws CryptoException, IOException {
		// Encrypt the bytes
		byte[] encryptedBytes = Person.encrypt(bytes);

		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

		out.write(encryptedBytes);

		out.flush();
		out.close();
	}

	/**
	 * Reads the entire file into memory, then passes it to Person.decrypt, the counterpart of the
	 * encrypt call in saveEncryptedBytes.
	 */
	public static byte[] getDecryptedBytesFromFile(Context context, Uri imageUri) throws CryptoException, IOException {
		byte[] bytes = getBytesFromFile(context, imageUri);

		return Person.decrypt(bytes);
	}

	public static Bitmap getEncryptedBitmapFromFile(Context context, Uri imageUri) throws CryptoException, IOException {
		byte[] bytes = getDecryptedBytesFromFile(context, imageUri);

		// Decodes at full resolution, with no bounds pass or sample factor.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap rotate(Bitmap mBitmap, int angle) {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		Matrix matrix = new Matrix();
		// createBitmap sizes the output to the rotated bounds, so turning a 400x300 bitmap by 90
		// degrees gives 300x400. Filtering smooths angles that are not multiples of 90.
		matrix.postRotate(angle);

		return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
	}
}
