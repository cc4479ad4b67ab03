/*
 * Class with no fields or methods; instances carry no data.
 */
package com.syberia.dreamway.beans;

public class EmptyHolder {
}
