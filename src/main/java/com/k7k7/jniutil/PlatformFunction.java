/*
 * Bridges the Cocos2d-x game's native code and Android. Static methods called from native code
 * move work onto the UI thread and drive the login, pay, share, launcher, page, account and data
 * SDK singletons. SDK callbacks hop back onto the GL thread and call the `native` methods declared
 * here. All state is static and hangs on thisActivity, so init must run before anything else and
 * destroy clears it. launchWithPolicyAgreed performs the one-time login, pay and battery setup.
 * The embedded web page talks through pageCallback: its requests go to native code, and the
 * answers return through the *Complete methods, keyed by callId.
 */
package com.k7k7.jniutil;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.udesk.R;

import com.nortator.emulatorLib.EasyProtectorLib;
import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.ui.DLCocosActivity;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;
import com.k7k7.sdk.mi.MiSdkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformFunction {
	/**
	 * Launch parameters can arrive before init. This flag and launchAppParamsJsonStr hold them
	 * until parseLaunchAppParams can deliver them on the GL thread. Both are reset once delivered.
	 */
	private static boolean isLaunchFromWX = false;
	private static String launchAppParamsJsonStr = "";
	/**
	 * Fraction from 0 to 1 written by the battery receiver, for example level 45 of scale 100
	 * gives 0.45. It stays 0 until initBattery has registered the receiver and the first broadcast
	 * has arrived.
	 */
	private static float batteryLevel;
	private static BroadcastReceiver batteryChangedReceiver;
	/**
	 * Set by init and cleared by destroy. Almost every method dereferences it without a null
	 * check, so calls are only valid between those two points.
	 */
	private static DLCocosActivity thisActivity;
	/**
	 * Filled in during lazy init from EasyProtectorLib.checkIsRoot(). It reads false before
	 * launchWithPolicyAgreed has run.
	 */
	private static boolean emulator;
	/**
	 * Set once by the lazy-init runnable. It stops that setup from running a second time, and
	 * copyText does nothing while it is still false.
	 */
	private static boolean lazyInited = false;

	/**
	 * Codes for the imageType argument. 0 sends the string as a file path (setImagePath), 1 as a
	 * URL (setImageUrl). Any other value sets neither, and the share goes out with no image.
	 */
	private static final int IMAGE_TYPE_LOCAL = 0;
	private static final int IMAGE_TYPE_URL = 1;

	/**
	 * Records the web page's share request that is waiting for an answer, so onShareResult knows
	 * which DLPage completion to call and with which callId. Initialising webViewShareType from a
	 * constant declared further down is legal because that constant is a compile-time constant.
	 */
	private static String webViewShareCallId = "";
	private static int webViewShareType = PlatformFunction.WEBVIEW_SHARE_UNDEFINED;
	private static final int WEBVIEW_SHARE_UNDEFINED = -1;
	private static final int WEBVIEW_SHARE_LINK = 0;
	private static final int WEBVIEW_SHARE_IMAGE = 1;

	/**
	 * Platform codes passed in by callers. doShare maps 1 to share type 1, and every other value,
	 * including unknown ones, to type 0.
	 */
	private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
	private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;

	/**
	 * Stores the activity first because each following call reads thisActivity.
	 * parseLaunchAppParams then flushes any launch parameters that arrived before init.
	 */
	public static void init(DLCocosActivity activity) {
		thisActivity = activity;
		MiSdkUtil.init(activity);
		parseLaunchAppParams();
		initTDAnalytics();

	}

	/**
	 * Unregisters the battery receiver only if initBattery registered one. Afterwards thisActivity
	 * is null, so init must run again before any method that uses the activity.
	 */
	public static void destroy() {
		if (batteryChangedReceiver != null) {
			thisActivity.unregisterReceiver(batteryChangedReceiver);
			batteryChangedReceiver = null;
		}
		MiSdkUtil.destroy();
		thisActivity = null;
	}

	/**
	 * Each call creates and registers a new receiver and overwrites the stored reference. The only
	 * caller in this class is the guarded lazy-init block, so it runs once per lazy init.
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives right after
	 * registration.
	 */
	public static void initBattery() {
		batteryChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				// Skips the update when an extra is missing (-1) or when scale is 0, which avoids
				// a division by zero. Level 30 with scale 60, for example, stores 0.5.
				if (level >= 0 && scale > 0) {
					batteryLevel = (float) level / (float) scale;
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		thisActivity.registerReceiver(batteryChangedReceiver, intentFilter);
	}

	/**
	 * Runs only after the user has agreed to the policy. The lazyInited check sits inside the
	 * runnable, so several queued calls run one after another on the UI thread and only the first
	 * performs setup. Login and pay callbacks are registered here, which means login and payment
	 * results reach native code only after this has run.
	 */
	public static void launchWithPolicyAgreed() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (lazyInited) {
					return;
				}
				lazyInited = true;
				MiSdkUtil.onLazyInit();
				DLLogin.sharedInstance().loginInit(thisActivity);
				DLLogin.sharedInstance().setCallback(new OnLoginCallback() {
					@Override
					public void onResult(LoginResultInfo loginResultInfo) {
						nativeLoginComplete(loginResultInfo);
					}
				});
				DLPay.sharedInstance().payInit(thisActivity, new DLPayCallback() {
					@Override
					public void payComplete(boolean isSucceed) {
						onNativePayComplete(isSucceed);
					}
				});
				initBattery();
				emulator = EasyProtectorLib.checkIsRoot();
			}
		});
	}

	/**
	 * Finishes the activity first, then asks Cocos2dxHelper to end the process.
	 */
	public static void terminateProcess() {
		thisActivity.finish();
		Cocos2dxHelper.terminateProcess();
	}

	/**
	 * An empty or null URL is ignored. Otherwise the URL is opened with an ACTION_VIEW intent on
	 * the UI thread.
	 */
	public static void openURL(final String url) {
		if (TextUtils.isEmpty(url))
			return;
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				thisActivity.startActivity(intent);
			}
		});
	}

	/**
	 * appLink is treated as a package name. Its launch intent is started in a new task. If the
	 * lookup fails, any exception is caught, including the one raised when no launch intent
	 * exists, and the scheme is opened as a URL instead.
	 */
	public static void openApp(final String appLink, final String scheme) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					final PackageManager packageManager = thisActivity.getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(appLink, 0);
					if (packageInfo != null) {
						// 取得该应用程序的启动的Intent，注意创建新task方式
						Intent it = packageManager.getLaunchIntentForPackage(appLink);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						thisActivity.startActivity(it);
						success = true;
					}
				} catch (Exception e) {
				}

				if (!success) {
					openURL(scheme);
				}
			}
		});
	}

	/**
	 * Checks whether the package is installed. It runs synchronously on the caller's thread and
	 * returns false on any exception, including a package that is not found.
	 */
	public static boolean canOpenApp(final String link) {
		try {
			PackageManager packageManager = thisActivity.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(link, 0);
			return packageInfo != null;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * An empty package name is ignored. Otherwise DLCore opens the market entry on the UI thread,
	 * with link passed through as given.
	 */
	public static void openAppInAppMarket(final String appLink, final String link) {
		if (TextUtils.isEmpty(appLink)) {
			return;
		}

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.sharedInstance().openAppInAppMarket(thisActivity, appLink, link);
			}
		});
	}

	/**
	 * Same as openAppInAppMarket, but for this app's own package name.
	 */
	public static void openCurrentAppInAppMarket(final String link) {
		openAppInAppMarket(thisActivity.getPackageName(), link);
	}

	/**
	 * Unlike openAppInAppMarket, this has no empty check. It always targets this app's own
	 * package.
	 */
	public static void openAppCommentInAppMarket(final String link) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.sharedInstance().openAppInAppMarket(thisActivity, thisActivity.getPackageName(), link);
			}
		});
	}

	public static boolean canOpenAppMarket(final String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		Uri uri = Uri.parse("market://details?id=" + thisActivity.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
		marketIntent.setPackage(address);
		return thisActivity.getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0;
	}

	public static float getBatteryLevel() {
		return batteryLevel;
	}

	// 只区分是否为 wifi
	// 0:"当前无网络连接"
	// 1:当前网络连接为移动网络
	// 2:当前网络连接为wifi
	// -1 其他类型
	public static int getConnectedType() {
		// A disconnected device returns 0 before the type is inspected. Connected types other than
		// Wi-Fi and mobile map to -1.
		if (!SysUtil.getInstance().isNetworkConnected())
			return 0;
		int type = SysUtil.getInstance().getConnectedType();
		if (type == android.net.ConnectivityManager.TYPE_WIFI)
			return 2;
		else if (type == android.net.ConnectivityManager.TYPE_MOBILE)
			return 1;
		return -1;
	}

	/**
	 * Asks DLLauncher whether the notification permission is currently authorized for this
	 * activity.
	 */
	public static boolean checkPushPermission() {
		return DLLauncher.isPermissionAuthorized(thisActivity, DLAuthorizeType.NOTIFICATION);
	}

	public static void showFeedback(final boolean isLandscape) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Empty text returns before anything is posted, so no share result is reported. A waiting
	 * web-page share then gets no answer. Missing titles fall back to the app_name string
	 * resource. Missing redirect URLs fall back to the native getDefaultRedirectLink.
	 */
	public static void sharePage(final int platform,final String text, final String thumbUrl, final String redirectUrl, final String title) {
		System.out.println("PlatformFunction sharePage text=" + text + " thumbUrl=" + thumbUrl + " redirectUrl=" + redirectUrl + " title=" + title);
		if (TextUtils.isEmpty(text))
			return;

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String tempTitle = title;
				if (TextUtils.isEmpty(title)) {
					tempTitle  = thisActivity.getString(R.string.app_name);
				}
				String tempRedirectUrl = redirectUrl;
				if (TextUtils.isEmpty(redirectUrl)) {
					tempRedirectUrl = getDefaultRedirectLink();
				}

				ShareInfo info = new ShareInfo();
				// 3: 网页链接
				info.setShareContentType(3);
				info.setUrl(tempRedirectUrl);
				info.setTitle(tempTitle);
				info.setText(text);
				info.setImageUrl(thumbUrl);

				// On the timeline the share text replaces the title.
				if(platform == SOCIAL_PLATFORM_WECHATTIMELINE){
					info.setTitle(text);
				}

				doShare(info, platform);
			}
		});
	}

	/**
	 * Shares plain text through doShare. Empty text is ignored and reports no result.
	 */
	public static void shareText(final int platform,final String text) {
		if (TextUtils.isEmpty(text))
			return;

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo info = new ShareInfo();
				info.setText(text);
				// 1: 文本
				info.setShareContentType(1);

				doShare(info, platform);
			}
		});
	}

	/**
	 * The image type chooses between a file path and a URL (see IMAGE_TYPE_LOCAL). An empty path
	 * is ignored with no result reported.
	 */
	public static void shareImage(final int platform,final String absoluteImagePath, final int imageType) {
		if (TextUtils.isEmpty(absoluteImagePath))
			return;

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo info = new ShareInfo();
				// 2: 图片
				info.setShareContentType(2);
				if (imageType == IMAGE_TYPE_LOCAL) {
					info.setImagePath(absoluteImagePath);
				}
				else if (imageType == IMAGE_TYPE_URL) {
					info.setImageUrl(absoluteImagePath);
				}

				doShare(info, platform);
			}
		});
	}

	/**
	 * Always goes to the session platform code (0). No argument is checked for empty before the
	 * ShareInfo is built.
	 */
	public static void shareMini(final String miniId, final String path, final String text, final String thumbUrl, final String redirectUrl, final String title) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo info = new ShareInfo();
				info.setText(text);
				info.setTitle(title);
				info.setUrl(redirectUrl);
				info.setImageUrl(thumbUrl);
				// 4: 小程序
				info.setShareContentType(4);
				info.setUserName(miniId);
				info.setPath(path);
				info.setMiniProgramType(0);
				info.setWithShareTicket(true);
				doShare(info, SOCIAL_PLATFORM_WECHATSESSION);
			}
		});
	}

	/**
	 * Shared by every doShare call. A resultCode of 0 counts as success and any other code as
	 * failure. Both outcomes go through onShareResult.
	 */
	private static OnShareCallback shareCallback = new OnShareCallback() {
		@Override
		public void onResult(int resultCode) {
			if (resultCode == 0) {
				onShareResult(true);
			} else {
				onShareResult(false);
			}
		}
	};

	/**
	 * Maps the caller's platform code to the share type DLShare expects, then shares. The result
	 * always comes back through shareCallback.
	 */
	private static void doShare(ShareInfo info, int platform) {
		int type = 0; // 0-微信好友 1-微信朋友圈
		if (platform == SOCIAL_PLATFORM_WECHATTIMELINE) {
			type = 1;
		}

		DLShare.sharedInstance().share(thisActivity, type, info, shareCallback);
	}

	/**
	 * Checks thisActivity for null because the activity result can arrive after destroy. Forwards
	 * to DLPage on the UI thread.
	 */
	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (thisActivity != null) {
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
				}
			});
		}
	}

	/**
	 * Does nothing until lazy init has run. The message is shown through native code only when
	 * DLLauncher reports that the copy succeeded.
	 */
	public static void copyText(final String sText, final String message, final boolean bSilent) {
		if (!lazyInited)
			return;
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean ret = DLLauncher.copyText(thisActivity, sText, bSilent);
				if (ret) {
					showNativeMessage(message);
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread. pageCallback.getCopyText treats the string
	 * "PERMISSION_NOT_ALLOWED" as a failure marker.
	 */
	public final static String getCopyText(final boolean bSilent) {
		return DLLauncher.getCopyText(thisActivity, bSilent);
	}

	public static boolean isEmulator() {
		return emulator;
	}

	/**
	 * isObscured, getFloatType, isScreenCapture (which reads isCasted) and getRuntimeInfo pass
	 * straight through to the current DLCocosActivity. They require init to have run.
	 */
	public static boolean isObscured(){
		return thisActivity.isObscured();
	}

	public static int getFloatType(){
		return thisActivity.getFloatType();
	}

	public static boolean isScreenCapture() {
		return thisActivity.isCasted();
	}

	public static String getRuntimeInfo() {
		return thisActivity.getRuntimeInfo();
	}

	/**
	 * Used on API 29 and later. It decodes the file, inserts a pending DCIM row named by the
	 * current millisecond timestamp, writes a quality-100 JPEG, then clears IS_PENDING so the
	 * image becomes visible. The finally block closes the stream and recycles the bitmap on every
	 * path, including the early returns.
	 */
	private static boolean saveImageToMediaStore(String name) {
		Bitmap bitmap = BitmapFactory.decodeFile(name);
		if (bitmap == null) {
			return false;
		}

		String imageName = System.currentTimeMillis() + ".jpg";
		ContentResolver resolver = thisActivity.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
		values.put(MediaStore.Images.Media.IS_PENDING, 1);

		Uri uri = null;
		OutputStream outputStream = null;
		try {
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return false;
			}

			outputStream = resolver.openOutputStream(uri);
			if (outputStream == null) {
				return false;
			}

			// The pending flag is cleared even when compress returns false. The return value then
			// passes that false back to the caller.
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();

			values.clear();
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			resolver.update(uri, values, null, null);
			return compressed;
		} catch (Exception e) {
			// If anything throws after the insert, the half-written row is deleted so no pending
			// entry remains.
			if (uri != null) {
				resolver.delete(uri, null, null);
			}
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ignored) {
				}
			}
			bitmap.recycle();
		}
	}

	/**
	 * Used below API 29. It writes straight into the public DCIM directory and creates that
	 * directory if needed. A failed mkdirs recycles the bitmap and returns false before any file
	 * is opened.
	 */
	private static boolean saveImageToPublicDcimBeforeQ(String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return false;
		}

		File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!dcimDir.exists() && !dcimDir.mkdirs()) {
			bitmap.recycle();
			return false;
		}

		String imageName = System.currentTimeMillis() + ".jpg";
		File targetFile = new File(dcimDir, imageName);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(targetFile);
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			// Reports failure when compression failed or the file does not exist after the write.
			if (!compressed || !targetFile.exists()) {
				return false;
			}

			// Asks the media scanner to index the new file so it appears in the gallery. The scan
			// itself runs asynchronously.
			MediaScannerConnection.scanFile(thisActivity, new String[]{targetFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ignored) {
				}
			}
			bitmap.recycle();
		}
	}

	/**
	 * An empty path reports failure at once. Otherwise the work moves to the UI thread. API 29 and
	 * later use MediaStore with no permission prompt. Older versions first request
	 * WRITE_EXTERNAL_STORAGE through a tip dialog, and a refusal reports failure.
	 */
	public static void onSaveImage(final String sPath) {
		if (TextUtils.isEmpty(sPath)) {
			onSaveImageResult(false);
			return;
		}
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 29) {
					onSaveImageResult(saveImageToMediaStore(sPath));
				} else {
					String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
					AppPermissionObject permissionObject = AppPermissionObject.build(
							permission,
							"为了提供保存图片功能，请您允许使用存储权限",
							true
					);
					AppPermissionUtil.showPermissionTip(
							permissionObject,
							new AppPermissionCallback() {
								@Override
								public void onPermissionGranted(boolean authorized) {
									if (!authorized) {
										onSaveImageResult(false);
										return;
									}
									onSaveImageResult(saveImageToPublicDcimBeforeQ(sPath));
								}
							}
					);
				}
			}
		});
	}

	/**
	 * Every save outcome ends here. The result is handed to native code on the GL thread.
	 */
	public static void onSaveImageResult(final boolean bSaveResult) {
		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onSaveImageFinish(bSaveResult);
			}
		});
	}

	/**
	 * Passes a path and its scheme data to native code on the GL thread.
	 */
	public static void onSaveSchemesResult(final String path, final String data) {
		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onSaveSchemesData(path, data);
			}
		});
	}

	/**
	 * May be called before init. The JSON is stored and flagged, and parseLaunchAppParams delivers
	 * it only once thisActivity is set.
	 */
	public static void onLaunchAppParamsResult(final String json) {
		isLaunchFromWX = true;
		launchAppParamsJsonStr = json;
		parseLaunchAppParams();
	}

	/**
	 * The fields are read when the runnable runs, not when it is posted, and cleared afterwards.
	 * If a second runnable was queued before the first ran, the second one therefore delivers an
	 * empty string.
	 */
	public static void parseLaunchAppParams() {
		if (thisActivity != null && isLaunchFromWX) {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					onLaunchAppParams(launchAppParamsJsonStr);
					launchAppParamsJsonStr = "";
					isLaunchFromWX = false;
				}
			});
		}
	}

	/**
	 * Passes push data to native code on the GL thread.
	 */
	public static void savePushData(final String data) {
		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onSavePushData(data);
			}
		});
	}

	/**
	 * Starts the system Settings screen directly on the caller's thread.
	 */
	public static void openSystemSettings() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		thisActivity.startActivity(intent);
	}

	public static void setScreenSecureEnabled(final boolean enabled) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// setFlags(value, mask) with FLAG_SECURE as the mask sets that bit when enabled
				// and clears only that bit when disabled. Other window flags are left untouched.
				thisActivity.getWindow().setFlags(enabled ? WindowManager.LayoutParams.FLAG_SECURE : 0, WindowManager.LayoutParams.FLAG_SECURE);
			}
		});
	}

	/**
	 * Removes DLLauncher's launch shade view on the UI thread.
	 */
	public static void removeLaunchShadeImage() {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.removeShadeImageView();
			}
		});
	}

	public static void authRealName() {
	}

	/**
	 * nType is an ordinal into DLLauncherPageType.values(). It must lie from 0 up to
	 * values().length - 1, otherwise the array access throws on the UI thread.
	 */
	public static void showLauncherPage(final int nType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncherPageType[] types = DLLauncherPageType.values();
				DLLauncherPageType type = types[nType];
				DLLauncher.showPage(thisActivity, type);
			}
		});
	}

	/**
	 * Shows DLLauncher's permission view on the UI thread.
	 */
	public static void showPermissionView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.showPermissionView(thisActivity);
			}
		});
	}

	/**
	 * Calls DLLauncher.disauthorize on the UI thread.
	 */
	public static void disauthorize() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLauncher.disauthorize(thisActivity);
			}
		});
	}

	//region WebView
	private static void runOnUiThread(Runnable runnable) {
		thisActivity.runOnUiThread(runnable);
	}

	private static void runOnGLThread(Runnable runnable) {
		thisActivity.runOnGLThread(runnable);
	}

	/**
	 * The vertical flag is set before openPage so the page opens in the requested orientation.
	 * Requests from the page then arrive through pageCallback.
	 */
	public static void doOpenWebView(final String url,final boolean landscape,final boolean showCustom) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformSdk.config().setIsVertical(!landscape);
				DLPage.sharedInstance().openPage(thisActivity, url, landscape, showCustom, pageCallback);
			}
		});
	}

	/**
	 * Called on the GL thread by pageCallback.onInterceptURL with each URL the page intercepts.
	 */
	public static native void doWebViewInterceptUrl(String url);

	/**
	 * Resets the vertical flag to false before closing, which matches the reset done in
	 * pageCallback.closePage.
	 */
	public static void doCloseWebView(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformSdk.config().setIsVertical(false);
				DLPage.sharedInstance().closePage();
			}
		});
	}

	/**
	 * Hides the page's close button on the UI thread.
	 */
	public static void doHideWebViewCloseButton(){
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().hideCloseButton();
			}
		});
	}

	/**
	 * DLPage calls this with the web page's requests. Requests that need the game are posted to
	 * the GL thread and passed to native methods. Native code later answers through the matching
	 * *Complete method with the same callId, and those methods hop back to the UI thread.
	 * canOpenApp, openApp and getSharingPlatform answer straight away on the thread that called
	 * them.
	 */
	private static DLPageCallback pageCallback = new DLPageCallback() {
		@Override
		public void onInterceptURL(final String url) {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewInterceptUrl(url);
				}
			});
		}

		@Override
		public void copyText(final String text, final boolean silent) {
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isSuccess = DLLauncher.copyText(thisActivity, text, silent);
					DLPage.sharedInstance().copyTextComplete(isSuccess);
				}
			});
		}

		@Override
		public void getCopyText(final boolean silent) {
			thisActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String text = PlatformFunction.getCopyText(silent);
					// The failure marker string is still passed to the page as the text, alongside
					// the false flag.
					if (text.equals("PERMISSION_NOT_ALLOWED")) {
						DLPage.sharedInstance().getCopyTextComplete(false, text);
					} else {
						DLPage.sharedInstance().getCopyTextComplete(true, text);
					}
				}
			});
		}

		@Override
		public void canOpenApp(String link) {
			boolean ret = PlatformFunction.canOpenApp(link);
			DLPage.sharedInstance().canOpenAppComplete(ret);
		}

		@Override
		public void openApp(String link, String appLink) {
			// Tries three options in order: launch the installed app, then open the market named
			// by the native getMarketAddress, then open appLink as a URL. link is the package name
			// throughout.
			String marketAddress = getMarketAddress();
			if (PlatformFunction.canOpenApp(link)) {
				PlatformFunction.openApp(link, appLink);
			} else if (canOpenAppMarket(marketAddress)) {
				openAppInAppMarket(link, marketAddress);
			} else {
				openURL(appLink);
			}
		}

		@Override
		public void getSharingPlatform() {
			// Platform codes go to the page as strings. With the current list the page receives
			// ["0"].
			int[] platforms = getSupportSocialPlatforms();
			ArrayList<String> socialList = new ArrayList<String>();
			for (int i = 0; i < platforms.length; i++) {
				socialList.add(Integer.toString(platforms[i]));
			}
			DLPage.sharedInstance().getSharingPlatformComplete(true, socialList);
		}

		@Override
		public void closePage() {
			// The GL-thread part tells native code the page closed and requests focus for the GL
			// surface. DLPage.closePage runs at once on the calling thread, so the page may close
			// before native code hears about it.
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformSdk.config().setIsVertical(false);
					onCloseWebView();
					thisActivity.getGLSurfaceView();
					Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
				}
			});
			DLPage.sharedInstance().closePage();
		}

		@Override
		public void shareLink(final int platform, final String link, final String title, final String text,
							  final String thumb, final String callId) {
			//分享链接
			webViewShareType = WEBVIEW_SHARE_LINK;
			webViewShareCallId = callId;

			// The share type and callId are recorded before sharePage runs, so onShareResult can
			// answer with shareLinkComplete. If the text is empty, sharePage reports nothing and
			// the record stays in place.
			sharePage(platform, text, thumb, link, title);
		}

		@Override
		public void shareImage(final int platform, final int imageType, final String image, final String callId) {
			//分享图片
			webViewShareType = WEBVIEW_SHARE_IMAGE;
			// The image share goes through native code, which receives platform, imageType, image
			// and callId. The final outcome is routed by onShareResult using the type recorded
			// here.
			webViewShareCallId = callId;

			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewShareImage(platform, imageType, image, callId);
				}
			});
		}

		@Override
		public void doInit(String gameId, final String callId) {
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewInit();
				}
			});
			// The page is told init succeeded at once. This does not wait for the native
			// doWebViewInit posted above.
			DLPage.sharedInstance().doInitComplete(true, callId);
		}

		@Override
		public void reportEvent(final String appName, final String channel, final String appVersion, final String eventId, final int eventType, final String callId) {
			//统计事件
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewReportEvent(appName, channel, appVersion, eventId, eventType, callId);
				}
			});
		}

		@Override
		public void login(final String callId) {
			//SDK登录
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					dologin(callId);
				}
			});
		}

		@Override
		public void buyCoin(final int money, final String desc, int type, final String callId) {
			//购买元宝
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The native signature takes the description before the amount, so the
					// arguments are swapped here on purpose.
					doWebViewBuyCoin(desc, money, callId);
				}
			});
		}

		@Override
		public void getMainGameInfo(final String callId) {
			//获取主游戏的基本信息
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.getMainGameInfo(callId);
				}
			});
		}

		@Override
		public void getDeviceInfo(final String callId) {
			//获取设备信息
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.getDeviceInfo(callId);
				}
			});
		}

		@Override
		public void getCoinInfo(final String callId) {
			//获取元宝商品列表
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.getCoinInfo(callId);
				}
			});
		}

		@Override
		public void getGoodsInfo(final List<String> type, final String callId) {
			//获取商品列表
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// A null list becomes an empty array. toArray with a zero-length array
					// allocates a correctly sized new array, so ["coin","card"] becomes a
					// two-element String[].
					String[] typeList = new String[]{};
					if (type != null) {
						typeList = type.toArray(typeList);
					}
					PlatformFunction.getGoodsInfo(typeList, callId);
				}
			});
		}

		@Override
		public void buyGoods(final String price, final String goodsId, final String type, final String callId) {
			//购买商品
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewBuyGoods(goodsId, type, price, callId);
				}
			});
		}

		@Override
		public void getPayInfo(final String callId) {
			//获取支付信息
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformFunction.getPayInfo(callId);
				}
			});
		}

		@Override
		public void getIsMusicOn() {
			//查询音乐
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewGetMusicSwitch();
				}
			});
		}

		@Override
		public void getIsEffectMusicOn() {
			//查询音效
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewGetSoundEffectSwitch();
				}
			});
		}

		@Override
		public void gameEventInfo(final String callId) {
			// 游戏事件信息
			thisActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					doWebViewGameEventInfo(callId);
				}
			});
		}

	};

	/**
	 * The image is shared through doShare, and the outcome comes back through shareCallback and
	 * onShareResult. That step answers the page using the type and callId recorded by
	 * pageCallback.shareImage.
	 */
	public static void onWebViewShareImage(final int platform, final int imageType, final String image, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareInfo info = new ShareInfo();
				// 2: 图片
				info.setShareContentType(2);
				if (imageType == IMAGE_TYPE_LOCAL) {
					info.setImagePath(image);
				}
				else if (imageType == IMAGE_TYPE_URL) {
					info.setImageUrl(image);
				}

				doShare(info, platform);
			}
		});
	}

	/**
	 * Records the pending link share first. Empty text therefore fails through onShareResult,
	 * which answers the page and resets the record. sharePage then posts to the UI thread once
	 * more.
	 */
	public static void onWebViewShareLink(final int platform, final String link, final String title, final String text, final String thumb, final String callId) {
		webViewShareType = WEBVIEW_SHARE_LINK;
		webViewShareCallId = callId;
		if (TextUtils.isEmpty(text)) {
			onShareResult(false);
			return;
		}

		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sharePage(platform,text,thumb,link, title);
			}
		});
	}

	/**
	 * Sends native code's music-switch answer to the page on the UI thread.
	 */
	public static void onWebViewGetMusicSwitchResult(final boolean isOpen) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().getIsMusicOnComplete(isOpen);
			}
		});
	}

	/**
	 * Sends native code's sound-effect-switch answer to the page on the UI thread.
	 */
	public static void onWebViewGetSoundEffectSwitchResult(final boolean isOpen) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().getIsEffectMusicOnComplete(isOpen);
			}
		});
	}

	public static void onShareResult(final boolean bSuc) {

		// Answers only a share that the web page started, then clears the record so a later
		// in-game share is not reported to the page. The DLPage calls run on whichever thread
		// delivered the result. Native code is always notified afterwards on the GL thread.
		if (WEBVIEW_SHARE_UNDEFINED != webViewShareType) {
			if (webViewShareType == WEBVIEW_SHARE_LINK) {
				DLPage.sharedInstance().shareLinkComplete(bSuc, webViewShareCallId);
			} else if (WEBVIEW_SHARE_IMAGE == webViewShareType) {
				DLPage.sharedInstance().shareImageComplete(bSuc, webViewShareCallId);
			}

			webViewShareType = WEBVIEW_SHARE_UNDEFINED;
			webViewShareCallId = "";
		}

		thisActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onShareFinish(bSuc);
			}
		});
	}

	/**
	 * Passes errorMessage, accessToken and callId to DLPage on the UI thread.
	 */
	public static void loginComplete(boolean isSucceed, final String errorMessage, final String accessToken, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().loginComplete(true, errorMessage, accessToken, callId);
			}
		});
	}

	/**
	 * Passes the callId to DLPage on the UI thread.
	 */
	public static void reportEventComplete(boolean isSucceed, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPage.sharedInstance().reportEventComplete(true, callId);
			}
		});
	}

	public static void buyCoinComplete(final boolean isSucceed, final String errorMessage, final long coin, final long coinChg, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCallbackInfo info = new DLCallbackInfo();
				// Both long values are narrowed to int. Anything outside the int range wraps, for
				// example 3000000000 becomes -1294967296.
				info.setCoin((int) coin);
				info.setCoinChg((int) coinChg);
				DLPage.sharedInstance().buyCoinComplete(isSucceed, errorMessage, info, callId);
			}
		});
	}

	/**
	 * Packs the game's version and identity strings into a DLCallbackInfo and answers the page on
	 * the UI thread.
	 */
	public static void getMainGameInfoComplete(boolean isSucceed, final String channel, final String logicVersion,
											   final String clientVersion, final String nortatorGameId, final String appName,
											   final String reportEventVersion, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCallbackInfo info = new DLCallbackInfo();
				info.setChannel(channel);
				info.setLogicVersion(logicVersion);
				info.setClientVersion(clientVersion);
				info.setNortatorGameId(nortatorGameId);
				info.setAppName(appName);
				info.setReportEventVersion(reportEventVersion);
				DLPage.sharedInstance().getMainGameInfoComplete(true, info, callId);
			}
		});
	}

	public static void getDeviceInfoComplete(boolean isSucceed, final String device, final float deviceWidth,
											 final float deviceHeight, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only device, the two dimensions, the emulator flag and the battery level come
				// from real values. The other fields are filled with empty strings, false or 0.
				DLCallbackInfo info = new DLCallbackInfo();
				info.setDevice(device);
				info.setModel("");
				info.setDeviceName("");
				info.setEmulator(isEmulator());
				info.setNotch(false);
				info.setDeviceWidth(deviceWidth);
				info.setDeviceHeight(deviceHeight);
				info.setNetType(0);
				info.setBatteryLevel(getBatteryLevel());
				info.setPackageName("");
				info.setShopPackageName("");
				DLPage.sharedInstance().getDeviceInfoComplete(true, info, callId);
			}
		});
	}

	/**
	 * jsonValue must be a JSON array of objects with the keys goodsId, pricefen, price and
	 * goodName, for example [{"goodsId":"g1","pricefen":600,"price":6,"goodName":"coins"}]. A bad
	 * element or a missing key is caught and printed, and the page then receives no answer.
	 */
	public static void getCoinInfoComplete(boolean isSucceed, final String jsonValue, final String callId) throws JSONException {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<DLCallbackInfo> coinList = new ArrayList<DLCallbackInfo>();
					JSONArray jsonArr = new JSONArray(jsonValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						String jsonStr = jsonArr.get(i).toString();
						JSONObject jsonObject = new JSONObject(jsonStr);
						String goodsId = jsonObject.getString("goodsId");
						// org.json getInt also accepts numeric strings, so "600" parses the same
						// as 600.
						int priceFen = jsonObject.getInt("pricefen");
						int price = jsonObject.getInt("price");
						String goodsName = jsonObject.getString("goodName");
						DLCallbackInfo info = new DLCallbackInfo();
						info.setGoodsId(goodsId);
						info.setPrice(price);
						info.setPriceFen(priceFen);
						info.setGoodsName(goodsName);
						coinList.add(info);
					}
					DLPage.sharedInstance().getCoinInfoComplete(true, coinList, callId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each element needs type, goodsId, pricefen, goodsName, goodsNum, giveNum and extra. Note
	 * that the name key here is goodsName, not goodName. Any parse failure is printed and no
	 * answer is sent.
	 */
	public static void getGoodsInfoComplete(final boolean isSucceed, final String jsonValue, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<DLCallbackInfo> goodsList = new ArrayList<DLCallbackInfo>();
					JSONArray jsonArr = new JSONArray(jsonValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						String jsonStr = jsonArr.get(i).toString();
						JSONObject jsonObject = new JSONObject(jsonStr);
						String type = jsonObject.getString("type");
						String goodsId = jsonObject.getString("goodsId");
						int priceFen = jsonObject.getInt("pricefen");
						String goodsName = jsonObject.getString("goodsName");
						int goodsNum = jsonObject.getInt("goodsNum");
						int giveNum = jsonObject.getInt("giveNum");
						String extra = jsonObject.getString("extra");
						DLCallbackInfo info = new DLCallbackInfo();
						info.setType(type);
						info.setGoodsId(goodsId);
						info.setPriceFen(priceFen);
						info.setGoodsName(goodsName);
						info.setGoodsNum(goodsNum);
						info.setGiveNum(giveNum);
						info.setExtra(extra);
						goodsList.add(info);
					}
					DLPage.sharedInstance().getGoodsInfoComplete(isSucceed, goodsList, callId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void buyGoodsComplete(final boolean isSucceed, final String errorMessage, final String type,
										final String goodsId, final long goodsTotalNum, final long goodsNumChg, final String callId) {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCallbackInfo info = new DLCallbackInfo();
				info.setType(type);
				info.setGoodsId(goodsId);
				info.setGoodsTotalNum(goodsTotalNum);
				// The total stays a long, but the change is narrowed to int and wraps outside the
				// int range.
				info.setGoodsNumChg((int) goodsNumChg);
				DLPage.sharedInstance().buyGoodsComplete(isSucceed, errorMessage, info, callId);
			}
		});
	}

	/**
	 * Each element needs a string name and an integer payment. Any parse failure is printed and no
	 * answer is sent.
	 */
	public static void getPayInfoComplete(boolean isSucceed, final String jsonValue, final String callId) throws JSONException {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<DLCallbackInfo> payList = new ArrayList<DLCallbackInfo>();
					JSONArray jsonArr = new JSONArray(jsonValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						String jsonStr = jsonArr.get(i).toString();
						JSONObject jsonObject = new JSONObject(jsonStr);
						String name = jsonObject.getString("name");
						int payment = jsonObject.getInt("payment");
						DLCallbackInfo info = new DLCallbackInfo();
						info.setPayment(payment);
						info.setName(name);
						payList.add(info);
					}
					DLPage.sharedInstance().getPayInfoComplete(true, payList, callId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each element's toString is forwarded. A number 5 becomes "5" and an object becomes its JSON
	 * text, such as {"a":1}. An invalid array is printed and no answer is sent.
	 */
	public static void gameEventInfoComplete(final boolean isSucceed, final String jsonValue, final String callId) throws JSONException {
		thisActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> eventList = new ArrayList<String>();
					JSONArray jsonArr = new JSONArray(jsonValue);
					for (int i = 0; i < jsonArr.length(); i++) {
						eventList.add(jsonArr.get(i).toString());
					}
					DLPage.sharedInstance().gameEventInfoComplete(isSucceed, eventList, callId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//************************************ 调用web端的方法 ************************************

	// SDK初始化
	public static native void doWebViewInit();

	// Native关闭WebView
	public static native void onCloseWebView();

	//查询音乐
	public static native void doWebViewGetMusicSwitch();

	//查询音效
	public static native void doWebViewGetSoundEffectSwitch();

	// 查询游戏事件信息
	public static native void doWebViewGameEventInfo(String callId);

	// 原生统计事件终端
	public static native void doWebViewReportEvent(String appName, String channel, String appSdkVersion, String eventId, int eventType, String callId);

	//调起sdk登录
	public static native void dologin(String callId);

	// 购买元宝
	public static native void doWebViewBuyCoin(String goodsInfo, int money, String callId);

	// 申请购买商品回调
	public static native void doWebViewBuyGoods(String goodId, String type, String price, String callId);

	//app交给webView分享图片 imageType 0-本地 1-网图
	public static native void doWebViewShareImage(int platform, int imageType, String image, String callId);
	//endregion

	//region 获取原生信息（通过回调的方式）
	// 游戏基础信息 callId:前端回调标识
	public static native void getMainGameInfo(String callId);

	// 获取设备信息，device、model、deviceName、emulator、bangs、deviceWidth、deviceHeight、netType、batteryLevel、packageName、mallPackageName
	public static native void getDeviceInfo(String callId);

	// 请求元宝充值信息
	public static native void getCoinInfo(String callId);

	// 请求商品信息
	public static native void getGoodsInfo(String[] typeList, String callId);

	// 请求支付信息
	public static native void getPayInfo(String callId);

	//endregion

	//region 由回调到客户端

	//分享回调
	public static native void onShareFinish(boolean bSuc);

	// 图片保存回调
	public static native void onSaveImageFinish(boolean bsucc);

	// 保存二维码数据完成回调
	public static native void onSaveSchemesData(String sAppPath, String sData);

	// 启动参数回调
	public static native void onLaunchAppParams(String json);

	// 推送数据回调
	public static native void onSavePushData(String data);

	// Native显示提示语句
	public static native void onShowNativeMessage(String sText);

	// Native登录清理登录数据(backToLoginPanel:是否回到登录界面)
	public static native void onClearLogin(boolean isBackLoginPanel);

	//endregion

	public static native String getWXAppId();

	public static native String getWXAppSecret();

	public static native String getChannelType();

	public static native String getChannelGroupType();

	/**
	 * Read by pageCallback.openApp to pick the market app for its middle fallback.
	 */
	public static native String getMarketAddress();

	public static native String getUmengChannelId();

	public static void openAccountSafety() {

	}

	public static void syncWechatInfo() {

	}

	public static void upgradeGuest() {

	}

	/**
	 * Calls DLAccount.unregister on the UI thread.
	 */
	public static void unregister() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().unregister();
			}
		});
	}

	/**
	 * Calls DLAccount.feedback on the UI thread.
	 */
	public static void feedback() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().feedback();
			}
		});
	}

	/**
	 * Shared by modifySystemAvatar. Sends native code JSON shaped like
	 * {"avatar":"id","avatarurl":"url"}. Any JSONException is rethrown unchecked.
	 */
	private static OnAvatarCallback avatarCallback = new OnAvatarCallback() {
		@Override
		public void onResult(String avatarId, String avatarUrl) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("avatar", avatarId);
				jsonObject.put("avatarurl", avatarUrl);
				String jsonString = jsonObject.toString();
				Log.d("cocos2dx", "jsonString >>> " + jsonString);
				nativeAvatarCallBack(jsonString);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	};

	/**
	 * The result arrives through avatarCallback and reaches native code on the GL thread.
	 */
	public static void modifySystemAvatar(final String avatar) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifySystemAvatar(avatar, avatarCallback);
			}
		});
	}

	/**
	 * Sends native code JSON such as {"gender":1}, carrying the status code DLAccount reported.
	 */
	private static OnGenderCallback modifyGenderCallback = new OnGenderCallback() {
		@Override
		public void onResult(int status) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gender", status);
				nativeGenderCallBack(jsonObject.toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	};

	public static void modifyUserGender(final int gender) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyUserGender(gender, modifyGenderCallback);
			}
		});
	}

	/**
	 * Uses a fresh callback that builds the same JSON shape as avatarCallback, without the debug
	 * log line.
	 */
	public static void modifyCustomAvatar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
					@Override
					public void onResult(String avatarId, String avatarUrl) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("avatar", avatarId);
							jsonObject.put("avatarurl", avatarUrl);
							nativeAvatarCallBack(jsonObject.toString());
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends native code JSON such as {"nick":"n","time":t,"cost":c,"coin":k}, with all four values
	 * copied from the callback.
	 */
	private static OnNickCallback modifyNickCallback = new OnNickCallback() {
		@Override
		public void onResult(String nick, long time, long cost, long coin) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("nick", nick);
				jsonObject.put("time", time);
				jsonObject.put("cost", cost);
				jsonObject.put("coin", coin);
				nativeNickCallBack(jsonObject.toString());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
	};

	/**
	 * needSms is passed through to DLAccount unchanged. The result comes back through
	 * modifyNickCallback.
	 */
	public static void modifyUserNick(final boolean needSms) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLAccount.sharedInstance().modifyUserNick(needSms, modifyNickCallback);
			}
		});
	}

	/**
	 * Only a yes/no outcome reaches native code: true when an update exists, false otherwise. The
	 * update log, version name and URL are not forwarded. Closing the update prompt is reported
	 * separately.
	 */
	public static void doCheckUpdate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLCore.sharedInstance().checkUpdate(thisActivity, new DLAppUpdateCallback() {
					@Override
					public void onCheckUpdateResultWithUpdate(String updateLog, String versionName, String url) {
						nativeCheckUpdateResult(true);
					}

					@Override
					public void onCheckUpdateResultWithoutUpdate() {
						nativeCheckUpdateResult(false);
					}

					@Override
					public void onClose() {
						nativeCheckUpdateClose();
					}
				});
			}
		});
	}

	public static void coreExit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked inside the runnable because destroy may clear the activity before the
				// posted work runs.
				if (thisActivity != null) {
					DLCore.sharedInstance().exit(thisActivity);
				}
			}
		});
	}

	/**
	 * Hands the device id to DLCore's config. getDeviceId reads it back through that config.
	 */
	public static void syncDeviceId(String deviceId) {
		DLCore.config().syncDeviceId(deviceId);
	}

	// 获取deviceId，config中保存的是AES加密值，这里解密后返回
	public static String getDeviceId() {
		String aesData = DLCore.config().deviceId();
		return DLCore.config().AESDecrypt(aesData);
	}

	/**
	 * Reads the "game_service_host" entry from DLCore's config.
	 */
	public static final String getServiceHost() {
		return DLCore.config().getConfigStringValue("game_service_host");
	}

