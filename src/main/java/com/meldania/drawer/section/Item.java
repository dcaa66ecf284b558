/*
 * Lets the drawer adapter tell section headers from entries and recognise the two recent-search
 * kinds.
 */
package com.meldania.drawer.section;

public interface Item {

	public boolean isSection();
	public boolean isRecentSearchItem();
	public boolean isRecentSearchVehicle();
}
