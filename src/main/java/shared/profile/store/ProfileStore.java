/*
 * Keeps profile XML per root id in the same provider as the history, with a flag bitmask whose
 * USER_CURRENT bit marks the current user's row. loadLatestProfile and saveProfile form a round
 * trip. Reading picks the current user's allocated profile, copies service_url to service_url_org,
 * rewrites marked URLs into links and prefixes the id with the encoded user id. Saving discards
 * the rewritten service_url, renames the copy back and merges the profile into its row by id,
 * inserting a new row when none exists. Every database call first checks that the provider package
 * is installed.
 */
package shared.profile.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import app.xml.util.XmlUtils;

/**
 * 利用ユーザのプロファイルデータを保持する些末なデータストア
 *
 */
public class ProfileStore {

	public static class ProfileEntry {
		/**
		 * Sentinel with flags 0 that findEntry returns when no row exists; compared by identity
		 * since equals is not overridden.
		 */
		public static final ProfileEntry EMPTY = new ProfileEntry(null, null, 0);

		private String userId;
		private String data;
		private long flags;

		public ProfileEntry(String userId, String data, long flags) {
			this.userId = userId;
			this.data = data;
			this.flags = flags;
		}

		public String getData() {
			return data;
		}

		public String getUserId() {
			return userId;
		}

		/**
		 * Tests only the USER_CURRENT bit, whose value is 1.
		 */
		public boolean isCurrentUser() {
			return (SharedDbProvider.UserFlag.USER_CURRENT.getValue() & this.flags) != 0;
		}
	}

	private static final String PROFILE_SELECTOR = String.format(
			"%s[@%s=\"true\"]", ElementName.PROFILE.toString(),
			AttributeKey.ALLOCATED.toString());

	/**
	 * Rewrites the id as Base64 of the user id's default-charset bytes, without line breaks, then
	 * a colon, then the old id: user id ab and id p1 give YWI=:p1. Returns false and changes
	 * nothing when the id is absent or empty.
	 */
	private static boolean prefixIdWithUser(String userId, Element element) {
		String idText = element.getAttribute(AttributeKey.ID.toString());
		if (idText.equals("")) {
			return false;
		}
		String encodedUserId = Base64.encodeToString(userId.getBytes(),
				Base64.NO_WRAP);
		String namespacedIdText = encodedUserId + ":" + idText;
		element.setAttribute(AttributeKey.ID.toString(), namespacedIdText);
		return true;
	}

	private Context context;

	public ProfileStore(Context context) {
		this.context = context;
	}

