/*
 * Shows a searchable list of countries loaded from CountryDatabase and returns the one the user
 * taps. Typing in the search field feeds the adapter's filter through onTextChanged. Tapping a row
 * puts that row's name and code into the result intent under "cname" and "ccode" with RESULT_OK,
 * then closes the screen. The adapter field stays null when loading the countries throws, and the
 * filter path checks for that.
 */
package com.melvifen.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melvifen.adapter.CountryAdapter;
import com.melvifen.beans.CountryBeans;
import com.melvifen.error.AppLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class CountryActivity extends BaseActivity implements AdapterView.OnItemClickListener,TextWatcher{
	
	private ArrayList<CountryBeans> countries;
	private ListView listView;
	private CountryAdapter adapter;
	EditText searchField;
	private ImageButton clearButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		listView=(ListView)findViewById(R.id.country_list_view);
		searchField=(EditText)findViewById(R.id.edittext_search);
		clearButton=(ImageButton)findViewById(R.id.button_clear);
		findViewById(R.id.search_layout);
		searchField.addTextChangedListener(this);
		// The clear button's behavior lives in CountryClearClickListener, which receives this
		// activity.
		clearButton.setOnClickListener(new CountryClearClickListener(this));
		// On IOException or SQLException no adapter is set and tap handling is not attached, so
		// the list stays empty and typing only logs.
		try {
			CountryDatabase countryDatabase = new CountryDatabase(this);
			countries=countryDatabase.getCountries();
			adapter=new CountryAdapter(this, countries);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		SpannableString s = new SpannableString(getString(R.string.select_country));
		s.setSpan(new TypefaceSpan("arial.ttf"), 0, s.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Update the action bar title with the TypefaceSpan instance
		getSupportActionBar().setTitle(s);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Up finishes the screen but still reaches the base implementation, whose return value is
		// passed back.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the countries list at the tapped position and hands back only its name and code.
		CountryBeans countryBeans = countries.get(position);
		Intent intent=new Intent();
		intent.putExtra("cname", countryBeans.countryName);
		intent.putExtra("ccode", countryBeans.countryCode);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Null only when loading failed in onCreate; then the text change is logged and ignored.
		if (adapter!=null) {
			adapter.getFilter().filter(s);
		}else{
			AppLogger.debug("filter", "no filter availible");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	

}
