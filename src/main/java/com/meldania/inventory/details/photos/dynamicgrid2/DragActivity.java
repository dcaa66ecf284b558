/*
 * Shows a vehicle's photos in a three-column grid and lets the user open one full size, add photos
 * from the camera or gallery, reorder them by dragging and delete a selected set. onCreate copies
 * the photos from the launching intent into the photos list, then picks the editable ImageCell
 * grid (resetGridViewWithNewData) or the upload-progress grid (resetGridViewWithDummyData)
 * according to the shared Constants.photoUploadCacheStatus. Menu clicks only set one of several
 * flags and call invalidateOptionsMenu; onPrepareOptionsMenu then acts on that flag and clears it.
 * Reorder, delete and reload tasks replace the photos list with the server result, and
 * onCancelButtonClicked rebuilds the grid from it. Uploads run in a service whose progress
 * broadcasts reach updateUI through a receiver held between onStart and onStop.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.AppraisalDetailsFragment;
import com.meldania.appraisal.tasks.GetMarketInventoryNoRestClientTask;
import com.meldania.drawer.BaseActivity;
import com.meldania.drawer.section.EntryAdapter;
import com.meldania.inventory.details.models.UploadPhotoDataInfo;
import com.meldania.inventory.details.photos.GridImageUploadAdapter;
import com.meldania.inventory.details.photos.InventoryPhotoDetailViewActivity;
import com.meldania.inventory.details.photos.MultiplePhotoPicker;
import com.meldania.inventory.details.photos.PhotoData;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.inventory.details.photos.ReOrderPhotosAsyncAppraisalTask;
import com.meldania.inventory.details.photos.models.PhotoApiCommonResult;
import com.meldania.inventory.details.photos.newtasks.DeletePhotosNewAsyncTask;
import com.meldania.inventory.details.photos.newtasks.ReOrderPhotosNewAsyncTask;
import com.meldania.inventory.details.photos.newtasks.ReloadDataFromRefreshApi;
import com.meldania.login.models.ClaimPermissionTypeEnum;
import com.meldania.login.models.ClaimTypeEnum;
import com.meldania.login.models.CurrentDealerInfo;
import com.meldania.services.PhotoUploadService;
import com.meldania.services.PhotoUploadServiceForAppraisal;
import com.meldania.util.Constants;
import com.meldania.util.FileWrapper;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;
import com.meldania.wrappers.AndroidWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * The listener methods cast their view to ImageCell (onClick, onLongClick, onItemClick) or,
 * through startDrag, to DragSource, so this activity may only be attached as a listener to views
 * of those types.
 */
