/*
 * Serializable base type with a fixed serialVersionUID and no fields.
 */
package com.brinolix.model;

import java.io.Serializable;

public class BaseInfo implements Serializable {
    private static final long serialVersionUID = -3155771804614284157L;


}
