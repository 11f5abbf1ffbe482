/*
 * Shows the images of one folder in a three-column grid and returns the tapped image's content URI
 * to the caller. The folder path arrives in the "data" extra set by start. onCreate builds the
 * grid, then loadImagesInFolder queries on a worker thread. Its message reaches handleMessage on
 * the main thread, which hands the list to the grid adapter. A tap on a cell reaches
 * onItemDataClick with that cell's bean, whose uri becomes the RESULT_OK data before the screen
 * finishes.
 */
package com.gj.rong.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.gj.rong.album.adapter.ImageGridApter;
import com.gj.rong.album.bean.ImageFolderBean;
import com.gj.rong.album.utils.ImageUtils;

import common.module.base.R;
import common.module.base.recycler.listener.OnItemClickListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImageSelectActivity extends Activity implements Handler.Callback, OnItemClickListener,
		Observer {
	private ImageGridApter gridAdapter;
	private Handler handler;
	private final int loadMessageWhat = 11;
	private final int requestCode = 10;

	private void loadImages() {
		ImageUtils.loadImagesInFolder(this, getIntent().getStringExtra("data"), this.handler,
				loadMessageWhat);
	}

	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// Three spans with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so cells
		// fill rows of three and the grid scrolls up and down.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		gridAdapter = new ImageGridApter(this);
		gridAdapter.setOnItemClickListener(this);
		recyclerView.setAdapter(gridAdapter);
	}

	public static void start(Activity activity, String folder, boolean isSingle,
			int requestCode) {
		Intent intent = new Intent(activity, ImageSelectActivity.class);
		intent.putExtra("data", folder);
		intent.putExtra("single", isSingle);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemDataClick(View view, int position, Object data) {
		// The grid adapter passes the bean at the tapped position, so the cast holds; its uri was
		// set by loadImagesInFolder from the row id.
		ImageFolderBean imageFolderBean = (ImageFolderBean) data;
		Intent intent = new Intent();
		intent.setData(imageFolderBean.uri);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == loadMessageWhat) {
			this.gridAdapter.setData((List) message.obj);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Only a result for request code 10 refreshes the grid; every result still goes on to the
		// superclass.
		if ((resultCode == RESULT_OK) && (requestCode == this.requestCode)) {
			this.gridAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_select);
		// The handler must exist before loadImages, which gives it to the worker thread.
		this.handler = new Handler(this);
		initViews();
		loadImages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any notification from an Observable this screen is registered with redraws every cell;
		// this class makes no registration itself.
		this.gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemLongClick(View view, int position) {
	}

	@Override
	public void onItemClick(View view, int position) {
	}
}
