package com.melvitix.iap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 图像的转换
 */
public class ImageUtils {

    private static ImageUtils instance;

    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
            return instance;
        }
        return instance;
    }
    
    /**
     * Wrap a binary array in an InputStream
     * 
     * @param data
     *            , multi-stream data
     * @return
     */
    public InputStream bytesToStream(byte[] data) {
        InputStream input = new ByteArrayInputStream(data);
        return input;
    }

    /**
     * Convert multi-stream data to utf-8 text
     * 
     * @param data
     *            , multi-stream data
     * @return
     */
    public String bytesToString(byte[] data) {
        String msg = "";
        try {
            msg = streamToUtf8String(bytesToStream(data));
        } catch (Exception e) {
        }
        return msg;
    }

    /**
     * Converts a binary image and returns it
     * 
     * @Description
     * 
     * @param data
     * @return
     */
    public Bitmap bytesToBitmap(byte[] data) {
        Bitmap bitmap = null;
        if (data.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /**
     * Convert a binary image to a Drawable object
     * 
     * @param data
     *            , multi-stream data
     * @return
     */
    public Drawable bytesToDrawable(byte[] data) {
        return bitmapToDrawable(bytesToBitmap(data));
    }

    /**
     * Convert Drawable objects into InputStream
     * 
     * @param imageDrawable
     * @return
     */
    public InputStream drawableToStream(Drawable imageDrawable) {
        Bitmap bitmap = drawableToBitmap(imageDrawable);
        return bitmapToJpegStream(bitmap);
    }

    /**
     * Convert the Drawable object to a binary array
     * 
     * @param imageDrawable
     * @return
     */
    public byte[] drawableToBytes(Drawable imageDrawable) {
        Bitmap bitmap = drawableToBitmap(imageDrawable);
        return bitmapToBytes(bitmap);
    }

    /**
     * Convert between Drawable and Bitmap
     * 
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Convert the Drawable object to a string of Base64
     * 
     * @param imageDrawable
     * @return
     */
    public String drawableToBase64(Drawable imageDrawable) {
        Bitmap bitmap = drawableToBitmap(imageDrawable);
        return bitmapToBase64(bitmap);
    }

    /**
     * Base64 string to Drawable object
     * 
     * @Description
     * 
     * @param base64
     * @return
     */
    public Drawable base64ToDrawable(String base64) {
        Bitmap bitmap = base64ToBitmap(base64);
        return bitmapToDrawable(bitmap);
    }

    /**
     * Convert a Bitmap to a PNG binary array
     * 
     * @param imageBitmap
     * @return
     */
    public byte[] bitmapToBytes(Bitmap imageBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageByteArray = baos.toByteArray();
        return imageByteArray;
    }

    /**
     * Convert from Bitmap to Drawble
     * 
     * @param bitmap
     * @return
     */
    public Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Convert Bitmap to InputStream
     * 
     * @param bitmap
     * @param quality
     *            is between 0 and 100, with 0 compressing the output size to
     *            the smallest and 100 compressing to the largest.
     * @return
     */
    public InputStream bitmapToPngStream(Bitmap bitmap, int quality) {
        InputStream is;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
        byte[] bitmapdata = bos.toByteArray();
        is = new ByteArrayInputStream(bitmapdata);
        return is;
    }

    /**
     * 
     * @Description Converting bitmaps to JPEG format InputStream
     * 
     * @param bitmap
     * @return
     */
    public InputStream bitmapToJpegStream(Bitmap bitmap) {
        InputStream is;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        is = new ByteArrayInputStream(bitmapdata);
        return is;
    }

    /**
     * Convert a string to a binary array
     * 
     * @param msg
     * @return
     */
    public byte[] stringToBytes(String msg) {
        byte[] data = null;
        try {
            data = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return data;
    }

    /**
     * Convert a string to InputStream
     * 
     * @param msg
     * @return
     * @throws Exception
     */
    public InputStream stringToStream(String msg) throws Exception {
        InputStream stream = null;
        stream = new ByteArrayInputStream(msg.getBytes());
        return stream;
    }

    /**
     * @param msg
     * @param charset
     *            name of the charset used to encode the string
     * @return
     * @throws Exception
     */
    public InputStream stringToStreamWithCharset(String msg, String charset) throws Exception {
        InputStream stream = null;
        stream = new ByteArrayInputStream(msg.getBytes(charset));
        return stream;
    }

    /**
     * Read all the bytes of a stream
     * 
     * @param in
     * @return
     */
    public byte[] streamToBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count;
        try {
            while ((count = in.read(data, 0, data.length)) != -1) {
                out.write(data, 0, count);
            }
            byte inbyte[];
            inbyte = out.toByteArray();
            return inbyte;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decode a Bitmap from the InputStream stream
     * 
     * @param in
     * @return
     */
    public Bitmap streamToBitmap(InputStream in) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeStream(in);
        return bitmap;
    }

    /**
     * Decode a Drawable object from the InputStream stream
     * 
     * @param in
     * @return
     */
    public Drawable streamToDrawable(InputStream in) {
        return bitmapToDrawable(streamToBitmap(in));
    }

    /**
     * 
     * @param in
     * @param charset
     * @return
     * @throws Exception
     */
    public String streamToStringWithCharset(InputStream in, String charset) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = in.read(buffer, 0, 4096)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return new String(outSteam.toByteArray(), charset);
    }

    /**
     * Convert an InputStream stream into a String string
     * 
     * @param in
     * @return
     * @throws Exception
     */
    public String streamToUtf8String(InputStream in) throws Exception {
        return streamToStringWithCharset(in, "UTF-8");
    }

    /**
     * Base64 string conversion to Bitmap
     * 
     * @param base64
     * @return
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bm = null;
        try {
            byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
            bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Convert Bitmap to String for Base64
     * 
     * @param bitmap
     * @return
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        return Base64.encodeToString(bitmapByte, 0);
    }

    /**
     * Read files from the local file and convert them to base64 formatted
     * strings
     * 
     * @param fileName
     *            Local file address
     */
    public static String fileToBase64(String fileName) {
        byte[] buffer = null;
        try {
            InputStream is = new FileInputStream(fileName);
            buffer = new byte[is.available()];
            is.read(buffer);
            is.close();             
        } catch (IOException e) {
            e.printStackTrace();        
        } 
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

   

    
    /**
     * Base64 string conversion to string
     * @param base64
     * @return String
     */
    public static String base64ToString(String base64){
        return new String(Base64.decode(base64, Base64.NO_WRAP));        
    };
   
    /**
     * Base64 String Conversion to File
     * @param base64 Base64 Format Image String
     * @param filePath PathName
     * @return Boolean
     */
    public static boolean base64ToFile(String base64, String filePath){
        boolean flg=false;
        if(base64 != null){
            try {
                byte[] data = Base64.decode(base64,Base64.NO_WRAP);  
                for (int i = 0; i < data.length; ++i) {  
                    if (data[i] < 0) {  
                        data[i] += 256;  
                    }  
                }  
                OutputStream fos = new FileOutputStream(filePath);     
                fos.write(data);  
                fos.flush();  
                fos.close();
                flg=true;
            } catch (Exception e) {
                flg=false;
            }           
        }
        return flg;
    }  
   
  
    final int bufferSize = 4096;
}
