/*
 * Pairs one of six YoSpace identifier kinds with its text, readable through two getters.
 */
package com.valsafen.android.internal.ads.yospace;

public class YoSpaceIdentifier {
    public enum YoSpaceIdType {
        YMID, YTYP, YSEQ, YDUR, YCSP, YPRG
    }

    private YoSpaceIdType id;
    private String text;

    public YoSpaceIdType getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
