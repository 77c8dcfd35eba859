/*
 * Displays one fixed web page, whose address comes from a string resource, inside a WebView with
 * JavaScript enabled, and reports MenuOption.directory as its menu.
 */
package com.oblatec.accgc.view.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.view.shared.BaseFragment;

/**
 * Shows the client directory page in a WebView.
 */
public class ClientDirectoryFragment extends BaseFragment {

    @Override
    public MenuOption getMenu() {
        return MenuOption.directory;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.directory_fragment, container, false);

        WebView webView = (WebView) view.findViewById(R.id.web_view);

        // A WebView runs no scripts by default, so they are switched on before the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getString(R.string.client_directory_web));
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        refreshNavigation();

        return view;
    }

}
