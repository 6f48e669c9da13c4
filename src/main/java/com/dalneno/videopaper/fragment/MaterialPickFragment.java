/*
 * Lets the user pick a photo or video from the device gallery, or take a new photo, and passes the
 * choice through a crop screen before returning the crop result to the host activity. The
 * presenter fills a three-column grid through the shared imageAdapter, using query flags that
 * buildQueryArgs derives from the selected bucket. A tap on the bucket name opens a folder menu
 * once onBucketsLoaded has supplied buckets, and picking another folder reloads the grid.
 * onActivityResult chains camera capture, cropping and finishing, and hasCropped decides whether a
 * later cancel closes the activity.
 */
package com.dalneno.videopaper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.bean.BucketInfo;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnReloadListener;
import com.dalneno.corelib.rv.manager.CustomGridLayoutManager;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;
import com.dalneno.videopaper.activity.diymake.CameraCapture;
import com.dalneno.videopaper.activity.diymake.view.AlbumBucketMenuView;
import com.dalneno.videopaper.adapter.GalleryImageAdapter;
import com.dalneno.videopaper.maker.videolib.model.VideoLibState;
import com.dalneno.videopaper.presenter.MaterialPickPresenter;
import com.dalneno.videopaper.widget.ToolbarHelper;

import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.model.ErrorInfo;

