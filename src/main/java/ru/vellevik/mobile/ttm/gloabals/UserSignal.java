package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;

import ru.vellevik.mobile.ttm.helper.Tracer;

/**
 * Process-wide holder of the latest user signal. get() returns null until get(Context) has created
 * it.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UserSignal {

    // экземпляр объекта-одиночки
    private static UserSignal ourInstance;

    // строка, идентифицирующая вывод данного класса
    private String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    // контекст приложения
    private Context mAppContext;

    // сигнал
    private UserSignalData mSignal;

    /**
     * Получение единственного экземпляра объекта
     * @return экземпляр объекта
     */
    public static UserSignal get() {
        return ourInstance;
    }

    /**
     * Создание единственного экземпляра объекта
     * @return экземпляр объекта
     */
    public static UserSignal get(Context context) {
        if (ourInstance == null) {
            ourInstance = new UserSignal(context);
        }
        return ourInstance;
    }

    private UserSignal(Context context) {
        mAppContext = context;
        mSignal = new UserSignalData();
    }

    // Returns the live object, not a copy. Use CopyFrom to keep a snapshot.
    public UserSignalData getSignal() {
        return mSignal;
    }

    // The counter grows on every call, even for the same type, so a repeated signal still shows up
    // as new.
    public void setSignalValue(UserSignalData.tSignal signal) {
        mSignal.mSignal = signal;
        mSignal.mCounter++;
    }
}
