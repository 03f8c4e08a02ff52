/*
 * Builds Modbus requests for functions 0x03/0x04, 0x48 and 0x14 in a shared output buffer, sends
 * them through the Transport, and checks the reply left in a shared input buffer before copying
 * register data into the caller's array. read_0x03_0x04 and readWrite_0x48 split large transfers
 * into chunks, and they and read_0x14 retry each request up to a given count. Each retry calls a
 * single-request method that fills mOutBuffer and mOutLength and then calls execute_Common.
 * execute_Common does the write and the read and stores the reply length in mInnLength, which the
 * single-request method then validates. Device exception codes go to mResultR and mResultW, while
 * failed transfers and over-limit counts set mResultG.mRes to 1.
 */
package ru.vellevik.modbus;

import java.io.OutputStream;
import java.util.Locale;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;
import ru.vellevik.service.Service;

/**
 * Each instance owns one request buffer, one reply buffer and the result codes, so every exchange
 * overwrites the previous one's data, and the result fields describe only the most recent request.
 */
public class Modbus {
   /**
    * Tag for trace output, formed from the tracer's application name and this class's simple name.
    */
   private String TAG = Tracer.get().getAppName()
         + "/"
         + this.getClass().getSimpleName();

   // код запроса стандарта Modbus
   public static final byte FUNCTION_03 = 0x03;

   /**
    * Function 0x04 reads input registers and shares the request layout and reply handling of 0x03
    * in read_0x03_0x04Int.
    */
   public static final byte FUNCTION_04 = 0x04;

   // код запроса стандарта Modbus (запись простого регистра)
   public static final byte FUNCTION_06 = 0x06;

   // код запроса стандарта Modbus (запись нескольких регистров)
   public static final byte FUNCTION_10 = 0x10;

   // код запроса стандарта Modbus (чтение файла)
   public static final byte FUNCTION_14 = 0x14;
   
   // код запроса (совмещенная загрузка/выгрузка)
   public static final byte FUNCTION_48 = 0x48;
   
   // упрощенные коды оишбок
   public static final int no_error = 0;
   
   /**
    * Values 0x01 to 0x08 follow the standard Modbus exception codes; an exception byte from a
    * reply is stored without mapping, so it can be compared directly with these values.
    */
   public static final int illegal_function = 0x01;
   
   public static final int illegal_data_address = 0x02;
   
   public static final int illegal_data_value = 0x03;
   
   public static final int slave_device_failure = 0x04;
   
   public static final int acknowledge = 0x05;

   public static final int slave_device_busy = 0x06;

   public static final int negative_acknowledge = 0x07;
   
   public static final int memory_parity_error = 0x08;
   
   public static final int no_archiv_date = 0x85;
   
   public static final int archiv_date_not_in_range = 0x84;

   // константы стандарта Modbus
   public static final int MAX_ENABLE_READ_0X03_REGISTERS = 125;

   /**
    * 123 registers is the standard limit for one write-multiple-registers request.
    */
   public static final int MAX_ENABLE_WRITE_0X10_REGISTERS = 123;
   
   /**
    * read_0x14Int rejects record lengths above 124 and sets mResultG.mRes to 1; file reads are not
    * split into chunks.
    */
   public static final int MAX_ENABLE_READ_0X14_REGISTERS = 124;
   
   /**
    * Subtracted from the caller's maximum buffer size before halving in readWrite_0x48; for
    * example, 256 gives (256 - 8) / 2 = 124 registers per read chunk.
    */
   public static final int EXTRA_READ_0X48_REGISTERS = 8;
   
   /**
    * Used the same way for the write side: 256 gives (256 - 16) / 2 = 120 registers per write
    * chunk.
    */
   public static final int EXTRA_WRITE_0X48_REGISTERS = 16;
   
   public static final int DEFAULT_MODBUS_SIZE = 256;

   // процедуры обмена по протоколу Modbus
   private Transport mTransport;

   // приватные свойства класса
   private final int BUF_SIZE = 1024;

   /**
    * Request frame built by the single-request methods; execute_Common sends only its first
    * mOutLength bytes.
    */
   private byte mInnBuffer[] = new byte[BUF_SIZE];

