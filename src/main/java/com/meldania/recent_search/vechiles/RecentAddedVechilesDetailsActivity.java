/*
 * Shows a single text-label fragment in the content frame, and turns drawer clicks into a finished
 * activity whose result carries the chosen position. A drawer click and a returning child result
 * both go through displayView(int). That method sets RESULT_OK with the position and finishes, so
 * the caller learns which drawer item was picked.
 */
package com.meldania.recent_search.vechiles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.meldania.R;
import com.meldania.drawer.BaseActivity;

@SuppressLint("NewApi")
public class RecentAddedVechilesDetailsActivity extends BaseActivity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On recreation the fragment manager restores the earlier fragment, so adding it again
		// only on a fresh start avoids a duplicate replace.
		if (savedInstanceState == null)
		{
			displayView();
		}
	}
	
	private void displayView()
	{
		
		setTitle("Recent Added");
		setmDrawerTitle("Recent Added");
		
		Fragment fragment = new RecentAddedVechilesDetailsFragment();
		
		mDrawerLayout.closeDrawer(mDrawerLinear);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replace removes whatever fragment currently sits in content_frame and tags the new one
		// "fragment".
		fragmentTransaction.replace(R.id.content_frame, fragment, "fragment");
		fragmentTransaction.commit();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		return super.onCreateOptionsMenu(menu);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		return super.onOptionsItemSelected(item);
		
	}
	
	@Override
	public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id)
	{
		
		// This calls the int overload, which ends the activity, not the no-argument one that
		// builds the fragment.
		displayView(position);
		
	}
	
	public void displayView(int pos)
	{
		
		// For drawer position 3 the result carries DISPLAY_VIEW_POS=3 and requestCode=0 back to
		// whoever started this activity.
		Intent TabBarActivity = new Intent();
		TabBarActivity.putExtra("DISPLAY_VIEW_POS", pos);
		TabBarActivity.putExtra("requestCode", 0);
		setResult(RESULT_OK, TabBarActivity);
		finish();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("----------------------", "----------on act result ---------- " + requestCode);
		
		// A child that finishes with a position under request code 0 makes this activity finish
		// with that same position, so the choice is passed further up the back stack.
		if (requestCode == 0)
		{
			if (data == null)
			{
				Log.d("--------------", " --- ");
			}
			else
			{
				if (data.getExtras() != null)
				{
					try
					{
						// If extras exist but lack the key, getIntExtra falls back to 0, and
						// position 0 is forwarded.
						Integer pos = Integer.valueOf(data.getIntExtra("DISPLAY_VIEW_POS", 0));
						displayView(pos);
					}
					catch (Exception e)
					{
						Log.d("----------------------", "--------- no position code ---- ");
						
					}
				}
			}
			
		}
		
	}
	
}
