/*
 * Reduces image files to a bounded size, resolves picked media uris to readable file paths, builds
 * crop intents and overlays one image onto another. compressImage samples while decoding, then
 * scales and rotates with a single matrix, and reports a path through its callback. getImagePath
 * tries a file uri first, then the media store path, and finally copies the content into a new
 * FileTools path. All bitmap output goes through writeBitmap, which creates missing parent
 * directories. The crop intent shares both of its paths with the cropping app through
 * PlatformTools.getFileUri.
 */
package com.ixvitro.simplelib.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image compressing, cropping, merging and saving.
 */
public class ImageTools {

    /** Longest side of a compressed image, in pixels. */
    private static final int COMPRESS_MAX_SIZE = 1280;
    /**
     * JPEG quality from 0 to 100 for compressed images.
     */
    private static final int COMPRESS_QUALITY = 80;
    /**
     * Width and height in pixels requested for cropped output.
     */
    private static final int CROP_SIZE = 300;

    public interface CompressImageCallback {
        /**
         * @param path the compressed file, or the source file when it could not be decoded
         */
        void compressDone(String path);
    }

    /**
     * Scales the image down to at most COMPRESS_MAX_SIZE pixels on its longest side, turns it
     * upright by its EXIF orientation and writes it as JPEG to outPath (which may be srcPath).
     * The callback runs on the calling thread before this method returns.
     */
    public static void compressImage(String srcPath, String outPath, CompressImageCallback callback) {
        String result = srcPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels. For an
        // unreadable file both stay -1, which leaves the sample at 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample while the next halving still reaches the limit. For a 4000×3000
        // image, 4000/2 = 2000 ≥ 1280 gives sample 2, and 4000/4 = 1000 stops the loop.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= COMPRESS_MAX_SIZE) {
            sample *= 2;
        }
        // Fresh options so that inJustDecodeBounds is off and pixels are actually decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // Exact scaling after the coarse power-of-two sampling. The 2000×1500 decode from the
            // example gives 1280/2000 = 0.64, which yields 1280×960. Images already within the
            // limit are never enlarged.
            float scale = (float) COMPRESS_MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                matrix.postScale(scale, scale);
            }
            int degree = getExifDegree(srcPath);
            if (degree != 0) {
                // Rotation is applied after scaling. Because the scale is uniform, the longest
                // side stays within the limit.
                matrix.postRotate(degree);
            }
            // When neither scaling nor rotation is needed, the decoded bitmap is written as is
            // without a copy.
            if (!matrix.isIdentity()) {
                Bitmap changed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Recycling is skipped when createBitmap hands back the source itself, since that
                // bitmap is still to be written.
                if (changed != bitmap) {
                    bitmap.recycle();
                }
                bitmap = changed;
            }
            // If writing fails, result stays srcPath, so the callback gets the original file.
            if (writeBitmap(bitmap, outPath, Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY)) {
                result = outPath;
            }
            bitmap.recycle();
        }
        // A null callback is allowed; the work is still done.
        if (callback != null) {
            callback.compressDone(result);
        }
    }

    private static int getExifDegree(String path) {
        try {
            // Images without an orientation tag read as NORMAL and need no rotation.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default and are not rotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF data cannot be read is treated as upright.
            return 0;
        }
    }

    /**
     * Square crop of srcPath written to outPath as JPEG.
     */
    public static Intent getCropPictureIntent(Context context, String srcPath, String outPath) {
        // Uses the crop action name as a plain string. Starting it throws
        // ActivityNotFoundException when no installed app handles it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(PlatformTools.getFileUri(context, new File(srcPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the crop result is written to the EXTRA_OUTPUT uri instead of
        // being returned inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PlatformTools.getFileUri(context, new File(outPath)));
        // Lets the cropping app read the source uri and write the output uri when these are
        // content uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static void cropPicture(Activity activity, String srcPath, String outPath, int requestCode) {
        // Ties getCropPictureIntent to a request code; the caller receives the outcome in
        // onActivityResult.
        activity.startActivityForResult(getCropPictureIntent(activity, srcPath, outPath), requestCode);
    }

    /**
     * File path of a picked image or video: a file uri's path, the media store file when it is
     * readable, otherwise a copy of the content in the app's image (or, for videos, .mp4) path.
     *
     * @return the path, or null when the content cannot be read
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries a filesystem path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column, which on media store uris holds the
            // underlying file path.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Providers that lack the column give index -1, which falls through to copying.
                String path = index < 0 ? null : cursor.getString(index);
                // A listed path that this app cannot read is skipped in favour of copying the
                // content.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // Provider errors are only logged, so the copy below still gets its chance.
            LogTools.d("getImagePath query: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String type = resolver.getType(uri);
        String outPath = type != null && type.startsWith("video/")
                ? FileTools.getMp4SavePath(context) : FileTools.getImgSavePath(context);
        // try-with-resources closes the provider stream on every exit.
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, outPath);
            return outPath;
        } catch (IOException | RuntimeException e) {
            LogTools.e("getImagePath copy: " + e);
            // Deletes the partial copy so no truncated file is left behind.
            new File(outPath).delete();
            return null;
        }
    }

    private static void copy(InputStream in, String outPath) throws IOException {
        try (OutputStream out = new FileOutputStream(outPath)) {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Draws the image at srcPath (e.g. a signature) onto a copy of the image at backgroundPath,
     * with its top-left corner at (left, top) in background pixels.
     *
     * @return the merged bitmap, or null when the background cannot be decoded
     */
    public static Bitmap buildBitmap(String srcPath, String backgroundPath, int left, int top) {
        // Decoded bitmaps are immutable by default, and Canvas can only draw onto a mutable one.
        Bitmap background = BitmapFactory.decodeFile(backgroundPath);
        if (background == null) {
            return null;
        }
        // Mutable ARGB_8888 copy as the drawing target. The decoded original is recycled straight
        // after.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        background.recycle();
        // If the overlay cannot be decoded, the plain background copy is returned.
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src != null) {
            // Parts of the overlay that fall outside the background are clipped. A null Paint
            // draws it unchanged.
            new Canvas(result).drawBitmap(src, left, top, null);
            src.recycle();
        }
        // The caller owns the returned bitmap and is responsible for recycling it.
        return result;
    }

    /**
     * Writes the bitmap to path: PNG for a ".png" path, JPEG (quality 100) otherwise.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            LogTools.e("saveBitmap: no bitmap for " + path);
            return;
        }
        // The check ignores case, so "a.PNG" is written as PNG.
        boolean png = path.toLowerCase().endsWith(".png");
        // PNG is lossless, so the quality of 100 only affects JPEG.
        writeBitmap(bitmap, path, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
    }

    private static boolean writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // Missing parent directories are created so that FileOutputStream can open the file.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Passes on compress's own success flag; an IOException while opening or closing also
            // yields false.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogTools.e("writeBitmap " + path + ": " + e);
            return false;
        }
    }
}
