/*
 * Attaches one click listener to each view found by id under an Activity or a parent View.
 */
package com.zenratec.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils
{

    public static void setListenerToView(final Activity activity, final View.OnClickListener listerner, final int... viewIds)
    {
        for (final int vid : viewIds)
        {
            // Every id must resolve here, since findViewById returns null for an absent id and the
            // call would throw.
            activity.findViewById(vid).setOnClickListener(listerner);
        }

    }

    public static void setListenerToView(final View view, final View.OnClickListener listerner, final int... viewIds)
    {
        for (final int vid : viewIds)
        {
            view.findViewById(vid).setOnClickListener(listerner);
        }

    }

}
