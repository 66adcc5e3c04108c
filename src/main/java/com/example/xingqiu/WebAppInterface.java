/*
 * Lets JavaScript in a WebView save files to the device. downloadFile decodes the Base64 part of a
 * data URL, writes it to the app's internal files directory, then copies that file into the shared
 * Pictures collection through shareFile. downloadBlobFile writes decoded Base64 straight into the
 * public Downloads directory and asks the media scanner to index it. Both first check through
 * isInsideDir that the target resolves inside its directory.
 */
package com.example.xingqiu;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebAppInterface {
    Context mContext;

    /** 保持对上下文的引用 */
    WebAppInterface(Context c) {
        mContext = c;
    }

    /** 保存 data URL 中的文件并存入相册 */
    @JavascriptInterface
    public void downloadFile(String dataUrl, String filename) {
        // 检查文件名是否包含后缀
        if (!hasFileExtension(filename)) {
            // A name whose last dot is its final character counts as having no extension, so
            // "photo." becomes "photo..png".
            filename += ".png"; // 如果没有后缀，默认为 .png
        }

        // 解码 Base64 数据
        byte[] fileBytes = Base64.decode(dataUrl.split(",")[1], Base64.DEFAULT);

        // 保存文件到应用内部存储
        File localFile = new File(mContext.getFilesDir(), filename);
        // Canonical resolution catches names such as "../x" that would land outside the files
        // directory; both the write and the gallery copy are then skipped, with no message.
        if (!isInsideDir(mContext.getFilesDir(), localFile)) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(localFile)) {
            fos.write(fileBytes);
        } catch (IOException e) {
            // 文件写入失败，不再存入相册
            return;
        }

        // The gallery copy reads back from the internal file, so it must run after the stream
        // above has closed.
        shareFile(localFile, filename);
    }

    @JavascriptInterface
    public void downloadBlobFile(String base64, String fileName, String mimeType) {
        // Any exception from decoding through scanning is caught below and shown as the failure
        // toast; only the path check returns without a message.
        try {
            // 将 Base64 编码的数据解码为字节数组
            byte[] fileBytes = Base64.decode(base64, Base64.DEFAULT);

            // 使用 Download 作为文件存储的根目录
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // 创建要保存的文件
            File file = new File(downloadsDir, fileName);
            if (!isInsideDir(downloadsDir, file)) {
                return;
            }

            // 使用 FileOutputStream 写入文件
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(fileBytes);
            }

            // 使用 MediaScannerConnection 通知媒体库更新
            MediaScannerConnection.scanFile(
                    mContext,
                    new String[]{file.getAbsolutePath()}, // 文件路径
                    new String[]{mimeType}, // 文件的 MIME 类型
                    null
            );

            Toast.makeText(mContext, "文件已保存至相册", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(mContext, "文件保存失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 将文件保存到相册
     */
    private void shareFile(File file, String fileName) {
        FileProvider.getUriForFile(mContext, "com.example.fileprovider", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName); // 文件名
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg"); // 根据实际情况调整
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES); // 保存路径
        ContentResolver resolver = mContext.getContentResolver();
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when no entry can be created, and then nothing is copied; the
        // success toast also needs an opened output stream, and copy errors show no message.
        if (imageUri != null) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = resolver.openOutputStream(imageUri)) {
                byte[] buffer = new byte[1024];
                int length;
                if (out != null) {
                    // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte
                    // file takes writes of 1024, 1024 and 452 bytes.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    Toast.makeText(mContext, "文件已保存到相册", Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                // 处理保存错误
            }
        }
    }

    /**
     * Compares canonical paths, with a separator added to the base so that a sibling such as
     * files2 does not match files. The directory itself also fails, since its path lacks the
     * trailing separator, and resolution errors count as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when a dot exists and at least one character follows it: "a.jpg" and ".hidden"
     * pass, while "noext" and "photo." fail.
     */
    public static boolean hasFileExtension(String filename) {
        int lastDotIndex = filename.lastIndexOf('.');
        return lastDotIndex != -1 && lastDotIndex < filename.length() - 1;
    }


}
