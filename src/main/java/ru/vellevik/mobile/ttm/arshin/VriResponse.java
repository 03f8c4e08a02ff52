package ru.vellevik.mobile.ttm.arshin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Модель ответа Госреестра на запрос сведений о поверках (vri):
 * {"result":{"count":..,"start":..,"rows":..,"items":[...]}}
 */
public class VriResponse {

    @SerializedName("result")
    private Result result;

    public Result getResult() { return result; }

    public static class Result {

        @SerializedName("count")
        private int count;      // всего найдено записей

        @SerializedName("start")
        private int start;      // смещение первой записи страницы

        @SerializedName("rows")
        private int rows;       // размер страницы

        @SerializedName("items")
        private List<VriItem> items;

        public int getCount() { return count; }
        public List<VriItem> getItems() { return items; }
    }
}
