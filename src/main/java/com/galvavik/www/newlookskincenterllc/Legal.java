/*
 * Lists three legal document titles. Tapping a row loads the matching web page into an embedded
 * WebView overlay, which the OK button hides. Titles and links are kept in two lists matched by
 * index. A non-cancelable progress dialog is shown around the load.
 */
package com.galvavik.www.newlookskincenterllc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Legal extends Fragment{
    private View view;
    private ListView legalListview;
    private List<String> namearray;
    private List<String> linkarray;
    private ArrayAdapter arrayAdapter;
    private Context context;
    private FrameLayout webviewholder;
    private Button OKBtn;
    private WebView webview;
     private ProgressDialog progressDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.view =  inflater.inflate(R.layout.fragment_legal,container,false);
        this.context = getContext();
        initcontrol(this.view);
        return  this.view;
    }

    private void initcontrol(View view) {
        // The two lists are parallel: row i's title opens linkarray's entry i, so a new title
        // needs its link at the same position.
        this.namearray = new ArrayList<String>(Arrays.asList("Notice of Privacy Practices", "Terms & Conditions", "Privacy Policy"));
        this.linkarray = new ArrayList<String>(Arrays.asList("http://www.sample-clinic.example/notice-of-privacy-practices/", "http://www.sample-clinic.example/terms-condition/", "http://www.sample-clinic.example/privacy-policy/"));

        this.webviewholder = view.findViewById(R.id.webviewHolder_framelayout_inlegal);
        this.OKBtn = view.findViewById(R.id.webviewOK_Btn_inlegal);
        this.webview = view.findViewById(R.id.webview_inlegal);

        legalListview = view.findViewById(R.id.legal_listview);
        arrayAdapter = new ArrayAdapter<>(context, R.layout.legalrow, namearray);
        legalListview.setAdapter(arrayAdapter);

        legalListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new dialog is made on each tap and stored in the field that onPageFinished
                // dismisses. The title is joined to the text with no space, giving for example
                // "Privacy PolicyPage is loading...".
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("");
                progressDialog.setMessage(namearray.get(i) + "Page is loading...");
                progressDialog.show();

                loadWebview(linkarray.get(i));
                // loadUrl returns before the page has loaded; onPageFinished also calls dismiss on
                // this dialog.
                progressDialog.dismiss();
            }
        });

        this.OKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay; the page stays loaded in the WebView.
                webviewholder.setVisibility(View.GONE);
            }
        });


    }



    private  void loadWebview(String link){
        // A new client is set on each load, and its onPageFinished dismisses whichever progress
        // dialog the field holds at that moment. Setting a WebViewClient keeps link clicks inside
        // this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressDialog.dismiss();
            }
        });
        webview.loadUrl(link);

        // The overlay is shown at once, before the page has finished loading.
        webviewholder.setVisibility(View.VISIBLE);
        webview.getProgress();
    }
}
