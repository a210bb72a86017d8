/*
 * Empty interface with no members, usable only as a type tag.
 */
package app.jalderix.buffer;

public interface SampleMarker {
}
