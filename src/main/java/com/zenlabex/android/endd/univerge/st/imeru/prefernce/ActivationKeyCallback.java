/*
 * Handles the text typed into ActivationKeyPrompt. A 16-character key goes to
 * mainController.setActivationKey, and on success the host activity finishes with result code
 * 1010. A key of any other length shows a retry alert whose OK button uses DialogDismissListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyPrompt;

class ActivationKeyCallback implements ActivationKeyPrompt.ActivationKeyListener {

    final PhsSettingsPreference settingsPreference;

    ActivationKeyCallback(PhsSettingsPreference settingpreference) {
        settingsPreference = settingpreference;
    }

    @Override
    public void onKeyEntered(String key) {
        try {
            // A null, empty or wrong-length key leads to the retry alert. A 16-character key that
            // setActivationKey rejects shows nothing.
            if (key != null && !key.isEmpty() && 16 == key.length()) {
                if (settingsPreference.mainController.setActivationKey(key)) {
                    settingsPreference.host.getActivity().setResult(1010);
                    settingsPreference.host.getActivity().finish();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsPreference.host
                        .getActivity());
                builder.setTitle(settingsPreference.getString2(R.string.menu_activationkey));
                builder.setMessage(settingsPreference.getString2(R.string.activation_retry_input_key));
                builder.setPositiveButton(R.string.ok,
                        new DialogDismissListener(this));
                builder.show();
            }
        } catch (Exception e) {

        }
    }
}