   /**
    * Reply buffer filled by the transport; clearRxBuf also reads into it, so draining discards
    * whatever the last reply left there.
    */
   private byte mOutBuffer[] = new byte[BUF_SIZE];

   // длина принатого/переданного сообщения
   private int mInnLength = 0;

   /**
    * Number of request bytes to send; each request builder sets it just before calling
    * execute_Common.
    */
   private int mOutLength = 0;

   /**
    * Request number for function 0x48, sent in request bytes 12 and 13 and expected back in reply
    * bytes 4 and 5; it wraps from 0xffff back to 0.
    */
   private int mQueryNo = 0;

   // результаты выполнения процедур обмена
   public Result mResultR = new Result();

   /**
    * mResultW receives the write-side exception code of a 0x48 reply.
    */
   public Result mResultW = new Result();

   /**
    * mResultG is set to 1 when the transport write or read fails or when a register count exceeds
    * its limit.
    */
   public Result mResultG = new Result();
   
   /**
    * Scratch result for the drain read in clearRxBuf, which keeps the caller-visible results
    * untouched.
    */
   private Result mResult = new Result();
   
   /**
    * Every request and reply in execute_Common goes through this transport, while clearRxBuf reads
    * the channel directly.
    */
   public Modbus(Transport aTransport) {
      mTransport = aTransport;
   }

   // Удаление данных из входного буфера
   public boolean clearRxBuf(OutputStream aConnOutStream, Comm_Basic aComm) {
      // сброс информации из входного буффера с коротким таймаутом
      int long_timeout = aComm.getTimeout();
      // The short timeout lets the drain return quickly when nothing more is pending; the
      // channel's own timeout is restored afterwards so later exchanges keep their normal wait.
      aComm.setTimeout(100);
      // Used after a reply with a wrong length or query number, so that stray bytes of that reply
      // are not read as the start of the next one.
      boolean result = aComm.read(aConnOutStream, null, mInnBuffer, mResult);
      aComm.setTimeout(long_timeout);
      return result;
   }

   // Выполнение процедур обмена
   public boolean execute_Common(Comm_Basic aComm,
         Transport.Proto aProtoType, int aTimeout,
         OutputStream aConnOutStream, OutputStream aTraceOutStream) {

      Tracer lTr = Tracer.get();
      Result lRes = new Result();

      // All three codes are cleared first, so after a failed call a nonzero mResultG marks a
      // transfer failure, and a nonzero mResultR or mResultW can come only from this exchange's
      // reply.
      mResultR.mRes = 0;
      mResultW.mRes = 0;
      mResultG.mRes = 0;

      // Sends the first mOutLength bytes of mOutBuffer, so the caller must build the frame and set
      // mOutLength beforehand.
      if (!mTransport.write(aConnOutStream, aTraceOutStream,
            mOutBuffer, mOutLength, aComm, aProtoType, aTimeout)) {
         lTr.traceModbusFunctions(TAG, "execute_Common - Fail to write data");
         // Failures are also written, with a timestamp, to the optional trace stream; any
         // exception from that write is caught and logged so that tracing never throws out of this
         // method.
         if (aTraceOutStream != null) {
            try {
               String lFormatedDate = Tracer.formatCurrentDate();
               String lErrMess = lFormatedDate
                     + " execute_Common - Fail to write data\r\n";
               aTraceOutStream.write(lErrMess.getBytes());
            } catch (Exception e) {
               lTr.traceException(TAG, "execute_Common", e);
            }
         }
         mResultG.mRes = 1;
         return false;
      }

      // The transport reports the received byte count through lRes.mRes. It is copied to
      // mInnLength only on success, so after a failed read mInnLength still holds the previous
      // reply's length.
      if (!mTransport.read(aConnOutStream, aTraceOutStream,
            mInnBuffer, lRes, aComm, aProtoType, aTimeout)) {
         lTr.traceModbusFunctions(TAG, "execute_Common - Fail to read data");
         if (aTraceOutStream != null) {
            try {
               String lFormatedDate = Tracer.formatCurrentDate();
               String lErrMess = lFormatedDate
                     + " execute_Common - Fail to read data\r\n";
               aTraceOutStream.write(lErrMess.getBytes());
            } catch (Exception e) {
               lTr.traceException(TAG, "execute_Common", e);
            }
         }
         mResultG.mRes = 1;
         return false;
      }
      // получен ответ от терминала
      mInnLength = lRes.mRes;
      return true;
   }

