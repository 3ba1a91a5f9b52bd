/*
 * The three levels of an address: city, street and house.
 */
package org.prirerel.mapyourtown;

public enum AddressLevel {
    City, Street, House
}
