/*
 * DialogFragment that shows a web page in a WebView, with an ok button and an optional cancel
 * button. The constructor's title becomes the ok button's text and content is loaded as the page
 * URL. Links tapped inside the page load in the same WebView. The View.OnClickListener and
 * FragmentExitListener methods are empty, so clicks reach only the listeners passed in.
 */
package com.example.zwjxt.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentExitListener;

public class RootBaseDialogWebview extends DialogFragment implements View.OnClickListener,FragmentExitListener{

    private String title;
    private String content;
    private String bjnr;
    private String content1;
    private String content2;
    private TextView dialog_content;
    private TextView dialog_title;
    private TextView dialog_ok;
    private TextView dialog_cancel;
    private WebView dialog_nr;
    private View dialog_fenge;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public RootBaseDialogWebview(String title, String content, View.OnClickListener okListener, View.OnClickListener cancelListener){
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
        View view = inflater.inflate(R.layout.root_dialog_webview, container,
                false);
        initUI(view);
        return view;
    }

    /**
     * A null cancelListener hides the cancel button; this layout has no separator view to hide
     * with it.
     */
    private void initUI(View view){
        dialog_ok=(TextView)view.findViewById(R.id.dialog_qdw);
        dialog_ok.setText(title);
        dialog_cancel=(TextView) view.findViewById(R.id.dialog_qxw);
        if(cancelListener==null){
            dialog_cancel.setVisibility(View.GONE);
        }else{
            dialog_cancel.setOnClickListener(cancelListener);
        }

        //加载webview中的内容
        dialog_nr=(WebView)view.findViewById(R.id.about_webview_description);
        // content is used as an address, so it must be a URL the WebView can load, such as an
        // http, https or file URL.
        dialog_nr.loadUrl(content);
        //让点击链接继续在WebView中响应
        dialog_nr.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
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
