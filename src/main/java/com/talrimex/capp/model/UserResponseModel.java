/*
 * Holds a flat user record: user and app-user ids, land area and region ids as ints, and names,
 * picture, address, token, crop ids and language ids as strings. Names come in En and Ur pairs,
 * and each pair is joined by one of the two full-name helpers into a single display string. Int
 * fields default to 0 and String fields to null until set.
 */
package com.talrimex.capp.model;

public class UserResponseModel {
    private String appUserId;

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    /**
     * Unlike the other fields, this one starts with a capital letter; getUserId and setUserId are
     * its accessors, and the field is declared after the appUserId accessors.
     */
    private String UserId;
    private int userLandArea;
    private int userDistrictId;
    private int userZoneId;
    private int userMauzaId;
    private int userCouncilId;
    private int userTownId;
    private String userType;
    private String userFirstNameEn;
    private String userLastNameEn;
    private String userFirstNameUr;
    private String userLastNameUr;
    private String userPicture;
    private String userAddress;
    private String userToken;
    /**
     * A single String, not a list of ids.
     */
    private String userCropsId;
    private String userLanguageId;
    /**
     * Kept separate from userLanguageId, so the two language ids can differ.
     */
    private String userOnScreenLanguageId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getUserLandArea() {
        return userLandArea;
    }

    public void setUserLandArea(int userLandArea) {
        this.userLandArea = userLandArea;
    }

    public int getUserDistrictId() {
        return userDistrictId;
    }

    public void setUserDistrictId(int userDistrictId) {
        this.userDistrictId = userDistrictId;
    }

    public int getUserZoneId() {
        return userZoneId;
    }

    public void setUserZoneId(int userZoneId) {
        this.userZoneId = userZoneId;
    }

    public int getUserMauzaId() {
        return userMauzaId;
    }

    public void setUserMauzaId(int userMauzaId) {
        this.userMauzaId = userMauzaId;
    }

    public int getUserCouncilId() {
        return userCouncilId;
    }

    public void setUserCouncilId(int userCouncilId) {
        this.userCouncilId = userCouncilId;
    }

    public int getUserTownId() {
        return userTownId;
    }

    public void setUserTownId(int userTownId) {
        this.userTownId = userTownId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserFirstNameEn() {
        return userFirstNameEn;
    }

    public void setUserFirstNameEn(String userFirstNameEn) {
        this.userFirstNameEn = userFirstNameEn;
    }

    public String getUserLastNameEn() {
        return userLastNameEn;
    }

    public void setUserLastNameEn(String userLastNameEn) {
        this.userLastNameEn = userLastNameEn;
    }

    public String getUserFirstNameUr() {
        return userFirstNameUr;
    }

    public void setUserFirstNameUr(String userFirstNameUr) {
        this.userFirstNameUr = userFirstNameUr;
    }

    public String getUserLastNameUr() {
        return userLastNameUr;
    }

    public void setUserLastNameUr(String userLastNameUr) {
        this.userLastNameUr = userLastNameUr;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserCropsId() {
        return userCropsId;
    }

    public void setUserCropsId(String userCropsId) {
        this.userCropsId = userCropsId;
    }

    public String getUserLanguageId() {
        return userLanguageId;
    }

    public void setUserLanguageId(String userLanguageId) {
        this.userLanguageId = userLanguageId;
    }

    public String getUserOnScreenLanguageId() {
        return userOnScreenLanguageId;
    }

    public void setUserOnScreenLanguageId(String userOnScreenLanguageId) {
        this.userOnScreenLanguageId = userOnScreenLanguageId;
    }
    /**
     * Joins first and last name with one space; string concatenation turns a null part into the
     * text "null", so first name "A" with no last name gives "A null".
     */
    public  String getUserFullNameEn(){
        return userFirstNameEn+" "+userLastNameEn;
    }
    /**
     * Same join for the Ur pair; with both parts unset the result is "null null", never null
     * itself.
     */
    public  String getUserFullNameUr(){
        return userFirstNameUr+" "+userLastNameUr;
    }
}
