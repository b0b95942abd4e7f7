/*
 * Once mobile ads initialization completes, logs one line per mediation adapter from the status
 * map, placed between two separator lines, on the MainActivity tag. Nothing is returned or stored,
 * so it only helps with checking adapter setup in logcat.
 */
package app.ui;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Iterator;
import java.util.Map;

public final class MediationStatusLogger implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Map adapterStatusMap = initializationStatus.getAdapterStatusMap();
        Log.d("MainActivity", "===== Mediation adapter status =====");
        Iterator iterator = adapterStatusMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            AdapterStatus entryValue = (AdapterStatus)entry.getValue();
            // Formats each entry as name -> initialization state (description); the key is cast to
            // String and the value to AdapterStatus.
            Log.d("MainActivity", String.format("%s -> %s (%s)", new Object[]{(String)entry.getKey(), entryValue.getInitializationState(), entryValue.getDescription()}));
        }
        Log.d("MainActivity", "====================================");
    }
}
