/*
 * Confirm-button handler that deletes one plate application by its UUID.
 */
package ren.chegulu.app;

import android.content.DialogInterface;

import ren.chegulu.app.entity.UserPlateApply;

/**
 * 确认删除车牌列表页面
 */
final class DeletePlateApplyListener implements DialogInterface.OnClickListener {
	final MyPlateActivity activity;
	private final String plateApplyUuid;

	DeletePlateApplyListener(MyPlateActivity activity, String plateApplyUuid) {
		super();
		this.activity = activity;
		this.plateApplyUuid = plateApplyUuid;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// 执行删除动作
		UserPlateApply apply = new UserPlateApply();
		// Only the UUID is set. It is the single element passed to LoadPlateApplysTask, which
		// deletes it and shows the list the server returns.
		apply.setPlateApplyUUID(plateApplyUuid);

		activity.loadTask = new LoadPlateApplysTask(activity);
		activity.loadTask.execute(new UserPlateApply[] { apply });
	}
}