//region Login

	public static void showLoginPanel(final boolean withCancel, final String loginPanelTitle, final boolean anim) {
		// Shows DLLogin's login panel on the UI thread. The result arrives through the login
		// callback registered during lazy init.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLogin.sharedInstance().showLoginPanel(withCancel, loginPanelTitle, anim);
			}
		});
	}

	/**
	 * Starts DLLogin's login on the UI thread. As with showLoginPanel, results arrive through the
	 * callback registered during lazy init.
	 */
	public static void autoLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLogin.sharedInstance().login();
			}
		});
	}

	/**
	 * Calls DLLogin.reLogin on the UI thread. The outcome also comes back through that same login
	 * callback.
	 */
	public static void reLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLLogin.sharedInstance().reLogin();
			}
		});
	}

	/**
	 * accountRecords must be a JSON array of objects with avatarurl, refid, password, nickname and
	 * userid. Parse failures are printed, and DLLogin then receives no list at all rather than a
	 * partial one.
	 */
	public static void syncAccountRecordInfo(final String accountRecords, final int avatarTypeSize) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<AccountInfo> accountList = new ArrayList<AccountInfo>();
					JSONArray jsonArr = new JSONArray(accountRecords);

					for (int i = 0; i < jsonArr.length(); i++) {
						String jsonStr = jsonArr.get(i).toString();
						final JSONObject jsonObject = new JSONObject(jsonStr);
						String avatarUrl = jsonObject.getString("avatarurl");
						String refId = jsonObject.getString("refid");
						String password = jsonObject.getString("password");
						String nickName = jsonObject.getString("nickname");
						String userId = jsonObject.getString("userid");
						// Any missing key aborts the sync.
						AccountInfo accountInfo = new AccountInfo(refId, password, userId, nickName, avatarUrl);
						accountList.add(accountInfo);
					}
					DLLogin.sharedInstance().syncRecordInfo(accountList, avatarTypeSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Passes the back-to-login-panel flag to native code on the GL thread.
	 */
	private static void nativeClearLogin(final boolean backToLoginPanel) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onClearLogin(backToLoginPanel);
			}
		});
	}

	/**
	 * Passes the message to native code on the GL thread. copyText uses it after a successful
	 * copy.
	 */
	private static void showNativeMessage(final String message) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onShowNativeMessage(message);
			}
		});
	}

	private static void nativeLoginComplete(final LoginResultInfo loginResultInfo) {
		// Only results with code 0 are forwarded, so native onLoginComplete always sees resultCode
		// 0. Every other result is dropped here.
		if (loginResultInfo.getResultCode() != 0) {
			return;
		}
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onLoginComplete(loginResultInfo.getResultCode(), loginResultInfo.getLoginType(), loginResultInfo.getVerifyToken(),
						loginResultInfo.getCode(), loginResultInfo.getMessage());
			}
		});
	}

	/**
	 * Forwards the update check result to native code on the GL thread.
	 */
	private static void nativeCheckUpdateResult(final boolean bHasNewVersion) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onCheckUpdateResult(bHasNewVersion);
			}
		});
	}

	//提示检测更新完成
	private static void nativeCheckUpdateClose() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onCheckUpdateClose();
			}
		});
	}

	public static native void onCheckUpdateResult(boolean bHasNewVersion);

	public static native void onCheckUpdateClose();

	public static native void onLoginComplete(int resultCode, int loginType, String verifyToken, int code, String message);

	/**
	 * Passes the user info JSON to native code on the GL thread.
	 */
	private static void nativeUserInfoComplete(final String userInfoJson) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onUserInfoComplete(userInfoJson);
			}
		});
	}

	/**
	 * Every avatar result, from either avatar callback, reaches native code through this GL-thread
	 * hop.
	 */
	private static void nativeAvatarCallBack(final String avatarInfoJson) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onAvatarCallBack(avatarInfoJson);
			}
		});
	}

	private static void nativeGenderCallBack(final String genderInfoJson) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onGenderCallBack(genderInfoJson);
			}
		});
	}

	private static void nativeNickCallBack(final String nickInfoJson) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onNickCallBack(nickInfoJson);
			}
		});
	}

	public static native void onUserInfoComplete(String userInfoJson);

	public static native void onAvatarCallBack(String avatarInfoJson);

	public static native void onGenderCallBack(String genderInfoJson);

	public static native void onNickCallBack(String nickInfoJson);