	/**
	 * Same countdown as the history store: deletes rows that are not current until one is left,
	 * and countDown drops even when a delete matches nothing. Returns false when current rows
	 * block it, for example two current rows among three.
	 */
	private boolean trimProfiles() {
		Map<String, ProfileEntry> entries = loadEntries();
		int countDown = entries.size() - 1;
		if (countDown <= 0) {
			return true;
		}
		for (Map.Entry<String, ProfileEntry> entry : entries.entrySet()) {
			if (entry.getValue().isCurrentUser()) {
				continue;
			}
			deleteProfile(entry.getKey());
			countDown--;
			if (countDown == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serializes the allocated profile of the first row flagged current, changed on a parsed copy
	 * so the stored row stays as is. Returns null when there is no provider, no rows, no current
	 * row, unparsable data, no allocated profile, or a failed rewriting step.
	 */
	public String loadLatestProfile() {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return null;
		}

		String[] columns = new String[] {
		SharedDbProvider.ColumnName.USERID.getValue(),
		SharedDbProvider.ColumnName.DATA.getValue(),
		SharedDbProvider.ColumnName.FLAG.getValue() };
		String selection = SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] {
				SharedDbProvider.RecordKind.PROFILE.getValue() };

		Cursor cursor = context.getContentResolver().query(SharedDbProvider.CONTENT_URI,
				columns, selection, selectionArgs, null);
		if (null == cursor) {
			return null;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		List<ProfileEntry> entries = new ArrayList<ProfileEntry>();
		while (cursor.moveToNext()) {
			String userId = cursor.getString(0);
			String data = cursor.getString(1);
			long flags = cursor.getLong(2);
			entries.add(new ProfileEntry(userId, data, flags));
		}
		cursor.close();
		ProfileEntry currentProfile = null;
		for (ProfileEntry entry : entries) {
			if (entry.isCurrentUser()) {
				currentProfile = entry;
				break;
			}
		}
		if (currentProfile == null) {
			return null;
		}
		String dataString = currentProfile.getData();

		Document originalDoc = XmlUtils.parseFragment(dataString);
		if (originalDoc == null) {
			return null;
		}
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		Element profileNode = null;
		try {
			// Searched from the root element; NODE gives the first match in document order.
			profileNode = (Element) xpath.evaluate(PROFILE_SELECTOR,
					originalDoc.getFirstChild(), XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			return null;
		}
		if (profileNode == null) {
			return null;
		}
		profileNode.removeAttribute(AttributeKey.ALLOCATED.toString());
		// Runs before encodeServiceUrls so service_url_org keeps the stored URLs; the profile
		// needs a service_url child, or the clone call gets null.
		if (!backupServiceUrl(profileNode)) {
			return null;
		}
		Element serviceUrlNode = null;
		try {
			serviceUrlNode = (Element) xpath.evaluate(
					ElementName.SERVICE_URL.toString(), profileNode,
					XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			return null;
		}

		if (!encodeServiceUrls(serviceUrlNode)) {
			return null;
		}

		if (!prefixIdWithUser(currentProfile.getUserId(), profileNode)) {
			return null;
		}

		return XmlUtils.nodeToString(profileNode);
	}

	private ProfileEntry findEntry(String userId) {
		if (null == userId) {
			throw new NullPointerException("userId is null");
		}

		Map<String, ProfileEntry> entries = loadEntries();
		if (entries == null) {
			return null;
		}
		ProfileEntry empty = ProfileEntry.EMPTY;
		if (entries.containsKey(userId)) {
			return entries.get(userId);
		}
		return empty;
	}

	/**
	 * Expects a string shaped like loadLatestProfile's output, holding both service_url and
	 * service_url_org at any depth; the first of each is used, and the stored URLs end up in their
	 * original form.
	 */
	public boolean saveProfile(String profileString) {
		Document doc = XmlUtils.parseXml(XmlUtils
				.compactXml(profileString));
		Element profileNode = (Element) doc.getFirstChild();
		NodeList orgServiceUrlNodes = profileNode
				.getElementsByTagName(ElementName.SERVICE_URL_ORG.toString());
		Element orgServiceUrlNode = (Element) orgServiceUrlNodes.item(0);
		if (null == orgServiceUrlNode) {
			return false;
		}
		NodeList serviceUrlNodes = profileNode
				.getElementsByTagName(ElementName.SERVICE_URL.toString());
		Element newServiceUrlNode = (Element) serviceUrlNodes.item(0);
		if (null == newServiceUrlNode) {
			return false;
		}
		newServiceUrlNode.getParentNode().removeChild(newServiceUrlNode);
		doc.renameNode(orgServiceUrlNode, null,
				ElementName.SERVICE_URL.toString());

		// The id must be non-empty; the profile id half is written back onto the element, the root
		// id keys the row.
		String profileId = profileNode.getAttribute(AttributeKey.ID.toString());
		if (profileId.equals("")) {
			return false;
		}
		String[] twins = XmlUtils.splitProfileId(profileId);
		String rootId = twins[0];
		String userProfileId = twins[1];
		profileNode.setAttribute(AttributeKey.ID.toString(), userProfileId);

		ProfileEntry entry = findEntry(rootId);
		if (entry == null) {
			return false;
		}
		// New row: other rows are trimmed first, then the profile is inserted alone with flags 0,
		// so it is not marked current.
		if (entry.equals(ProfileEntry.EMPTY)) {
			if (!trimProfiles()) {
				return false;
			}
			return saveElement(rootId, profileNode);
		} else {
			Document originalDoc = XmlUtils.parseFragment(entry.getData());

			if (originalDoc == null) {
				return false;
			}

			Element existingProfileNode = (Element) originalDoc
					.getElementById(userProfileId);
			if (existingProfileNode == null) {
				if (!trimProfiles()) {
					return false;
				}
				// adoptNode moves the element from the parsed input document into the stored one,
				// so it can be appended there.
				originalDoc.adoptNode(profileNode);
				originalDoc.getFirstChild().appendChild(profileNode);
			} else {
				existingProfileNode.getParentNode().removeChild(
						existingProfileNode);
				// Carries over allocated from the replaced element, since loading removed it from
				// the copy; Boolean.parseBoolean accepts true in any case.
				if (Boolean.parseBoolean(existingProfileNode
						.getAttribute(AttributeKey.ALLOCATED.toString()))) {
					profileNode.setAttribute(AttributeKey.ALLOCATED.toString(),
							"true");
				}
				originalDoc.adoptNode(profileNode);
				originalDoc.getFirstChild().appendChild(profileNode);
			}

			StringBuilder newProfiles = new StringBuilder();
			Node rootNode = originalDoc.getFirstChild();
			NodeList profileNodes = rootNode.getChildNodes();
			for (int i = 0; i < profileNodes.getLength(); i++) {
				profileNode = (Element) profileNodes.item(i);
				newProfiles.append(XmlUtils.nodeToString(profileNode));
			}

			// trimProfiles may have deleted this very row when it is not current; the update then
			// changes nothing, and the insert recreates the row with the flags read earlier.
			return updateProfile(rootId, newProfiles.toString())
					|| insertProfileFlagged(rootId, newProfiles.toString(), entry.flags);
		}
	}

	/**
	 * Inserts the element as the row's only content, with flags 0.
	 */
	private boolean saveElement(String userId, Element profileNode) {
		return insertProfile(userId, XmlUtils.nodeToString(profileNode));
	}

	/**
	 * True only when exactly one profile row was deleted.
	 */
	private boolean deleteProfile(String userId) {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return false;
		}

		String selection = SharedDbProvider.ColumnName.USERID.getValue() + " = ? AND "
				+ SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] { userId,
				SharedDbProvider.RecordKind.PROFILE.getValue() };
		int count = context.getContentResolver().delete(SharedDbProvider.CONTENT_URI,
				selection, selectionArgs);
		if (count == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Exactly one changed row counts as success.
	 */
	private boolean updateProfile(String userId, String data) {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(SharedDbProvider.ColumnName.USERID.getValue(), userId);
		values.put(SharedDbProvider.ColumnName.KIND.getValue(),
				SharedDbProvider.RecordKind.PROFILE.getValue());
		values.put(SharedDbProvider.ColumnName.DATA.getValue(), data);
		String selection = SharedDbProvider.ColumnName.USERID.getValue() + "= ? AND "
				+ SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] { userId,
				SharedDbProvider.RecordKind.PROFILE.getValue() };
		int count = context.getContentResolver().update(SharedDbProvider.CONTENT_URI,
				values, selection, selectionArgs);
		if (count == 1) {
			return true;
		}
		return false;
	}

	private boolean insertProfile(String userId, String data) {
		return insertProfileFlagged(userId, data, 0);
	}

	/**
	 * Writes the whole row, flags included; a null Uri from the resolver means the insert failed.
	 */
	private boolean insertProfileFlagged(String userId, String data, long flags) {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put(SharedDbProvider.ColumnName.USERID.getValue(), userId);
		values.put(SharedDbProvider.ColumnName.KIND.getValue(),
				SharedDbProvider.RecordKind.PROFILE.getValue());
		values.put(SharedDbProvider.ColumnName.DATA.getValue(), data);
		values.put(SharedDbProvider.ColumnName.FLAG.getValue(), flags);
		Uri result = context.getContentResolver().insert(SharedDbProvider.CONTENT_URI,
				values);
		if (result != null) {
			return true;
		}
		return false;
	}

	private static boolean encodeServiceUrls(Element serviceUrlNode) {
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		String selector = "*/text()";
		NodeList urlNodes;
		try {
			urlNodes = (NodeList) xpath.evaluate(selector, serviceUrlNode,
					XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			return false;
		}
		for (int i = 0; i < urlNodes.getLength(); i++) {
			Text urlNode = (Text) urlNodes.item(i);
			String url = urlNode.getNodeValue();
			if (url.startsWith("$ktpurl$") && url.endsWith("$ktpurl$")) {
				url = url.replace("$ktpurl$", "");
				try {
					String encodedUrl = URLEncoder.encode(url, "utf-8");
					url = "ktpview-ext://localhost/?url=" + encodedUrl;
				} catch (UnsupportedEncodingException e) {
					return false;
				}
				urlNode.setNodeValue(url);
			}
		}
		return true;
	}

	/**
	 * Rows go into a LinkedHashMap in cursor order with compacted data and flags; a repeated user
	 * id keeps the last row. Null when the provider is missing or no cursor comes back.
	 */
	public Map<String, ProfileEntry> loadEntries() {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return null;
		}

		String[] columns = new String[] {
		SharedDbProvider.ColumnName.USERID.getValue(),
		SharedDbProvider.ColumnName.DATA.getValue(),
		SharedDbProvider.ColumnName.FLAG.getValue() };
		String selection = SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] {
				SharedDbProvider.RecordKind.PROFILE.getValue() };

		Cursor cursor = context.getContentResolver().query(SharedDbProvider.CONTENT_URI,
				columns, selection, selectionArgs, null);
		if (null == cursor) {
			return null;
		}
		Map<String, ProfileEntry> entries = new LinkedHashMap<String, ProfileEntry>();
		while (cursor.moveToNext()) {
			String userId = cursor.getString(0);
			String data = cursor.getString(1);
			data = XmlUtils.compactXml(data);
			long flags = cursor.getLong(2);
			ProfileEntry entry = new ProfileEntry(userId, data, flags);
			entries.put(userId, entry);
		}
		cursor.close();
		return entries;
	}

	/**
	 * Appends a deep copy of the first service_url child, renamed service_url_org, at the end of
	 * the profile; false only when the XPath evaluation throws.
	 */
	private static boolean backupServiceUrl(Element profileNode) {
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		Element serviceUrlNode;
		try {
			serviceUrlNode = (Element) xpath.evaluate(
					ElementName.SERVICE_URL.toString(), profileNode,
					XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			return false;
		}
		Element serviceUrlOrgNode = (Element) serviceUrlNode
				.cloneNode(true);
		serviceUrlNode.getOwnerDocument().renameNode(
				serviceUrlOrgNode,
				null,
				ElementName.SERVICE_URL_ORG.toString());
		profileNode.appendChild(serviceUrlOrgNode);
		return true;
	}
}
