/*
 * Static image helpers that decode, scale and rotate bitmaps, read EXIF orientation, save bitmaps
 * to the MediaStore or to files, delete images, format file sizes and fetch Glide cache paths.
 * decodeSampledBitmap reads the image bounds, gets the angle from readExifRotation, swaps the
 * target sides for quarter turns, decodes with a sample size and passes the result to
 * rotateBitmap. saveBitmap normalizes the name and folder, tries saveBitmapToMediaStore on Android
 * 10 and later, and otherwise writes through saveBitmapToFile. The maximum texture size is read
 * once, when the class loads.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.pritarel.aistudy.AppContext;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import log.Logger;

public class ImageUtils {

    private static final int MIN_TEXTURE_SIZE = 2048;
    private static int maxTextureSize;
    private static final String IMAGE_FILE_PREFIX = "IMG_LE_";
    private static final String IMAGE_DIR_NAME = "Ai_Study";

    static {
        // Runs once at class load, on whichever thread first touches the class. If the GL query
        // reports a value below 2048, including 0, the stored size is 2048.
        int[] maxTextureSizeArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
        maxTextureSize = Math.max(maxTextureSizeArray[0], MIN_TEXTURE_SIZE);
    }

    /**
     * Creates any missing parent directories and then an empty file. An empty path returns at
     * once, and an IOException is only logged.
     */
    public static void ensureFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * 将图片压缩成指定的宽高
     *
     * @param bitmap     原图片
     * @param targetWidth 压缩后的宽
     * @param targetHeight 压缩后的高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // createScaledBitmap may return the input itself. The input is recycled only when a new
        // bitmap came back, so callers must not use the passed bitmap afterwards unless the two
        // are the same object.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 按比例压缩图片<br />
     * inSampleSize的计算就是利用原始的宽或高除以要缩小到的 宽或高
     */
    private static Bitmap decodeSampledBitmap(String imagePath, int outWidth, int outHeight, boolean fitXY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and does not allocate pixels.
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;// 同时设置才会有效
        BitmapFactory.decodeFile(imagePath, options);
        int outHeight2 = outHeight;
        int outWidth2 = outWidth;
        int orientation = readExifRotation(imagePath);
        // A quarter-turn rotation stores the image sideways, so the target sides are swapped
        // before they are compared with the stored sides.
        if (orientation == 90 || orientation == 270) {
            int temp = outHeight2;
            outHeight2 = outWidth2;
            outWidth2 = temp;
        }
        // With a 4000x3000 source and a 1000x1000 target, fitXY takes min(4, 3) = 3, which keeps
        // both sides at or above the target. The other branch takes max(4, 3) = 4, which keeps
        // both sides within it. The float ratio is truncated to an int.
        if (fitXY) {
            options.inSampleSize = (int) Math.min(options.outWidth / (outWidth2 * 1f), options.outHeight / (outHeight2 * 1f));
        } else {
            options.inSampleSize = (int) Math.max(options.outWidth / (outWidth2 * 1f), options.outHeight / (outHeight2 * 1f));
        }
        options.inJustDecodeBounds = false;
        // The second decode uses the sample size, and the bitmap is then turned upright.
        // rotateBitmap returns null if this decode failed.
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        return rotateBitmap(bm, orientation);
    }

    public static Bitmap decodeBitmapToWidth(String src, int width){
        if (TextUtils.isEmpty(src) || width <= 0){
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null || bitmap.getWidth() * bitmap.getHeight() == 0){
            return null;
        }
        // The height keeps the aspect ratio using integer math: 800x600 at width 400 gives
        // 600*400/800 = 300. Very wide images can round down to 0, which returns null.
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        if (height == 0){
            return null;
        }
        bitmap = scaleBitmap(bitmap, width, height);
        return bitmap;
    }

    /**
     * Removes the MediaStore row whose DATA column matches the path, deletes the file itself, then
     * asks the scanner to rescan the path. An empty path does nothing.
     */
    public static void deleteImage(Context context, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(imageUri, MediaStore.Images.Media.DATA + "=?", new String[]{imagePath});
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imagePath);
            if (f.isFile() && f.exists()) {
                f.delete();
            }
            // The scan request goes out after the delete, so the scanner finds the file gone.
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * Builds a new formatter on each call with the English locale, so digits stay ASCII whatever
     * the device language.
     */
    public static synchronized String formatCurrentTime(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        String now = sdf.format(new Date());
        return now;
    }

    public static String buildImageFileName() {
        // Names have the shape IMG_LE_ plus yyyyMMdd_HHmmss, so two calls within the same second
        // produce the same name.
        return IMAGE_FILE_PREFIX + formatCurrentTime("yyyyMMdd_HHmmss");
    }

    /**
     * Units step by 1024, so 1536 bytes give 1.50KB. The #.00 pattern requires no integer digit,
     * so a value below 1, such as an empty file, prints as .00BT.
     */
    public static String formatFileSize(File path) {
        String sizeStr = "0BT";
        if (path.exists() && path.isFile()) {
            long fileSize = path.length();
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ENGLISH));
            if (fileSize < 1024) {
                sizeStr = df.format((double) fileSize) + "BT";
            } else if (fileSize < 1048576) {
                sizeStr = df.format((double) fileSize / 1024) + "KB";
            } else if (fileSize < 1073741824) {
                sizeStr = df.format((double) fileSize / 1048576) + "MB";
            } else {
                sizeStr = df.format((double) fileSize / 1073741824) + "GB";
            }
        } else {
            // A missing path keeps 0BT, and a directory gives an empty string.
            if (path.exists() && path.isDirectory()) {
                sizeStr = "";
            }
        }
        return sizeStr;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readExifRotation(String path) {
        // Only JPEG files are asked for EXIF data. Any other file, a flipped or transposed
        // orientation, and any read error all give 0.
        if (!isJpegFile(path)) {
            return 0;
        }
        try {
            int result = 0;
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
                default:
                    break;
            }
            return result;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCachedImagePath(Context context, String imageUri) {
        String path = null;
        // SIZE_ORIGINAL requests the source size.
        Future<File> future = Glide.with(context)
                .downloadOnly()
                .load(imageUri)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        // future.get() blocks the calling thread until Glide has the file. An interruption or a
        // failed load leaves the path null.
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static int getMaxTextureSize() {
        return maxTextureSize;
    }

    /**
     * A missing scheme or a file scheme gives the URI path directly. A content URI is resolved by
     * looking up its last path segment as an _ID in the external images table and reading the DATA
     * column. Any other scheme yields null.
     */
    private static String getRealPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String filePath = null;
        String scheme = uri.getScheme();

        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            ContentResolver cr = AppContext.getInstance().getContentResolver();
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    BaseColumns._ID + "=?", new String[]{uri.getLastPathSegment()}, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = CursorUtils.getDataColumnIndex(cursor);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(filePath) || filePath.endsWith("/")) {
                            columnIndex = CursorUtils.getDataColumnIndex(cursor);
                            if (columnIndex > -1) {
                                filePath = cursor.getString(columnIndex);
                            }
                        }
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 按指定的角度旋转图像
     */
    public static Bitmap rotateBitmap(Bitmap bm, int orientationDegree) {
        // Null or recycled input gives null, and an angle of 0 returns the same bitmap. Otherwise
        // a filtered, rotated copy is made, with width and height exchanged for 90 or 270. The
        // source is recycled if the copy is a different object.
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        if (orientationDegree == 0) {
            return bm;
        }
        Matrix m = new Matrix();
        m.postRotate(orientationDegree);
        Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        if (bm1 != bm) {
            bm.recycle();
        }
        return bm1;
    }

    public static boolean isJpegFile(String fileName) {
        boolean isJPEG = false;
        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            DataInputStream in = new DataInputStream(fileInputStream);
            byte[] _2Bytes = new byte[2];
            // If fewer than two bytes are read, the array keeps zeros and the check fails. A
            // missing file lands in the empty catch and also gives false.
            in.read(_2Bytes, 0, 2);
            in.close();
            fileInputStream.close();
            // JPEG 文件头 FF D8 按小端读取
            if (readLittleEndianShort(_2Bytes) == 0xD8FF) {
                isJPEG = true;
            }
        } catch (Exception e) {
        }
        return isJPEG;
    }

    private static int readLittleEndianShort(byte[] _2Bytes) {
        int lowIndex = 0;
        int hightIndex = 1;
        // Masking with 0xff stops negative bytes from sign-extending. Bytes FF then D8 give 0x00FF
        // | 0xD800 = 0xD8FF.
        return (_2Bytes[lowIndex] & 0xff) | ((_2Bytes[hightIndex] << 8) & 0xff00);
    }

    public static String saveBitmap(Context context, String filePath, Bitmap bm) {
        boolean isPNG = true;
        // Only .jpg, .jpeg and .png are recognized. The extension is cut off and added back as
        // .png or .jpg, so photo.jpeg becomes photo.jpg. A path with no recognized extension is
        // saved as PNG.
        if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")) {
            isPNG = filePath.endsWith(".png");
            filePath = filePath.substring(0, filePath.lastIndexOf("."));
        }
        File file = null;
        // A path already inside an Ai_Study folder is kept. Any other path is appended to the
        // storage directory string as it is.
        if (filePath.contains("/" + IMAGE_DIR_NAME + "/")) {
            file = new File(filePath + (isPNG ? ".png" : ".jpg"));
        } else {
            file = new File(FileStorage.getStorageDir().concat(filePath).concat(isPNG ? ".png" : ".jpg"));
        }
        // On Android 10 and later the MediaStore is tried first, using only the file name. An
        // empty result falls through to a direct write at the computed path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String imgPath = saveBitmapToMediaStore(file.getName(), bm, isPNG);
            if (!TextUtils.isEmpty(imgPath)) {
                return imgPath;
            }
        }
        ensureFileExists(file.getAbsolutePath());
        saveBitmapToFile(context, file, bm, isPNG, true);
        return file.getAbsolutePath();
    }

    public static String saveBitmapToMediaStore(String displayName, Bitmap bitmapImage, boolean isPNG) {
        try {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Places the row under DCIM/Ai_Study in shared storage. The DATA column is filled
                // only below Android 14.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM
                        + File.separator + IMAGE_DIR_NAME);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                values.put(MediaStore.MediaColumns.DATA, FileStorage.getStorageDir().concat(displayName));
            }
            if (isPNG) {
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            } else {
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            }

            boolean isUpdateMedia = false;
            final File fileSaved = new File(FileStorage.getStorageDir(), displayName);
            Uri dstUri = null;
            // If a file with this name already exists in the storage directory, its existing row
            // is overwritten: the row id is looked up, and the values are applied after the write.
            // Otherwise a new row is inserted.
            if (fileSaved.exists()) {
                isUpdateMedia = true;
                final long id = FileStorage.queryMediaId(displayName);
                if (-1 != id) {
                    dstUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id);
                }
            } else {
                dstUri = AppContext.getInstance().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            // Both formats are written at quality 100, which PNG ignores. The returned path comes
            // from getRealPathFromUri on the inserted or found URI, and a null output stream ends
            // in null.
            if (dstUri != null) {
                OutputStream out = AppContext.getInstance().getContentResolver().openOutputStream(dstUri);
                if (out != null) {
                    if (isPNG) {
                        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else {
                        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    out.flush();
                    out.close();
                    if (isUpdateMedia) {
                        AppContext.getInstance().getContentResolver().update(dstUri, values, null, null);
                    }
                    return getRealPathFromUri(dstUri);
                }
            } else {
                // If there is no row URI, because the id is unknown or the insert failed, any file
                // with that name is deleted and the bitmap is written directly, with a scan
                // broadcast.
                FileStorage.getInstance().deleteFile(fileSaved);
                saveBitmapToFile(AppContext.getInstance(), fileSaved, bitmapImage, isPNG, true);
                return fileSaved.getAbsolutePath();
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        return null;
    }

    /**
     * A null bitmap is only logged. PNG output marks the bitmap as having alpha, and JPEG uses
     * quality 90. The scan broadcast is sent after a successful write, and only when toBroadcast
     * is set.
     */
    private static void saveBitmapToFile(Context context, File dest, Bitmap bm, boolean isAlphaPNG, boolean toBroadcast) {
        try {
            if (bm == null) {
                Logger.error("save---bitmap--->null");
                return;
            }
            FileOutputStream out = new FileOutputStream(dest);
            if (isAlphaPNG) {
                bm.setHasAlpha(true);
            }
            if (isAlphaPNG) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.flush();
            out.close();
            if (toBroadcast) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileStorage.getFileUri(dest)));
            }
        } catch (FileNotFoundException e) {
            Logger.error("FileNotFoundException-->" + e);
        } catch (IOException e) {
            Logger.error("IOException-->" + e);
        }
    }
}
