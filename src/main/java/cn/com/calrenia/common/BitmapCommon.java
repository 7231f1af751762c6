/*
 * Decodes one drawable resource once and keeps it as a single shared, mutable bitmap. The first
 * call to getinstance opens the raw resource, decodes it and stores a mutable ARGB_4444 copy;
 * every later call returns that same cached object.
 */
package cn.com.calrenia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import cn.com.calrenia.application.AppUtil;
import cn.tcps.jyg.R;

/**
 * * 仅限单个单例bitmap使用
 *
 */
public class BitmapCommon {

    private static Bitmap instance = null;

    public static Bitmap getinstance(){
        if (instance == null) {
            // 通过一个InputStream创建一个Bitmap对象
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            InputStream is = AppUtil.RESOURCE.openRawResource(R.drawable.tuzhong);
            Bitmap decoded = BitmapFactory
                    .decodeStream(
                            is,
                            null,
                            options);
            // Passing true makes the copy mutable so callers can draw on it. Once copied, the
            // decoded bitmap is no longer needed and is recycled.
            instance = decoded.copy(Bitmap.Config.ARGB_4444, true);// 这里用可变模式生成
            // 复制后释放解码用的位图和输入流
            decoded.recycle();
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

}
