/*
 * Feeds a list of key notes to a list view. Each row shows the note's title as plain text and its
 * content rendered from HTML, with MyimageGetter given the content view for images and
 * MyTagHandler handling tags. Rows are split into two view types by note id. getView recycles
 * convertView through a holder stored in its tag, with one holder class per type.
 */
package com.example.zwjxt.fxbj;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.utils.MyimageGetter;

import java.util.ArrayList;
import java.util.List;

public class FXBJ_Note1_Adapter extends BaseAdapter {

	private Context parentContext;
	private List<FXBJ_Note_Bean> list=new ArrayList<FXBJ_Note_Bean>();
	private LayoutInflater inflater;
	FragmentHelper fragmentHelper;
	FragmentManager fragmentManager;

	public FXBJ_Note1_Adapter(
			Context context,FragmentHelper fragmentHelper,
			FragmentManager fragmentManager,List<FXBJ_Note_Bean> list){
		parentContext=context;
		inflater=LayoutInflater.from(context);
		this.fragmentHelper=fragmentHelper;
		this.fragmentManager=fragmentManager;
		this.list=list;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Ids 1 and 2 map to type 0, and every other number, e.g. 3 or 7, to type 1;
		// Integer.valueOf throws NumberFormatException on a non-numeric id.
		int noteId = Integer.valueOf(list.get(position).getBJ_ID());   
		switch (noteId) {
		case 1:
			return 0;
		case 2:
			return 0;
		case 3:
			return 1;
		case 4:
			return 1;
		}
		return 1;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both types inflate the same layout and bind the same fields. Keeping them as separate
		// types still matters because the list hands back only a convertView of the same type, so
		// the cast of getTag() to ViewHolder or ViewHolder1 matches.
		int type=getItemViewType(position);
		switch (type) {
		case 0:


			ViewHolder holder=null;

			if(convertView==null){

				// Inflating with a null parent means the row root's layout params are not resolved
				// against the list.
				convertView=inflater.inflate(R.layout.fxbj_note_details_item, null);
				holder=new ViewHolder();
				holder.fxbj_comment_name=(TextView) convertView.findViewById(R.id.fxbj_item_bt);
				holder.fxbj_comment_nr=(TextView) convertView.findViewById(R.id.fxbj_item_nr);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();}

			holder.fxbj_comment_name.setText(list.get(position).getBJ_BT());
			holder.fxbj_comment_nr.setText(Html.fromHtml(list.get(position).getBJ_NR(),
					new MyimageGetter(parentContext,holder.fxbj_comment_nr),
					new MyTagHandler(parentContext)));
		    break;

		case 1:

			ViewHolder1 holder1=null;

			if(convertView==null){

				convertView=inflater.inflate(R.layout.fxbj_note_details_item, null);
				holder1=new ViewHolder1();
				holder1.fxbj_comment_name1=(TextView) convertView.findViewById(R.id.fxbj_item_bt);
				holder1.fxbj_comment_nr1=(TextView) convertView.findViewById(R.id.fxbj_item_nr);
				convertView.setTag(holder1);
			}else {
				holder1=(ViewHolder1) convertView.getTag();}

			holder1.fxbj_comment_name1.setText(list.get(position).getBJ_BT());
			holder1.fxbj_comment_nr1.setText(Html.fromHtml(list.get(position).getBJ_NR(),
					new MyimageGetter(parentContext,holder1.fxbj_comment_nr1),
					new MyTagHandler(parentContext)));
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class ViewHolder{
		TextView fxbj_comment_name;
		TextView fxbj_comment_nr;
	}
	class ViewHolder1{
		TextView fxbj_comment_name1;
		TextView fxbj_comment_nr1;
	}

}
