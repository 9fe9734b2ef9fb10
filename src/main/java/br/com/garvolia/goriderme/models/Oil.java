/*
 * Data holder for one oil record: a name, several kilometre counters, dates, litres and price per
 * litre, plus a notification value. It is Serializable, so Java serialization can write and read
 * it whole, and toString prints all ten fields.
 */
package br.com.garvolia.goriderme.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing a field changes it and stops earlier serialized copies from being read.
 */
public class Oil implements Serializable {

    private String nameOil;
    private int nextChangeKm;
    /**
     * Spelled as in its getter and setter; any mapping keyed on field or accessor names uses this
     * spelling.
     */
    private int notificaionValue;
    private String dateLastChange;
    /**
     * changeKm and kmChange are separate fields with separate accessors, and nothing here keeps
     * them in step.
     */
    private int changeKm;
    private int lastChangeKm;
    private String liter;
    private String priceLiter;
    private String dateChange;
    private int kmChange;

    public String getNameOil() {
        return nameOil;
    }

    public void setNameOil(String nameOil) {
        this.nameOil = nameOil;
    }

    public int getNextChangeKm() {
        return nextChangeKm;
    }

    public void setNextChangeKm(int nextChangeKm) {
        this.nextChangeKm = nextChangeKm;
    }

    public int getNotificaionValue() {
        return notificaionValue;
    }

    public void setNotificaionValue(int notificaionValue) {
        this.notificaionValue = notificaionValue;
    }

    public String getDateLastChange() {
        return dateLastChange;
    }

    public void setDateLastChange(String dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    public void setChangeKm(int changeKm) {
        this.changeKm = changeKm;
    }

    public void setLastChangeKm(int lastChangeKm) {
        this.lastChangeKm = lastChangeKm;
    }

    public int getChangeKm() {
        return changeKm;
    }

    public int getLastChangeKm() {
        return lastChangeKm;
    }

    public String getLiter() {
        return liter;
    }

    public void setLiter(String liter) {
        this.liter = liter;
    }

    public String getPriceLiter() {
        return priceLiter;
    }

    public void setPriceLiter(String priceLiter) {
        this.priceLiter = priceLiter;
    }

    public String getDateChange() {
        return dateChange;
    }

    public void setDateChange(String dateChange) {
        this.dateChange = dateChange;
    }

    public int getKmChange() {
        return kmChange;
    }

    public void setKmChange(int kmChange) {
        this.kmChange = kmChange;
    }

    /**
     * Strings are wrapped in single quotes and ints are not, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "Oil{" +
                "nameOil='" + nameOil + '\'' +
                ", nextChangeKm=" + nextChangeKm +
                ", notificaionValue=" + notificaionValue +
                ", dateLastChange='" + dateLastChange + '\'' +
                ", changeKm=" + changeKm +
                ", lastChangeKm=" + lastChangeKm +
                ", liter='" + liter + '\'' +
                ", priceLiter='" + priceLiter + '\'' +
                ", dateChange='" + dateChange + '\'' +
                ", kmChange=" + kmChange +
                '}';
    }
}
