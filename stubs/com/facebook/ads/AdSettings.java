// Stand-in for Facebook Audience Network's AdSettings (not available here): options go to the log.
package com.facebook.ads;

import android.util.Log;
import java.util.Arrays;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("AdSettings", "data processing options " + Arrays.toString(options)
                + " country=" + country + " state=" + state);
    }
}
