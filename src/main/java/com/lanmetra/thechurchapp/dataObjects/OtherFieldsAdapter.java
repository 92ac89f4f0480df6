/*
 * Adapts a list of Field objects into rows, binding each row according to the field's runtime
 * subtype. getView reuses or inflates the row layout and dispatches through setupFieldRow to the
 * matching setupRow overload. Telephone, email, directions and handler rows get a tap action; a
 * plain Field row gets none. The item count used to decide which rows show a separator is captured
 * once, in the constructor.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class OtherFieldsAdapter extends ArrayAdapter<Field> {

	//////////////////////////////////////////////////////////////////////
	//
	// Constants
	//
	//////////////////////////////////////////////////////////////////////

	private static final String TAG = "OtherFieldsAdapter";
	/**
	 * View ids and resources used by the row layout and the directions row.
	 */
	private static final int ROW_SEPARATOR = R.id.row_separator;
	private static final int LAYOUT = R.layout.otherfields_row;

	private static final int DIRECTIONS_FIELD_TEXT = R.string.directions_field_text;
	private static final int DIRECTIONS_FIELD_TEXT_COLOR = R.color.directions_field_text;

	//////////////////////////////////////////////////////////////////////
	//
	// Member Variables
	//
	//////////////////////////////////////////////////////////////////////

	private int numberOfItems = 0;

	//////////////////////////////////////////////////////////////////////
	//
	// Constructor - Init
	//
	//////////////////////////////////////////////////////////////////////

	public OtherFieldsAdapter(Context context, List<Field> items) {
		super(context, LAYOUT, items);
		// This is a snapshot: later changes to the adapter's contents do not update it, so
		// separator placement keeps following the original count.
		numberOfItems = items.size();
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Instance Methods
	//
	//////////////////////////////////////////////////////////////////////

	private OnClickListener getDirectionsClickListener(final DirectionsField field) {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens whichever app handles the directions URI; startActivity throws if no
				// activity can handle it.
				Intent map = new Intent(Intent.ACTION_VIEW, field.getUri());
				getContext().startActivity(map);
			}
		};
	}

	private OnClickListener getEmailClickListener(final EmailField field) {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// EXTRA_EMAIL expects an array of addresses, so the single address is wrapped.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { field.address });
				intent.putExtra(Intent.EXTRA_SUBJECT, field.subject);
				intent.putExtra(Intent.EXTRA_TEXT, field.body);
				intent.setType("plain/text");

				String emailChooserTitle = getContext().getString(R.string.email_chooser);
				// The chooser lets the user pick a mail app instead of launching a default.
				getContext().startActivity(Intent.createChooser(intent, emailChooserTitle));
			}
		};
	}

	private OnClickListener getHandlerClickListener(final HandlerField field) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationItem item = field.getNavigationItem();
				// A tap does nothing when the field yields no navigation item.
				if (item != null)
					NavigationHandler.loadHandler(TAG, item.getNavigationHandler(), getContext());
			}
		};
	}

	private OnClickListener getTelephoneClickListener(final TelephoneField field) {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtil.callPhone(getContext(), field.number);
			}
		};
	}

	private void hideDisclosureIndicator(View view) {
		ImageView indicator = (ImageView) view.findViewById(R.id.row_indicator);
		indicator.setVisibility(View.GONE);
	}

	private View inflateViewIfViewIsNull(View view) {
		if (view == null) {
			// Inflated without a parent; a recycled convertView is reused as is.
			view = ViewUtil.inflateLayout(LAYOUT, null, getContext());
		}
		return view;
	}

	private void setKeyValue(View view, String inKey, String inValue) {
		TextView labelText = (TextView) view.findViewById(R.id.row_key);
		TextView valueText = (TextView) view.findViewById(R.id.row_value);

		// inKey must not be null because it is lower-cased; the key is shown in lower case.
		String key = inKey.toLowerCase();
		String value = inValue;

		// Restores the label because a recycled row may have had it hidden by setValueOnly.
		labelText.setVisibility(View.VISIBLE);
		labelText.setText(key);
		valueText.setText(value);
	}

	private void setValueOnly(View view, String inValue) {
		TextView labelText = (TextView) view.findViewById(R.id.row_key);
		TextView valueText = (TextView) view.findViewById(R.id.row_value);

		String value = inValue;

		labelText.setVisibility(View.GONE);
		valueText.setText(value);
		hideDisclosureIndicator(view);
	}

	private void setupFieldRow(View view, Field field) {
		// The first matching instanceof wins, and the plain Field fallback comes last, so each
		// listed subtype gets its own binding.
		if (field instanceof TelephoneField) {
			setupRow(view, (TelephoneField) field);
		}
		else if (field instanceof EmailField) {
			setupRow(view, (EmailField) field);
		}
		else if (field instanceof DirectionsField) {
			setupRow(view, (DirectionsField) field);
		}
		else if (field instanceof HandlerField) {
			setupRow(view, (HandlerField) field);
		}
		else {
			setupRow(view, field);
		}
	}

	private void setupRow(View view, DirectionsField item) {
		Log.d(TAG, "Directions Field: " + item.toString());
		// Shows a fixed directions string rather than the field's value, centered and in the
		// directions color.
		setValueOnly(view, getContext().getString(DIRECTIONS_FIELD_TEXT));

		int color = getContext().getResources().getColor(DIRECTIONS_FIELD_TEXT_COLOR);
		TextView valueText = (TextView) view.findViewById(R.id.row_value);
		valueText.setGravity(Gravity.CENTER);
		valueText.setTextColor(color);

		// set up click listener
		view.setOnClickListener(getDirectionsClickListener(item));
	}

	private void setupRow(View view, EmailField item) {
		Log.d(TAG, "Email Field: " + item.toString());
		setKeyValue(view, item.name, item.address);

		view.setOnClickListener(getEmailClickListener(item));
	}

	private void setupRow(View view, Field item) {
		Log.d(TAG, "Field: " + item.toString());

		// A null or empty name shows only the value; in both branches the disclosure indicator is
		// hidden.
		if (item.name == null || item.name.equals("")) {
			setValueOnly(view, item.value);
		}
		else {
			setKeyValue(view, item.name, item.value);
			hideDisclosureIndicator(view);
		}

		// Clearing the listener stops a recycled row from keeping a previous row's tap action.
		view.setOnClickListener(null);
	}

	private void setupRow(View view, HandlerField item) {
		// Unlike plain fields, named handler rows keep their disclosure indicator, since they are
		// tappable.
		if (item.name == null || item.name.equals("")) {
			setValueOnly(view, item.value);
		}
		else {
			setKeyValue(view, item.name, item.value);
		}

		view.setOnClickListener(getHandlerClickListener(item));
	}

	private void setupRow(View view, TelephoneField item) {
		Log.d(TAG, "Telephone Field: " + item.toString());
		setKeyValue(view, item.name, item.number);

		view.setOnClickListener(getTelephoneClickListener(item));
	}

	private void showSeparatorIfNotLastRow(View view, int position) {
		// With 3 items, positions 0 and 1 show the separator and position 2 does not.
		if (position < numberOfItems - 1) {
			View divider = view.findViewById(ROW_SEPARATOR);
			divider.setVisibility(View.VISIBLE);
		}
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Overrides
	//
	//////////////////////////////////////////////////////////////////////

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Field item = (Field) getItem(position);
		View view = inflateViewIfViewIsNull(convertView);

		// Binding is redone on every call because convertView may still carry another field's text
		// and listener.
		setupFieldRow(view, item);
		showSeparatorIfNotLastRow(view, position);

		return view;
	}
}
