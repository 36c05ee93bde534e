/*
 * Tracks network connectivity in one static flag and reacts to changes. Connectivity broadcasts
 * arrive at onReceive, and callers can poll isOnline; both run update. update asks
 * ConnectivityManager for the active network and stores the result. When online, it also asks the
 * User singleton to refresh location, with this receiver as the listener. A successful refresh
 * returns through onResponse, which pushes the stored country code into changeLocation; errors are
 * ignored.
 */
package us.calmelor.makemoneyonline.earncash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver implements IDataResponseEventListener {

    private static String TAG = ConnectionChangeReceiver.class.getSimpleName();
    private static ConnectionChangeReceiver INSTANCE = null;
    /**
     * Static, so the value is shared by every instance of this class, not only the singleton.
     */
    private static boolean mIsOnline;

    public static ConnectionChangeReceiver getInstance() {
        if (INSTANCE == null) {
            synchronized (ConnectionChangeReceiver.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConnectionChangeReceiver();
                }
            }
        }
        return INSTANCE;
    }

    /*
        Triggers update after any network state change
    */
    @Override
    public void onReceive(Context context, Intent intent) {
        update(context.getApplicationContext());

        LogUtils.i("ConnectionChangeReceiver - onRecieve() - mIsOnline = " + mIsOnline);
    }

    // ** PUBLIC API ****************************************************************************

    /*
        Checks if connected to any network and updates connectivity status accordingly
    */
    public boolean isOnline() {
        // Re-queries connectivity on every call rather than relying on the last broadcast. A null
        // app context makes update return early, leaving the previous value.
        update(App.getAppContext());
        return mIsOnline;
    }

    public void update(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // networkInfo is null when no network is active. A connecting network counts as online, so
        // a network that is still coming up already triggers the location refresh.
        mIsOnline = ((networkInfo != null) && networkInfo.isConnectedOrConnecting());

        if (mIsOnline) {
            User.getInstance().handleLocationRefresh(context, this); //for change location

        } else {
            showNoConnectionPopUp(context);
        }

    }

    public static void showNoConnectionPopUp(Context context){
        LayoutInflater.from(context);
    }

    @Override
    public void onResponse(NetworkManager.RequestId requestId, List<?> response) {
        // Ignores the response payload and re-applies the stored country code with a null
        // listener, so no further callback comes back to this receiver.
        User.getInstance().changeLocation(App.getAppContext(), User.getInstance().getCountryCode(), null);
    }

    @Override
    public void onError(NetworkManager.RequestId requestId, String error) {
        // we do nothing here...
    }

}
