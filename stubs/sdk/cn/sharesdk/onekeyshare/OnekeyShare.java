/*
 * Stand-in for ShareSDK (cn.sharesdk), written for this project (the real SDK cannot be had here).
 * No platforms, no login, no upload: OnekeyShare.show hands the title and text (plus url) to
 * Android's own share sheet (an ACTION_SEND chooser). Only the members the app calls.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** 一键分享. The SSO, silent, title-url and image settings are kept but not used by show. */
public class OnekeyShare {
	private String title;
	private String text;
	private String titleUrl;
	private String url;
	private String imagePath;
	private boolean silent;
	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/** Starts the chooser: text/plain, EXTRA_TEXT = text (and url), EXTRA_SUBJECT = title. */
	public void show(Context context) {
		// Uses Android's chooser instead of ShareSDK's platform panel. A url is appended to the
		// text after a space.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String body = text == null ? "" : text;
		if (url != null && url.length() > 0) {
			body = body.length() > 0 ? body + " " + url : url;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	// ---- for tests ----

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
