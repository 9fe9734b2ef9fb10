/*
 * The user's address as stored in Firebase. Firebase maps each getter and setter pair to a stored
 * key, so renaming one changes where the value is stored or read.
 */
package br.com.garvolia.goriderme.models;

/**
 * The address form stored under profiles/<user id>.
 */
public class Profile {

    /**
     * The postal code. It is a String, so leading zeros and formatting characters survive.
     */
    private String cepProfile;
    private String addressProfile;
    /**
     * The house number, also a String, so non-numeric values are kept as entered.
     */
    private String number;
    private String additionalInformations;
    private String referencePoint;
    private String district;
    private String county;
    /**
     * The state part of the address, held as a free-text String like the other fields.
     */
    private String state;

    public String getCepProfile() {
        return cepProfile;
    }

    public void setCepProfile(String cepProfile) {
        this.cepProfile = cepProfile;
    }

    public String getAddressProfile() {
        return addressProfile;
    }

    public void setAddressProfile(String addressProfile) {
        this.addressProfile = addressProfile;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAdditionalInformations() {
        return additionalInformations;
    }

    public void setAdditionalInformations(String additionalInformations) {
        this.additionalInformations = additionalInformations;
    }

    public String getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
