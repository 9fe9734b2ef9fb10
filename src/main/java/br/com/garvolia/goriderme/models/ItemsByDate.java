/*
 * Plain data holder for a dated item: brand, price and three dates kept as strings, and an int
 * notification time, with no checks or conversion.
 */
package br.com.garvolia.goriderme.models;

public class ItemsByDate {
    /**
     * Price and dates are free strings; any parsing or format is up to callers.
     */
    private String brand, price, dateLastChange, dateNextChange, dateChange;
    private int timeNotification;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDateLastChange() {
        return dateLastChange;
    }

    public void setDateLastChange(String dateLastChange) {
        this.dateLastChange = dateLastChange;
    }

    public String getDateNextChange() {
        return dateNextChange;
    }

    public void setDateNextChange(String dateNextChange) {
        this.dateNextChange = dateNextChange;
    }

    public int getTimeNotification() {
        return timeNotification;
    }

    public void setTimeNotification(int timeNotification) {
        this.timeNotification = timeNotification;
    }

    public String getDateChange() {
        return dateChange;
    }

    public void setDateChange(String dateChange) {
        this.dateChange = dateChange;
    }
}
