/*
 * Holds one drawer entry: a title, up to three subtitle lines, a thumbnail URL and flags for
 * recent-search rows and rows with a vehicle image, all of which EntryAdapter reads straight from
 * the public fields.
 */
package com.meldania.drawer.section;

public class EntryItem implements Item {

	/**
	 * No constructor sets this flag; callers assign it directly to get white subtitle text.
	 */
	public  boolean isRecentSearchItem = false;
	public  boolean isRecentSearchVehicle = false;
	/**
	 * Thumbnail URL; EntryAdapter loads it only when it is longer than ten characters, so the
	 * empty default shows the fallback image.
	 */
	public  String t100 = "";
	public String	title;
	public String	key;
	public String	subtitle;

	public int		keyPosition;

	/**
	 * Fills subtitle rather than subtitleSecond, so EntryAdapter's three subtitle lines stay empty
	 * for items built this way.
	 */
	public EntryItem(final String title, final String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public EntryItem(final String title, final String title2, final  String title3, final  String title4) {
		this.title = title;
		this.subtitleSecond = title2;
		this.subtitleThird = title3; 
		this.subtitleFourth = title4; 
		
	}
	public EntryItem(final String title, final String subtitle, final boolean isRecentSearchVehicle) {
		this.title = title;
		this.subtitleSecond = subtitle;
		this.isRecentSearchVehicle = isRecentSearchVehicle;
		
	}

	
	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public boolean isRecentSearchItem() {
		return isRecentSearchItem;
	}
	
	@Override
	public boolean isRecentSearchVehicle() {
		return isRecentSearchVehicle;
	}

	public String subtitleSecond;

	public String getSubtitleSecond() {
		return subtitleSecond;
	}

	public void setSubtitleSecond(final String subtitle) {
		this.subtitleSecond = subtitle;
	}

	public String subtitleThird;

	public String getsubtitleThird() {
		return subtitleThird;
	}

	public void setsubtitleThird(final String subtitle) {
		this.subtitleThird = subtitle;
	}

	
	public String subtitleFourth;

	public String getSubtitleFourth() {
		return subtitleFourth;
	}

	public void setSubtitleFourth(final String subtitle) {
		this.subtitleFourth = subtitle;
	}
}
