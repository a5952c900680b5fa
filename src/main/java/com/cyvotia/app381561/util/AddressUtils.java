/*
 * Builds a single space-separated line from an Address: feature name, then each address line in
 * index order, then locality, admin area and country. Any part that isNullOrBlank rejects (null,
 * blank or the text "null") is skipped.
 */
package com.cyvotia.app381561.util;

import android.location.Address;

/**
 * Utilities to manipulate Address types.
 */
public final class AddressUtils {

    /**
     * Format an address according to data available in the address
     * fields.
     */
    public static final String formatAddress(Address address) {

        StringBuilder addressStr = new StringBuilder();

        if (!StringUtils.isNullOrBlank(address.getFeatureName())) {
            addressStr.append(address.getFeatureName());
            addressStr.append(" ");
        }

        // The bound is inclusive because the value is an index; with no address lines it is -1, so
        // the loop never runs.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (!StringUtils.isNullOrBlank(address.getAddressLine(i))) {
                addressStr.append(address.getAddressLine(i));
                addressStr.append(" ");
            }
        }

        if (!StringUtils.isNullOrBlank(address.getLocality())) {
            addressStr.append(address.getLocality());
            addressStr.append(" ");
        }

        if (!StringUtils.isNullOrBlank(address.getAdminArea())) {
            addressStr.append(address.getAdminArea());
            addressStr.append(" ");
        }

        if (!StringUtils.isNullOrBlank(address.getCountryName())) {
            addressStr.append(address.getCountryName());
            addressStr.append(" ");
        }

        // trim drops the trailing space; if every part was skipped the result is an empty string.
        return addressStr.toString().trim();
    }
}
