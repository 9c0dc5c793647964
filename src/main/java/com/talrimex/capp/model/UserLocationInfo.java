/*
 * Combines a DistrictInfo, a TownInfo and a free-text address string. The town's id and title come
 * from TownInfo, and each field stays null until its setter is called.
 */
package com.talrimex.capp.model;

public class UserLocationInfo {
    private DistrictInfo district;
    private TownInfo town;
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public DistrictInfo getDistrict() {
        return district;
    }

    public void setDistrict(DistrictInfo district) {
        this.district = district;
    }

    public TownInfo getTown() {
        return town;
    }

    public void setTown(TownInfo town) {
        this.town = town;
    }
}
