/*
 * Drives the side panel beside the play board: it wires the buttons to listeners, lists the newest
 * saved plays, and builds the dialogs and popup those listeners open. The listeners keep this
 * panel and read its package-visible context, resources, intent, teamNameInput and
 * createTeamDialog fields, so some depend on a show method having run first. refreshPlayList
 * rebuilds the list and republishes AppGlobals.playNames, which the row click listener indexes.
 * switchSport reloads the sport from preferences, resets board globals, then refreshes the list.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;
import com.selvitor.coachbase.util.NetworkCheck;
import com.selvitor.coachbase.util.PlayFileComparator;
import com.selvitor.coachbase.wheelview.WheelView;
import com.parse.ParseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SportPanel {
	protected ListView playsList;
	protected LinearLayout sportLayout;
	protected PopupWindow popupWindow;
	protected WheelView wheelView;

	/**
	 * Recipients of the message built by sendFeedbackEmail.
	 */
	private static final String[] supportEmails = new String[] {
		"support@mail.example"
	};
	
	Resources resources;
	private int sportIndex;
	/**
	 * Upper bound on the saved plays shown in the panel list.
	 */
	private int maxPlays;
	
	private SimpleAdapter playAdapter;

	private LayoutInflater inflater;
	
	private ImageView sportIcon;
	private TextView sportTitle;

	private Button loginButton;
	private Button tutorialsButton;
	private Button contactButton;
	private Button savePlayButton;
	private Button playerSettingButton;
	private Button viewAllPlaysButton;
	private Button switchTeamButton;
	private Button rateButton;
	
	/**
	 * Listeners cast this to Activity for startActivityForResult, so it must be an Activity
	 * context.
	 */
	Context context;
	private View rootView;
	/**
	 * Overwritten by the login and player-setting handlers on each click.
	 */
	Intent intent;
	/**
	 * Dismissed by TeamListHandler when the team list arrives, so it must be set before that
	 * message is handled.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * The binder and row click listener are created first because the constructor ends by filling
	 * the list, which needs them.
	 */
	public SportPanel(Context context, View view) {
		maxPlays = 0;
		teams = new ArrayList<HashMap<String, Object>>();
		popupWindow = null;
		teamHandler = new TeamListHandler(this);
		playClickListener = new PlayItemClickListener(this);
		playViewBinder = new PlayViewBinder(this);
		imageGetter = new DrawableImageGetter(this);

		this.context = context;
		this.rootView = view;

		inflater = LayoutInflater.from(context);
		resources = context.getResources();

		playView = LayoutInflater.from(context).inflate(R.layout.operation_play_view, null);

		// Example: a tablet lists up to 4 plays, a phone up to 2.
		maxPlays = (MainActivity.isTablet ? 4 : 2);

		sportIndex = AppGlobals.sport - 1;

		// Example: sport 3 looks up "multiball_normal3"; getIdentifier returns 0 when no such
		// drawable exists.
		drawableName = "multiball_normal" + AppGlobals.sport;
		drawableId = this.context.getResources().getIdentifier(drawableName, "drawable", this.context.getPackageName());

		sportIcon = (ImageView)rootView.findViewById(R.id.sport_icon);
		sportTitle = (TextView)rootView.findViewById(R.id.sport_title);
		sportLayout = (LinearLayout)this.rootView.findViewById(R.id.sport_linearlayout);

		loginButton = (Button)rootView.findViewById(R.id.login_btn);
		tutorialsButton = (Button)rootView.findViewById(R.id.tutorials_btn);
		contactButton = (Button)rootView.findViewById(R.id.contactUs_btn);
		savePlayButton = (Button)rootView.findViewById(R.id.save_play_btn);

		playsList = (ListView)this.rootView.findViewById(R.id.plays_list);

		playerSettingButton = (Button)this.rootView.findViewById(R.id.playersetting);
		viewAllPlaysButton = (Button)this.rootView.findViewById(R.id.viewall_plays_btn);		
		rateButton = (Button)this.rootView.findViewById(R.id.rate_btn);
		switchTeamButton = (Button)this.rootView.findViewById(R.id.switchteam_btn);

		switchTeamButton.setOnClickListener(new SyncClickListener(this));
		viewAllPlaysButton.setOnClickListener(new OpenSavedPlaysListener(this));
		loginButton.setOnClickListener(new ActionClickListener(this));
		tutorialsButton.setOnClickListener(new OpenTutorialListener(this));
		contactButton.setOnClickListener(new ShareClickListener(this));
		savePlayButton.setOnClickListener(new SavePlayClickListener(this));
		playerSettingButton.setOnClickListener(new PlayerSettingClickListener(this));
		rateButton.setOnClickListener(new RateAppClickListener(this));
		sportLayout.setOnClickListener(new SportChoiceListener(this));

		// Titles are indexed by sport minus one, so AppGlobals.sport must be at least 1.
		sportTitle.setText(AppGlobals.sportTitles[AppGlobals.sport - 1]);
		sportIcon.setImageResource(drawableId);

		// By this point the list view, binder and click listener are all set.
		refreshPlayList();
	}

	// Sizes the list to show all items without scrolling.
	private static void fitListHeight(ListView listView, SimpleAdapter adapter) {
		// A null adapter leaves the list height unchanged.
		if(adapter != null) {
			int totalHeight = 0;
			int counter = 0;
			
			while (counter < adapter.getCount()) {
				// Each row is built and measured unconstrained to learn its natural height.
				View view = adapter.getView(counter, null, listView);
				view.measure(0, 0);
				totalHeight += view.getMeasuredHeight();
				counter++;
			}

	        ViewGroup.LayoutParams lp = listView.getLayoutParams();
	        // Adds one divider between each pair of rows: three 60 px rows with 2 px dividers give
	        // 180 + 2 × 2 = 184 px.
	        lp.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
	        listView.setLayoutParams(lp);
		}
	}

	/**
	 * Opens a dialog prefilled with the row's current name; done hands the input and playIndex to
	 * RenamePlayClickListener, and cancel does nothing.
	 */
	final void showRenameDialog(int playIndex, TextView nameView) {
		String currentName = nameView.getText().toString().trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		EditText input = new EditText(context);
		input.setText(currentName);
		builder.setMessage(resources.getString(R.string.rename));
		builder.setView(input);
		builder.setCancelable(false);
		builder.setPositiveButton(resources.getString(R.string.done), new RenamePlayClickListener(this, input, playIndex));
		builder.setNegativeButton(resources.getString(R.string.cancel), null);
		builder.show();
	}

	/**
	 * Builds the adapter rows from the first saved plays in sorted order and republishes their
	 * full file names to AppGlobals.playNames in the same order.
	 */
	private List<? extends Map<String, ?>> buildPlayItems() {
		JsonFileStore jfs = new JsonFileStore(context);
		File[] saveList = jfs.getPlayFiles();

		// The comparator's order decides which files fall within the first maxPlays.
		Arrays.sort(saveList, new PlayFileComparator());

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();		
		ArrayList<String> playSavedList = new ArrayList<String>();
		int numPlays2Show = maxPlays;

		// With fewer files than maxPlays all are shown; one file on a tablet gives one row.
		if (saveList.length < maxPlays)
			numPlays2Show = saveList.length;

		for (int i = 0; i < numPlays2Show; i++){            	
			String playString = saveList[i].getName();
			playSavedList.add(playString);
			int length = playString.length();
			Map<String, Object> item = new HashMap<String, Object>();

			item.put("playid", i);
			// The shown name drops the last 16 characters of the file name, so every file name
			// must be at least 16 characters long.
			item.put("playname", playString.substring(0, length - 16));
			item.put("playsetting", Integer.valueOf(R.drawable.options_generalbackground));
			list.add(item);
		}

		// Replaced wholesale, so a row position only maps to a file from the latest refresh.
		AppGlobals.playNames = playSavedList;
		return list;
	}


	/**
	 * Yes opens the store through RateDialogClickListener; no just closes.
	 */
	protected final void showRateDialog() {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setCancelable(false).setTitle(resources.getString(R.string.tips))
		.setMessage(resources.getString(R.string.like_coachbase))
		.setPositiveButton(resources.getString(R.string.yes), new RateDialogClickListener(this))
		.setNegativeButton(resources.getString(R.string.no), null).show();
	}

	/**
	 * Set by showCreateTeamDialog; CreateTeamClickListener reads the input and
	 * TeamSelectClickListener shows the builder.
	 */
	EditText teamNameInput;
	AlertDialog.Builder createTeamDialog;
	
	/**
	 * Builds the create-team dialog without showing it, so the caller must show createTeamDialog
	 * afterwards. Each call makes a fresh input field.
	 */
	final void showCreateTeamDialog(List<HashMap<String, Object>> teams) {
		teamNameInput = new EditText(context);
		createTeamDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		createTeamDialog.setTitle(resources.getString(R.string.create_team)).setView(teamNameInput)
		.setCancelable(false)
		.setNegativeButton(resources.getString(R.string.cancel), null)
		.setPositiveButton(resources.getString(R.string.ok), new CreateTeamClickListener(this, teams));
	}

	protected final void showLoginDialog() {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(resources.getString(R.string.tips))
		.setMessage(resources.getString(R.string.login_or_signup)).setCancelable(false)
		.setPositiveButton(resources.getString(R.string.ok), new LoginDialogClickListener(this))
		.setNegativeButton(resources.getString(R.string.cancel), null).show();
	}

	/**
	 * Its login button starts LoginActivity through SignUpDialogClickListener.
	 */
	protected final void showLoginAccountDialog() {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(resources.getString(R.string.tips))
		.setMessage(resources.getString(R.string.login_account)).setIcon(android.R.drawable.ic_dialog_info)
		.setNegativeButton(resources.getString(R.string.cancel), null)
		.setPositiveButton(resources.getString(R.string.login), new SignUpDialogClickListener(this)).show();
	}

	protected final void showNetworkDialog() {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(resources.getString(R.string.tips)).setCancelable(false)
		.setMessage(resources.getString(R.string.network_available))
		.setPositiveButton(resources.getString(R.string.ok), null).show();
	}

	/**
	 * Logged in: asks to log out. Logged out and offline: shows the network dialog. Logged out and
	 * online: opens LoginActivity with request code 2, the same code LoginDialogClickListener
	 * uses.
	 */
	protected final void handleLoginClick() {
		if (ParseUser.getCurrentUser() != null) {
			new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(resources.getString(R.string.title_logout)).setCancelable(false)
			.setMessage(resources.getString(R.string.logout)).setIcon(android.R.drawable.ic_dialog_info)
			.setNegativeButton(resources.getString(R.string.no), null)
			.setPositiveButton(resources.getString(R.string.yes), new LogoutClickListener(this)).show();
		}
		else {
			NetworkCheck nc = new NetworkCheck(context);
			if (!nc.isConnected()) {
				showNetworkDialog();
			}
			else {
				intent = new Intent();
				intent.setClass(context, LoginActivity.class);
  
				((Activity)context).startActivityForResult(intent, 2);
			}
		}
	}

	/**
	 * Lets the user pick a mail app for a message to the support list, with the app name plus " -
	 * Android" as subject.
	 */
	protected final void sendFeedbackEmail() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, supportEmails);
		i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name) + " - Android");
		i.setType("plain/text");
		context.startActivity(Intent.createChooser(i, resources.getString(R.string.send_email)));
	}
	
	Html.ImageGetter imageGetter;
	SimpleAdapter.ViewBinder playViewBinder;

	Handler teamHandler;
	/**
	 * Replaced by TeamListHandler with each loaded list.
	 */
	List<HashMap<String, Object>> teams;

	AdapterView.OnItemClickListener playClickListener;

	/**
	 * Makes a new adapter on every call rather than updating the old one, then resizes the list
	 * and reattaches the row click listener.
	 */
	public final void refreshPlayList() {
		playAdapter = new SimpleAdapter(context, buildPlayItems(), R.layout.settings_play_item, new String[] { "playid", "playname", "playsetting" }, new int[] {
						R.id.playid, R.id.playname, R.id.playsetting });
		playAdapter.setViewBinder(playViewBinder);
		playsList.setAdapter(playAdapter);
		// Height must be recomputed because the row count can change between refreshes.
		fitListHeight(playsList, playAdapter);
		playsList.setOnItemClickListener(playClickListener);
	}

	View playView;
	/**
	 * Shows a popup with a name field and button beside the save-play button; the button's
	 * listener receives the popup so it can close it.
	 */
	protected final void showSavePlayPopup() {
		int[] loc = new int[2];
		
		PopupWindow popupWindow = new PopupWindow(context);

		// Fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable();
		dw.setAlpha(0);
		popupWindow.setBackgroundDrawable(dw);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		View view = View.inflate(context, R.layout.saveplay, null);

		EditText newplayView = (EditText)view.findViewById(R.id.newplayView);
		Button newplayButton = (Button)view.findViewById(R.id.newplayButton);
		linearLayout.addView(view);
		popupWindow.setContentView(linearLayout);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured before showing so the popup can be sized to its content.
		linearLayout.measure(-2, -2);
		int width = linearLayout.getMeasuredWidth();
		int height = linearLayout.getMeasuredHeight();
		
		savePlayButton.getLocationOnScreen(loc);
		int locY =  loc[1];
		
		popupWindow.setWidth((width));
		popupWindow.setHeight((height));
		
		popupWindow.setTouchable(true);
		
		// Focusable so the name field can take keyboard input.
		popupWindow.setFocusable(true);
		// x is a fifth of the screen width on tablets and three fifths on phones; 1000 px gives
		// 200 or 600. y centres the popup on the save button: a 40 px button at y 500 with a 100
		// px popup gives 500 − 30 = 470.
		popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 
				MainActivity.isTablet ?  
						AppGlobals.screenWidth/5 :
						AppGlobals.screenWidth/5*3,
						locY - (height - savePlayButton.getHeight())/2);
		popupWindow.update();
		
		
		// Attached after showing; this listener dismisses the popup itself.
		newplayButton.setOnClickListener(new SavePlayPopupClickListener(SportPanel.this, newplayView, popupWindow));
	}

	int drawableId;
	String drawableName;
	/**
	 * Switches the panel and board to the sport stored in preferences. It clears the stored team
	 * and the board's play state, then refreshes the list.
	 */
	public final void switchSport() {
		MainActivity.resetBoard();
		AppGlobals.playType = "Default";
		AppGlobals.playLoaded = false;

		final SharedPreferences prefs = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		// The default 0 would index sportTitles at -1, so "sportname" must already hold a sport
		// number of at least 1.
		AppGlobals.sport = prefs.getInt("sportname", 0);
		
		SharedPreferences.Editor editor = prefs.edit();
		// Clears the stored team, so TeamListHandler preselects nothing for the new sport.
		editor.putString("team", null);
		editor.commit();

		sportTitle.setText(AppGlobals.sportTitles[AppGlobals.sport - 1]);
		drawableId = context.getResources().getIdentifier("multiball_normal" + AppGlobals.sport, "drawable", context.getPackageName());
		sportIcon.setImageResource(drawableId);

		ViewRefresher.init(context);
		ViewRefresher.refresh();

		Context contextToUse;
		// MainActivity's held context is preferred when present, and released once taken.
		if (MainActivity.activityContext != null) {
			contextToUse = MainActivity.activityContext;
			MainActivity.releaseContext();
		} else {
			contextToUse = context;
		}
		
		MainActivity.reloadField();
		MainActivity.resetBoard();
		Drawable dr = contextToUse.getResources().getDrawable(R.drawable._ball);
		MainActivity.ballView.setBallDrawable(dr);
		MainActivity.resetPositions();
		MainActivity.updateViews();
		MainActivity.controlPanel.setVisibility(View.INVISIBLE);
		// Frame counters and selection are reset so nothing from the old play stays active.
		AppGlobals.currentFrame = 0;
		AppGlobals.frameCount = 0;
		
		AppGlobals.hasSelection = false;
		
		AppGlobals.selectedPlayer = -1;
		
		MainActivity.fieldView.invalidate();
		
		// Lists the saved plays again for the new sport.
		refreshPlayList();
   }
}
