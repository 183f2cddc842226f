/*
 * AlertDialog whose body is a custom layout inflated once in the constructor; setdd fills that
 * view's title, content and buttons, and showDialog shows the dialog and then puts the view in its
 * window.
 */
package com.example.zwjxt.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.zwjxt.R;

public class RootBaseAlertDialog extends AlertDialog {
	LayoutInflater inflater = null;
	View view;
	public RootBaseAlertDialog(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);

		view =inflater.inflate(R.layout.root_base_alertdialog, null);

	}

	/**
	 * A null listener_qx hides the cancel button together with the dialog_fenge view; a null
	 * qdText keeps the ok button's text from the layout.
	 */
	public void setdd(String title, String content,View.OnClickListener listener_qd,View.OnClickListener listener_qx,String qdText){
		TextView dialog_title=(TextView)view.findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		TextView dialog_content=(TextView)view.findViewById(R.id.dialog_content);
		dialog_content.setText(content);
		TextView dialog_qd=(TextView)view.findViewById(R.id.dialog_ok);
		dialog_qd.setOnClickListener(listener_qd);
		if(qdText!=null){
			dialog_qd.setText(qdText);
		}
		if(listener_qx==null){
			view.findViewById(R.id.dialog_fenge).setVisibility(View.GONE);
			TextView dialog_cancel=(TextView)view.findViewById(R.id.dialog_cancel);
			dialog_cancel.setVisibility(View.GONE);
		}else{//不为空才设置
			TextView dialog_qx=(TextView)view.findViewById(R.id.dialog_cancel);
			dialog_qx.setOnClickListener(listener_qx);
		}

	}
	public void showDialog(){
		show();
		// The view is set after show(), since AlertDialog installs its own content while being
		// shown and would replace a view set earlier.
		getWindow().setContentView(view);
	}
}
