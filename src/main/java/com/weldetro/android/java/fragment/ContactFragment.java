/*
 * onCreateView only inflates the layout and keeps the button, and the click listener is attached
 * later in onActivityCreated. A click builds a mailto intent to the contact address resource, with
 * the contact menu title as the subject. onResume puts the same title in MainActivity's bar and
 * casts the host to MainActivity.
 */
package com.weldetro.android.java.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

/**
 * Contact screen. Its button writes to the game's team with the user's mail app.
 */
public class ContactFragment extends CustomFragment {

    private Button mail;

    public ContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        mail = (Button) view.findViewById(R.id.contact_mail);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI is matched by mail apps, not by every app that
                // can share text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_address)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.menu_contact));
                try {
                    // Catching the exception makes the click do nothing in that case instead of
                    // crashing the app.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app on the device handles mail links
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // getActivity() is null once the fragment is detached. The cast assumes the host is
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showTitle(getString(R.string.menu_contact));
        }
    }
}
