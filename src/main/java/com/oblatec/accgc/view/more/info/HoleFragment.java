/*
 * Shows hole information from an HTML file bundled in the app's assets, inside a WebView with
 * JavaScript enabled. The WebViewClient sends both the older String overload and the newer request
 * overload through one private helper. That helper logs the URL and loads it into the same
 * WebView, so followed links stay in this view rather than opening a browser.
 */
package com.oblatec.accgc.view.more.info;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.view.shared.BaseFragment;

public class HoleFragment extends BaseFragment {

    FragmentManager fragmentManager;
    boolean flag = false;

    @Override
    public MenuOption getMenu() {
        return MenuOption.hole;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.hole_fragment, container, false);

        final WebView webView = (WebView) view.findViewById(R.id.web_view);

        // Lets page scripts call window.open without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/golf.html");
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlLoading(url);
            }

            // Called on API 24 and later; older versions call the String overload above instead.
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(request.getUrl().toString());
            }

            // Returning false tells the WebView to continue loading the URL itself rather than
            // treating it as handled.
            private boolean shouldOverrideUrlLoading(final String url) {
                Log.i("TAG", "shouldOverrideUrlLoading() URL : " + url);
                webView.loadUrl(url);
                return false;
            }

        });
        // Calls BaseFragment's refreshNavigation after the view is set up.
        refreshNavigation();

        return view;
    }



}
