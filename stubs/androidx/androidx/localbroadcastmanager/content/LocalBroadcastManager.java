// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager: minimal working replacement
// written from the app's callers. One instance per application; sendBroadcast() only posts: receivers
// whose IntentFilter matches get onReceive() later on the main thread (if still registered by then).
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LocalBroadcastManager {
    private static final String TAG = "LocalBroadcastManager";
    private static final Object sLock = new Object();
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Record> mReceivers = new ArrayList<>();

    private static final class Record {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Record(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastManager(Context appContext) {
        mAppContext = appContext;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        synchronized (sLock) {
            // A different application context starts a new instance with no receivers, unlike
            // androidx, which keeps the first instance.
            if (sInstance == null || sInstance.mAppContext != app) {
                sInstance = new LocalBroadcastManager(app);
            }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            mReceivers.add(new Record(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            mReceivers.removeIf(r -> r.receiver == receiver);
        }
    }

    public boolean sendBroadcast(Intent intent) {
        final ArrayList<Record> targets = new ArrayList<>();
        synchronized (mReceivers) {
            for (Record r : mReceivers) {
                if (r.filter.match(mAppContext.getContentResolver(), intent, false, TAG) >= 0) {
                    // A receiver registered with several matching filters gets onReceive() once
                    // per filter, while androidx delivers each broadcast to a receiver only once.
                    targets.add(r);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mHandler.post(() -> {
            for (Record r : targets) {
                boolean registered;
                synchronized (mReceivers) {
                    registered = mReceivers.contains(r);
                }
                if (registered) {
                    r.receiver.onReceive(mAppContext, intent);
                }
            }
        });
        return true;
    }
}