   /***************************************************************************
    * чтение данных с использованием функции Modbus с кодом 03 или 04(чтение
    * нескольких регистров)
    **************************************************************************/
   // функция с разбивкой операции на меньшие запросу части
   public boolean read_0x03_0x04(
         OutputStream aConnOutStream, // поток вывода
         OutputStream aTraceOutStream, // поток вывода для трассировки
         int aAddr,                   // адрес устройства
         int aRegAddr,                // адрес регистров
         int aRegCount,               // количество регистров
         byte[] aBuf,                 // буфер приема
         byte aFunction,              // код запроса
         Comm_Basic aComm,            // канал связи
         Transport.Proto aProto,
         int aTimeout,
         int aRepeat                  // количество повторений
   ) {

      Tracer lTr = Tracer.get();
      // регистры [0; 124]
      // aReg.. [0; 65535]
      int lOff = 0;

      // Splits the read into chunks of at most 125 registers, each with its own retries. For 300
      // registers the chunks are 125, 125 and 50 at register offsets 0, 125 and 250, which are
      // byte offsets 0, 250 and 500 in aBuf. With aRegCount of zero the do-while still sends one
      // request for zero registers.
      do {

         // объем читаемых регистров
         int lRegCount = (aRegCount - lOff);

         if (lRegCount > MAX_ENABLE_READ_0X03_REGISTERS)
            lRegCount = MAX_ENABLE_READ_0X03_REGISTERS;

         int count;
         // Each chunk gets up to aRepeat attempts; if aRepeat is zero or negative, no request is
         // sent and the method returns false.
         for (count = 0; count < aRepeat; count++) {

            if (count > 0) {
               lTr.traceCommunicationChanelFunctions(TAG,
                     String.format(Locale.getDefault(), "repeat №%d", count));
            }

            // Each register takes two bytes, so the byte offset in aBuf is the register offset
            // times two.
            if (read_0x03_0x04Int(aConnOutStream, aTraceOutStream,
                  aAddr, aRegAddr + lOff, lRegCount, aBuf, lOff * 2,
                  aFunction, aComm, aProto, aTimeout))
               break;
         }

         // Every attempt for this chunk failed, so the whole read stops; chunks already read stay
         // in aBuf.
         if (count >= aRepeat)
            return false;

         // The offset grows by the count actually requested, which ends the loop once it reaches
         // aRegCount.
         lOff += lRegCount;
      } while (lOff < aRegCount);

      return true;
   }

