/*
 * Robolectric tests check that the generated resource classes of this package and its license
 * subpackage agree with the resources the runtime loads. One test walks every int field by
 * reflection and compares the resource type, entry name and package that each id resolves to. The
 * other tests inflate layouts, read strings and integers, apply themes and read styled attributes.
 * All of them go through the shared application context and its Resources.
 */
package com.google.android.gms.gass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest
{
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * This must come after context, because field initializers run in declaration order and this one
   * reads context.
   */
  private final Resources res = context.getResources();

  @Test
  public void everyFieldOfBothClassesNamesItsResource() throws Exception
  {
    for (Class<?> r : new Class<?>[] { R.class, com.google.android.gms.gass.license.R.class })
      for (Class<?> type : r.getClasses())
        for (Field field : type.getFields())
        {
          // This skips non-int fields such as the styleable int[] arrays, which are reached below
          // through their index fields instead.
          if (field.getType() != int.class)
            continue;
          String kind = type.getSimpleName(), name = field.getName();
          int id = field.getInt(null);
          if (kind.equals("styleable"))
          {
            // A styleable index field is named array_attr, and its int is an index into that
            // array. For example, AdsAttrs_adSize reads AdsAttrs[index] to get the attr id, and
            // the checked name becomes adSize with the kind attr.
            int cut = name.indexOf('_');
            id = ((int[]) type.getField(name.substring(0, cut)).get(null))[id];
            kind = "attr";
            name = name.substring(cut + 1);
          }
          // The field name is the assertion message, so a failure shows which field is at fault.
          assertEquals(name, kind, res.getResourceTypeName(id));
          // Entry names containing dots, such as the style Theme.IAPTheme, appear in R with
          // underscores (Theme_IAPTheme), so dots are mapped to underscores before comparing.
          assertEquals(name, res.getResourceEntryName(id).replace('.', '_'));
          // Ids from both R classes must resolve into this one package.
          assertEquals("com.google.android.gms.gass", res.getResourcePackageName(id));
        }
  }

  @Test
  public void manifestLabelIconAndBannerResolve()
  {
    ApplicationInfo info = context.getApplicationInfo();
    // The label is compared as loaded through the PackageManager, not as a raw resource id.
    assertEquals(res.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
    assertEquals(R.drawable.app_icon, info.icon);
    assertEquals(R.drawable.app_banner, info.banner);
  }

  @Test
  public void videoPlayerLayoutsInflateWithTheirViews()
  {
    LayoutInflater inflater = LayoutInflater.from(context);
    View toggle = inflater.inflate(R.layout.unityads_button_audio_toggle, null);
    assertTrue(toggle.findViewById(R.id.unityAdsMuteButtonSpeakerWaves) instanceof ImageView);
    assertTrue(toggle.findViewById(R.id.unityAdsMuteButtonSpeakerX) instanceof ImageView);
    assertTrue(inflater.inflate(R.layout.unityads_button_pause, null).findViewById(R.id.unityAdsPauseButton) instanceof ImageView);
    assertTrue(inflater.inflate(R.layout.unityads_view_video_paused, null) instanceof ViewGroup);
    View play = inflater.inflate(R.layout.unityads_view_video_play, null);
    assertTrue(play.findViewById(R.id.unityAdsVideoView) instanceof VideoView);
    assertTrue(play.findViewById(R.id.unityAdsVideoCountDown) instanceof LinearLayout);
    assertTrue(play.findViewById(R.id.unityAdsAudioToggleView) instanceof ViewGroup);
    // Each of these five ids must resolve to a TextView inside the play layout.
    for (int id : new int[] { R.id.unityAdsVideoSkipText, R.id.unityAdsVideoBufferingText, R.id.unityAdsVideoTimeLeftPrefix, R.id.unityAdsVideoTimeLeftText, R.id.unityAdsVideoTimeLeftSuffix })
      assertTrue(play.findViewById(id) instanceof TextView);
  }

  @Test
  public void stringsAndVersionHaveValues()
  {
    assertEquals(" seconds", res.getString(R.string.unityads_skip_video_suffix));
    assertTrue(res.getString(R.string.unityads_tap_to_continue).length() > 0);
    assertTrue(res.getString(R.string.common_google_play_services_unknown_issue).length() > 0);
    assertEquals("", res.getString(R.string.s1));
    assertTrue(res.getInteger(R.integer.google_play_services_version) > 0);
  }

  @Test
  public void themesApplyTheirParents()
  {
    TypedValue value = new TypedValue();
    context.setTheme(R.style.Theme_IAPTheme);
    // With resolveRefs true, references are followed to a final value. A nonzero data then means
    // the boolean attribute is true, whether the theme sets it or inherits it from a parent.
    assertTrue(context.getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, value, true) && value.data != 0);
    context.setTheme(R.style.UnityThemeSelector);
    assertTrue(context.getTheme().resolveAttribute(android.R.attr.windowFullscreen, value, true) && value.data != 0);
  }

  @Test
  public void adsAttrsAreReadFromAnAttributeSet()
  {
    // Indexing the styleable array with an index field gives the attr resource id that serves as
    // the attribute key.
    AttributeSet set = Robolectric.buildAttributeSet()
        .addAttribute(R.styleable.AdsAttrs[R.styleable.AdsAttrs_adSize], "BANNER")
        .addAttribute(R.styleable.AdsAttrs[R.styleable.AdsAttrs_adUnitId], "unit-1")
        .build();
    TypedArray a = context.obtainStyledAttributes(set, R.styleable.AdsAttrs);
    assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
    // adSizes is never added to the set, so reading it gives null.
    assertEquals(null, a.getString(R.styleable.AdsAttrs_adSizes));
    assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
    // The TypedArray must not be read after recycle.
    a.recycle();
  }
}
