/*
 * Shows the device's image folders and hands one picked image back to whoever started this screen.
 * onCreate starts ImageUtils.loadFolders on a worker thread. Its message lands in handleMessage on
 * the main thread, which refills the folders list that the adapter shares. Tapping a folder opens
 * ImageSelectActivity for that folder's directory with request code 22. When that screen returns
 * RESULT_OK, the image URI is copied into this screen's own result and this screen closes.
 */
package com.gj.rong.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.album.adapter.ImageFolderAdapter;
import com.gj.rong.album.bean.ImageFolderBean;
import com.gj.rong.album.utils.ImageUtils;

import common.module.base.R;
import common.module.base.recycler.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FolderListActivity extends Activity
		implements Handler.Callback, OnItemClickListener {
	/**
	 * Tags the load message and must equal the value passed to loadFolders; messages with any
	 * other what are ignored.
	 */
	private final int loadMessageWhat = 10;
	private RecyclerView recyclerView;
	private ImageFolderAdapter adapter;
	private Handler handler;
	/**
	 * Owned here and given to the adapter by reference, so handleMessage must change it in place
	 * rather than replace it.
	 */
	ArrayList<ImageFolderBean> folders;
	private final int folderRequestCode = 22;

	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, FolderListActivity.class);
		intent.putExtra("single", true);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == loadMessageWhat) {
			// Clearing and then adding keeps the adapter's list the same object, and the whole
			// list is then redrawn.
			folders.clear();
			folders.addAll((Collection) message.obj);
			adapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent result) {
		// A cancelled pick leaves this screen open so another folder can be chosen.
		if ((resultCode == RESULT_OK) && (requestCode == folderRequestCode)) {
			Intent intent = new Intent();
			// Only the picked image's URI is copied into a fresh intent for this screen's caller.
			intent.setData(result.getData());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler(this);
		this.folders = new ArrayList();
		setContentView(R.layout.activity_folder_list);
		initViews();
		// The adapter is built after the load starts. This still works because the result is
		// posted to a handler created on the main thread, so it cannot be handled before onCreate
		// returns.
		ImageUtils.loadFolders(this, this.handler, loadMessageWhat);
		ImageFolderAdapter imageFolderAdapter = new ImageFolderAdapter(this, this.folders);
		adapter = imageFolderAdapter;
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(View view, int position) {
		// A folder bean's path holds one image file, so its parent is the folder; for example,
		// /storage/emulated/0/DCIM/Camera/a.jpg gives /storage/emulated/0/DCIM/Camera.
		String parent = new File(folders.get(position).path).getParentFile().getAbsolutePath();
		ImageSelectActivity.start(this, parent, true, folderRequestCode);
	}

	@Override
	public void onItemDataClick(View view, int position, Object obj) {
	}

	@Override
	public void onItemLongClick(View view, int position) {
	}
}
