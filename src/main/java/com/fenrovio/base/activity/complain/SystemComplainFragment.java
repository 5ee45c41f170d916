/*
 * A fragment made by newInstance, which stores the target id and type in its arguments. initView
 * reads them, wires the picture grid and the text watchers, and registers uploadListener with the
 * UploadManager singleton; onDestroy removes it. submit converts each picture on an IO thread and
 * hands it to UploadManager. uploadListener counts successes down through the shared pending field
 * and calls sendComplaint when the count reaches zero. Any failure sets pending to zero, so later
 * callbacks for that submission are dropped.
 */
package com.fenrovio.base.activity.complain;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.databinding.FragmentSystemComplainBinding;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.api.SystemComplainApi;
import com.fenrovio.base.oss.SimpleUploadListener;
import com.fenrovio.base.oss.UploadListener;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.utils.UiModeUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.cache.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 投诉到平台（系统）：类型、内容、邮箱和最多 9 张图片；图片全部上传后提交。
 */
public class SystemComplainFragment extends BaseFragment<FragmentSystemComplainBinding> {

    public String targetId;
    public String targetType;
    public String[] complaintTypes;
    /**
     * A 1-based position in complaintTypes; the default of 1 matches the first type that initView
     * shows.
     */
    public int contentGroup = 1;
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    public ComplainPictureAdapter pictureAdapter;
    /**
     * Object keys of the uploaded pictures, in upload order; pending counts those not reported.
     */
    public List<String> uploadedKeys = new ArrayList<>();
    /**
     * Also marks a submission as open: zero means none, and upload callbacks are then ignored.
     */
    public int pending;

    public static SystemComplainFragment newInstance(String id, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", type);
        SystemComplainFragment fragment = new SystemComplainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_complain;
    }

