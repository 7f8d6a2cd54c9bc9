/*
 * Drives a Bluetooth receipt printer: it opens the link through BluetoothUtil, writes a PrinterVo
 * as text, style commands and images through PrintUtils and BluetoothUtil, then closes the link.
 * Callers store the receipt with setPrintData before any print path runs, because printReceipt
 * reads printData without a null check. Printing starts either directly through acquirePrinter or
 * from messageHandler when a state message reports state 3; both routes go through
 * printAndDisconnect. On a failure message the handler steps through deviceList with
 * selectNextDevice and tries the next device. printerConnected is the flag that the handler,
 * connect and disconnect paths all set and clear.
 */
package com.talleza.aggregate.web.printer;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bluetooth.service.BluetoothService;
import com.talleza.aggregate.web.bridge.vo.PrinterVo;
import com.talleza.aggregate.web.bridge.vo.PromotionList;
import com.talleza.aggregate.web.util.printer.BluetoothUtil;
import com.talleza.aggregate.web.util.printer.ESCUtil;
import com.talleza.aggregate.web.util.printer.PrintUtils;
import com.brateria.android.toolkit.application.SWApplication;
import com.brateria.android.toolkit.logging.BrateriaLog;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: BluetoothPrinter 
 * @Description: 蓝牙打印机 
 * 
 */
public class BluetoothPrinter {
	
	//蓝牙设备列表
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();

	//设备列表索引
	private int deviceIndex = 0;
	
	//当前选中蓝牙设备
	private static BluetoothDevice connectedDevice;
	
	//打印数据
	private PrinterVo printData;

	private BluetoothService connector = null;
	
	/**
	 * Set true by messageHandler on connection state 3; cleared by failure and disconnect
	 * messages, by disconnectPrinter and when no device is selected; connectSelectedDevice only
	 * calls connect while it is false.
	 */
	public boolean printerConnected = false;

	private String lastMessage = "";
	
	private boolean autoReconnect = true;
	
	/*******************************
	 * 初始化蓝牙打印机 
	 * methodName: initPrinter
	 * 
	 *******************************/
	public int initPrinter() {
		return connectBluetooth();
	}
	
	/*******************************
	 * 连接蓝牙 
	 * methodName: connectBluetooth
	 * 
	 *******************************/
	public int connectBluetooth() {
		BrateriaLog.error("initBluePrint");
		
		return BluetoothUtil.connectBlueTooth(SWApplication.getInstance().getApplicationContext());
	}

	/**
	 * 选中下一个蓝牙设备
	 * @return 是否选中了设备
	 */
	public boolean selectNextDevice() {
        // Walks deviceList in a cycle: with two devices, successive calls return true for index 0,
        // true for index 1, then false while resetting deviceIndex to 0, so the next call starts
        // over at the first device. An empty list always returns false and leaves connectedDevice
        // as it was.
        boolean next = false;
        // 蓝牙总数
        int len = deviceList.size();
        if (len > deviceIndex) {
            connectedDevice = deviceList.get(deviceIndex);
            deviceIndex++;
            next = true;
        } else if(deviceIndex >= len) {
            deviceIndex = 0;
        }
        return next;
    }
	
	/**
	 * 连接选定的蓝牙设备
	 */
	private void connectSelectedDevice() {
        // Any exception from connecting is swallowed without a log, leaving printerConnected as it
        // was.
        try {
            if (connectedDevice != null) {
                BrateriaLog.error("蓝牙name="+connectedDevice.getName());
                BrateriaLog.error("蓝牙address="+connectedDevice.getAddress());
                if (!printerConnected) {
                    connector.connect(connectedDevice);
                }
            } else {
                BrateriaLog.error("connBluePrintDevice--->无蓝牙设备可链接");
                printerConnected = false;
            }
        } catch (Exception e) {}
    }
	
	/*******************************
	 * 断开蓝牙连接
	 * methodName: disconnectPrinter 
	 * 
	 *******************************/
	public void disconnectPrinter(int flag) {
		BrateriaLog.error("------------------stop打印机");
		// The link is closed with the application context, and printerConnected is cleared
		// whatever state it held before.
		BluetoothUtil.disconnectBlueTooth(SWApplication.getInstance().getApplicationContext());
		printerConnected = false;
	}
	
	public void setPrintData(PrinterVo pv) {
		this.printData = pv;
	}
	
	/*******************************
	 * 获取打印机
	 * methodName: acquirePrinter
	 * 
	 *******************************/
	public void acquirePrinter() {
		// No connection step happens here; printing goes straight to printAndDisconnect over
		// whatever link BluetoothUtil already holds.
		BrateriaLog.error("------------------获取打印机");
		printAndDisconnect();
	}
	
