/*
 * Parses a colours JSON response with Gson into ColorsModel and fills four caller-supplied lists
 * in place: generic exterior, manufacturer exterior, generic interior and manufacturer interior.
 * Each list is cleared before filling and sorted in natural String order afterwards. The caller's
 * list objects therefore keep their identity but lose any earlier contents. A null section in the
 * model leaves its list empty.
 */
package com.meldania.addinventory;

import android.util.Log;

import com.google.gson.Gson;
import com.meldania.addinventory.asynctask.ColorsModel;
import com.meldania.addinventory.asynctask.ManufacturerExteriorColors;
import com.meldania.addinventory.asynctask.ManufacturerInteriorColors;
import com.meldania.util.PrintLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorResults {
	public static void colorsResult(String responseBody, List<String> exteriorGenColorArray, List<String> interiorGenColorArray, List<String> exteriorManuColorArray, List<String> interiorManuColorArray) {
		Log.d("Colors responseBody", responseBody);
		Gson gson = new Gson();
		ColorsModel colorModel = gson.fromJson(responseBody, ColorsModel.class);

		// ---------Exterior Generic-------//
		List<String> exteriorGenerticColors = colorModel.getGenericExteriorColors();
		exteriorGenColorArray.clear();
		if (exteriorGenerticColors != null) {
			for (int i = 0; i < exteriorGenerticColors.size(); i++) {
				// Null generic names are skipped, though the log line still runs for every
				// element.
				if (exteriorGenerticColors.get(i) != null)
					exteriorGenColorArray.add(exteriorGenerticColors.get(i));
				PrintLog.print("exteriorGenColorArray", exteriorGenerticColors.get(i) + exteriorGenColorArray.size());
			}
		}

		Collections.sort(exteriorGenColorArray);		
		
		// ---------Exterior Manufacturer-------//
		ArrayList<ManufacturerExteriorColors> exteriorManufacturerColors = colorModel.getManufacturerExteriorColors();
		exteriorManuColorArray.clear();
		if (exteriorManufacturerColors != null) {
			for (int i = 0; i < exteriorManufacturerColors.size(); i++) {
				// Manufacturer entries read "description (code)" when a code exists, so "Deep
				// Blue" with code "B1" gives "Deep Blue (B1)"; otherwise the description alone is
				// used. The list was just cleared and each pass adds exactly one entry, so add(i,
				// ...) always inserts at the end.
				if (exteriorManufacturerColors.get(i).getColorCode() != null)
					exteriorManuColorArray.add(i, exteriorManufacturerColors.get(i).getManufacturerDescription()+" ("+exteriorManufacturerColors.get(i).getColorCode()+")");
				else
					exteriorManuColorArray.add(i, exteriorManufacturerColors.get(i).getManufacturerDescription());

				PrintLog.print("exteriorManuColorArray", exteriorManufacturerColors.get(i).getColorCode() + exteriorManuColorArray.size());
			}
		}
		
		// Natural String order is case-sensitive, so "Red" sorts before "black".
		Collections.sort(exteriorManuColorArray);

		// --------Interior Generic-------//
		List<String> interiorGenericColors = colorModel.getGenericInteriorColors();
		interiorGenColorArray.clear();
		if (interiorGenericColors != null) {
			for (int i = 0; i < interiorGenericColors.size(); i++) {
				if (interiorGenericColors.get(i) != null)
					interiorGenColorArray.add(interiorGenericColors.get(i));
				
				PrintLog.print("exteriorGenColorArray", interiorGenericColors.get(i) + interiorGenColorArray.size());
				
			}
		}
		Collections.sort(interiorGenColorArray);
		
		// ---------Interior Manufacturer-------//
		ArrayList<ManufacturerInteriorColors> interiorManufacturerColors = colorModel.getManufacturerInteriorColors();
		interiorManuColorArray.clear();
		if (interiorManufacturerColors != null) {
			for (int i = 0; i < interiorManufacturerColors.size(); i++) {
				// Interior manufacturer entries follow the same "description (code)" rule as the
				// exterior ones.
				if (interiorManufacturerColors.get(i).getColorCode() != null)
					interiorManuColorArray.add(i, interiorManufacturerColors.get(i).getManufacturerDescription()+" ("+interiorManufacturerColors.get(i).getColorCode()+")");
				else
					interiorManuColorArray.add(i, interiorManufacturerColors.get(i).getManufacturerDescription());

				PrintLog.print("interiorManuColorArray", interiorManufacturerColors.get(i).getColorCode() + interiorManuColorArray.size());
			}
		}

		Collections.sort(interiorManuColorArray);

	}
}
