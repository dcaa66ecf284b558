/*
 * Decodes a VIN by fetching Provider/Titanium/{vin} from the configured server, then turns the
 * JSON reply into a seven-entry list for the fragment callback. doInBackground only fetches the
 * text, and onPostExecute parses it on the main thread. The list order is year, make, model, trim,
 * style, body segment and size segment. An empty list means the reply carried the check-digit
 * message or could not be parsed.
 */
package com.meldania.addinventory.asynctask;

import android.os.AsyncTask;

import com.meldania.BuildConfig;
import com.meldania.addinventory.AddInventoryFragment;
import com.meldania.util.GetUrlRawData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDecodeAsyncTask extends AsyncTask<String, Void, String> {
    /**
     * JSON keys read from the decode reply.
     */
    private static final String TAG_YEAR = "Year";
    private static final String TAG_MAKE = "Make";
    private static final String TAG_MODEL = "Model";
    private static final String TAG_TRIM = "Trim";
    private static final String TAG_STYLE = "Style";
    private static final String TAG_SEGMENT_BODY_TYPE = "SegmentBodyType";
    private static final String TAG_SEGMENT_SIZE_TYPE = "SegmentSizeType";
    private AddInventoryFragment.FragmentCallback mFragmentCallback;

    public GetDecodeAsyncTask(AddInventoryFragment.FragmentCallback activity) {
        mFragmentCallback = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String vin = params[0];
        // MessageFormat puts the VIN into the path without URL-encoding it.
        String urlString = BuildConfig.SERVER + MessageFormat.format("Provider/Titanium/{0}", vin);
        // Stays empty when the fetch throws, so onPostExecute then parses an empty string.
        String mChropePostResults = "";
        try {
            mChropePostResults = GetUrlRawData.getData(urlString).result;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return mChropePostResults;
    }

    @Override
    protected void onPostExecute(String resultValue) {
        ArrayList<String> arrayValue = new ArrayList<String>();
        // A reply containing this text skips parsing, and the callback receives an empty list.
        if (!resultValue.contains("This VIN does not have a valid check digit")) {
            JSONObject jsonObjRecv = null;
            try {
                jsonObjRecv = new JSONObject(resultValue);
                String srtYear = "";
                String srtMake = "";
                String srtModel = "";
                String srtTrim = "";
                String SegmentSizeType = "";
                String SegmentBodyType = "";
                String Style = "";
                // A Year of 0 leaves all seven values as empty strings, but the list is still
                // filled. A missing or non-numeric Year throws JSONException, which leaves the
                // list empty.
                if (jsonObjRecv.getInt(TAG_YEAR) != 0) {
                    if (!jsonObjRecv.isNull(TAG_YEAR)) {
                        srtYear = jsonObjRecv.getString(TAG_YEAR);
                    }
                    if (!jsonObjRecv.isNull(TAG_MAKE)) {
                        srtMake = jsonObjRecv.getString(TAG_MAKE);
                    }
                    if (!jsonObjRecv.isNull(TAG_MODEL)) {
                        srtModel = jsonObjRecv.getString(TAG_MODEL);
                    }
                    if (!jsonObjRecv.isNull(TAG_TRIM)) {
                        srtTrim = jsonObjRecv.getString(TAG_TRIM);
                    }
                    if (!jsonObjRecv.isNull(TAG_STYLE)) {
                        Style = jsonObjRecv.getString(TAG_STYLE);
                    }
                    if (!jsonObjRecv.isNull(TAG_SEGMENT_BODY_TYPE)) {
                        SegmentBodyType = jsonObjRecv.getString(TAG_SEGMENT_BODY_TYPE);
                    }
                    if (!jsonObjRecv.isNull(TAG_SEGMENT_SIZE_TYPE)) {
                        SegmentSizeType = jsonObjRecv.getString(TAG_SEGMENT_SIZE_TYPE);
                    }
                }

                // These fixed positions are what callers read by index; for example, index 3 is
                // trim and index 6 is the size segment.
                arrayValue.add(0, srtYear);
                arrayValue.add(1, srtMake);
                arrayValue.add(2, srtModel);
                arrayValue.add(3, srtTrim);
                arrayValue.add(4, Style);
                arrayValue.add(5, SegmentBodyType);
                arrayValue.add(6, SegmentSizeType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("getDecodeDataByToken result" + resultValue);
        // The callback runs in every case, with either seven entries or none.
        mFragmentCallback.onTaskDone(arrayValue);
    }
}
