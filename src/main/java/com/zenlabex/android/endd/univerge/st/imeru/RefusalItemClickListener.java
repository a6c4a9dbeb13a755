/*
 * Acts on the reply chosen in the refusal chooser. The target is read from the call screen's
 * number view, or from the name view when that is empty. Indexes 0 to 2 send the matching
 * deviceNames text as an IM through the controller. Index 3 opens the composer with the target and
 * an empty message. In every case the call is then dropped and the call screen finished.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.TextView;

class RefusalItemClickListener implements DialogInterface.OnClickListener {
    RefusalItemClickListener(RefusalButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TextView callName = (TextView) owner.activity.findViewById(R.id.call_number);
        String joinNumber = callName.getText().toString();
        owner.activity.logger.debug("Number is [" + joinNumber + "]");
        // Example: an empty number view and a name view showing 300 make 300 the target.
        if (null == joinNumber || (null != joinNumber && "".equals(joinNumber))) {
            callName = (TextView) owner.activity.findViewById(R.id.call_name);
            joinNumber = callName.getText().toString();
            owner.activity.logger.debug("Number is NULL -> [" + joinNumber + "]");
        }
        switch (which) {
            default:
                if (null != owner.activity.mainController) {
                    try {
                        // which indexes deviceNames directly, so this relies on the array
                        // RefusalButtonListener built for this same dialog.
                        owner.activity.mainController.sendIm(joinNumber, owner.activity.deviceNames[which].toString());
                    } catch (RemoteException e) {
                        owner.activity.logger.error("RemoteException", e);
                        owner.activity.handleRemoteError();
                    }
                }
                break;

            case 3:
                Intent intent = new Intent(owner.activity.getApplicationContext(), ImCreateActivity.class);
                intent.putExtra("REFUSAL_REASON_NUMBER", joinNumber);
                intent.putExtra("REFUSAL_REASON_MESSAGE", "");
                owner.activity.startActivity(intent);
                break;
        }

        owner.activity.dropCall();
        owner.activity.finish();
    }

    final RefusalButtonListener owner;
}
