package com.brinolix.model;

/**
 * Answer of util/getphonecode; the server sends data null, so nothing is read.
 */
public class CodeInfo extends BaseInfo {

}
