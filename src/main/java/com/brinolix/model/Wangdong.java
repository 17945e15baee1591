/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.brinolix.model;

public class Wangdong {
}
