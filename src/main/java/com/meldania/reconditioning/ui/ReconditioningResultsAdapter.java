/*
 * Binds reconditioning results to list rows and lets each row move its vehicle to the next or
 * previous step, or open its current-step note. getView fills a recycled or newly inflated row
 * from the item at that position and wires click handlers that capture the position. A move builds
 * a MoveReconditioningStepTask whose callback swaps the returned record into the shared item list,
 * marks that position as the refreshed row and redraws the list. The fragment handles note
 * editing, and the hosting activity supplies fonts, inflation, drawables, timing and the
 * result-count title.
 */
package com.meldania.reconditioning.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.UserTimingName;
import com.meldania.reconditioning.ReconditioningActivity;
import com.meldania.reconditioning.ReconditioningResultFragment;
import com.meldania.reconditioning.models.Reconditioning;
import com.meldania.reconditioning.tasks.MoveReconditioningStepTask;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ReconditioningResultsAdapter extends ArrayAdapter<Reconditioning> {

    private static final String STEP_TYPE_CURRENT = "Current";
    private static final String STEP_TYPE_NEXT = "Next";
    private static final String STEP_TYPE_PRIVIOES = "Previous";

    private static final int LAYOUT = R.layout.list_row_reconditioning;
    /**
     * Both view types inflate this same layout resource.
     */
    private static final int LAYOUT2 = R.layout.list_row_reconditioning;
    public ImageLoader imageLoader;
    public DisplayImageOptions doptions;
    public ReconditioningResultFragment fragment;
    List<Reconditioning> items;
    Activity activity;
    /**
     * Position whose row uses the updated view type. It starts at 0, so the first row counts as
     * updated until a move or setListItem changes it.
     */
    private int refreshLayout;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_UPDATED = 1;
    private static final int TYPE_MAX_COUNT = 2;

    public ReconditioningResultsAdapter(Context context,
                                        List<Reconditioning> data, final ReconditioningResultFragment fragment) {
        super(context, LAYOUT, data);
        this.fragment = fragment;
        // The context must be an Activity, and upDateEntries further needs a
        // ReconditioningActivity; otherwise these casts throw ClassCastException.
        activity = (Activity) context;
        items = data;

        // Initializes the shared image loader singleton with a default configuration. It also
        // builds display options that cache in memory and show placeholder drawables for empty,
        // failed and loading images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        doptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.error_photo)
                .showImageOnLoading(R.drawable.loading_photo)
                .cacheInMemory(true).build();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the refreshed position returns TYPE_UPDATED, so the list never recycles that row's
        // view for other rows, or the other way round.
        return (position == refreshLayout) ? TYPE_UPDATED : TYPE_NORMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        imageLoader = ImageLoader.getInstance();
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) convertView, typeface, false);
        ViewHolder holder;
        int rowType = getItemViewType(position);
        // A new row is inflated once, its views are looked up, and they are kept in a ViewHolder
        // tag. A recycled row reuses the holder, so every field below must be set on each call to
        // avoid showing a previous item's data.
        if (convertView == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (rowType) {
                case TYPE_UPDATED:
                    convertView = inflater.inflate(LAYOUT2, null);
                    break;
                case TYPE_NORMAL:
                    convertView = inflater.inflate(LAYOUT, null);
                    break;

            }
            holder.vehicleYmmts = (TextView) convertView.findViewById(R.id.buylist_row_ymmts);
            holder.vehicleYmmts = (TextView) convertView.findViewById(R.id.title);
            holder.stepName = (TextView) convertView.findViewById(R.id.step_name);
            holder.stockNumber = (TextView) convertView.findViewById(R.id.stock_number);
            holder.vin = (TextView) convertView.findViewById(R.id.vin);
            holder.color = (TextView) convertView.findViewById(R.id.color);
            holder.vehiclePhoto = (ImageView) convertView.findViewById(R.id.photo);
            holder.photoCount = ((Button) convertView.findViewById(R.id.btn_photocount));
            holder.dayInStep = ((Button) convertView.findViewById(R.id.btn_dayinstep));

            holder.imageNext = (ImageView) convertView.findViewById(R.id.step_next);
            holder.imagePrevious = (ImageView) convertView.findViewById(R.id.step_previous);
            holder.stepNoteEdit = (Button) convertView.findViewById(R.id.btn_dayin_step_edit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Reconditioning item = items.get(position);

        holder.vehicleYmmts.setText(Util.getVehicleString(item.getYear(), item.getMake(), item.getModel(), item.getTrim(), item.getStyle()));
        holder.vehicleYmmts.setMaxLines(1);
        holder.vehicleYmmts.setEllipsize(TextUtils.TruncateAt.END);
        holder.photoCount.setText(String.valueOf(item.getPhotoCount()));
        holder.dayInStep.setText(item.getDaysInStep());
        holder.stepName.setText(item.getStepName());


        // The days-in-step button keeps its space but is hidden when the item has an empty step
        // name; the step name must be non-null here.
        if (item.getStepName().isEmpty()) {
            holder.dayInStep.setVisibility(View.INVISIBLE);
        } else {
            holder.dayInStep.setVisibility(View.VISIBLE);
        }

        // The note button is offered only when the item has a current step, which is also the only
        // case where getNote can return a real note.
        if (item.getReconditioningStepCurrent() != null) {
            holder.stepNoteEdit.setVisibility(View.VISIBLE);
        } else {
            holder.stepNoteEdit.setVisibility(View.GONE);
        }
        // The arrows take their drawables and enabled state from the item, so a direction the step
        // cannot move in shows a disabled arrow.
        setImage(item.getReconditioningStepNextDrawable(), holder.imageNext, activity.getTheme(),
                item.isReconditioningStepNextClickable());

        setImage(item.getReconditioningStepPreviousDrawable(), holder.imagePrevious, activity.getTheme(),
                item.isReconditioningStepPreviousClickable());

        holder.stockNumber.setText(item.getStockNumber());
        holder.vin.setText(item.getVin());
        holder.color.setText(Util.getCarColor(item.getExternalColor(),
                item.getInteriorColor()));

        // When this item's key matches Constants.VehicleKey, or that key is empty, the memory and
        // disc caches are cleared before loading. A changed first photo is then fetched again
        // instead of served from cache.
        if (("" + item.getVehicleKey()).equals(Constants.VehicleKey) || Constants.VehicleKey.length() == 0)
        {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
        }

        imageLoader.displayImage(item.getFirstPhotoUrl(), holder.vehiclePhoto, doptions);

        // Listeners capture the row's position at bind time and are replaced on every bind, so a
        // recycled view always acts on its current item.
        holder.imageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveStep(position, STEP_TYPE_NEXT);
            }
        });

        holder.imagePrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveStep(position, STEP_TYPE_PRIVIOES);
            }
        });

        holder.stepNoteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the key as text, the current note or an empty string, the Current step
                // type and the position, so the fragment knows which row the edit belongs to.
                fragment.openCommentsDetails(String.valueOf(items.get(position).getVehicleKey()), getNote(position), STEP_TYPE_CURRENT, position);

            }
        });
        holder.imageNext.setFocusable(false);
        holder.imagePrevious.setFocusable(false);
        Util.setCustomFontBold(activity, holder.vehicleYmmts, typeface, 14);
        Util.setCustomFontBold(activity, holder.stepName, typeface, 15);

        return convertView;
    }

    public void moveStep(final int position, String stepType) {
        ((IVMApplication) activity.getApplication()).UserTimingStart("Reconditioning Search Results", UserTimingName.RECONDITIONING_MOVE_STEP);
        MoveReconditioningStepTask moveReconditioningStepTask = getMoveReconditioningStepTask(position, stepType);
        moveReconditioningStepTask.execute();
    }

    MoveReconditioningStepTask getMoveReconditioningStepTask(final int position, String stepType) {
        // The note is read now and handed to the task, but the task sends it only for the Current
        // step type.
        return new MoveReconditioningStepTask(activity, items.get(position).getVehicleKey(), getNote(position), stepType, new MoveReconditioningStepTask.MoveReconditioningStepTaskCallback() {
            @Override
            public void onResultFetched(AsyncTaskResult<Reconditioning> taskResult, String stepType) {
                if (!taskResult.isError()) {
                    // The row is replaced only by a successful, non-null result with a non-zero
                    // vehicle key; otherwise the list stays unchanged.
                    if (taskResult.getResult() != null && taskResult.getResult().getVehicleKey() != 0) {
                        items.set(position, taskResult.getResult());
                        refreshLayout = position;
                        notifyDataSetChanged();
                    }
                }
                ((IVMApplication) activity.getApplication()).UserTimingEnd();
            }
        });
    }

    /**
     * Returns the stored note only when the item has a current step and a non-null note; every
     * other case yields an empty string.
     */
    public String getNote(int position) {
        if (items.get(position).getReconditioningStepCurrent() != null) {
            if (items.get(position).getNote() != null) {
                return items.get(position).getNote();
            }
            return "";
        } else {
            return "";
        }
    }

    private class ViewHolder {

        TextView vehicleYmmts, stepName, stockNumber, vin, color;
        ImageView vehiclePhoto;
        Button photoCount, dayInStep, stepNoteEdit;
        ImageView imageNext, imagePrevious;

    }

    public void setListItem(int position, Reconditioning reconditioning) {
        // A position of -1 is ignored. An out-of-range position throws inside the try and is only
        // logged, which leaves the list unchanged.
        if (position != -1) {
            try {
                items.set(position, reconditioning);
                refreshLayout = position;

                notifyDataSetChanged();
            } catch (Exception e) {
                PrintLog.print("Exception", e.toString());
            }
        }
    }

    /**
     * On Lollipop and later, the drawable is resolved against the given theme; older versions use
     * the call without a theme. The enabled flag is applied in both cases.
     */
    public void setImage(int resId, ImageView imageView, Resources.Theme theme, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(activity.getResources().getDrawable(resId, theme));
        } else {
            imageView.setImageDrawable(activity.getResources().getDrawable(resId));
        }
        imageView.setEnabled(enable);
    }

    /**
     * A count of 0 shows the plain title and the no-result view through the fragment's static
     * methods. Any other count is appended to the title, for example Search Results - 12, and
     * hides that view.
     */
    public void upDateEntries(int count) {

        if (count == 0) {
            ((ReconditioningActivity) activity).setRefineTitle("Search Results");
            ReconditioningResultFragment.noresultShow();

        } else {
            ((ReconditioningActivity) activity).setRefineTitle("Search Results - " + count);
            ReconditioningResultFragment.noresultHide();
        }

    }

}
