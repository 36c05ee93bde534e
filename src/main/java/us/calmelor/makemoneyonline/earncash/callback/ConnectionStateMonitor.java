/*
 * Empty NetworkCallback subclass, so each callback keeps the framework's default no-op behaviour.
 */
package us.calmelor.makemoneyonline.earncash.callback;

import android.net.ConnectivityManager;

public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {
}
