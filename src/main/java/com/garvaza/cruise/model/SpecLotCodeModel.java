/*
 * Holds a single RegionSpecsDetails string with a getter and a setter and no other logic.
 */
package com.garvaza.cruise.model;

public class SpecLotCodeModel {
    private String RegionSpecsDetails;

    public String getRegionSpecsDetails() {
        return this.RegionSpecsDetails;
    }

    public void setRegionSpecsDetails(String regionSpecsDetails) {
        RegionSpecsDetails = regionSpecsDetails;
    }
}