   // функция чтения данных
   // aReg.. [0; 65535]
   private boolean read_0x03_0x04Int(
         OutputStream aConnOutStream, // поток вывода
         OutputStream aTraceOutStream, // поток вывода для трасировки
         int aAddr,                   // адрес устройства
         int aRegAddr,                // адрес регистров
         int aRegCount,               // количество регистров
         byte[] aBuf,                 // буфер приема
         int aOff,                    // смещение в буфере приема
         byte aFunction,              // код запроса
         Comm_Basic aComm,            // канал связи
         Transport.Proto aProto,
         int aTimeout
   ) {

      Tracer lTr = Tracer.get();
      mResultR.mRes = 0;
      mResultW.mRes = 0;
      mResultG.mRes = 0;
      // Guards direct calls; the public wrapper never passes more than 125.
      if (aRegCount > MAX_ENABLE_READ_0X03_REGISTERS) {
         if (aTraceOutStream != null) {
            try {
               String lFormatedDate = Tracer.formatCurrentDate();
               String lErrMess = lFormatedDate
                     + " regR > MAX_ENABLE_READ_0X03_REGISTERS\r\n";
               aTraceOutStream.write(lErrMess.getBytes());
            } catch (Exception e) {
               lTr.traceException(TAG, "execute_Common", e);
            }
         }
         mResultG.mRes = 1;
         return false;
      }

      // Six-byte request: device address (low 8 bits only), function code, then start register and
      // count, both big-endian. For register 0x0102 and 10 registers this gives address, function,
      // 0x01, 0x02, 0x00, 0x0A.
      mOutBuffer[0] = (byte) aAddr;
      mOutBuffer[1] = aFunction;
      mOutBuffer[2] = (byte) ((aRegAddr >> 8) & 0xff);
      mOutBuffer[3] = (byte) (aRegAddr & 0xff);
      mOutBuffer[4] = (byte) ((aRegCount >> 8) & 0xff);
      mOutBuffer[5] = (byte) (aRegCount & 0xff);
      mOutLength = 6;

      // выдать запрос
      int lExpectedLength = aRegCount * 2 + 3;
      // A normal reply holds the address, function, byte count and two bytes per register, so 10
      // registers give 10 * 2 + 3 = 23 bytes.
      if (execute_Common(aComm, aProto, aTimeout, aConnOutStream,
            aTraceOutStream)) {

         // Fewer than three bytes cannot hold even an exception reply, so the method fails here
         // without draining the channel.
         if (mInnLength < 3) {
            String errMess = "Received less than 3 bytes";
            lTr.traceModbusFunctions(TAG, errMess);
            return false;
         } else if ((mInnBuffer[1] & 0x80) == 0) {
            // A clear high bit in the function byte marks a normal reply, which must have exactly
            // the expected length. A set bit marks an exception reply, which must be exactly
            // address, function and code. Either mismatch drains the channel and fails.
            if (mInnLength != lExpectedLength) {
               String errMess = "Unexpected quantity of data";
               lTr.traceModbusFunctions(TAG, errMess);
               clearRxBuf(aConnOutStream, aComm);
               return false;
            }
         } else if (mInnLength != 3) {
            // код >= 0x80 и длина неравна 3 (adu addr + функция +
            // код ошибки)
            clearRxBuf(aConnOutStream, aComm);
            return false;
         }

         // The device's exception code from byte 2 goes to mResultR.mRes, and the attempt counts
         // as failed, so the wrapper retries it.
         if ((mInnBuffer[1] & 0x80) != 0) {
            // пришла ошибка
            mResultR.mRes = (mInnBuffer[2] & 0xff);

            String errMess = String.format(Locale.getDefault(),
                  "read_0x03_0x04 protocol errors recognized (readerror 0x%02x)", mResultR.mRes);
            lTr.traceModbusFunctions(TAG, errMess);

            return false;
         } else {
            // определение регистров по формуле
            for (int i = 0; i < aRegCount; i++) {
               // Data starts at reply byte 3, and each register's two bytes are stored swapped:
               // received bytes 0x12, 0x34 become 0x34, 0x12 at aOff + 2 * i.
               aBuf[i * 2 + aOff] = mInnBuffer[i * 2 + 4];
               aBuf[i * 2 + aOff + 1] = mInnBuffer[i * 2 + 3];
            }
            return true;
         }
      }
      // Reached only when execute_Common failed, which has already set mResultG.mRes to 1.
      return false;
   }

