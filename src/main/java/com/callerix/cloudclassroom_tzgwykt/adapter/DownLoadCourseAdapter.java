package com.callerix.cloudclassroom_tzgwykt.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_resource;
import com.callerix.cloudclassroom_tzgwykt.bean.Resource;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadManager;
import com.callerix.cloudclassroom_tzgwykt.download.DownloadService;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.FileUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.NetWorkUtil;
import com.callerix.cloudclassroom_tzgwykt.tools.UIs;
import com.callerix.cloudclassroom_tzgwykt.ui.PDFActivity;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.callerix.cloudclassroom_tzgwykt.ui.MuPDFActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 课程资源的列表适配器
 */
public class DownLoadCourseAdapter extends BaseAdapter {

	/**
	 * 当前运行的Activity
	 */
	private Activity ctx;

	/**
	 * 课程列表数据
	 */
	private List<Resource> data;

	/**
	 * 图片加载  
	 */
	private BitmapUtils bitmapUtil;

	/**
	 * 下载任务 Map<resource.id, HttpHandler>
	 */
	public static Map<String, HttpHandler<File>> downloadHandlers;
	private DownloadManager downloadManager;
	private NetWorkUtil netWorkUtil;
	private MyDbHelper dbHelper;
	int DOWNLOADING = 1;
	int WAIT = 2;
	int NO_DOWNLOAD = 0; // 未下载

	int DOWNLOAD_COMPLETE = 3; // 下载完毕
	protected boolean isonline = true;

	private Map<String, RoundProgressBar> pbMaps; // <resource.id, 对应的View>
	private Map<String, ImageView> ivMaps;

	public DownLoadCourseAdapter(Activity ctx, List<Resource> data) {
		this.ctx = ctx;
		this.data = data;
		
		// dbHelper is the single source of download state; every row and callback reads status
		// from it rather than from fields.
		dbHelper = MyDbHelper.getInstance(ctx);   //sql 助手的单例模式  
		bitmapUtil = BitmapHelp.getBitmapUtils(ctx);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.course_bg_g); //默认显示的图片  
		bitmapUtil.configDefaultLoadingImage(R.drawable.course_bg_g);
		pbMaps = MyApplication.pbMaps_r; //使用 Application 中保存的 Map集合  
		ivMaps = MyApplication.ivMaps_r;
		
		downloadHandlers = MyApplication.downloadHandlers_r;//使用 Application 中保存的 Map集合  
		
