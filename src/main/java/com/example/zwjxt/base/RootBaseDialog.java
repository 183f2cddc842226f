/*
 * DialogFragment with a title, a message and ok/cancel buttons, whose texts and click listeners
 * are passed to the constructor and bound to the layout in onCreateView. A null cancel listener
 * hides both the cancel button and the dialog_fenge view, leaving only the ok button. The
 * View.OnClickListener and FragmentExitListener methods are empty, so button clicks reach only the
 * listeners passed in.
 */
package com.example.zwjxt.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentExitListener;

public class RootBaseDialog extends DialogFragment implements View.OnClickListener,FragmentExitListener{

    private String title;
    private String content;
    private TextView dialog_content;
    private TextView dialog_title;
    private TextView dialog_ok;
    private TextView dialog_cancel;
    private View dialog_fenge;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    /**
     * The values are kept only in fields; nothing is put into the fragment's arguments Bundle.
     */
    public  RootBaseDialog(String title, String content,View.OnClickListener okListener,View.OnClickListener cancelListener){
        this.title=title;
        this.content=content;
        this.okListener=okListener;
        this.cancelListener=cancelListener;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.root_base_dialog, container,
                false);
        initUI(view);
        return view;
    }



    /**
     * The ok listener is set as given, even when null; the cancel button gets its listener only
     * when cancelListener is non-null, and is hidden otherwise.
     */
    private void initUI(View view){
        dialog_content=(TextView)view.findViewById(R.id.dialog_content);
        dialog_content.setText(content);
        dialog_title=(TextView)view.findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        dialog_cancel=(TextView) view.findViewById(R.id.dialog_cancel);
        if(cancelListener==null){
            dialog_cancel.setVisibility(View.GONE);
            dialog_fenge=view.findViewById(R.id.dialog_fenge);
            dialog_fenge.setVisibility(View.GONE);
        }else{
            dialog_cancel.setOnClickListener(cancelListener);
        }
        dialog_ok = (TextView) view.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(okListener);
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onExitFragment() {
    }

    @Override
    public void setListener(FragmentExitListener listener) {
    }

    @Override
    public void setShowDialog(boolean showDialog) {
    }

    @Override
    public void showDialog() {

    }
}
