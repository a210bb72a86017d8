/*
 * Event kinds a report can carry.
 */
package com.valsafen.android.internal.analytics;

public enum ReportEventType {
	NEW_IMPRESSION(1),
	VALSAFEN_ERROR(4),
	VALSAFEN_INVALID_LICENSE(5);

	/**
	 * The number each event writes as its second array element.
	 */
	public final int id;

	ReportEventType(int id) {
		this.id = id;
	}
}