//endregion

//region RealName
	private static void nativeRealNameInfoComplete(final RealNameInfo realNameInfo) {
		// A null result is ignored. The getters are listed in the same order as the parameters of
		// onRealNameInfoComplete, so changing either side means changing both.
		if (realNameInfo == null) {
			return;
		}
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onRealNameInfoComplete(
						realNameInfo.getIdNumber(),
						realNameInfo.getName(),
						realNameInfo.getDate(),
						realNameInfo.getStatus(),
						realNameInfo.getDesc(),
						realNameInfo.getTimes(),
						realNameInfo.getAdult(),
						realNameInfo.getAntiAddictionStatus(),
						realNameInfo.getAntiAddictionInterval(),
						realNameInfo.getAntiAddictionLeftTime(),
						realNameInfo.getAntiAddictionDesc());
			}
		});
	}

	public static native void onRealNameInfoComplete(String idNumber, String name, String date,
													  long status, String desc, long times,
													  boolean adult,
													  long antiAddictionStatus,
													  long antiAddictionInterval,
													  long antiAddictionLeftTime,
													  String antiAddictionDesc);
//endregion

//region Pay
	private static OnRealNameCallback payCallback = new OnRealNameCallback() {
		@Override
		public void onResult(RealNameInfo realNameInfo) {
			nativeRealNameInfoComplete(realNameInfo);
		}
	};

	/**
	 * payToken goes to DLPay unchanged on the UI thread.
	 */
	public static void doUniversalPay(final String payToken) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPay.sharedInstance().pay(payToken, payCallback);
			}
		});
	}

	public static native void onPayComplete(boolean bSuc);

	/**
	 * Receives the DLPayCallback result from lazy init and passes it to native code on the GL
	 * thread.
	 */
	private static void onNativePayComplete(final boolean isSucceed) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onPayComplete(isSucceed);
			}
		});
	}

	/**
	 * Calls DLPay.restore on the UI thread.
	 */
	public static void doSdkRestore() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DLPay.sharedInstance().restore();
			}
		});
	}