    //蓝牙消息Handler
    private Handler messageHandler = new Handler() {
        // Built with the no-argument Handler constructor, it runs on the Looper of the thread that
        // creates this object, so a print started by state 3, with its three-second sleep, runs on
        // that thread.
        @Override
        public void handleMessage(Message message) {
            // what 1 carries the connection state in arg1, 6 reports a failed connection and 5 a
            // lost one; other what values and other states are ignored.
            switch (message.what) {
                // 蓝牙
                case 1:
                    switch (message.arg1) {
                    case 0:
                    case 1:
                        BrateriaLog.error("蓝牙调试,等待连接.....");
                        break;
                    case 2:
                        BrateriaLog.error("蓝牙调试,正在连接.....");
                        break;
                    case 3:
                        printerConnected = true;
                        BrateriaLog.error("蓝牙调试,链接成功.....");
                        printAndDisconnect();
                        break;
                    }
                    break;
                case 6:
                    BrateriaLog.error("链接蓝牙失败");
                    printerConnected = false;
                    connector.stop();
                    // After a failure the connector is stopped and the next device in deviceList
                    // is tried; once the list runs out, selectNextDevice returns false and the
                    // retry chain stops.
                    if (selectNextDevice()) {
                        connectSelectedDevice();
                    }
                    break;
                case 5:
                    printerConnected = false;
                    BrateriaLog.error("蓝牙已断开连接.....");
                    break;
            }
        }
    };
    
