package ru.vellevik.mobile.ttm.arshin;

/**
 *  Общий интерфейс обратного вызова для работы с базой данных
 */
public interface DatabaseCallback<T>
{
    /**
     * DatabaseService posts exactly one of these per fetch, on the main thread.
     */
    void onSuccess(T result);
    void onError(String errorMessage);
    void onNotFound();
}
