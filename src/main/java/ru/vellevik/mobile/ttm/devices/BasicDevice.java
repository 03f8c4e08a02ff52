package ru.vellevik.mobile.ttm.devices;

import java.io.OutputStream;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.modbus.Modbus;
import ru.vellevik.modbus.Transport;

// Общая часть приборов ТВ7, Питерфлоу, АДИ
public abstract class BasicDevice {

    // результат операции с прибором; TIMEOUT - период опроса ещё не истёк
    public enum Code { OK, ERROR, TIMEOUT }

    protected String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    protected Modbus mModbus;
    protected Comm_Basic mComm_Basic;
    protected Transport.Proto mTransportProtocol;
    private int mNetNum;

    public int getNetNum() {
        return mNetNum;
    }

    public void setNetNum(int netNum) {
        mNetNum = netNum;
    }

    public void setComm_Basic(Comm_Basic comm_Basic) {
        mComm_Basic = comm_Basic;
    }

    public void setModbus(Modbus modbus) {
        mModbus = modbus;
    }

    public void setTransportProtocol(Transport.Proto proto) {
        mTransportProtocol = proto;
    }

    // опознание прибора и чтение его постоянных данных
    public abstract Code getConnect(OutputStream oExchangeLog, OutputStream oTracerLog);

    // один шаг опроса: текущие значения или архив
    public abstract Code workLoop(OutputStream oExchangeLog, OutputStream oTracerLog);
}
