/*
 * Builds a copy of a source description in which one typed source has its src replaced; every
 * other source and the original order are kept.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;

import java.util.ArrayList;

public class SourceDescriptionEditor {

    public static SourceDescription createCopyWithOtherSource(SourceDescription originalSourceDescription,
                                                              TypedSource originalTypedSource,
                                                              String src) {
        ArrayList<TypedSource> newTypedSources = new ArrayList<>(originalSourceDescription.getSources().size());
        for (TypedSource typedSource : originalSourceDescription.getSources()) {
            // Matching uses equals, so every source equal to originalTypedSource is replaced. If
            // none match, the copy holds the same sources unchanged.
            if (typedSource.equals(originalTypedSource)) {
                newTypedSources.add(TypedSourceCopier.createCopyWithOtherSource(typedSource, src));
            } else {
                newTypedSources.add(typedSource);
            }
        }
        return SourceDescriptionCopier.createCopyWithOtherSources(originalSourceDescription, newTypedSources);
    }
}
