/*
 * Serializable holder for one auction location. Coordinates, id, name and radius are kept as
 * strings exactly as stored, plus a numeric dist that only GeofenceBackgroundService fills in.
 */
package com.meldania.auctions.locations;

import java.io.Serializable;

public class AuctionLocationsItem implements Serializable {

	private static final long     serialVersionUID = 5430441785561679106L;
	private String Lat ="";
	public String getLat() {
		return Lat;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public double getDist() {
		return dist;
	}
	public void setDist(double dist) {
		this.dist = dist;
	}
	private String Lon ="";
	private String ID ="";
	private String LocationName ="";
	private String Radius ="";
	/**
	 * Distance in km set while ranking locations; it is 0.0 until set, and -1.0 once the item has
	 * been matched to a sorted distance.
	 */
	private double dist = 0.0;

	public AuctionLocationsItem(String lat, String lon, String id,String locName,String rad) {
		this.Lat = lat;
		this.Lon = lon;
		this.ID = id;
		this.LocationName = locName;
		this.Radius= rad;
	}
	public AuctionLocationsItem() {

	}


	public String getLon() {
		return Lon;
	}
	public void setLon(String lon) {
		Lon = lon;
	}

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getLocationName() {
		return LocationName;
	}
	public void setLocationName(String locationName) {
		LocationName = locationName;
	}
	public String getRadius() {
		return Radius;
	}
	public void setRadius(String radius) {
		Radius = radius;
	}




}
