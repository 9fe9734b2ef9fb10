/*
 * A rider's motorcycle as stored in Firebase and carried in Bundles. Firebase's getValue fills it
 * through the no-argument constructor and setters, so property names are also the stored keys.
 * Serializable lets fragments receive it as an argument.
 */
package br.com.garvolia.goriderme.models;

import java.io.Serializable;

/**
 * A rider's motorcycle, stored under Motocycles/<user id>/<stackId> and passed in Bundles.
 */
public class MotoCycle implements Serializable {

    private String name;
    private String brand;
    private String model;
    private String year;
    /**
     * The current mileage. AlertUtils subtracts it from the last change plus the interval to
     * decide whether an item is past due or near.
     */
    private int quilometer;
    /**
     * A local file path. It may be null or point at a deleted file; MainFragmentItem checks both
     * before loading it.
     */
    private String pathPhoto;
    private int pilotageFrequency;
    /**
     * The key of this motorcycle's node under Motocycles/<user id>. The same key names its records
     * under each ItemsMoto item node, and ItemsMoto uses it to find the motorcycle in GoRider.
     */
    private String stackId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getQuilometer() {
        return quilometer;
    }

    public void setQuilometer(int quilometer) {
        this.quilometer = quilometer;
    }

    public String getPathPhoto() {
        return pathPhoto;
    }

    public void setPathPhoto(String pathPhoto) {
        this.pathPhoto = pathPhoto;
    }

    public int getPilotageFrequency() {
        return pilotageFrequency;
    }

    public void setPilotageFrequency(int pilotageFrequency) {
        this.pilotageFrequency = pilotageFrequency;
    }

    public String getStackId() {
        return stackId;
    }

    public void setStackId(String stackId) {
        this.stackId = stackId;
    }
}
