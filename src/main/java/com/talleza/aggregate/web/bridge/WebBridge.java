/*
 * Exposes native device features to JavaScript in the activity's WebView, through methods that the
 * page calls on a WebView background thread rather than the UI thread. Methods that touch views or
 * start screens post their work to the UI thread through an activity held in a weak reference.
 * Results reach the page in one of two ways: as return values, or by loading "javascript:" URLs
 * built from a callback name the page supplies. Other features, such as brightness, location and
 * screenshots on newer devices, are passed to the application's scanner object. printer() shares
 * commercialInfo, clientInfo and printErrorString with the print job it starts, and resets all
 * three at the start of each call.
 */
package com.talleza.aggregate.web.bridge;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.activity.AggregateWebActivity;
import com.talleza.aggregate.web.application.AggregateWebApplication;
import com.talleza.aggregate.web.bridge.vo.ClientInfoVo;
import com.talleza.aggregate.web.bridge.vo.JsonVoParser;
import com.talleza.aggregate.web.bridge.vo.PrintInfoList;
import com.talleza.aggregate.web.bridge.vo.PrintInfoVo;
import com.talleza.aggregate.web.bridge.vo.PrinterVo;
import com.talleza.aggregate.web.printer.BluetoothPrinter;
import com.talleza.aggregate.web.util.AndroidUtil;
import com.talleza.aggregate.web.util.BaseDialog;
import com.talleza.aggregate.web.util.CommonDialog;
import com.talleza.aggregate.web.util.MapAdapter;
import com.talleza.aggregate.web.util.couponshare.CouponShare;
import com.talleza.aggregate.web.util.mapJump.MapData;
import com.talleza.aggregate.web.util.mapJump.MapJump;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;
import com.talleza.aggregate.web.util.shared.SaveSharedPreferences;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.SystemInfomation;
import com.brateria.android.toolkit.logging.BrateriaLog;
import com.brateria.bank.apps.qrcode.scan.dialog.DialogHelper;
import com.brateria.bank.apps.qrcode.scan.dialog.TipDialog;
import com.brateria.bank.apps.qrcode.scan.activity.QrCodeScannerActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * WebBridge是WebView和JavaScript交互的桥梁类
 */
public class WebBridge {

	/**
	 * Held weakly so the bridge does not keep the activity alive; every use reads get() again,
	 * which returns null once the activity has been collected.
	 */
	private WeakReference<AggregateWebActivity> activityRef;
	//商户存根和用户存根的打印信息
	private PrintInfoVo commercialInfo, clientInfo;
	/**
	 * Kept in a field so its own button listeners can dismiss it; a new one replaces it on each
	 * denied location request.
	 */
	public TipDialog dialog1;

	//是否已调高屏幕亮度
	private boolean brightnessOverridden;
	/**
	 * Reassigned each time callMap opens its chooser dialog.
	 */
	private ListView mapListView;

	//屏幕截图权限请求码
	public static final int REQUEST_MEDIA_PROJECTION = 18;

	/**
	 * Screenshot root for saveImage: the external storage path when media is mounted, otherwise a
	 * fixed fallback path. It is computed once when the bridge is built, so a later mount change
	 * is not seen.
	 */
	private String storageDir = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
			? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";

	/**
	 * 构造方法
	 *
	 * @param activity WebActivity
	 */
	public WebBridge(AggregateWebActivity activity) {
		// Only a weak reference is stored; the caller keeps ownership of the activity.
		activityRef = new WeakReference<>(activity);
	}

	/**
	 * Collects version, the version_type manifest metadata, device number, device serial, SIM
	 * provider, screen size and signature hash into a ClientInfoVo, and returns it to the page
	 * synchronously as a JSON string.
	 */
	@JavascriptInterface
	public String getClientInfo() {
		BrateriaLog.debug("WebView获取客户端信息" + AndroidUtil.getClientVersion());
		ClientInfoVo info = new ClientInfoVo();
		info.setVersion(AndroidUtil.getClientVersion());
		info.setState(AndroidUtil.getMetaValueInApplication("version_type"));
		info.setDeviceNo(AndroidUtil.getDeviceNo());
		info.setChannelId(AggregateWebApplication.getInstance().deviceSerial);
		info.setProvider(AndroidUtil.getSIMInfo());
		// getScreenInfo(1) fills the height and getScreenInfo(0) the width; appending "" turns
		// each int into text.
		info.setScreenheight(AndroidUtil.getScreenInfo(1) + "");
		info.setScreenwidth(AndroidUtil.getScreenInfo(0) + "");
		info.setMd5Sign(AndroidUtil.getMD5());
		//确保终端签到成功
		if (AggregateWebApplication.getInstance().deviceLoggedIn) {
			// The terminal id is set only when the application reports a successful device login;
			// otherwise that field is left unset.
			info.setTerminalId(SystemInfomation.getDeviceInfo().getSerialNo());
		}
		return new Gson().toJson(info);
	}

