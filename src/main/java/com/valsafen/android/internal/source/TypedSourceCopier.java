/*
 * Subclasses TypedSource to reach its static replaceSource, which returns a copy of a typed source
 * with a different src.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.TypedSource;

public class TypedSourceCopier extends TypedSource {

    protected TypedSourceCopier() {
        super(null, null, null, null, false, false, null, null, null, null, null);
    }

    public static TypedSource createCopyWithOtherSource(TypedSource typedSource, String src) {
        return replaceSource(typedSource, src);
    }

}
