/*
 * Marker interface for a view typed by its presenter P; it declares no methods.
 */
package com.ralreza.prototype;

public interface BaseView<P> {
}
