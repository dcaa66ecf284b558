/*
 * Builds its view in code as one TextView reading "Recent Added"; nothing is inflated, and the
 * inflater, container and saved state go unused.
 */
package com.meldania.recent_search.vechiles;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressLint("ShowToast")
public class RecentAddedVechilesDetailsFragment extends Fragment
{
	
	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
	{
		
		TextView txtView = new TextView(getActivity().getApplicationContext());
		
		txtView.setText("Recent Added");
		
		return txtView;
		
	}
	
}
