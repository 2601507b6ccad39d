/*
 * Converts between text and QR code images with ZXing. One method renders a string into an
 * ImageView at the view's current size; the other scans a bitmap and returns the text of a QR code
 * found in it, or null.
 */
package art.com.hmpm.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrUtils {
    public static void createQrCodeImage(String content, ImageView iv_qr) {
        // The view's current size sets the bitmap size, so the view must already have been laid
        // out.
        int width = iv_qr.getWidth();
        int height = iv_qr.getHeight();
        if (content != null && !"".equals(content) && content.length() >= 1) {
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
                // The UTF-8 hint lets non-ASCII content be encoded.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // Row-major ARGB buffer: pixel (x, y) sits at y * width + x, so at width 200 the
                // point (5, 2) is index 405. Set modules become opaque black and the rest opaque
                // white.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                iv_qr.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }


    public static String recodeQrCode(Bitmap bitmap){
//        1.获取像素点
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The whole bitmap is copied row by row into an int array, the form RGBLuminanceSource
        // takes; HybridBinarizer then thresholds its luminance into black and white for the
        // reader.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels,0,width,0,0,width,height);
//        2.生成RGBLuminanceSource对象（像素点）
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
//        3.转换二进制图片
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
//        4.解码二进制
        Result result = null;
        QRCodeReader reader = new QRCodeReader();
        try {
            // Not-found, checksum and format errors are printed and leave result null, so the
            // method returns null when no readable QR code is found.
            result = reader.decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result == null ? null : result.getText();
    }
}
