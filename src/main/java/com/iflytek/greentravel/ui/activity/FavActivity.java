/*
 * Lists the logged-in user's favourite parking ports and lets the user rename or delete them, or
 * pick one to show on the map. Each remote call through IBikeAccess runs as an AsyncUtil task:
 * work makes the call, then onTaskComplete edits mParkPortInfos in place and calls bindData, while
 * onError shows the message in a toast. An edit mode shows check-all, uncheck-all and delete
 * controls for deleting several entries at once. Tapping an entry stores its coordinates and
 * MAP_FROM_FAV in GlobalApp and finishes with RESULT_OK, so the caller can switch to the map.
 */
package com.iflytek.greentravel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.AsyncUtil.SyncTask;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.AccessFactory;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.access.interfaces.IBikeAccess;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.core.Consts;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.core.LocationInfo;
import com.iflytek.greentravel.ui.adapter.FavListAdapter;
import com.iflytek.greentravel.ui.widget.BasePopActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavActivity extends BasePopActivity implements OnClickListener {
	/**
	 * The same list object is given to the adapter, so it is changed in place with clear, addAll
	 * and iterator.remove; replacing it with a new list would leave the adapter showing old data.
	 */
	private List<ParkPortInfo> mParkPortInfos = new ArrayList<ParkPortInfo>();
	/**
	 * Set by a long click, then read by modifyFav and invokeModifyName, so renaming acts on the
	 * entry that was long-clicked most recently.
	 */
	private ParkPortInfo mEditParkPortInfo = null;
	/**
	 * Stays null until the first load finishes; the edit, check and delete paths test for that.
	 */
	private FavListAdapter mFavListAdapter = null;
	private ListView lstPark = null;
	private Button btnEdit = null;
	private Button btnFinish = null;
	private Button btnCheckAll = null;
	private Button btnUnCheckAll = null;
	private Button btnDel = null;
	private IBikeAccess mBikeAccess = AccessFactory.getBikeAccess();
	private View viewOpPanel = null;
	private GlobalApp mGlobalApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.act_fav);
		mGlobalApp = BizMgr.getApp(this);
		initView();
		// This runs before the data loads, while the adapter is still null, so only the buttons
		// are set here.
		gotoNormalState();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
			gotoEditState();
			break;
		case R.id.btn_finish:
			gotoNormalState();
			break;
		case R.id.btn_unchk_all:
			if (mFavListAdapter != null) {
				mFavListAdapter.setAllCheckFlag(false);
			}
			break;
		case R.id.btn_chk_all:
			if (mFavListAdapter != null) {
				mFavListAdapter.setAllCheckFlag(true);
			}
			break;
		case R.id.btn_del:
			if (mFavListAdapter != null) {
				delChecked(mFavListAdapter.getCheckedItems());
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		lstPark = (ListView) findViewById(R.id.lst_fav_park);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnFinish =  (Button) findViewById(R.id.btn_finish);
		viewOpPanel = findViewById(R.id.fav_op_panel);
		btnCheckAll =  (Button) findViewById(R.id.btn_chk_all);
		btnUnCheckAll = (Button) findViewById(R.id.btn_unchk_all);
		btnDel = (Button) findViewById(R.id.btn_del);
		
		btnEdit.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnCheckAll.setOnClickListener(this);
		btnUnCheckAll.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		
		lstPark.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes mParkPortInfos directly, because the adapter is built on
				// that list.
				mEditParkPortInfo = mParkPortInfos.get(position);
				handleItem(mEditParkPortInfo);
				
				// Returning true uses up the long click, so the item click, which finishes the
				// screen, is not fired as well.
				return true;
			}
		});
		
		lstPark.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ParkPortInfo parkPortInfo = mParkPortInfos.get(position);
				// The map screen reads this temporary location together with the source
				// MAP_FROM_FAV.
				mGlobalApp.setTempLocation(new LocationInfo(parkPortInfo.getLongitude(),
						parkPortInfo.getLatitude()));
				mGlobalApp.setMapFrom(Consts.MAP_FROM_FAV);
				// RESULT_OK under REQUEST_KEY_FAV makes BaseActivity.onActivityResult tell the
				// home screen to open the map.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Menu index 0 renames and index 1 deletes, so the order of the menu items in
	 * fav_park_content_menu must match; any other index does nothing.
	 */
	private void handleItem(final ParkPortInfo item) {
		new AlertDialog.Builder(this)
		.setTitle(item.getAlias())
		.setItems(R.array.fav_park_content_menu, new DialogInterface.OnClickListener() {
		    @Override
		     public void onClick(DialogInterface dialog, int which) {
		         switch (which) {
		             case 0:  modifyFav();
		                      break;
		             // The single item is wrapped in a list so it goes through the same
		             // confirmation and delete path as a multi-select delete.
		             case 1:  List<ParkPortInfo> delParkPortInfos = new ArrayList<ParkPortInfo>();
		                      delParkPortInfos.add(item);
		            	      delChecked(delParkPortInfos);
		                      break;
		             default:
		                      break;  
		           }
		   }
		}).show();
	}

	private void initData() {
		invokeGetFav();
	}

	/**
	 * Asks for the favourites of the current account; on success the list is refilled and rebound,
	 * and on error the list is left as it was.
	 */
	private void invokeGetFav() {
		AsyncUtil.invoke(new SyncTask() {
			List<ParkPortInfo> result = null;

			@Override
			public void work() throws Exception {
				result = mBikeAccess.getFavParkPort(mGlobalApp.getUserAccount());
			}

			@Override
			public void onTaskComplete() {
				// The list is cleared and refilled rather than replaced, so the adapter keeps the
				// same list object.
				mParkPortInfos.clear();
				mParkPortInfos.addAll(result);
				bindData();
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
				MsgUtil.ToastShort(FavActivity.this, ex.getMessage());
			}
		});
	}

	/**
	 * The name box starts filled with the current alias; Cancel has no listener, so it just closes
	 * the dialog.
	 */
	private void modifyFav() {
		AlertDialog.Builder modifyAlert = new AlertDialog.Builder(this);
		modifyAlert.setTitle(R.string.fav_modify_name);
		View view = LayoutInflater.from(this).inflate(R.layout.c_modify_fav_name,
				null);
		final EditText txtName = (EditText) view
				.findViewById(R.id.txt_fav_name);
		txtName.setBackgroundResource(R.drawable.icon_txt_bg);
		txtName.setText(mEditParkPortInfo.getAlias());
		modifyAlert.setView(view);
		modifyAlert.setPositiveButton(R.string.c_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						invokeModifyName(txtName.getText().toString());
					}
				});

		modifyAlert.setNegativeButton(R.string.c_cancel, null);
		modifyAlert.show();
	}
	
	private void invokeModifyName(final String newName){
		AsyncUtil.invoke(new SyncTask() {
			@Override
			public void work() throws Exception {
				// Only the id and the new alias are sent, not a copy of the whole entry.
				ParkPortInfo newParkPortInfo = new ParkPortInfo();
				newParkPortInfo.setId(mEditParkPortInfo.getId());
				newParkPortInfo.setAlias(newName);
				mBikeAccess.modifyFavParkPort(mGlobalApp.getUserAccount(), newParkPortInfo);
			}

			@Override
			public void onTaskComplete() {
				// The local alias changes only after the remote rename succeeds, so a failed
				// rename leaves the shown name as it was.
				mEditParkPortInfo.setAlias(newName);
				bindData();
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
				MsgUtil.ToastShort(FavActivity.this, ex.getMessage());
			}
		});
	}

	/**
	 * The adapter is created on the first call and reused after that; later calls only tell it
	 * that the list changed.
	 */
	private void bindData() {
		if (mFavListAdapter == null) {
			mFavListAdapter = new FavListAdapter(this, mParkPortInfos);
			lstPark.setAdapter(mFavListAdapter);
		} else {
			mFavListAdapter.notifyDataSetChanged();
		}
	}

	private void gotoEditState() {
		// Everything is hidden first, so edit mode shows only the finish button and the operations
		// panel.
		hideAll();
		btnFinish.setVisibility(View.VISIBLE);
		viewOpPanel.setVisibility(View.VISIBLE);
		if (mFavListAdapter != null) {
			mFavListAdapter.edit();
		}
	}

	private void gotoNormalState() {
		// Normal mode shows only the edit button; the adapter leaves edit mode if it exists.
		hideAll();
		btnEdit.setVisibility(View.VISIBLE);
		if (mFavListAdapter != null) {
			mFavListAdapter.editFinish();
		}
	}

	/**
	 * Nothing is sent until the user confirms the dialog.
	 */
	private void delChecked(final List<ParkPortInfo> delParkPortInfos) {
		MsgUtil.Confirm(this, R.string.fav_del_confirm_t,R.string.fav_del_confirm_c, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				invokeDelFav(delParkPortInfos);
			}
		});
	}

	private void invokeDelFav(List<ParkPortInfo> delParkPortInfos) {
		// The ids are collected before the task starts, so work and onTaskComplete use the same
		// final list.
		final List<String> delIds = new ArrayList<String>();
		for (ParkPortInfo item : delParkPortInfos) {
			delIds.add(item.getId());
		}

		AsyncUtil.invoke(new SyncTask() {
			@Override
			public void work() throws Exception {
				mBikeAccess.removeFavParkPort(delIds,mGlobalApp.getUserAccount());
			}

			@Override
			public void onTaskComplete() {
				// The iterator's remove deletes items during the loop without a concurrent
				// modification error; every entry whose id is in delIds is dropped, but only after
				// the remote delete succeeds.
				Iterator<ParkPortInfo> iterator = mParkPortInfos.iterator();
				while(iterator.hasNext()){
					ParkPortInfo item = iterator.next();
					if (delIds.contains(item.getId())) {
						iterator.remove();
					}
				}
				bindData();
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
				MsgUtil.ToastShort(FavActivity.this, ex.getMessage());
			}
		});
	}

	/**
	 * Resets the three mode controls; both state methods call this first and then show their own.
	 */
	private void hideAll() {
		btnEdit.setVisibility(View.GONE);
		btnFinish.setVisibility(View.GONE);
		viewOpPanel.setVisibility(View.GONE);
	}
}
