/*
 * Shows the user's messages in a paged list with a "more" footer and offers per-message block or
 * delete through confirmation dialogs. Background tasks fetch pages and pass them to showMessages,
 * which keeps at most Constant.ROWS items per page and treats any extra item as the sign that
 * another page exists. At start the activity either sends a move-car notification or loads the
 * first page, depending on intent extras. onStop cancels whichever tracked tasks are still
 * running.
 */
package ren.chegulu.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ren.chegulu.app.adapter.MessageListAdapter;
import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.util.StringUtil;

public class MyMsgActivity extends ActionBarActivity implements View.OnClickListener{

    /**
     * When pageIndex is 1, the next showMessages call replaces the list instead of appending to
     * it; the refresh action resets nextPage to 1.
     */
    int pageIndex = 1;
    int nextPage = 1;
    int moveType;
    ListView msgListView = null;
    TextView emptyView = null;
    ProgressBar progressBar = null;
    List<UserMessage> messages = new ArrayList<UserMessage>();
    private boolean hasMore = false;
    private TextView moreButton = null;
    MessageListAdapter messageAdapter = null;
    LoadMessagesTask loadTask = null;
    private SendMoveCarNotificationTask moveTask = null;
    DeleteMessageTask deleteTask = null;
    BlockUserTask blockTask = null;
    String fileName = null;

    /**
     * An action of 1 picks the block wording, and any other value picks the delete wording. The
     * dialog cannot be cancelled, so the user must press a button. Both position and action go to
     * the confirm listener.
     */
    public final void showConfirmDialog(final int position,final int action){
        String message = this.getResources().getString(R.string.delete_confirm_msg);
        if(action==1){
            message = this.getResources().getString(R.string.mymsg_block_confirm);
        }

        String confirm = this.getResources().getString(R.string.fire);
        String cancel = this.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyMsgActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, new MessageActionConfirmListener(MyMsgActivity.this, action, position))
                .setNegativeButton(cancel, new DismissDialogListener(MyMsgActivity.this));
        AlertDialog deleteAlert = builder.create();
        deleteAlert.show(); // 显示确认对话框
    }

    @Override
    public final void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateSupportNavigateUpTaskStack(builder);
    }
    public final void showMessages(List<UserMessage> pageMessages) {
        if(pageIndex == 1)
            messages.clear();

        // For example, if ROWS were 10, a page of 11 items adds 10 and shows the more button,
        // while a page of exactly 10 adds all 10 and hides it.
        if(pageMessages.size() > Constant.ROWS)
            hasMore = true;
        else
            hasMore = false;

        for(int i=0;i< (pageMessages.size() > Constant.ROWS ? Constant.ROWS :pageMessages.size());i++){
            messages.add(pageMessages.get(i));
        }

        // Only switches to the list when there are items; nothing here switches back to the empty
        // view.
        if (messages.size() > 0) {
            msgListView.setVisibility(View.VISIBLE);
            emptyView .setVisibility(View.GONE);
        }

        // The adapter is created once over the same messages list, so later pages only need
        // notifyDataSetChanged.
        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(this, messages);
            msgListView.setAdapter(messageAdapter);
        } else if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        if(hasMore)
            moreButton.setVisibility(View.VISIBLE);
        else
            moreButton.setVisibility(View.GONE);
    }

    public final void showItemMenu(final int position){
        int fromTo =    messages.get(position).getFromTo();
        // Messages with fromTo equal to 1 go straight to a confirm dialog with action 2; all
        // others first get a block-or-delete choice list for that position.
        if (fromTo == 1){
            showConfirmDialog(position,2);
        }else {
            final CharSequence[] msgOperation = {
                    getResources().getString(R.string.mymsg_operation_block),
                    getResources().getString(R.string.mymsg_operation_delete)
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(MyMsgActivity.this);
            builder.setItems(msgOperation, new MessageActionListener(MyMsgActivity.this,position));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymsg);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        msgListView = (ListView) findViewById(R.id.msglist);
        emptyView = (TextView) findViewById(R.id.msglistempty);
        progressBar = (ProgressBar) findViewById(R.id.msglistProgress);

        msgListView.setClickable(true);
        // The footer holds the more button, which stays hidden until a page reports more items.
        View moreView = View.inflate(this,R.layout.footview_more, null);
        moreButton = (TextView) moreView.findViewById(R.id.listMoreBtn);
        moreButton.setOnClickListener(new LoadMoreMessagesListener(MyMsgActivity.this));
        moreButton.setVisibility(View.GONE);

        // The footer is added here, before showMessages first sets the adapter.
        msgListView.addFooterView(moreView);
        msgListView.setFooterDividersEnabled(false);

        msgListView.setLongClickable(true);
        msgListView.setOnItemLongClickListener(new MessageLongClickListener(MyMsgActivity.this));

        Intent intent = this.getIntent();
        // Defaults to 0 when the extra is missing, which selects the normal load below.
        moveType = intent.getIntExtra("moveType", 0);
        fileName = intent.getStringExtra("fileName");

        // A positive moveType together with a non-empty fileName sends the move-car notice instead of
        // the normal first-page load.
        if(moveType > 0 && StringUtil.orDefault(fileName, "").length()>0){
            moveTask = new SendMoveCarNotificationTask(MyMsgActivity.this);
            moveTask.execute();
        }else {
            loadTask = new LoadMessagesTask(MyMsgActivity.this);
            loadTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_refresh:
                // Refresh resets nextPage and starts a new task, replacing the loadTask reference;
                // pageIndex is not changed here.
                nextPage = 1;
                loadTask = new LoadMessagesTask(MyMsgActivity.this);
                loadTask.execute();
                break;
            default:
                flag =  super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing before inflating stops the actions from being added again each time the menu is
        // prepared.
        menu.clear();

        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.msg_activity_actions,menu);

        MenuItem refresh = menu.findItem(R.id.action_refresh);
        refresh.setVisible(true);

        return true;
    }

    @Override
    public void onStop() {
        // Only tasks in the RUNNING state are cancelled; tasks that are pending or finished are
        // left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        if (moveTask != null && moveTask.getStatus() == AsyncTask.Status.RUNNING) {
            moveTask.cancel(true);
        }

        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteTask.cancel(true);
        }

        if (blockTask != null && blockTask.getStatus() == AsyncTask.Status.RUNNING) {
            blockTask.cancel(true);
        }

        super.onStop();
    }
}
