/*
 * Feeds a spinner with sort-type labels. The closed spinner and its drop-down list each use their
 * own row layout. Both reuse the recycled row when one is passed in, and both set the row's text
 * from the label at the given position.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pl.dormeren.tehadwao.R;

public class SortSpinnerAdapter extends BaseAdapter {

	Context context;
	List<String> sortTypes;

	/*
	 * @param: context - context used to inflate the rows
	 * @param: sortTypes - labels of the available sort types
	 * */
	public SortSpinnerAdapter(Context context, List<String> sortTypes) {
		this.sortTypes = sortTypes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.sortTypes.size();
	}

	@Override
	public Object getItem(int i) {
		return sortTypes.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Labels are plain strings with no id of their own, so the position serves as the id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View spinView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			spinView = inflater.inflate(R.layout.spinner_chosen_list_row, viewGroup, false);
		} else {
			spinView = view;
		}
		// The chosen-row layout has two text lines. The larger one is hidden and the smaller one
		// shown, so the closed spinner shows the label in the smaller style.
		spinView.findViewById(R.id.list_row_first_line).setVisibility(View.GONE);
		TextView firstLine = (TextView) spinView.findViewById(R.id.list_row_first_line_smaller);
		firstLine.setVisibility(View.VISIBLE);
		firstLine.setText(sortTypes.get(i));
		return spinView;
	}

	/**
	 * @return &lt;view with content for one item&gt;
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View spinView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			spinView = inflater.inflate(R.layout.spinner_list_row, parent, false);
		} else {
			spinView = convertView;
		}
		TextView firstLine = (TextView) spinView.findViewById(R.id.list_row_first_line);
		firstLine.setText(sortTypes.get(position));
		return spinView;
	}

}
