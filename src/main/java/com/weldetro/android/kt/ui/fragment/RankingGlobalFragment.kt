/*
 * Shows the ranking card for the user identified by the stored token. When the activity is
 * created, the content block is hidden and one GET request is sent for the "user" action. The
 * first record of a valid reply fills the name, level, rank and score fields. requestInProgress
 * keeps onActivityCreated from starting a second request while one is running. isDestroy stops the
 * success handler from writing to views once the fragment is destroyed. The host activity must be
 * a MainActivity, because it is cast to one for the title and the loading dialog.
 */
package com.weldetro.android.kt.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.weldetro.android.R
import com.weldetro.android.java.activity.MainActivity
import com.weldetro.android.java.fragment.CustomFragment
import com.weldetro.android.java.model.UserDescription
import com.weldetro.android.java.utils.Utils
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

class RankingGlobalFragment : CustomFragment() {

    /**
     * Set in onActivityCreated and in onStart, and cleared in onFinish. Only onActivityCreated
     * reads it before calling load.
     */
    private var requestInProgress: Boolean = false
    /**
     * Set once in onDestroy and checked first in onSuccess, since the network callback can arrive
     * after the fragment has gone.
     */
    private var isDestroy: Boolean = false
    /**
     * Holds the first record of the last valid reply and is replaced on each successful load.
     */
    private var user: UserDescription? = null

    companion object {
        /**
         * Attaches an empty arguments Bundle; this fragment reads no arguments.
         */
        fun newInstance(): RankingGlobalFragment {
            val rankingGlobalFragment = RankingGlobalFragment()
            val args = Bundle()
            rankingGlobalFragment.arguments = args
            return rankingGlobalFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_ranking_global, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hidden until onFinish shows it, so the layout is never seen with its fields unfilled.
        view!!.findViewById<LinearLayout>(R.id.content).setVisibility(View.GONE)
        if (!requestInProgress) {
            requestInProgress = true
            load(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            val mainActivity = activity as MainActivity
            mainActivity.showTitle(getString(R.string.menu_my_rank))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
    }

    /**
     * animation decides whether the activity's loading dialog is shown in onStart and hidden in
     * onFinish. The content block is shown in onFinish whether the request succeeded or failed.
     */
    fun load(animation: Boolean) {
        val params = RequestParams()
        params.put("action", "user")
        val client = AsyncHttpClient(false, 80, 443)
        client.setTimeout(1000 * 60)//60sec before timeout
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(activity))
        client.get("https://api.example/interface.php", params, object : JsonHttpResponseHandler() {
            override fun onStart() {
                if (animation && activity != null) {
                    (activity as MainActivity).showLoadingDialog()
                }
                requestInProgress = true
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                // The lookup yields null when there is no view or no name field, so the handler
                // returns before writing into a missing layout.
                if (isDestroy || view?.findViewById<TextView>(R.id.name) == null) return
                // A reply without action_is_valid set to true, or with an empty data array, leaves
                // the fields as they were.
                if (response!!.optBoolean("action_is_valid", false)) {
                    val users = response.optJSONArray("data")
                    if (users != null && users.length() > 0) {
                        user = UserDescription()
                        user?.initWithJSONObject(users.optJSONObject(0))
                        // Clears the name first, so a record with a null name shows nothing rather
                        // than the previous name.
                        view!!.findViewById<TextView>(R.id.name).text = ""
                        user?.name?.let {
                            view!!.findViewById<TextView>(R.id.name).text = it
                        }
                        view!!.findViewById<TextView>(R.id.level).text = "NIVEAU ${user?.level}"
                        // rank is compared as a string. For example, rank "1" with numberOfUsers
                        // "250" shows "1er / 250 JOUEURS", and rank "7" shows "7ème / 250
                        // JOUEURS".
                        view!!.findViewById<TextView>(R.id.rank).text = "${user?.rank}${if (user?.rank == "1") {
                            "er"
                        } else {
                            "ème"
                        }} / ${user?.numberOfUsers} JOUEURS"
                        view!!.findViewById<TextView>(R.id.score).text = user?.score
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
            }

            override fun onFinish() {
                // The library calls this after both success and failure, so the flag is cleared
                // and the content is shown in either case.
                requestInProgress = false
                if (animation && activity != null) {
                    (activity as MainActivity).hideLoadingDialog()
                }
                if (view?.findViewById<LinearLayout>(R.id.content) != null) {
                    view!!.findViewById<LinearLayout>(R.id.content).setVisibility(View.VISIBLE)
                }
            }
        })
    }
}