		netWorkUtil = NetWorkUtil.getInstance(ctx);  //网络工具的单例模式  
		downloadManager = DownloadService.getDownloadManager(ctx);  //获取下载管理器  
		// Resume the queue when the adapter is built: only the first waiting item is started here.
		// Later items are started from the callbacks as each download ends.
		if (netWorkUtil.isNetworkAvailable()) {   //判断网络  
			List<Download_resource> waitList = dbHelper.getWaitDownload();  //获取等待下载列表  

			if (waitList != null && waitList.size() > 0) {  //等待列表不为空  
				String resourceId = waitList.get(0).getResource_id();   //获取第一条的id
				Resource DownloadResource = dbHelper.getmResource(resourceId); //根据当前资源id去获取 Resource属性  
				downloadManager.downloadResource(DownloadResource,  //开始下载
						new DataRequestCallBack(resourceId));     //加载回调   
			}
		}
	}

	/**
	 * 设置列表数据
	 * 
	 * @param data
	 */
	public void setData(List<Resource> data, boolean isonline) {
		this.data = data;
		this.isonline = isonline;
		notifyDataSetChanged(); //刷新界面显示
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "null", "deprecation" })
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_download, null); //加载条目布局  
		}

		final ImageView logo = (ImageView) convertView.findViewById(R.id.image_logo);
		final TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		final TextView size = (TextView) convertView.findViewById(R.id.tv_size);

		final Resource r = data.get(position); // 获取当前位置的数据对象

		if (r.getDoc_type() == 1) {  //判断对象的类型
			logo.setImageResource(R.drawable.ico_pdf);   // 根据文档类型 加载显示不同的图片  
		} else if (r.getDoc_type() == 2) {
			logo.setImageResource(R.drawable.ico_ppt);
		}
		title.setText(r.getTitle());  //显示文标题
		size.setText(r.getSize());    //显示文件大小  
		// Rows alternate white and gray by position parity: even rows are white, odd rows gray.
		convertView.setBackgroundResource((position & 1) == 0 ? R.color.white : R.color.gray1); //根据当前位置设置view的背景

		final RelativeLayout rl_pb = (RelativeLayout) convertView
				.findViewById(R.id.rl_pb);
		final LinearLayout ll_views = (LinearLayout) convertView
				.findViewById(R.id.ll_views);
		final RoundProgressBar rPb = (RoundProgressBar) convertView
				.findViewById(R.id.rpb);
		final ImageView iv_down = (ImageView) convertView
				.findViewById(R.id.iv_down);
		final View view = convertView.findViewById(R.id.view);
		/* 根据资源获取下载状态并设置按钮图片 */
		setButtonStatus(r, iv_down, rPb);

		/* 为了实现windows效果，通过临时变量存储中View，以便在不同状态下进行改变 */
		putViewToMap(r.getId(), iv_down, rPb);

		// The divider height can only be copied from ll_views after layout. The isFirst flag
		// limits this to one update per listener, but every getView call adds another listener to
		// a recycled row.
		title.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = !isFirst;
							view.setLayoutParams(new RelativeLayout.LayoutParams(3, ll_views
									.getHeight()));
						}
					}
				});

		/* 下载按钮事件 */
		rl_pb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 切换进度条/加载图标 */
				int status = dbHelper.getDownloadStatus(r.getId());
				iv_status_click(r, status, position);
			}
		});

		// 文件浏览
		ll_views.setOnClickListener(new View.OnClickListener() {
			Intent intent = null;

			@Override
			public void onClick(View v) {
				int status = dbHelper.getDownloadStatus(r.getId());
				// Only a finished file is opened; any other status treats the tap as a download
				// click on this row.
				if (status == DOWNLOAD_COMPLETE) {
					if (r.getDoc_type() == 1) { //判断当前的文件类型
						intent = new Intent(ctx, PDFActivity.class); //跳转到对应的文件界面 展示  
						intent.putExtra("name", r.getFile_name());   // 把当前文件名传过去  
						ctx.startActivity(intent);
					} else if (r.getDoc_type() == 2) {
						Intent intent = new Intent(ctx, MuPDFActivity.class);
						intent.putExtra("name", r.getFile_name());
						intent.setData(Uri.parse(MyApplication.getResourceDir()
								+ "/" + r.getFile_name()));
						ctx.startActivity(intent);
					}
				} else {// 单击进行下载
					putViewToMap(r.getId(), iv_down, rPb); //先把对应的View对象保存到 map集合
					
					iv_status_click(r, status, position); //根据状态处理点击

				}
			}
		});

		return convertView;
	}

	/** 根据下载状态处理点击事件 */
	protected void iv_status_click(final Resource mResource, int status,
			final int position) {
		if (status == DOWNLOAD_COMPLETE) {
			// 提示是否删除下载内容
			new AlertDialog.Builder(ctx)
					.setMessage("删除该下载内容")
					.setCancelable(false)
					.setPositiveButton(
							ctx.getResources().getString(R.string.sure),//删除数据库对应数据
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dbHelper.deleteResource(mResource.getId()); // 数据库删除数据

									FileUtil.delete(new File(MyApplication // 删除文件
											.getResourceDir()
											+ "/"
											+ mResource.getFile_name()));
									// Rows are removed from the list only in offline mode, where
									// the list shows downloaded items only; online, the row stays
									// and shows the not-downloaded state again.
									if (!isonline) {
										// position is captured when the row was bound, so it must
										// still point at the same resource when the dialog is
										// confirmed.
										data.remove(position); // 删除下载列表
									}

									notifyDataSetChanged(); // 更新UI
								}
							})
					.setNegativeButton(
							ctx.getResources().getString(R.string.cancel),// 取消删除
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();
		} else {
			// 检查是否有网络
			if (netWorkUtil.isNetworkAvailable()) {
				/** 加载网络数据 */
				downloadCourse(mResource);  //下载资源  
			} else {
				UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 展示下载资源的状态
	 * 
	 * @param mResource
	 * @param iv_down
	 * @param rPb
	 */
	private void setButtonStatus(Resource mResource, final ImageView iv_down,
			RoundProgressBar rPb) {
		int status = dbHelper.getDownloadStatus(mResource   //获取到数据表的下载状态
				.getId());
		int pb = 0;
		switch (status) {
		case -1:
			iv_down.setImageResource(R.drawable.download_normal);
			rPb.setVisibility(View.VISIBLE);
			rPb.setProgress(0);
			break;
		case 0:// 未下载 初始状态 下载按钮
			rPb.setVisibility(View.VISIBLE);
			iv_down.setImageResource(R.drawable.download_normal);
			rPb.setProgress(0);
			break;
		case 1:// 正在下载
			rPb.setVisibility(View.VISIBLE);
			pb = dbHelper.getDownloadProgress(mResource.getId());
			iv_down.setImageResource(R.drawable.download_wait);
			rPb.setProgress(pb);
			break;
		case 2:// 等待中
			rPb.setVisibility(View.VISIBLE);
			iv_down.setImageResource(R.drawable.download_wait);
			rPb.setProgress(0);
			break;
		case 3:// 完成状态
			iv_down.setImageResource(R.drawable.download_del);
			rPb.setProgress(0);
			rPb.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 为了实现windows效果，通过临时变量存储中View，以便在不同状态下进行改变
	 * 
	 * @param id
	 * @param iv_down
	 * @param rPb
	 */
	private void putViewToMap(String id, final ImageView iv_down,
			RoundProgressBar rPb) {
		// The maps hold one bar and one icon per resource id and live in MyApplication, so they
		// outlive this adapter. A recycled row's views leave the id they showed before, and when
		// a recycled row now shows this id, its new views replace the old ones, so progress
		// callbacks draw on the visible row only.
		pbMaps.values().remove(rPb);
		ivMaps.values().remove(iv_down);
		if (pbMaps.containsKey(id) && pbMaps.get(id) != rPb) {
			pbMaps.remove(id);
			pbMaps.put(id, rPb);
		} else {
			pbMaps.put(id, rPb);
		}

		if (ivMaps.containsKey(id) && ivMaps.get(id) != iv_down) {
			ivMaps.remove(id);
			ivMaps.put(id, iv_down);
		} else {
			ivMaps.put(id, iv_down);
		}
	}

	/**
	 * 删除已经存储的信息
	 * 
	 * @param downloadId
	 */
	public void removeDownloadMap(String downloadId) {
		downloadHandlers.remove(downloadId);
		pbMaps.remove(downloadId);
		ivMaps.remove(downloadId);
	}

	public String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	private void downloadCourse(Resource mResource) {
		int downloadStatus = dbHelper.getDownloadStatus(mResource.getId());   // 点击之前的下载状态
		// A NO_DOWNLOAD resource gets a record marked DOWNLOADING before the branch below is
		// chosen. The branch still uses the status read before the click, so such a resource goes
		// through the start or queue path, not the cancel path.
		if (downloadStatus == NO_DOWNLOAD) {
			Download_resource download = new Download_resource();
			download.setResource_id(mResource.getId());                       // 生成下载记录 状态为 DOWNLOADING 并记录创建时间
			download.setStatus(DOWNLOADING);
			download.setCreate_time(getCurrentTime());
			dbHelper.saveDownloadResource(download);   //保存下载记录
		}

		// Clicking a running download cancels its handler and deletes its record, as a failure
		// does, then starts queued items only while fewer than one download is counted as running.
		// The count is read again on each pass, so starting one item stops the rest of the loop
		// from starting more, provided the database count rises once a download starts.
		if (downloadStatus == DOWNLOADING) {// 正在下载时再次点击 停止下载
			// 暂停下载本资源，检查是否有等待下载的资源
			HttpHandler<File> httpHandler = downloadHandlers.get(mResource
					.getId());
			if (httpHandler != null) {
				httpHandler.cancel();
				notifyDataSetChanged();
			}
			dbHelper.deleteResource(mResource.getId()); // 删除下载记录
			List<Download_resource> waitList = dbHelper.getWaitDownload();
			if (waitList != null && waitList.size() > 0) {
				for (Download_resource download : waitList) {
					int downloadCount = dbHelper.getDownloadingCount();   //正在下载条数
					if (downloadCount < 1) {
						String resourceId = download.getResource_id();   //获取 当前id
						Resource DownloadResource = dbHelper.getmResource(resourceId); //获取资源信息  
						downloadManager.downloadResource(DownloadResource,//开始下载  
								new DataRequestCallBack(resourceId));
					}
				}
			}
		} else {
			// 未在下载的资源 再次点击状态发生变化  
			int downloadCount = dbHelper.getDownloadingCount(); // 正在下载条数

			// A new download starts only while at most one is running; beyond that, a click
			// toggles between WAIT and NO_DOWNLOAD instead of starting a request.
			if (downloadCount > 1) { // 最大下载请求条数
				if (downloadStatus == WAIT) {
					dbHelper.updateDownloadStatus(mResource.getId(),NO_DOWNLOAD); // 未下载
					notifyDataSetChanged();
				} else {
					dbHelper.updateDownloadStatus(mResource.getId(), WAIT); // 等待下载 数据库
					// 标记
					notifyDataSetChanged();// 更新UI 刷新
				}
			} else {
				/* 立即下载 */
				downloadManager.downloadResource(mResource,
						new DataRequestCallBack(mResource.getId()));
			}
		}
		notifyDataSetChanged(); // 更新UI  
	}

	private class DataRequestCallBack extends RequestCallBack<File> {// 文件下载回调  
		private String downloadId;

		public DataRequestCallBack(String resourceId) {
			this.downloadId = resourceId;   //下载的资源id
		}

		@Override
		public void onStart() {
			super.onStart();
			dbHelper.updateDownloadStatus(downloadId, DOWNLOADING);// 开始下载  修改数据库的下载状态为正在下载
			notifyDataSetChanged();// 更新UI
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			if (total != 0) {
				// Percent of bytes received, 0..100: current 512000 of total 2048000 gives
				// 51200000 / 2048000 = 25. Multiplying before dividing keeps integer division from
				// truncating every partial value to 0; the long product does not overflow for real
				// file sizes. Zero total means the size is unknown, so progress is skipped rather
				// than divided by zero.
				int progress = (int) ((current * 100) / total);
				dbHelper.updateDownloadProgress(downloadId, progress);// 下载进度  刷新到数据表上  并且显示出来
				// The bar is looked up by resource id at callback time, because rows are recycled
				// and the bar that belongs to this id may have moved since the download started;
				// getView and the row click refresh this map. An id with no row on screen has none.
				RoundProgressBar roundProgressBar = pbMaps.get(downloadId);  //根据下载id获取进度条  
				if (roundProgressBar != null) {
					roundProgressBar.setProgress(progress);
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The status is set to complete before the views are changed and the maps are cleared.
			// removeDownloadMap must run last, because the bar and icon are read from those maps
			// just above; an id with no row on screen has neither.
			dbHelper.updateDownloadStatus(downloadId, DOWNLOAD_COMPLETE);// 下载完成//更新数据库状态
			RoundProgressBar roundProgressBar = pbMaps.get(downloadId);
			if (roundProgressBar != null) {
				roundProgressBar.setProgress(0);
				roundProgressBar.setVisibility(View.INVISIBLE);
			}
			ImageView imageView = ivMaps.get(downloadId);
			if (imageView != null) {
				imageView.setImageResource(R.drawable.download_del);
			}
			notifyDataSetChanged();   //更新列表显示
			removeDownloadMap(downloadId);

			/* 查询是否有等待下载列表，并进行下载 */
			List<Download_resource> waitList = dbHelper.getWaitDownload();//从数据库获取等待下载列表 不为空 向下执行
			if (waitList != null && waitList.size() > 0) {
				// Once this download is finished, start the next waiting item. getDownloadingCount
				// is checked on every pass, so only the first item started while none are running
				// goes ahead.
				for (Download_resource download : waitList) {
					int downloadCount = dbHelper.getDownloadingCount();
					if (downloadCount < 1) {
						String resourceId = download.getResource_id();
						Resource DownloadResource = dbHelper
								.getmResource(resourceId);
						downloadManager.downloadResource(DownloadResource,
								new DataRequestCallBack(resourceId));
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the whole download record is deleted, so the row returns to the
			// not-downloaded state and can be started again, and the next waiting item is given
			// the free slot.
			dbHelper.deleteResource(downloadId); // 删除下载记录 
			notifyDataSetChanged();
			removeDownloadMap(downloadId);

			List<Download_resource> waitList = dbHelper.getWaitDownload();
			if (waitList != null && waitList.size() > 0) {
				for (Download_resource download : waitList) {
					int downloadCount = dbHelper.getDownloadingCount();
					if (downloadCount < 1) {
						String resourceId = download.getResource_id();
						Resource DownloadResource = dbHelper
								.getmResource(resourceId);
						downloadManager.downloadResource(DownloadResource,
								new DataRequestCallBack(resourceId));
					}
				}
			}
		}
	}
}
