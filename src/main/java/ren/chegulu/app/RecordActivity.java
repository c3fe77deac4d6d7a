package ren.chegulu.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import ren.chegulu.app.entity.BaiduNotification;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.service.UploadService;

/**
 * Three tabs kept in step with a ViewPager: position 0 is the photo list, 1 the uploaded photos, 2
 * the consume log. The upload service is bound between onStart and onStop.
 */
public class RecordActivity  extends ActionBarActivity implements MaterialTabListener {

	MaterialTabHost tabHost;
	ViewPager pager;
	/**
	 * Static so the static updateUploadStatus can reach the fragments; it is replaced on every
	 * onCreate.
	 */
	static RecordPagerAdapter pagerAdapter;
	
	//pass the upload status to the photo list page
	static void updateUploadStatus(final int code, final String fileName, final int progress) {
		// The fragment can be null when it has not been created yet; the status update is then
		// dropped.
		PhotoListFragment photoFragment = (PhotoListFragment)pagerAdapter.getFragment(0);
		if (photoFragment!=null) {
			photoFragment.onUploadStatus(code, fileName, progress);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		// Results are passed to the photo list page at position 0, when it is held, before the base
		// class handles them.
		PhotoListFragment photoFragment = (PhotoListFragment)pagerAdapter.getFragment(0);
		if (photoFragment != null) {
			photoFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		
		//tool bar 
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// init view pager
		tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new RecordPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		pager.addOnPageChangeListener(new RecordPageChangeListener(this));
		
		// insert all tabs from pagerAdapter data
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			tabHost.addTab(tabHost.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
		
		//trigger the action if any
		Intent intent = getIntent();
		int operation = intent.getIntExtra("OPERATION", 0);
		// Operation 3 needs a logged-in user. Otherwise the user is sent to login, with
		// PARENT_CLASS naming this activity. When logged in, message 0 is sent to pollHandler
		// after 2000 ms.
		if (operation == 3) {
			if (!UserSession.getInstance(this).isLoggedIn()) {
				String errMsg = getResources().getString(R.string.user_login_first);
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();

    			Intent toLogin = new Intent();
    			toLogin.putExtra("PARENT_CLASS", RecordActivity.class.getName());
    			toLogin.setClassName(this, LoginActivity.class.getName());
    			startActivity(toLogin);
			} else {
				//check unupload before do the certain operation
				
				//delayed check through the poll handler
				pollHandler.sendEmptyMessageDelayed(0, 2000);
			}
		} else if (operation == 8001) {
			//show the consume log page
			pager.setCurrentItem(2);
		} else if (operation == 8002) {
			//open the uploaded photo page
			pager.setCurrentItem(1);
			
			// The user is checked for null before it is used to build the notification key to
			// remove.
			if (UserSession.getInstance(getApplicationContext()).getUser()!=null ) {
				UserSession.getInstance(getApplicationContext()).remove(BaiduNotification.NOTI_TYPE_PR + UserSession.getInstance(getApplicationContext()).getUser().getUserUUID());
			}
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		
		if (id == R.id.action_upload) {
			if (!UserSession.getInstance(this).isLoggedIn()) {
				String errMsg = getResources().getString(R.string.user_login_first);
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();

    			Intent toLogin = new Intent();
    			toLogin.putExtra("PARENT_CLASS", RecordActivity.class.getName());
    			toLogin.setClassName(this, LoginActivity.class.getName());
    			startActivity(toLogin);
			} else {
				//check unupload before do the certain operation
				new UnuploadedPhotoTask(this).execute();
			}
			return true;
		} else if (id == R.id.action_refresh) {
			//reload 
			if (tabHost.getCurrentTab().getPosition() ==0) {
				PhotoListFragment fragment = (PhotoListFragment)pagerAdapter.getFragment(0);
				if (fragment!=null) {
					fragment.loadFirstPage();
				}
			} else if (tabHost.getCurrentTab().getPosition() ==1) {
				UploadedPhotoFragment fragment = (UploadedPhotoFragment)pagerAdapter.getFragment(1);
				if (fragment!=null) {
					fragment.loadFirstPage();
				}
			} else if (tabHost.getCurrentTab().getPosition() ==2) {
				ConsumeLogFragment fragment = (ConsumeLogFragment)pagerAdapter.getFragment(2);
				if (fragment!=null) {
					fragment.loadFirstPage();
				}
			}
			return true;
		}
		
		return super.onOptionsItemSelected(item);
    }	
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and inflated again on every prepare, so item visibility follows the
		// current tab. Upload is offered only on tab 0.
		menu.clear();
		
		getMenuInflater().inflate(R.menu.log_activity_actions, menu);
		
		// upload action
		MenuItem uploadMenuItem = menu.findItem(R.id.action_upload);
		MenuItem refreshMenuItem = menu.findItem(R.id.action_refresh);
		
		if (tabHost.getCurrentTab().getPosition() ==0) {
			// refresh/upload
			uploadMenuItem.setVisible(true);
			refreshMenuItem.setVisible(true);
		} else {
			// refresh only
			uploadMenuItem.setVisible(false);
			refreshMenuItem.setVisible(true);
		}
		return true;
	}
	
	/**
	 * Static, so these are shared by every instance of this activity.
	 */
	static boolean bound = false;
	static Handler pollHandler = new RecordPollHandler();
	
	//connection to the upload service
    private ServiceConnection connection = new RecordServiceConnection(this);

    //messenger of the bound upload service
    static Messenger service = null;
    static final Messenger replyMessenger = new Messenger(new RecordProgressHandler());
	
    @Override
    protected void onStart() {
    	super.onStart();
    	// Bind to the service
    	startService(new Intent(this, UploadService.class));
    	// The service is started before binding so it keeps running after unbindService in onStop.
    	bindService(new Intent(this, UploadService.class), connection, Context.BIND_AUTO_CREATE);
    	bound = true;
    }

    @Override
    protected void onStop() {
    	// Unbind from the service
    	if (bound) {
    		if (service!=null) {
                try {
                    // Message 2, carrying replyMessenger, is sent before unbinding, and only while
                    // a service messenger exists.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    service.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
    		}
    		unbindService(connection);
    		bound = false;
    	}
    	
    	super.onStop();
    }
    
	@Override
	public void onTabSelected(MaterialTab tab) {
		pager.setCurrentItem(tab.getPosition());
		
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onTabReselected(MaterialTab tab) {
	}

	@Override
	public void onTabUnselected(MaterialTab tab) {
	}

}
