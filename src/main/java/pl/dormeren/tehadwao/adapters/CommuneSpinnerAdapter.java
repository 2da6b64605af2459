/*
 * Spinner adapter over a list of enum translations. The constructor inserts a current-language
 * "all" entry at index 0, so that entry is position 0 and real values follow. The closed spinner
 * shows the selected name in the smaller text line of one layout, and the dropdown rows use a
 * second layout with the normal text line.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.amistad.library.models.ItemParamEnumTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;

public class CommuneSpinnerAdapter extends BaseAdapter {

    Context context;

    List<ItemParamEnumTranslation> enums;

    public CommuneSpinnerAdapter(Context context, List<ItemParamEnumTranslation> enums) {
        this.enums = enums;
        this.context = context;
        // Mutates the caller's list: building two adapters on the same list adds two "all"
        // entries. The entry is created with -1 as its first constructor argument.
        this.enums.add(0, new ItemParamEnumTranslation(-1l, LangUtils.getCurrentLangString(), context.getString(R.string.all)));
    }

    @Override
    public int getCount() {
        return enums.size();
    }

    @Override
    public Object getItem(int i) {
        return enums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return enums.get(i).getItemParamEnumId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // Reuses convertView when it is given, so only the text and visibility set below change.
        View spinView = convertView;
        if (spinView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            spinView = inflater.inflate(R.layout.spinner_chosen_list_row, viewGroup, false);
        }

        // Visibility is set on every call, so a recycled view always ends up with the normal line
        // hidden and the smaller line shown.
        spinView.findViewById(R.id.list_row_first_line).setVisibility(View.GONE);
        TextView listRowFirstLine = (TextView) spinView.findViewById(R.id.list_row_first_line_smaller);
        listRowFirstLine.setVisibility(View.VISIBLE);
        listRowFirstLine.setText(enums.get(i).getName());
        return spinView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View spinView = convertView;
        if (spinView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            spinView = inflater.inflate(R.layout.spinner_list_row, parent, false);
        }
        ImageView image = (ImageView) spinView.findViewById(R.id.list_row_category);
        TextView listRowFirstLine = (TextView) spinView.findViewById(R.id.list_row_first_line);
        // Dropdown rows only get their name set here; the rest of the row comes from the layout.
        listRowFirstLine.setText(enums.get(position).getName());
        return spinView;
    }
}
