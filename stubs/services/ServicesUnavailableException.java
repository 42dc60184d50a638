package services;

/**
 * Stand-in for Google Play services' error when the services are not on the device.
 */
public class ServicesUnavailableException extends Exception {
}
