/*
 * Keeps listeners sorted by dispatch order and posts each event to the main thread, delivering it
 * to a snapshot copy.
 */
package com.farsunset.cim.sdk.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for the CIM SDK's listener list: events reach each listener on the main thread, in getEventDispatchOrder order. */
public class CIMListenerManager {
    private static final List<CIMEventListener> listeners = new ArrayList<>();

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listeners.sort(Comparator.comparingInt(CIMEventListener::getEventDispatchOrder));
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    static void dispatch(Consumer<CIMEventListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<CIMEventListener> targets;
            synchronized (CIMListenerManager.class) {
                targets = new ArrayList<>(listeners);
            }
            targets.forEach(event);
        });
    }
}
