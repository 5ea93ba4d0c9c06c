/*
 * Ties the inherited profile settings to a map area given by a GeoPoint location and a radius,
 * plus a readable address and several state flags. It holds data only. toString prints identifier,
 * location, radius, address and restore before the inherited settings, and leaves out the enabled,
 * active, selected and pending flags.
 */
package org.talratix.octo.profile;

import com.google.android.maps.GeoPoint;

public class GeoFenceProfile extends ProfileSettings {

	private Integer identifier = null;
	/**
	 * Location and radius both start null until set.
	 */
	private GeoPoint location = null;
	private Integer radius = null;
	private boolean enabled = true;
	/**
	 * Has no initializer, so it is null until set; like restore and pending, it can be null, true
	 * or false.
	 */
	private Boolean active;
	/**
	 * Unlike enabled, which starts true, selected starts false.
	 */
	private boolean selected = false;
	// a human-readable location
	private String address = null;
	private Boolean restore = null;
	private Boolean pending = null; 

	public Integer getIdentifier() {
		return identifier;
	}

	public void setIdentifier(Integer identifier) {
		this.identifier = identifier;
	}

	public GeoPoint getLocation() {
		return location;
	}

	public void setLocation(GeoPoint location) {
		this.location = location;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getRadius() {
		return radius;
	}

	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Boolean getRestore() {
		return restore;
	}

	public void setRestore(Boolean restore) {
		this.restore = restore;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Boolean getPending() {
		return pending;
	}

	public void setPending(Boolean pending) {
		this.pending = pending;
	}

	/**
	 * Profiles have no parent, so this is always null and each profile gets its own marker.
	 */
	public GeoFenceProfile getParentProfile() {
		return null;
	}

	@Override
	public String toString() {
		String ret;
		ret = "identifier: " + identifier + "\n";
		// An unset location prints as null, like the other fields.
		ret+="location: " + location + "\n";
		ret+="radius: " + radius + "\n";
		ret+="address: " + address + "\n";
		ret+="restore: " + restore + "\n";
		ret+= super.toString();
		return ret;
	}

}
