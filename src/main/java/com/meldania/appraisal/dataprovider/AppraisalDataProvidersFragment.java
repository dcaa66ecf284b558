/*
 * Lets the user pick a data provider type from a spinner and opens the matching detail screen.
 * onCreateView fills providerEnabledValues with a placeholder followed by the ProviderType of each
 * provider from the arguments, and ProviderSpinnerListener maps a spinner position back into that
 * list. A selection is resolved against the details list, then against editable providers, and
 * otherwise shows an alert.
 */
package com.meldania.appraisal.dataprovider;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.dataprovider.models.DataProvider;
import com.meldania.appraisal.dataprovider.models.DataProviderDetails;
import com.meldania.appraisal.dataprovider.models.ProviderType;
import com.meldania.util.ArrayAdapterCustom;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

import java.util.ArrayList;

public class AppraisalDataProvidersFragment extends Fragment
{
  private static final String DEBUG_TAG = "ADPFLogTag";
  /**
   * Set in onAttach and used as the context for fonts, adapters, intents and dialogs, so it is
   * null until the fragment is attached.
   */
  private Activity activity;
  /**
   * Backs the spinner adapter, so spinner position i is entry i; entry 0 is always the
   * placeholder.
   */
  private ArrayList<ProviderType> providerEnabledValues;
  public static final String DATA_PROVIDER_DETAILS_IN = "dataProviderDetailsList";
  public static final String DATA_PROVIDERS_IN = "dataProvidersIn";
  ArrayList<DataProviderDetails> dataProviderDetailsList;
  ArrayList<DataProvider> dataProviders;

  @Override
  public void onAttach(final Activity activity)
  {
    super.onAttach(activity);
    this.activity = activity;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState)
  {
    // Inflating the layout for this fragment
    final View rootView = inflater.inflate(R.layout.activity_appraisal_data_providers, container,
        false);
    final Typeface typefaceTemp = Typeface.createFromAsset(activity.getAssets(),
        "fonts/helveticaneue.ttf");
    Util.setAppFont((ViewGroup) rootView, typefaceTemp, false);

    // Without arguments both lists stay null and the provider loop below throws, so hosts must set
    // arguments.
    if (getArguments() != null)
    {
      dataProviderDetailsList = (ArrayList<DataProviderDetails>) getArguments().getSerializable(
          DATA_PROVIDER_DETAILS_IN);
      dataProviders = (ArrayList<DataProvider>) getArguments().getSerializable(DATA_PROVIDERS_IN);
    }

    final Spinner providerSpinner = (Spinner) rootView.findViewById(R.id.providers);
    providerEnabledValues = new ArrayList<ProviderType>();
    // The placeholder sits at position 0 so the selection callback the spinner fires for its
    // initial item returns without navigating.
    providerEnabledValues.add(ProviderType.DEFAULT_ITEM);
    // Adds every ProviderType whose value equals a provider's type, in provider order; if two
    // providers share a type, the list becomes the placeholder followed by that constant twice.
    for (final DataProvider provider : dataProviders)
    {
      for (final ProviderType pt : ProviderType.values())
      {
        if (pt.getValue() == provider.getProviderType())
        {
          providerEnabledValues.add(pt);
        }
      }
    }

    ArrayAdapterCustom<ProviderType> dataAdapter = null;
    if (android.os.Build.VERSION.SDK_INT >= 11)
    {
      dataAdapter = new ArrayAdapterCustom<ProviderType>(activity, providerEnabledValues);
    }
    else
    {
      dataAdapter = new ArrayAdapterCustom<ProviderType>(activity, providerEnabledValues, false);
    }

    dataAdapter.setDropDownViewResource(getDropDownLayout());
    providerSpinner.setAdapter(dataAdapter);
    providerSpinner.setOnItemSelectedListener(new ProviderSpinnerListener());

    return rootView;
  }

