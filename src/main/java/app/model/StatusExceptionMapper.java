/*
 * Turns a decoded model object into a ParcelableWrapper; ParcelCreator calls wrap after JSON
 * decoding.
 */
package app.model;

public interface StatusExceptionMapper {
    ParcelableWrapper wrap(Object obj);
}
