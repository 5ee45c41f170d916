package web.x5qxfe1x.libbau90ep.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_language_select, whose root must be a LinearLayout.
 */
public final class ActivityLanguageSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arabiaCheckedIv;

  @NonNull
  public final LinearLayout arabiaLl;

  @NonNull
  public final ImageView bengaliCheckedIv;

  @NonNull
  public final LinearLayout bengaliLl;

  @NonNull
  public final ImageView croatianCheckedIv;

  @NonNull
  public final LinearLayout croatianLl;

  @NonNull
  public final ImageView czechCheckedIv;

  @NonNull
  public final LinearLayout czechLl;

  @NonNull
  public final ImageView englishCheckedIv;

  @NonNull
  public final LinearLayout englishLl;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final ImageView followCheckedIv;

  @NonNull
  public final LinearLayout followLl;

  @NonNull
  public final ImageView frenchCheckedIv;

  @NonNull
  public final LinearLayout frenchLl;

  @NonNull
  public final ImageView germanCheckedIv;

  @NonNull
  public final LinearLayout germanLl;

  @NonNull
  public final ImageView gilgisCheckedIv;

  @NonNull
  public final LinearLayout gilgisLl;

  @NonNull
  public final ImageView greeceCheckedIv;

  @NonNull
  public final LinearLayout greeceLl;

  @NonNull
  public final ImageView hindiCheckedIv;

  @NonNull
  public final LinearLayout hindiLl;

  @NonNull
  public final ImageView indonesiaCheckedIv;

  @NonNull
  public final LinearLayout indonesiaLl;

  @NonNull
  public final ImageView koreaCheckedIv;

  @NonNull
  public final LinearLayout koreaLl;

  @NonNull
  public final ImageView persianCheckedIv;

  @NonNull
  public final LinearLayout persianLl;

  @NonNull
  public final ImageView portugueseCheckedIv;

  @NonNull
  public final LinearLayout portugueseLl;

  @NonNull
  public final ImageView russianCheckedIv;

  @NonNull
  public final LinearLayout russianLl;

  @NonNull
  public final ImageView simplifiedCheckedIv;

  @NonNull
  public final LinearLayout simplifiedLl;

  @NonNull
  public final ImageView spanishCheckedIv;

  @NonNull
  public final LinearLayout spanishLl;

  @NonNull
  public final ImageView swedishCheckedIv;

  @NonNull
  public final LinearLayout swedishLl;

  @NonNull
  public final ImageView traditionalCheckedIv;

  @NonNull
  public final LinearLayout traditionalLl;

  @NonNull
  public final ImageView turkishCheckedIv;

  @NonNull
  public final LinearLayout turkishLl;

  @NonNull
  public final ImageView uzbekCheckedIv;

  @NonNull
  public final LinearLayout uzbekLl;

  @NonNull
  public final ImageView vietnamCheckedIv;

  @NonNull
  public final LinearLayout vietnamLl;

  private ActivityLanguageSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView arabiaCheckedIv, @NonNull LinearLayout arabiaLl, @NonNull ImageView bengaliCheckedIv, @NonNull LinearLayout bengaliLl, @NonNull ImageView croatianCheckedIv, @NonNull LinearLayout croatianLl, @NonNull ImageView czechCheckedIv, @NonNull LinearLayout czechLl, @NonNull ImageView englishCheckedIv, @NonNull LinearLayout englishLl, @NonNull ActionBarBinding flActionBar, @NonNull ImageView followCheckedIv, @NonNull LinearLayout followLl, @NonNull ImageView frenchCheckedIv, @NonNull LinearLayout frenchLl, @NonNull ImageView germanCheckedIv, @NonNull LinearLayout germanLl, @NonNull ImageView gilgisCheckedIv, @NonNull LinearLayout gilgisLl, @NonNull ImageView greeceCheckedIv, @NonNull LinearLayout greeceLl, @NonNull ImageView hindiCheckedIv, @NonNull LinearLayout hindiLl, @NonNull ImageView indonesiaCheckedIv, @NonNull LinearLayout indonesiaLl, @NonNull ImageView koreaCheckedIv, @NonNull LinearLayout koreaLl, @NonNull ImageView persianCheckedIv, @NonNull LinearLayout persianLl, @NonNull ImageView portugueseCheckedIv, @NonNull LinearLayout portugueseLl, @NonNull ImageView russianCheckedIv, @NonNull LinearLayout russianLl, @NonNull ImageView simplifiedCheckedIv, @NonNull LinearLayout simplifiedLl, @NonNull ImageView spanishCheckedIv, @NonNull LinearLayout spanishLl, @NonNull ImageView swedishCheckedIv, @NonNull LinearLayout swedishLl, @NonNull ImageView traditionalCheckedIv, @NonNull LinearLayout traditionalLl, @NonNull ImageView turkishCheckedIv, @NonNull LinearLayout turkishLl, @NonNull ImageView uzbekCheckedIv, @NonNull LinearLayout uzbekLl, @NonNull ImageView vietnamCheckedIv, @NonNull LinearLayout vietnamLl) {
    this.rootView = rootView;
    this.arabiaCheckedIv = arabiaCheckedIv;
    this.arabiaLl = arabiaLl;
    this.bengaliCheckedIv = bengaliCheckedIv;
    this.bengaliLl = bengaliLl;
    this.croatianCheckedIv = croatianCheckedIv;
    this.croatianLl = croatianLl;
    this.czechCheckedIv = czechCheckedIv;
    this.czechLl = czechLl;
    this.englishCheckedIv = englishCheckedIv;
    this.englishLl = englishLl;
    this.flActionBar = flActionBar;
    this.followCheckedIv = followCheckedIv;
    this.followLl = followLl;
    this.frenchCheckedIv = frenchCheckedIv;
    this.frenchLl = frenchLl;
    this.germanCheckedIv = germanCheckedIv;
    this.germanLl = germanLl;
    this.gilgisCheckedIv = gilgisCheckedIv;
    this.gilgisLl = gilgisLl;
    this.greeceCheckedIv = greeceCheckedIv;
    this.greeceLl = greeceLl;
    this.hindiCheckedIv = hindiCheckedIv;
    this.hindiLl = hindiLl;
    this.indonesiaCheckedIv = indonesiaCheckedIv;
    this.indonesiaLl = indonesiaLl;
    this.koreaCheckedIv = koreaCheckedIv;
    this.koreaLl = koreaLl;
    this.persianCheckedIv = persianCheckedIv;
    this.persianLl = persianLl;
    this.portugueseCheckedIv = portugueseCheckedIv;
    this.portugueseLl = portugueseLl;
    this.russianCheckedIv = russianCheckedIv;
    this.russianLl = russianLl;
    this.simplifiedCheckedIv = simplifiedCheckedIv;
    this.simplifiedLl = simplifiedLl;
    this.spanishCheckedIv = spanishCheckedIv;
    this.spanishLl = spanishLl;
    this.swedishCheckedIv = swedishCheckedIv;
    this.swedishLl = swedishLl;
    this.traditionalCheckedIv = traditionalCheckedIv;
    this.traditionalLl = traditionalLl;
    this.turkishCheckedIv = turkishCheckedIv;
    this.turkishLl = turkishLl;
    this.uzbekCheckedIv = uzbekCheckedIv;
    this.uzbekLl = uzbekLl;
    this.vietnamCheckedIv = vietnamCheckedIv;
    this.vietnamLl = vietnamLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_language_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arabia_checked_iv;
      ImageView arabiaCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (arabiaCheckedIv == null) {
        break missingId;
      }

      id = R.id.arabia_ll;
      LinearLayout arabiaLl = ViewBindings.findChildViewById(rootView, id);
      if (arabiaLl == null) {
        break missingId;
      }

      id = R.id.bengali_checked_iv;
      ImageView bengaliCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (bengaliCheckedIv == null) {
        break missingId;
      }

      id = R.id.bengali_ll;
      LinearLayout bengaliLl = ViewBindings.findChildViewById(rootView, id);
      if (bengaliLl == null) {
        break missingId;
      }

      id = R.id.croatian_checked_iv;
      ImageView croatianCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (croatianCheckedIv == null) {
        break missingId;
      }

      id = R.id.croatian_ll;
      LinearLayout croatianLl = ViewBindings.findChildViewById(rootView, id);
      if (croatianLl == null) {
        break missingId;
      }

      id = R.id.czech_checked_iv;
      ImageView czechCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (czechCheckedIv == null) {
        break missingId;
      }

      id = R.id.czech_ll;
      LinearLayout czechLl = ViewBindings.findChildViewById(rootView, id);
      if (czechLl == null) {
        break missingId;
      }

      id = R.id.english_checked_iv;
      ImageView englishCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (englishCheckedIv == null) {
        break missingId;
      }

      id = R.id.english_ll;
      LinearLayout englishLl = ViewBindings.findChildViewById(rootView, id);
      if (englishLl == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.follow_checked_iv;
      ImageView followCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (followCheckedIv == null) {
        break missingId;
      }

      id = R.id.follow_ll;
      LinearLayout followLl = ViewBindings.findChildViewById(rootView, id);
      if (followLl == null) {
        break missingId;
      }

      id = R.id.french_checked_iv;
      ImageView frenchCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (frenchCheckedIv == null) {
        break missingId;
      }

      id = R.id.french_ll;
      LinearLayout frenchLl = ViewBindings.findChildViewById(rootView, id);
      if (frenchLl == null) {
        break missingId;
      }

      id = R.id.german_checked_iv;
      ImageView germanCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (germanCheckedIv == null) {
        break missingId;
      }

      id = R.id.german_ll;
      LinearLayout germanLl = ViewBindings.findChildViewById(rootView, id);
      if (germanLl == null) {
        break missingId;
      }

      id = R.id.gilgis_checked_iv;
      ImageView gilgisCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (gilgisCheckedIv == null) {
        break missingId;
      }

      id = R.id.gilgis_ll;
      LinearLayout gilgisLl = ViewBindings.findChildViewById(rootView, id);
      if (gilgisLl == null) {
        break missingId;
      }

      id = R.id.greece_checked_iv;
      ImageView greeceCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (greeceCheckedIv == null) {
        break missingId;
      }

      id = R.id.greece_ll;
      LinearLayout greeceLl = ViewBindings.findChildViewById(rootView, id);
      if (greeceLl == null) {
        break missingId;
      }

      id = R.id.hindi_checked_iv;
      ImageView hindiCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (hindiCheckedIv == null) {
        break missingId;
      }

      id = R.id.hindi_ll;
      LinearLayout hindiLl = ViewBindings.findChildViewById(rootView, id);
      if (hindiLl == null) {
        break missingId;
      }

      id = R.id.indonesia_checked_iv;
      ImageView indonesiaCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (indonesiaCheckedIv == null) {
        break missingId;
      }

      id = R.id.indonesia_ll;
      LinearLayout indonesiaLl = ViewBindings.findChildViewById(rootView, id);
      if (indonesiaLl == null) {
        break missingId;
      }

      id = R.id.korea_checked_iv;
      ImageView koreaCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (koreaCheckedIv == null) {
        break missingId;
      }

      id = R.id.korea_ll;
      LinearLayout koreaLl = ViewBindings.findChildViewById(rootView, id);
      if (koreaLl == null) {
        break missingId;
      }

      id = R.id.persian_checked_iv;
      ImageView persianCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (persianCheckedIv == null) {
        break missingId;
      }

      id = R.id.persian_ll;
      LinearLayout persianLl = ViewBindings.findChildViewById(rootView, id);
      if (persianLl == null) {
        break missingId;
      }

      id = R.id.portuguese_checked_iv;
      ImageView portugueseCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (portugueseCheckedIv == null) {
        break missingId;
      }

      id = R.id.portuguese_ll;
      LinearLayout portugueseLl = ViewBindings.findChildViewById(rootView, id);
      if (portugueseLl == null) {
        break missingId;
      }

      id = R.id.russian_checked_iv;
      ImageView russianCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (russianCheckedIv == null) {
        break missingId;
      }

      id = R.id.russian_ll;
      LinearLayout russianLl = ViewBindings.findChildViewById(rootView, id);
      if (russianLl == null) {
        break missingId;
      }

      id = R.id.simplified_checked_iv;
      ImageView simplifiedCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (simplifiedCheckedIv == null) {
        break missingId;
      }

      id = R.id.simplified_ll;
      LinearLayout simplifiedLl = ViewBindings.findChildViewById(rootView, id);
      if (simplifiedLl == null) {
        break missingId;
      }

      id = R.id.spanish_checked_iv;
      ImageView spanishCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (spanishCheckedIv == null) {
        break missingId;
      }

      id = R.id.spanish_ll;
      LinearLayout spanishLl = ViewBindings.findChildViewById(rootView, id);
      if (spanishLl == null) {
        break missingId;
      }

      id = R.id.swedish_checked_iv;
      ImageView swedishCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (swedishCheckedIv == null) {
        break missingId;
      }

      id = R.id.swedish_ll;
      LinearLayout swedishLl = ViewBindings.findChildViewById(rootView, id);
      if (swedishLl == null) {
        break missingId;
      }

      id = R.id.traditional_checked_iv;
      ImageView traditionalCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (traditionalCheckedIv == null) {
        break missingId;
      }

      id = R.id.traditional_ll;
      LinearLayout traditionalLl = ViewBindings.findChildViewById(rootView, id);
      if (traditionalLl == null) {
        break missingId;
      }

      id = R.id.turkish_checked_iv;
      ImageView turkishCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (turkishCheckedIv == null) {
        break missingId;
      }

      id = R.id.turkish_ll;
      LinearLayout turkishLl = ViewBindings.findChildViewById(rootView, id);
      if (turkishLl == null) {
        break missingId;
      }

      id = R.id.uzbek_checked_iv;
      ImageView uzbekCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (uzbekCheckedIv == null) {
        break missingId;
      }

      id = R.id.uzbek_ll;
      LinearLayout uzbekLl = ViewBindings.findChildViewById(rootView, id);
      if (uzbekLl == null) {
        break missingId;
      }

      id = R.id.vietnam_checked_iv;
      ImageView vietnamCheckedIv = ViewBindings.findChildViewById(rootView, id);
      if (vietnamCheckedIv == null) {
        break missingId;
      }

      id = R.id.vietnam_ll;
      LinearLayout vietnamLl = ViewBindings.findChildViewById(rootView, id);
      if (vietnamLl == null) {
        break missingId;
      }

      return new ActivityLanguageSelectBinding((LinearLayout) rootView, arabiaCheckedIv, arabiaLl, bengaliCheckedIv, bengaliLl, croatianCheckedIv, croatianLl, czechCheckedIv, czechLl, englishCheckedIv, englishLl, binding_flActionBar, followCheckedIv, followLl, frenchCheckedIv, frenchLl, germanCheckedIv, germanLl, gilgisCheckedIv, gilgisLl, greeceCheckedIv, greeceLl, hindiCheckedIv, hindiLl, indonesiaCheckedIv, indonesiaLl, koreaCheckedIv, koreaLl, persianCheckedIv, persianLl, portugueseCheckedIv, portugueseLl, russianCheckedIv, russianLl, simplifiedCheckedIv, simplifiedLl, spanishCheckedIv, spanishLl, swedishCheckedIv, swedishLl, traditionalCheckedIv, traditionalLl, turkishCheckedIv, turkishLl, uzbekCheckedIv, uzbekLl, vietnamCheckedIv, vietnamLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
