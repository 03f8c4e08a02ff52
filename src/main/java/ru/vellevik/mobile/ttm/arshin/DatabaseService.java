/*
 * Looks up verification records for a measuring instrument in a remote JSON web service and
 * delivers the outcome through a DatabaseCallback. One shared instance owns a three-thread
 * executor, an OkHttp client, a Gson parser and a Handler on the main looper. fetchDeviceData runs
 * one GET per entry of mitNumber on a worker thread, parses each body into VriResponse, and ends
 * the search by posting a success, not-found or error callback to the main thread. shutdown()
 * stops both thread pools and clears the singleton, so the next getInstance() builds a new
 * service.
 */
package ru.vellevik.mobile.ttm.arshin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.service.StrResult;

/**
 * Класс для работы с базой данных Госреестра
 */
public class DatabaseService
{
    private static final String TAG = "DatabaseService";

    // Константы
    private static final String BASE_URL = "https://fgis.gost.ru/fundmetrology/eapi/vri";
    /**
     * Used for each of the connect, read and write timeouts; a timeout surfaces as an IOException
     * and reaches the network-error branch of fetchDeviceData.
     */
    private static final int TIMEOUT_SECONDS = 30;

    // Инициализируются в конструкторе
    private final ExecutorService executorService;
    private final OkHttpClient httpClient;
    private final Gson gson;
    /**
     * Every DatabaseCallback method is posted through this handler, so callbacks run on the main
     * thread, never on the executor.
     */
    private final Handler mainHandler;

    /**
     * Created lazily by getInstance() and reset to null by shutdown().
     */
    private static DatabaseService instance;

