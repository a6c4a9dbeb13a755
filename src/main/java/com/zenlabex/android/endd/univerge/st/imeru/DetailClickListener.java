/*
 * Opens ContactDetailActivity for the contact matching a history entry. The contact id is looked
 * up from the entry's sender and receiver. With that id, name, phone and company come from
 * getContactInfo's array at indexes 0 to 2, addresses from getPhones and the memo from
 * getOrganization. The built Contact travels as the "CONTACTINFO" extra.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactHelper;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * 履歴詳細ボタンのクリックリスナー.<br>
 *
 */
class DetailClickListener implements View.OnClickListener {

	final HistoryDetailActivity activity;
	final Message2              history;

	DetailClickListener(HistoryDetailActivity activity, Message2 history) {
		this.activity = activity;
		this.history  = history;
	}

	@Override
	public void onClick(View v) {
		HistoryDetailActivity.LOG.info("onClick detail");
		int contactId = ContactHelper.findContactId(activity.getContentResolver(), history.sender, history.receiver);
		Contact contact = new Contact();
		String[] arr = ContactHelper.getContactInfo(activity.getApplicationContext(), contactId);
		// getContactInfo must return at least three elements; a shorter array throws here.
		contact.setName(arr[0]);
		contact.setPhone(arr[1]);
		contact.setCompany(arr[2]);
		contact.setAddresses(ContactHelper.getPhones(activity.getApplicationContext(),contactId));
		contact.setMemo(ContactHelper.getOrganization(activity.getApplicationContext(),contactId));
		Intent intent = new Intent(activity.getApplicationContext(),ContactDetailActivity.class);
		intent.putExtra("CONTACTINFO", contact);
		activity.startActivity(intent);
	}
}
