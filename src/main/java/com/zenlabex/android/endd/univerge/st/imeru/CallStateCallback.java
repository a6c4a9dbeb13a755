/*
 * Receives state callbacks from the main controller binder interface and drives the call screen
 * from them. Each onStateChanged first drops events while the activity is not resumed, or whose
 * eventType is 16, 17, 19 or 20. It then lets the activity handle the state, sets the
 * volume-answer flag, routes audio and clears pending make-call, pickup and transfer-dial flags.
 * Next it picks a view by callStatus, then refreshes the volume stream, talk time, status, error,
 * secure state and visualizer session. The activity's fields are read and written here directly,
 * so their meaning is shared with CallActivity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.media.AudioManager;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AdvancedInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

import java.util.List;

class CallStateCallback extends IMainControllerCallback.Stub {
    final CallActivity activity;

    CallStateCallback(CallActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onStateChanged(final ControllerState2 info)
	        throws RemoteException {

		activity.logger.debug("onTelStateChange Start. init["
		        + info.initializeState + "] login[" + info.sipLoginState
		        + "] callState[" + info.callStatus + "]");

		// Only the resumed check runs under the activity's lock; the lock is released before any
		// view work, so the later steps run without it.
		synchronized (activity.lock) {
            if (!activity.resumed) {
                activity.logger.debug("Activity is not running");
                return;
            }
		}

		int connectState = info.eventType;
		// eventType 19 is logged and ignored; 16, 17 and 20 are ignored silently, so none of them
		// reach handleCallState or the view switch.
		if (19 == connectState) {
		    activity.logger.debug("DTMF通知");
		    return;
		}
		if (20 == connectState
		        || 16 == connectState
		        || 17 == connectState) {
		    return;
		}

		activity.handleCallState(info);

        // Advanced info is fetched only for callStatus 3; a failed fetch leaves it null, which
        // turns volume answering off.
        AdvancedInfo advInfo = null;
        if (info.callStatus == 3) {
            try {
                advInfo = activity.mainController.getAdvancedInfo();
            } catch (Exception e) {
                activity.logger.error("getAdvancedInfo error", e);
            }
        }
        // volumeAnswerEnabled is true only when the fetched info has touchPanelRescueProcessA
        // equal to 1; every other case sets it false.
        if (advInfo != null
                && advInfo.touchPanelRescueProcessA == 1) {
            activity.volumeAnswerEnabled = true;
        } else {
            activity.volumeAnswerEnabled = false;
        }

		activity.audioRouter.dispatchStateChange(activity, info.callStatus, info.dialType);

		activity.logger.debug("CallStates["
		        + info.callStatus + "] isMakeCall[" + activity.makeCall
		        + "] isCallPickup[" + activity.callPickup + "]");

		// Any status other than 0 clears the pending make-call and pickup flags; transferDial
		// survives only status 12, where the switch below consumes it to dial.
		if (0 != info.callStatus) {
            if (activity.makeCall) {

                activity.logger.debug("isMakeCall ["
                    + activity.makeCall + "] -> [false], because CallStates is ["
                    + info.callStatus + "]");

                activity.makeCall = false;
            }
            if (activity.callPickup) {

                activity.logger.debug("isCallPickup ["
                    + activity.callPickup + "] -> [false], because CallStates is ["
                    + info.callStatus + "]");

                activity.callPickup = false;
            }
            if (activity.transferDial && 12 != info.callStatus) {

                activity.logger.debug("isTransferCall ["
                        + activity.transferDial + "] -> [false], because CallStates is ["
                        + info.callStatus + "]");

                activity.transferDial = false;
            }
		}

		switch (info.callStatus) {
	    // With status 0 a pending make-call wins over a pending pickup: the record view is shown
	    // and the dial or pickup starts; with neither pending the activity finishes.
	    case 0:
	    	if (activity.makeCall) {

	    		activity.makeCall = false;

				activity.showRecordView();
				activity.dial();

			} else if (activity.callPickup) {

				activity.callPickup = false;

				activity.showRecordView();
				activity.callPickup();

			} else {

			    activity.finish();

			}
			break;
	    case 1:
	    	activity.showInitView();
	        break;
        case 2:
        	activity.showSpeakerView();
            break;
	    case 3:
	    	activity.showIncallTransferView();
	    	break;
	    case 5:
	    	activity.showCallInfo(info);
	    	break;
	    case 7:
	    	activity.showHoldView();
	    	activity.showStatusMessage(7, info.sessionId, info.sessionCount);
	    	break;
	    case 9:
	    	activity.showTransferView();
	    	break;
	    // If a transfer dial is pending it dials now. With no dialNumber it opens TransferActivity
	    // for a result with request code 1, passing whether the profile allows calls. Otherwise it
	    // dials the stored number with 10, or an empty number when it equals phsHookNumber, then
	    // clears dialNumber so it is used once.
	    case 12:
	        activity.showUnholdView();
            if (activity.transferDial) {

                activity.transferDial = false;

                activity.dial();

            } else if (!StringUtils.hasText(activity.dialNumber)) {
                // 転送先が未指定なら転送先の選択画面を開く
                Intent transferIntent = new Intent(
                        activity.getApplicationContext(), TransferActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a TransferActivity already on the back stack
                // instead of stacking another.
                transferIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                transferIntent.putExtra("transceiver",
                        activity.isCallAllowed(info.profileId));
                transferIntent.putExtra("transfer", true);
                activity.startActivityForResult(transferIntent, 1);
            } else {
                if (CallActivity.phsHookNumber.equals(activity.dialNumber)) {

                    activity.logger.debug("##_## onActivityResult PHS hook !!!");

                    activity.dialCall("", 10);

                } else {
                    activity.dialCall(activity.dialNumber, 10);
                }
                activity.dialNumber = null;
            }
            break;
	    case 14:
	    	activity.showUnholdView();
	    	break;
	    case 15:
	    	activity.showCompleteView();
	    	break;
	    // Statuses 16 and 17 share the stream view and both report status message 17.
	    case 16:
	    case 17:
	    	activity.showStreamView();
	    	activity.showStatusMessage(17, info.sessionId, info.sessionCount);
	    	break;
	    case 18:
	    	activity.showRefreshView();
	    	break;
	    case 20:
		case 21:
			activity.showMuteView();
			break;
		default:
			break;
		}

		if (activity.makeCall) {
		    activity.makeCall = false;
		    activity.dialCall();
		}

        if (activity.callPickup) {
            activity.callPickup = false;
            activity.callPickup();
        }

		// 通話状態に応じて音量ボタンの対象ストリームを切り替える
		if (3 == info.callStatus) {
		    if (activity.getVolumeControlStream() != AudioManager.STREAM_RING) {
		        activity.setVolumeControlStream(AudioManager.STREAM_RING);
            }

		} else {
            if (activity.getVolumeControlStream() != AudioManager.USE_DEFAULT_STREAM_TYPE) {
                activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            }
		}

		// For these statuses talkTime is refreshed and lastTickTime pairs it with the
		// elapsedRealtime clock read right after.
		switch (info.callStatus) {

		    case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 11:
	        case 12:
	        case 13:
	        case 14:
	        case 15:
	        case 16:
	        case 17:
                // 通話時間の取得
                activity.talkTime = activity.refreshTalkTime();
                activity.lastTickTime = SystemClock.elapsedRealtime();
                break;
	        default:
	            break;
		}

        // The status code is shown for every status except 0 and 1, using the audio device value.
        if (info.callStatus != 0 && info.callStatus != 1) {
            activity.showStatusCode(info.audioDevice);
        }

        activity.showTimeoutStatus(info.micMute);
        // A lastErrorCode of 1 means no error message is shown.
        if (info.lastErrorCode != 1) {
            activity.showErrorMessage(info.lastErrorCode);
        }

        activity.updateSecureStatus();

        // With the visualizer on, a non-zero session id that differs from the stored static one
        // releases the old audio, stores the new id, then inits again. A 0 id or an unchanged id
        // leaves the audio as is.
        if (CallActivity.visualizerEnabled) {
            int audioSessionId = activity.mainController.getAudioSessionId();
            if (0 != audioSessionId
                    && CallActivity.audioSessionId != audioSessionId) {
                activity.releaseAudio();
                CallActivity.audioSessionId = audioSessionId;
                activity.initAudio();
            }
        }

		activity.logger.debug("onTelStateChange End.");
	}

	/**
	 * Only logs the code and passes it to showErrorMessage.
	 */
	@Override
	public void onError(final int error) {
        activity.logger.debug("onError error:" + error);
        activity.showErrorMessage(error);
	}

    /**
     * Events from the controller are accepted and ignored.
     */
    @Override
    public void onEventsReceived(List<String> events, int count) {

    }
}
