/*
 * Shows a two-player, three-round match screen for the match named by the "match_id" and
 * "match_uuid" arguments. load() fetches the match from the server, turns the first element of the
 * "data" array into a MatchDescription and calls display(), which draws each player's picture,
 * name, three round cells and total. Loads run when the activity is created, on resume once a
 * match is held, on every MatchEvent posted on the Otto bus while resumed, and every 20 seconds
 * through a handler loop that onResume starts and onPause clears. Tapping a round opens
 * QuestionsFragment or, through getStats, MatchDetailsFragment. The cancel and restart buttons
 * post HomeEvent and close the screen after the server replies.
 */
package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.HomeEvent;
import com.weldetro.android.java.event.MatchEvent;
import com.weldetro.android.java.model.MatchDescription;
import com.weldetro.android.java.utils.RoundedImageView;
import com.weldetro.android.java.utils.Utils;
import com.weldetro.android.kt.ui.view.ScoreView;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchFragment extends CustomFragment {

	/**
	 * Root of the inflated fragment_match layout, kept so the widgets below can be looked up in
	 * onCreateView.
	 */
	View view;

	RoundedImageView user1Image;
	TextView user1Name;
	TextView user1Points;
	RoundedImageView user2Image;
	TextView user2Name;
	TextView user2Points;

	private FrameLayout layout;

	/**
	 * Round cells one to three for each player; display() sets each one to a score, "your turn" or
	 * a waiting state, depending on the match step and turn.
	 */
	private ScoreView user1Score1, user1Score2, user1Score3;
	private ScoreView user2Score1, user2Score2, user2Score3;
	/**
	 * Labels beside the totals, switched between the singular and plural point strings.
	 */
	private TextView user1PointText, user2PointText;
	private Button cancel;
	private Button restart;
	
	/**
	 * Server id and uuid of the match, read from the arguments and sent with load and cancel; both
	 * stay null when no arguments were given.
	 */
	String identifier;
	String uniqueIdentifier;
	private boolean showWaitingUserToast = true;
	/**
	 * Last parsed match, null until the first successful load. The click listeners read this field
	 * when tapped, not when built, so after a refresh they act on the newest match.
	 */
	MatchDescription match;

	/**
	 * Handler() with no arguments binds to the Looper of the thread that builds the fragment, so
	 * refreshData runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Self-rescheduling refresh loop: each run loads without the loading dialog, then posts itself
	 * again 20000 ms later.
	 */
	private Runnable refreshData = new Runnable() {
		@Override
		public void run() {
			// Returning here without reposting ends the loop; only onResume starts it again.
			if(!isAdded() || isDetached() || getActivity()==null) {
				return;
			}

			load(false);
			handler.postDelayed(refreshData,20000);
		}
	};

	/**
	 * Passed as "selectedMalus" into every QuestionsFragment opened from a round cell.
	 */
	Integer selectedMalus = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (getArguments() != null) {
			identifier = getArguments().getString("match_id");
			uniqueIdentifier = getArguments().getString("match_uuid");
		}
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = getLayoutInflater().inflate(R.layout.fragment_match, container, false);
		layout = (FrameLayout) view.findViewById(R.id.layout);
		cancel = (Button) view.findViewById(R.id.cancel);
		restart = (Button) view.findViewById(R.id.restart);
		user1Score1 = (ScoreView) view.findViewById(R.id.user_1_score_1);
		user1Score2 = (ScoreView) view.findViewById(R.id.user_1_score_2);
		user1Score3 = (ScoreView) view.findViewById(R.id.user_1_score_3);
		user2Score1 = (ScoreView) view.findViewById(R.id.user_2_score_1);
		user2Score2 = (ScoreView) view.findViewById(R.id.user_2_score_2);
		user2Score3 = (ScoreView) view.findViewById(R.id.user_2_score_3);
		user1PointText = (TextView) view.findViewById(R.id.user_1_point_text);
		user2PointText = (TextView) view.findViewById(R.id.user_2_point_text);
		user1Image = (RoundedImageView) view.findViewById(R.id.user_1_image);
		user1Name = (TextView) view.findViewById(R.id.user_1_name);
		user1Points = (TextView) view.findViewById(R.id.user_1_points);
		user2Image = (RoundedImageView) view.findViewById(R.id.user_2_image);
		user2Name = (TextView) view.findViewById(R.id.user_2_name);
		user2Points = (TextView) view.findViewById(R.id.user_2_points);
		
		return view;
	}

	/** Fragment Method ========================================================================== */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The whole match layout stays hidden until display() has drawn a loaded match, so blank
		// cells never show.
		layout.setVisibility(View.GONE);
		// Both buttons start hidden; display() decides their visibility from the match state on
		// every render.
		cancel.setVisibility(View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}

		});

		restart.setVisibility(View.GONE);
		restart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restart();
			}

		});

		// First load, with the loading dialog, for this view's lifetime.
		load(true);

	}

	@Override
	public void onResume() {

		super.onResume();

		// hasBusRegistered is not declared in this class, so it comes from the superclass.
		// Checking it keeps register and unregister paired across repeated resume and pause
		// cycles.
		if (!hasBusRegistered){
			BusProvider.getInstance().register(this);
			hasBusRegistered = true;
		}

		// Assumes the host is MainActivity; any other host activity would throw ClassCastException
		// here.
		if (getActivity() != null) {
			((MainActivity) getActivity()).showActionBarLogo();
		}

		// On the first resume match is still null because the load from onActivityCreated has not
		// finished, so this reload only runs when returning to a screen that already showed data.
		if(match != null) {
			load(true);
		}

		// Clearing pending posts before posting again keeps a single refresh loop even if onResume
		// runs several times.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(refreshData,20000);

	}

	@Override
	public void onPause() {

		super.onPause();

		// Stops the refresh loop while paused; a request already sent can still finish and call
		// display().
		handler.removeCallbacksAndMessages(null);

		if (hasBusRegistered){
			BusProvider.getInstance().unregister(this);
			hasBusRegistered = false;
		}

	}

	/** Event Methods ============================================================================= */
	
	@Subscribe
	public void onMatchRefresh(MatchEvent event) {
		// Runs only between onResume and onPause, while the fragment is registered on the bus;
		// reloads with the loading dialog.
		load(true);
	}
	
	/** API  ====================================================================================== */
	
	public void load(final boolean animation) {
		
		// Fetches the match and redraws it; animation decides whether the loading dialog is shown.
		// The guard is needed because the timer and the bus can call this after the fragment has
		// left its activity, and getActivity() is needed for the token header.
		if(!isAdded() || isDetached() || getActivity() == null) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("action", "match");
		params.put("match_id", identifier);
		params.put("match_uuid", uniqueIdentifier);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
		// All four of this client's requests send the same token header and use a 60-second
		// timeout; only the action parameter and the extra ids differ.
		client.get("https://app.duel.example/interface.php", params, new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				if (animation && getActivity() != null) {
					((MainActivity) getActivity()).showLoadingDialog();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				
				// A missing "action_is_valid" counts as false, so match and the screen keep their
				// previous state.
				boolean success = response.optBoolean("action_is_valid", false);
				if (success) {
					JSONArray data = response.optJSONArray("data");
					// Only the first element of data is used; an empty or missing array leaves the
					// screen unchanged.
					if (data != null && data.length() > 0) {
						// A fresh MatchDescription replaces the old one, so fields the new JSON
						// leaves out do not carry over.
						match = new MatchDescription();
						match.initWithJSONObject(data.optJSONObject(0));
						display();
					}
				}
			}
			
			@Override
			public void onFinish() {
				if (animation && getActivity() != null) {
					((MainActivity) getActivity()).hideLoadingDialog();
				}
			}
			
			// Failures are ignored; the last render stays, and while resumed the next 20-second
			// tick sends another request.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}

		});
			
	}

	/**
	 * Asks the server to cancel this match. onSuccess does not read the response body: any
	 * successful JSON reply posts HomeEvent on the bus and closes the fragment.
	 */
	public void cancel() {

		RequestParams params = new RequestParams();
		params.put("action", "cancel_match");
		params.put("match_id", identifier);
		params.put("match_uuid", uniqueIdentifier);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
		client.get("https://app.duel.example/interface.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				if (getActivity() != null) {
					((MainActivity) getActivity()).showLoadingDialog();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				BusProvider.getInstance().post(new HomeEvent());
				closeFragment();
			}

			@Override
			public void onFinish() {
				if (getActivity() != null) {
					((MainActivity) getActivity()).hideLoadingDialog();
				}
			}

			// On failure the fragment stays open with no message shown.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}

		});
	}

	/**
	 * Asks the server for a new match against the opponent. The restart button is only shown by
	 * display() after a match has loaded with status "1".
	 */
	public void restart() {
		RequestParams params = new RequestParams();
		params.put("action", "new_match");
		// Opponent choice, for example: if user1 is the signed-in active user, user2's id and uuid
		// are sent; in every other case user1's are sent.
		if (this.match != null && this.match.user1 != null && this.match.user1.isActiveUser) {
			params.put("user_id", this.match.user2.identifier);
			params.put("user_uuid", this.match.user2.uniqueIdentifier);
		} else {
			params.put("user_id", this.match.user1.identifier);
			params.put("user_uuid", this.match.user1.uniqueIdentifier);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
		client.get("https://app.duel.example/interface.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				if (getActivity() != null) {
					((MainActivity) getActivity()).showLoadingDialog();
				}
			}

			// Like cancel, any successful JSON reply posts HomeEvent and closes this screen.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				BusProvider.getInstance().post(new HomeEvent());
				closeFragment();

			}

			@Override
			public void onFinish() {
				if (getActivity() != null) {
					((MainActivity) getActivity()).hideLoadingDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}

		});

	}

	/** Display =================================================================================== */

	public void display() {
		
		// Draws match onto the views; it runs after every successful load, so it must fully reset
		// each cell and button.
		if (getActivity() == null) {
			return;
		}
		
		
		// Clears listeners from the previous render, so a cell that is no longer playable or
		// tappable stops reacting.
		user1Score1.setOnClickListener(null);
		user1Score2.setOnClickListener(null);
		user1Score3.setOnClickListener(null);
		user2Score1.setOnClickListener(null);
		user2Score2.setOnClickListener(null);
		user2Score3.setOnClickListener(null);

		if (match != null){
			
			if (match.user1 != null) {
				
				// Null, empty or the literal string "<null>" all fall back to the mascot drawable.
				if (match.user1.picture != null && match.user1.picture.length() > 0 && !match.user1.picture.equals("<null>")) {
					Glide.with(getActivity()).load(match.user1.picture).crossFade().into(user1Image);
				}
				else {
					user1Image.setImageResource(R.drawable.mascot);
				}
				// Opens user1's statistics. add() puts the new fragment on top of this one in
				// content_frame, with a back-stack entry; commitAllowingStateLoss commits even
				// after the activity has saved its state.
				user1Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsFragment fragment = new StatisticsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("user_id", match.user1.identifier);
						bundle.putString("user_uuid", match.user1.uniqueIdentifier);
						fragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
					}
				});

				// user1's name gets a leading space and user2's a trailing one.
				user1Name.setText(" " + match.user1.name);

				// step marks the current round: earlier rounds show scores, the current round
				// shows "your turn", waiting or a score, and later rounds show displayWaiting().
				// Example: step "2", turn "1", user1 active gives cell 1 = score_1, cell 2 = "your
				// turn" (opens questions), cell 3 = waiting.
				if (match != null && match.step != null && match.step.equals("1")) {
					
					// turn "1" means user1 plays now; only the signed-in user1 gets a playable
					// cell, otherwise displayWaiting(true).
					if (match.turn != null && match.turn.equals("1")) {

						if (match.user1.isActiveUser) {
							user1Score1.displayYourTurn();
							user1Score1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									QuestionsFragment fragment = new QuestionsFragment();
									Bundle bundle = new Bundle();
									// The match is serialized with Gson when the cell is tapped,
									// so the question screen gets the latest loaded state.
									bundle.putString("match", new Gson().toJson(match));
									bundle.putInt("selectedMalus", selectedMalus);
									fragment.setArguments(bundle);
									getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
								}
							});
						} else {
							user1Score1.displayWaiting(true);
						}

					} else {

						// When it is not user1's turn, a score for the current round is shown only
						// if user1 is the active user and already has one; any other case shows
						// displayWaiting(false).
						if (match.user1.isActiveUser && !match.user1.score_1.isEmpty()) {
							user1Score1.displayScore(match.user1.score_1);
							if (match.user1.score_1 != null && match.user1.score_1.length() > 0){
								user1Score1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "1");
									}
								});
							}
						} else {
							user1Score1.displayWaiting(false);
						}

					}

					// Rounds after the current step show the plain waiting state.
					user1Score2.displayWaiting();
					user1Score3.displayWaiting();

				} else if (match != null && match.step != null && match.step.equals("2")) {
					
					// Finished rounds always show their score, but they only become tappable for
					// answer details when the score string is non-empty.
					user1Score1.displayScore(match.user1.score_1);
					if (match.user1.score_1 != null && match.user1.score_1.length() > 0){
						user1Score1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "1");
							}
						});
					}

					if (match.turn != null && match.turn.equals("1")) {

						if (match.user1.isActiveUser) {
							user1Score2.displayYourTurn();
							user1Score2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									QuestionsFragment fragment = new QuestionsFragment();
									Bundle bundle = new Bundle();
									bundle.putString("match", new Gson().toJson(match));
									bundle.putInt("selectedMalus", selectedMalus);
									fragment.setArguments(bundle);
									getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
								}
							});
						} else {
							user1Score2.displayWaiting(true);
						}

					} else {

						if (match.user1.isActiveUser && !match.user1.score_2.isEmpty()) {
							user1Score2.displayScore(match.user1.score_2);
							if (match.user1.score_2 != null && match.user1.score_2.length() > 0){
								user1Score2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "2");
									}
								});
							}
						} else {
							user1Score2.displayWaiting(false);
						}

					}

					user1Score3.displayWaiting();

				} else if (match != null && match.step != null && match.step.equals("3")) {

					user1Score1.displayScore(match.user1.score_1);
					if (match.user1.score_1 != null && match.user1.score_1.length() > 0){
						user1Score1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "1");
							}
						});
					}

					user1Score2.displayScore(match.user1.score_2);
					if (match.user1.score_2 != null && match.user1.score_2.length() > 0){
						user1Score2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "2");
							}
						});
					}

					// With status "1", round three is drawn as a plain score whatever the turn;
					// the same status shows the restart button further down.
					if (match.status != null && match.status.equals("1")) {

						user1Score3.displayScore(match.user1.score_3);
						if (match.user1.score_3 != null && match.user1.score_3.length() > 0){
							user1Score3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "3");
								}
							});
						}

					} else {

						if (match.turn != null && match.turn.equals("1")) {

							if (match.user1.isActiveUser) {
								user1Score3.displayYourTurn();
								user1Score3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										QuestionsFragment fragment = new QuestionsFragment();
										Bundle bundle = new Bundle();
										bundle.putString("match", new Gson().toJson(match));
										bundle.putInt("selectedMalus", selectedMalus);
										fragment.setArguments(bundle);
										getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
									}
								});
							} else {
								user1Score3.displayWaiting(true);
							}


						} else {

							if (match.user1.isActiveUser && !match.user1.score_3.isEmpty()) {
								user1Score3.displayScore(match.user1.score_3);
								if (match.user1.score_3 != null && match.user1.score_3.length() > 0) {
									user1Score3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getStats(match.identifier, match.uniqueIdentifier, match.user1.identifier, match.user1.uniqueIdentifier, "3");
										}
									});
								}
							} else {
								user1Score3.displayWaiting(false);
							}

						}

					}

				}

				// The total is the sum of the three cells' getScore() values, not of the match
				// fields, so it reflects what the cells hold after this render.
				Integer user1TotalScore = 0;

				try {
					Integer user1TotalScore1 = user1Score1.getScore();
					Integer user1TotalScore2 = user1Score2.getScore();
					Integer user1TotalScore3 = user1Score3.getScore();
					user1TotalScore = (user1TotalScore1 + user1TotalScore2 + user1TotalScore3);
				} catch (Exception e) {
					// Any exception while reading or summing the scores is reported to
					// Crashlytics, and the total stays 0.
					Crashlytics.getInstance().core.logException(e);
					e.printStackTrace();
				}

				user1Points.setText(String.valueOf(user1TotalScore));
				// Only totals above 1 use the plural string; 0 and 1 both use game_point.
				user1PointText.setText(user1TotalScore > 1 ? getString(R.string.game_points) : getString(R.string.game_point));
			}

			if (match.user2 != null) {

				if (match.user2.picture != null && match.user2.picture.length() > 0 && !match.user2.picture.equals("<null>")) {
					Glide.with(getActivity()).load(match.user2.picture).crossFade().into(user2Image);
				}
				else {
					user2Image.setImageResource(R.drawable.mascot);
				}
				user2Image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsFragment fragment = new StatisticsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("user_id", match.user2.identifier);
						bundle.putString("user_uuid", match.user2.uniqueIdentifier);
						fragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
					}
				});

				// user2's block mirrors user1's, but turn "2" marks user2's turn.
				user2Name.setText(match.user2.name + " ");

				if (match != null && match.step != null && match.step.equals("1")) {

					// turn "2" means user2 plays now; only the signed-in user2 gets a playable
					// cell.
					if (match.turn != null && match.turn.equals("2")) {

						if (match.user2.isActiveUser) {
							user2Score1.displayYourTurn();
							user2Score1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									QuestionsFragment fragment = new QuestionsFragment();
									Bundle bundle = new Bundle();
									bundle.putString("match", new Gson().toJson(match));
									bundle.putInt("selectedMalus", selectedMalus);
									fragment.setArguments(bundle);
									getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
								}
							});
						} else {
							user2Score1.displayWaiting(true);
						}

					} else {

						// Outside user2's turn, the current round's score shows only for the
						// active user2; otherwise displayWaiting(false).
						if (match.user2.isActiveUser && !match.user2.score_1.isEmpty()) {
							user2Score1.displayScore(match.user2.score_1);
							if (match.user2.score_1 != null && match.user2.score_1.length() > 0){
								user2Score1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "1");
									}
								});
							}
						} else {
							user2Score1.displayWaiting(false);
						}

					}

					user2Score2.displayWaiting();
					user2Score3.displayWaiting();

				} else if (match != null && match.step != null && match.step.equals("2")) {

					// Round one is finished in step 2 and is drawn as a score.
					user2Score1.displayScore(match.user2.score_1);
					if (match.user2.score_1 != null && match.user2.score_1.length() > 0){
						user2Score1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "1");
							}
						});
					}

					if (match.turn != null && match.turn.equals("2")) {

						if (match.user2.isActiveUser) {
							user2Score2.displayYourTurn();
							user2Score2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									QuestionsFragment fragment = new QuestionsFragment();
									Bundle bundle = new Bundle();
									bundle.putString("match", new Gson().toJson(match));
									bundle.putInt("selectedMalus", selectedMalus);
									fragment.setArguments(bundle);
									getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
								}
							});
						} else {
							user2Score2.displayWaiting(true);
						}

					} else {

						if (match.user2.isActiveUser && !match.user2.score_2.isEmpty()) {
							user2Score2.displayScore(match.user2.score_2);
							if (match.user2.score_2 != null && match.user2.score_2.length() > 0){
								user2Score2.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "2");
									}
								});
							}
						} else {
							user2Score2.displayWaiting(false);
						}

					}

					user2Score3.displayWaiting();

				} else if (match != null && match.step != null && match.step.equals("3")) {

					user2Score1.displayScore(match.user2.score_1);
					if (match.user2.score_1 != null && match.user2.score_1.length() > 0){
						user2Score1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "1");
							}
						});
					}

					user2Score2.displayScore(match.user2.score_2);
					if (match.user2.score_2 != null && match.user2.score_2.length() > 0){
						user2Score2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "2");
							}
						});
					}

					// Same status "1" rule as user1: round three is a final score.
					if (match.status != null && match.status.equals("1")) {

						user2Score3.displayScore(match.user2.score_3);
						if (match.user2.score_3 != null && match.user2.score_3.length() > 0){
							user2Score3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "3");
								}
							});
						}

					} else {

						if (match.turn != null && match.turn.equals("2")) {

							if (match.user2.isActiveUser) {
								user2Score3.displayYourTurn();
								user2Score3.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										QuestionsFragment fragment = new QuestionsFragment();
										Bundle bundle = new Bundle();
										bundle.putString("match", new Gson().toJson(match));
										bundle.putInt("selectedMalus", selectedMalus);
										fragment.setArguments(bundle);
										getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
									}
								});
							} else {
								user2Score3.displayWaiting(true);
							}

						} else {

							if (match.user2.isActiveUser && !match.user2.score_3.isEmpty()) {
								user2Score3.displayScore(match.user2.score_3);
								if (match.user2.score_3 != null && match.user2.score_3.length() > 0) {
									user2Score3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											getStats(match.identifier, match.uniqueIdentifier, match.user2.identifier, match.user2.uniqueIdentifier, "3");
										}
									});
								}
							} else {
								user2Score3.displayWaiting(false);
							}

						}

					}

				}

				// user2's total is built the same way from user2's three cells, with 0 if anything
				// throws.
				Integer user2TotalScore = 0;

				try {
					Integer user2TotalScore1 = user2Score1.getScore();
					Integer user2TotalScore2 = user2Score2.getScore();
					Integer user2TotalScore3 = user2Score3.getScore();
					user2TotalScore = (user2TotalScore1 + user2TotalScore2 + user2TotalScore3);
				} catch (Exception e) {
					Crashlytics.getInstance().core.logException(e);
					e.printStackTrace();
				}

				user2Points.setText(String.valueOf(user2TotalScore));
				user2PointText.setText(user2TotalScore > 1 ? getString(R.string.game_points) : getString(R.string.game_point));
			}
			
			// isUser1Turn and isTurnActive describe whether the signed-in user may play now and
			// which side that is; they drive the cancel button.
			Boolean isUser1Turn = false;
			Boolean isTurnActive = false;

			if (match != null && match.user1 != null && match.user1.isActiveUser && match.turn.equals("1")) {
				isUser1Turn = true;
				isTurnActive = true;
			} else if (match != null && match.user2 != null && match.user2.isActiveUser && match.turn.equals("2")) {
				isTurnActive = true;
			}

			if (isUser1Turn && isTurnActive && match.step.equals("3")) {
				isTurnActive = false;
			}

			// Restart is shown exactly when status is "1", and hidden in every other case,
			// including a null status.
			if (match != null && match.status != null && match.status.equals("1")) {
				restart.setVisibility(View.VISIBLE);
			} else {
				restart.setVisibility(View.GONE);
			}

			// Cancel shows only when user2 is the active user, the turn is "2" and the step is
			// "1". Example: step "1", turn "2", user2 active shows it; user1 active on turn "1"
			// hides it.
			if (!isUser1Turn && isTurnActive && match != null && match.step.equals("1")) {
				cancel.setVisibility(View.VISIBLE);
			} else {
				cancel.setVisibility(View.GONE);
			}

			// The layout is revealed only after both players and both buttons have been set.
			layout.setVisibility(View.VISIBLE);
			
		}

	}

	/**
	 * Requests the answers for one round (step "1" to "3", taken from the tapped cell) for one
	 * player. A valid, non-empty reply opens MatchDetailsFragment with the raw JSON array string
	 * under "data".
	 */
	private void getStats(String matchIdentifier, String matchUniqueIdentifier, String userIdentifier, String userUniqueIdentifier, String step) {

		RequestParams params = new RequestParams();
		params.put("action", "reponses");
		params.put("match_id", matchIdentifier);
		params.put("match_uuid", matchUniqueIdentifier);
		params.put("user_id", userIdentifier);
		params.put("user_uuid", userUniqueIdentifier);
		params.put("step", step);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
		client.get("https://app.duel.example/interface.php", params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				if (getActivity() != null) {
					((MainActivity) getActivity()).showLoadingDialog();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				boolean success = response.optBoolean("action_is_valid", false);
				if (success) {
					JSONArray data = response.optJSONArray("data");
					// The activity check is needed because the reply can arrive after the fragment
					// has left its activity.
					if (data != null && data.length() > 0 && getActivity() != null) {
						MatchDetailsFragment fragment = new MatchDetailsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("data", data.toString());
						fragment.setArguments(bundle);
						getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
					}
				}
			}

			@Override
			public void onFinish() {
				if (getActivity() != null) {
					((MainActivity) getActivity()).hideLoadingDialog();
				}
			}

			// Failures are ignored; the tap simply opens nothing.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}

		});
	}

}
