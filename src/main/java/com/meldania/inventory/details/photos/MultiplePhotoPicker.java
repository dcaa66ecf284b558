/*
 * onCreate wires the grid and the Done button, then loads the image list at once if read-storage
 * permission is already granted, or asks for it and loads (or closes) in
 * onRequestPermissionsResult. The two lists imagePaths and selectedItems are shared by the tap
 * listener, the Done button, loadImages and the inner adapter, which reads them on every getView,
 * so each change to them is followed by notifyDataSetChanged. Selection is kept by path, not by
 * grid position.
 */
package com.meldania.inventory.details.photos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user pick gallery images. The images on the device are listed newest first; a tap
 * checks or unchecks one. Done returns the file paths of the checked images, in the order they
 * were checked, as the StringArrayList extra "selectedItems". With nothing checked the screen
 * closes as cancelled.
 */
public class MultiplePhotoPicker extends Activity {

    /**
     * Request code for the storage permission; onRequestPermissionsResult reads only grantResults,
     * not this code.
     */
    private static final int READ_STORAGE_REQUEST = 1;

    /**
     * Paths in cursor order, newest first; a grid position is an index into this list. loadImages
     * appends to it without clearing it.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Checked paths in tap order: tapping A, then B, then A again leaves [B]. contains and remove
     * compare strings by equals, so a path listed twice in imagePaths checks or unchecks both
     * cells together.
     */
    private ArrayList<String> selectedItems = new ArrayList<String>();
    private PicassoWrapper picassoWrapper;
    private ImagesAdapter imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_photo_picker);
        picassoWrapper = new PicassoWrapper(this);

        GridView grid = (GridView) findViewById(R.id.multiple_photo_picker_grid);
        imagesAdapter = new ImagesAdapter();
        grid.setAdapter(imagesAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position only finds the path; the toggle itself works on the path.
                String path = imagePaths.get(position);
                if (selectedItems.contains(path)) {
                    selectedItems.remove(path);
                } else {
                    selectedItems.add(path);
                }
                // Redraws the cells so getView shows or hides each check mark.
                imagesAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.multiple_photo_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing checked gives a cancelled result with no data intent.
                if (selectedItems.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    // The list keeps tap order: checking C and then A returns [C, A].
                    data.putStringArrayListExtra("selectedItems", selectedItems);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });

        // Without the grant the grid stays empty until the permission result arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted; only the first entry is read
        // because only one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Closes without calling setResult, so the caller gets the activity's default
            // cancelled result.
            finish();
        }
    }

    private void loadImages() {
        // Only the DATA column is asked for, so getString(0) reads the file path; sorting by
        // DATE_ADDED DESC puts the newest image first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor adds nothing, but the adapter is still notified below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Holds no data of its own; every call reads the activity's two lists.
     */
    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is always a cell built below, with the image as child 0 and the
            // check mark as child 1; the code after this block relies on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MultiplePhotoPicker.this);
                SquareImageView image = new SquareImageView(MultiplePhotoPicker.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView check = new ImageView(MultiplePhotoPicker.this);
                check.setImageResource(android.R.drawable.checkbox_on_background);
                // The check mark sits over the top-right corner of the image.
                cell.addView(check, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT));
            }
            String path = imagePaths.get(position);
            // Loads the local file each time the cell is bound, showing loading_photo meanwhile
            // and no_photo if the file cannot be decoded.
            picassoWrapper.with(MultiplePhotoPicker.this)
                    .load(new File(path))
                    .placeholder(R.drawable.loading_photo)
                    .error(R.drawable.no_photo)
                    .fit()
                    .centerCrop()
                    .into((ImageView) cell.getChildAt(0));
            // Visibility is set in both directions because a recycled cell may still show the mark
            // of the path it showed before.
            cell.getChildAt(1).setVisibility(selectedItems.contains(path) ? View.VISIBLE : View.INVISIBLE);
            return cell;
        }
    }
}
