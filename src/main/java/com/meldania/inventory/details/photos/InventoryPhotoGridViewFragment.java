/*
 * Shows one vehicle's photos in a grid and lets the user open, multi-select for deletion, or
 * drag-reorder them. onCreateView takes the photo list from the host activity's intent, evicts
 * those images from the image loader's memory cache and binds them to a GridImageAdapter; it also
 * wires the action bar's right title as a two-state Edit/Delete toggle. A long press starts drag
 * mode and snapshots the list so Cancel can restore it, while Save sends the adapter's order to a
 * reorder task. Every path that changes the photos ends in reloadAdapterWithNewData, which refills
 * the same photosUrls list the adapter was built on.
 */
package com.meldania.inventory.details.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.photos.dynamicgrid.DynamicGridView;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class InventoryPhotoGridViewFragment extends Fragment
{
	private static final String DEBUG_TAG = "photo_grid_fragment";
	private static final int NOT_ON_EDIT_MODE = 20001;
	private static final int ON_EDIT_MODE = 20002;
	private GridView gridView;
	private Activity activity;
	private ViewGroup rootView;
	/**
	 * Switches item taps between toggling selection (ON_EDIT_MODE) and opening the detail screen
	 * (NOT_ON_EDIT_MODE); only setCurrentMode changes it.
	 */
	private int CURRENT_MODE = NOT_ON_EDIT_MODE;
	/**
	 * Created once in onCreateView and handed to the adapter, so later reloads clear and refill
	 * this same list instead of replacing it.
	 */
	private ArrayList<Photos> photosUrls;
	private ProgressDialogCustom progress;
	private String vechileKey = "";
	private AlertDialog alert;
	private PhotoData pData;
	private TextView selectedPhotosTxtView;
	private GridImageAdapter adapter;
	/**
	 * Read from the intent extra and used both to enable the edit menu item and to pass on to the
	 * detail screen; stays true if the extra is absent.
	 */
	private boolean deleteEnabled = true;
	/**
	 * Lets onResume skip the server reload on the first resume, when the intent data was just
	 * loaded in onCreateView.
	 */
	private boolean activityStartedFirst = true;
	private View rearrangeLayout;
	/**
	 * Snapshot taken when drag mode starts, so Cancel can restore the order from before dragging;
	 * null until the first long press.
	 */
	private ArrayList<Photos> cachePhotoUrls;
	public static ArrayList<Photos> onPausePhotosUrls = new ArrayList<Photos>();
	
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		rootView = (ViewGroup) inflater.inflate(R.layout.photos_grid_view_layout, container, false);
		setHasOptionsMenu(true);
		
		this.activity = activity;
		this.photosUrls = new ArrayList<Photos>();
		
		//Setting Font for Text
		Typeface appFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont(rootView, appFont, false);

		//Progress initiation
		this.progress = new ProgressDialogCustom(activity);
		this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progress.setCancelable(false);

		this.selectedPhotosTxtView = (TextView) rootView.findViewById(R.id.photos_grid_view_layout_count);
		setRearrangeLayoutControls();
		Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Bold.ttf");
		selectedPhotosTxtView.setTypeface(boldFont);
		selectedPhotosTxtView.setTextSize(14);
		
		// Without this extra there is nothing to show, so the activity is finished and the view
		// returned before the adapter exists.
		pData = (PhotoData) activity.getIntent().getSerializableExtra("photos_urls_list");
		
		if(pData == null)
		{
			activity.finish();
			return rootView;
		}
		
		for(Photos photo : pData.getPhotos())
		{
			photosUrls.add(photo);
		}
		
		
		//Remove cache for Identical
		for(Photos p : photosUrls)
		{
			// Keys are cut after ".jpg" by removeIdIfExists, so an entry cached under "a/1.jpg" is
			// dropped even when the photo URL is "a/1.jpg?v=2".
			MemoryCacheUtil.removeFromCache(removeIdIfExists(p.getT100()), ImageLoader.getInstance().getMemoryCache());
			MemoryCacheUtil.removeFromCache(removeIdIfExists(p.getC640()), ImageLoader.getInstance().getMemoryCache());
		}
		
		if(photosUrls.size() > 0)
		{
			// All photos belong to one vehicle, so the first one's key is used for delete, reorder
			// and reload; an empty list leaves it "", which startDeleteTaskInternal treats as "do
			// nothing".
			vechileKey = photosUrls.get(0).getVechileKey();
		}
		
		try {
			adapter = new GridImageAdapter(activity.getApplicationContext(), R.layout.photos_grid_view_layout_each_item, photosUrls);
			// The cast to DynamicGridView in the listeners below requires the layout to declare
			// this view as a DynamicGridView.
			gridView = (GridView) rootView.findViewById(R.id.photos_grid_view_layout_grid_view_item);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(mGridViewItemClickHandler);
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					//Add care for reorder/delete modes
					PrintLog.print(DEBUG_TAG, "TITLE : " + ((BaseActivity) activity).actionBarRightTitleView.getText());
					// The right title reads "Delete" only while photos are being selected, so drag
					// mode is blocked then and the long press is consumed by returning true.
					if(!((BaseActivity) activity).actionBarRightTitleView.getText().equals("Delete"))
					{
						((DynamicGridView) gridView).startEditMode();
						rearrangeLayout.setVisibility(View.VISIBLE);
						copyCurrentIntoCache();
						((BaseActivity) activity).actionBarRightTitleView.setText("");
						return false;
					}
					else
					{
						return true;
					}
				}
			});
			((BaseActivity) activity).addTextOnCenterTitleView("Photos - " + adapter.getCount());
		} catch (Exception e) {
			PrintLog.print(DEBUG_TAG, "2" + e.toString());
		}
		
		try {
			deleteEnabled = activity.getIntent().getBooleanExtra("photos_recent_delete_status", true);
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "failed on toget recent delete enabled " + e.toString());
		}
		
		goOnAdapter();
		selectedPhotosTxtView.setVisibility(View.GONE);
		((BaseActivity) activity).actionBarRightTitleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// First tap ("Edit") enters selection mode and shows the selected counter; second
				// tap ("Delete") asks for confirmation and returns to normal mode right away,
				// before the user answers the dialog.
				if(((BaseActivity) activity).actionBarRightTitleView.getText().equals("Edit"))
				{
					setCurrentMode(ON_EDIT_MODE);
					((BaseActivity) activity).actionBarCenterTitleView.setText("Select Photos");
					((BaseActivity) activity).actionBarRightTitleView.setText("Delete");
					selectedPhotosTxtView.setVisibility(View.VISIBLE);
					setTextOnBottomTextView();
				}
				else if(((BaseActivity) activity).actionBarRightTitleView.getText().equals("Delete"))
				{
					selectedPhotosTxtView.setVisibility(View.GONE);
					startDeletePhotos();
					setCurrentMode(NOT_ON_EDIT_MODE);
					if(adapter != null)
					{
						((BaseActivity) activity).addTextOnCenterTitleView("Photos - " + adapter.getCount());
					}
					else
					{
						((BaseActivity) activity).actionBarCenterTitleView.setText("Photos");
					}
					
					((BaseActivity) activity).actionBarRightTitleView.setText("Edit");
				}
			}
		});
		
		// A static field of the delete task, cleared each time this view is built.
		DeletePhotosAsyncTask.photoOperationKey = "";
		setYmmtsText();
		return rootView;
	}
	
	private void setRearrangeLayoutControls()
	{
		this.rearrangeLayout = rootView.findViewById(R.id.photos_grid_view_rearrange_layout);
		Button cancel = (Button) rootView.findViewById(R.id.photos_grid_view_rearrange_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DynamicGridView) gridView).stopEditMode();
				rearrangeLayout.setVisibility(View.GONE);
				// Depends on copyCurrentIntoCache having run at the long press that started drag
				// mode.
				copyCacheIntoCurrent();
				((BaseActivity) activity).actionBarRightTitleView.setText("Edit");
			}
		});
		
		Button save = (Button) rootView.findViewById(R.id.photos_grid_view_rearrange_save);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DynamicGridView) gridView).stopEditMode();
				rearrangeLayout.setVisibility(View.GONE);
				// The order is taken from the adapter, because dragging reorders the adapter's
				// items.
				startReorderSaveTask();
				((BaseActivity) activity).actionBarRightTitleView.setText("Edit");
			}
		});
	}
	
	private void copyCurrentIntoCache()
	{
		cachePhotoUrls = new ArrayList<Photos>();
		for(Photos p : photosUrls)
		{
			// Stores clones, so the snapshot holds its own Photos objects rather than the ones the
			// grid keeps using.
			cachePhotoUrls.add(p.clone());
		}
	}
	
	private void copyCacheIntoCurrent()
	{
		photosUrls.clear();
		for(Photos p : cachePhotoUrls)
		{
			photosUrls.add(p);
		}
		// Puts the snapshot objects themselves into the live list, so a later snapshot clones them
		// again.
		adapter.set(photosUrls);
	}
	
	public void setYmmtsText()
	{
		TextView ymmtsTxtView = (TextView) rootView.findViewById(R.id.photos_grid_view_layout_ymmts);
		Typeface boldFont = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Bold.ttf");
		ymmtsTxtView.setTypeface(boldFont);
		ymmtsTxtView.setTextSize(14);
		ymmtsTxtView.setText(activity.getIntent().getStringExtra("ymmts"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		try {
			MenuItem item = menu.findItem(R.id.photo_grid_view_edit);
			// findItem returns null when the menu has no such item; the catch absorbs the
			// resulting exception.
			item.setEnabled(deleteEnabled);
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "failed to disable menu item " + e.toString());
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(activityStartedFirst)
		{
			// The static list is reset on every first resume and on every pause.
			onPausePhotosUrls = new ArrayList<Photos>();
			activityStartedFirst = false;
		}
		else
		{
			//Reload the photos when coming back to this screen
			reloadData();
		}
		
		((IVMApplication) this.activity.getApplication()).UserTimingEnd();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		onPausePhotosUrls = new ArrayList<Photos>();
	}
	
	/***
	 * LISTENERS FOR REGISTERING CLICK ON ITEM
	 */
	
	private AdapterView.OnItemClickListener mGridViewItemClickHandler = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(CURRENT_MODE == ON_EDIT_MODE)
			{
				// In selection mode a tap flips the photo's selected flag, updates the "N Photos
				// Selected" counter and redraws the grid.
				Log.d(getClass().toString(), "clicked item " + position + "/" + photosUrls.get(position).getVechileKey());
				if(photosUrls.get(position).isSelected() == false)
				{
					photosUrls.get(position).setSelected(true);
					Log.d(getClass().toString(), "selected item " + position);
				}
				else
				{
					photosUrls.get(position).setSelected(false);
					Log.d(getClass().toString(), "unselected item " + position);
				}
				setTextOnBottomTextView();
				adapter.set(photosUrls);
			}
			else
			{
				Intent detailActivity = new Intent(activity.getApplicationContext(), InventoryPhotoDetailViewActivity.class);
				// The detail screen gets a new list holding the same Photos objects, so later
				// changes to photosUrls do not alter the extra.
				ArrayList<Photos> copyPhotosUrisList = new ArrayList<Photos>();
				for(int i = 0; i < photosUrls.size(); i++)
				{
					copyPhotosUrisList.add(photosUrls.get(i));
				}
				PrintLog.print(DEBUG_TAG, "opening detail view activity");
				detailActivity.putExtra("photos_urls_list", copyPhotosUrisList);
				detailActivity.putExtra("initial_photo_selected", position);
				detailActivity.putExtra("initial_photo_selected_url", photosUrls.get(position).getC640());
				detailActivity.putExtra("photo_delete_status", deleteEnabled);
				
				// Started from the host activity, so the result is delivered to the activity
				// rather than to this fragment.
				activity.startActivityForResult(detailActivity, 0);
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}
	};
	
	
	/**
	 *  LISTENERS ENDS
	 */
	
	
	
	@SuppressLint("NewApi")
	private void setCurrentMode(int mode)
	{
		this.CURRENT_MODE = mode;
	}
	
	private void startDeletePhotos()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Are you sure you want to Delete?")
		.setTitle("Confirm Delete");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Clicking No clears every selection, so a later Edit starts with nothing
				// selected.
				alert.dismiss();
				startDeleteTaskInternal();
			}
		});

		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				alert.dismiss();
				for (Photos photo : photosUrls) {
					photo.setSelected(false);
				}
				adapter.set(photosUrls);
			}
		});

		this.alert = alertDialog.create();
		// The dialog is shown before restyling, since its message, title and buttons are only
		// looked up after show().
		alert.show();
		TextView alertTxtView = (TextView) alert.findViewById(android.R.id.message);
		Typeface appFont = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
		alertTxtView.setTypeface(appFont);

		// Title Font
		int titleTextViewId = this.getResources().getIdentifier("alertTitle", "id", "android");
		TextView titleTextView = (TextView)alert.findViewById(titleTextViewId);
		titleTextView.setTypeface(appFont);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(appFont);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(appFont);
	
	}
	
	private class DeletePhotosAsyncTaskInternal extends DeletePhotosAsyncTask
	{

		public DeletePhotosAsyncTaskInternal(String inventoryKey,
				ArrayList<String> deleteIndices,
				ArrayList<String> remainingIndices) {
			super(inventoryKey, deleteIndices, remainingIndices);
		}
		
		@Override
		protected void onPreExecute()
		{
			try
			{
				progress.show();
				progress.setMessage("Deleting...");
			}
			catch(Exception e)
			{
				Log.d(DEBUG_TAG, "failed on preexecut " + e.toString());
			}
		}
		
		@Override
		protected void onPostExecute(Object results)
		{
			PrintLog.print(DEBUG_TAG, results.toString());
			String resultsStr = (String) results;
			PrintLog.print(DEBUG_TAG, " RESULT IS - " + resultsStr);
			// The task reports failure as the string "-1"; anything else is taken as the remaining
			// photo URLs.
			if(resultsStr.equals("-1"))
			{
				progress.cancel();
				makeToast("Unable to Delete Selected items ");
				return;
			}
			progress.cancel();
			try
			{
				ArrayList<String> newUrls = getNewPhotoUrlsAfterDelete(resultsStr);
				reloadDataLocal(newUrls);
			}
			catch(Exception e)
			{
				// If the response is not a parseable JSON array, the grid drops the selected
				// photos locally instead of using server URLs.
				reloadDataLoacal();
			}
			makeToast("Deleted Successfully");
		}
	}
	
	
	private void startDeleteTaskInternal()
	{
		ArrayList<String> deletePhotoIndexes = new ArrayList<String>();
		ArrayList<String> remainingPhotoIndexes = new ArrayList<String>();
		for(Photos photo : photosUrls)
		{
			// Each photo's index comes from Util.getPhotoIndexFromUrl, and every photo ends up in
			// exactly one of the two lists, sent as strings.
			int photoIndex = Util.getPhotoIndexFromUrl(photo);
			if(photo.isSelected())
			{
				deletePhotoIndexes.add(String.valueOf(photoIndex));
			}
			else
			{
				remainingPhotoIndexes.add(String.valueOf(Util.getPhotoIndexFromUrl(photo)));
			}
		}
		// With nothing selected no request is made.
		if(deletePhotoIndexes.size() <= 0)
		{
			return;
		}
		// An empty vehicle key, for example from an empty intent list, skips the request silently.
		if(vechileKey.length() > 0 && !vechileKey.equals(""))
		{
			new DeletePhotosAsyncTaskInternal(vechileKey, deletePhotoIndexes, remainingPhotoIndexes).execute();
		}
	}
	
	@SuppressLint("ValidFragment")
	public class AskDeleteConfirmation extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Offers the same Yes/No choice as startDeletePhotos, but also refreshes the "Photos -
			// N" title on either answer.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Are you sure you want to Delete?").setTitle("Confirm Delete")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((BaseActivity) activity).addTextOnCenterTitleView("Photos - " + adapter.getCount());
					startDeleteTaskInternal();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((BaseActivity) activity).addTextOnCenterTitleView("Photos - " + adapter.getCount());
					for (Photos photo : photosUrls) {
						photo.setSelected(false);
					}
					adapter.set(photosUrls);
				}
			});
			return builder.create();
		}
	}

	public static void startDeleteTask(Context context, ArrayList<Integer> indexes, String vechileKey)
	{
	}
	
	private void startReorderSaveTask()
	{						
		ArrayList<String> photoIndexes = new ArrayList<String>();
		// For example, if the user drags the photo with index 3 in front of those with 1 and 2,
		// the list sent is "3","1","2".
		for(Photos photo : adapter.getItems())
		{
			photoIndexes.add(String.valueOf(Util.getPhotoIndexFromUrl(photo)));
		}
		
		class ReOrderPhotosAsyncTaskInternal extends ReOrderPhotosAsyncTask
		{
			public ReOrderPhotosAsyncTaskInternal(String vEchileKey, ArrayList<String> PhotoIndexes)
			{
				super(vEchileKey, PhotoIndexes);
			}

			@Override
			protected void onPreExecute()
			{
				try
				{
					progress.show();
					progress.setMessage("Re Ordering ..."); 
				}
				catch(Exception e)
				{
					Log.d(DEBUG_TAG, "failed on preexecut " + e.toString());
				}
			}
			@Override
			protected void onPostExecute(ArrayList<Photos> newPhotos)
			{
				progress.cancel();
				// The reorder task's returned photos replace the grid contents.
				reloadAdapterWithNewData(newPhotos);
			}
		}
		new ReOrderPhotosAsyncTaskInternal(vechileKey, photoIndexes).execute();
	}
	
	public ArrayList<String> getNewPhotoUrlsAfterDelete(String newPhotoUrls)
	{
		ArrayList<String> newPhotoUrlsList = new ArrayList<String>();
		try
		{
			// If the JSON cannot be parsed, an exception is thrown so that the caller can use
			// its local list instead.
			JSONArray j = new JSONArray(newPhotoUrls);
			for(int i = 0; i < j.length(); i++)
			{
				String newUrl = removeIdFromUrl(j.getString(i));
				newPhotoUrlsList.add(newUrl);
			}
		}
		catch(Exception e)
		{
			// Wrapping parse errors in an unchecked exception lets onPostExecute catch them and
			// fall back to reloadDataLoacal.
			throw new RuntimeException(e);
			
		}
		return newPhotoUrlsList;
	}
	
	public String removeIdFromUrl(String photoUrl)
	{
		String photoUrlwithoutId = photoUrl;
		try
		{
			// Keeps only the part before the first '?', so "a/1.jpg?v=2" becomes "a/1.jpg"; if
			// splitting throws, the input is returned unchanged.
			photoUrlwithoutId = photoUrl.split("\\?")[0];
		}
		catch(Exception e)
		{
			
		}
		
		return photoUrlwithoutId;
	}
	
	public void reloadDataLocal(ArrayList<String> apiImgUrls)
	{
		ArrayList<Photos> photoUrls = new ArrayList<Photos>();
		for(String newUri : apiImgUrls)
		{
			// The response holds one URL per photo, so that URL is used for both the thumbnail and
			// the large image.
			Photos p = new Photos();
			p.setC640(newUri);
			p.setT100(newUri);
			p.setVechileKey(vechileKey);
			photoUrls.add(p);
		}
		reloadAdapterWithNewData(photoUrls);
	}
	
	public void reloadDataLoacal()
	{
		ArrayList<String> photoIndexes = new ArrayList<String>();
		ArrayList<Photos> photoUrls = new ArrayList<Photos>();
		for(Photos p : photosUrls)
		{
			// Keeps the photos not selected for deletion, which mirrors what the server was asked
			// to remove.
			if(!p.isSelected())
			{
				photoUrls.add(p);
			}
		}
		reloadAdapterWithNewData(photoUrls);
	}
	
	public void reloadData()
	{
		class GetVechileAllPhotosInternal extends GetVechileAllPhotos
		{

			public GetVechileAllPhotosInternal(Activity activity, ProgressDialog dialog, String vechileKey)
			{
				// The progress field passed in is a ProgressDialogCustom, so this downcast
				// succeeds.
				super(activity, (ProgressDialogCustom) dialog, vechileKey);
			}
			
			@Override
			protected void onPreExecute()
			{
				try
				{
					progress.show();
					progress.setMessage("Loading Photos List"); 
				}
				catch(Exception e)
				{
					PrintLog.print(DEBUG_TAG, "failed on preexecut " + e.toString());
				}
			}
			@Override
			protected void onPostExecute(Object object)
			{	
				// The base task's result is taken to be the vehicle's full photo list.
				ArrayList<Photos> photosLoaded = (ArrayList<Photos>) object;
				reloadAdapterWithNewData(photosLoaded);
				progress.cancel();
			}
		}
		new GetVechileAllPhotosInternal(activity, progress, vechileKey).execute();
	}
	
	public void reloadAdapterWithNewData(ArrayList<Photos> photosLoaded)
	{
		TextView matchesTxtView = (TextView) rootView.findViewById(R.id.photos_grid_view_layout_text_view);
		// The text view shown when there are no photos is visible only while the list is empty.
		if(photosLoaded.size() > 0)
		{
			matchesTxtView.setVisibility(View.GONE);
		}
		else
		{
			matchesTxtView.setVisibility(View.VISIBLE);
		}
		photosUrls.clear();
		for(Photos ltPh : photosLoaded)
		{
			photosUrls.add(ltPh);
			// Evicts by the exact URLs, without the ".jpg" trimming used in onCreateView, so the
			// grid fetches fresh bitmaps for these photos.
			MemoryCacheUtil.removeFromCache(ltPh.getT100(), ImageLoader.getInstance().getMemoryCache());
			MemoryCacheUtil.removeFromCache(ltPh.getC640(), ImageLoader.getInstance().getMemoryCache());
		}
		// Afterwards the adapter and the title count reflect the new list.
		adapter.set(photosUrls);
		((BaseActivity) activity).addTextOnCenterTitleView("Photos - " + adapter.getCount());
	}
	
	public void makeToast(String msg)
	{
		Constants.showToast(activity.getApplicationContext(), msg);
	}

	public void goOnAdapter()
	{
		((BaseActivity) activity).addTextOnCenterTitleView("Photos - " + adapter.getCount());
	}
	
	public void setTextOnBottomTextView()
	{
		int selected = 0;
		if(photosUrls != null)
		{
			// Counts selected photos, for example 3 of 8 selected gives "3 Photos Selected"; a
			// null list shows 0.
			for(Photos p : photosUrls)
			{
				if(p.isSelected())
				{
					selected += 1;
				}
			}
		}
		selectedPhotosTxtView.setText(selected + " Photos Selected");
	}
	
	public static String removeIdIfExists(String inputUrl)
	{
		String[] splits = null;
		PrintLog.print(DEBUG_TAG, inputUrl);
		// Keeps everything before the first ".jpg" and appends ".jpg" again, so "a/1.jpg?v=2"
		// becomes "a/1.jpg"; a URL without ".jpg" such as "a/1.png" becomes "a/1.png.jpg".
		splits = inputUrl.split("\\.jpg");
		return splits[0] + ".jpg";
	}
	
	
	
}
