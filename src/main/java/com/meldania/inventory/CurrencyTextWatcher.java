/*
 * Reformats an EditText's contents as whole US-dollar amounts while the user types, and marks the
 * screen as edited. afterTextChanged strips dollar signs, commas and periods, dollarFormat turns
 * the digits into a currency string without cents, and the result goes back into the same field.
 */
package com.meldania.inventory;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.meldania.util.Constants;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CurrencyTextWatcher implements TextWatcher 
{
	EditText editText;
	
	String checkValue;
	/**
	 * Guards against re-entry, since the setText below fires afterTextChanged again.
	 */
	boolean mEditing = false;
	
	public CurrencyTextWatcher(EditText editText, String str)
	{
		this.editText = editText;
		this.checkValue=str;
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any keystroke raises the shared navigate-away flag.
		Constants.alertOnNavigateAway = true;
	}

	@Override
	public synchronized void afterTextChanged(Editable s) 
	{
		if(!mEditing)
		{
			mEditing = true;
			// Periods are stripped too, so typing 12.50 becomes 1250.
			String val = s.toString().replaceAll("[$,.]", "");
			
			try
		    {
		         String pennies = dollarFormat(val.toString());
		         // Text 12 or more characters long is left as typed.
		         if(editText.getText().length() < 12) {
		        	 editText.setText(pennies);
		        	 editText.setSelection(editText.getText().length());
		         }
		    } 
			catch (Exception e) 
			{
		        e.printStackTrace();
		        Log.e("Formatting", "Formatting" + e.toString());
		    }
		    mEditing = false;
	     }
	}
	
	public String dollarFormat(String s)
	{
		String dol="";
		try
		{
			// Example: 1234 formats as $1,234.00, and cutting three characters gives $1,234; for
			// mileage the leading sign also goes, giving 1,234. Empty or non-numeric input returns
			// an empty string.
			int val = Integer.parseInt(s.toString());
			Currency c = Currency.getInstance("USD");
			NumberFormat usFormat = NumberFormat.getCurrencyInstance(Locale.US);
			usFormat.setCurrency(c);
			dol = usFormat.format(val);
			
			if(checkValue.equals("mileage"))
			{
				dol = dol.substring(1, dol.length()-3);
			}
			else
			{
				dol = dol.substring(0, dol.length()-3);
			}
		} 
		catch (Exception e) 
		{
	        e.printStackTrace();
	        Log.e("Formatting", "Formatting" + e.toString());
	    }
		
		return dol;
	}
}
