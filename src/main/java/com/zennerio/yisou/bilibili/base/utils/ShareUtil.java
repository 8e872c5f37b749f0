/*
 * Shares an image received as base64 text: it writes the bytes to a PNG file named by the current
 * time and starts the system chooser with an ACTION_SEND intent that points at that file.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.zennerio.yisou.bilibili.base.Constant;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtil {

    /**
     * Decodes a base64 image (a "data:image/...;base64," prefix is dropped), saves it under
     * PathUtil.imagesRoot and offers it to other apps. Undecodable data is toasted.
     */
    public static void shareByBase64Data(Activity activity, String base64Data) {
        try {
            // Without a comma indexOf gives -1 and substring(0) keeps the whole string. With
            // "data:image/png;base64,AAAA" only "AAAA" is decoded.
            String data = base64Data.substring(base64Data.indexOf(',') + 1);
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            File image = new File(PathUtil.imagesRoot, "share_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(image);
            fos.write(bytes);
            fos.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // A file Uri to the saved copy; the read-permission flag lets the receiving app open
            // it.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Log.e(Constant.TAG, "shareByBase64Data failed", e);
            ToastUtils.showToast(activity, "Failed to obtain image information,please try again.");
        }
    }
}
