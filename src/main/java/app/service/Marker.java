/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.service;

public interface Marker {}
