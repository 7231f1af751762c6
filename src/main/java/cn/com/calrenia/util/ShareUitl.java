package cn.com.calrenia.util;

import android.content.Context;
import android.os.Environment;

import cn.com.calrenia.application.AppUtil;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.tcps.jyg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName : ShareUitl.java
 * @description : TODO将ShareSDK二次封装，方便调用
 */
public class ShareUitl {

	/**
	 * Single OnekeyShare instance shared by all callers. The lazy initialisation is not
	 * synchronized.
	 */
	private static OnekeyShare oks = null;
	private static String IMAGE_PATH = null;

	public static OnekeyShare getInstance() {
		if (oks == null) {
			oks = new OnekeyShare();

		}
		return oks;
	}

	/**
	 * @方法描述 : TODO(复制分享用的图标文件并初始化分享参数)
	 * @return void
	 */
	private static void initOks() {
		// The icon is copied to external storage so the share SDK can read it through a file path.
		String ALBUM_PATH = Environment.getExternalStorageDirectory()
				.getPath() + "/hebao/";
		IMAGE_PATH = ALBUM_PATH + "logo120.png";
		// 判断是否存在
		File dir = new File(ALBUM_PATH);
		// The copy runs when the directory or the file is missing.
		if (!dir.exists() || !new File(IMAGE_PATH).exists()) {
			dir.mkdir();
			InputStream is = AppUtil.RESOURCE.openRawResource(R.drawable.logo120);
			FileOutputStream fos = null;
			try {
				// Exceptions are only printed; the streams are closed in finally.
				fos = new FileOutputStream(IMAGE_PATH);
				byte[] buffer = new byte[8192];
				int count = 0;
				// 开始复制
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// Sets values on the shared instance, so they persist into later shareText calls.
		oks.disableSSOWhenAuthorize();
		oks.setTitle(AppUtil.CONTEXT.getString(R.string.app_name));
		oks.setSilent(false);
		
	}

	/**
	 * @方法描述 : TODO(分享链接)
	 * @param @param context
	 * @param @param content
	 * @return void
	 */
	public static void shareLink(Context context, String content) {
		OnekeyShare oks = getInstance();
		// Must run after getInstance(): initOks() uses the static oks field directly.
		initOks();
		if (oks != null) {
			oks.setText(content);
			oks.setTitleUrl("http://www.share-download.example/download");
			oks.setUrl("http://www.share-download.example/download");
			oks.setImagePath(IMAGE_PATH);
			oks.show(context);
		}
	}

	/**
	 * @方法描述 : TODO(分享文本)
	 * @param @param context
	 * @param @param content
	 * @return void 
	 */
	public static void shareText(Context context, String content) {
		// Does not call initOks(), so title, URL and image are whatever an earlier shareLink left
		// on the instance.
		OnekeyShare oks = getInstance();
		if (oks != null) {
			oks.setText(content);
			oks.show(context);
		}
	}

}
