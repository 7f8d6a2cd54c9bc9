// Stand-in for the Bluetooth printer connection service: connect opens an RFCOMM socket to the
// device with the Serial Port Profile UUID on a background thread; stop closes it. Nothing in the
// app creates one today.
package com.bluetooth.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class BluetoothService {
    private static final String TAG = "BluetoothService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;

    public synchronized void connect(final BluetoothDevice device) {
        stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket opened = null;
                try {
                    opened = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    synchronized (BluetoothService.this) {
                        socket = opened;
                    }
                    opened.connect();
                } catch (IOException | SecurityException e) {
                    Log.w(TAG, "connect failed", e);
                    close(opened);
                }
            }
        }, "bluetooth-connect").start();
    }

    public synchronized void stop() {
        close(socket);
        socket = null;
    }

    private void close(BluetoothSocket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }
}
