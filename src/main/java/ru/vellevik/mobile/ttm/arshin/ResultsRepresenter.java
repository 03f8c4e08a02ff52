/*
 * Renders a list of VriItem records into a given container as a count header followed by one
 * inflated card per record, and can hide and empty that container again. displayResults clears the
 * container, then addItemCard inflates a card for each record and calls addFieldToCard to append a
 * labelled row per non-empty value. Every method touches views, so each must run on the UI thread.
 */
package ru.vellevik.mobile.ttm.arshin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ru.vellevik.mobile.ttm.R;

/**
 * Класс для отображения результатов поиска
 */
public class ResultsRepresenter {
    
    public static void displayResults(List<VriItem> items, 
                                    ViewGroup containerWithBorders, 
                                    Context context) {
        // Clearing first means repeated calls replace old results instead of stacking them; items
        // must be non-null since its size is read.
        containerWithBorders.setVisibility(View.VISIBLE);
        containerWithBorders.removeAllViews();
        
        // Заголовок
        TextView tvCount = new TextView(context);
        tvCount.setText("Найдено записей: " + items.size());
        tvCount.setTextSize(14);
        tvCount.setTextColor(context.getColor(R.color.colorControlText));
        tvCount.setPadding(0, 0, 0, 16);
        containerWithBorders.addView(tvCount);
        
        // Добавляем каждую запись
        for (int i = 0; i < items.size(); i++) {
            VriItem item = items.get(i);
            addItemCard(item, i + 1, containerWithBorders, context);
        }
    }
    
    public static void clearResults(ViewGroup containerWithBorders) {
        containerWithBorders.setVisibility(View.GONE);
        containerWithBorders.removeAllViews();
    }
    
    private static void addItemCard(VriItem item, int index, 
                                  ViewGroup containerWithBorders, 
                                  Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToParent false so the card is filled before being added once at the
        // end; the layout's root must be a LinearLayout or the cast below throws
        // ClassCastException.
        View cardView = inflater.inflate(R.layout.item_vri_record, containerWithBorders, false);
        
        // Заголовок записи
        TextView tvTitle = cardView.findViewById(R.id.tvRecordTitle);
        tvTitle.setText("Запись #" + index);
        
        LinearLayout container = (LinearLayout) cardView;
        
        // ID записи
        addFieldToCard(container, "ID записи:", item.getVriId(), context);
        
        // Организация
        addFieldToCard(container, "Организация:", item.getOrgTitle(), context);
        
        // Тип СИ
        String typeInfo = item.getMitNumber() + " - " + item.getMitTitle() + " " + item.getMitNotation();
        // Null parts print as the text null and the joined string is never empty, so this row
        // always appears; e.g. number A, title B, notation null gives A - B null.
        addFieldToCard(container, "Тип СИ:", typeInfo, context);
        
        // Модификация
        addFieldToCard(container, "Модификация:", item.getMiModification(), context);
        
        // Заводской номер
        addFieldToCard(container, "Заводской номер:", item.getMiNumber(), context);
        
        // Даты
        addFieldToCard(container, "Дата поверки:", item.getVerificationDate(), context);
        addFieldToCard(container, "Действительно до:", item.getValidDate(), context);
        
        // Номер свидетельства
        addFieldToCard(container, "Номер свидетельства:", item.getResultDocnum(), context);
        
        // Номер наклейки
        if (item.getStickerNum() != null && !item.getStickerNum().isEmpty() && 
            !item.getStickerNum().equals("Нет данных")) {
            // Shown only when the sticker value is present and is not the Нет данных placeholder.
            addFieldToCard(container, "Номер наклейки:", item.getStickerNum(), context);
        }
        
        // Пригодность
        String applicability = item.isApplicability() ? "Пригоден" : "Не пригоден";
        addFieldToCard(container, "Пригодность:", applicability, context);
        
        containerWithBorders.addView(container);
    }
    
    private static void addFieldToCard(LinearLayout container, String fieldName, 
                                     String value, Context context) {
        // Null or empty values add no row, so absent fields simply vanish from the card; the label
        // gets a trailing space before the value.
        if (value != null && !value.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View fieldView = inflater.inflate(R.layout.item_field, container, false);
            
            TextView tvName = fieldView.findViewById(R.id.tvFieldName);
            TextView tvValue = fieldView.findViewById(R.id.tvFieldValue);
            
            tvName.setText(fieldName + " ");
            tvValue.setText(value);
            
            container.addView(fieldView);
        }
    }
}