   /***************************************************************************
    * чтение/запись данных с использованием функции Modbus с кодом 48(совмещенную
    * операцию загрузки/выгрузки)
    **************************************************************************/
   public boolean readWrite_0x48(
         OutputStream aConnOutStream, // поток вывода
         OutputStream aTraceOutStream, // поток вывода
         int aAddr,                   // адрес устройства
         int aRegAddrR,               // адрес начального читаемого регистра
         int aRegCountR,              // количество читаемых регистров
         byte[] aBufR,                // буфер приема
         int aRegAddrW,               // адрес начального записываемого регистра
         int aRegCountW,              // колиество записываемых регистров
         byte[] aBufW,                // буфер передачи
         Comm_Basic aComm,            // абстракция канала связи
         Transport.Proto aProto,
         int aTimeout,
         int aRepeat,                 // количество повторений
         int aMaxEnBufSize            // максимальный размер пользовательского 
                                      // буфера на передачу/прием
   ) {

      Tracer lTr = Tracer.get();

      // Максимально возможное количество регистров для чтения за раз.
      int lMaxRegsR = (aMaxEnBufSize - Modbus.EXTRA_READ_0X48_REGISTERS) / 2;
      
      // Максимально возможное количество регистров для записи за раз.
      int lMaxRegsW = (aMaxEnBufSize - Modbus.EXTRA_WRITE_0X48_REGISTERS) / 2;
      
      // индекс 1-ого смещения в цикле
      int lOffR = 0;
      // индекс 2-ого смещения в цикле
      int lOffW = 0;
      
      // Both sides advance in each pass, and a finished side goes on with a count of zero. Reading
      // 300 and writing 50 registers with aMaxEnBufSize 256 (124 read, 120 write per pass) gives
      // passes of 124/50, 124/0 and 52/0. With both counts zero, one exchange is still made.
      do {

         // количество подрегистров lRegCountR регистров , 
         // определяющее количество регистров для чтения в цикле
         int lRegCountR = (aRegCountR - lOffR);

         if (lRegCountR > lMaxRegsR)
            lRegCountR = lMaxRegsR;
         
         // количество подрегистров lRegCountW регистров , 
         // определяющее количество регистров для записи в цикле
         int lRegCountW = (aRegCountW - lOffW);
         if (lRegCountW > lMaxRegsW)
            lRegCountW = lMaxRegsW;
         
         int count;
         // As in read_0x03_0x04, aRepeat of zero or less fails the call without sending anything.
         for (count = 0; count < aRepeat; count++) {
            // повторный цикл 
            if (count > 0) {
               lTr.traceCommunicationChanelFunctions(TAG,
                     String.format(Locale.getDefault(), "repeat №%d", count));
            }
            
            if (readWrite_0x48Int(
                        aConnOutStream, aTraceOutStream, aAddr,
                        aRegAddrR + lOffR, lRegCountR, aBufR, lOffR * 2,
                        aRegAddrW + lOffW, lRegCountW, aBufW, lOffW * 2, 
                        aComm, aProto, aTimeout, lMaxRegsR, lMaxRegsW))
                  break;
         }

         if (count >= aRepeat)
            return false;

         // Both offsets grow by the counts sent in this pass, and the loop continues while either
         // side has registers left.
         lOffR += lRegCountR;
         lOffW += lRegCountW;
      } while (lOffR < aRegCountR || (lOffW < aRegCountW));
      return true;
   }
   
