/*
 * Three search modes: First50, ByOneLetter and All.
 */
package org.prirerel.mapyourtown;

public enum SearchMode {
    First50, ByOneLetter, All
}
