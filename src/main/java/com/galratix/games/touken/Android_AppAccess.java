/*
 * Opens a URI with an ACTION_VIEW intent from the current Unity activity. When the target package
 * is installed, the intent is routed to that package; otherwise the system picks any handler. The
 * public method first calls isAppInstalled, which treats a NameNotFoundException from
 * PackageManager as not installed. Launch errors are caught and printed, not passed back to the
 * caller.
 */
package com.galratix.games.touken;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class Android_AppAccess {
	/**
	 * URIに指定されたURLにアプリが存在しない場合、デフォルトのブラウザでそのuriを開きます。
	 * @param userUri ターゲットアプリとして起動したいアプリのスキームをURIに指定します。
	 * @param targetPackage ターゲットアプリとして起動したいアプリのパッケージ名を指定します。
	 */
	public static void Touken_Android_AppAccess_OpenApp(String userUri, String targetPackage) {
		if (isAppInstalled(targetPackage)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userUri));

				// Restricting the intent to this package sends a custom scheme URI only to the
				// target app.
				intent.setPackage(targetPackage);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UnityPlayer.currentActivity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// With no package set, the system resolves the URI itself; for an http URL that is
				// usually a browser.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userUri));

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UnityPlayer.currentActivity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 指定されたパッケージ名のアプリがインストールされているか確認します。
	 * @param packageName 端末にインストールされているか確認するパッケージ名を指定します。
	 */
	private static boolean isAppInstalled(String packageName) {
		Context currentContext = UnityPlayer.currentActivity.getApplicationContext();
		PackageManager packageManager = currentContext.getPackageManager();

		try {
			// The returned info is discarded, because only whether this throws matters.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}
}
