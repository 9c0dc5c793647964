package com.valvilix.capp_sdk.models;

/**
 * Profile of the connected user, as SdkHelperBase.getProfile returns it.
 */
public class User {
}
