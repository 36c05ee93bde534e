/*
 * Forwards process lifecycle events to App: ON_START calls onMoveToForeground, ON_STOP calls
 * onMoveToBackground, and other events do nothing. Calls made with onAny set return at once. When
 * a MethodCallsLogger is given, each method runs only if the logger approves the call for that
 * method name.
 */
package us.calmelor.makemoneyonline.earncash;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class App_LifecycleAdapter implements GeneratedAdapter {
    final App mReceiver;

    App_LifecycleAdapter(App receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                this.mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                this.mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