public class MaterialPickFragment
        extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment
        implements OnItemClickListener, OnReloadListener {

    @Bind(R.id.rv_material_list_view)
    RecyclerView materialListView;
    @Bind(R.id.tv_bucket_name)
    TextView bucketNameView;
    @Bind(R.id.abmv_album_folder_view)
    AlbumBucketMenuView bucketMenuView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;

    /**
     * Null until initToolbar runs from onActivityCreated.
     */
    private CameraCapture cameraCapture;

    static int REQUEST_CODE_PICK = 1001;
    static int REQUEST_CODE_CROP = 1002;
    /**
     * Set once a camera capture has been sent to cropping. After that, a result that is neither a
     * capture nor a successful crop cancels and finishes the activity.
     */
    private boolean hasCropped = false;
    public static final String EXTRA_INCLUDE_ALBUM = "extra_include_album";
    public static final String EXTRA_EXCLUDE_LOCAL = "extra_exclude_local";
    private List<BucketInfo> buckets;
    /**
     * Starts at -100, which buildQueryArgs maps to album included and local not excluded; any id
     * other than -100 or -101 is treated as a single folder.
     */
    private long selectedBucketId = -100L;
    private GalleryImageAdapter imageAdapter;

    /**
     * Reused for every query; buildQueryArgs clears it each time, so a bucketId from an earlier
     * folder does not carry over.
     */
    private Bundle queryArgs = new Bundle();

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    protected MaterialPickPresenter createPresenter() {
        // The adapter is created here together with the presenter, and initView attaches it to the
        // list, so this must have run before initView.
        imageAdapter = new GalleryImageAdapter(getActivity(),
                R.layout.item_gallery_image, true);
        return new MaterialPickPresenter(imageAdapter);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.material_pick_fragment, null);
        // Binding as soon as the layout is inflated makes the fields usable in initView and
        // onActivityCreated; onDestroyView undoes it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(ViewGroup rootView) {
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), 3);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);
        materialListView.addItemDecoration(gridItemDecoration);
        materialListView.setLayoutManager(layoutManager);
        materialListView.setAdapter(imageAdapter);
        // set listener
        imageAdapter.setOnReloadListener(this);
        // The fragment itself handles both paging (onReload) and taps (onItemClick).
        imageAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load uses the current bucket, which is -100 on first start, and the
        // application is attached to the presenter only after that load has been started.
        buildQueryArgs();
        ((MaterialPickPresenter) presenter).loadMedia(queryArgs);
        ((MaterialPickPresenter) presenter).attachApplication(getActivity().getApplication());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // cameraCapture is only created in initToolbar during onActivityCreated, so permission
        // results must arrive after that.
        cameraCapture.handlePermissionResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop error result only shows a toast. No other handling happens for it.
        if (resultCode == DiyCropActivity.RESULT_CROP_ERROR) {
            ToastUtil.show("裁剪出错");
        } else {
            // A non-null result means cameraCapture recognised its own capture. The captured file's
            // path and type then go on to the crop screen.
            Intent result = cameraCapture.handleActivityResult(requestCode, resultCode);
            if (result != null) {
                String path = result.getStringExtra("data");
                String type = result.getStringExtra("type");
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(type)) {
                    startCrop(path, type);
                    hasCropped = true;
                }
            } else if (resultCode == Activity.RESULT_OK && data
                    .hasExtra(DiyCropActivity.CROP_IMAGE_EXTRA_RESULT)) {
                // Only a result for the crop request is passed back to the host; a successful
                // result carrying the crop extra under any other request code is ignored.
                if (requestCode == REQUEST_CODE_CROP) {
                    getActivity().setResult(resultCode, data);
                    getActivity().finish();
                }
            } else if (hasCropped) {
                // 取消
                getActivity().setResult(Activity.RESULT_CANCELED, null);
                getActivity().finish();
            }
        }
    }

    @OnClick({
            R.id.tv_bucket_name
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bucket_name:
                toggleBucketMenu();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onReload() {
        // Rebuilds the args from selectedBucketId, so the next page comes from the same folder the
        // grid already shows.
        buildQueryArgs();
        ((MaterialPickPresenter) presenter).loadMoreMedia(queryArgs);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, final int position, int viewType) {
        if (imageAdapter != null) {
            BucketInfo bucketInfo = imageAdapter.getItem(position);
            if (bucketInfo != null) {
                VideoLibState.state = 0;
                String filePathFull = bucketInfo.path;
                // A camera tile starts the capture flow, whose result returns through
                // onActivityResult; any other tile goes straight to cropping with its own MIME
                // type.
                if ("camera".equals(bucketInfo.type)) {
                    openCamera();
                } else {
                    startCrop(filePathFull, bucketInfo.mimeType);
                }
            }
        }
    }

    /**
     * Failure is only logged, and buckets keeps its old value, so the folder menu stays closed if
     * nothing was loaded before.
     */
    public void onLoadBucketFail(ErrorInfo errorInfo) {
        Log.e("MaterialPick", "load bucket fail");
    }

    public void onBucketsLoaded(List<BucketInfo> buckets) {
        Log.e("MaterialPick", "load bucket success");
        // Stored for toggleBucketMenu; an empty list also keeps the menu closed.
        this.buckets = buckets;
    }

    private void startCrop(String localPath, String mimeType) {
        CropResult.MediaType type = cropTypeOf(mimeType);
        // The crop screen reports back to this fragment's onActivityResult under
        // REQUEST_CODE_CROP.
        DiyCropActivity.start(this,type, localPath,  REQUEST_CODE_CROP);
    }

    private CropResult.MediaType cropTypeOf(String mimeType) {
        // For example, "image/png" gives PIC, while "video/mp4" or a null type gives VIDEO.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")
                ? CropResult.MediaType.PIC : CropResult.MediaType.VIDEO;
    }

    private void toggleBucketMenu() {
        if (bucketMenuView.isMenuVisible()) {
            bucketMenuView.hideMenu();
        } else if (buckets != null && !buckets.isEmpty()) {
            // The menu gets the list's current height, and each row's tag carries its BucketInfo.
            bucketMenuView.showBuckets(materialListView.getHeight(), buckets, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BucketInfo bucketInfo = (BucketInfo) v.getTag();
                    // Choosing the folder already shown does nothing, so no reload starts.
                    if (bucketInfo.bucketId != selectedBucketId) {
                        bucketNameView.setText(bucketInfo.bucketName);
                        selectedBucketId = bucketInfo.bucketId;
                        buildQueryArgs();
                        ((MaterialPickPresenter) presenter).loadMedia(queryArgs);
                    }
                }
            });
        }
    }

    private void buildQueryArgs() {
        queryArgs.clear();
        // -100 includes the album and keeps local items; -101 sets both flags false; any other id
        // includes the album, excludes local items and queries only that bucketId.
        if (selectedBucketId == -100L) {
            queryArgs.putBoolean(EXTRA_INCLUDE_ALBUM, true);
            queryArgs.putBoolean(EXTRA_EXCLUDE_LOCAL, false);
        } else if (selectedBucketId == -101L) {
            queryArgs.putBoolean(EXTRA_EXCLUDE_LOCAL, false);
            queryArgs.putBoolean(EXTRA_INCLUDE_ALBUM, false);
        } else { // 加载单个文件夹数据
            queryArgs.putBoolean(EXTRA_INCLUDE_ALBUM, true);
            queryArgs.putBoolean(EXTRA_EXCLUDE_LOCAL, true);
            queryArgs.putLong("bucketId", selectedBucketId);
        }
    }

    private void initToolbar() {
        ToolbarHelper.setTitle(toolbar, getString(R.string.diy_make_material_pick_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarSeparator.setVisibility(View.GONE);
        cameraCapture = new CameraCapture(getActivity());

    }

    /**
     * Always returns true, so the press counts as handled: an open folder menu is closed first,
     * and only otherwise does the activity finish.
     */
    public boolean onBackPressed() {
        if (bucketMenuView.isMenuVisible()) {
            bucketMenuView.hideMenu();
        } else {
            getActivity().finish();
        }
        return true;
    }

    private void openCamera() {
        cameraCapture.takePhoto();
    }

    /**
     * Entry point for the host activity to forward permission results to cameraCapture.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Gives the same handling as onRequestPermissionsResult, so it also needs cameraCapture to
        // exist.
        cameraCapture.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
