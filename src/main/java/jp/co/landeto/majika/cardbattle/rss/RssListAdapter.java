/*
 * Renders each news item in the platform two-line row and reuses recycled views; the title colour
 * switches between grey and the row's default according to the item's read flag.
 */
package jp.co.landeto.majika.cardbattle.rss;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.landeto.majika.cardbattle.dto.RssItemDto;

/**
 * News list rows: title and date; the title of a read item (flg 1) is grey.
 */
public class RssListAdapter extends ArrayAdapter<RssItemDto> {
	/**
	 * Default colours of the title view, taken once from the first freshly inflated row, before
	 * any grey has been set on it.
	 */
	private ColorStateList mUnreadColors;

	public RssListAdapter(Context context, List<RssItemDto> objects) {
		super(context, android.R.layout.simple_list_item_2, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
			if (mUnreadColors == null) {
				mUnreadColors = ((TextView) v.findViewById(android.R.id.text1)).getTextColors();
			}
		}
		RssItemDto item = getItem(position);
		TextView title = (TextView) v.findViewById(android.R.id.text1);
		title.setText(item.getTitle());
		// Set on every bind, not only for read items, so a recycled row that showed a read item
		// gets its default colour back; any flag other than 1 counts as unread.
		title.setTextColor(item.getFlg() == 1 ? ColorStateList.valueOf(Color.GRAY) : mUnreadColors);
		((TextView) v.findViewById(android.R.id.text2)).setText(item.getDate());
		return v;
	}
}
