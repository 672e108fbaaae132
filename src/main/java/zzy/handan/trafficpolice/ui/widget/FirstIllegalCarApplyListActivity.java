/*
 * Shows a first-offence waiver application form in two modes, chosen by the intent extras read in
 * create(). A new application arrives with "carIllegalInfo" and "object": the detail section is
 * hidden, the violation fields are copied into mFirstIllegalRequest, and the apply time is set to
 * now. An existing application arrives as "firstIllegalApply": every field, including the review
 * results, is filled in, and the form is read-only unless isupdate allows editing. Each of the
 * three photo slots is compressed, then uploaded, and the returned URL is stored in the request.
 * submitClick validates the form and then posts either a new application or an update.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.root.ActivityManager;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.FirstIllegalApply;
import zzy.handan.trafficpolice.model.FirstIllegalInfo;
import zzy.handan.trafficpolice.model.request.FirstIllegalRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.FirstIllegalCarListActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class FirstIllegalCarApplyListActivity extends RootActivity {

	@ViewInject(R.id.first_illegal_handler_nameEdit)
	private EditText nameEdit;
	@ViewInject(R.id.first_illegal_handler_phoneEdit)
	private EditText phoneEdit;
	@ViewInject(R.id.first_illegal_handler_carTypeSpinner)
	private Spinner carTypeSpinner;
	@ViewInject(R.id.first_illegal_handler_numberEdit)
	private EditText numberEdit;
	@ViewInject(R.id.first_illegal_handler_timeEdit)
	private EditText timeEdit;
	@ViewInject(R.id.first_illegal_handler_addressEdit)
	private EditText addressEdit;
	@ViewInject(R.id.first_illegal_handler_behaviorEdit)
	private EditText behaviorEdit;
	@ViewInject(R.id.first_illegal_handler_licenseImg)
	private ImageView licenseImg;
	@ViewInject(R.id.first_illegal_handler_idImg)
	private ImageView idImg;
	@ViewInject(R.id.first_illegal_handler_idBodyImg)
	private ImageView idBodyImg;
	@ViewInject(R.id.first_illegal_handler_applyTimeEdit)
	private EditText applyTimeEdit;

	// 第二部分。申请详情
	@ViewInject(R.id.first_illegal_handler_statusEdit)
	private EditText statusEdit;
	@ViewInject(R.id.first_illegal_handler_reviewTimeEdit)
	private EditText reviewTimeEdit;
	@ViewInject(R.id.first_illegal_handler_reviewResultEdit)
	private EditText reviewResultEdit;
	@ViewInject(R.id.first_illegal_handler_feedbackEdit)
	private EditText feedbackEdit;
	@ViewInject(R.id.first_illegal_handler_handlerTimeEdit)
	private EditText handlerTimeEdit;
	@ViewInject(R.id.first_illegal_handler_handlerResultEdit)
	private EditText handlerResultEdit;
	@ViewInject(R.id.first_illegal_handler_handlerFeedBackEdit)
	private EditText handlerFeedBackEdit;
	@ViewInject(R.id.first_illegal_handler_handlerPersonEdit)
	private EditText handlerPersonEdit;
	@ViewInject(R.id.first_illegal_handler_detailLayout)
	private LinearLayout detailLayout;

	/**
	 * One upload request is shared by all three photo slots, so imagetype and strimg are
	 * overwritten on every upload, while wfxh is set once in create() or in
	 * setApplyDetailViewData().
	 */
	private UploadFileRequest uploadFileRequest;
	/**
	 * Collects all form data before sending, and a positive id (copied only from an editable
	 * existing application) makes submitClick call update() instead of submit().
	 */
	private FirstIllegalRequest mFirstIllegalRequest;

	/**
	 * 图片状态 0：驾照，1：身份证，2：手持身份证
	 */
	private int picture_status = 0;
	public static final int PICTURE_LICENSE = 0;
	public static final int PICTURE_ID = 1;
	public static final int PICTURE_ID_BODY = 2;

	private CarIllegalInfo mCarIllegalInfo;
	private FirstIllegalInfo mFirstIllegalInfo;
	private FirstIllegalApply firstIllegalApply;

	/**
	 * Blocks picking another photo while an upload is in progress, because the single
	 * picture_status field decides which slot the returned URL is written to.
	 */
	private boolean isUploading = false;
	/**
	 * Read-only mode for an existing application that cannot be updated, in which tapping a photo
	 * opens the stored image instead of starting a new pick.
	 */
	private boolean isShow = false;

	@Override
	public void create() {
		setTitle("首违免罚");
		setCanBack(true);

		mFirstIllegalRequest = new FirstIllegalRequest(this);
		uploadFileRequest = new UploadFileRequest(this);

		// Both extras must be present for new-application mode; if only one is sent, neither model
		// field is set and setViewData fills nothing.
		Serializable carIllegalInfo = getIntent().getSerializableExtra("carIllegalInfo");// 汽车
		Serializable firstIllegalInfo = getIntent().getSerializableExtra("object");// 违法
		if (firstIllegalInfo != null && carIllegalInfo != null) {
			detailLayout.setVisibility(View.GONE);
			mFirstIllegalInfo = (FirstIllegalInfo) firstIllegalInfo;
			mCarIllegalInfo = (CarIllegalInfo) carIllegalInfo;
			uploadFileRequest.wfxh = mFirstIllegalInfo.xh;
			applyTimeEdit.setText(DateTools.getShowShortDateTime(new Date()));
		}

		// This runs after the new-application branch, so if both kinds of extras were sent, the
		// detail section is shown and its values overwrite the fields set above.
		Serializable firstIllegalApply = getIntent().getSerializableExtra("firstIllegalApply");
		if (firstIllegalApply != null) {
			detailLayout.setVisibility(View.VISIBLE);
			this.firstIllegalApply = (FirstIllegalApply) firstIllegalApply;

			setApplyDetailViewData();
		}

		// This must run after both branches, because setCarTypeSpinner picks the preselected name
		// from firstIllegalApply first and from mCarIllegalInfo second.
		setViewData();
	}

	/**
	 * 设置要显示的信息
	 */
	private void setViewData() {

		if (mFirstIllegalInfo != null && mCarIllegalInfo != null) {
			numberEdit.setText(mFirstIllegalInfo.xh);
			timeEdit.setText(mFirstIllegalInfo.wfsj);
			addressEdit.setText(mFirstIllegalInfo.wfdz);
			behaviorEdit.setText(mFirstIllegalInfo.wfxwmc);
			// The plate type comes from the car record (hpzl below), so the user cannot change it
			// here.
			carTypeSpinner.setEnabled(false);

			mFirstIllegalRequest.carId = mCarIllegalInfo.Id;
			mFirstIllegalRequest.wfxh = mFirstIllegalInfo.xh;
			mFirstIllegalRequest.hpzl = mCarIllegalInfo.carTypeId;
			mFirstIllegalRequest.wfsj = mFirstIllegalInfo.wfsj;
			mFirstIllegalRequest.hphm = mCarIllegalInfo.carNumber;
			mFirstIllegalRequest.wfdz = mFirstIllegalInfo.wfdz;
			mFirstIllegalRequest.wfxw = mFirstIllegalInfo.wfxwmc;
		}

		setCarTypeSpinner();
	}

	/**
	 * 设置申请详情
	 */
	private void setApplyDetailViewData() {

		if (firstIllegalApply != null) {
			carTypeSpinner.setEnabled(false);
			// 违法信息
			numberEdit.setText(firstIllegalApply.wfxh);
			timeEdit.setText(firstIllegalApply.wfsj);
			addressEdit.setText(firstIllegalApply.wfdz);
			behaviorEdit.setText(firstIllegalApply.wfxw);
			// 申请信息
			nameEdit.setText(firstIllegalApply.uname);
			phoneEdit.setText(firstIllegalApply.umobile);
			x.image().bind(licenseImg, firstIllegalApply.udriverpath);
			x.image().bind(idImg, firstIllegalApply.ucardpath);
			x.image().bind(idBodyImg, firstIllegalApply.upcardpath);
			applyTimeEdit.setText(firstIllegalApply.createtime);
			// 申请详情
			statusEdit.setText(firstIllegalApply.showstatic);
			reviewTimeEdit.setText(firstIllegalApply.ylzd1);
			reviewResultEdit.setText(firstIllegalApply.ylzd2);
			feedbackEdit.setText(firstIllegalApply.ylzd3);
			handlerTimeEdit.setText(firstIllegalApply.clsj);
			handlerResultEdit.setText(firstIllegalApply.cljg);
			handlerFeedBackEdit.setText(firstIllegalApply.clyj);
			// The handler-person row stays hidden unless isclr is exactly 1.
			if (firstIllegalApply.isclr == 1) {
				handlerPersonEdit.setText(firstIllegalApply.clr);
				findViewById(R.id.first_illegal_handler_handlerPersonLayout).setVisibility(View.VISIBLE);
			}

			// When isupdate is 0, the submit button is hidden and the name and phone fields cannot
			// take focus, so nothing can be sent from this screen.
			if (firstIllegalApply.isupdate == 0) {// 无法更新
				isShow = true;
				// 隐藏提交按钮
				findViewById(R.id.first_illegal_handler_submitBtn).setVisibility(View.INVISIBLE);

				nameEdit.setFocusable(false);
				phoneEdit.setFocusable(false);
			} else {
				// 加入到request对象中准备更新请求

				mFirstIllegalRequest.carId = Integer.parseInt(firstIllegalApply.carid);
				mFirstIllegalRequest.wfxh = firstIllegalApply.wfxh;
				mFirstIllegalRequest.hpzl = firstIllegalApply.hpzl;
				mFirstIllegalRequest.wfsj = firstIllegalApply.wfsj;
				mFirstIllegalRequest.hphm = firstIllegalApply.hphm;
				mFirstIllegalRequest.wfsj = firstIllegalApply.wfsj;
				mFirstIllegalRequest.wfdz = firstIllegalApply.wfdz;
				mFirstIllegalRequest.wfxw = firstIllegalApply.wfxw;
				// Copying the id is what routes submitClick to update(), and copying the three
				// stored photo URLs lets validation pass without uploading the photos again.
				mFirstIllegalRequest.id = firstIllegalApply.id;
				mFirstIllegalRequest.udriverpath = firstIllegalApply.udriverpath;
				mFirstIllegalRequest.ucardpath = firstIllegalApply.ucardpath;
				mFirstIllegalRequest.upcardpath = firstIllegalApply.upcardpath;
				uploadFileRequest.wfxh = firstIllegalApply.wfxh;
			}

			// The example-image links are only useful when filling in a new form, so they are
			// hidden in detail mode.
			findViewById(R.id.first_illegal_handler_licenseExampleLayout).setVisibility(View.INVISIBLE);
			findViewById(R.id.first_illegal_handler_idBodyExampleLayout).setVisibility(View.INVISIBLE);
			findViewById(R.id.first_illegal_handler_idExampleLayout).setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Builds the spinner items with a placeholder at index 0, so spinner position p maps to
	 * carTypes.get(p - 1); for example, position 3 gives carTypes[2].CarTypeId, and position 0
	 * resets hpzl to 0. A null or empty type list leaves the spinner untouched.
	 */
	private void setCarTypeSpinner() {
		final List<CarType> carTypes = MainApplication.getInstance().mCarTypeList;
		if (carTypes != null && !carTypes.isEmpty()) {
			List<String> carTypeNames = new ArrayList<String>();
			carTypeNames.add("请选择");
			for (CarType carType : carTypes) {
				carTypeNames.add(carType.CarTypeName);
			}

			AppHelper.setSpinnerSelect(this, carTypeSpinner, carTypeNames, new AppHelper.SpinnerSelectCallback() {

				@Override
				public void select(int position) {
					if (position == 0) {
						mFirstIllegalRequest.hpzl = 0;
					} else {
						mFirstIllegalRequest.hpzl = carTypes.get(position - 1).CarTypeId;
					}
				}
			});

			// The type name of an existing application takes priority over the car record's name.
			String carTypeName = null;
			if (firstIllegalApply != null) {
				carTypeName = firstIllegalApply.hpzlname;
			} else if (mCarIllegalInfo != null) {
				carTypeName = mCarIllegalInfo.carTypeName;
			}

			// The loop stops at the first item whose name equals carTypeName. If no item matches,
			// the selection is left as it is; if there is no name at all, the placeholder is
			// selected.
			int index = 0;
			if (carTypeName != null) {
				for (String carTypeItem : carTypeNames) {
					if (carTypeItem.equals(carTypeName)) {
						carTypeSpinner.setSelection(index);
						return;
					}
					index++;
				}
			} else {
				carTypeSpinner.setSelection(0);
			}

		}

	}

	@Event(value = R.id.first_illegal_handler_licenseImg)
	private void licenseImgClick(View view) {
		// In read-only mode the stored URL is opened in the image viewer; otherwise, the slot and
		// upload type are recorded before the picker opens, because the upload callback reads them
		// later.
		if (isShow) {
			AppHelper.toImageView(this, firstIllegalApply.udriverpath, 0);
			return;
		} else if (isUploading) {
			showToast("请等待图片上传完成");
			return;
		}
		picture_status = PICTURE_LICENSE;
		// The server-side type codes do not follow the PICTURE_ constants: the licence uses 2, the
		// ID card 0, and the hand-held ID card 1.
		uploadFileRequest.imagetype = 2;
		showPictureDialog();
	}

	@Event(value = R.id.first_illegal_handler_idImg)
	private void idImgClick(View view) {
		if (isShow) {
			AppHelper.toImageView(this, firstIllegalApply.ucardpath, 0);
			return;
		} else if (isUploading) {
			showToast("请等待图片上传完成");
			return;
		}

		picture_status = PICTURE_ID;
		uploadFileRequest.imagetype = 0;
		showPictureDialog();
	}

	@Event(value = R.id.first_illegal_handler_idBodyImg)
	private void idBodyImglick(View view) {
		if (isShow) {
			AppHelper.toImageView(this, firstIllegalApply.upcardpath, 0);
			return;
		} else if (isUploading) {
			showToast("请等待图片上传完成");
			return;
		}

		picture_status = PICTURE_ID_BODY;
		uploadFileRequest.imagetype = 1;
		showPictureDialog();
	}

	/**
	 * Called after the user has picked or taken a photo through the dialog that showPictureDialog
	 * opens; the chosen file is compressed before it is uploaded.
	 */
	@Override
	public void selectPictureDone(String picturePath) {
		super.selectPictureDone(picturePath);
		compressPicture(picturePath);
	}

	/**
	 * 压缩图片
	 * 
	 * @param picturePath
	 */
	private void compressPicture(String picturePath) {
		// The source and target paths are the same, so the picked file is replaced by its
		// compressed version.
		ImageTools.compressImage(picturePath, picturePath, new ImageTools.CompressImageCallback() {

			@Override
			public void compressDone(String picturePath) {
				uploadFileRequest.strimg = new File(picturePath);

				// The flag is set before the request starts, and it is cleared in both success and
				// error, so the photo taps are re-enabled whether or not the upload worked.
				isUploading = true;

				showProgressDialog();
				HttpRequest.uploadFileFirstIllegal(uploadFileRequest, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {

					@Override
					public void success(UploadFileResponse response) {
						dismissProgressDialog();
						isUploading = false;
						// A slot's URL is stored only when the response succeeds and its first
						// result has a non-empty url; an empty result list leaves the slot
						// unchanged without showing a toast.
						if (response.isSuccess()) {
							if (response.results != null && response.results.size() > 0) {
								String url = response.results.get(0).url;
								if (!StringUtils.isEmpty(url)) {
									// The target is chosen by picture_status at the time the
									// response arrives, which isUploading keeps from changing
									// during the upload.
									switch (picture_status) {
									case PICTURE_LICENSE:
										x.image().bind(licenseImg, url);
										LogTools.d("驾照：" + url);

										mFirstIllegalRequest.udriverpath = url;
										break;
									case PICTURE_ID:
										x.image().bind(idImg, url);
										LogTools.d("身份证：" + url);

										mFirstIllegalRequest.ucardpath = url;
										break;
									case PICTURE_ID_BODY:
										x.image().bind(idBodyImg, url);
										LogTools.d("手持身份证：" + url);

										mFirstIllegalRequest.upcardpath = url;
										break;

									default:
										break;
									}
								}
							}
						} else {
							showToast("图片上传失败，请重试.");
						}
					}

					@Override
					public void error(String msg) {
						dismissProgressDialog();
						isUploading = false;
						showToast(msg);
					}
				});
			}
		});
	}

	/**
	 * The checks run in order (name, mobile number, then the three photo URLs), and the first one
	 * that fails shows a toast and stops the submit.
	 */
	@Event(value = R.id.first_illegal_handler_submitBtn)
	private void submitClick(View view) {
		// 姓名
		mFirstIllegalRequest.uname = nameEdit.getText().toString();
		if (StrTools.isEmpty(mFirstIllegalRequest.uname)) {
			showToast("请输入姓名");
			return;
		}
		// 手机号
		mFirstIllegalRequest.umobile = phoneEdit.getText().toString();
		if (!StrTools.isMobileNumber(mFirstIllegalRequest.umobile)) {
			showToast("请输入11位手机号码");
			return;
		}
		if (StrTools.isEmpty(mFirstIllegalRequest.udriverpath)) {
			showToast("请上传行驶证照片");
			return;
		}
		if (StrTools.isEmpty(mFirstIllegalRequest.ucardpath)) {
			showToast("请上传身份证照片");
			return;
		}
		if (StrTools.isEmpty(mFirstIllegalRequest.upcardpath)) {
			showToast("请上传手持身份证照片");
			return;
		}
		// 申请时间
		mFirstIllegalRequest.createtime = applyTimeEdit.getText().toString();
		if (mFirstIllegalRequest.id > 0) {
			update();
		} else {
			submit();
		}
	}

	/**
	 * 新申请
	 */
	private void submit() {
		// On success, the list-refresh flag is set and both dialog buttons return to
		// FirstIllegalCarListActivity. On failure, the request keeps its data, so tapping submit
		// again resends the same values.
		showProgressDialog();

		HttpRequest.firstIllegalSubmit(mFirstIllegalRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {

			@Override
			public void success(BaseResponse response) {
				dismissProgressDialog();
				if (response.isSuccess()) {
					MainApplication.getInstance().isRefreshFirstIllegalList = true;

					WidgetTools.showConfirmDialog(FirstIllegalCarApplyListActivity.this, response.msg, "确定", new ShowDialogCallback() {

						@Override
						public void positive() {
							ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
						}

						@Override
						public void negative() {
							ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
						}
					});

				} else {
					showToast(response.msg);
				}
			}

			@Override
			public void error(String msg) {
				dismissProgressDialog();
				showToast(msg);
			}
		});
	}

	/**
	 * 更新申请
	 */
	private void update() {
		showProgressDialog();

		// Uses the same flow as submit() but posts to the update endpoint, relying on the id that
		// setApplyDetailViewData copied.
		HttpRequest.firstIllegalUpdate(mFirstIllegalRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {

			@Override
			public void success(BaseResponse response) {
				dismissProgressDialog();
				if (response.isSuccess()) {
					MainApplication.getInstance().isRefreshFirstIllegalList = true;
					WidgetTools.showConfirmDialog(FirstIllegalCarApplyListActivity.this, response.msg, "确定", new ShowDialogCallback() {

						@Override
						public void positive() {
							ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
						}

						@Override
						public void negative() {
							ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
						}
					});

				} else {
					showToast(response.msg);
				}
			}

			@Override
			public void error(String msg) {
				dismissProgressDialog();
				showToast(msg);
			}
		});
	}

	@Event(value = R.id.first_illegal_handler_licenseExampleLayout)
	private void licenseExampleViewClick(View view) {
		// A null path with a drawable resource asks the viewer to show a bundled example image
		// instead of a URL.
		AppHelper.toImageView(this, null, R.drawable.img_car_license_example);
	}

	@Event(value = R.id.first_illegal_handler_idExampleLayout)
	private void idExampleViewClick(View view) {
		AppHelper.toImageView(this, null, R.drawable.img_id_front_example);
	}

	@Event(value = R.id.first_illegal_handler_idBodyExampleLayout)
	private void idBodyExampleViewClick(View view) {
		AppHelper.toImageView(this, null, R.drawable.img_id_body_example);
	}

	@Override
	public int setContentView() {
		// RootActivity inflates this layout, and the injected views above are looked up in it.
		return R.layout.activity_first_illegal_handler;
	}

}
