package com.callenix.mobile.android.inf.location;

/**
 * Different error types that can happen while retrieving device location or address.
 * This class provides different error conditions (enumerations) that can happen while requesting device locations.
 */
public enum LocationError
{
    /** WiFi positioning is disabled **/
    WIFI_DISABLED,
    /** GPS is disabled on the device **/
    GPS_DISABLED,
    /** Fused OS service is disabled **/
    FUSED_DISABLED,
    /** Fused OS service location is invalid **/
    FUSED_INVALID,
    /** Fused OS service is missing from the device **/
    FUSED_MISSING,
    /** Fused OS service version must be increased **/
    FUSED_VERSION_UPDATE_REQUIRED,
    /** All the non-fused providers are disabled **/
    ALL_NON_FUSED_PROVIDERS_DISABLED,
    /** Both WIFI and GPS are disabled **/
    MULTIPLE_PROVIDERS_DISABLED,
    /** Both Fused and Non-Fused providers are disabled **/
    ALL_PROVIDERS_DISABLED,
    /** Locations from Devices are not valid **/
    VALID_DEVICE_LOC_NOT_FOUND,
    /** Web service used to retrieve lat/lon did not find lat and lon **/
    SERVICE_REQ_FAILED,
    /** Geocoding service can't resolve coordinates corresponding to the address **/
    GEOCODING_FAILED,
    /** Reverse Geocoding service can't resolve address corresponding to the coordinates **/
    REVERSE_GEOCODING_FAILED,
    /** Device and Web service based locations are not found **/
    LOCATIONS_NOT_FOUND,
    /** Coordinates provided by the device are not found **/
    DEVICE_LOC_NOT_FOUND;
}
