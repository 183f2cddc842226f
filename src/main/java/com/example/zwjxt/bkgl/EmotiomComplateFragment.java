/*
 * Builds one page of an emoji keyboard as a plain GridView instead of an inflated layout. Tapping
 * a cell inserts that cell's string into the EditText R.id.et, which it finds in the parent
 * fragment's view, at the cursor. The static array is both the adapter data and the source of the
 * inserted text, so grid positions index it directly.
 */
package com.example.zwjxt.bkgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;

/**
 * 表情键盘的一页(放在输入框dialog_input的kview_pager里)：一格一个表情，
 * 点一下插到输入框(R.id.et)的光标处。发送时输入框再把表情编码(emojiConvert)。
 */
public class EmotiomComplateFragment extends Fragment {

	// 表情组 SpanStringUtils.EMOTION_CLASSIC_TYPE
	private static final String[] EMOTIONS = {
			"\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18",
			"\uD83D\uDE0E", "\uD83E\uDD14", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F",
			"\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83C\uDF39", "\u2764" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		// Eight columns over the 16 strings give two full rows.
		grid.setNumColumns(8);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, EMOTIONS));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 本页由输入框的子FragmentManager放进它的kview_pager
				EditText et = (EditText) getParentFragment().getView().findViewById(R.id.et);
				// getSelectionStart returns -1 when the field has no cursor; clamping to 0 inserts
				// at the start instead of passing a negative index.
				et.getText().insert(Math.max(et.getSelectionStart(), 0), EMOTIONS[position]);
			}
		});
		return grid;
	}
}
