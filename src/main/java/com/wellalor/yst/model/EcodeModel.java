package com.wellalor.yst.model;

/**
 * One E-code entry; EcodeResultActivity only keeps lists of them, so it holds no fields yet.
 */
public class EcodeModel {
}