   // процедура чтения/записи (внутренний вариант)
   private boolean readWrite_0x48Int(
      OutputStream aConnOutStream, // поток вывода
      OutputStream aTraceOutStream, // поток вывода
      int aAddr,              // адрес устройства
      int aRegAddrR,          // адрес начального читаемого регистра
      int aRegCountR,          // количество читаемых регистров
      byte[] aBufR,          // буфер данных на чтение
      int aOffR,             // смещение по буферу читаемых данных  
      int aRegAddrW,          // адрес начального записываемого регистра
      int aRegCountW,          // количество записываемых регистров
      byte[] aBufW,          // буфер данных на запись
      int aOffW,             // смещение по буферу записываемых данных  
      Comm_Basic aComm,       // канал связи
      Transport.Proto aProto,
      int aTimeout,
      int aMaxEnRegCountR,    // максимально возможное количество регистров на чтение
      int aMaxEnRegCountW     // максимально возможное количество регистров на запись
   ) {
      
      // The number is captured before the increment below because the reply must echo the number
      // sent with this request.
      int lCurQueryNo = mQueryNo;
      Tracer lTr = Tracer.get();
      mResultR.mRes = 0;
      mResultW.mRes = 0;
      mResultG.mRes = 0;
      // The limits passed in are readWrite_0x48's chunk sizes, so from that path these checks
      // never trigger.
      if (aRegCountR > aMaxEnRegCountR) {
         if (aTraceOutStream != null) {
            try {
               String lFormatedDate = Tracer.formatCurrentDate();
               String lErrMess = lFormatedDate + " regR > MAX_ENABLE_READ_0X48_REGISTERS\r\n";
               aTraceOutStream.write(lErrMess.getBytes());
            } catch (Exception e) {
               lTr.traceException(TAG, "execute_Common", e);
            }
         }
         mResultG.mRes = 1;
         return false;
      }
      
      if (aRegCountW > aMaxEnRegCountW) {
         if (aTraceOutStream != null) {
            try {
               String lFormatedDate = Tracer.formatCurrentDate();
               String lErrMess = lFormatedDate + " regW > MAX_ENABLE_WRITE_0X48_REGISTERS\r\n";
               aTraceOutStream.write(lErrMess.getBytes());
            } catch (Exception e) {
               lTr.traceException(TAG, "execute_Common", e);
            }
         }
         mResultG.mRes = 1;
         return false;
      }
      
      // формируем выходную посылку с инкрементированием mOutLength
      mOutBuffer[0] = (byte) aAddr;
      // Fourteen-byte header: address, 0x48, read start and count, write start and count, write
      // byte count and query number, with every two-byte field big-endian; write data follows from
      // byte 14.
      mOutBuffer[1] = FUNCTION_48;
      mOutBuffer[2] = (byte) ((aRegAddrR >> 8) & 0xff);
      mOutBuffer[3] = (byte) (aRegAddrR & 0xff);
      mOutBuffer[4] = (byte) ((aRegCountR >> 8) & 0xff);
      mOutBuffer[5] = (byte) (aRegCountR & 0xff);
      mOutBuffer[6] = (byte) ((aRegAddrW >> 8) & 0xff);
      mOutBuffer[7] = (byte) (aRegAddrW & 0xff);
      mOutBuffer[8] = (byte) ((aRegCountW >> 8) & 0xff);
      mOutBuffer[9] = (byte) (aRegCountW & 0xff);
      mOutBuffer[10] = (byte) (((aRegCountW * 2) >> 8) & 0xff);
      mOutBuffer[11] = (byte) ((aRegCountW * 2) & 0xff);
      // уникальный номер запроса
      mOutBuffer[12] = (byte) ((mQueryNo >> 8) & 0xff);
      mOutBuffer[13] = (byte) (mQueryNo & 0xff);
      mOutLength = 14;
      // для следующей посылки ожидается новый номер
      mQueryNo++;
      // The counter moves on before the exchange, so a retry of the same chunk carries a new
      // number; after 0xffff it restarts at 0.
      if (mQueryNo > 0xffff)
         mQueryNo = 0;
      // перепись данных на запись в outbuffer
      for (int i = 0; i < aRegCountW * 2; i++) {
         // Copies aRegCountW * 2 bytes of aBufW starting at aOffW, leaving mOutLength at 14 + 2 *
         // aRegCountW.
         mOutBuffer[mOutLength++] = aBufW[i + aOffW];
      }

      // перестановка байтов в каждом записываемом регистре
      for (int i = 0; i < aRegCountW; i++) {         
         // Each written register's byte pair in the frame, from byte 14 on, is passed to
         // Service.reverseBytes; aBufW itself is not modified here.
         Service.reverseBytes(mOutBuffer, (14 + i * 2), 2);
      }
      // выдать запрос
      int lMinLength = 6;
      // The reply header is six bytes: address, function, read and write exception codes, and the
      // echoed query number; read data follows from byte 6.
      if (execute_Common(aComm, aProto, aTimeout, aConnOutStream, aTraceOutStream)) {
         // проверка ответа на "здравый" смысл
         if (mInnLength < lMinLength) {
            // Unlike the 0x03/0x04 path, a reply shorter than the header also drains the channel
            // here.
            String errMess = String.format(Locale.getDefault(),
                                  "readWrite_0x48Int too less bytes read (read %d, expected %d, answer with error)",
                                  mInnLength, lMinLength);
            lTr.traceModbusFunctions(TAG, errMess);
            clearRxBuf(aConnOutStream, aComm);
            return false;
         } else if ((mInnBuffer[1] & 0x80) == 0) {
            // A normal reply must be the header plus two bytes per read register, for example 6 +
            // 124 * 2 = 254 bytes; when nothing is read it is exactly six bytes.
            int lExpectedLength = aRegCountR * 2;
            if ((mInnLength - lMinLength) != (lExpectedLength)) {
               String errMess = String.format(Locale.getDefault(),
                                     "readWrite_0x48Int unexpected length (read %d, expected %d)",
                                     mInnLength - lMinLength, lExpectedLength);
               lTr.traceModbusFunctions(TAG, errMess);
               clearRxBuf(aConnOutStream, aComm);
               return false;
            }
         } else if (mInnLength != lMinLength) {
            // An exception reply must consist of the six header bytes only.
            String errMess = String.format(Locale.getDefault(),
                                  "readWrite_0x48Int unexpected length (read %d, expected %d, answer with error)",
                                  mInnLength, lMinLength);
            lTr.traceModbusFunctions(TAG, errMess);
            clearRxBuf(aConnOutStream, aComm);
            return false;
         }
         
         // собственно проверка номера запроса
         int lAnsQueryNo = ((mInnBuffer[4] << 8) & 0xff00) | (mInnBuffer[5] & 0x00ff);
         if (lAnsQueryNo != lCurQueryNo) {
            String errMess = String.format(Locale.getDefault(),
                                  "readWrite_0x48Int bad query number (send 0x%04x, recieved 0x%04x)", 
                                  lCurQueryNo, lAnsQueryNo);
            lTr.traceModbusFunctions(TAG, errMess);
            clearRxBuf(aConnOutStream, aComm);
            return false;
         }
         
         // извлечение кодов ошибок
         if ((mInnBuffer[1] & 0x80) != 0) {
            // Bytes 2 and 3 give the read-side and write-side exception codes separately.
            mResultR.mRes = (mInnBuffer[2] & 0xff);
            mResultW.mRes = (mInnBuffer[3] & 0xff);
            String errMess = String.format(Locale.getDefault(),
                                   "readWrite_0x48Int protocol errors (readerror 0x%02x, writerror 0x%02x)", 
                                   mResultR.mRes, mResultW.mRes);
            lTr.traceModbusFunctions(TAG, errMess);
            return false;
         } else {
            // ошибок нет: извлечение данных с перестановкой байтов в каждом регистре
            for (int i = 0; i < aRegCountR; i++) {
               // Each register is reordered in place in mInnBuffer before copying, so after this
               // loop the reply buffer no longer holds the received byte order.
               Service.reverseBytes(mInnBuffer, (i * 2 + 6), 2);
               aBufR[i * 2 + aOffR] = mInnBuffer[i * 2 + 6];
               aBufR[i * 2 + aOffR + 1] = mInnBuffer[i * 2 + 7];                  
            }
            return true;
         }
      }
      // Reached only when execute_Common failed, which has already set mResultG.mRes to 1.
      return false;
   }
   
