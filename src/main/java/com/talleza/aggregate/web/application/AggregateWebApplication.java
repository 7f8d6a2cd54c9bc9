/*
 * Runs at app start: it publishes itself as a static singleton and creates the QR code scanner. It
 * turns logging on only when the version_type meta value is "1", starts the iFlytek speech engine
 * and registers wxAppId with WeChat. It also wraps login and logout of the Landi device service,
 * and records the login outcome in deviceLoggedIn for other code to read.
 */
package com.talleza.aggregate.web.application;

import com.talleza.aggregate.web.util.AndroidUtil;
import com.iflytek.cloud.SpeechUtility;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.brateria.android.toolkit.application.SWApplication;
import com.brateria.android.toolkit.logging.BrateriaLog;
import com.brateria.bank.apps.qrcode.scan.scanner.QrCodeScanner;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AggregateWebApplication extends SWApplication {

	private static AggregateWebApplication instance;
	
	/*扫码*/
	public QrCodeScanner scanner;
	
	/*微信APPID*/
	public static String wxAppId = "YOUR_WX_APP_ID";
	
	/*支付宝APPID*/
	public static String alipayAppId = "YOUR_ALIPAY_APP_ID";
	
	public String deviceSerial;
	
	/*设备是否登录成功*/
	public boolean deviceLoggedIn = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate so getInstance is usable in the steps below;
		// before onCreate runs it returns null.
		instance = this; 
		
		//初始化扫码头
		scanner = new QrCodeScanner();
		
		//设置日志输出
		BrateriaLog.enabled = "1".equals(AndroidUtil.getMetaValueInApplication("version_type"));
		
		//讯飞语音引擎初始化
		SpeechUtility.createUtility(AggregateWebApplication.getInstance().getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");

		//APP注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId,true);
		// The IWXAPI object is local and dropped after this registration; only wxAppId stays
		// reachable, as a static field.
		api.registerApp(wxAppId);
	}
	
	/**
	 * Only the four exceptions listed are caught; each is printed with its stack trace and not
	 * rethrown, so callers learn the outcome only by reading deviceLoggedIn.
	 */
	public void loginDevice() {
		// A login that returns sets deviceLoggedIn; any failure clears it.
		try {
			DeviceService.login(this);
			deviceLoggedIn = true;
		} catch (RequestException e) {
			deviceLoggedIn = false;
			e.printStackTrace();
		} catch (ServiceOccupiedException e) {
			deviceLoggedIn = false;
			e.printStackTrace();
		} catch (ReloginException e) {
			deviceLoggedIn = false;
			e.printStackTrace();
		} catch (UnsupportMultiProcess e) {
			deviceLoggedIn = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Logout leaves deviceLoggedIn as it was, so after a successful login followed by logout the
	 * flag still reads true.
	 */
	public void logoutDevice() {
		DeviceService.logout();
	}

	public static AggregateWebApplication getInstance() {
		return instance;
	}
}
