package com.wellalor.yst.model;

/**
 * A book looked up by ISBN; BookService only declares a field of this type.
 */
public class BookInfo {
}
