/*
 * Plain mutable holder of device, app, network and locale properties nested inside TrackData.
 */
package com.bralazo.common.data.track;

public class TrackProperties {
	public String _caid;
	public String _app_version;
	public String $app_id;
	public String $app_version;
	public String $bundle_id;
	/**
	 * Primitive fields default to false or 0, so an unset value cannot be told apart from a real
	 * zero.
	 */
	public boolean $wifi;
	public String $network_type;
	public String $carrier;
	public String $model;
	public String $manufacturer;
	public String $os;
	public String $os_version;
	public int $screen_height;
	public int $screen_width;
	public String $device_id;
	public String $system_language;
	public String $city;
	public String $province;
	public String $country;
	public String $ip;
	public String $trace_id;
	public int _platform;
	public String _package_name;
	public int $timezone_offset;
	public String $brand;
	public String _os_version;
	public String $lib_version;
	public String $lib;
	public String $browser;
	public String $browser_version;
	/**
	 * These are separate from the te_ fields in TrackCustomProperties, and each copy must be set
	 * on its own.
	 */
	public String $te_account_id;
	public String $te_distinct_id;
	public String $screen_orientation;
}
