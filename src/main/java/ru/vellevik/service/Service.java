/*
 * Static, stateless helpers for the service package. They convert between integers, shorts, floats
 * or doubles and byte arrays in big-endian, little-endian or native order, and compare byte
 * ranges. They also report the app version and build time as strings and walk or create a chain of
 * folders under a Storage Access Framework tree. Bit masks and wrap-around index stepping round
 * them out. The comparison, version, date and folder helpers trace errors and return false, "---",
 * an empty string or null instead of throwing.
 */
package ru.vellevik.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.vellevik.mobile.ttm.BuildConfig;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class Service{

    // Reverses byte array, arr - array, offset - beginning position,
    // sz - size to reverse.
    // Use little-endian <-> big-endian symmetry.
    public static void reverseBytes(byte[] arr, int offset, int sz) {
        // Swaps pairs from both ends of the window toward its middle; with offset 2 and sz 4 it
        // swaps indices 2 and 5, then 3 and 4. An odd sz leaves the middle byte in place.
        byte tmp;
        for (int i = offset; i < sz / 2 + offset; i += 1) {
            tmp = arr[offset + sz - (i - offset) - 1];
            arr[offset + sz - (i - offset) - 1] = arr[i];
            arr[i] = tmp;
        }
    }

    // Конвертация Int > byte[2] 0x1234 ==> arr[0] = 12, arr[1] = 34
    public static void  wordToByteArray(byte[] arr, int offset, int val) {
        // Only the low 16 bits of val are written, high byte first.
        arr[offset] = (byte)((val >> 8) & 0xFF);
        arr[offset+1] = (byte)(val & 0xFF);
    }

    // Конвертация byte[2] > Int arr[0] = 12, arr[1] = 34 ==> 0x1234
    public static int wordFromByteArray(byte[] arr, int offset) {
        // The high byte is not masked, so it is sign-extended: bytes 0x80, 0x00 give -32768, and
        // results span the signed 16-bit range.
        int ret = arr[offset] << 8;
        ret |= arr[offset + 1] & 0xFF;
        return ret;
    }

    // Конвертация byte[0], byte[1], ... > Int (type == sizeof(int)).
    // Little endian.
    public static int byteArrayToInt(byte[] b, int from, int type)
    {
        // type is the number of bytes read, least significant first; bytes 0x34, 0x12 with type 2
        // give 0x1234, and fewer than four bytes are never sign-extended.
        final int base = 8;
        int result = 0;
        for (int i = 0; i < type; i++)
            result |= (b[from + i] & 0xFF) << (base * i);
        return result;
    }

    // Конвертация byte[0], byte[1] > Short (0x1234)
    // Little endian.
    public static short byteArrayToShort(byte[] b, int from)
    {
        final int base = 8;
        // The compound |= narrows back to short, so bytes 0xFF, 0xFF give -1.
        short result = 0;
        for (int i = 0; i < 2; i++)
            result |= (b[from + i] & 0xFF) << (base * i);
        return result;
    }

    // Конвертация Int(0x12345678) > byte[4] arr[0] = 0x78, arr[1] = 0x56 и так далее.
    // Little endian.
    public static void intToByteArray(int myInteger, byte[] ret) {
        // Always fills ret[0] to ret[3]; there is no offset parameter.
        final int base = 8;
        for (int i = 0; i < 4; i++)
            ret[i] = (byte) (myInteger >> (base * i) & 0xFF);
    }

    // Конвертация byte[4] > float.
    public static float byteArrayToFloat(byte[] buf, int offset) {
        // Uses the device's native byte order, unlike the fixed-order helpers above; wrap throws
        // if offset plus 4 exceeds the array length.
        return ByteBuffer.wrap(buf, offset, 4)
                .order(ByteOrder.nativeOrder())
                .getFloat();
    }

    // Конвертация byte[8] > double.
    public static double byteArrayToDouble(byte[] buf, int offset) {
        // Same as byteArrayToFloat, with eight bytes.
        return ByteBuffer.wrap(buf, offset, 8)
                .order(ByteOrder.nativeOrder())
                .getDouble();
    }

    // Возвращает true, если два байтовых массив совпадают.
    public static boolean compareArrays(byte[] a, int a_idx, byte[] b, int b_idx, int sz) {
        byte a_byte;
        byte b_byte;

        boolean res = true;

        // With sz of zero or less the loop never runs and the ranges count as equal; an index past
        // either array is traced and returns false.
        for (int i = 0; i < sz; i++) {

            try {
                a_byte = a[a_idx + i];
                b_byte = b[b_idx + i];

            } catch (Exception e) {
                Tracer.get().traceException("compareArrays", "Exception", e);
                return false;
            }
            if (a_byte != b_byte) {
                res = false;
                break;
            }
        }
        return res;
    }

    public static String getAppVersion(Context context){
        String ret;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ret = pInfo.versionName;
        }catch(PackageManager.NameNotFoundException e){
            Tracer.get().traceException("getAppVersion", "Exception", e);
            // Fallback text when the package lookup fails.
            ret = "---";
        }
        return ret;
    }
    public static String getBuildDate(Context context) {
        String ret = "";

        try {
            // BuildConfig.TIMESTAMP is read as milliseconds since the epoch; any failure yields an
            // empty string.
            ret += formatDateDDMMYYYY(BuildConfig.TIMESTAMP);
        } catch (Exception e) {
            Tracer.get().traceException("getBuildDate", "Exception", e);
            ret = "";
        }

        return ret;
    }

    // Форматирование даты в строку "дд.мм.гггг чч:мм:сс".
    public static String formatDateDDMMYYYY(long milliSeconds)
    {
        String ret;
        try {
            // Uses the default locale and time zone, so the same timestamp can print differently
            // on other devices.
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date date = new Date(milliSeconds);
            ret = formatter.format(date);
        } catch (Exception e) {
            Tracer.get().traceException("getBuildDate", "Exception", e);
            ret = "";
        }
        return ret;
    }

    public static DocumentFile createDirectories(Context context, String strUri, String paths) {

        DocumentFile documentFile;

        try {
            // Splits on the file separator and drops spaces around it, so "a / b" gives a and b.
            List<String> list = Arrays.asList(paths.split(String.format(Locale.getDefault(),"\\s*%s\\s*",  File.separator)));
            if (list == null || list.size() == 0) return null;

            // The walk starts at the tree URI in strUri; a null root yields null.
            documentFile = DocumentFile.fromTreeUri(context, Uri.parse(strUri));

            if (documentFile == null) return null;

            for (int i = 0; i < list.size(); i += 1) {
                String path = list.get(i);
                // An existing directory of that name is reused; a missing entry, or one that is
                // not a directory, leads to a new directory being created.
                DocumentFile documentFileTmp = documentFile.findFile(path);
                if (documentFileTmp == null || (documentFileTmp != null && (documentFileTmp.exists() == false || (documentFileTmp.exists() == true && documentFileTmp.isDirectory() == false))))
                    documentFileTmp = documentFile.createDirectory(path);
                documentFile = documentFileTmp;
                // A folder that could not be created ends the walk with null; a null from
                // createDirectory throws here and the catch below returns null as well.
                if (documentFile.exists() == false)
                    return null;
            }

        } catch (Exception e) {

            Tracer.get().traceException("createDirectories", "Exception", e);
            return null;
        }

        // Returns the deepest folder, so paths "a/b" give the handle for b.
        return documentFile;
    }


    public static long GET_BIT(long target, long index)
    {
        // Returns the masked bit, not 0 or 1: GET_BIT(10, 3) is 8 and GET_BIT(10, 2) is 0. Java
        // takes the index modulo 64.
        return (target & (1L << index));
    }

    public static long RESET_BIT(long target, long index)
    {
        return (target & ~(1L << index));
    }

    public static long SET_BIT(long target, long index)
    {
        return (target | (1L << index));
    }

    public static boolean getBit(int source, int bitIndex) {
        // The int shift uses bitIndex modulo 32, so index 32 tests bit 0.
        int result = source & (1<<bitIndex);
        if (result!=0) {
            return true;
        } else {
            return false;
        }
    }

    public static int getNextIdx(int idx, int first, int last) {
        // Steps forward through the inclusive range first..last with wrap; with first 0 and last
        // 3, index 3 goes to 0.
        if (idx < last) return idx + 1;
        else            return first;
    }

    public static int getPrevIdx(int idx, int first, int last) {
        // Steps back with wrap; with first 0 and last 3, index 0 goes to 3.
        if (idx > first) return idx - 1;
        else             return last;
    }
}
