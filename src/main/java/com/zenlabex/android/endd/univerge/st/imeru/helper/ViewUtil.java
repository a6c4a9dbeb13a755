/*
 * Static helpers for activities and preference screens. applyOrientation locks an activity to the
 * orientation it is currently in, picking the normal or reversed variant from the display
 * rotation, and setSensorOrientation hands orientation back to the sensor. The other helpers look
 * up a view by resource ID, or check that a Preference is the expected subtype, and do nothing
 * when the activity, view or preference is null or of another type. The one exception is
 * isViewShown, which dereferences its activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.R;

public final class ViewUtil {

    /**
     * Reads the configuration orientation and requests the matching fixed orientation.
     * Orientations other than landscape and portrait leave the request untouched. Below FROYO the
     * display rotation is not queried, and only the plain landscape or portrait constant is used.
     */
    public static final void applyOrientation(Activity activity) {
        if (null != activity) {
            // 端末向きの設定
            final int orientation = activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                // ランドスケープ系の指定

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // In landscape, rotations 0 and 90 map to normal landscape, and 180 and 270
                    // map to reverse landscape. For example, a display reporting ROTATION_270 is
                    // locked upside-down as REVERSE_LANDSCAPE.
                    int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    switch (currentRotation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_90:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;

                        case Surface.ROTATION_180:
                        case Surface.ROTATION_270:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;

                        default:
                            break;
                    }
                }
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                // ポートレート系の指定

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // In portrait, rotations 0 and 270 map to normal portrait, and 90 and 180 map
                    // to reverse portrait. Any other rotation value requests nothing.
                    int currentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    switch (currentRotation) {
                        case Surface.ROTATION_0:
                            // portrait
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;

                        case Surface.ROTATION_90:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;

                        case Surface.ROTATION_180:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;

                        case Surface.ROTATION_270:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

	/**
	 * Undoes the lock set by applyOrientation by letting the sensor choose again. A null activity
	 * is ignored.
	 */
	public static final void setSensorOrientation(Activity activity) {
        if (null != activity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * The index is passed straight to setValueIndex with no bounds check, so it must lie within
     * the list's entry values.
     */
    public static final void setListIndex(Preference item, int index) {
        if (null != item && item instanceof ListPreference) {
            ((ListPreference)item).setValueIndex(index);
        }
    }

    /**
     * Shows the service_connect_error string as a short toast. The context must be non-null.
     */
    public static final void showServiceConnectError(Context context) {
        Toast.makeText(context, R.string.service_connect_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when no view has this ID. Otherwise the result is View.isShown, which is true
     * only if the view and all its ancestors are visible and attached.
     */
    public static final boolean isViewShown(Activity activity, int resId) {
        boolean ret = false;
        View view = activity.findViewById(resId);
        if (null != view) {
            ret = view.isShown();
        }
        return ret;
    }

    /**
     * A no-op when the activity is null or has no view with this ID.
     */
    public static final void setViewVisibility(Activity activity, int resId, int visibility) {
        if (null != activity) {
            View view = activity.findViewById(resId);
            if (null != view) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Same lookup and null handling as setViewVisibility, but toggles the enabled state.
     */
    public static final void setViewEnabled(Activity activity, int resId, boolean isEnabled) {
        if (null != activity) {
            View view = activity.findViewById(resId);
            if (null != view) {
                view.setEnabled(isEnabled);
            }
        }
    }

    /**
     * SwitchPreference needs a newer API level, hence the lint suppression. Neither preference
     * type extends the other, so the order of the checks does not matter, and any other type is
     * ignored.
     */
    @SuppressLint("NewApi")
	public static final void setCheckedState(Preference item, boolean isChecked) {
        if (null != item) {
            if (item instanceof CheckBoxPreference) {
                ((CheckBoxPreference)item).setChecked(isChecked);
            } else if (item instanceof SwitchPreference) {
                ((SwitchPreference)item).setChecked(isChecked);
            }
        }
    }

    /**
     * Shows the human-readable entry at index as the summary. For example, with entries
     * {"Low","High"}, index 1 shows "High", while index 2 or -1 leaves the summary unchanged.
     */
    public static final void setSummaryFromEntry(Preference item, int index) {
        if (null != item && item instanceof ListPreference) {
            CharSequence[] entries = ((ListPreference)item).getEntries();
            if (0 <= index && index < entries.length) {
                item.setSummary(entries[index]);
            }
        }
    }

    /**
     * Builds the summary as label plus value, adding a newline and the method only when the method
     * is non-empty. For example, "Ring: " + "3" with an empty method gives "Ring: 3". Only
     * ListPreference items are updated.
     */
    public static final void setSummaryText(Preference item, String value, String label, String method) {
        if (null != item && item instanceof ListPreference) {
            if (null == method || 0 == method.length()) {
                item.setSummary(label + value);
            } else {
                item.setSummary(label + value + "\n" + method);
            }

        }
    }

}
