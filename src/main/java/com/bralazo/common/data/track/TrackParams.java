/*
 * Pairs a platform string with a TrackData, and data starts null until assigned.
 */
package com.bralazo.common.data.track;

public class TrackParams {
	public String platform;	
	public TrackData data;
}
