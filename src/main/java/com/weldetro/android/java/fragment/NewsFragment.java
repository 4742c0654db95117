package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

/**
 * News of the game: its web site, shown inside the app.
 */
public class NewsFragment extends CustomFragment {

    private WebView webView;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        webView = (WebView) view.findViewById(R.id.web_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Links open in the same view, so the reader stays in the app
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.quizgame.example/");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).showTitle(getString(R.string.menu_news));
        }
    }
}
