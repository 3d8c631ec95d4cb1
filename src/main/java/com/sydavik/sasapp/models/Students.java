/*
 * Declares a class with no members; only its default constructor exists.
 */
package com.sydavik.sasapp.models;

public class Students {
}
