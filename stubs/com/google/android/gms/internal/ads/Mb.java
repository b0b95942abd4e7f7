// Stand-in for Google Mobile Ads' native-ad assets (not available here): fixed placeholder texts.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public class Mb {
    public String k() throws RemoteException {
        return "Install";
    }

    public String n() throws RemoteException {
        return "Free";
    }

    public String i() throws RemoteException {
        return "Store";
    }

    public String h() throws RemoteException {
        return "Advertiser";
    }
}
