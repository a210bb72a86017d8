/*
 * Subclasses SourceDescription to reach its static replaceSources, which returns a copy of a
 * description with a different list of typed sources.
 */
package com.valsafen.android.internal.source;

import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.TypedSource;

import java.util.List;

public class SourceDescriptionCopier extends SourceDescription {

    protected SourceDescriptionCopier() {
        super(null, null, null, null, null, null, null, null);
    }

    public static SourceDescription createCopyWithOtherSources(SourceDescription sourceDescription, List<TypedSource> sources) {
        return replaceSources(sourceDescription, sources);
    }
}
