/*
 * Binds activity_file_detail: under a LinearLayout root it finds eleven views. These are a
 * thumbnail ImageView, text views for extension, name, size and a not-supported notice, a progress
 * area with its text, ProgressBar, size and total views, and btDownload. inflate always inflates
 * detached and attaches by hand when asked, then calls bind. bind resolves the views in
 * declaration order and throws at the first absent one, naming its id.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_file_detail. bind throws when a listed view is absent.
 */
public final class ActivityFileDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumbFile;

  @NonNull
  public final TextView tvFileExtension;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvNotSupport;

  /**
   * Looked up as a LinearLayout; the progress text, bar and counters are found from the root, not
   * from this view.
   */
  @NonNull
  public final LinearLayout areaTvProgress;

  @NonNull
  public final TextView tvDownloadProgress;

  @NonNull
  public final ProgressBar pbDownloadProgress;

  @NonNull
  public final TextView tvProgressSize;

  @NonNull
  public final TextView tvProgressTotal;

  /**
   * Bound as a TextView, so any TextView subclass in the layout satisfies the lookup.
   */
  @NonNull
  public final TextView btDownload;

  private ActivityFileDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivThumbFile,
      @NonNull TextView tvFileExtension,
      @NonNull TextView tvFileName,
      @NonNull TextView tvFileSize,
      @NonNull TextView tvNotSupport,
      @NonNull LinearLayout areaTvProgress,
      @NonNull TextView tvDownloadProgress,
      @NonNull ProgressBar pbDownloadProgress,
      @NonNull TextView tvProgressSize,
      @NonNull TextView tvProgressTotal,
      @NonNull TextView btDownload) {
    this.rootView = rootView;
    this.ivThumbFile = ivThumbFile;
    this.tvFileExtension = tvFileExtension;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
    this.tvNotSupport = tvNotSupport;
    this.areaTvProgress = areaTvProgress;
    this.tvDownloadProgress = tvDownloadProgress;
    this.pbDownloadProgress = pbDownloadProgress;
    this.tvProgressSize = tvProgressSize;
    this.tvProgressTotal = tvProgressTotal;
    this.btDownload = btDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes the returned view the layout root. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_file_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileDetailBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id naming that view, so none of the later views are searched
    // for.
    missingId: {
      id = R.id.iv_thumb_file;
      ImageView ivThumbFile = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbFile == null) {
        break missingId;
      }

      id = R.id.tv_file_extension;
      TextView tvFileExtension = ViewBindings.findChildViewById(rootView, id);
      if (tvFileExtension == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_not_support;
      TextView tvNotSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvNotSupport == null) {
        break missingId;
      }

      // The progress group starts here; each of its views is found by its own id under the root,
      // so moving one inside or outside area_tv_progress does not affect binding.
      id = R.id.area_tv_progress;
      LinearLayout areaTvProgress = ViewBindings.findChildViewById(rootView, id);
      if (areaTvProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_progress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_progress_size;
      TextView tvProgressSize = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressSize == null) {
        break missingId;
      }

      id = R.id.tv_progress_total;
      TextView tvProgressTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTotal == null) {
        break missingId;
      }

      // btDownload is the last view checked, so a layout that lacks only this view fails after all
      // ten earlier lookups have succeeded.
      id = R.id.bt_download;
      TextView btDownload = ViewBindings.findChildViewById(rootView, id);
      if (btDownload == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type throws a ClassCastException rather
      // than the missing-view exception.
      return new ActivityFileDetailBinding((LinearLayout) rootView, ivThumbFile, tvFileExtension, tvFileName, tvFileSize, tvNotSupport, areaTvProgress, tvDownloadProgress, pbDownloadProgress, tvProgressSize, tvProgressTotal, btDownload);
    }
    // getResourceName gives the full resource name of the failed id, for example the package,
    // "id/" and "bt_download" when the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
