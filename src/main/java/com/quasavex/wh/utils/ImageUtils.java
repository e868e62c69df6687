/*
 * Shrinks and orients photos read from disk and writes compact JPEG copies of them; it also crops
 * bitmaps to circles and rotates them. compressAndSave drives the main path. It checks the file
 * suffix, then calls decodeSampledBitmap with a 240x600 bound. That method reads the image size
 * first, picks a sample factor through calculateInSampleSize, decodes at that factor, and rotates
 * by the angle from getExifRotation through rotateBitmap. The BitmapResult it returns also says
 * whether the copy should be saved at reduced quality. All methods are static and keep no state.
 */
package com.quasavex.wh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;

import com.quasavex.wh.models.BitmapResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * 计算缩放比例
     *
     * @param options   options
     * @param reqWidth  reqAllowWidth
     * @param reqHeight reqAllowHeight
     * @return int 缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        //获取原始图片高度/宽度
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        // Stays 1 when the image already fits both bounds; otherwise it is the larger of the two
        // rounded ratios plus one.
        int inSampleSize;
        //inSampleSize是缩放的比例
        if (rawHeight <= reqHeight && rawWidth <= reqWidth) {
            // Also reached when bounds decoding failed, since BitmapFactory then reports -1 for
            // both dimensions.
            inSampleSize = 1;//不缩放
        } else {
            // Example: a 3000x4000 image (width x height) against 240x600 gives heightRatio =
            // round(6.67) = 7 and widthRatio = round(12.5) = 13, so 13 is taken and 14 is
            // returned.
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);

            inSampleSize = heightRatio <= widthRatio ? widthRatio : heightRatio;
            inSampleSize += 1;
        }
        // A zero required size makes a ratio round to Integer.MAX_VALUE, and the +1 then wraps to
        // a negative number, which this guard turns into 1.
        return (inSampleSize <= 0) ? 1 : inSampleSize;
    }

    /**
     * 获取图片旋转角度
     *
     * @param fileName 图片文件路径
     * @return angle 旋转角度
     */
    public static int getExifRotation(String fileName) {
        // Stays 0 for normal, flipped or transposed orientations, for a missing tag, and when the
        // file cannot be read.
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            //ignore exception
        }
        return angle;
    }

    /**
     * 将Bitmap转换成圆形
     *
     * @param bitmap oldBitmap
     * @return Bitmap circleBitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //圆形区域的直径
        int diameter = bitmap.getWidth();
        // The output is a square whose side is the source width; the source height is not
        // consulted, so a source taller than wide loses the rows below that square.
        Bitmap circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);


        //画一个圆形
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);

        //设置当两个图形相交时的模式,SRC_IN为取SRC图形相交的部分,多余的将被去掉
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //画图片,上面已经定义了只在圆角区域内绘制图片
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return circleBitmap;
    }

    /**
     * 旋转图片
     *
     * @param bitmap 原始bitmap
     * @param angle  旋转角度
     * @return 返回旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        // A null bitmap is passed straight back. Otherwise createBitmap applies the rotation
        // matrix with filtering on, so 90 and 270 swap width and height. The input bitmap is not
        // recycled here.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }

    /**
     * 采样解压生成图片，并结合exif信息实时调整图片方向（横/竖）
     *
     * @param filePath 图片文件路径
     * @param reqWidth 要求采样的宽度
     * @param reqHeight 要求采样的高度
     * @return 返回已经旋转的图片
     */
    public static BitmapResult decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        //第一次解析，设置了inJustDecodeBounds属性，
        //只是得到图片的大小信息，但是得到的bitmap=null
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixel memory is allocated and
        // decodeFile returns null.
        options.inJustDecodeBounds = true;//仅读取图片尺寸信息
        BitmapFactory.decodeFile(filePath, options);

        //计算缩放比例
        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        //第二次解析，将inSampleSize放入BitmapFactory.Options中，
        //解析的bitmap将是缩小后的图片大小
        BitmapResult result = new BitmapResult();
        // File.length is 0 for a missing file. With the 240x600 bound from compressAndSave, a
        // 200x500 image of 80 KB gets sample size 1 and needCompress false. The same image at 150
        // KB, or any image that needs a sample size above 1, gets true.
        long lengthOfFile = new File(filePath).length();
        if (1 == inSampleSize && lengthOfFile < 100 * 1024) {
            //由于图片的缩放inSampleSize大小为1，代表不缩放；再加上图片的本身大小小于100k，因此不需要后续压缩
            result.setNeedCompress(false);
        } else {
            result.setNeedCompress(true);
        }
        options.inSampleSize = inSampleSize;
        // inJustDecodeBounds must be cleared, or this call would again return only dimensions.
        options.inJustDecodeBounds = false;//读取图片内容
        Bitmap oldBitmap = BitmapFactory.decodeFile(filePath, options);

        //调整图片方向
        if (oldBitmap != null) {
            //原始图片旋转角度
            int rotationAngle = getExifRotation(filePath);
            if (0 != rotationAngle) {
                oldBitmap = rotateBitmap(oldBitmap, rotationAngle);
            }
            result.setBitmap(oldBitmap);
        }
        // If the second decode failed, the result carries no bitmap, and compressAndSave treats
        // that as failure.
        return result;
    }

    /**
     * 压缩并存储照片到filePath所在目录下
     *
     * @param filePath filePath
     * @return String created file
     */
    public static String compressAndSave(Context activityContext, String filePath) {
        // Returns the absolute path of the new JPEG, or null for an empty path, an unsupported
        // suffix, a failed decode, a failed write or any exception.
        String createdFile = null;
        if (null == filePath || filePath.isEmpty()) {
            return null;
        }

        String targetFileName;
        // The suffix is the text after the last dot and is lower-cased, so IMG.JPG passes. A path
        // with no dot yields the whole path, which then fails the check below, as photo.gif does.
        String[] temp = filePath.split("\\.");
        String suffix = temp[temp.length - 1];
        suffix = suffix.toLowerCase();
        if (("png".compareTo(suffix) != 0) && ("jpg".compareTo(suffix) != 0) && ("jpeg".compareTo(suffix) != 0)) {
            UiUtils.showToast(activityContext, "图片格式必须是PNG、JPG、JPEG!");
            return null;
        }

        try {
            String imgParentPath = (new File(filePath)).getParent();
            // The copy goes beside the source under a millisecond-timestamp name. It is written as
            // JPEG, so it takes the jpg suffix.
            targetFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File targetImgFile = new File(imgParentPath, targetFileName);

            // 调整尺寸生成bitmap
            final int MAX_WIDTH = 240;
            final int MAX_HEIGHT = 600;
            BitmapResult bitmapResult = decodeSampledBitmap(filePath, MAX_WIDTH, MAX_HEIGHT);
            if (null == bitmapResult) {
                return null;
            }
            Bitmap bitmap = bitmapResult.getBitmap();
            if (null == bitmap) {
                return null;
            }

            FileOutputStream outputStream = new FileOutputStream(targetImgFile);
            boolean written;
            try {
                // Images that were neither downsampled nor over 100 KB are written at quality 100,
                // all others at 30. The finally block closes the stream even if compress throws.
                if (!bitmapResult.isNeedCompress()) {
                    // (无需经过比例压缩)直接100%原画质输出
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } else {
                    // (经过比例压缩)直接30%的原画质输出;
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
                }
            } finally {
                outputStream.close();
            }
            // When compress reports failure, the target file may still exist on disk, but its path
            // is not returned.
            if (written) {
                createdFile = targetImgFile.getAbsolutePath();
            }
            bitmap.recycle();
        } catch (Exception ignored) {}

        return createdFile;
    }
}
