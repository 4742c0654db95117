/*
 * Opens a finished match from home and taps the opponent's first round score. It then checks the
 * details screen, where each question shows the viewer's answer, the opponent's answer and the
 * correct one. Tapping the details returns to the very board fragment that was shown before.
 */
package com.weldetro.android.java.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailsFragmentTest {

    @Test
    public void opponentScoreCellShowsTheRoundFromTheViewersSide() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        RecyclerView matches = AppDriver.screen(main).getView().findViewById(R.id.recyclerView);
        // row 1: the newest match, Alice's finished one against Bob
        matches.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.settle();
        Fragment board = AppDriver.screen(main);
        // user_2_score_1 is the opponent's side of round 1; the labels on the next screen still
        // read "you" for the viewer and "opponent" for the other player.
        board.getView().findViewById(R.id.user_2_score_1).performClick();
        AppDriver.settle();

        View details = AppDriver.screen(main).getView();
        assertEquals("QUEL EST LE PLUS LONG FLEUVE DE FRANCE ?", text(details, R.id.question_2));
        assertEquals("VOUS : LA LOIRE", text(details, R.id.question_2_you));
        assertEquals("ADVERSAIRE : LA SEINE", text(details, R.id.question_2_opponent));
        assertEquals("BONNE RÉPONSE : LA LOIRE", text(details, R.id.question_2_answer));
        assertEquals("VOUS : COURBET", text(details, R.id.question_4_you));
        assertEquals("ADVERSAIRE : DELACROIX", text(details, R.id.question_4_opponent));
        assertEquals("BONNE RÉPONSE : DELACROIX", text(details, R.id.question_4_answer));

        details.performClick();
        AppDriver.settle();
        // assertSame shows the board fragment itself was restored, not recreated.
        assertSame(board, AppDriver.screen(main));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
