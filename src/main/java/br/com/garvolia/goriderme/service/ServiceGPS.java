/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.garvolia.goriderme.service;

public class ServiceGPS {
}
