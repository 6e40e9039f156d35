/*
 * Plain mutable holder for one tracking record, with identifier strings at top level and two
 * nested property objects.
 */
package com.bralazo.common.data.track;

public class TrackData {
	public String _distinct_id;
	public String _account_id;
	public String _iemi;
	public String _iemi2;
	public String _android_id;
	public String _gaid;
	public String _oaid;
	public String _idfa;
	public String _idfv;
	public String _uuid;
	public String _ua;
	public String _appkey;
	public String _visitor_id;
	/**
	 * These are created eagerly, so callers can set nested fields at once, while the string fields
	 * start null.
	 */
	public TrackProperties properties = new TrackProperties();
	public String client_id;
	public TrackCustomProperties custom_properties = new TrackCustomProperties();
	public String access_token;
}
