/*
 * Declares an empty public class with no fields or methods.
 */
package com.aldatro.mss.bean;

public class BiaoQian {

}
