/*
 * Shows the page at the "url" argument in a CommonWebView under the fixed title "资料认证". The back
 * text closes the host activity.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.view.CommonWebView;

public class WebViewNormalFragment extends BaseFragment {

    private CommonWebView webView;
    private TextView mback,mtitle;
    @Override
    protected int getContentResId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("资料认证");
        mback = (TextView)v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        webView = (CommonWebView) v.findViewById(R.id.webView);
        // getArguments() is dereferenced, so the fragment must be created with a Bundle, and that
        // Bundle should hold "url".
        webView.load(getArguments().getString("url"));
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_back){
            getActivity().finish();

        }
    }

}
