/*
 * Plain data holder for one verification record, mapped for Gson from JSON whose snake_case keys
 * are tied to fields by the SerializedName annotations. Every field has a plain getter and setter
 * with no checks or conversion, and dates stay as strings exactly as received.
 */
package ru.vellevik.mobile.ttm.arshin;

import com.google.gson.annotations.SerializedName;

/**
 * Модель данных для записи о поверке средства измерений
 */
public class VriItem {
    
    /**
     * Renaming a Java field does not affect parsing, while changing the annotation string breaks
     * the match with the JSON key and leaves the field null.
     */
    @SerializedName("vri_id")
    private String vriId;
    
    @SerializedName("org_title")
    private String orgTitle;
    
    @SerializedName("mit_number")
    private String mitNumber;
    
    @SerializedName("mit_title")
    private String mitTitle;
    
    @SerializedName("mit_notation")
    private String mitNotation;
    
    @SerializedName("mi_modification")
    private String miModification;
    
    @SerializedName("mi_number")
    private String miNumber;
    
    @SerializedName("verification_date")
    private String verificationDate;
    
    /**
     * Kept as raw text; DatabaseUtils.isVerificationValid only checks that it is non-empty.
     */
    @SerializedName("valid_date")
    private String validDate;
    
    @SerializedName("result_docnum")
    private String resultDocnum;
    
    /**
     * ResultsRepresenter hides this value when it is null, empty or the text Нет данных.
     */
    @SerializedName("sticker_num")
    private String stickerNum;
    
    /**
     * A primitive, so a record without this key reads as false and is shown as Не пригоден or Не
     * пригодно, not as missing.
     */
    @SerializedName("applicability")
    private boolean applicability;
    
    // Геттеры
    public String getVriId() { return vriId; }
    public String getOrgTitle() { return orgTitle; }
    public String getMitNumber() { return mitNumber; }
    public String getMitTitle() { return mitTitle; }
    public String getMitNotation() { return mitNotation; }
    public String getMiModification() { return miModification; }
    public String getMiNumber() { return miNumber; }
    public String getVerificationDate() { return verificationDate; }
    public String getValidDate() { return validDate; }
    public String getResultDocnum() { return resultDocnum; }
    public String getStickerNum() { return stickerNum; }
    public boolean isApplicability() { return applicability; }
    
    // Сеттеры
    public void setVriId(String vriId) { this.vriId = vriId; }
    public void setOrgTitle(String orgTitle) { this.orgTitle = orgTitle; }
    public void setMitNumber(String mitNumber) { this.mitNumber = mitNumber; }
    public void setMitTitle(String mitTitle) { this.mitTitle = mitTitle; }
    public void setMitNotation(String mitNotation) { this.mitNotation = mitNotation; }
    public void setMiModification(String miModification) { this.miModification = miModification; }
    public void setMiNumber(String miNumber) { this.miNumber = miNumber; }
    public void setVerificationDate(String verificationDate) { this.verificationDate = verificationDate; }
    public void setValidDate(String validDate) { this.validDate = validDate; }
    public void setResultDocnum(String resultDocnum) { this.resultDocnum = resultDocnum; }
    public void setStickerNum(String stickerNum) { this.stickerNum = stickerNum; }
    public void setApplicability(boolean applicability) { this.applicability = applicability; }
}
