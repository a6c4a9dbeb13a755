/*
 * Checks an instant-message send request when the send button is clicked, and passes the text to
 * the activity's send method only if every check passes. The shared flag activity.addressValid is
 * the guard: it is set true on entry, and every rejection sets it back to false so the user can
 * try again. The checks run in a fixed order. First the message must not be empty, then its
 * display width must fit the limit, then SIP login is checked, and last the recipient count and
 * uniqueness of addresses.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;

class CreateSendClickListener implements View.OnClickListener
{
	final ImCreateActivity activity;

	CreateSendClickListener( ImCreateActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View view )
	{
		EditText inputText = (EditText) activity.findViewById( R.id.imcreate_addressitem_addresstext );
		inputText.clearFocus();
		activity.addressList.clearFocus();
		// After a send goes through, addressValid stays true, so later clicks return here without
		// sending again.
		if( activity.addressValid )
		{
			// Do not action.
			return;
		}

		int maxLength;
		activity.addressValid = true;
		if( activity.messageText.getText().toString().equals( "" ) )
		{
			// Toast( Message not input )
			activity.showToast( activity.getString( R.string.imcreate_error_toast_nomessage ) );
			activity.addressValid = false;
			return;
		}
		else
		{
			int count = 0;

			// Counts recipients whose address is not empty; blank rows are ignored.
			for( String[] address : ImCreateActivity.recipientList )
			{
				if( !address[ImCreateActivity.addressIndex].equals( "" ) )
				{
					count++;
				}
			}

			// With more than one recipient the width limit drops by 7, so a maxWidth of 100 allows
			// 93. The multi-send branch below puts im_multi_send in front of the text.
			if( count > 1 )
			{
				maxLength = ContactUtils.maxWidth - 7;
			}
			else
			{
				maxLength = ContactUtils.maxWidth;
			}

			if( ContactUtils.displayWidth( activity.messageText.getText().toString() ) > maxLength )
			{
				// Toast( Message over )
				activity.showToast( activity.getString( R.string.imcreate_error_toast_overmessage ) );
				activity.addressValid = false;
				return;
			}

			try
			{
				if( null != activity.mainController )
				{
					// Sending needs sipLoginState 2. A null controller is only logged and the send
					// goes on. A RemoteException clears addressValid but does not return, so the
					// send still runs.
					if( 2 != activity.mainController.getTelephoneState().sipLoginState )
					{
						// Login failure
						activity.showToast( activity.getString( R.string.imcreate_error_toast_nologin ) );
						activity.addressValid = false;
						return;
					}
				}
				else
				{
					activity.logger.error( "sendButton.onClick: mMainController is NULL" );
				}
			}
			catch( RemoteException e )
			{
				activity.addressValid = false;
				e.printStackTrace();
			}

			// A count of 0 means every address is blank, and the noaddress toast is shown.
			if( count > 1 )
			{
				if( !activity.hasUniqueAddresses() )
				{
					// Toast( Over lap address )
					activity.showToast( activity.getString( R.string.imcreate_error_toast_overlapaddress ) );
					activity.addressValid = false;
					return;
				}
				else
				{
					// Multi send
					activity.send( activity.getString( R.string.im_multi_send ) + activity.messageText.getText().toString() );
				}
			}
			else if( count == 1 )
			{
				activity.send( activity.messageText.getText().toString() );
			}
			else
			{
				activity.showToast( activity.getString( R.string.imcreate_error_toast_noaddress ) );
				activity.addressValid = false;
				return;
			}
		}
	}
}