    private DatabaseService()
    {
        // Инициализируем ExecutorService с 3 потоками
        executorService = Executors.newFixedThreadPool(3);

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();

        gson = new Gson();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that two threads cannot create two instances at once; after shutdown() it
     * returns a fresh service.
     */
    public static synchronized DatabaseService getInstance()
    {
        if (instance == null)
        {
            instance = new DatabaseService();
        }
        return instance;
    }

    //------------------------------------------------------------------------------------------------

    /**
     * Получение данных о поверках средства измерения
     * @param context Контекст для получения строковых ресурсов
     * @param mitNumber Список номеров, по которым выполняется поиск по очереди
     * @param serialNumber Серийный номер как на приборе
     * @param startDate Дата поиска
     * @param callback Обратный вызов для возвращения полученных значений
     * @param strResult Получает номер, по которому выполняется текущий запрос
     */
    public void fetchDeviceData(Context context,
            List<String> mitNumber,
            String serialNumber,
            String startDate,
            DatabaseCallback<List<VriItem>> callback,
            StrResult strResult)
    {
        // The caller returns at once while the lookup runs on the executor; after shutdown(),
        // execute rejects the task with RejectedExecutionException on the caller's thread.
        executorService.execute(() ->
        {
            try
            {
                // адрес сервиса из настроек, при отсутствии или ошибке - адрес по умолчанию
                Preferences prefs = Preferences.get();
                // HttpUrl.parse returns null for a malformed preference value, so that case also
                // falls back to BASE_URL.
                HttpUrl baseUrl = prefs != null && prefs.getArshinBaseUrl() != null ? HttpUrl.parse(prefs.getArshinBaseUrl().trim()) : null;
                if (baseUrl == null)
                    baseUrl = HttpUrl.parse(BASE_URL);
                // At least one request is always made: a null or empty list gives one pass without
                // a mit_number parameter, and a list of 3 gives up to 3 passes.
                int itemsCount = mitNumber != null ? Math.max(mitNumber.size(), 1) : 1;
                for (int i = 0; i < itemsCount; ++i)
                {
                    HttpUrl.Builder urlBuilder = baseUrl.newBuilder();

                    String mit = mitNumber != null && i < mitNumber.size()
                            ? mitNumber.get(i)
                            : null;
                    // Written before each request, so the caller can tell which number the current
                    // or final request used; it is null when the list has no entry for this pass.
                    // A null strResult throws here, and the generic branch reports the error.
                    strResult.mRes = mit;

                    if (mit != null && !mit.trim().isEmpty())
                        urlBuilder.addQueryParameter("mit_number", mit.trim());

                    // The serial number and start date are the same on every pass; only mit_number
                    // changes between requests.
                    if (serialNumber != null && !serialNumber.trim().isEmpty())
                        urlBuilder.addQueryParameter("mi_number", normalizeSerialNumber(serialNumber));

                    if (startDate != null && !startDate.trim().isEmpty())
                        urlBuilder.addQueryParameter("verification_date_start", startDate.trim());
                    else
                        urlBuilder.addQueryParameter("verification_date_start", "2000-01-01"); //дата начала поиска по умолчанию

                    // Results come newest first, at most 10 rows per request, and a successful
                    // pass returns only that page.
                    urlBuilder.addQueryParameter("sort", "verification_date desc"); // Сначала новые
                    urlBuilder.addQueryParameter("rows", "10"); // Возвращаем 10 записей
                    HttpUrl url = urlBuilder.build();

                    // Формируем строку запроса
                    final String requestUrl = url.toString();
                    Log.d(TAG, context.getString(R.string.verification_info_searching) + requestUrl);

                    // Создаём запрос
                    Request request = new Request.Builder()
                            .url(url)
                            .addHeader("Accept", "application/json")
                            .addHeader("User-Agent", "TTM-App/1.0")
                            .build();

                    // Выполняем запрос
                    try (Response response = httpClient.newCall(request).execute())
                    {
                        // A non-2xx status ends the whole search at this number without trying the
                        // remaining ones; handleHttpError posts the error.
                        if (!response.isSuccessful())
                        {
                            handleHttpError(context, response.code(), response.message(), requestUrl, callback);
                            break;
                        }

                        String responseBody = response.body().string();
                        Log.d(TAG, context.getString(R.string.verification_info_got_answer)
                                + responseBody.length()
                                + context.getString(R.string.verification_info_bytes));

                        // Парсим JSON ответ
                        VriResponse vriResponse = gson.fromJson(responseBody, VriResponse.class);

                        // A body that parses to null (for example, an empty body) or that lacks
                        // the result object is reported as an incorrect answer and also stops the
                        // search.
                        if (vriResponse == null || vriResponse.getResult() == null)
                        {
                            runOnMainThread(() -> callback.onError(context.getString(R.string.verification_info_incorrect_answer)));
                            break;
                        }

                        List<VriItem> items = vriResponse.getResult().getItems();

                        // An empty page moves on to the next number, and onNotFound is posted only
                        // if the last pass is empty too. Example: with three numbers where the
                        // first two return nothing, onSuccess receives the third page and
                        // strResult.mRes holds the third number.
                        if (items == null || items.isEmpty())
                        {
                            Log.d(TAG, context.getString(R.string.verification_info_data_not_found)
                                    + requestUrl);
                            if (i == itemsCount - 1)
                                runOnMainThread(callback::onNotFound);

                            continue;
                        }

                        // Возвращаем результат в основном потоке
                        Log.d(TAG, context.getString(R.string.verification_info_recirds_found) + items.size());
                        runOnMainThread(() -> callback.onSuccess(items));
                        break;
                    }
                }
            }
            catch (IOException e)
            {
                // A network failure, a timeout included, ends the search on whichever pass it
                // happens, and later numbers are not tried.
                Log.e(TAG, context.getString(R.string.verification_info_network_error)
                        + e.getMessage(), e);
                runOnMainThread(() -> callback.onError(context.getString(R.string.verification_info_network_error)
                        + e.getMessage()));
            }
            catch (JsonSyntaxException e)
            {
                // JsonSyntaxException is a RuntimeException, so this branch must stay before the
                // generic catch to get its own message.
                Log.e(TAG, context.getString(R.string.verification_info_json_parsing_error)
                        + e.getMessage(), e);
                runOnMainThread(() -> callback.onError(context.getString(R.string.verification_info_json_parsing_error)));
            }
            catch (Exception e)
            {
                // Any other exception still ends in one onError call instead of escaping the
                // worker thread.
                Log.e(TAG, context.getString(R.string.verification_info_unexpected_error)
                        + e.getMessage(), e);
                runOnMainThread(() -> callback.onError(context.getString(R.string.verification_info_unexpected_error)
                        + e.getMessage()));
            }
        });
    }

    /**
     * Нормализует серийный номер (убирает лишние пробелы, приводит к нужному формату)
     */
    private String normalizeSerialNumber(String serialNumber)
    {
        // Callers pass only non-blank values, so in practice this just trims; null would give an
        // empty string.
        if (serialNumber == null) return "";
        return serialNumber.trim();
    }

    /**
     * Обрабатывает HTTP ошибки
     */
    private void handleHttpError(Context context, int code, String message, String requestUrl, DatabaseCallback<List<VriItem>> callback)
    {
        String errorMessage;
        // 401 and 403 share one message, as do 500, 502 and 503; any other code, such as 418, gets
        // the generic text with the code and the server's reason phrase appended.
        switch (code)
        {
            case 400:
                errorMessage = context.getString(R.string.verification_info_errors_wrong_query);
                break;
            case 401:
            case 403:
                errorMessage = context.getString(R.string.verification_info_errors_access_error);
                break;
            case 404:
                errorMessage = context.getString(R.string.verification_info_errors_server_not_found);
                break;
            case 429:
                errorMessage = context.getString(R.string.verification_info_errors_too_many_queries);
                break;
            case 500:
            case 502:
            case 503:
                errorMessage = context.getString(R.string.verification_info_errors_server_error_try_later);
                break;
            default:
                errorMessage = context.getString(R.string.verification_info_errors_http_error) + code + ": " + message;
        }

        Log.e(TAG, errorMessage + context.getString(R.string.verification_info_errors_for_url) + requestUrl);
        runOnMainThread(() -> callback.onError(errorMessage));
    }

    /**
     * Безопасно запускает действие в основном потоке
     */
    private void runOnMainThread(Runnable action)
    {
        // The action is queued, not run inline, so it executes after the worker has moved on.
        mainHandler.post(action);
    }

    /**
     * Закрытие всех ресурсов
     */
    public void shutdown()
    {
        // Stops new tasks first, then waits up to 5 seconds for running lookups before
        // interrupting them with shutdownNow.
        executorService.shutdown();
        try
        {
            if (!executorService.awaitTermination(5, TimeUnit.SECONDS))
            {
                executorService.shutdownNow();
            }
        }
        catch (InterruptedException e)
        {
            executorService.shutdownNow();
            // Restores the interrupt flag that awaitTermination cleared, so the calling thread can
            // still see it.
            Thread.currentThread().interrupt();
        }

        // Stops the client's dispatcher threads and closes idle pooled connections.
        httpClient.dispatcher().executorService().shutdown();
        httpClient.connectionPool().evictAll();

        // Only the static reference is cleared; anyone still holding this object keeps a stopped
        // service, which isShutdown() reports.
        instance = null; // Сбрасываем singleton
        Log.d(TAG, "DatabaseService остановлен");
    }

    /**
     * Проверка, не остановлен ли сервис
     */
    public boolean isShutdown() {
        // True as soon as shutdown() has started, even while tasks are still finishing.
        return executorService.isShutdown();
    }

    /**
     * Преобразование серийного номера в маскированное представление.
     * <p>
     * Метод убирает некоторые нежелательные символы, вставляет символ '*' после
     * первых двух символов строки и в её начало.
     * </p>
     *
     * @param serial входящий серийный номер
     * @return маскированное представление серийного номера
     */
    public static String MaskSerial(String serial)
    {
        // Null or empty input gives "*". Input that the removals reduce to nothing also gives "*",
        // and a single remaining character gives, for example, "*5". Only the uppercase 'N' is
        // removed. Example: "AB-123" becomes "AB123", then "AB*123", then "*AB*123".
        if (serial == null || serial.isEmpty())
            return "*";
        serial = serial.replace("-","");
        serial = serial.replace("#","");
        serial = serial.replace("№","");
        serial = serial.replace("N","");

        StringBuilder maskStr = new StringBuilder(serial);
        // The inner star is inserted before the leading one is added, so it lands after the first
        // two remaining characters of the serial.
        if (maskStr.length() >= 2)
            maskStr.insert(2, '*');
        maskStr.insert(0, '*');

        return maskStr.toString();
    }
}
