/*
 * Holds a single Bluetooth socket that callers set and read; it starts null, and this code never
 * opens or closes it.
 */
package com.restaurant.diandian.merchant.utils;

import android.bluetooth.BluetoothSocket;

public class BluetoothSocketHolder {
    private BluetoothSocket socket;

    public BluetoothSocket getSocket(){
        return socket;
    }

    public void setSocket(BluetoothSocket socket){
        this.socket=socket;
    }

}