   /***************************************************************************
    * Чтение данных с использованием функции Modbus с кодом 14 (Чтение файла
    * ReadFileRecord)
    **************************************************************************/
   public boolean read_0x14(
         OutputStream aConnOutStream, OutputStream aTraceOutStream,
         int aAddr,
         int aFileNumber, int aRecordNumber, int aRecordLength,
         byte[] aBufR, int aOffR,
         Comm_Basic aComm, Transport.Proto aProto, int aTimeout,
         int aRepeat,
         boolean aClearRx
   ) {
      
      Tracer lTr = Tracer.get();
      boolean result = false;
      // One request retried up to aRepeat times, with no chunking. aRepeat of zero or less returns
      // false without sending anything, and aRecordLength above 124 fails on every attempt.
      for (int count = 0; count < aRepeat; count++) {
         if (count > 0) {
            lTr.traceCommunicationChanelFunctions(TAG,
                  String.format(Locale.getDefault(), "repeat №%d", count));
         }
         if (read_0x14Int(aConnOutStream, aTraceOutStream,
               aAddr, aFileNumber, aRecordNumber,
               aRecordLength, aBufR, aOffR,
               aComm, aProto, aTimeout,
               aRepeat, aClearRx)) {
            result = true;
            break;
         }
      }
      return result;
   }
   
