/*
 * Adapts INotifier calls to the main activity by queuing them as handler messages, so the
 * activity's methods run on the thread whose looper this object was created on, whichever thread
 * raises the notification.
 */
package ru.vellevik.mobile.ttm.ui;

import android.os.Handler;
import android.os.Message;

public class MainActivity_NotificationHandler implements INotifier {
    private final static int ON_COMMUNICATION_CHANGED_MESSAGE = 1;
    private final static int ON_UPDATE_CURRENT_VALUES_MESSAGE = 2;

    /**
     * Must be set before any message is handled, because handleMessage dereferences it without a
     * null check.
     */
    private MainActivity mActivity = null;

    /**
     * The no-argument Handler binds to the creating thread's looper; message codes other than the
     * two constants are ignored.
     */
    Handler mMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_COMMUNICATION_CHANGED_MESSAGE:
                    mActivity.onCommunicationStatusChanged();
                    break;
                case ON_UPDATE_CURRENT_VALUES_MESSAGE:
                    mActivity.updateAllViews();
                    break;
            }
        }
    };

    public MainActivity getActivity() {
        return mActivity;
    }

    public void setActivity(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCommunicationStatusChanged() {
        Message msg;
        msg = Message.obtain(mMessageHandler, ON_COMMUNICATION_CHANGED_MESSAGE);
        msg.obj = null;
        mMessageHandler.sendMessage(msg);
    }

    @Override
    public void onUpdateCurrentValues() {
        Message msg;
        msg = Message.obtain(mMessageHandler, ON_UPDATE_CURRENT_VALUES_MESSAGE);
        msg.obj = null;
        mMessageHandler.sendMessage(msg);
    }
}
