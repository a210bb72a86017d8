/*
 * Exposes one quality's identifiers, label, codecs, bandwidth figures and availability, and hands
 * a registered listener the quality object itself on each update event.
 */
package com.valsafen.android.core.player.track;

public interface QualityBridge {

    void setEventsListener(EventsListener eventsListener);

    boolean getAvailable();

    int getBandwidth();

    int getAverageBandwidth();

    String getCodecs();

    String getId();

    String getLabel();

    String getName();

    int getUid();


    interface EventsListener {

        void onUpdateQualityEvent(QualityBridge quality);
    }

}