    @Override
    public void initView() {
        // getArguments is assumed non-null, so the fragment must be created through newInstance.
        targetId = getArguments().getString("id");
        targetType = getArguments().getString("type");
        complaintTypes = getResources().getStringArray(R.array.complaint_type);
        // The complaint_type array must be non-empty.
        binding.systemComplainTypeTv.setText(complaintTypes[0]);
        pictureAdapter = new ComplainPictureAdapter(selectedMedia);
        binding.systemComplainPhotoRv.setAdapter(pictureAdapter);
        binding.systemComplainPhotoRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The watcher below keeps the left number equal to the text length.
        binding.systemComplainContentNumTv.setText(String.format("%s/%s", 0, 200));
        updatePhotoCount();
        binding.systemComplainContentEdt.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                binding.systemComplainContentNumTv.setText(String.format("%s/%s", editable.length(), 200));
                refreshSubmitState();
            }
        });
        binding.systemComplainEmailEdt.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitState();
            }
        });
        pictureAdapter.setOnActionClickListener(new ComplainPictureAdapter.OnActionClickListener() {
            @Override
            public void onAddClick() {
                // The current selection is passed in so the picker opens with it checked, and the
                // result replaces the whole list.
                PictureSelectorUtil.pickImagesWithSelected(getActivity(), selectedMedia, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result keeps the previous selection.
                        if (result != null && !result.isEmpty()) {
                            // selectedMedia now refers to a new list object, so the adapter is
                            // given it again.
                            selectedMedia = result;
                            pictureAdapter.setMediaList(selectedMedia);
                            updatePhotoCount();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onDeleteClick(int position) {
                selectedMedia.remove(position);
                pictureAdapter.notifyDataSetChanged();
                updatePhotoCount();
            }
        });
        // The listener hears every upload of the singleton, which is why its callbacks filter on
        // the "system_" prefix.
        UploadManager.getInstance().addListener(uploadListener);
    }

    @Override
    public void initData() {
        setDebouncedClickListener(binding.systemComplainTypeTv, v -> new XPopup.Builder(getActivity())
                .isDarkTheme(UiModeUtil.isDarkMode(getActivity()))
                .asBottomList("", complaintTypes, null, -1, (position, text) -> {
                    binding.systemComplainTypeTv.setText(text);
                    // Picking position 0 gives group 1.
                    contentGroup = position + 1;
                }, R.layout.custom_xpopup_bottom_impl_list, R.layout.custom_xpopup_adapter_text_match)
                .show());
        setDebouncedClickListener(binding.systemComplainSubmitBtn, v -> submit());
    }

    @Override
    public void onDestroy() {
        UploadManager.getInstance().removeListener(uploadListener);
        super.onDestroy();
    }

    public final void updatePhotoCount() {
        binding.systemComplainPhotoNumTv.setText(getResFormattedString(R.string.picture_num_template,
                String.valueOf(selectedMedia.size()), String.valueOf(9)));
        refreshSubmitState();
    }

    /**
     * Submit needs a text and a valid email; pictures are optional.
     */
    public final void refreshSubmitState() {
        String email = binding.systemComplainEmailEdt.getText().toString();
        // isSpace is true for null, empty or whitespace-only text, so "   " keeps the button
        // disabled.
        binding.systemComplainSubmitBtn.setEnabled(
                !StringUtils.isSpace(binding.systemComplainContentEdt.getText().toString())
                        && RegexUtils.isEmail(email));
    }

    public final void submit() {
        // Loading stays shown until a failure path or the request callback hides it.
        showLoading("");
        // Keys from an earlier failed try must not be sent again.
        uploadedKeys.clear();
        // pending is set before any task starts, so every callback counts against the full total.
        pending = selectedMedia.size();
        if (pending == 0) {
            // With no pictures, the images field is sent as the empty string.
            sendComplaint();
            return;
        }
        for (LocalMedia media : selectedMedia) {
            // The file is resolved on the calling thread before the task is queued.
            File mediaFile = PictureSelectorUtil.getMediaFile(getActivity(), media);
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                @Override
                public File doInBackground() {
                    // HEIC conversion runs off the main thread; onSuccess and onFail are then
                    // delivered by ThreadUtils.
                    return FileUtil.convertHeicToJpg(mediaFile);
                }

                @Override
                public void onSuccess(File result) {
                    // The key is "system_" plus the original file name; the listener matches only
                    // the prefix.
                    UploadManager.getInstance().upload(result.getPath(), 10, "system_" + mediaFile.getName());
                }

                @Override
                public void onFail(Throwable t) {
                    // A second failure in the same submission neither hides loading again nor
                    // repeats the toast.
                    if (pending <= 0) {
                        return;
                    }
                    pending = 0;
                    hideLoading();
                    ToastUtil.show(R.string.complaint_fail);
                }
            });
        }
    }

    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String fileKey, UploadResult result) {
            if (!fileKey.startsWith("system_") || pending <= 0) {
                return;
            }
            // Keys are added in the order uploads finish, which may differ from the picture order.
            uploadedKeys.add(result.getObjectKey());
            // With three pictures, pending goes 3, 2, 1, 0, and the third success sends the
            // complaint.
            if (--pending == 0) {
                sendComplaint();
            }
        }

        @Override
        public void onFailure(String fileKey, Exception e) {
            if (!fileKey.startsWith("system_") || pending <= 0) {
                return;
            }
            // Zeroing here makes every later callback of this submission return early.
            pending = 0;
            hideLoading();
            ToastUtil.show(R.string.complaint_fail);
        }
    };

    public final void sendComplaint() {
        // Content and email are read at send time, and user identity comes from the saved user
        // info.
        SystemComplainApi api = new SystemComplainApi()
                .setUfbComment(binding.systemComplainContentEdt.getText().toString())
                .setUfbContentGroup(contentGroup)
                .setUfbImages(String.join(",", uploadedKeys))
                .setUfbToType(targetType)
                .setUfbUserEmail(binding.systemComplainEmailEdt.getText().toString())
                .setUserUid(SpManager.getInstance().getUserInfo().getUserUid())
                .setNickname(SpManager.getInstance().getUserInfo().getNickname())
                .setUsername(SpManager.getInstance().getUserInfo().getUserName());
        // Type "1" targets a group and "0" a user; any other type sets neither id.
        if ("1".equals(targetType)) {
            api.setUfbToGroupId(targetId);
        } else if ("0".equals(targetType)) {
            api.setUfbToUserId(targetId);
        }
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                hideLoading();
                ToastUtil.show(R.string.complaint_fail);
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                hideLoading();
                // On success, the hosting activity is closed instead of only this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Leaves only afterTextChanged to implement; the other two callbacks do nothing.
     */
    public abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
