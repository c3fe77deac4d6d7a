/*
 * Main screen with plate search and a navigation drawer. A search copies the entered text into
 * plateNo and runs a new PlateSearchTask with this activity. When a captcha is needed,
 * showCaptchaDialog collects it, and the confirm listener sets searchCaptcha before starting
 * another task. Drawer entries open other screens, some only after showStatementDialog, which can
 * require login or be skipped once the user opts out. onResume and logout redraw the drawer's user
 * panel and notification marks.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import ren.chegulu.app.entity.BaiduNotification;
import ren.chegulu.app.entity.Plate;
import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.plate.PlateScannerActivity;
import ren.chegulu.app.plate.PlateTrackerActivity;
import ren.chegulu.app.util.StringUtil;

/**
 * 主界面：车牌查询，侧边栏打开各功能
 */
public class MainActivity extends ActionBarActivity implements View.OnClickListener {
	private DrawerLayout drawerLayout;
	private DrawerToggle drawerToggle;
	private TextView userPanelText;

	//车牌查询
	String plateNo = "";
	/**
	 * Starts empty; the captcha confirm listener fills it just before it starts a new search task.
	 */
	String searchCaptcha = "";
	Plate searchedPlate;
	EditText plateNoEdit;
	View searchProgressLayout;
	View searchButton;
	View searchResultLayout;
	TextView totalTextView;
	TextView lastTextView;
	View searchResultIcon;
	View detailBtn;
	/**
	 * Replaced on every search, from both the button and the captcha confirm path, so it refers to
	 * the newest task.
	 */
	PlateSearchTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		userPanelText = (TextView) findViewById(R.id.userPanelText);
		plateNoEdit = (EditText) findViewById(R.id.plateNoEdit);
		searchProgressLayout = findViewById(R.id.searchProgressLayout);
		searchButton = findViewById(R.id.searchButton);
		searchResultLayout = findViewById(R.id.searchResultLayout);
		totalTextView = (TextView) findViewById(R.id.totalTextView);
		lastTextView = (TextView) findViewById(R.id.lastTextView);
		searchResultIcon = findViewById(R.id.searchResultIcon);
		detailBtn = findViewById(R.id.detailBtn);
		searchButton.setOnClickListener(this);
		searchResultLayout.setOnClickListener(this);
		detailBtn.setOnClickListener(this);

		// The drawer entries and the search views share this activity as their click listener, and
		// onClick tells them apart by view id.
		int[] drawerItems = {R.id.drawerLogin, R.id.drawerRegist, R.id.drawerLogout, R.id.drawerUpload,
				R.id.drawerScanner, R.id.drawerMove, R.id.drawerTracker, R.id.drawerMyPlate, R.id.drawerBindPlate, R.id.drawerMyMsg,
				R.id.drawerUploaded, R.id.drawerConsumeLog, R.id.drawerModifyPassword, R.id.drawerAbout};
		for (int id : drawerItems) {
			findViewById(id).setOnClickListener(this);
		}

