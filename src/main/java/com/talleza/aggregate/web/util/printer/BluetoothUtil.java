/*
 * Keeps one Bluetooth RFCOMM connection to a paired printer in a static socket shared by all
 * callers, and hands its output stream to PrintUtils. connectBlueTooth must run first: it checks
 * the adapter, picks a bonded device whose name is listed in the bluetooth_printer_names resource,
 * and connects to it. setOutput then gives PrintUtils the socket's stream, after which printText
 * or sendData write to the printer. disconnectBlueTooth closes the socket and clears both the
 * static socket and PrintUtils' stream, so a later connect starts fresh.
 */
package com.talleza.aggregate.web.util.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.widget.Toast;

import com.talleza.aggregate.web.R;
import com.brateria.android.toolkit.application.SWApplication;
import com.brateria.android.toolkit.logging.BrateriaLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtil {
    private static final String Innerprinter_Address = "";
	private static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Shared connection, where null means not connected. connectBlueTooth treats any non-null
	 * value as already connected and returns 0 without checking it.
	 */
	private static BluetoothSocket bluetoothSocket = null;
	//蓝牙设备名列表
	private static String[] printersNames = null;

	/**
	 * 获取蓝牙适配器
	 * @return
	 */
	private static BluetoothAdapter getBTAdapter(){
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if(null == btAdapter){
			// Null here means the device has no Bluetooth hardware.
			return null;
		}else{//有蓝牙的话
			return btAdapter;
		}
	}

	/**
	 * 获取打印机设备
	 * @param bluetoothAdapter
	 * @return
     */
	private static BluetoothDevice getDevice(BluetoothAdapter bluetoothAdapter){
		BluetoothDevice device = null;
		//蓝牙名列表
		if(printersNames == null) {
			// Loaded from resources on first use and cached for later calls.
			printersNames = SWApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.bluetooth_printer_names);
		}
		Set<BluetoothDevice> pairDevices = bluetoothAdapter.getBondedDevices();
		if(pairDevices.size() > 0){
			// The outer loop keeps going after a match, so a later name in the list overrides an
			// earlier one. With names [A, B] and both paired, B is returned. Null device names
			// never match.
			for(int i = 0; i < printersNames.length; i++) {
				for (BluetoothDevice device1 : pairDevices) {
					String devicename = device1.getName();
					if (printersNames[i].equals(devicename)) {
						device = device1;
						break;
					}
				}
			}
		}
		return device;
	}

	/**
	 * 获取打印机蓝牙Socket
	 * @param bluetoothDevice
	 * @return
	 * @throws IOException
     */
	private static BluetoothSocket getSocket(BluetoothDevice bluetoothDevice) throws IOException{
		BluetoothSocket socket = null;
		socket = bluetoothDevice.createRfcommSocketToServiceRecord(PRINTER_UUID);
		try {
			socket.connect();
		} catch (IOException e) {
			// Close the failed socket before rethrowing, so no unconnected socket is left open.
			socket.close();
			throw e;
		}
		BrateriaLog.debug("socket---" + socket.isConnected());
		return socket;
	}

	/**
	 * 连接蓝牙
	 * @return 连接成功返回0，其他返回结果见函数内。
	 */
	public static int connectBlueTooth(Context context) {
		//蓝牙适配器
		if (bluetoothSocket == null) {
			// Return codes: 1 means no adapter (with a toast), 2 means the adapter is off, 3 means
			// no paired device has a listed name, and 4 means the connect failed. 0 means success
			// or an existing socket.
			BluetoothAdapter bluetoothAdapter = getBTAdapter();
			BluetoothDevice bluetoothDevice = null;
			if (null == bluetoothAdapter) {
				Toast.makeText(context, "蓝牙设备不可用！", Toast.LENGTH_SHORT).show();
				return 1;
			} else {
				if (!bluetoothAdapter.isEnabled()) {
					return 2;
				} else {
					bluetoothDevice = getDevice(bluetoothAdapter);
					if (bluetoothDevice == null) {
						return 3;
					}
					try {
						bluetoothSocket = getSocket(bluetoothDevice);
					} catch (IOException e) {
						Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
						return 4;
					}
				}
			}
		}
		return 0;
	}
	//关闭蓝牙连接
    public static void disconnectBlueTooth(Context context){
        if(bluetoothSocket != null){
            try {
                bluetoothSocket.getOutputStream().close();
                bluetoothSocket.close();
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even when a close fails, so the state is always reset and PrintUtils stops
                // writing to the old stream.
                bluetoothSocket = null;
                PrintUtils.resetOutputStream();
            }
        }
    }

	public static void sendData(byte[] data) {
		if(null != bluetoothSocket) {
			try {
				// Write errors are printed, not thrown, and a missing connection is only logged,
				// so callers get no failure signal.
				bluetoothSocket.getOutputStream().write(data, 0, data.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			BrateriaLog.debug("bluetoothSocketttt null");
		}
	}

	/**
	 * 设置打印输出流
	 */
    public static void setOutput(){
        try {
            // Requires a successful connectBlueTooth first, since bluetoothSocket is dereferenced
            // without a null check.
            PrintUtils.setOutputStream(bluetoothSocket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            BrateriaLog.debug("打印出错...printText()方法");
        }
    }
    public static void printText(String text) {
        // Writes through the stream PrintUtils holds, so setOutput must have been called for the
        // current connection.
        PrintUtils.printText(text);
    }
}
