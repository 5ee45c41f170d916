/*
 * Fills in and submits a complaint about the enterprise server, with pictures that must be
 * uploaded first. initView sets up the form, the picture grid and the upload listener. The submit
 * button shows a loading state and either starts uploads or, if every picture is already stored,
 * sends the complaint directly. uploadMedia converts each picture off the main thread and hands it
 * to the shared UploadManager. uploadListener counts results in uploadedCount, collects object
 * keys in uploadedUrls, and keeps unfinished pictures in uploadedMedia. When every picture has
 * succeeded it calls sendComplaint, which posts the form and, on success, resets that state and
 * closes the activity.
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
import com.fenrovio.base.databinding.FragmentServerComplainBinding;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.api.ServerComplainApi;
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
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.owen.im.internal.cache.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 投诉服务器
 */

public class ServerComplainFragment extends BaseFragment<FragmentServerComplainBinding> {


    /**
     * Which id setter receives this depends on targetType: "1" means a group and "0" means a user.
     */
    public String targetId;//userId或者groupId
    public String targetType;
    public String[] complaintTypes;
    /**
     * Numeric category sent to the server, set from the picker position by setComplaintType.
     */
    public int contentGroup;
    public List<LocalMedia> selectedMedia = new ArrayList<>();
    public ComplainPictureAdapter pictureAdapter;

    /**
     * Pictures handed to upload but not yet confirmed, keyed by file name. A key stays here after
     * a failure, so the next submit retries only those pictures.
     */
    public Map<String, LocalMedia> uploadedMedia = new HashMap<>();
    /**
     * Counts finished uploads of both outcomes. The listener compares it with selectedMedia.size()
     * to know when a round is over.
     */
    public int uploadedCount = 0;
    /**
     * Object keys of the pictures that uploaded; they are joined into the images field of the
     * request.
     */
    public List uploadedUrls = new ArrayList<>();


    public static ServerComplainFragment newInstance(String id,String type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type",type);
        ServerComplainFragment fragment = new ServerComplainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_server_complain;
    }

    @Override
    public void initData() {
        setDebouncedClickListener(binding.serviceComplainTypeTv, v -> showTypePicker());
        setDebouncedClickListener(binding.serviceComplainSubmitBtn, v -> {
            showLoading("");
            // Pending keys mean an earlier round had failures, so those are retried. With nothing
            // pending but keys already stored, the uploads finished and only sending had failed,
            // so it is resent. Otherwise this is a fresh round.
            if (!uploadedMedia.isEmpty()){
                uploadMedia();
            }else if(!uploadedUrls.isEmpty()) {
                sendComplaint();
            }else{
                uploadMedia();
            }
        });
    }

