// Stand-in for the Pushe push-notification SDK: initialize only logs; no push service runs.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public final class Pushe {

    private static final String TAG = "Pushe";

    private Pushe() {
    }

    public static void initialize(Context context, boolean showDialog) {
        Log.i(TAG, "initialized (showDialog=" + showDialog + ")");
    }
}
