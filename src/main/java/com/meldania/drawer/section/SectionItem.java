package com.meldania.drawer.section;

/**
 * Header row of the drawer list ("Recent Searches", "Recent Added"); EntryAdapter shows its title
 * and gives it no click handling.
 */
public class SectionItem implements Item {

	private final String title;

	public SectionItem(final String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	@Override
	public boolean isRecentSearchItem() {
		return false;
	}

	@Override
	public boolean isRecentSearchVehicle() {
		return false;
	}
}