		// Posting to the toolbar runs StartupRunnable later on the UI thread, after onCreate has
		// returned.
		toolbar.post(new StartupRunnable(this));
		// 推送绑定的结果由 BaiduReceiver.onBind 收到，再登记到服务器
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, getString(R.string.push_api_key));
		// A stored session triggers a background user refresh at startup; logged-out users skip
		// it.
		if (UserSession.getInstance(this).isLoggedIn()) {
			new UserSyncTask(this).execute(new Object[]{});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up logins and logouts done on other screens.
		refreshUserPanel();
	}

	/**
	 * 侧边栏的用户信息：登录与否决定显示哪些入口
	 */
	public final void refreshUserPanel() {
		User user = UserSession.getInstance(this).getUser();
		// A null user counts as logged out: the login and register entries show, and logout is
		// hidden.
		boolean loggedIn = user != null;
		userPanelText.setText(loggedIn ? user.getUserId() : getString(R.string.drawer_not_login));
		findViewById(R.id.drawerLogin).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.drawerRegist).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.drawerLogout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		//推送通知到达后的标记：BaiduReceiver 保存的 BIND/MSG/PR + userUUID
		int[] badgeItems = {R.id.drawerMyPlate, R.id.drawerMyMsg, R.id.drawerUploaded};
		int[] badgeTexts = {R.string.drawer_myplate, R.string.drawer_mymsg, R.string.log_uploaded};
		String[] badgeTypes = {BaiduNotification.NOTI_TYPE_BIND, BaiduNotification.NOTI_TYPE_MSG, BaiduNotification.NOTI_TYPE_PR};
		// The three arrays are parallel: index i pairs a drawer view, its label and a notification
		// type.
		for (int i = 0; i < badgeItems.length; i++) {
			// loggedIn is tested first, so user is not null when the key is built; the key is the
			// type constant followed by the user's UUID, and any stored value adds the dot to the
			// label.
			boolean marked = loggedIn && UserSession.getInstance(this).getString(badgeTypes[i] + user.getUserUUID()) != null;
			((TextView) findViewById(badgeItems[i])).setText(getString(badgeTexts[i]) + (marked ? " ●" : ""));
		}
	}

	/**
	 * 声明对话框：同意后执行 agree；勾选不再提示后直接执行
	 */
	final void showStatementDialog(int statementRes, DialogInterface.OnClickListener agree, boolean needLogin) {
		UserSession session = UserSession.getInstance(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Every path adds cancel, but the opt-out path returns before a dialog is shown.
		builder.setNegativeButton(getString(R.string.cancel), new StatementCancelListener(this));
		// Login is checked before the opt-out flag, so a logged-out user is asked to log in even
		// after choosing to skip statements.
		if (needLogin && !session.isLoggedIn()) {
			builder.setMessage(getString(R.string.user_login_first))
					.setPositiveButton(getString(R.string.drawer_login), new StatementLoginListener(this))
					.setNeutralButton(getString(R.string.drawer_regist), new StatementRegistListener(this));
		} else if (session.getBoolean(Constant.STATEMENT_DIALOG_IGNORE)) {
			// agree runs at once with a null dialog, so agree listeners must not rely on their
			// dialog argument in this path.
			agree.onClick(null, DialogInterface.BUTTON_POSITIVE);
			return;
		} else {
			View layout = getLayoutInflater().inflate(R.layout.statement_dialog, null);
			((TextView) layout.findViewById(R.id.statementText)).setText(statementRes);
			((CheckBox) layout.findViewById(R.id.statementIgnore)).setOnCheckedChangeListener(new StatementIgnoreListener(this));
			// Only this branch wires agree; the login branch offers login and register instead.
			builder.setView(layout).setPositiveButton(getString(R.string.fire), agree);
		}
		builder.show();
	}

	/**
	 * 图片验证码对话框：确认后带验证码重新查找
	 */
	public final void showCaptchaDialog(final String errMsg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View captchaLayout = inflater.inflate(R.layout.captcha_dialog, (ViewGroup) findViewById(R.id.captcha_dialog_layout));
		final LinearLayout captchaImageLine = (LinearLayout) captchaLayout.findViewById(R.id.captchaImageLine);
		final EditText captchaEditText = (EditText) captchaLayout.findViewById(R.id.captchaEditText);
		final TextView errMsgView = (TextView) captchaLayout.findViewById(R.id.errMsg);
		TextView refreshCaptchaView = (TextView) captchaLayout.findViewById(R.id.refreshCaptcha);

		final ImageView captchaImageView = new ImageView(captchaLayout.getContext());
		captchaImageLine.addView(captchaImageView);
		// A random 4-character suffix makes each dialog's URL different, so the image is fetched
		// again.
		String url = "http://www.plate-server.example/mobile/verification?" + StringUtil.randomCode(4);
		ImageLoader.getInstance().displayImage(url, captchaImageView);

		// The refresh link reloads a new image into the same view.
		refreshCaptchaView.setOnClickListener(new PlateSearchCaptchaRefreshListener(this, captchaImageView));

		// An error text from the previous search is shown above the input; a null or empty errMsg
		// hides the line.
		if (StringUtil.defaultString(errMsg, "").length() > 0) {
			errMsgView.setText(errMsg);
			errMsgView.setVisibility(View.VISIBLE);
		} else {
			errMsgView.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(captchaLayout);
		builder.setNegativeButton(getString(R.string.cancel), new CaptchaCancelListener(this));
		// On an empty entry, the confirm listener keeps the dialog open; otherwise it sets
		// searchCaptcha and starts a new PlateSearchTask.
		builder.setPositiveButton(getString(R.string.fire), new PlateSearchCaptchaConfirmListener(this, captchaEditText, errMsgView));
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// The drawer is closed on every click, including the search views, where it is usually
		// already closed.
		drawerLayout.closeDrawers();
		switch (v.getId()) {
			case R.id.drawerLogout:
				// Clearing the session logs the user out on this device; the panel is redrawn at
				// once because onResume will not run.
				UserSession.getInstance(this).clear();
				refreshUserPanel();
				break;
			case R.id.drawerScanner:
				// Scanner and move open the same activity and differ only in the OPERATION extra,
				// 7001 or 7002.
				startActivity(new Intent(this, PlateScannerActivity.class).putExtra("OPERATION", 7001));
				break;
			case R.id.drawerMove:
				startActivity(new Intent(this, PlateScannerActivity.class).putExtra("OPERATION", 7002));
				break;
			case R.id.drawerTracker:
				startActivity(new Intent(this, PlateTrackerActivity.class));
				break;
			case R.id.drawerUpload:
				// Upload shows its statement without requiring login (false), while bind below
				// requires it (true).
				showStatementDialog(R.string.statement_upload, new UploadStatementListener(this), false);
				break;
			case R.id.drawerUploaded:
				// Uploaded records and the consume log share RecordActivity and differ by
				// OPERATION, 8002 or 8001.
				startActivity(new Intent(this, RecordActivity.class).putExtra("OPERATION", 8002));
				break;
			case R.id.drawerConsumeLog:
				startActivity(new Intent(this, RecordActivity.class).putExtra("OPERATION", 8001));
				break;
			case R.id.drawerMyPlate:
				startActivity(new Intent(this, MyPlateActivity.class));
				break;
			case R.id.drawerBindPlate:
				showStatementDialog(R.string.statement_bind, new BindStatementListener(this), true);
				break;
			case R.id.drawerLogin:
				startActivity(new Intent(this, LoginActivity.class));
				break;
			case R.id.drawerRegist:
				startActivity(new Intent(this, RegistActivity.class));
				break;
			case R.id.drawerModifyPassword:
				startActivity(new Intent(this, ModifyPasswordActivity.class));
				break;
			case R.id.drawerAbout:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.searchButton:
				// plateNo is updated before each new task starts.
				plateNo = plateNoEdit.getText().toString();
				searchTask = new PlateSearchTask(this);
				// A new task object is made each time because an AsyncTask instance can run only
				// once.
				searchTask.execute(new String[] {});
				break;
			case R.id.searchResultLayout:
			// Tapping the result area and tapping the detail button both lead to the same view
			// statement.
			case R.id.detailBtn:
				showStatementDialog(R.string.statement_view, new ViewStatementListener(this), false);
				break;
			case R.id.drawerMyMsg:
				startActivity(new Intent(this, MyMsgActivity.class));
				break;
			default:
				break;
		}
	}
}
