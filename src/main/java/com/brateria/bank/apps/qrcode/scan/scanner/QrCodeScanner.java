package com.brateria.bank.apps.qrcode.scan.scanner;

import java.util.Observable;

/**
 * QrCodeScanner - hands requests from the web bridge to its observers
 * (the web activity).
 */
public class QrCodeScanner extends Observable {

	// 定位请求：s 为 "bd09ll" + JS 回调名
	public void startLocation(String s) {
		// notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers(s);
	}

	// 亮度/截图消息：n 交给观察者（Integer）
	public void sendMessage(int n) {
		setChanged();
		notifyObservers(Integer.valueOf(n));
	}
}