    @Override
    public void initView() {

        targetId = getArguments().getString("id");
        targetType = getArguments().getString("type");
        // Disabled until refreshSubmitState finds at least one picture and a valid email.
        binding.serviceComplainSubmitBtn.setEnabled(false);
        complaintTypes = getResources().getStringArray(R.array.complaint_type);
        // Selects the first category so contentGroup is 1 even if the user never opens the picker.
        setComplaintType(0);
        updatePhotoCount(0);
        pictureAdapter = new ComplainPictureAdapter(selectedMedia);
        binding.serviceComplainPhotoRv.setAdapter(pictureAdapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        binding.serviceComplainPhotoRv.setLayoutManager(manager);
        binding.serviceComplainContentNumTv.setText(String.format("%s/%s",0, 200));
        String enterprise = SpManager.getInstance().getEnterpriseId();
        // The read-only server field shows the enterprise id after a label prefix, and a different
        // prefix is used when the direct-connect flag is set.
        String server = "\u4f01\u4e1a\u53f7\uff1a" + enterprise;
        if (SpManager.getInstance().isDirectConnect()) {
            server = "\u57df\u540d\uff1a" + SpManager.getInstance().getEnterpriseId();
        }
        binding.serviceComplainServerEdt.setText(server);
        binding.serviceComplainServerEdt.setEnabled(false);

        binding.serviceComplainContentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateContentCount(editable.length());
            }
        });

        binding.serviceComplainEmailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitState();
            }
        });

        pictureAdapter.setOnActionClickListener(new ComplainPictureAdapter.OnActionClickListener() {
            @Override
            public void onAddClick() {
                // Opens the picker with the current selection pre-checked, so the result is the
                // whole new selection rather than additions to it.
                PictureSelectorUtil.pickImagesWithSelected(getActivity(), selectedMedia, new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            // The field is reassigned to the picker's list, so it is also handed
                            // to the adapter to keep both using the same object. A null or empty
                            // result, including a cancel, keeps the old selection.
                            selectedMedia = result;
                            pictureAdapter.setMediaList(selectedMedia);
                            updatePhotoCount(result.size());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onDeleteClick(int position) {

                // Removes from the same list the adapter reads, so notifyDataSetChanged is enough
                // to redraw it.
                selectedMedia.remove(position);
                updatePhotoCount(selectedMedia.size());
                pictureAdapter.notifyDataSetChanged();
            }
        });

        // UploadManager is shared, so this listener stays registered until onDestroy removes it.
        UploadManager.getInstance().addListener(uploadListener);

    }


    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String fileKey, UploadResult result) {
            // Callbacks that arrive while the fragment is not visible are ignored and do not count
            // toward the round.
            if (!isVisible()) return;
            uploadedCount++;
            uploadedUrls.add(result.getObjectKey());
            uploadedMedia.remove(fileKey);
            // Sends only when the count covers every selected picture and nothing is pending. If
            // the count is reached but a failed key is still pending, the round ends with a
            // failure toast. With three pictures where one failed, the third callback reaches the
            // count with one key left, so it shows the toast.
            if (uploadedCount >= selectedMedia.size() && uploadedMedia.isEmpty()) {
                sendComplaint();
            } else {
                if (uploadedCount >= selectedMedia.size()) {
                    ToastUtil.show(R.string.complaint_fail);
                    hideLoading();
                }
            }
        }

        @Override
        public void onFailure(String fileKey, Exception e) {
            if (!isVisible()) return;
            super.onFailure(fileKey, e);
            // A failure still counts toward the round, and its key stays in uploadedMedia for the
            // next retry.
            uploadedCount++;
            if (uploadedCount >= selectedMedia.size()) {
                ToastUtil.show(R.string.complaint_fail);
                hideLoading();
            }
        }
    };


    public final void setComplaintType(int position) {
        binding.serviceComplainTypeTv.setText(complaintTypes[position]);
        // Positions 0 to 5 map to groups 1 to 6, position 6 maps to 8 and position 7 maps to 7.
        // Any other position leaves contentGroup unchanged.
        switch (position) {
            case 0:
                contentGroup = 1;
                break;
            case 1:
                contentGroup = 2;
                break;
            case 2:
                contentGroup = 3;
                break;
            case 3:
                contentGroup = 4;
                break;
            case 4:
                contentGroup = 5;
                break;
            case 5:
                contentGroup = 6;
                break;
            case 6:
                contentGroup = 8;
                break;
            case 7:
                contentGroup = 7;
                break;
            default:


        }

    }

    public final void updateContentCount(int count) {
        // Shows the typed length against a fixed 200, so 35 characters read "35/200".
        binding.serviceComplainContentNumTv.setText(String.format("%s/%s", count, 200));
    }

    public final void updatePhotoCount(int count) {
        // Shows the count against the nine-picture cap, then re-checks the submit button, since
        // the picture count is part of its rule.
        binding.serviceComplainPhotoNumTv.setText(getResFormattedString(R.string.picture_num_template, String.valueOf(count), String.valueOf(9)));
        refreshSubmitState();
    }

    public final void refreshSubmitState() {
        String email = binding.serviceComplainEmailEdt.getText().toString();
        // Enabled only when at least one picture is chosen and the email is neither blank nor
        // whitespace and matches the email pattern.
        binding.serviceComplainSubmitBtn.setEnabled(
                !selectedMedia.isEmpty() &&
                        !StringUtils.isSpace(email) &&
                        RegexUtils.isEmail(email)
        );
    }

    public final void uploadMedia() {

        if (uploadedMedia.isEmpty()) {

            // A fresh round starts one IO task per selected picture. Each converts HEIC to JPEG if
            // needed and uploads the result under the original file name as its key.
            for (LocalMedia localMedia : selectedMedia) {
                File mediaFile = PictureSelectorUtil.getMediaFile(getActivity(), localMedia);
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                    @Override
                    public File doInBackground() {
                        return FileUtil.convertHeicToJpg(mediaFile);
                    }

                    @Override
                    public void onSuccess(File result) {

                        UploadManager.getInstance().upload(result.getPath(), 10, mediaFile.getName());
                        // Recorded as pending once the upload is started; the listener removes it
                        // when that key succeeds.
                        uploadedMedia.put(mediaFile.getName(), localMedia);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // A conversion failure is recorded as pending and reported through the
                        // same listener, so it counts toward the round and is retried later.
                        uploadedMedia.put(mediaFile.getName(), localMedia);
                        uploadListener.onFailure(mediaFile.getName(), new Exception(t));
                    }
                });
            }
        } else {
            // Retry uploads only the pictures still pending. The count restarts from the stored
            // keys, which are kept.
            uploadedCount = uploadedUrls.size();
            // Only the pending keys are converted and uploaded again. They stay in the map until
            // the listener removes them on success. For example, three selected with two stored
            // gives a count of 2, and one more success reaches 3 with nothing pending, so it
            // sends.
            Set<String> uploadKey = uploadedMedia.keySet();
            for (String key : uploadKey) {
                LocalMedia localMedia = uploadedMedia.get(key);
                File mediaFile = PictureSelectorUtil.getMediaFile(getActivity(), localMedia);

                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                    @Override
                    public File doInBackground() {
                        return FileUtil.convertHeicToJpg(mediaFile);
                    }

                    @Override
                    public void onSuccess(File result) {
                        UploadManager.getInstance().upload(result.getPath(), 10, mediaFile.getName());
                    }

                    @Override
                    public void onFail(Throwable t) {
                        uploadListener.onFailure(mediaFile.getName(), new Exception(t));
                    }
                });
            }


        }
    }

    public final void sendComplaint() {

        ServerComplainApi api = new ServerComplainApi();

        // The enterprise id is the complaint target; the user fields come from the stored user
        // info.
        api.setUfbComment(binding.serviceComplainContentEdt.getText().toString())
                .setUfbContentGroup(contentGroup)
                .setUfbImages(joinUploadedUrls())
                .setUfbToType(targetType)
                .setUfbUserEmail(binding.serviceComplainEmailEdt.getText().toString())
                .setUfbTo(SpManager.getInstance().getEnterpriseId())
                .setUserUid(SpManager.getInstance().getUserInfo().getUserUid())
                .setNickname(SpManager.getInstance().getUserInfo().getNickname())
                .setUsername(SpManager.getInstance().getUserInfo().getUserName());
        // With any type other than "1" or "0", neither the group id nor the user id is set.
        if (targetType.equals("1")) {
            api.setUfbToGroupId(targetId);
        } else if (targetType.equals("0")) {
            api.setUfbToUserId(targetId);
        }
        HttpEngine.postAsync(this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {

            @Override
            public void onFail(Exception e) {
                hideLoading();
                // The uploaded keys are kept, so the next submit takes the resend branch without
                // uploading again.
                ToastUtil.show(R.string.complaint_fail);
            }

            @Override
            public void onSucceed(HttpData<String> result) {

                // Clears all upload state before closing the host activity.
                uploadedCount = 0;
                uploadedMedia.clear();
                uploadedUrls.clear();
                hideLoading();
                getActivity().finish();
            }
        });

    }

    /**
     * Joins the stored keys with commas and no trailing separator. ["a","b"] gives "a,b", and an
     * empty list gives "".
     */
    public final String joinUploadedUrls() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uploadedUrls.size(); i++) {
            if (i == uploadedUrls.size() - 1) {
                sb.append((String) uploadedUrls.get(i));
            } else {
                sb.append((String) uploadedUrls.get(i));
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public final void showTypePicker() {
        // A bottom list over the category names with no title and no pre-checked item, themed to
        // match dark mode. A choice updates the label and contentGroup.
        new XPopup.Builder(getActivity())
                .isLightStatusBar(true)
                .isCenterHorizontal(true)
                .isDarkTheme(UiModeUtil.isDarkMode(getActivity()))
                .asBottomList("", complaintTypes, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        setComplaintType(position);
                    }
                }, R.layout.custom_xpopup_bottom_impl_list, R.layout.custom_xpopup_adapter_text_match)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that initView added to the shared UploadManager.
        UploadManager.getInstance().removeListener(uploadListener);
    }
}
