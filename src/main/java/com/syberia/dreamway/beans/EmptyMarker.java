/*
 * Declares no members, so only its type tells its instances apart.
 */
package com.syberia.dreamway.beans;

public class EmptyMarker {
}
