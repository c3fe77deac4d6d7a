/*
 * Lists the user's plate applications and lets the user act on one through an item menu: view it,
 * unbind or delete it depending on its status, and view locations when it has location records.
 * Loading runs through LoadPlatesTask at creation and again whenever the bind-plate screen returns
 * RESULT_OK. Results arrive in showPlates, which replaces the list contents. showPlateMenu and
 * showUnbindOrDeleteDialog build dialogs whose choices are handled by separate listener classes,
 * and onStop cancels the tasks held in loadTask and locationsTask if they are running.
 */
package ren.chegulu.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ren.chegulu.app.adapter.PlateApplyListAdapter;
import ren.chegulu.app.entity.UserPlateApply;
import ren.chegulu.app.util.StringUtil;

public class MyPlateActivity extends ActionBarActivity {

    ListView plateListView = null;
    TextView emptyView = null;
    ProgressBar progressBar = null;

    private List<UserPlateApply> plates = new ArrayList<UserPlateApply>();
    private PlateApplyListAdapter plateAdapter = null;

    LoadPlateApplysTask loadTask = null;
    ViewPlateLocationsTask locationsTask = null;

    /**
     * Status 2 uses the unbind wording, and any other status uses the delete wording. Both confirm
     * through DeletePlateApplyListener with the same application UUID.
     */
    public final void showUnbindOrDeleteDialog(final String plateApplyUUID,final int status){
        String message = null;
        String confirm = null;
        String cancel = null;
        if(status==2){
            message = this.getResources().getString(R.string.myplate_unbound_alert);
        }else {
            message = this.getResources().getString(R.string.myplate_delete_alert);
        }
        confirm = this.getResources().getString(R.string.fire);
        cancel = this.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(MyPlateActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, new DeletePlateApplyListener(MyPlateActivity.this, plateApplyUUID))
                .setNegativeButton(cancel, new CancelDialogListener(MyPlateActivity.this));
        AlertDialog deleteAlert = builder.create();
        deleteAlert.show();
    }

    /**
     * The list is shown even when the new data is empty. Its contents are copied into this.plates,
     * so the adapter keeps reading one list object.
     */
    public final void showPlates(List<UserPlateApply> plates) {
        plateListView.setVisibility(View.VISIBLE);
        emptyView .setVisibility(View.GONE);

        this.plates.clear();
        this.plates.addAll(plates);

        // The adapter is built once over this.plates, so later loads only need
        // notifyDataSetChanged.
        if (plateAdapter == null) {
            plateAdapter = new PlateApplyListAdapter(this, this.plates);
            plateListView.setAdapter(plateAdapter);
        } else if (plateAdapter != null) {
            plateAdapter.notifyDataSetChanged();
        }
    }

    public final void showPlateMenu(final int position){
        UserPlateApply apply = plates.get(position);
        String plateApplyUUID = apply.getPlateApplyUUID();
        final int status = apply.getStatus();
        String plateNo = apply.getPlateNo();
        String engineNo = apply.getEngineNo();
        final int total = apply.getTotal();
        // A null UUID becomes empty, so the length checks below count it as having no plate.
        String plateUUID = StringUtil.orDefault(apply.getPlateUUID(), "");

        // 有位置记录时增加第三项：查看位置
        CharSequence[] operations = new CharSequence[2] ;
        // The array grows to three entries only when there are location records and a plate UUID
        // is present; otherwise it holds view plus unbind or delete.
        if(total>0 && plateUUID.length()>0)
            operations = new CharSequence[3];

        if(status == 2){
            operations[0] = getResources().getString(R.string.myplate_operation_view);
            operations[1] = getResources().getString(R.string.myplate_operation_unbound);
        }else if((status == 1) || (status == 3)){
            operations[0] = getResources().getString(R.string.myplate_operation_view);
            operations[1] = getResources().getString(R.string.myplate_operation_delete);
        }

        // Uses the same condition as the sizing above, so index 2 is written exactly when it
        // exists.
        if(total>0 && plateUUID.length()>0){
            operations[2] = getResources().getString(R.string.myplate_operation_viewlocation);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MyPlateActivity.this);
        // The listener gets the status and plate UUID so it can map the chosen index to an action.
        builder.setItems(operations, new PlateActionListener(MyPlateActivity.this,plateApplyUUID,plateNo,engineNo,status,plateUUID));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only RESULT_OK triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            LoadPlatesTask task = new LoadPlatesTask(MyPlateActivity.this);
            task.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        plateListView = (ListView) findViewById(R.id.platelist);
        emptyView = (TextView) findViewById(R.id.platelistempty);
        progressBar = (ProgressBar) findViewById(R.id.platelistProgress);

        plateListView.setClickable(true);

        plateListView.setOnItemClickListener(new PlateItemClickListener(MyPlateActivity.this));

        LoadPlatesTask task = new LoadPlatesTask(MyPlateActivity.this);
        task.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.myplate_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_bindplate:
                Intent intent = new Intent(this,BindPlateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1; a result of RESULT_OK from the bind screen reloads the list in
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            default:
                flag =  super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    public void onStop() {
        // Only running tasks are cancelled before the activity stops.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        if (locationsTask != null && locationsTask.getStatus() == AsyncTask.Status.RUNNING) {
            locationsTask.cancel(true);
        }

        super.onStop();
    }
}