public class DragActivity extends BaseActivity implements View.OnLongClickListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Milliseconds a touch must last, with little movement, before onTouch starts a drag; for
     * example, ACTION_DOWN at 0 ms and ACTION_MOVE at 1000 ms or later starts one.
     */
    private static final int MIN_CLICK_DURATION = 1000;
    /**
     * Request code for MultiplePhotoPicker; the camera uses the literal 1024, and onActivityResult
     * switches on both.
     */
    private static final int SELECT_PHOTO = 100;
    /**
     * Same value as Activity.RESULT_OK, redeclared here so result codes are compared against -1.
     */
    private static final int RESULT_OK = -1;
    private static final String DEBUG_TAG = "DragActivity";
    /**
     * Column count and the grid padding in dp, both used by intiGridView to size the square cells.
     */
    public static final int NUM_OF_COLUMNS = 3;
    public static final int GRID_PADDING = 2;
    /**
     * Cell edge in pixels, written by initColWidth and then by intiGridView, and applied to every
     * ImageCell's layout params; it is static, so the last screen that computed it sets the value.
     */
    public static int columnWidth;
    public static final boolean Debugging = true;
    public static final String BROADCAST_ACTION_INVENTORY = "com.meldania.inventory.tasks.broadcastphotoupdate";
    public static final String BROADCAST_ACTION_APPRAISAL = "com.meldania.appraisal.tasks.broadcastphotoupdate";
    /**
     * While false, onLongClick returns false without starting a drag, and onClick shows no drag
     * hint; drags then start only from the timing in onTouch.
     */
    private boolean mLongClickStartsDrag = false;
    private boolean isOnClick;
    private boolean isAppraisalEdit = false;
    /**
     * Large-size URL of the tapped photo, or null when the tap index has no usable photo.
     */
    private String mSelectedPhotoURL = null;
    /**
     * Coordinates of the last ACTION_DOWN in pixels, compared on each ACTION_MOVE against
     * SCROLL_THRESHOLD.
     */
    private float mDownX;
    private float mDownY;

    /**
     * Working list behind every grid mode; reload, reorder and delete results replace its
     * contents, the upload path appends local placeholders to it, and it is handed to
     * photoUploadCacheStatus and the upload adapter.
     */
    ArrayList<Photos> photos = new ArrayList<Photos>();
    private Intent intent = null;
    private DragLayer mDragLayer;
    private DragController mDragController;
    public DeleteZone mDeleteZone;
    /**
     * Static, and replaced on every onCreate; onClick, onCancelButtonClicked, onSaveButtonClicked
     * and allowNavigateAway all branch on whether it reports a selected mode.
     */
    public static DragActivityModeController modeController;
    private GridView mGrid;
    ImageCellAdapter mImageCellAdapter;
    private TextView photosCountView;
    private Button cancelButton;
    private Button uploadPhotos;
    private Button photoReload;
    private GridImagesDeleteAdapter gridImagesDeleteAdapter;
    /**
     * True from an ACTION_DOWN until ACTION_UP, ACTION_CANCEL or a started drag; while true,
     * startClickTime holds the down time in epoch milliseconds.
     */
    private boolean longClickActive = false;
    private long startClickTime;
    /**
     * Serializable photo container read from the "photos_urls_list" extra; only its photo list is
     * copied into photos.
     */
    private PhotoData pData;
    private boolean isAppraisal;
    private String marketRadius;
    private String mileage;
    private String trim;
    ProgressDialogCustom loadingIndicator;
    private AlertDialog alert;
    /**
     * Read from the "photos_recent_delete_status" extra; when true the inventory branches of
     * upload, reload, reorder and delete run, otherwise the appraisal branches run when
     * isAppraisalEdit is set.
     */
    public boolean isInventory;
    /**
     * One-shot flags: onOptionsItemSelected raises one of them and invalidates the menu, and
     * onPrepareOptionsMenu checks them in a fixed order, acts on the first one set and clears it.
     */
    private boolean isPhotosAddMenuItemClicked;
    private boolean isPhotosEditMenuItemClicked;
    private boolean isPhotosDeleteMenuItemClicked;
    private boolean isPhotosHomeMenuItemClicked;
    private boolean isPhotosSyncMenuItemClicked;
    private boolean isPhotosSaveMenuItemClicked;
    /**
     * Set by enableSaveButton when a mode starts; onCreateOptionsMenu then shows only the save
     * item and hides edit, add and sync.
     */
    private boolean isEnableSaveButton;
    private MenuItem mPhotosAddMenuItem;
    private MenuItem mPhotosEditMenuItem;
    private MenuItem mPhotosDeleteMenuItem;
    private MenuItem mPhotosSaveMenuItem;
    private MenuItem mPhotosSyncMenuItem;
    Button roundImageIndicator;
    private String vehicleKey;
    /**
     * Index 0 starts the camera and index 1 the gallery picker, as mapped in showAddPhotosAlert;
     * reordering these labels changes which action each one runs.
     */
    private final CharSequence[] addPhotoOptions = {"Take Photos", "Add From Gallery"};

    /**
     * Cells dragged onto the delete zone; its size is the number shown on roundImageIndicator, and
     * clearDeletedImagesList resets both.
     */
    private List<ImageCell> deletedImages = new ArrayList<ImageCell>();
    /**
     * Assigned only in resetGridViewWithDummyData, so updateUI reacts to broadcasts only after the
     * upload grid has been shown once.
     */
    private GridImageUploadAdapter gridImageAdapter;
    /**
     * Pixel distance, on either axis, beyond which a touch no longer counts as a stationary press.
     */
    private static final float SCROLL_THRESHOLD = 10;
    /**
     * Spinner shown while reorder, delete and reload tasks run; it is not cancelable, so tasks
     * dismiss it in onPostExecute.
     */
    private ProgressDialogCustom progress;
    private AndroidWrapper androidWrapper;
    private FileWrapper fileWrapper;
    /**
     * Read from the "phototype" extra; when it equals "Actual" (ignoring case) and
     * Constants.isMobilePhotoTemporary is set, the add menu item shows an alert instead of the add
     * options.
     */
    private String photoType;

    /**
     * Receives upload progress broadcasts; onStart registers it for the inventory or the appraisal
     * action depending on isInventory, and onStop unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI();
        }
    };
    /**
     * Static flag that makes onResume call reloadPhotos; onDrawerItemClickedCheck and updateUI set
     * it, and a successful reloadUpdatedPhotos clears it.
     */
    public static boolean reloadPhotosOnResume;

    /**
     * Opens the full-size viewer for the tapped cell, passing a copy of the photo list and the
     * tapped index; taps are ignored while reorder or delete mode is active.
     */
    @Override
    public void onClick(View v) {
        ImageCell imageCell = (ImageCell) v;
        Log.d("", "clicked on " + imageCell.mCellNumber);
        // The cell number is used directly as an index into photos, so cell numbers must match
        // list positions.
        int tag = imageCell.mCellNumber;
        if (modeController.isAnyModeSelected()) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(),
                InventoryPhotoDetailViewActivity.class);
        // A separate list is put in the extra, so the viewer never receives the same list object
        // this activity goes on changing.
        ArrayList<Photos> photoList = new ArrayList<Photos>();
        for (int i = 0; i < photos.size(); i++) {
            photoList.add(photos.get(i));
        }

        // Any failure to read the URL counts as no photo: for example a tap on cell 5 while photos
        // holds 3 items throws IndexOutOfBoundsException, leaves the URL null, and no viewer
        // opens.
        try{
            // Get for large size
           mSelectedPhotoURL = photos.get(tag).getC640();
        }catch (IndexOutOfBoundsException ioobe){
           mSelectedPhotoURL = null;
        }
        catch (NullPointerException npe){
            mSelectedPhotoURL = null;
        }
        catch (Exception e){
            mSelectedPhotoURL = null;
        }

        if(null != mSelectedPhotoURL && mSelectedPhotoURL.length() > 0){
            // The appraisal extras are passed through only when this screen itself was opened for
            // an appraisal, so the viewer can carry the same context onward.
            if (this.getIntent().getBooleanExtra("isappraisal", false)) {
                intent.putExtra("isappraisaledit", isAppraisalEdit);
                intent.putExtra("isappraisal", isAppraisal);
                intent.putExtra("marketradius", marketRadius);
                intent.putExtra("mileage", mileage);
                intent.putExtra("trim", trim);
            }

            intent.putExtra("photos_urls_list", photoList);
            intent.putExtra("initial_photo_selected", tag);
            intent.putExtra("initial_photo_selected_url", mSelectedPhotoURL);
            // The viewer gets the user's delete permission for vehicle photos so it can decide
            // whether to offer deletion.
            intent.putExtra("photo_delete_status",
                    CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS,
                            ClaimPermissionTypeEnum.DELETE));

            // Request code 0 has no case in onActivityResult, so whatever the viewer returns is
            // ignored.
            this.startActivityForResult(intent, 0);
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
        if (mLongClickStartsDrag) {
            toast("Press and hold to drag an image.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setBackNav(true);
        super.onCreate(savedInstanceState);
        setCustomActionBar("Details", "Photos", "", false);
        setContentView(R.layout.inventory_photo_drag_layout);
        // Both boolean arguments come from the same delete claim for vehicle photos, and the
        // activity is passed so the controller can call back into it.
        modeController = new DragActivityModeController(CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS,
                ClaimPermissionTypeEnum.DELETE),
                CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS,
                        ClaimPermissionTypeEnum.DELETE),
                this);

        androidWrapper = new AndroidWrapper();
        fileWrapper = new FileWrapper();

        // The "no photo" layout is added to the grid's parent and registered as the empty view, so
        // the GridView swaps to it by itself whenever its adapter has no items.
        mGrid = (GridView) findViewById(R.id.image_grid_view);
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Using a custom layout for grid view, when there is no photo, show this
        View view = mLayoutInflater.inflate(R.layout.grid_no_photo, null);
        // Register the empty View for the GridView
        ((ViewGroup) mGrid.getParent()).addView(view);
        mGrid.setEmptyView(view);
        // initColWidth runs first, then intiGridView recomputes columnWidth with GRID_PADDING, so
        // the 2 dp value is the one the cells finally use.
        initColWidth();
        intiGridView(mGrid);

        if (mGrid == null) {
            toast("Unable to find GridView");
        } else {
            photos.clear();
            intent = getIntent();
            if (intent != null) {
                // If the extra is missing, getPhotos throws on null and the catch below logs it,
                // leaving photos empty.
                pData = (PhotoData) intent.getSerializableExtra("photos_urls_list");
                isAppraisal = intent.getBooleanExtra("isappraisal", false);
                isAppraisalEdit = intent.getBooleanExtra("isappraisaledit", false);
                marketRadius = intent.getStringExtra("marketradius");
                mileage = intent.getStringExtra("mileage");
                trim = intent.getStringExtra("trim");
                vehicleKey = intent.getStringExtra("appraisalkey");
                // isInventory comes from an extra whose name refers to delete status, not from a
                // value that names the inventory.
                isInventory = intent.getBooleanExtra("photos_recent_delete_status", false);
                photoType = intent.getStringExtra("phototype");

                try {
                    for (Photos singlePhoto : pData.getPhotos()) {
                        photos.add(singlePhoto);
                    }

                } catch (Exception exception) {
                    Timber.e(exception, "Exception at photo details");
                }
            }

            // Builds the editable grid unless an upload for this same vehicle is still running in
            // a matching context; e.g. inventory screen, cache running, not appraisal, key "42"
            // against cached "42": first term false, !isRunning false, keys equal, so the cached
            // upload list is shown instead. parseInt is reached only when the first two terms are
            // false, and then both keys must be numeric.
            if (!isAppraisalEdit && (!isInventory || Constants.photoUploadCacheStatus.isAppraisal())
                    || !Constants.photoUploadCacheStatus.isRunning() || Integer.parseInt(vehicleKey)
                    != Integer.parseInt(Constants.photoUploadCacheStatus.getVehicleKey())) {
                resetGridViewWithNewData(photos);
            } else {
                // Shows the cached list, which includes local placeholders for photos still
                // uploading, in the upload-progress adapter.
                photos.clear();
                photos.addAll(Constants.photoUploadCacheStatus.getPhotos());
                resetGridViewWithDummyData();
            }


        }

        // Drag wiring: the controller reports to the DragLayer, the layer knows the grid it sits
        // over, and the delete zone gets the grid and this activity so a drop can call back into
        // deletedAPhoto.
        mDragController = new DragController(this);

        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mDragLayer.setDragController(mDragController);
        mDragLayer.setGridView(mGrid);
        mDragController.setDragListener(mDragLayer);
        mDeleteZone = (DeleteZone) findViewById(R.id.delete_zone_view);
        mDeleteZone.setmGrid(mGrid);
        mDeleteZone.setDragActivity(this);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/helveticaneue.ttf");
        ViewGroup containerView = (ViewGroup) findViewById(R.id.layout_1);
        Util.setAppFont(containerView, myFont, false);

        photosCountView = (TextView) findViewById(R.id.photos_count);
        Util.setCustomFontBold(this, photosCountView, myFont, 14);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        uploadPhotos = (Button) findViewById(R.id.upload_photo);
        photoReload = (Button) findViewById(R.id.photo_reload);
        Util.setCustomFontBold(this, cancelButton, myFont, 14);
        Util.setCustomFontBold(this, uploadPhotos, myFont, 14);
        roundImageIndicator = (Button) findViewById(R.id.round_image_indicator);
        Util.setCustomFontBold(this, roundImageIndicator, myFont, 14);
        // Separate spinner from progress; it is configured here but not shown anywhere in this
        // activity.
        loadingIndicator = new ProgressDialogCustom(this);
        loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingIndicator.setCancelable(false);
        loadingIndicator.setMessage(getResources().getString(R.string.loading));
        // cancel
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onCancelButtonClicked();
            }
        });
        // Only hides the upload button for appraisals; in inventory mode it stays as the layout
        // defines it.
        hideUploadPhotosButton();

        uploadPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appraisalUploadPhotosClick();
            }
        });

        photoReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPhotos();
            }
        });

        // Trash, save and cancel controls start hidden; showTrashCan, enableSaveButton and
        // showCancelButton bring them back when a mode begins.
        hideTrashCan();
        hideSaveButton();
        disableSaveButton();

        if (!CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS, ClaimPermissionTypeEnum.DELETE)) {
            hideTrashCan();
            hideSaveButton();
        }

        hideCancelButton();

        setYmmtsText();
        setPhotosCount();

        progress = new ProgressDialogCustom(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);

        // Replaces the intent's "appraisalkey" with the first photo's key whenever any photos
        // exist; the cache check above had already used the intent's value.
        if (photos.size() > 0) {
            vehicleKey = photos.get(0).getVechileKey();
        }
        //Set click listener on back icon and back text
        addClickListenerOnActionBarBackText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerMenuFixWrapper();
        // The footer with cancel, upload and reload buttons is shown only when inventory appraisal
        // is enabled.
        if(!Constants.IS_INVENTORY_APPRAISAL_ENABLED){
            ((LinearLayout) findViewById(R.id.footer)).setVisibility(View.GONE);
        }else {
            ((LinearLayout) findViewById(R.id.footer)).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Opens the multi-photo picker after four checks, each with its own toast on failure: an
     * editable context (appraisal edit or inventory), the create claim for vehicle photos, no
     * add/delete block, and no running background photo process. The picked paths come back to
     * onActivityResult under SELECT_PHOTO.
     */
    private void appraisalUploadPhotosClick() {
        if ((isAppraisal && isAppraisalEdit) || isInventory) {
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS, ClaimPermissionTypeEnum.CREATE)) {
                if (!Constants.BLOCK_ADD_DELETE) {
                    if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                        Intent intent = new Intent(this, MultiplePhotoPicker.class);
                        startActivityForResult(intent, SELECT_PHOTO);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    } else {
                        Constants.showToastLongTime(this, getResources().getString(R.string.photos_upload_processing));
                    }

                } else {
                    Constants.showToastLongTime(this, getResources().getString(R.string.photos_processing));
                }
            } else {
                Constants.showToastLongTime(this, getResources().getString(R.string.no_permission));
            }
        }
    }

    /**
     * Same checks as the gallery path, but launches the camera through showDefaultCamera.
     */
    private void appraisalUploadPhotosFromCameraClick() {

        if ((isAppraisal && isAppraisalEdit) || isInventory) {
            if (CurrentDealerInfo.hasClaim(ClaimTypeEnum.DEALER_VEHICLE_PHOTOS, ClaimPermissionTypeEnum.CREATE)) {
                if (!Constants.BLOCK_ADD_DELETE) {
                    if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                        showDefaultCamera();
                    } else {
                        Constants.showToastLongTime(this, getResources().getString(R.string.photos_upload_processing));
                    }

                } else {
                    Constants.showToastLongTime(this, getResources().getString(R.string.photos_processing));
                }
            } else {
                Constants.showToastLongTime(this, getResources().getString(R.string.no_permission));
            }
        }
    }

    /**
     * opens default camera app to take a picture and store it in the directory specified in the intent.
     */
    protected void showDefaultCamera() {
        Intent captureIntent;
        Uri mFileUri = null;
        File mFile = Util.getImageFile(IVMApplication.getInstance(), fileWrapper);
        if (mFile != null) {
            mFileUri = FileProvider.getUriForFile(this, "com.meldania.fileprovider", mFile);
        } else {
            Constants.showToast(this, getString(R.string.failed_to_take_photos));
            return;
        }

        captureIntent = androidWrapper
                .newIntent(MediaStore.ACTION_IMAGE_CAPTURE);

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
        //grantPermission To Camera App
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Every activity that can handle the capture intent is granted read and write access to
        // the URI, because the camera app must write into a file owned by this app.
        List<ResolveInfo> resInfoList=this.getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, mFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(captureIntent, 1024);

    }

    /**
     * Sets up the navigation drawer on fields inherited from the base activity: the entry adapter
     * for the list, the item click listener, and a toggle that restores the title on close and
     * refreshes the items on open. The toggle's indicator icon is turned off.
     */
    @SuppressLint("NewApi")
    public void drawerMenuFixWrapper() {
        mDrawerTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLinear = (LinearLayout) findViewById(R.id.left_drawer);
        mDrawerList = (ListView) findViewById(R.id.left_drawer_child);
        mDrawerList.setCacheColorHint(Color.parseColor("#303030"));

        //set a custom shadow that overlays the main content when the drawer
        //opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        items = setItems();

        entryAdapter = new EntryAdapter(this, items);
        mDrawerList.setAdapter(entryAdapter);
        //set the list's click lister
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        //ActionBarDrawerToggle ties together the the proper interactions
        //between the navigation drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                          //host Activity
                mDrawerLayout,                //DrawerLayout object
                R.string.drawer_open,        //nav drawer open - description for accessibility
                R.string.drawer_close        //nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                // Items are rebuilt and the current title stored before the menu is invalidated,
                // so onDrawerClosed can restore that title.
                alterItems();
                mDrawerTitle = getSupportActionBar().getTitle();
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setDrawerMenuSearch();
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away unless a mode is active; in that case the user must confirm
        // leaving first.
        allowNavigateAway(new NavigateAwayInterface() {
            @Override
            public void onNavigateAwayListener() {
                finishActivity();
            }
        });
    }

    /**
     * The photo menu exists only in an editable context; otherwise the menu item fields stay
     * unassigned and the screen shows no photo actions. Delete starts hidden, edit shows only when
     * there are photos, and while isEnableSaveButton is set save is the only visible item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        showBackNav(false);
        if ((isAppraisal && isAppraisalEdit) || isInventory) {
            getMenuInflater().inflate(R.menu.photo_grid_menu, menu);
            mPhotosAddMenuItem = menu.findItem(R.id.action_add_photos);
            mPhotosEditMenuItem = menu.findItem(R.id.action_edit_photos);
            mPhotosDeleteMenuItem = menu.findItem(R.id.action_delete_photos);
            mPhotosSaveMenuItem = menu.findItem(R.id.action_save_photos);
            mPhotosSyncMenuItem = menu.findItem(R.id.action_sync_photos);
            mPhotosDeleteMenuItem.setVisible(false);
            if (photos != null && photos.size() > 0) {
                mPhotosEditMenuItem.setVisible(true);
            } else {
                mPhotosEditMenuItem.setVisible(false);
            }
            if (isEnableSaveButton) {
                mPhotosSaveMenuItem.setVisible(true);
                mPhotosEditMenuItem.setVisible(false);
                mPhotosAddMenuItem.setVisible(false);
                mPhotosSyncMenuItem.setVisible(false);
                // Sync visibility also depends on isAppraisal, which hides sync for appraisals no
                // matter what is passed.
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, false, isAppraisal);
            } else {
                mPhotosSaveMenuItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case only records the chosen action in its flag and invalidates the menu; the
        // actual work happens in onPrepareOptionsMenu. Actions are ignored while an upload
        // reported by photoUploadCacheStatus is running, except sync on an inventory screen.
        switch (item.getItemId()) {
            case R.id.action_add_photos:
                if ((isAppraisalEdit || isInventory) && !Constants.photoUploadCacheStatus.isRunning()) {
                    // For "Actual" photos while mobile photos are temporary, an alert replaces the
                    // add options; the add flag is still raised either way.
                    if (photoType != null && photoType.equalsIgnoreCase("Actual") && Constants.isMobilePhotoTemporary) {
                        Util.customAlert(this, getString(R.string.mobile_photo_temporary_alert));
                    } else {
                        showAddPhotosAlert();
                    }
                    isPhotosAddMenuItemClicked = true;
                    isPhotosEditMenuItemClicked = false;
                    isPhotosDeleteMenuItemClicked = false;
                    isPhotosHomeMenuItemClicked = false;
                    isPhotosSyncMenuItemClicked = false;
                    invalidateOptionsMenu();
                }

                return true;
            case R.id.action_edit_photos:
                if ((isAppraisalEdit || isInventory) && !Constants.photoUploadCacheStatus.isRunning()) {
                    // An add/delete block stops inventory edit mode with a toast; appraisals
                    // ignore the block here.
                    if (Constants.BLOCK_ADD_DELETE && isInventory) {
                        Constants.showToastLongTime(this, getResources().getString(R.string.photos_processing));
                    } else {
                        isPhotosAddMenuItemClicked = false;
                        isPhotosEditMenuItemClicked = true;
                        isPhotosDeleteMenuItemClicked = false;
                        isPhotosHomeMenuItemClicked = false;
                        isPhotosSyncMenuItemClicked = false;
                        invalidateOptionsMenu();
                        // When a reload is pending, the grid is left as it is and the next resume
                        // rebuilds it.
                        if (!reloadPhotosOnResume) {
                            resetGridViewWithDeleteMode();
                        }
                    }
                }

                return true;
            case R.id.action_sync_photos:
                if (!Constants.photoUploadCacheStatus.isRunning() || isInventory) {
                    isPhotosAddMenuItemClicked = false;
                    isPhotosEditMenuItemClicked = false;
                    isPhotosDeleteMenuItemClicked = false;
                    isPhotosHomeMenuItemClicked = false;
                    isPhotosSaveMenuItemClicked = false;
                    isPhotosSyncMenuItemClicked = true;
                    invalidateOptionsMenu();
                }

                return true;
            case R.id.action_delete_photos:
                if ((isAppraisalEdit || isInventory) && !Constants.photoUploadCacheStatus.isRunning()) {
                    isPhotosAddMenuItemClicked = false;
                    isPhotosEditMenuItemClicked = false;
                    isPhotosDeleteMenuItemClicked = true;
                    isPhotosHomeMenuItemClicked = false;
                    isPhotosSyncMenuItemClicked = false;
                    invalidateOptionsMenu();
                }

                return true;
            case R.id.action_save_photos:
                if ((isAppraisalEdit || isInventory) && !Constants.photoUploadCacheStatus.isRunning()) {
                    isPhotosAddMenuItemClicked = false;
                    isPhotosEditMenuItemClicked = false;
                    isPhotosDeleteMenuItemClicked = false;
                    isPhotosHomeMenuItemClicked = false;
                    isPhotosSaveMenuItemClicked = true;
                    isPhotosSyncMenuItemClicked = false;
                    invalidateOptionsMenu();
                }

                return true;

            case android.R.id.home:
                if ((isAppraisalEdit || isInventory) && !Constants.photoUploadCacheStatus.isRunning()) {
                    isPhotosAddMenuItemClicked = false;
                    isPhotosEditMenuItemClicked = false;
                    isPhotosDeleteMenuItemClicked = false;
                    isPhotosHomeMenuItemClicked = true;
                    isPhotosSyncMenuItemClicked = false;
                    invalidateOptionsMenu();
                    // Home leaves selection mode: checks are turned off, the delete adapter's
                    // selection is removed and the title count is recomputed; onPrepareOptionsMenu
                    // then restores the menu and calls onCancelButtonClicked.
                    mGrid.setChoiceMode(GridView.CHOICE_MODE_NONE);
                    if (gridImagesDeleteAdapter != null) {
                        gridImagesDeleteAdapter.removeAll();
                        gridImagesDeleteAdapter.notifyDataSetChanged();
                    }
                    setPhotosCount();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Consumes the flag raised in onOptionsItemSelected, checked in the order add, edit, home,
     * delete, save, sync; with no flag set, add and sync are shown. Returning true keeps the menu
     * visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if ((isAppraisalEdit || isInventory) && !Constants.photoUploadCacheStatus.isRunning()) {
            if (isPhotosAddMenuItemClicked) {
                mPhotosEditMenuItem.setVisible(false);
                mPhotosSaveMenuItem.setVisible(false);
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, false, isAppraisal);
                // Add hides the other items only until the add dialog is dismissed, when a second
                // pass with no flag reaches the default branch.
                isPhotosAddMenuItemClicked = false;
            } else if (isPhotosEditMenuItemClicked) {
                showBackNav(true);
                mPhotosDeleteMenuItem.setVisible(true);
                mPhotosEditMenuItem.setVisible(false);
                mPhotosAddMenuItem.setVisible(false);
                actionBarBackTitleView.setVisibility(View.GONE);
                // Edit shows the back arrow and the delete item, hides the back title, and tells
                // the controller that delete mode is active.
                modeController.putInDeleteMode();
                mPhotosSaveMenuItem.setVisible(false);
                isPhotosEditMenuItemClicked = false;
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, false, isAppraisal);
            } else if (isPhotosHomeMenuItemClicked) {
                isPhotosHomeMenuItemClicked = false;
                mPhotosSaveMenuItem.setVisible(false);
                mPhotosEditMenuItem.setVisible(true);
                mPhotosAddMenuItem.setVisible(true);
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, true, isAppraisal);
                actionBarBackTitleView.setVisibility(View.VISIBLE);
                onCancelButtonClicked();
            } else if (isPhotosDeleteMenuItemClicked) {
                isPhotosDeleteMenuItemClicked = false;
                showBackNav(true);
                mPhotosDeleteMenuItem.setVisible(true);
                mPhotosEditMenuItem.setVisible(false);
                mPhotosAddMenuItem.setVisible(false);
                mPhotosSaveMenuItem.setVisible(false);
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, false, isAppraisal);
                actionBarBackTitleView.setVisibility(View.GONE);
                try {
                    // Delete needs the grid to hold the delete-mode adapter that edit installs;
                    // otherwise the cast fails and its message is toasted. With nothing selected
                    // only a prompt appears, and otherwise the confirmation dialog opens.
                    int count = ((GridImagesDeleteAdapter) mGrid.getAdapter()).getSelectedCount();
                    if (count == 0) {
                        toast(getString(R.string.select_photo_msg));
                    } else {
                        showDeleteAlertConformation();
                    }
                } catch (ClassCastException classCastException) {
                    toast(classCastException.getMessage());
                }
            } else if (isPhotosSaveMenuItemClicked) {
                isPhotosSaveMenuItemClicked = false;
                mPhotosDeleteMenuItem.setVisible(false);
                mPhotosEditMenuItem.setVisible(true);
                mPhotosAddMenuItem.setVisible(true);
                mPhotosSaveMenuItem.setVisible(false);
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, true, isAppraisal);
                actionBarBackTitleView.setVisibility(View.VISIBLE);
                // The menu is restored before onSaveButtonClicked runs the pending reorder or
                // delete.
                onSaveButtonClicked();
            } else if (isPhotosSyncMenuItemClicked) {
                isPhotosSyncMenuItemClicked = false;
                reloadPhotos();
            } else {
                mPhotosAddMenuItem.setVisible(true);
                setSyncMenuItemVisiblity(mPhotosSyncMenuItem, true, isAppraisal);
            }
        }
        return true;
    }

    /**
     * Appraisals always hide sync; for other screens isVisible is applied unchanged.
     */
    public void setSyncMenuItemVisiblity(MenuItem menuItem, boolean isVisible, boolean isAppraisal) {
        if (isAppraisal) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(isVisible);
        }
    }

    /**
     * Asks before deleting the checked photos; e.g. 3 checked shows "Delete 3 Photos? ", while 1
     * uses the single-photo string. Confirm calls deletePhotosApi, cancel calls
     * onCancelButtonClicked, and both put the action bar back to its normal items.
     */
    private void showDeleteAlertConformation() {
        int count = ((GridImagesDeleteAdapter) mGrid.getAdapter()).getSelectedCount();
        String message = "";
        if (count == 1) {
            message = getString(R.string.delete_one_photos);
        } else {
            message = String.format("Delete %s Photos? ", count);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(getString(R.string.delete_photos));
        builder.setPositiveButton(getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        alert.dismiss();
                        deletePhotosApi();
                        actionBarBackTitleView.setVisibility(View.VISIBLE);
                        showBackNav(false);
                        mPhotosDeleteMenuItem.setVisible(false);
                        mPhotosEditMenuItem.setVisible(true);
                        mPhotosAddMenuItem.setVisible(true);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                        actionBarBackTitleView.setVisibility(View.VISIBLE);
                        showBackNav(false);
                        mPhotosDeleteMenuItem.setVisible(false);
                        mPhotosEditMenuItem.setVisible(true);
                        mPhotosAddMenuItem.setVisible(true);
                        onCancelButtonClicked();
                    }
                });

        alert = builder.create();
        alert.show();

        // The message, title and buttons are looked up only after show(), once the dialog has
        // built its views; the title view is found by its identifier in the platform package.
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface myFont = Typeface.createFromAsset(
                getAssets(), "fonts/helveticaneue.ttf");
        textView.setTypeface(myFont);

        int resId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView alertTitle = (TextView) alert.findViewById(resId);
        alertTitle.setTypeface(myFont);

        Button theButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setTypeface(myFont);
        theButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        theButton.setTypeface(myFont);
    }

    /**
     * Offers camera or gallery, as set by the order of addPhotoOptions. Dismissing the dialog in
     * an editable context invalidates the menu, so onPrepareOptionsMenu runs again with no flag
     * set and shows add and sync again.
     */
    private void showAddPhotosAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_photos));
        builder.setItems(addPhotoOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    appraisalUploadPhotosClick();
                } else {
                    appraisalUploadPhotosFromCameraClick();
                }
            }
        });
        alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAppraisalEdit || isInventory) {
                    invalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * Uses the slide-right animation, the mirror of the slide-left animation used when screens
     * open from here.
     */
    public void finishActivity() {
        this.finish();
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * A reload requested while away, for example by drawer navigation or a finished upload seen in
     * updateUI, runs here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (reloadPhotosOnResume) {
            reloadPhotos();
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; that exception is logged and
     * ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {
            Timber.e(ex, "Exception at unregisterReceiver");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The action is picked from isInventory, so appraisal screens listen on the appraisal
        // action.
        if (isInventory) {
            registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION_INVENTORY));
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter(BROADCAST_ACTION_APPRAISAL));
        }

    }

    /**
     * Navigating from the drawer first confirms, then ends any mode and marks the photos for
     * reload on return before the base class handles the item. The drawer closes right away,
     * whether or not the user later chooses to leave.
     */
    @Override
    protected void onDrawerItemClickedCheck(final AdapterView<?> parent, final View view, final int position, final long id) {
        allowNavigateAway(new NavigateAwayInterface() {
            @Override
            public void onNavigateAwayListener() {
                onCancelButtonClicked();
                reloadPhotosOnResume = true;
                DragActivity.super.onDrawerItemClickedCheck(parent, view, position, id);
            }
        });
        mDrawerLayout.closeDrawers();
    }


    /**
     * Refresh task for inventory photos keyed by vehicle key; it shows the progress spinner before
     * running and passes the result to reloadUpdatedPhotos.
     */
    private class ReloadPhotos extends ReloadDataFromRefreshApi {
        public ReloadPhotos(String vechileKey) {
            super(vechileKey);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if(progress != null && progress.isShowing()){
                progress.setMessage(getString(R.string.refresh_photos));
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A failure to show the dialog is only logged, so the refresh still runs without a
                // spinner.
                progress.setMessage(getString(R.string.refresh_photos));
                showProgressDialog(progress);
            } catch (Exception exception) {
                Timber.e(exception, "failed show progress dialog onPreExecute for reloadPhotos");
            }
        }

        @Override
        protected void onPostExecute(PhotoApiCommonResult photoApiResult) {
            closeProgressDialog(progress);
            // A failed refresh that still returned photos is treated like success. A refresh that
            // found no photos comes back with no list and clears the grid. A failure with no
            // photos leaves the grid and cache as they were and shows a message.
            if (photoApiResult.isTaskStatus()) {
                // A successful result whose photo list is null reaches reloadUpdatedPhotos as null
                // and leaves the grid as it was.
                reloadUpdatedPhotos(photoApiResult.getPhotos());
            } else {
                // Non-blocking error
                if (!photoApiResult.isTaskStatus()
                        && (photoApiResult.getPhotos() != null && !photoApiResult.getPhotos().isEmpty())) {
                    reloadUpdatedPhotos(photoApiResult.getPhotos());
                } else if (photoApiResult.getPhotos() == null) {
                    reloadUpdatedPhotos(new ArrayList<Photos>());
                } else {

                    makeToast("Failed to Refresh Photos");
                }
            }
        }
    }

    /**
     * Inventory screens fetch photos directly; appraisal edit screens refetch the appraisal's
     * market inventory and flag AppraisalDetailsFragment to reload as well. Other screens do
     * nothing.
     */
    private void reloadPhotos() {
        if (isInventory) {
            new ReloadPhotos(vehicleKey).execute();
        } else if (isAppraisalEdit) {
            AppraisalDetailsFragment.reloadAppraisalFromPhotoDetails = true;
            GetMarketInventory();
        }
    }

    private void GetMarketInventory() {
        // The path is Appraisal/{vehicleKey}/MarketInventory/{marketRadius}/{mileage} under
        // BuildConfig.SERVER; string concatenation turns a null radius or mileage into the text
        // "null".
        String WebServiceUrl = BuildConfig.SERVER
                + "Appraisal/"
                + vehicleKey
                + "/MarketInventory/"
                + marketRadius + "/"
                + mileage;

        String strDataPost = "";
        // Posts the stored comparison JSON when there is any, otherwise an empty body.
        if (Constants.getCompDataPostJsonObjectForAppraisalDetails.length() > 0) {
            strDataPost = Constants.getCompDataPostJsonObjectForAppraisalDetails;
        }


        // The fetched appraisal is turned into Photos and passed to reloadUpdatedPhotos on
        // completion.
        GetMarketInventoryNoRestClientTask marketInventoryNoRestClientTask = new GetMarketInventoryNoRestClientTask(this, WebServiceUrl, strDataPost, false, new GetMarketInventoryNoRestClientTask.OnMarketInventoryDataFetched() {
            @Override
            public void onMarketInventoryDataFetched(Appraisal appraisal) {
                reloadUpdatedPhotos(getPhotosDataFromAppraisalObj(appraisal));
            }
        });
        marketInventoryNoRestClientTask.execute();

    }

    /**
     * Applies a fetched list: null is ignored, a non-empty list replaces photos and rebuilds the
     * grid with modes cleared, and an empty list clears the grid and toasts "No photos". The empty
     * branch does not invalidate the menu or show the back title.
     */
    private void reloadUpdatedPhotos(ArrayList<Photos> photos) {
        if (photos != null) {
            if (this.photos == null) {
                // Guards against the field having been replaced by null, since updateUI assigns it
                // from the cache.
                this.photos = new ArrayList<Photos>();
            }
            if (photos.size() > 0) {
                this.photos.clear();
                for (Photos photo : photos) {
                    this.photos.add(photo);
                }
                if (this.photos.size() > 0) {
                    resetGridViewWithNewData(this.photos);
                    disableSaveButton();
                    modeController.clearSelectedMode();
                    clearDeletedImagesList();
                    showTrashCan();
                    setPhotosCount();
                    hideCancelButton();
                    reloadPhotosOnResume = false;
                    invalidateOptionsMenu();
                    actionBarBackTitleView.setVisibility(View.VISIBLE);
                }

            } else {
                this.photos.clear();
                resetGridViewWithNewData(this.photos);
                disableSaveButton();
                modeController.clearSelectedMode();
                clearDeletedImagesList();
                showTrashCan();
                setPhotosCount();
                hideCancelButton();
                makeToast("No photos");
                reloadPhotosOnResume = false;
            }
        }
    }

    /**
     * Each appraisal photo's toString is used as both thumbnail and large URL, tagged with the
     * appraisal key. A null appraisal or photo list gives an empty list, which clears the grid.
     */
    private ArrayList<Photos> getPhotosDataFromAppraisalObj(Appraisal appraisal) {
        ArrayList<Photos> photos = new ArrayList<>();
        if (appraisal != null && appraisal.getPhotos() != null) {
            for (int i = 0; i < appraisal.getPhotos().size(); i++) {
                Photos photo = new Photos();
                photo.setT100(appraisal.getPhotos().get(i).toString());
                photo.setC640(appraisal.getPhotos().get(i).toString());
                photo.setVechileKey(String.valueOf(appraisal.getAppraisalKey()));
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * Counts whatever adapter the grid holds, so in delete mode it counts the delete adapter's
     * items; zero leaves the center title empty instead of showing "0".
     */
    private void setPhotosCount() {
        int photosCount = 0;
        String photoscountStr = "";
        photosCount = mGrid.getAdapter().getCount();
        if (photosCount == 0) {
            photoscountStr = "";
        } else {
            photoscountStr = String.valueOf(photosCount);
        }
        addTextOnCenterTitleView(photoscountStr);
    }

    /**
     * Shows the "ymmts" intent extra in bold 14 sp under the action bar.
     */
    public void setYmmtsText() {
        TextView tv = (TextView) this.findViewById(R.id.photos_grid_view_layout_ymmts);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        tv.setTypeface(myFont);
        tv.setTextSize(14);
        tv.setText(getIntent().getStringExtra("ymmts"));
    }

    /**
     * Runs the action for the active mode: reorder or delete. With no mode it behaves like cancel,
     * and cancel is hidden only if some other mode is active.
     */
    protected void onSaveButtonClicked() {
        if (!modeController.isAnyModeSelected()) {
            onCancelButtonClicked();
            return;
        } else if (modeController.isInReArrangeMode()) {
            rearrangePhotosApi();
            return;
        } else if (modeController.isInDeleteMode()) {
            deletePhotosApi();
            return;
        }
        hideCancelButton();

    }

    /**
     * Hiding cancel also hides the appraisal upload button, so the two disappear together.
     */
    protected void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
        hideUploadPhotosButton();
    }

    protected void hideUploadPhotosButton() {
        if (isAppraisal) {
            uploadPhotos.setVisibility(View.GONE);
        }
    }

    protected void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        hideUploadPhotosButton();
    }

    protected void hideTrashCan() {
        roundImageIndicator.setVisibility(View.GONE);
        mDeleteZone.setVisibility(View.GONE);
    }

    /**
     * The trash indicator and delete zone appear only when the screen is neither an appraisal nor
     * inventory; otherwise they are hidden.
     */
    protected void showTrashCan() {
        if (!isAppraisal && !isInventory) {
            roundImageIndicator.setVisibility(View.VISIBLE);
            mDeleteZone.setVisibility(View.VISIBLE);
        } else {
            hideTrashCan();
        }

    }

    /**
     * Invalidating makes onCreateOptionsMenu run again and see the flag, which leaves save as the
     * only visible item.
     */
    protected void enableSaveButton() {
        isEnableSaveButton = true;
        invalidateOptionsMenu();
    }

    /**
     * Does not invalidate the menu itself; callers such as onCancelButtonClicked and
     * reloadUpdatedPhotos do that afterwards.
     */
    protected void disableSaveButton() {
        isEnableSaveButton = false;
    }

    /**
     * Save has no view of its own here; hiding it clears the right title text.
     */
    protected void hideSaveButton() {
        addTextOnRightTitleView("");
    }

    /**
     * Sends the order the user dragged into, read from the current ImageCellAdapter, so the grid
     * must be in reorder mode. Inventory sends indexes taken from each photo URL, and appraisal
     * edit sends thumbnail URLs. Nothing is sent while a background photo process runs.
     */
    private void rearrangePhotosApi() {

        ArrayList<String> lstIds = new ArrayList<String>();
        List<ImageCell> objList = ((ImageCellAdapter) mGrid.getAdapter()).getObjects();

        if (isInventory && !Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
            for (ImageCell obj : objList) {
                lstIds.add(String.valueOf(Util.getPhotoIndexFromUrl(obj.getPhoto())));
            }

            ReOrderPhotosNewAsyncTask ReOrderPhotosAsyncTask = new ReOrderPhotosNewAsyncTask(vehicleKey, lstIds) {

                @Override
                protected void onProgressUpdate(Object... values) {
                    super.onProgressUpdate(values);
                    if (progress != null && progress.isShowing()) {
                        progress.setMessage("Photos are processing ...");
                    }
                }

                @Override
                protected void onPreExecute() {
                    try {
                        progress.show();
                        progress.setMessage("Reordering ...");
                    } catch (Exception e) {
                        Log.d(DEBUG_TAG, "failed on preexecut " + e.toString());
                    }
                }

                @Override
                protected void onPostExecute(PhotoApiCommonResult photoApiResult) {

                    progress.cancel();
                    // A failed inventory reorder toasts and closes the screen rather than keeping
                    // the dragged order.
                    if (!photoApiResult.isTaskStatus()) {
                        makeToast("Failed to Reorder Photos");

                        DragActivity.this.finish();
                        return;
                    } else {
                        // The server's list replaces photos, and onCancelButtonClicked rebuilds
                        // the grid from it and leaves reorder mode.
                        photos.clear();
                        for (Photos photo : photoApiResult.getPhotos())
                            photos.add(photo);
                    }

                    onCancelButtonClicked();

                }
            };
            ReOrderPhotosAsyncTask.execute();
        } else if (isAppraisalEdit && !Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
            AppraisalDetailsFragment.reloadAppraisalFromPhotoDetails = true;
            for (ImageCell obj : objList) {
                lstIds.add(obj.getPhoto().getT100()
                );
            }

            ReOrderPhotosAsyncAppraisalTask ReOrderPhotosAsyncTask = new ReOrderPhotosAsyncAppraisalTask(vehicleKey, lstIds) {

                @Override
                protected void onPreExecute() {
                    try {
                        progress.show();
                        progress.setMessage("Re Ordering ...");
                    } catch (Exception e) {
                        Log.d(DEBUG_TAG, "failed on preexecut " + e.toString());
                    }
                }

                @Override
                protected void onPostExecute(ArrayList<Photos> photosFromTask) {
                    progress.cancel();
                    photos.clear();

                    for (Photos photo : photosFromTask)
                        photos.add(photo);
                    onCancelButtonClicked();
                    // A finished appraisal reorder lifts the global add/delete and reorder blocks.
                    Constants.BLOCK_ADD_DELETE = false;
                    Constants.BLOCK_REORDER = false;


                }
            };
            ReOrderPhotosAsyncTask.execute();
        }
    }

    /**
     * Deletes the photos checked in the delete-mode adapter. Inventory sends the URL indexes of
     * both the selected and the remaining photos; appraisal edit sends only the remaining
     * thumbnail URLs through the appraisal reorder task. Either way the returned list replaces
     * photos, and onCancelButtonClicked rebuilds the grid.
     */
    private void deletePhotosApi() {

        ArrayList<String> lstIds = new ArrayList<String>();
        ArrayList<String> requiredRemainingIds = new ArrayList<String>();

        if (isInventory && !Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
            // get IDs of elements which are selected to be deleted
            List<ImageCell> objectsToDelete = ((GridImagesDeleteAdapter) mGrid.getAdapter()).getSelectedObjects();

            // get IDs of elements which are present now after removing selected
            // from deleting .
            List<ImageCell> RemainingObjects = ((GridImagesDeleteAdapter) mGrid.getAdapter()).getRemainingObjects();

            for (ImageCell obj : objectsToDelete) {
                lstIds.add(String.valueOf(Util.getPhotoIndexFromUrl(obj.getPhoto())));
            }
            for (ImageCell obj : RemainingObjects) {
                requiredRemainingIds.add(String.valueOf(Util.getPhotoIndexFromUrl(obj.getPhoto())));
            }

            // With nothing selected, or an empty vehicle key, no task is started and the grid
            // stays in delete mode.
            if (lstIds.size() <= 0) {
                return;
            }

            if (vehicleKey.length() <= 0 || vehicleKey.equals("")) {
                return;
            }


            DeletePhotosNewAsyncTask DeletePhotosAsyncTask = new DeletePhotosNewAsyncTask(vehicleKey,
                    lstIds, requiredRemainingIds) {
                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);
                    if (progress != null && progress.isShowing()) {
                        progress.setMessage("Photos are processing ...");
                    }
                }

                @Override
                protected void onPreExecute() {
                    try {
                        progress.show();
                        progress.setMessage("Deleting...");
                    } catch (Exception e) {
                        Log.d(DEBUG_TAG, "failed on preexecut " + e.toString());
                    }
                }

                @Override
                protected void onPostExecute(PhotoApiCommonResult photoApiResultFromTask) {

                    progress.cancel();
                    // On failure the list is left unchanged and the grid returns to normal mode,
                    // so the checked photos reappear.
                    if (!photoApiResultFromTask.isTaskStatus()) {
                        makeToast("Unable to Delete Selected items ");
                        onCancelButtonClicked();
                        return;
                    } else {
                        photos.clear();
                        for (Photos photo : photoApiResultFromTask.getPhotos())
                            photos.add(photo);
                    }
                    makeToast("Deleted Successfully");
                    onCancelButtonClicked();
                }
            };
            DeletePhotosAsyncTask.execute();
        } else if (isAppraisalEdit && !Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
            // get IDs of elements which are present now after removing selected
            // from deleting .
            List<ImageCell> RemainingObjects = ((GridImagesDeleteAdapter) mGrid.getAdapter()).getRemainingObjects();

            for (ImageCell obj : RemainingObjects) {
                requiredRemainingIds.add(obj.getPhoto().getT100().toString());
            }


            ReOrderPhotosAsyncAppraisalTask DeletePhotosAsyncTask = new ReOrderPhotosAsyncAppraisalTask(vehicleKey, requiredRemainingIds) {

                @Override
                protected void onPreExecute() {
                    try {
                        progress.show();
                        progress.setMessage("Deleting...");
                    } catch (Exception e) {
                        Log.d(DEBUG_TAG, "failed on preexecut " + e.toString());
                    }
                }

                @Override
                protected void onPostExecute(ArrayList<Photos> photos) {
                    AppraisalDetailsFragment.reloadAppraisalFromPhotoDetails = true;
                    progress.cancel();
                    Constants.BLOCK_ADD_DELETE = false;
                    Constants.BLOCK_REORDER = false;
                    // DragActivity.this is needed because the callback's photos parameter hides
                    // the field.
                    DragActivity.this.photos.clear();
                    for (Photos photo : photos)
                        DragActivity.this.photos.add(photo);
                    makeToast("Deleted Successfully");
                    onCancelButtonClicked();

                }
            };
            DeletePhotosAsyncTask.execute();
        }
    }

    /**
     * Common exit from any mode, also called after each task finishes: when a mode is active it
     * rebuilds the grid from photos, clears the mode, the delete count and the save state, and
     * recounts. Cancel is always hidden.
     */
    protected void onCancelButtonClicked() {
        if (modeController.isAnyModeSelected()) {
            resetGridViewWithNewData(photos);
            disableSaveButton();
            modeController.clearSelectedMode();
            clearDeletedImagesList();
            showTrashCan();
            setPhotosCount();
            if (isAppraisalEdit || isInventory) {
                invalidateOptionsMenu();
                actionBarBackTitleView.setVisibility(View.VISIBLE);
            }
        }
        hideCancelButton();
    }

    /**
     * Callback run once leaving the screen is allowed; see allowNavigateAway.
     */
    public static interface NavigateAwayInterface {
        public void onNavigateAwayListener();
    }

    public void clearDeletedImagesList() {
        deletedImages.clear();
        // The indicator text is reset along with the list so the shown count matches its size.
        roundImageIndicator.setText("0");
    }

    public void addItemToDeletedImagesList(ImageCell deleteItem) {
        deletedImages.add(deleteItem);
    }

    ArrayList<ImageCell> images = new ArrayList<ImageCell>();

    /**
     * Entering reorder mode shows save and cancel and hides the trash indicator and delete zone.
     */
    public void putInReArrangeMode() {
        enableSaveButton();
        roundImageIndicator.setVisibility(View.GONE);
        mDeleteZone.setVisibility(View.GONE);
        showCancelButton();
    }

    /**
     * Save is enabled only when the caller says the call came from building the menu; cancel is
     * shown in every case.
     */
    public void putInDeleteMode(boolean trigerredFromCreateOptionsMenu) {
        if (trigerredFromCreateOptionsMenu) {
            enableSaveButton();
        }
        showCancelButton();

    }

    /**
     * Called for each cell dropped on the delete zone; e.g. a third drop sets the indicator to "3"
     * and lowers the grid count.
     */
    public void deletedAPhoto(ImageCell deleteItem) {
        addItemToDeletedImagesList(deleteItem);
        roundImageIndicator.setVisibility(View.VISIBLE);
        roundImageIndicator.setText("" + deletedImages.size());
        setPhotosCount();
    }

    /**
     * Keeps the text before the first ".jpg" and adds ".jpg" back, dropping anything after it:
     * "a/b.jpg?x=1" becomes "a/b.jpg", and "abc" with no ".jpg" becomes "abc.jpg".
     */
    public static String removeIdIfExists(String imgURL) {
        PrintLog.print("DragActivity", imgURL);
        String[] splitarr = imgURL.split("\\.jpg");
        String finalStr = splitarr[0] + ".jpg";
        return finalStr;
    }

    /**
     * Uses 1 dp spacing; e.g. a 1080 px wide screen at density 3 gives 3 px, (1080 - 4*3) / 3 =
     * 356 px. intiGridView overwrites the result.
     */
    public void initColWidth() {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, this.getResources().getDisplayMetrics());

        columnWidth = (int) ((getScreenWidth() - ((NUM_OF_COLUMNS + 1) * padding)) / NUM_OF_COLUMNS);
    }

    /**
     * Fits three square cells with GRID_PADDING on every side and between cells; e.g. 1080 px at
     * density 3 gives 6 px, (1080 - 4*6) / 3 = 352 px. NO_STRETCH keeps cells at exactly that
     * width.
     */
    private void intiGridView(GridView gridView) {
        // Get device configuration
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                GRID_PADDING, this.getResources().getDisplayMetrics());

        columnWidth = (int) ((getScreenWidth() - ((NUM_OF_COLUMNS + 1) * padding)) / NUM_OF_COLUMNS);

        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    /**
     * Rebuilds the reorder-capable grid with one square, center-cropped ImageCell per photo,
     * removes the grid-level item click and touch listeners, and publishes the count, list and
     * first thumbnail (or "" when empty) to photoUploadCacheStatus.
     */
    private void resetGridViewWithNewData(ArrayList<Photos> photos) {
        images.clear();
        for (Photos photo : photos) {
            ImageCell imageCell = new ImageCell(this);
            imageCell.mEmpty = false;
            imageCell.setPhoto(photo);
            imageCell.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
            imageCell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.add(imageCell);
        }

        mImageCellAdapter = new ImageCellAdapter(this, images);
        mImageCellAdapter.notifyDataSetChanged();
        mGrid.setAdapter(mImageCellAdapter);
        mGrid.setOnItemClickListener(null);
        mGrid.setOnTouchListener(null);
        mGrid.invalidateViews();
        Constants.photoUploadCacheStatus.setPhotoCount(photos.size());
        Constants.photoUploadCacheStatus.setPhotos(photos);
        if (photos.size() > 0) {
            Constants.photoUploadCacheStatus.setFirstThumbnailUrl(photos.get(0).getT100());
        } else {
            Constants.photoUploadCacheStatus.setFirstThumbnailUrl("");
        }

    }

    // get screen width in px
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size.x;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Logs and toasts the tapped cell number.
        trace("onItemClick in view: " + ((ImageCell) view).mCellNumber);

    }

    /**
     * With mLongClickStartsDrag false this always returns false, so long clicks never start a
     * drag.
     */
    public boolean onLongClick(View view) {
        Log.d("", "long clicked on " + ((ImageCell) view).mCellNumber);
        if (mLongClickStartsDrag) {
            // Make sure the drag was started by a long press as opposed to a
            // long click.
            if (!view.isInTouchMode()) {
                toast("isInTouchMode returned false. Try touching the view again.");
                return false;
            }
            return startDrag(view);
        }
        return false;
    }

    /**
     * Starts a drag once a press has lasted MIN_CLICK_DURATION without leaving SCROLL_THRESHOLD;
     * e.g. down at (100,100) then a move to (105,103) 1.2 s later starts one. Read-only appraisals
     * get no drag handling unless a background photo process runs. Returns false unless a drag
     * starts, so the event is not consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean isPhotoProcessRunning = Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING;
        if (isAppraisal && !isAppraisalEdit && !isPhotoProcessRunning) {
            return false;
        }

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // save the x,y coordinates
                mDownX = event.getX();
                mDownY = event.getY();
                // we are in ACTION_DOWN, so this must be a click
                isOnClick = true;
                // The first ACTION_DOWN sets the start time; later ones before an up or cancel
                // keep it.
                if (!longClickActive) {
                    longClickActive = true;
                    startClickTime = Calendar.getInstance()
                            .getTimeInMillis();

                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                longClickActive = false;
                startClickTime = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // a) Check for 'isOnClick' first. Either the 'isOnClick' flag will
                // be false, or
                // if the movement is greater than the 'SCROLL_THRESHOLD',
                // then it will not be a click.
                // b) If (a) is false, then check for long click event. If the
                // time required for a long click,
                // is complete then it should be a long click.

                // for long click, the movement should be within scroll_threshold
                // and time constraint should be satisfied.
                if (isOnClick && (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD ||
                        Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD)) {
                    Log.d("", "movement detected");
                    isOnClick = false;
                } else {
                    if (longClickActive) {
                        if ((Calendar.getInstance()
                                .getTimeInMillis() - startClickTime) >= MIN_CLICK_DURATION) {
                            longClickActive = false;
                            startClickTime = 0;
                            return startDrag(v);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                longClickActive = false;
                startClickTime = 0;
                break;
            }
        }

        return false;
    }


    /**
     * Drags always use the move action, and the view acts as both source and info, so it must
     * implement DragSource.
     */
    public boolean startDrag(View v) {
        DragSource dragSource = (DragSource) v;

        // We are starting a drag
        mDragController.startDrag(v, dragSource, dragSource,
                DragController.DRAG_ACTION_MOVE);
        return true;
    }

    public void toast(String message) {
        Constants.showToast(getApplicationContext(), message);
    }

    /**
     * Both logs and toasts, so each trace is visible to the user.
     */
    public void trace(String message) {
        Log.d(DEBUG_TAG, message);
        toast(message);
    }

    public DragActivityModeController getModeController() {
        return modeController;
    }

    public void makeToast(String message) {
        Constants.showToast(getApplicationContext(), message);
    }


    /**
     * While a mode is active, a non-cancelable dialog asks first: "Stay" does nothing and "Leave"
     * runs the callback. Otherwise the callback runs immediately.
     */
    private void allowNavigateAway(final NavigateAwayInterface
                                           navigateAwayInterface) {
        if (modeController.isAnyModeSelected()) {
            AlertDialog dialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    .setMessage(
                            "Are you sure you want to leave this screen?")
                    .setTitle("Alert")
                    .setPositiveButton("Stay on this Screen",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Do nothing

                                }
                            })
                    .setNegativeButton("Leave this Screen",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    navigateAwayInterface.onNavigateAwayListener();
                                }
                            }).setCancelable(false).show();

            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            Typeface myFont = Typeface.createFromAsset(
                    getAssets(), "fonts/helveticaneue.ttf");
            textView.setTypeface(myFont);

            int resId = getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertTitle = (TextView) dialog.findViewById(resId);
            alertTitle.setTypeface(myFont);

            Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            theButton.setTypeface(myFont);
            theButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            theButton.setTypeface(myFont);


        } else
            navigateAwayInterface.onNavigateAwayListener();
    }

    /**
     * Reacts to an upload broadcast only after the upload grid was shown and only for this
     * vehicle, comparing keys without regard to case. It takes the cached list as photos,
     * refreshes the adapter and the count, and once the upload has stopped it reloads from the
     * server and marks a reload for the next resume.
     */
    private void updateUI() {
        if (gridImageAdapter != null &&
                Constants.photoUploadCacheStatus.getVehicleKey().equalsIgnoreCase(vehicleKey)) {
            reloadPhotosOnResume = !Constants.photoUploadCacheStatus.isRunning();
            photos = Constants.photoUploadCacheStatus.getPhotos();
            gridImageAdapter.notifyDataSetChanged();
            setPhotosCount();
            if (!Constants.photoUploadCacheStatus.isRunning()) {
                reloadPhotos();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery picks come under SELECT_PHOTO as the "selectedItems" list and are accepted only
        // in an editable context with no running background process; camera shots come under 1024.
        // Any other request, including the viewer's 0, is ignored.
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    if ((isAppraisal && isAppraisalEdit) || isInventory) {
                        if (!Constants.IS_BACKGROUND_PHOTO_PROCESS_RUNNING) {
                            if (data != null) {
                                if (data.hasExtra("selectedItems")) {
                                    ArrayList<String> selectedImages = data
                                            .getExtras().getStringArrayList(
                                                    "selectedItems");
                                    GoUploadPhotoProcess(selectedImages);
                                }
                            }
                        }
                    }
                }
                break;
            case 1024:
                if (resultCode == RESULT_OK) {
                    GoUploadPhotoProcess(Util.getSelectedImages(IVMApplication.getInstance(), fileWrapper));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the selected images in the grid at once, then hands the full list and the new paths to
     * an upload service: the appraisal service in appraisal edit mode, otherwise the inventory
     * one. No network, or an empty or null selection, stops with a toast.
     */
    private void GoUploadPhotoProcess(@Nullable ArrayList<String> selectedImages) {
        if (selectedImages != null && selectedImages.size() > 0) {
            if (Constants.isNetworkAvailable(this)) {
                refreshUIWithSelectedImages(selectedImages);
                setPhotosCount();
                UploadPhotoDataInfo photoDataInfo = new UploadPhotoDataInfo();
                photoDataInfo.setPhotos(photos);
                photoDataInfo.setImagePathsToUpload(selectedImages);
                photoDataInfo.setFromPhotoGrid(true);
                photoDataInfo.setVehicleKey(vehicleKey);
                if (isAppraisalEdit) {
                    startPhotoUploadService(photoDataInfo, PhotoUploadServiceForAppraisal.class);
                } else {
                    startPhotoUploadService(photoDataInfo, PhotoUploadService.class);
                }
            } else {
                Constants.showToast(this, Constants.connectionStatusMsg);
            }
        } else {
            Constants.showToast(this, "No photos selected to upload.");
        }
    }

    private void startPhotoUploadService(UploadPhotoDataInfo photoDataInfo, Class<?> uploadService) {
        Intent photoUploadServiceIntent = androidWrapper.returnIntent(this, uploadService);
        photoUploadServiceIntent.putExtra("UploadPhotoDataInfo", photoDataInfo);
        startService(photoUploadServiceIntent);
    }

    private void refreshUIWithSelectedImages(ArrayList<String> selectedImages) {
        ArrayList<Photos> photosFromUIList = new ArrayList<>();
        for (int i = 0; i < selectedImages.size(); i++) {
            Photos photo = new Photos();
            photo.setT100("file://" + selectedImages.get(i));
            photo.setC640("file://" + selectedImages.get(i));
            photo.setVechileKey(String.valueOf(vehicleKey));
            photo.setSelected(true);
            if (i == 0) {
                photo.setUploadStatus(1);
            } else {
                photo.setUploadStatus(0);
            }
            photosFromUIList.add(photo);
        }
        try {
            for (Photos photo : photosFromUIList) {
                photos.add(photo);
            }
        } catch (Exception exception) {
        }

        Constants.photoUploadCacheStatus.setRunning(true);
        Constants.photoUploadCacheStatus.setPhotos(photos);
        Constants.photoUploadCacheStatus.setVehicleKey(String.valueOf(vehicleKey));
        Constants.photoUploadCacheStatus.setAppraisal(isAppraisal);
        Constants.photoUploadCacheStatus.setPhotoCount(photos.size());
        // The first thumbnail is the first photo overall, which is an existing server photo
        // whenever the list was not empty.
        Constants.photoUploadCacheStatus.setFirstThumbnailUrl(photos.get(0).getT100());
        resetGridViewWithDummyData();
    }

    /**
     * Shows photos through the upload adapter, which does not offer drag or selection, and removes
     * the grid-level click and touch listeners.
     */
    private void resetGridViewWithDummyData() {
        gridImageAdapter = new GridImageUploadAdapter(this, R.layout.photos_grid_view_layout_each_item, photos, 3);
        mGrid.setAdapter(gridImageAdapter);
        mGrid.setOnItemClickListener(null);
        mGrid.setOnTouchListener(null);
    }

    /**
     * Rebuilds cells from photos under the selection adapter with multiple choice; clearChoices
     * drops checks left from an earlier session, and the click listener records each toggle in the
     * adapter.
     */
    private void resetGridViewWithDeleteMode() {
        ArrayList<ImageCell> imageCells = new ArrayList<ImageCell>();
        for (Photos photo : photos) {
            ImageCell imageCell = new ImageCell(this);
            imageCell.mEmpty = false;
            imageCell.setPhoto(photo);
            imageCell.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
            imageCell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageCells.add(imageCell);
        }

        gridImagesDeleteAdapter = new GridImagesDeleteAdapter(this, imageCells);

        mGrid.setAdapter(gridImagesDeleteAdapter);
        mGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        mGrid.setOnItemClickListener(new GridImageDeleteModeItemClickListener(this, gridImagesDeleteAdapter));
        mGrid.clearChoices();
    }

    /**
     * Shows the checked count through the plural resource, e.g. "1" or "4" with the matching noun.
     */
    public void setSelectedPhotosCount() {
        int selectedCount = mGrid.getCheckedItemCount();
        addTextOnCenterTitleView(getResources().getQuantityString(R.plurals.photo_selection_count,
                selectedCount, selectedCount));
    }

    /**
     * Skipped while finishing, so a task that completes after the screen closes does not touch the
     * dialog.
     */
    protected void closeProgressDialog(ProgressDialogCustom progressDialog) {
        if (!isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Only shows the dialog if it is not already showing and the activity is not finishing.
     */
    private void showProgressDialog(ProgressDialogCustom progressDialog) {
        if (!isFinishing() && progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Left empty, so this callback does nothing on this screen.
     */
    @Override
    public void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {

    }
}