  private void startDataProviderFullDetailsActivity(final DataProviderDetails dataProviderDetails)
  {
    PrintLog.print(DEBUG_TAG,
        "start act on " + dataProviderDetails.getProviderTypeEnum().toString());
    // Non-editable items open the read-only view with the item and appraisal; editable items open
    // the edit activity, which also receives both lists taken unchanged from this fragment's
    // arguments.
    if (!dataProviderDetails.isEdit())
    {
      final Intent intent = new Intent(activity, DataProviderMappingViewActivity.class);
      intent.putExtra("dataProviderDetailsItemIn", dataProviderDetails);
      intent.putExtra("appraisal",
          (Appraisal) this.getArguments().getSerializable("appraisal"));
      startActivity(intent);
      activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
    else
    {
      final Intent intent = new Intent(activity, DataProviderMappingEditActivity.class);
      intent.putExtra("dataProviderDetailsItemIn", dataProviderDetails);
      intent.putExtra("appraisal",
          (Appraisal) this.getArguments().getSerializable("appraisal"));
      intent.putExtra(DATA_PROVIDER_DETAILS_IN,
          (ArrayList<DataProviderDetails>) this.getArguments().getSerializable(
              DATA_PROVIDER_DETAILS_IN));
      intent.putExtra(DATA_PROVIDERS_IN,
          (ArrayList<DataProvider>) this.getArguments().getSerializable(DATA_PROVIDERS_IN));
      startActivity(intent);
      activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
  }

  /**
   * Returns the activated list item layout from API 11 on and the plain spinner drop-down layout
   * before it; TargetApi quiets the lint check for the newer constant.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private int getDropDownLayout()
  {
    if (Build.VERSION.SDK_INT >= 11)
    {
      return android.R.layout.simple_list_item_activated_1;
    }
    else
    {
      return android.R.layout.simple_spinner_dropdown_item;
    }
  }

  public void alertNotMappedDataProviderTypeSelected()
  {
    // show() comes before the lookups because the dialog's views exist only once it is shown; the
    // font is then set on the message, title and OK button.
    final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity,
        R.style.AlertDialogCustom)).setMessage(getString(R.string.data_provider_data_not_available))
        .setPositiveButton(getString(R.string.ok), null).show();
    final TextView messageText = (TextView) alert.findViewById(android.R.id.message);
    final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
    messageText.setTypeface(typeface);
    // The title view has no public id, so it is found by its framework resource name.
    final TextView title = (TextView) alert.findViewById(this.getResources().getIdentifier(
        "alertTitle", "id", "android"));
    title.setTypeface(typeface);
    alert.getButton(DialogInterface.BUTTON1).setTypeface(typeface);

  }

  /**
   * Inner, not static, so it can use the outer activity field; SuppressLint silences the lint rule
   * that fragments be static.
   */
  @SuppressLint("ValidFragment")
  public class NotAvailableProviderTypeAlert extends DialogFragment
  {
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
      final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity,
          R.style.AlertDialogCustom));
      builder.setMessage(
          getString(R.string.data_provider_data_not_available))
          .setTitle("Message")
          .setPositiveButton("OK", new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(final DialogInterface dialog, final int id)
            {
            }
          });
      // Create the AlertDialog object and return it
      return builder.create();
    }
  }

  class ProviderSpinnerListener implements AdapterView.OnItemSelectedListener
  {
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
        final int position, final long id)
    {
      // Spinner positions index providerEnabledValues directly because the adapter was built from
      // it.
      final ProviderType providerSelected = providerEnabledValues.get(position);
      // Position 0 is the placeholder; a null entry or value -1 is also ignored.
      if (position == 0 || providerSelected == null || providerSelected.getValue() == -1)
      {
        return;
      }
      else
      {
        // A details entry of the selected type wins, and the first match is opened whatever its
        // edit flag.
        for (final DataProviderDetails dataProviderInList : dataProviderDetailsList)
        {
          if (dataProviderInList.getProviderType().intValue() == providerSelected.getValue())
          {
            startDataProviderFullDetailsActivity(dataProviderInList);
            return;
          }
        }
        // Failing that, an editable provider of that type yields a new details object holding only
        // its edit flag and type, which always routes to the edit activity because the flag is
        // true.
        for (final DataProvider dataProviderInList : dataProviders)
        {
          if (dataProviderInList.getProviderType() == providerSelected.getValue()
              && dataProviderInList.isEdit())
          {
            final DataProviderDetails dataProviderDetails = new DataProviderDetails();
            dataProviderDetails.setEdit(dataProviderInList.isEdit());
            dataProviderDetails.setProviderType(dataProviderInList.getProviderType());
            startDataProviderFullDetailsActivity(dataProviderDetails);
            return;
          }
        }
        // Reached when no details entry matches and no provider of the type is editable.
        alertNotMappedDataProviderTypeSelected();
      }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent)
    {

    }
  }
}