    /**
     * A second name for messageHandler, not a separate handler.
     */
    private Handler uiHandler = messageHandler;

	
	/*******************************
	 * 打印小票
	 * methodName: printReceipt
	 * 
	 *******************************/
	public void printReceipt() {
		
		// 初始化打印机数据流位
		BluetoothUtil.setOutput();

		// Output is set up and the style reset before any text, so the receipt starts from default
		// formatting.
		PrintUtils.selectCommand(PrintUtils.RESET);
		PrintUtils.selectCommand(PrintUtils.NORMAL);
		
		BluetoothUtil.printText("谢谢惠顾，欢迎再次光临！\n");
		// 打印店铺名称
		PrintUtils.printText("--------------------------------\n");
		PrintUtils.selectCommand(PrintUtils.BOLD);
		PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
		// printData must have been set through setPrintData; a null here throws, which
		// printAndDisconnect catches and answers by disconnecting.
		if (!TextUtils.isEmpty(printData.getSellerName())) {
			BluetoothUtil.printText(printData.getSellerName() + "\n");
		}

		// Leaves the bold, double-height style chosen for the seller name before the detail lines.
		PrintUtils.selectCommand(PrintUtils.NORMAL);
		PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
		// 交易时间
		if (!TextUtils.isEmpty(printData.getTransTime())) {
			PrintUtils.printText("交易时间: " + printData.getTransTime() + "\n");
		}
		// 交易流水号
		if (!TextUtils.isEmpty(printData.getOrderNum()))
			PrintUtils.printText("交易流水号: " + printData.getOrderNum() + "\n");

		// 收银员
		if (!TextUtils.isEmpty(printData.getStoreUserName()))
			PrintUtils.printText("收银员: " + printData.getStoreUserName() + "\n");
		
		PrintUtils.printText("********************************\n");
		
		// 交易金额
		if (!TextUtils.isEmpty(printData.getTransAmt()))
			PrintUtils.printText(PrintUtils.printTwoData("交易金额",
					printData.getTransAmt() + "\n"));
		
		//优惠列表
		if(printData.getPromotionList() != null && printData.getPromotionList().size() > 0){
			//List排序
			for (int i = 0; i < printData.getPromotionList().size() - 1; i++) {
	            // Bubble sort on getSort, ascending, done in place on the list inside printData,
	            // so the caller's PrinterVo keeps the new order; equal values are never swapped.
	            // Example: sorts 3, 1, 2 become 1, 3, 2 and then 1, 2, 3 in the first pass, and
	            // the second pass changes nothing.
	            for (int j = 0; j < (printData.getPromotionList().size() - 1 - i); j++) {
	                if (printData.getPromotionList().get(j).getSort() > 
	                	printData.getPromotionList().get(j + 1).getSort()) { //交换两数位置
	                	PromotionList temp = printData.getPromotionList().get(j);
	                	printData.getPromotionList().set(j, printData.getPromotionList().get(j + 1));
	                	printData.getPromotionList().set(j + 1, temp);
	                }
	            }
	        }
			for (int i = 0; i < printData.getPromotionList().size(); i++) {
				// Each promotion prints as its name and its value with a leading minus, so a value
				// of 5 prints as -5.
				PrintUtils.printText(PrintUtils.printTwoData1(printData.getPromotionList().get(i).getName(), "-" + printData.getPromotionList().get(i).getVal()+"\n"));
			}
		}
		PrintUtils.printText("--------------------------------\n");

		// 实付金额
		if (!TextUtils.isEmpty(printData.getAmount())) {
			PrintUtils.selectCommand(PrintUtils.BOLD);
			// The label gets the pay type name in full-width brackets only when one is present.
			PrintUtils.printText(PrintUtils.printTwoData("实付金额" + (TextUtils.isEmpty(printData.getPayTypeName()) ? ""
					: "（" + printData.getPayTypeName() + "）"), printData.getAmount()
					+ "\n"));
		}
		PrintUtils.selectCommand(PrintUtils.NORMAL);
		PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
		// After this rule the remark line always prints, falling back to 无 when productDesc is
		// empty.
		PrintUtils.printText("--------------------------------\n");
		// 平台返现
		if (!TextUtils.isEmpty(printData.getCashBonus()))
			PrintUtils.printText(PrintUtils.printTwoData("平台返现:",
					printData.getCashBonus() + "\n"));
		// 备注
		PrintUtils.printText(PrintUtils.printTwoData("备注", (TextUtils
				.isEmpty(printData.getProductDesc()) ? "无" : printData
				.getProductDesc()) + "\n"));

		// 会员信息
		if (!TextUtils.isEmpty(printData.getMenberTel())) {
			// The member block, with its own rule line, appears only when a member phone is
			// present; the name, points and balance lines inside it print only when each value is
			// non-empty.
			PrintUtils.selectCommand(PrintUtils.NORMAL);
			PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
			PrintUtils.printText("--------------------------------\n");
			//会员姓名
			if (!TextUtils.isEmpty(printData.getMemberName()))
				PrintUtils.printText(PrintUtils.printTwoData("会员姓名", printData.getMemberName() + "\n"));
			// 会员手机号
			if (!TextUtils.isEmpty(printData.getMenberTel())) 
				PrintUtils.printText(PrintUtils.printTwoData("会员手机号",printData.getMenberTel() + "\n"));
			
			// 本次积分、累计积分、余额
			if (!TextUtils.isEmpty(printData.getIntegral())) 
				PrintUtils.printText(PrintUtils.printTwoData("本次积分",printData.getIntegral() + "\n"));
			if (!TextUtils.isEmpty(printData.getSumIntegral())) 
				PrintUtils.printText(PrintUtils.printTwoData("累计积分",printData.getSumIntegral() + "\n"));
			if (!TextUtils.isEmpty(printData.getBalance())) 
				PrintUtils.printText(PrintUtils.printTwoData("余额",printData.getBalance() + "\n"));
		}

		// 退款信息区
		
		//0-未退款，1-退款中，2-退款成功，3-退款失败，-1-不允许退款
		if (printData.getIsRefund() > 0) {
			// This section prints for any isRefund above 0. refundState is compared as a string,
			// and a value outside -1 to 3, or null, keeps the default 退款成功 text.
			PrintUtils.printText("********************************\n");
			String refundStateMsg = "退款成功";
			if ("-1".equals(printData.getRefundState())) {
				refundStateMsg = "不允许退款";
			} else if ("0".equals(printData.getRefundState())) {
				refundStateMsg = "未退款";
			} else if ("1".equals(printData.getRefundState())) {
				refundStateMsg = "退款中";
			} else if ("2".equals(printData.getRefundState())) {
				refundStateMsg = "退款成功";
			} else if ("3".equals(printData.getRefundState())) {
				refundStateMsg = "退款失败";
			}
			PrintUtils.selectCommand(PrintUtils.BOLD);
			PrintUtils.printText(refundStateMsg+"\n");
			PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
			// 退款金额 
			if (!TextUtils.isEmpty(printData.getRefundAmount()))
				PrintUtils.printText(PrintUtils.printTwoData(
						"退款金额", printData.getRefundAmount()
								+ "\n"));
			// 退款编号
			if (!TextUtils.isEmpty(printData.getRefundNo()))
				PrintUtils.printText(PrintUtils.printTwoData("退款编号",
						printData.getRefundNo() + "\n"));
		}

		// 财务分割线
		PrintUtils.printText("********************************\n");
		// 打印二维码
		BluetoothUtil.sendData(ESCUtil.nextLine(1));
		PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
		// The QR image prints at 80 by 80, centered by the alignment chosen just above, only when
		// content is present; the argument-free printImg call runs either way.
		if (!TextUtils.isEmpty(printData.getQrCodeContent())) {
			PrintUtils.printImg(printData.getQrCodeContent(), 80, 80);
		}
		PrintUtils.printImg();
		// 技术支持
		PrintUtils.printText("示例公司提供技术支持\n");
		// Four line feeds end the receipt.
		BluetoothUtil.sendData(ESCUtil.nextLine(4));
	}

	/**
	 * @Description:打印小票后断开连接
	 */
	public void printAndDisconnect() {
		// 打印一段时间后结束连接
		try {
			BrateriaLog.error("已连接，蓝牙打印----");
			printReceipt();
			BrateriaLog.error("1---");
			// The three-second wait on the calling thread lets the printer take the data before
			// the link is closed.
			Thread.sleep(3000);
			BrateriaLog.error("2----");
			disconnectPrinter(0);
			BrateriaLog.error("3----");
		} catch (Exception e) {
			e.printStackTrace();
			// An exception from printing still ends in disconnectPrinter, so both paths close the
			// link.
			disconnectPrinter(0);
		}
	}
}
