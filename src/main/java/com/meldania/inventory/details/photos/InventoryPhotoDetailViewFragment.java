/*
 * Shows one vehicle's photos in detail, reading the photo list and starting index from the hosting
 * activity's intent. In inventory mode it shows a thumbnail list beside one large image; in
 * appraisal mode it shows a swipeable pager instead. List clicks and page swipes update the shared
 * selectedId and the count shown in the title. The delete button asks for confirmation, then runs
 * an async task whose post-execute step refills photosUrls and refreshes the list or the pager.
 * onAttach must run before onCreateView, because activity is used there.
 */
package com.meldania.inventory.details.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.AppraisalDetailsFragment;
import com.meldania.drawer.BaseActivity;
import com.meldania.inventory.details.photos.dynamicgrid2.DragActivity;
import com.meldania.inventory.details.photos.photodetail.ExtendedViewPager;
import com.meldania.inventory.details.photos.photodetail.TouchImageView;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

public class InventoryPhotoDetailViewFragment extends Fragment {

    @Inject
    PicassoWrapper picassoWrapper;
    Activity activity;
    BaseActivity baseActivity;
    ImageButton deleteButton;
    private static final String DEBUG_TAG = "photo_grid_fragment";
    /**
     * Final, so reloads clear and refill it in place; TouchImageAdapter keeps this same reference.
     */
    private final ArrayList<Photos> photosUrls = new ArrayList<Photos>();
    private PhotoDetailViewAdapter adapter;
    private ListView listView;
    /**
     * Taken from the first photo; while empty, startDeleteTaskInternal does nothing.
     */
    private String vechileKey = "";
    private ProgressDialogCustom progress;
    /**
     * One-based position of the selected photo, compared with a one-based counter in
     * reloadDataLoacal.
     */
    private int selectedItemId = -1;
    private String selectedItemUrl = "";
    /**
     * The photo that inventory-mode deletion removes.
     */
    private Photos selectedPhotoUrl;
    ImageView imgView;
    /**
     * Set true in onCreateView, so every setCarImage call drops the cached image before loading
     * it.
     */
    private boolean isImageInvalidate;
    private ViewGroup rootView;
    private static String EMPTY_STRING = "";
    private boolean isAppraisalEdit = false;
    private AlertDialog alert;
    private String mileage;
    private String trim;
    private String marketRadius;
    private TouchImageAdapter mTouchImageAdapter;
    private ExtendedViewPager mViewPager;
    /**
     * Pager page captured when a delete starts and restored after the pager reloads.
     */
    private int currentViewPagerPosition;
    private boolean isAppraisal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.photos_detail_view_layout, container, false);
        setHasOptionsMenu(true);
        baseActivity = ((BaseActivity) activity);
        isImageInvalidate = true;
        // Replaces any injected instance with a fresh one built on the host activity.
        picassoWrapper = new PicassoWrapper(activity);
        deleteButton = (ImageButton) rootView.findViewById(R.id.trash_btn);
        imgView = (ImageView) rootView.findViewById(R.id.photos_detail_view_image_view);
        mViewPager = (ExtendedViewPager) rootView.findViewById(R.id.view_pager_photos_detail_view_image_view);
        listView = (ListView) rootView.findViewById(R.id.photos_detail_view_layout_list_view);

        progress = new ProgressDialogCustom(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        photosUrls.clear();
        // The extra must be present and hold an ArrayList of Photos; a null value makes addAll
        // throw a NullPointerException.
        photosUrls.addAll((ArrayList<Photos>) activity.getIntent().getSerializableExtra("photos_urls_list"));
        Bundle bundle = activity.getIntent().getExtras();
        this.isAppraisal = bundle.getBoolean("isappraisal",false);
        if (this.isAppraisal) {
            this.isAppraisalEdit = bundle.getBoolean("isappraisaledit", false);
            this.marketRadius = bundle.getString("marketradius");
            this.mileage = bundle.getString("mileage");
            this.trim = bundle.getString("trim");
        }
        // The intent index is zero-based and is stored one-based: index 2 becomes 3.
        selectedItemId = bundle.getInt("initial_photo_selected") + 1;
        selectedItemUrl = bundle.getString("initial_photo_selected_url");
        if (photosUrls.size() > 0) {
            vechileKey = photosUrls.get(0).getVechileKey();
        }
        // Sets the title and selectedId only if this URL matches some photo's C640 value, ignoring
        // case.
        updateTitle(selectedItemUrl, photosUrls);
        // Picked by index rather than by URL, so the index must be within the list and both extras
        // must name the same photo.
        selectedPhotoUrl = photosUrls.get(bundle.getInt("initial_photo_selected"));

        goOnAdapter(photosUrls);
        setTouchImageView(selectedItemUrl, photosUrls, isImageInvalidate);
        baseActivity.addClickListenerOnActionBarRightText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        baseActivity.addOnBackPressedListenerOnBackTextView();
        // The delete button stays visible when the extra is absent.
        if (activity.getIntent().getBooleanExtra("photo_delete_status", true)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion starts only outside appraisal mode or in appraisal edit mode, and
                    // only while the global sold-block flag is clear.
                    if (!isAppraisal ||
                            (isAppraisal && isAppraisalEdit)) {
                        if (!Constants.IS_SOLD_BLOCK_DELETE) {
                            startDeletePhotos();
                        }
                    }
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        if (isAppraisal) {
            mTouchImageAdapter = new TouchImageAdapter(activity, photosUrls);
            mViewPager.setAdapter(mTouchImageAdapter);
            mViewPager.addOnPageChangeListener(
                    mViewPagerOnPageChangeListener);
            // Posted so the jump to the page found by updateTitle runs after onCreateView returns;
            // false skips the scroll animation.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(selectedId, false);
                }
            });
            imgView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            // A read-only appraisal hides the delete button even if the intent allowed it.
            if (!isAppraisalEdit) {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            imgView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Publishes a copy of the list adapter's current items on the grid fragment's static field
        // when this screen pauses.
        ArrayList<Photos> photosUrlList = new ArrayList<Photos>();
        for (int i = 0; i < adapter.getCount(); i++) {
            photosUrlList.add(adapter.getItem(i));
        }
        InventoryPhotoGridViewFragment.onPausePhotosUrls = photosUrlList;
    }

    /**
     * With a non-empty list, updates the title and loads itemUrl into the large image; with a null
     * or empty list, hides the image and delete button and shows the zero-count title.
     */
    public void setTouchImageView(@NonNull String itemUrl, @Nullable ArrayList<Photos> photosUrls, boolean isImageInvalidate) {
        if (photosUrls != null && !photosUrls.isEmpty()) {
            updateTitle(itemUrl, photosUrls);
            setCarImage(itemUrl, imgView, isImageInvalidate);
        } else {
            imgView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            baseActivity.addTextOnCenterTitleView(activity.getString(R.string.photo_count_zoro));
        }
    }

    int selectedId = -1;

    /**
     * Linear search by C640, ignoring case. A match on the third photo of five puts position 3 and
     * size 5 in the title and sets selectedId to 2. With no match, neither the title nor
     * selectedId changes.
     */
    public void updateTitle(String itemUrl, ArrayList<Photos> photosUrls) {
        int position = 0;
        for (Photos url : photosUrls) {
            position++;
            if (url.getC640().equalsIgnoreCase(itemUrl)) {
                baseActivity.addTextOnCenterTitleView(activity.getString(R.string.photo_count, position, photosUrls.size()));
                selectedId = position - 1;
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items go to the superclass; the delete item is consumed even when the
        // sold-block flag stops the delete.
        if (item.getItemId() != R.id.photo_grid_view_delete) {
            return super.onOptionsItemSelected(item);
        }
        if (!Constants.IS_SOLD_BLOCK_DELETE) {
            startDeletePhotos();
        }
        return true;
    }

    private void startDeletePhotos() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        builder.setCancelable(false);
        builder.setMessage(activity.getString(R.string.delete_one_photos));
        builder.setTitle(activity.getString(R.string.delete_photos));
        // Confirming deletes only while both global flags are clear; while BLOCK_ADD_DELETE is
        // set, it shows a processing toast instead.
        builder.setPositiveButton(activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
                if (!Constants.IS_SOLD_BLOCK_DELETE) {
                    if (!com.meldania.util.Constants.BLOCK_ADD_DELETE) {
                        startDeleteTaskInternal();
                    } else {
                        makeToast(activity.getString(R.string.photos_processing));
                    }
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        // The dialog is stored in alert before the empty check, so both button handlers can
        // dismiss it.
        alert = builder.create();
        if (photosUrls == null || photosUrls.size() <= 0) {
            return;
        }
        // The dialog is shown before its views are looked up, because AlertDialog builds its
        // content views only when shown.
        alert.show();
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
        messageView.setTypeface(typeFace);
        // The title view has no public constant, so it is found by the platform id name
        // "alertTitle".
        TextView titleView = (TextView) alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        titleView.setTypeface(typeFace);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeFace);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeFace);
    }

    private void startDeleteTaskInternal() {
        ArrayList<String> deletePhotosUrls = new ArrayList<String>();
        ArrayList<String> newPhotosUrls = new ArrayList<String>();
        // The second test repeats the first; a non-empty key is required for either branch.
        if ((vechileKey.length() > 0 && !vechileKey.equals(""))) {
            if (photosUrls != null && photosUrls.size() >= 0) {
                if (!isAppraisal) {
                    // Inventory mode splits photos by index from Util.getPhotoIndexFromUrl: with
                    // indexes 1, 2, 3 and 2 selected, the delete list is ["2"] and the keep list
                    // is ["1","3"].
                    int selectedUrl = Util.getPhotoIndexFromUrl(selectedPhotoUrl);
                    for (Photos url : photosUrls) {
                        int photoId = Util.getPhotoIndexFromUrl(url);
                        if (photoId == selectedUrl) {
                            deletePhotosUrls.add(String.valueOf(selectedUrl));
                        } else {
                            newPhotosUrls.add(String.valueOf(photoId));
                        }
                    }
                    // If no photo matches the selected index, no request is sent.
                    if (deletePhotosUrls.size() <= 0) {
                        return;
                    }

                    class DeletePhotosAsyncTaskInternal extends DeletePhotosAsyncTask {

                        public DeletePhotosAsyncTaskInternal(String vechileKey, ArrayList<String> deletePhotosUrls, ArrayList<String> newPhotosUrls) {
                            super(vechileKey, deletePhotosUrls, newPhotosUrls);
                        }

                        @Override
                        protected void onPreExecute() {
                            // Clears the shared static operation key before the request runs.
                            com.meldania.inventory.details.photos.DeletePhotosAsyncTask.photoOperationKey = "";
                            try {
                                progress.show();
                                progress.setMessage("Deleting...");
                            } catch (Exception ex) {
                                Log.d(DEBUG_TAG, "failed on pre execute " + ex.toString());
                            }
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            // Tells DragActivity to reload its photos when it resumes.
                            DragActivity.reloadPhotosOnResume = true;
                            String response = (String) result;
                            Log.d(getClass().toString(), " RESULT IS - " + response);
                            // "-1" is the failure result; any other string counts as success.
                            if (response.equals("-1")) {
                                progress.cancel();
                                makeToast("Unable to Delete Selected items ");
                            } else {
                                progress.cancel();
                                try {
                                    // Parsed here so that a non-JSON reply falls to
                                    // reloadDataLoacal; getNewPhotoUrlsAfterDelete swallows its
                                    // own parse errors.
                                    new JSONArray(response);
                                    ArrayList<String> newUrlList = getNewPhotoUrlsAfterDelete(response);
                                    reloadDataLocal(newUrlList);
                                } catch (Exception e) {
                                    reloadDataLoacal();
                                }
                                makeToast("Deleted Successfully");
                                // Re-selects by selectedId now that the list has changed.
                                resetImageView();
                            }
                        }
                    }
                    new DeletePhotosAsyncTaskInternal(vechileKey, deletePhotosUrls, newPhotosUrls).execute();
                } else if (isAppraisalEdit) {
                    // Makes the appraisal details screen reload after this one.
                    AppraisalDetailsFragment.reloadAppraisalFromPhotoDetails = true;
                    // In appraisal mode the photo to delete is the current pager page, not the
                    // last list selection.
                    currentViewPagerPosition = mViewPager.getCurrentItem();
                    selectedPhotoUrl = photosUrls.get(currentViewPagerPosition);
                    for (Photos url : photosUrls) {
                        // The keep list holds every T100 that differs, ignoring case, from the
                        // selected one; any duplicates of that URL are dropped with it.
                        if (!url.getT100().toString().equalsIgnoreCase(selectedPhotoUrl.getT100().toString())) {
                            newPhotosUrls.add(url.getT100().toString());
                        }
                    }
                    class DeletePhotosAsyncTaskAppraisalInternal extends ReOrderPhotosAsyncAppraisalTask {

                        public DeletePhotosAsyncTaskAppraisalInternal(String vechileKey, ArrayList<String> newPhotosUrls) {
                            super(vechileKey, newPhotosUrls);
                        }

                        @Override
                        protected void onPreExecute() {
                            try {
                                progress.show();
                                progress.setMessage("Deleting...");
                            } catch (Exception ex) {
                                Log.d(DEBUG_TAG, "failed on preexecut " + ex.toString());
                            }
                        }

                        @Override
                        protected void onPostExecute(ArrayList<Photos> newPhotosList) {
                            progress.cancel();
                            // Clears both global block flags once the reorder finishes.
                            Constants.BLOCK_ADD_DELETE = false;
                            Constants.BLOCK_REORDER = false;
                            ArrayList<String> newUrlList = new ArrayList<String>();
                            for (Photos photos : newPhotosList) {
                                // The returned photos are reduced to their T100 URLs before the
                                // local reload.
                                newUrlList.add(photos.getT100());
                            }
                            DragActivity.reloadPhotosOnResume = true;
                            progress.cancel();
                            try {
                                reloadDataLocal(newUrlList);
                            } catch (
                                    Exception e
                                    ) {
                                reloadDataLoacal();
                            }
                            makeToast("Deleted Successfully");
                            resetImageView();
                        }
                    }
                    new DeletePhotosAsyncTaskAppraisalInternal(vechileKey, newPhotosUrls).execute();
                }
            }
        }
    }

    /**
     * Shows the photo now at selectedId by simulating a list click. If selectedId is past the end,
     * it clicks the new last item: with three photos and selectedId 2, after a delete it clicks
     * index 1. With selectedId -1 or an empty list, it shows the empty image.
     */
    public void resetImageView() {
        if (photosUrls != null && !photosUrls.isEmpty()) {
            if (selectedId >= 0 && selectedId < photosUrls.size()) {
                listView.performItemClick(null, selectedId, selectedId);
            } else if (selectedId >= 0 && selectedId >= photosUrls.size()) {
                listView.performItemClick(null, photosUrls.size() - 1, photosUrls.size() - 1);
            } else {
                setTouchImageView(EMPTY_STRING, photosUrls, isImageInvalidate);
            }
        } else {
            setTouchImageView(EMPTY_STRING, photosUrls, isImageInvalidate);
        }
    }

    public ArrayList<String> getNewPhotoUrlsAfterDelete(String response) {
        ArrayList<String> newUrlList = new ArrayList<String>();
        try {
            // Any parse error ends the loop and returns the URLs collected up to that point.
            JSONArray json = new JSONArray(response);
            for (int i = 0; i < json.length(); i++) {
                newUrlList.add(removeIdFromUrl(json.getString(i)));
            }
        } catch (Exception ex) {
        }
        return newUrlList;
    }

    // Drops the query part of the url
    public String removeIdFromUrl(String Url) {
        try {
            // The '?' is escaped because split takes a regex: "a/b.jpg?id=5" gives "a/b.jpg". A
            // string that is only "?" splits to an empty array, so index 0 throws and the catch
            // returns the input unchanged.
            String urls[] = Url.split("\\?");
            PrintLog.print(DEBUG_TAG, urls[0]);
            return urls[0];
        } catch (Exception ex) {
            PrintLog.print(DEBUG_TAG, "error while removing id from url : " + ex.toString());
            return Url;
        }
    }

    /**
     * Each URL becomes a Photos whose C640 and T100 are both that URL, tagged with the current
     * vehicle key. The list is then routed to the list or pager reload by mode.
     */
    public void reloadDataLocal(ArrayList<String> newPhotosUrls) {
        ArrayList<Photos> bmInfos2 = new ArrayList<Photos>();
        for (String url : newPhotosUrls) {
            Photos bm = new Photos();
            bm.setC640(url);
            bm.setT100(url);
            bm.setVechileKey(this.vechileKey);
            bmInfos2.add(bm);
        }
        if (!isAppraisal) {
            reloadAdapterWithNewData(bmInfos2);
        } else {
            reloadAdapterWithAppraisalNewData(bmInfos2);
        }
    }

    /**
     * Fallback after a delete: shows the no-photo image and drops the photo at one-based
     * selectedItemId, so a value of 2 removes the second photo. It always reloads the list
     * adapter, whatever the mode.
     */
    public void reloadDataLoacal() {
        ImageView imgView = (ImageView) rootView.findViewById(R.id.photos_detail_view_image_view);
        imgView.setImageResource(R.drawable.no_photo);
        ArrayList<String> newPhotosUrls = new ArrayList<String>();
        ArrayList<Photos> bmInfos2 = new ArrayList<Photos>();
        int count = 0;
        for (Photos photos : photosUrls) {
            count++;
            if (count != selectedItemId) {
                bmInfos2.add(photos);
            }
        }
        reloadAdapterWithNewData(bmInfos2);
    }

    /**
     * Inventory mode only: fetches every photo for the vehicle in the background and refills the
     * list from the result.
     */
    public void reloadData() {
        if (!isAppraisal) {
            class GetVechileAllPhotosInternal extends GetVechileAllPhotos {

                public GetVechileAllPhotosInternal(Activity activity, ProgressDialog progress, String vechileKey) {
                    // progress is created as a ProgressDialogCustom in onCreateView, which makes
                    // this cast hold.
                    super(activity, (ProgressDialogCustom) progress, vechileKey);
                }

                @Override
                protected void onPreExecute() {
                    try {
                        progress.show();
                        progress.setMessage("Loading Photos List");
                    } catch (Exception ex) {
                        Log.d(DEBUG_TAG, "failed on preexecut " + ex.toString());
                    }
                }

                @Override
                protected void onPostExecute(Object result) {

                    ArrayList<Photos> photos = (ArrayList<Photos>) result;

                    PrintLog.print(DEBUG_TAG, result.toString());
                    reloadAdapterWithNewData(photos);
                    progress.cancel();
                }

            }

            new GetVechileAllPhotosInternal(activity, progress, vechileKey).execute();
        }
    }

    /**
     * The adapter is cleared and notified before photosUrls is refilled, then notified again. The
     * new items go into photosUrls, not through the adapter's add methods.
     */
    public void reloadAdapterWithNewData(ArrayList<Photos> newPhotosUrls) {
        adapter.clear();
        adapter.notifyDataSetChanged();
        photosUrls.clear();
        for (Photos url : newPhotosUrls) {
            photosUrls.add(url);
        }
        adapter.notifyDataSetChanged();
    }

    public void makeToast(String value) {
        Constants.showToast(activity, value);
    }


    public void goOnAdapter(ArrayList<Photos> listImages) {
        try {
            // Uses the application context. A failure here is only logged, so adapter keeps its
            // previous value.
            adapter = new PhotoDetailViewAdapter(activity.getApplicationContext(), R.layout.photos_detail_view_layout_each_item, listImages, picassoWrapper);
            listView = (ListView) rootView.findViewById(R.id.photos_detail_view_layout_list_view);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(mListViewItemClickHandler);
        } catch (Exception ex) {
            Log.d(getClass().toString(), "2" + ex.toString());
        }
    }

    /**
     * Refills in place, since the pager adapter holds this list. Resetting the adapter makes the
     * pager rebuild its pages, and the saved page is restored on a later message pass. An emptied
     * list hides the delete button.
     */
    public void reloadAdapterWithAppraisalNewData(ArrayList<Photos> newPhotosUrls) {
        photosUrls.clear();
        for (Photos url : newPhotosUrls) {
            photosUrls.add(url);
        }
        mViewPager.removeAllViews();
        mViewPager.setAdapter(mTouchImageAdapter);
        mTouchImageAdapter.notifyDataSetChanged();
        mViewPager.refreshDrawableState();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(currentViewPagerPosition, false);
            }
        });

        if (photosUrls.size() <= 0) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void setCarImage(String url, ImageView iv, boolean refreshCache) {
        // A null or blank URL shows the no-photo image and skips loading.
        if (Util.isNullOrWhitespace(url)) {
            iv.setImageResource(R.drawable.no_photo);
            return;
        }

        // Invalidating first makes the next load skip the cached copy of this URL.
        if (refreshCache) {
            picassoWrapper.with(activity).invalidate(url);
        }
        picassoWrapper.with(activity).load(url).placeholder(R.drawable.loading_photo).fit().centerCrop().into(iv);
    }

    /**
     * Pager adapter over a shared photo list. Each page is a new TouchImageView loaded from the
     * photo's C640 URL and added to fill the container; destroyItem removes that view.
     * isViewFromObject compares identity, since instantiateItem returns the view itself as the
     * page key.
     */
    static class TouchImageAdapter extends PagerAdapter {

        @Inject
        PicassoWrapper picassoWrapper;

        private List<Photos> images;
        private Activity activity;

        private TouchImageAdapter(Activity activity, ArrayList<Photos> images) {
            this.images = images;
            this.activity = activity;
            // The wrapper is built here directly, so the adapter can load images without
            // injection.
            this.picassoWrapper = new PicassoWrapper(activity);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            TouchImageView img = new TouchImageView(container.getContext());
            picassoWrapper.with(activity)
                    .load(images.get(position).getC640())
                    .placeholder(R.drawable.loader_ivm)
                    .error(R.drawable.no_photo)
                    .into(img);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Records the clicked photo, its one-based id and zero-based selectedId, and shows it large.
     * Only the clicked photo is flagged selected. Clicking position 0 puts 1 and the list
     * adapter's count in the title.
     */
    private AdapterView.OnItemClickListener mListViewItemClickHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            selectedPhotoUrl = adapter.getItem(position);

            selectedItemId = position + 1;
            String itemUrl = adapter.getItem(position).getC640();
            setTouchImageView(itemUrl, photosUrls, isImageInvalidate);
            for (Photos photo : photosUrls) {
                photo.setSelected(false);
            }
            photosUrls.get(position).setSelected(true);
            baseActivity.addTextOnCenterTitleView(activity.getString(R.string.photo_count, selectedItemId, parent.getCount()));
            selectedId = position;
        }
    };

    private ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Only page selection acts: position 4 puts 5 and the list size in the title and sets
        // selectedId to 4.
        @Override
        public void onPageSelected(int position) {
            baseActivity.addTextOnCenterTitleView(activity.getString(R.string.photo_count, position + 1, photosUrls.size()));
            selectedId = position;
        }
    };
}
