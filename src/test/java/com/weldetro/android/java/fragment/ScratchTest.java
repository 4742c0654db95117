package com.weldetro.android.java.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() != View.VISIBLE ? " (hidden)" : "");
        if (v instanceof TextView) s += " \"" + ((TextView) v).getText() + "\"";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    static View top(Activity a) {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    @Test
    public void explore() {
        AppDriver.server();
        AppDriver.signedIn("bob@example.com");
        Activity main = AppDriver.launchAndFollow();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        dump(list, "");
        list.scrollToPosition(3); AppDriver.settle();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppDriver.settle();
        dump(top(main), "");
        top(main).findViewById(R.id.user_2_score_3).performClick();
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            AppDriver.settle();
            View q = top(main);
            System.out.println("t=" + (System.currentTimeMillis() - t0) + " " + ((TextView) q.findViewById(R.id.question_number)).getText() + " layout vis " + q.findViewById(R.id.layout).getVisibility() + " timer w " + q.findViewById(R.id.timer).getWidth() + " of " + q.findViewById(R.id.timer_layout).getWidth());
        }
        dump(top(main), "");
        System.out.println("dialogs " + ShadowDialog.getShownDialogs() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (Object r : standin.StandinServer.start().requests()) System.out.println(r);
    }
}