//endregion

//region TDAnalytics
	public static void initTDAnalytics() {
		DLData.sharedInstance().dataInit(thisActivity);
	}

	// 设置统计平台的账号id
	public static void setTDAnalyticsAccountId(String accountId, String channelId) {
		DLData.sharedInstance().login(accountId,channelId);
	}

	// oValues为json: evtname、evtpos、play_seq、clickextra为点击事件数据,
	// cardage、coin_balance、dou_balance、vip_name、extra为动态公共属性
	public static void trackTDAnalyticsEvent(String eventName, final String oValues, String eventType) {

		// Missing keys fall back to empty strings or 0. For example
		// {"evtname":"click","coin_balance":120} tracks a click with no position and a coin
		// balance of 120. The super properties are set before the event is sent, so the event
		// carries them. Invalid JSON is printed and nothing is tracked.
		try {
			JSONObject json = new JSONObject(oValues);

			String evtname = json.optString("evtname", "");
			String evtpos = json.optString("evtpos", "");
			String play_seq = json.optString("play_seq", "");
			String clickextra = json.optString("clickextra", "");

			PropertiesModel model = new PropertiesModel();

			model.setCardAge(json.optInt("cardage",0));
			model.setCoinBalance(json.optLong("coin_balance",0));
			model.setDouBalance(json.optLong("dou_balance",0));
			model.setVipName(json.optString("vip_name",""));
			model.setExtra(json.optString("extra",""));
			DLData.sharedInstance().setDynamicSuperProperties(model,eventType);

			EventModel eventModel = new EventModel(evtname, evtpos, play_seq);
			eventModel.setExtra(clickextra);
			DLData.sharedInstance().eventClick(eventModel,eventType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes the mini-game app id, URL and channel id to DLData together with the current
	 * activity.
	 */
	public static void smallGameDataInit(String appid, String url, String channelId) {
		DLData.sharedInstance().smallGameDataInit(thisActivity, appid, url, channelId);
	}

	public static void smallGameDataEventClick(final String sData) {
		try {
			// appid is used as the event type for both calls. dynamicData only serves as a
			// fallback for the property extra. With {"appid":"a1","dynamicData":"d"} and no extra
			// key, the property extra is "d" and the click's extra is "".
			JSONObject json = new JSONObject(sData);

			String evtname = json.optString("evtname", "");
			String evtpos = json.optString("evtpos", "");
			String clickextra = json.optString("extra", "");
			String appid = json.optString("appid", "");
			String play_seq = json.optString("play_seq", "");
			String dynamicData = json.optString("dynamicData", "");

			if(!dynamicData.isEmpty()){
				PropertiesModel model = new PropertiesModel();
				model.setExtra(json.optString("extra",dynamicData));
				DLData.sharedInstance().setDynamicSuperProperties(model,appid);
			}

			EventModel eventModel = new EventModel(evtname, evtpos, play_seq);
			eventModel.setExtra(clickextra);
			DLData.sharedInstance().eventClick(eventModel, appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
//endregion

//region jni 功能扩充
	private static String generateHttpRequestParams(HashMap<String, String> params) {
		// Joins key=value pairs with "&", URL-encoding values only, for example {"q":"a b"} gives
		// q=a+b. HashMap order is unspecified, so the pair order can vary. An exception stops the
		// loop, and the pairs built so far are returned.
		StringBuilder result = new StringBuilder();
		try {
			Iterator<String> it = params.keySet().iterator();
			int index = 0;
			while (it.hasNext()) {
				String key = it.next();
				if (index > 0) {
					result.append("&");
				}
				result.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "UTF-8")));
				++index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Asks DLCore for the background image path for this activity.
	 */
	public static String getBackgroundImagePath() {
		return DLCore.sharedInstance().getBackgroundImagePath(thisActivity);
	}
//endregion

	public static int[] getSupportSocialPlatforms() {
		// Only WeChat friends are listed, so the WebView sees a single sharing platform.
		return new int[] {SOCIAL_PLATFORM_WECHATSESSION};
	}

	public static void onPause() { }

	public static void onResume() { }

	/**
	 * Supplies the fallback redirect link that sharePage uses when no redirect URL is given.
	 */
	public static native String getDefaultRedirectLink();
}
