package ru.vellevik.mobile.ttm.gloabals;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UserSignalData {

    // типы данных, определяющие сигнал
    public enum tSignal {     // тип сигнала
        ConnectUSB,           // сигнал на подключение к прибору по USB
        ConnectIPNet,         // сигнал на подключение к прибору по IPNet
        ConnectBTSerial,      // сигнал на подключение к прибору по Bluetooth SPP
        Size                  // количество сигналов
    }

    // конструктор по-умолчанию
    public UserSignalData() {
        mCounter = 0;
        mSignal = tSignal.ConnectUSB;
    }

    // параметры данных, определяющих сигнал пользователя
    public long  mCounter;  // счетчик
    public tSignal mSignal; // тип сигнала

    // методы класса
    // операция присваивания
    public void CopyFrom(UserSignalData right) {
        mCounter = right.mCounter;
        mSignal = right.mSignal;
    }

    // операция сравнения на равенство
    public boolean Equals(UserSignalData right) {
        return !(this.mCounter != right.mCounter ||
                   this.mSignal  != right.mSignal);
    }
}