   // чтение файла (внутренний вариант)
   public boolean read_0x14Int(
         OutputStream aConnOutStream, OutputStream aTraceOutStream,
         int aAddr,
         int aFileNumber, int aRecordNumber, int aRecordLength,
         byte[] aBufR, int aOffR,
         Comm_Basic aComm, Transport.Proto aProto, int aTimeout,
         int aRepeat,
         boolean aClearRx
   ) {
      
      Tracer lTr = Tracer.get();
      mResultR.mRes = 0;
      mResultW.mRes = 0;
      mResultG.mRes = 0;
      // This rejection sets mResultG.mRes to 1 on each attempt, so the wrapper repeats the same
      // refusal aRepeat times.
      if (aRecordLength > MAX_ENABLE_READ_0X14_REGISTERS) {
         if (aTraceOutStream != null) {
            try {
               String lFormatedDate = Tracer.formatCurrentDate();
               String lErrMess = lFormatedDate + " recLen > MAX_ENABLE_READ_0X14_REGISTERS\r\n";
               aTraceOutStream.write(lErrMess.getBytes());
            } catch (Exception e) {
               lTr.traceException(TAG, "execute_Common", e);
            }
         }
         mResultG.mRes = 1;
         return false;
      }
      
      // формируем выходную посылку
      mOutBuffer[0] = (byte) aAddr;
      // Ten-byte request: address, 0x14, byte count 7 and reference type 6 as in the standard
      // read-file-record sub-request, then file number, record number and record length, each
      // written by Service.wordToByteArray.
      mOutBuffer[1] = FUNCTION_14;
      mOutBuffer[2] = 7;
      mOutBuffer[3] = 6;
      Service.wordToByteArray(mOutBuffer, 4, aFileNumber);
      Service.wordToByteArray(mOutBuffer, 6, aRecordNumber);
      Service.wordToByteArray(mOutBuffer, 8, aRecordLength);
      mOutLength = 10;

      // выдать запрос
      int lExpectedLength = aRecordLength * 2 + 5;
      
      // A normal reply holds the address, function, response length, sub-response length,
      // reference type and two bytes per register, so 124 registers give 124 * 2 + 5 = 253 bytes.
      if (execute_Common(aComm, aProto, aTimeout, aConnOutStream,
            aTraceOutStream)) {

         if (mInnLength < 3) {
            String errMess = "Received less than 3 bytes";
            lTr.traceModbusFunctions(TAG, errMess);
            return false;
         } else if ((mInnBuffer[1] & 0x80) == 0) {
            if (mInnLength != lExpectedLength) {
               String errMess = "Unexpected quantity of data";
               lTr.traceModbusFunctions(TAG, errMess);
               // aClearRx decides only whether a wrong-length normal reply drains the channel; a
               // wrong-length exception reply is drained regardless.
               if (aClearRx) {
                  clearRxBuf(aConnOutStream, aComm);
               }
               return false;
            }
         } else if (mInnLength != 3) {
            // код >= 0x80 и длина неравна 3 (adu addr + функция +
            // код ошибки)
            clearRxBuf(aConnOutStream, aComm);
            return false;
         }
         
         // The device's exception code from byte 2 goes to mResultR.mRes, and the attempt fails so
         // the wrapper can retry.
         if ((mInnBuffer[1] & 0x80) != 0) {
            // пришла ошибка
            mResultR.mRes = (mInnBuffer[2] & 0xff);

            String errMess = String.format(Locale.getDefault(),
                  "read_0x14 protocol errors recognized (readerror 0x%02x)", mResultR.mRes);
            lTr.traceModbusFunctions(TAG, errMess);

            return false;
         } else {
            // определение регистров по формуле
            for (int i = 0; i < aRecordLength; i++) {
               // Data starts at reply byte 5, with each register's bytes swapped as in
               // read_0x03_0x04Int.
               aBufR[i * 2 + aOffR] = mInnBuffer[i * 2 + 6];
               aBufR[i * 2 + aOffR + 1] = mInnBuffer[i * 2 + 5];
            }
            return true;
         }
      }
      // Reached only when execute_Common failed, which has already set mResultG.mRes to 1.
      return false;
      
   }
   
}
