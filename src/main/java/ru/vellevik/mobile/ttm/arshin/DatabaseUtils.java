/*
 * Static, stateless helpers over VriItem records: pick one record from a list, test it for a
 * validity date, and render it as text. Each accepts null and returns a default rather than
 * throwing.
 */
package ru.vellevik.mobile.ttm.arshin;

import android.util.Log;

import java.util.List;

/**
 * Вспомогательные функции для работы с базой данных
 */
public class DatabaseUtils {
    
    private static final String TAG = "DatabaseUtils";
    
    /**
     * Получение последней поверки из списка (первый элемент)
     */
    public static VriItem getLatestVerification(List<VriItem> items) {
        // Null or empty lists give null; otherwise element 0 is returned as given, with no sorting
        // or date comparison, so the caller's list order decides which record counts as latest.
        if (items == null || items.isEmpty()) {
            return null;
        }
        
        return items.get(0);
    }
    
    /**
     * Проверка, действительна ли поверка
     */
    public static boolean isVerificationValid(VriItem verification) {
        if (verification == null) {
            return false;
        }
        
        try {
            String validDateStr = verification.getValidDate();
            // Only presence of the date is tested: any non-empty text, whatever its format or
            // value, makes the result true.
            if (validDateStr == null || validDateStr.isEmpty()) {
                return false;
            }
            
            // Простая проверка - если есть дата действия, считаем поверку действительной
            return true;
            
        } catch (Exception e) {
            Log.e(TAG, "Ошибка проверки срока поверки: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Форматирование данных поверки для отображения
     */
    public static String formatVerificationInfo(VriItem verification) {
        if (verification == null) {
            return "Нет данных о поверке";
        }
        
        StringBuilder sb = new StringBuilder();
        // Null fields are appended as the text null by StringBuilder, and the last line has no
        // trailing newline.
        sb.append("Организация: ").append(verification.getOrgTitle()).append("\n");
        sb.append("Дата поверки: ").append(verification.getVerificationDate()).append("\n");
        sb.append("Действительно до: ").append(verification.getValidDate()).append("\n");
        sb.append("Номер свидетельства: ").append(verification.getResultDocnum()).append("\n");
        sb.append("Пригодность: ").append(verification.isApplicability() ? "Пригодно" : "Не пригодно");
        
        return sb.toString();
    }
}
