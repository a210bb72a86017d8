/*
 * Features checked against the blacklist; each constant's name is a key in the JSON resource.
 */
package app.util.blacklist;

public enum CodecFeature {
    setOutputSurface
}