	/**
	 * 打开浏览器
	 *
	 * @param url http地址
	 * @param finishApp 是否关闭当前Activity
	 */
	@JavascriptInterface
	public void openBrowser(final String url, final boolean finishApp) {
		// Starting an activity is posted to the UI thread. If no app handles ACTION_VIEW for the
		// URL, startActivity throws, and the catch turns that into the install-a-browser toast.
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().runOnUiThread(new Runnable() {
				public void run() {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						activityRef.get().startActivity(intent);
						// Finishing comes after a successful start, so the app stays open when no
						// browser could be launched.
						if (finishApp) {
							activityRef.get().finish();
						}
					} catch (Exception e) {
						Toast.makeText(activityRef.get(), "请先安装浏览器应用",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * 关闭当前应用
	 */
	@JavascriptInterface
	public void closeApp() {
		if (activityRef != null && activityRef.get() != null) {
			// Finishes the hosting activity directly from the calling thread, without
			// runOnUiThread.
			activityRef.get().finish();
		}
	}

	/**
	 * 二维码扫描界面
	 *
	 * @param content 传给扫描界面的参数
	 */
	@JavascriptInterface
	public void openQrCodeScanner(final String content) {
		// Hands content unchanged to the activity's scanQrCode on the UI thread.
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activityRef.get().scanQrCode(content);
				}
			});
		}
	}

	/**
	 * 关闭二维码扫描界面
	 */
	@JavascriptInterface
	public void closeQrCodeScanner() {
		// instance is a static reference kept by the scanner screen; when it is null this call and
		// the two dialog calls below do nothing.
		if (QrCodeScannerActivity.instance != null) {
			QrCodeScannerActivity.instance.finish();
		}
	}

	/**
	 * 打开提示Dialog
	 */
	@JavascriptInterface
	public void showDialog() {
		if (QrCodeScannerActivity.instance != null) {
			QrCodeScannerActivity.instance.showTipDialog();
		}
	}

	/**
	 * 关闭提示Dialog
	 */
	@JavascriptInterface
	public void dismissDialog() {
		if (QrCodeScannerActivity.instance != null) {
			QrCodeScannerActivity.instance.dismissTipDialog();
		}
	}

	/**
	 * 获取经纬度
	 *
	 * @param content JS回调方法名
	 */
	@JavascriptInterface
	public void getLatLong(final String content) {

		// content is the name of a JavaScript callback. On grant it is passed to startLocation
		// with the literal prefix "bd09ll" glued on, so that one string carries both.
		BrateriaLog.error("获取经纬度");
		activityRef.get().runOnUiThread(new Runnable() {
			public void run() {

				// RxPermissions is built from the activity, which is why the whole chain runs on
				// the UI thread; the result is observed on the main thread.
				new RxPermissions(activityRef.get())
						.request(Manifest.permission.ACCESS_COARSE_LOCATION)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean granted) {
								// request() emits one Boolean, which is true only when the
								// permission is granted.
								if (granted) {
									AggregateWebApplication.getInstance().scanner.startLocation("bd09ll" + content);
								} else {
									dialog1 = new TipDialog(activityRef.get());
									dialog1.getTitleView().setText("定位权限未开启");
									dialog1.getTitleView().setVisibility(View.VISIBLE);
									dialog1.getMessageView().setText("华商e付需获取定位权限来获取定位信息，请在“设置-华商e付-权限”中开启定位权限，否则APP将无法定位。");
									dialog1.getCancelButton().setText("取消");
									dialog1.getCancelButton().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog1.dismiss();
											// Cancel calls the page's callback with two empty
											// strings, so the page still gets an answer when
											// location is refused.
											activityRef.get().mainWebView.loadUrl("javascript:" + content + "('','')");

										}
									});
									dialog1.getDividerView().setVisibility(View.VISIBLE);
									dialog1.getConfirmButton().setText("立即开启");
									dialog1.getConfirmButton().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog1.dismiss();
											Intent intent = new Intent();
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											// Opens this app's system details screen. The
											// GINGERBREAD branch applies on every newer device;
											// the FROYO branch targets the older
											// InstalledAppDetails component and passes the package
											// name as an extra.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
												intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
												intent.setData(Uri.fromParts("package", activityRef.get().getPackageName(), null));
											} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
												intent.setAction(Intent.ACTION_VIEW);
												intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
												intent.putExtra("com.android.settings.ApplicationPkgName", activityRef.get().getPackageName());
											}
											activityRef.get().startActivity(intent);
										}
									});
									dialog1.show();
								}
							}
						});
			}
		});
	}

	/**
	 * 跳转到设置页面
	 */
	@JavascriptInterface
	public void callMapSetting() {
		// resolveActivity guards against devices with no activity for this action, where
		// startActivity would throw.
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", activityRef.get().getPackageName(), null));
		if (intent.resolveActivity(activityRef.get().getPackageManager()) != null) {
			activityRef.get().startActivity(intent);
		}
	}

	/**
	 * 设置屏幕亮度正常
	 */
	@JavascriptInterface
	public void setScreenBrightnessCustom() {
		BrateriaLog.error("设置屏幕亮度正常");
		// Sends 0 only after setScreenBrightnessHighlight has set the flag, so repeated restores
		// after the first do nothing.
		if (brightnessOverridden) {
			AggregateWebApplication.getInstance().scanner.sendMessage(0);
			brightnessOverridden = false;
		}
	}

	/**
	 * 调起地图导航
	 */
	@JavascriptInterface
	public void callMap(String json) {
		Log.d("xjy", "地图导航信息：" + json);
		// The MapData is parsed once here and reused when the user picks an app.
		final MapData data = new Gson().fromJson(json, MapData.class);
		final MapJump mapJump = new MapJump(activityRef.get());
		// Filters MapJump.MAP_PACKAGES down to the installed ones; an empty result shows a toast
		// instead of the chooser.
		final List<String> installedPackage = mapJump.checkInstalledPackage(MapJump.MAP_PACKAGES);
		if (installedPackage.size() == 0) {
			Toast.makeText(activityRef.get(), "未检测到常用地图类APP,请先安装", Toast.LENGTH_LONG).show();
			Log.d("xjy", "请安装地图应用");
		} else {
			// The dialog is shown first, then its child views are looked up and wired.
			final CommonDialog dialog = new CommonDialog(activityRef.get(), R.layout.ui_map_dialog, R.style.MapDialogTheme);
			dialog.show();

			TextView cancleTv = (TextView) dialog.findViewById(R.id.map_canel_tv);
			cancleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			mapListView = (ListView) dialog.findViewById(R.id.map_lv);
			// The adapter lists the installed package names and calls back with the one tapped.
			// The switch maps each of three package names to its MapJump method; any other name
			// does nothing and leaves the dialog open.
			MapAdapter adapter = new MapAdapter(activityRef.get(), installedPackage, new MapAdapter.Callback() {
				@Override
				public void click(String str) {
					// A second MapJump is built with the parsed data, because the first was built
					// without it and only for the install check.
					MapJump mapJump1 = new MapJump(activityRef.get(), data);
					switch (str) {
						case "com.baidu.BaiduMap":
							mapJump1.goToBaidu();
							dialog.dismiss();
							break;
						case "com.autonavi.minimap":
							mapJump1.goToGaode();
							dialog.dismiss();
							break;
						case "com.tencent.map":
							mapJump1.goToQQMap();
							dialog.dismiss();
							break;
					}
				}
			});
			mapListView.setAdapter(adapter);
		}
	}


	/**
	 * 设置屏幕亮度高亮
	 */
	@JavascriptInterface
	public void setScreenBrightnessHighlight() {
		BrateriaLog.error("设置屏幕亮度高亮");
		// The flag is set before sending 255, so a later setScreenBrightnessCustom knows a restore
		// is due.
		brightnessOverridden = true;
		AggregateWebApplication.getInstance().scanner.sendMessage(255);
	}

	/**
	 * 检测网络状态
	 *
	 * @return boolean true 有网 false 无网
	 */
	@JavascriptInterface
	public boolean getNetInfo() {
		// Returns true only when an active network reports both isConnected and state CONNECTED. A
		// missing ConnectivityManager or no active network yields false.
		ConnectivityManager connectivity = (ConnectivityManager) activityRef.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// 获取当前活动的网络信息
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					// 判断当前网络是否已经连接
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 下载图片(图片保存到手机本地)
	 * type : 0是Base64格式 ，1是url格式， 2是当前页面的图片（一般用于生成版呈现在一张图片中的-截屏操作）
	 * data ： Base64-用于提取base64，url-用于从网络上拉取图片
	 */
	@JavascriptInterface
	public void downloadImage(final String type, final String data) {
		// requestEach emits a Permission object rather than a Boolean, because the denied branch
		// needs its shouldShowRequestPermissionRationale flag.
		activityRef.get().runOnUiThread(new Runnable() {
			public void run() {
				new RxPermissions(activityRef.get())
						.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Permission>() {
							@Override
							public void accept(Permission permission) {
								if (permission.granted) {
									// 用户已授予访问权限
									switch (type) {
										// Keeps only the text after the first "base64," marker:
										// "data:image/png;base64,AAAA" gives "AAAA". With no
										// marker or empty data, base64 stays empty and the task
										// still runs.
										case "0": {
											String base64 = "";
											if (!TextUtils.isEmpty(data)) {
												int index = data.indexOf("base64,");
												if (index >= 0) {
													base64 = data.substring(index + "base64,".length());
												}
											}

											ImageDownloadTask task = new ImageDownloadTask();
											// type goes along as the second argument so that
											// downloadFile decodes the data instead of opening a
											// URL.
											task.execute(base64, type);
											break;
										}
										case "1":
											// Runs only for non-empty text that URLUtil accepts as
											// a URL; anything else is dropped without feedback.
											if (!TextUtils.isEmpty(data) && URLUtil.isValidUrl(data)) {
												ImageDownloadTask task = new ImageDownloadTask();
												task.execute(data, type);
											}
											break;
										case "2":
											// Ignores data and captures the screen; the empty url
											// keeps saveImage from also starting a download.
											saveImage("");
											break;
									}
								} else if (!permission.shouldShowRequestPermissionRationale) {
									final BaseDialog dialog = new BaseDialog(activityRef.get(), R.layout.ui_storage_permissions_tip_dialog);
									dialog.getUiDialogMessage().setText("未获得存储空间使用权限，此功能无法使用");
									dialog.getNegativeImageview().setImageResource(R.drawable.ui_tip_ask);
									dialog.getNegativeButton().setText("取消");
									dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
										}
									});
									dialog.getPositiveButton().setText("去开启");
									dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
											// Same app-details intent and resolveActivity guard as
											// callMapSetting.
											Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setData(Uri.fromParts("package", activityRef.get().getPackageName(), null));
											if (intent.resolveActivity(activityRef.get().getPackageManager()) != null) {
												activityRef.get().startActivity(intent);
											}
										}
									});
									dialog.show();
								}
							}
						});
			}
		});
	}


	/**
	 * 截取当前页面并保存到本地
	 */
	@JavascriptInterface
	public void saveImage(String url) {
		BrateriaLog.error("---保存图片。。。");
		// Below Lollipop the screen is captured from the decor view's drawing cache, cropped and
		// saved here. From Lollipop on, only 100 is sent to the application's scanner.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			// A non-empty url also starts a type "1" download of that URL, which runs alongside
			// the capture below.
			if (url != null && url.length() > 0) {
				ImageDownloadTask task = new ImageDownloadTask();
				task.execute(url, "1");
			}
			View view = activityRef.get().getWindow().getDecorView();
			// Destroying the cache before rebuilding it makes the bitmap show the current screen
			// rather than an earlier capture.
			view.destroyDrawingCache();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap bmp = view.getDrawingCache();
			view.draw(new Canvas(bmp));
			try {
				File file = null;
				//获取SD卡目录
				file = new File(storageDir + "/aggregate/qrCode");
				if (!file.exists()) {
					file.mkdirs();
				}

				//创建文件
				String FileName = Environment.getExternalStorageDirectory().getPath() + "/" + new Date().getTime() + ".jpg";

				// The crop keeps a central region: left at 1/20 of the width, top at 2/17 of the
				// height, 9/10 of the width and 4/5 of the height. For 1080x1920 that gives left
				// 54, top 225, width 972 and height 1536, ending at x 1026 and y 1761, inside the
				// bitmap.
				int screenWidth = bmp.getWidth();
				int screenHeight = bmp.getHeight();
				//计算截图部分的坐标和宽高

				int left = screenWidth * 1 / 20;
				int top = screenHeight * 2 / 17;
				int width = screenWidth * 9 / 10;
				int height = screenHeight * 4 / 5;
				// A null matrix and filter false copy the rectangle without scaling.
				Bitmap bitmap = Bitmap.createBitmap(bmp, left, top, width, height, null, false);

				if (bmp != null && !bmp.equals(bitmap) && !bmp.isRecycled()) {
				}

				//创建输出流
				File mainImage = new File(FileName);
				FileOutputStream out = new FileOutputStream(FileName);
				//将bitmap写入文件
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.close();
				Toast.makeText(activityRef.get(), "截屏成功", Toast.LENGTH_LONG).show();
				// The media-scanner broadcast makes the saved file show up in gallery apps.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(mainImage);
				mediaScanIntent.setData(contentUri);
				activityRef.get().sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
				// Failures inside the try are only logged; the page gets no error.
				BrateriaLog.error("截屏出错---" + e.getMessage());
			}
		} else {
			AggregateWebApplication.getInstance().scanner.sendMessage(100);
		}
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void requestCapturePermission() {
		//5.0 之后才允许使用屏幕截图
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		MediaProjectionManager mediaProjectionManager =
				(MediaProjectionManager) activityRef.get().getSystemService(AggregateWebActivity.MEDIA_PROJECTION_SERVICE);
		activityRef.get().startActivityForResult(
				mediaProjectionManager.createScreenCaptureIntent(),
				REQUEST_MEDIA_PROJECTION);
	}

	/**
	 * 加密存储信息
	 *
	 * @param tag  存储的键
	 * @param info 要存储的信息
	 */
	@JavascriptInterface
	public void encryptionInfo(String tag, String info) {
		// Passes tag and info straight to SaveSharedPreferences.saveDate; any encoding happens in
		// that helper.
		SaveSharedPreferences.saveDate(tag, info);
	}

	/**
	 * 获取加密串并且解码
	 */
	@JavascriptInterface
	public String decryptInfo(String tag) {
		// Returns whatever SaveSharedPreferences.getDate gives for tag, unchanged.
		return SaveSharedPreferences.getDate(tag);
	}

	/**
	 * 跳转到H5第三方webView页面
	 * title:标题【完成、分享等】
	 * url: html地址
	 */
	@JavascriptInterface
	public void goThirdWebview(String title, final String url) {
		if (activityRef != null && activityRef.get() != null) {
			activityRef.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Note the argument order: loadTitledUrl takes url first and title second, the
					// reverse of this method.
					activityRef.get().loadTitledUrl(url, title);
				}
			});
		}
	}

	/**
	 * 分享
	 */
	@JavascriptInterface
	public void couponShare(final String title, final String content, final String link, final String imagUrl) {
		activityRef.get().runOnUiThread(new Runnable() {
			public void run() {
				// An empty imagUrl uses the launcher icon as the share image. Otherwise Glide
				// loads the URL as a bitmap, and the dialog opens only in onResourceReady, so a
				// failed load shows no dialog.
				if (imagUrl.equals("")) {
					Bitmap img_add = BitmapFactory.decodeResource(activityRef.get().getResources(), R.mipmap.ic_launcher);
					checkCouponShare(title, content, link, img_add);
				} else {
					Glide.with(activityRef.get()).load(imagUrl).asBitmap().placeholder(R.mipmap.ic_launcher).into(new SimpleTarget<Bitmap>() {
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
							checkCouponShare(title, content, link, bitmap);
						}
					});
				}
			}
		});
	}

	/**
	 * Every button shares the same title, content, url and bitmap. The first two call
	 * CouponShare.wxshare with 1 and 2 respectively, the third calls zfbShare, and each closes the
	 * dialog after acting.
	 */
	public void checkCouponShare(String title, String content, String url, Bitmap bitmap) {
		final CommonDialog dialog = new CommonDialog(activityRef.get(), R.layout.ui_share_dialog, R.style.MapDialogTheme);
		dialog.show();
		TextView wxFriLogo = (TextView) dialog.findViewById(R.id.wx_logo_tv);
		TextView wxFriLogoSec = (TextView) dialog.findViewById(R.id.wx_logo_tv_fr);
		TextView zfbLogo = (TextView) dialog.findViewById(R.id.zfb_logo_tv);
		TextView qrcodeLogo = (TextView) dialog.findViewById(R.id.qrcode_logo_tv);
		TextView cancelTv = (TextView) dialog.findViewById(R.id.map_canel_tv);

		wxFriLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CouponShare.wxshare(activityRef.get(), title, content, url, 1, bitmap);
				dialog.dismiss();
			}
		});

		wxFriLogoSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CouponShare.wxshare(activityRef.get(), title, content, url, 2, bitmap);
				dialog.dismiss();
			}
		});

		zfbLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CouponShare.zfbShare(activityRef.get(), title, content, url, bitmap);
				dialog.dismiss();
			}
		});

		qrcodeLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This option loads the share url into the main WebView instead of handing it to a
				// share target.
				activityRef.get().runOnUiThread(new Runnable() {
					public void run() {
						activityRef.get().mainWebView.loadUrl(url);
						dialog.dismiss();
					}
				});

			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 蓝牙打印
	 */
	@JavascriptInterface
	public String blPrinter(String json) {
		// Returns the status as text: an empty string when a printer is already marked connected,
		// otherwise the initPrinter result, so 2 returns "2".
		int status = 0;
		BluetoothPrinter printer = new BluetoothPrinter();
		String errorCode = "";
		if (printer.printerConnected) {
			return errorCode;
		}
		printer.setPrintData(JsonVoParser.getJsonObject(json, PrinterVo.class));
		//0 成功，1蓝牙不可用，2未匹配设备，3无物理设备，4连接失败
		status = printer.initPrinter();
		// The connected flag is set before acquirePrinter, so a repeated call takes the early
		// return above.
		if (status == 0) {
			printer.printerConnected = true;
			printer.acquirePrinter();
		} else if (status == 1) {
			Toast.makeText(activityRef.get(), "蓝牙设备不可用！", Toast.LENGTH_SHORT).show();
		} else if (status == 2) {
			String title = "打印失败！";
			String contentString = "未检测到蓝牙设备，是否去打开蓝牙?";
			String sureString = "确定";
			// Both no-device cases offer the Bluetooth settings screen; the click dismisses the
			// shared DialogHelper.confirmDialog and sets it to null.
			DialogHelper.showConfirmDialog(activityRef.get(), title, contentString, sureString, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent bluetoothSettingsIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
					activityRef.get().startActivity(bluetoothSettingsIntent);
					DialogHelper.confirmDialog.dismiss();
					DialogHelper.confirmDialog = null;
				}
			});
		} else if (status == 3) {
			String title = "打印失败！";
			String contentString = "暂无设备可以打印，是否去添加?";
			String sureString = "确定";
			DialogHelper.showConfirmDialog(activityRef.get(), title, contentString, sureString, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent bluetoothSettingsIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
					activityRef.get().startActivity(bluetoothSettingsIntent);
					DialogHelper.confirmDialog.dismiss();
					DialogHelper.confirmDialog = null;
				}
			});
		} else if (status == 4) {
			Toast.makeText(activityRef.get(), "蓝牙连接失败！", Toast.LENGTH_SHORT).show();
		}
		// Appending the int to the empty string gives its decimal text, so 4 becomes "4".
		errorCode += status;
		return errorCode;
	}

	/**
	 * 保存用户信息
	 */
	@JavascriptInterface
	public void saveLogin(String userInfo) {
		// Logs only whether userInfo is empty, never its content.
		BrateriaLog.error("userInfo--" + (TextUtils.isEmpty(userInfo) ? "empty" : "received"));
		// A first save happens when userInfo is non-empty and nothing is stored yet: it is stored
		// and the activity checks notification settings on the UI thread. If the activity is gone
		// at that point, nothing is stored. Every other case, including empty userInfo, stores
		// userInfo as given.
		if (!TextUtils.isEmpty(userInfo) && TextUtils.isEmpty(MSharedPreferences.getLoginUserInfo())) {
			if (activityRef != null && activityRef.get() != null) {
				MSharedPreferences.saveLoginUserInfo(userInfo);
				activityRef.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activityRef.get().checkNotificationSettings();
					}
				});

			}
		} else {
			MSharedPreferences.saveLoginUserInfo(userInfo);
		}
	}


	/**
	 * 蓝牙设置界面
	 */
	@JavascriptInterface
	public void goBlueSet() {
		// Opens system Bluetooth settings with no NEW_TASK flag, so the screen joins the
		// activity's task.
		Intent bluetoothSettingsIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
		activityRef.get().startActivity(bluetoothSettingsIntent);
	}

	/**
	 * 打印订单
	 *
	 * @param printText 打印内容
	 */
	@JavascriptInterface
	public String printer(String printText) {
		// Checks printer status synchronously, then starts an asynchronous Printer.Progress job
		// and returns before printing ends. The page gets an empty string when the job started;
		// otherwise it gets the status or error message.
		String errorString;
		//连接终端上的SAM卡槽的打印机
		AggregateWebApplication.getInstance().loginDevice();
		// All three shared fields are reset, so a failed parse cannot leave the previous receipt's
		// stubs to be printed.
		printErrorString = null;
		commercialInfo = null;
		clientInfo = null;
		try {
			BrateriaLog.error("打印 printText=" + printText);
			// getStatus may throw RequestException, which the catch below handles; a non-zero code
			// becomes a message from getPrinterStatusError.
			printErrorString = getPrinterStatusError(Printer.getInstance().getStatus());
			BrateriaLog.error("打印 printErrorString=" + printErrorString);
			if (TextUtils.isEmpty(printErrorString)) {
				// PrintInfoList holds each stub as a JSON string, so each one is parsed a second
				// time into PrintInfoVo. A null stub string leaves its field null, and that stub
				// is then skipped.
				PrintInfoList printInfo = new Gson().fromJson(printText, PrintInfoList.class);
				commercialInfo = new Gson().fromJson(printInfo.getCommercial(), PrintInfoVo.class);
				if (commercialInfo != null)
					BrateriaLog.error("======list.getCommercial()========"+commercialInfo.getOrderNo()+" ==" +commercialInfo.getSellerName());
				clientInfo = new Gson().fromJson(printInfo.getClint(), PrintInfoVo.class);
				if (clientInfo != null)
					BrateriaLog.error("======list.getClint()========"+clientInfo.getOrderNo()+" " +clientInfo.getBatchNo());
				// doPrint reads the shared fields when the job runs, so if a later printer() call
				// resets them first, this job prints the newer values.
				new Printer.Progress() {
					@Override
					public void doPrint(Printer printer) {
						// printErrorString was empty before start, so this branch only logs if the
						// field changed in between.
						if (!TextUtils.isEmpty(printErrorString)) {
							BrateriaLog.error("======printer.printErrorString========"+printErrorString);
						} else {
							//打印样式
							/*
							商户存根
							 */
							if (commercialInfo != null) {
								// 定义format
								Printer.Format mFormat = new Printer.Format();
								printer.setAutoTrunc(false);

								BrateriaLog.error("实例化一个样式");
								// Heading style uses 3x3 scaling for Chinese and 2x2 for ASCII.
								// After that the layout switches between 16x16 dots for separators
								// and 24x24 for body lines, and every change to the shared Format
								// is followed by setFormat.
								mFormat.setHzScale(Printer.Format.HZ_SC3x3);  //汉字放大3*3倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC2x2); //字母放大2 * 2倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("POS签购单\n");
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT24x24); //汉字点阵大小 24*24
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.println("商户存根");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT24x24); //汉字点阵大小 24*24
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);

								// Each field line prints only when its value is non-empty, so
								// stubs can differ in length; the remark line always prints, with
								// an empty value when absent.
								BrateriaLog.error("商户名称：" + commercialInfo.getSellerName());
								if (!TextUtils.isEmpty(commercialInfo.getSellerName()))
									printer.println("商户名称：" + commercialInfo.getSellerName());
								if (!TextUtils.isEmpty(commercialInfo.getSellerId()))
									printer.println("商户编号：" + commercialInfo.getSellerId());
								if (!TextUtils.isEmpty(commercialInfo.getTerminalId()))
									printer.println("终端编号：" + commercialInfo.getTerminalId());
								if (!TextUtils.isEmpty(commercialInfo.getUserNo()))
									printer.println("操作员号：" + commercialInfo.getUserNo());
								if (!TextUtils.isEmpty(commercialInfo.getPayWay()))
									printer.println("交易类型：" + commercialInfo.getPayWay());
								if (!TextUtils.isEmpty(commercialInfo.getBatchNo()))
									printer.println("批次号：" + commercialInfo.getBatchNo());
								if (!TextUtils.isEmpty(commercialInfo.getVoucherNo()))
									printer.println("凭证号：" + commercialInfo.getVoucherNo());
								if (!TextUtils.isEmpty(commercialInfo.getOrderNo()))
									printer.println("订单号：" + commercialInfo.getOrderNo());
								if (!TextUtils.isEmpty(commercialInfo.getOrderTime()))
									printer.println("日期时间：" + commercialInfo.getOrderTime());
								if (!TextUtils.isEmpty(commercialInfo.getTotalFee()))
									printer.println("金额：RMB " + commercialInfo.getTotalFee());

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT24x24); //汉字点阵大小 24*24
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);

								if (!TextUtils.isEmpty(commercialInfo.getRemark()))
									printer.println("备注:" + commercialInfo.getRemark());
								else
									printer.println("备注:");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");

								// 上走3行
								printer.feedLine(3);
							}
							/*
							用户
							 */
							if (clientInfo != null) {
								// 定义format
								Printer.Format mFormat = new Printer.Format();

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC3x3);  //汉字放大3*3倍
								// The user stub repeats the merchant layout with its own heading,
								// without the setAutoTrunc call or the seller-name log.
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC2x2); //字母放大2 * 2倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("POS签购单\n");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT24x24); //汉字点阵大小 24*24
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.println("用户存根");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT24x24); //汉字点阵大小 24*24
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);

								if (!TextUtils.isEmpty(clientInfo.getSellerName()))
									printer.println("商户名称：" + clientInfo.getSellerName());
								if (!TextUtils.isEmpty(clientInfo.getSellerId()))
									printer.println("商户编号：" + clientInfo.getSellerId());
								if (!TextUtils.isEmpty(clientInfo.getTerminalId()))
									printer.println("终端编号：" + clientInfo.getTerminalId());
								if (!TextUtils.isEmpty(clientInfo.getUserNo()))
									printer.println("操作员号：" + clientInfo.getUserNo());
								if (!TextUtils.isEmpty(clientInfo.getPayWay()))
									printer.println("交易类型：" + clientInfo.getPayWay());
								if (!TextUtils.isEmpty(clientInfo.getBatchNo()))
									printer.println("批次号：" + clientInfo.getBatchNo());
								if (!TextUtils.isEmpty(clientInfo.getVoucherNo()))
									printer.println("凭证号：" + clientInfo.getVoucherNo());
								if (!TextUtils.isEmpty(clientInfo.getOrderNo()))
									printer.println("订单号：" + clientInfo.getOrderNo());
								if (!TextUtils.isEmpty(clientInfo.getOrderTime()))
									printer.println("日期时间：" + clientInfo.getOrderTime());
								if (!TextUtils.isEmpty(clientInfo.getTotalFee()))
									printer.println("金额：RMB " + clientInfo.getTotalFee());

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");

								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT24x24); //汉字点阵大小 24*24
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);

								if (!TextUtils.isEmpty(clientInfo.getRemark()))
									printer.println("备注:" + clientInfo.getRemark());
								else
									printer.println("备注:");
								//设置样式格式
								mFormat.setHzScale(Printer.Format.HZ_SC1x1);  //汉字放大1*1倍
								mFormat.setHzSize(Printer.Format.HZ_DOT16x16); //汉字点阵大小 16*16
								mFormat.setAscScale(Printer.Format.ASC_SC1x1); //字母放大1 * 1倍
								mFormat.setAscSize(Printer.Format.ASC_DOT7x7); //字母点阵大小 7*7
								printer.setFormat(mFormat);
								printer.printMid("--------------------------------\n");

								// 上走5行
								printer.feedLine(5);
							}
						}
					}

					@Override
					public void onFinish(int arg) {
						// onFinish and onCrash only log; the page is not told how printing ended.
						BrateriaLog.error("打印结束 arg=" + arg);
					}

					@Override
					public void onCrash() {
						BrateriaLog.error("打印onCrash");
					}

				}.start();
				BrateriaLog.error("打印 开始");
				// Starting the job counts as success, so the page gets an empty string.
				errorString = "";
			} else {
				//遇到错误则将错误信息返回给调用方
				BrateriaLog.error("打印 异常");
				// A non-empty status message goes back to the page and nothing is printed.
				errorString = printErrorString;
			}
		} catch (RequestException e) {
			// 打印异常
			e.printStackTrace();
			String msg = e.getLocalizedMessage();
			BrateriaLog.error("打印 RequestException e = " + msg + " printErrorString="+printErrorString);
			// Keeps the status message if one was set before the exception, otherwise uses the
			// generic device-error text, so this path always returns a non-empty string.
			errorString = printErrorString;
			if (TextUtils.isEmpty(errorString)) {
				errorString = "打印设备状态异常";
			}
		}
		return errorString;
	}

	//打印机状态错误信息
	private String printErrorString;

	/**
	 * 根据打印机状态码返回错误信息，状态正常时返回空串
	 */
	private String getPrinterStatusError(int code) {
		// Starts from the generic device-error text, so any code not listed below keeps it. Code 0
		// gives an empty string, which callers treat as ready to print, and each listed code gets
		// its own message.
		String error = "打印设备状态异常";
		switch (code) {
			case 0:
				error = "";
				break;

			case 0xF0:
				error = "缺纸，不能打印";
				break;

			case 0xF2:
				error = "硬件错误";
				break;

			case 0xF3:
				error = "打印头过热";
				break;

			case 0xF5:
				error = "缓冲模式下所超出的位置超出范围";
				break;

			case 0xE1:
				error = "低压保护";
				break;

			case 0xF4:
				error = "纸张将要用尽";
				break;

			case 0xFB:
				error = "打印机芯故障";
				break;

			case 0xFC:
				error = "自动定位没有找到对齐位置，纸张回到原来位置";
				break;

			case 0xEE:
				error = "卡纸";
				break;

			case 0xF6:
				error = "没有找到黑标";
				break;

			case 0xF7:
				error = "打印机处于忙状态";
				break;

			case 0xF8:
				error = "黑标探测器检测到黑色信号";
				break;

			case 0xE6:
				error = "打印机电源处于打开状态";
				break;

			case 0xE0:
				error = "打印机头抬起";
				break;

			case 0xE2:
				error = "切纸刀不在原位";
				break;

			case 0xE3:
				error = "低温保护或AD出错";
				break;

			case 0xE5:
				error = "手座机状态正常，但通讯失败";
				break;

		}

		return error;
	}


	/**
	 * 下载图片的异步任务
	 */
	private class ImageDownloadTask extends AsyncTask<String, String, String> {

		// 将图片下载到本地是一个漫长的过程，所以doInBackground()方法需要放到后台线程执行

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread. params are (data, type): type "0" means data is Base64,
			// and any other value means data is a URL.
			return downloadFile(params);
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, which is where the toast is shown.
			showResult(result);
		}

		/**
		 * Saves the image into Download under external storage, named by the current millisecond
		 * time plus an extension. Returns the saved path message, or the failure text when any
		 * exception occurs.
		 */
		protected String downloadFile(String... params) {
			String msg = "";
			try {
				// 判断本地文件是否存在，如果不存在则去创建文件夹
				String rootDir = Environment.getExternalStorageDirectory().toString();
				File fileDir = new File(rootDir + "/Download");
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 第一个参数的扩展名作为文件后缀
				String type = ".jpg";
				// Base64 数据（type 0）没有扩展名
				int index = "0".equals(params[1]) ? -1 : params[0].lastIndexOf(".");
				String temp = params[0].substring(Math.max(index, 0));
				if (temp.indexOf("?") != -1) {
					if (-1 != index) {
						String[] tStrings = temp.split("\\?");
						type = tStrings[0];
					}
				} else {
					if (-1 != index) {
						type = temp;
					}
				}

				if (type.indexOf('/') != -1 || type.indexOf('\\') != -1) {
					type = ".jpg";
				}

				File file = new File(rootDir + "/Download/" + new Date().getTime() + type);
				// 通过HttpURLConnection下载该张图片并保存到本地
				HttpURLConnection con = null;
				InputStream is = null;
				// Base64 input is decoded fully in memory; a bad encoding makes Base64.decode
				// throw IllegalArgumentException, which is caught below as a failure.
				if ("0".equals(params[1])) {
					is = new ByteArrayInputStream(Base64.decode(params[0], Base64.DEFAULT));
				} else {
					URL url = new URL(params[0]);
					con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					// Sets a 20-second connect timeout; no read timeout is set.
					con.setConnectTimeout(20 * 1000);
					// Only HTTP 200 yields a stream; any other code leaves is null.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = con.getInputStream();
					}
				}
				// is can be null only on the URL path, so con is set whenever this throws, and the
				// message carries the response code.
				if (is == null) {
					throw new IOException("HTTP " + con.getResponseCode());
				}
				byte[] b = new byte[4096];
				FileOutputStream fos = new FileOutputStream(file.getPath());

				// Copies in 4096-byte chunks until read returns -1.
				for (int temReadLength = 0; (temReadLength = is.read(b)) != -1; ) {
					fos.write(b, 0, temReadLength);
				}

				fos.close();
				is.close();
				if (con != null) {
					con.disconnect();
				}
				msg = "图片已保存至：" + file.getAbsolutePath();
				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(file));
				// The broadcast needs a Context, so the weak reference is read again here on the
				// background thread.
				activityRef.get().sendBroadcast(mediaScanIntent);

			} catch (Exception e) {
				msg = "保存失败，请稍后重试！";
			}
			return msg;
		}

		protected void showResult(String result) {
			// result is either the saved-path message or the failure text from downloadFile.
			Toast.makeText(activityRef.get(), result, Toast.LENGTH_LONG).show();
		}
	}
}
