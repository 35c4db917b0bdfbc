/*
 * Shows a dialog that either says no update is available or offers to download a new version.
 * Which one appears depends on whether a Version is stored in the fragment's arguments.
 * newInstance stores the Version, onCreateDialog reads it back, and createDialog picks the dialog.
 * Confirming the update passes a download URL to doDownloadStart, which queues and starts a
 * DownloadItem when the card check passes.
 */
package cn.jalmetia.mbrowser.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.Version;
import cn.jalmetia.mbrowser.model.entity.DownloadItem;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class UpdateDialogFragment extends SherlockDialogFragment {
    /**
     * Set only by the one-argument constructor, so it is null when the system recreates the
     * fragment through the no-argument constructor; onCreateDialog then falls back to the host
     * activity.
     */
    private Context context;

	public static UpdateDialogFragment newInstance(Context context, Version version) {
		UpdateDialogFragment frag = new UpdateDialogFragment(context);
		Bundle args = new Bundle();
		args.putSerializable("version", version);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The framework needs this public no-argument constructor to re-instantiate the fragment, for
	 * example after a configuration change.
	 */
	public UpdateDialogFragment() {
	}

	public UpdateDialogFragment(Context context) {
		this.context = context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// The arguments bundle exists only if newInstance or setArguments supplied it. A null
		// version here selects the no-update dialog.
		Version version = (Version) getArguments().getSerializable("version");
		AlertDialog dialog = createDialog(version);
		return dialog;
	}

	public AlertDialog createDialog(final Version version) {
		AlertDialog dialog;
		if (version != null) {
			dialog = updateDialog(version);
		} else {
			dialog = noUpdateDialog();
		}
		return dialog;
	}

	private AlertDialog noUpdateDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("已经是最新版本！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		return dialog;
	}

	private AlertDialog updateDialog(final Version version) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("版本升级")
				.setMessage("监测到新版本，确定要更新吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismissing first closes the dialog before the download is queued and the
						// toast appears.
						doDownloadStart(MbrowserApi.ht + version.getDownUrl());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		return dialog;
	}

	// Starts the download only when the storage card is usable
	private void doDownloadStart(String url) {
		if (ApplicationUtils.checkCardState(context, true)) {
			DownloadItem item = new DownloadItem(context, url);
			// The item is registered with the shared controller before startDownload is called on
			// it.
			Controller.getInstance().addToDownload(item);
			item.startDownload();
			Toast.makeText(context, context.getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
		}
	}

}
