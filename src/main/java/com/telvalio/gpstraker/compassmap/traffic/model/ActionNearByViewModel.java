/*
 * Mutable holder for one nearby place: name, address, rating and photo reference as text, a place
 * id, a phone number and coordinates. The seven-argument constructor sets everything but the phone
 * number, which stays null until setPhone_num is called.
 */
package com.telvalio.gpstraker.compassmap.traffic.model;

public class ActionNearByViewModel {
    private String namePlace;
    private String addressPlace;
    /**
     * Stored as a string, so callers must parse it before comparing or sorting ratings.
     */
    private String ratingPlace;
    private String photoReference;
    private String place_id;
    private String phone_num;

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Declared after their accessors; with the no-arg constructor both default to 0.0, which looks
     * the same as a real fix at latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;

    /**
     * Leaves every string field null; values come only through the setters.
     */
    public ActionNearByViewModel() {
    }

    public ActionNearByViewModel(String namePlace, String addressPlace, String ratingPlace, String photoReference, String place_id, double latitude, double longitude) {
        this.namePlace = namePlace;
        this.addressPlace = addressPlace;
        this.ratingPlace = ratingPlace;
        this.photoReference = photoReference;
        this.place_id = place_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getNamePlace() {
        return namePlace;
    }

    public void setNamePlace(String namePlace) {
        this.namePlace = namePlace;
    }

    public String getAddressPlace() {
        return addressPlace;
    }

    public void setAddressPlace(String addressPlace) {
        this.addressPlace = addressPlace;
    }

    public String getRatingPlace() {
        return ratingPlace;
    }

    public void setRatingPlace(String ratingPlace) {
        this.ratingPlace = ratingPlace;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public void setPhotoReference(String photoReference) {
        this.photoReference = photoReference;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }
}
