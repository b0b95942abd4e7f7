// Stand-in for Google Mobile Ads' request parcel factory (not available here): passes the request through.
package adclient;

import android.content.Context;

public class RequestParcels {
    public static AdRequest create(Context ctx, AdRequest request) {
        return request;
    }
}
