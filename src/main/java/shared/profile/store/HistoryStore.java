/*
 * Keeps per-user history XML in the shared content provider, one row per root id, with kind set to
 * the history record kind. saveProfile looks the row up, builds new child nodes from the given
 * fragments and merges them by id into the matching profile element. It caps that element at 50
 * children by trigger time and writes the result with an update, or with an insert for a new row.
 * Before that insert it deletes other rows, using ProfileStore flags to spare the current user's
 * row.
 */
package shared.profile.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import shared.profile.store.ProfileStore.ProfileEntry;
import app.xml.util.XmlUtils;

/**
 * 履歴を保持するデータストア
 */
public class HistoryStore {

	public static class HistoryEntry {
		/**
		 * Sentinel that findEntry returns when no row exists; equals is not overridden, so callers
		 * compare against this exact instance.
		 */
		public static final HistoryEntry EMPTY = new HistoryEntry(null, null);

		private String userId;
		private String data;

		public HistoryEntry(String userId, String data) {
			this.userId = userId;
			this.data = data;
		}

		public String getData() {
			return data;
		}
	}

	/**
	 * Sorts newest first by the single trigger_time descendant; none, several or an unparsable
	 * time count as 0 and sort last. Each instance owns its SimpleDateFormat, which is not
	 * thread-safe.
	 */
	private static class HistoryTimeComparator implements Comparator<Element> {
		private final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss", Locale.getDefault());

		@Override
		public int compare(Element entry0, Element entry1) {
			long time0 = parseTriggerTime(entry0);
			long time1 = parseTriggerTime(entry1);
			if (time0 < time1) {
				return 1;
			} else if (time0 == time1) {
				return 0;
			} else {
				return -1;
			}
		}

		private long parseTriggerTime(Element entry) {
			NodeList triggerTimes = entry
					.getElementsByTagName(ElementName.TRIGGER_TIME.toString());
			if (triggerTimes.getLength() != 1) {
				return 0;
			}
			Element triggerTime = (Element) triggerTimes.item(0);
			try {
				return dateFormat.parse(triggerTime.getTextContent()).getTime();
			} catch (DOMException e) {
				return 0;
			} catch (ParseException e) {
				return 0;
			}
		}
	}

	private Context context;

	public HistoryStore(Context context) {
		this.context = context;
	}

	/**
	 * Deletes rows of users who are not current until one row is left. Example: rows A, B, C with
	 * B current gives countDown 2; A is deleted (1), B is skipped, C is deleted (0), and it
	 * returns true. Returns false when current-user rows keep the count above zero. loadEntries
	 * must be non-null here, which saveProfile ensures through an earlier findEntry.
	 */
	private boolean trimHistory() {
		Map<String, HistoryEntry> entries = loadEntries();
		Map<String, ProfileEntry> profiles = new ProfileStore(context)
				.loadEntries();
		// Zero or one row leaves nothing to delete.
		int countDown = entries.size() - 1;
		if (countDown <= 0) {
			return true;
		}
		for (Map.Entry<String, HistoryEntry> entry : entries.entrySet()) {
			String userId = entry.getKey();
			ProfileEntry profileEntry = profiles.get(userId);
			if (profileEntry != null && profileEntry.isCurrentUser()) {
				continue;
			}
			deleteHistory(userId);
			countDown--;
			if (countDown == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when exactly one row changed, so zero or several matches both count as failure.
	 */
	private boolean updateHistory(String userId, String data) {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(SharedDbProvider.ColumnName.USERID.getValue(), userId);
		values.put(SharedDbProvider.ColumnName.KIND.getValue(),
				SharedDbProvider.RecordKind.HISTORY.getValue());
		values.put(SharedDbProvider.ColumnName.DATA.getValue(), data);
		String selection = SharedDbProvider.ColumnName.USERID.getValue() + "= ? AND "
				+ SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] { userId,
				SharedDbProvider.RecordKind.HISTORY.getValue() };
		int count = context.getContentResolver().update(SharedDbProvider.CONTENT_URI,
				values, selection, selectionArgs);
		if (count == 1) {
			return true;
		}
		return false;
	}

	/**
	 * XmlUtils.splitProfileId yields the root id, which keys the database row, and the profile id,
	 * which names the element inside that row's XML.
	 */
	public boolean saveProfile(String userId,
			String[] dataFragments) {
		String[] twins = XmlUtils.splitProfileId(userId);
		String rootId = twins[0];
		String userProfileId = twins[1];
		HistoryEntry entry = findEntry(rootId);
		if (entry == null) {
			return false;
		}
		// An identity match with the sentinel means no row exists yet, so a fresh element is built
		// and inserted instead of updated.
		if (entry.equals(HistoryEntry.EMPTY)) {
			Element profile = createProfileElement(
					ElementName.PROFILE.toString(), userProfileId);
			if (null == profile) {
				return false;
			}
			// Leaves at most one older row before the insert, keeping the current user's if
			// possible.
			trimHistory();
			NodeList newNodes = buildNodes(dataFragments);
			mergeNodes(profile, newNodes);
			return insertHistory(rootId, XmlUtils.nodeToString(profile));
		} else {
			Document document = XmlUtils.parseFragment(entry.getData());
			if (document == null) {
				return false;
			}
			// Matches only attributes the parser typed as IDs. When nothing matches, a new profile
			// element is created and appended to the root.
			Element profileNode = (Element) document
					.getElementById(userProfileId);
			if (profileNode == null) {
				profileNode = document
						.createElement(ElementName.PROFILE.toString());
				profileNode.setAttribute(AttributeKey.ID.toString(),
						userProfileId);
				document.getFirstChild().appendChild(profileNode);
			}
			NodeList newNodes = buildNodes(dataFragments);
			mergeNodes(profileNode, newNodes);
			// Stores the root's children concatenated, not the root itself; the cast needs every
			// child to be an Element.
			StringBuilder newHistory = new StringBuilder();
			Node rootNode = document.getFirstChild();
			NodeList profileNodes = rootNode.getChildNodes();
			for (int i = 0; i < profileNodes.getLength(); i++) {
				profileNode = (Element) profileNodes.item(i);
				newHistory.append(XmlUtils.nodeToString(profileNode));
			}
			return updateHistory(rootId, newHistory.toString());
		}
	}

	/**
	 * Caps children at 50. The live NodeList is copied first because removals would shift it, then
	 * sorted newest first and everything from index 50 on is detached: 53 children lose the 3
	 * oldest or undated. Element 0 always survives, so its parent is still the trimmed element.
	 */
	private NodeList trimNodes(NodeList nodes) {
		int koushin_profile_max = 50;

		int count = nodes.getLength();
		if (count <= koushin_profile_max) {
			return nodes;
		}
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element entry = (Element) nodes.item(i);
			list.add(entry);
		}
		Collections.sort(list, new HistoryTimeComparator());
		for (int i = koushin_profile_max; i < list.size(); i++) {
			Element entry = list.get(i);
			entry.getParentNode().removeChild(entry);
		}
		Element entry = list.get(0);
		Node profile = entry.getParentNode();
		return profile.getChildNodes();
	}

	/**
	 * Null when the store cannot be read, EMPTY when no row has this id, else the stored entry; a
	 * null id throws before any query.
	 */
	private HistoryEntry findEntry(String userId) {
		if (null == userId) {
			throw new NullPointerException(
					"userId is null");
		}

		Map<String, HistoryEntry> entries = loadEntries();
		if (entries == null) {
			return null;
		}
		HistoryEntry empty = HistoryEntry.EMPTY;
		if (entries.containsKey(userId)) {
			return entries.get(userId);
		}
		return empty;
	}

	/**
	 * Each new child replaces an old child with the same id, or is added; a deep copy imported
	 * into the target's document goes at the end. Children without an id are dropped, and HashMap
	 * order decides the appended order.
	 */
	private void mergeNodes(Element targetNode, NodeList newNodes) {
		Map<String, Element> newEntries = indexById(newNodes);
		Map<String, Element> oldEntries = indexById(targetNode.getChildNodes());
		for (Map.Entry<String, Element> newEntry : newEntries.entrySet()) {
			Element oldEntry = oldEntries.get(newEntry.getKey());
			if (oldEntry != null) {
				oldEntry.getParentNode().removeChild(oldEntry);
			}
			Element importedNode = (Element) targetNode.getOwnerDocument()
					.importNode(newEntry.getValue(), true);
			targetNode.appendChild(importedNode);
		}
		trimNodes(targetNode.getChildNodes());
	}

	/**
	 * A null id or data, or a null Uri from the resolver, gives false.
	 */
	private boolean insertHistory(String userId, String data) {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return false;
		}

		if ((userId != null) && (data != null)) {
			ContentValues values = new ContentValues();
			values.put(SharedDbProvider.ColumnName.USERID.getValue(), userId);
			values.put(SharedDbProvider.ColumnName.KIND.getValue(),
					SharedDbProvider.RecordKind.HISTORY.getValue());
			values.put(SharedDbProvider.ColumnName.DATA.getValue(), data);
			Uri result = context.getContentResolver().insert(SharedDbProvider.CONTENT_URI,
					values);
			if (result != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * getAttribute returns an empty string when the id is absent, so such elements are skipped; a
	 * later duplicate id replaces an earlier one.
	 */
	private Map<String, Element> indexById(NodeList entries) {
		Map<String, Element> entryLinkedHashMap = new HashMap<>();

		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			String id = entry.getAttribute(AttributeKey.ID.toString());
			if (!id.equals("")) {
				entryLinkedHashMap.put(id, entry);
			}
		}
		return entryLinkedHashMap;
	}

	/**
	 * Fragments are joined with no separator and must form one parseable document; the children of
	 * its first node are the entries to merge.
	 */
	private NodeList buildNodes(String[] dataFragments) {

		StringBuilder dataBuilder = new StringBuilder();
		for (String fragment : dataFragments) {
			dataBuilder.append(fragment);
		}

		Document document = XmlUtils.parseFragment(XmlUtils
				.compactXml(dataBuilder.toString()));
		Node profileNode = document.getFirstChild();
		return profileNode.getChildNodes();
	}

	/**
	 * The element becomes the root of a new document, so its parent is the Document itself; null
	 * when no DocumentBuilder is available.
	 */
	private Element createProfileElement(String tagName, String userProfileId) {
		DocumentBuilder builder = XmlUtils.getDocumentBuilder();
		if (builder == null) {
			return null;
		}
		Document document = builder.newDocument();
		Element element = document.createElement(tagName);
		element.setAttribute(AttributeKey.ID.toString(), userProfileId);
		document.appendChild(element);
		return element;
	}

	/**
	 * Rows go into a LinkedHashMap in cursor order, data compacted; a repeated user id keeps the
	 * last row. Null when the provider is missing or no cursor comes back.
	 */
	public Map<String, HistoryEntry> loadEntries() {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return null;
		}

		String[] columns = new String[] {
		SharedDbProvider.ColumnName.USERID.getValue(),
		SharedDbProvider.ColumnName.DATA.getValue() };
		String selection = SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] {
				SharedDbProvider.RecordKind.HISTORY.getValue() };

		Cursor cursor = context.getContentResolver().query(SharedDbProvider.CONTENT_URI,
				columns, selection, selectionArgs, null);
		if (null == cursor) {
			return null;
		}
		Map<String, HistoryEntry> entries = new LinkedHashMap<>();
		while (cursor.moveToNext()) {
			String userId = cursor.getString(0);
			String data = cursor.getString(1);
			data = XmlUtils.compactXml(data);
			HistoryEntry entry = new HistoryEntry(userId, data);
			entries.put(userId, entry);
		}
		cursor.close();
		return entries;
	}

	/**
	 * The provider check comes first, so a null id throws only when the provider is installed.
	 */
	private void deleteHistory(String userId) {
		if (!SharedDbProvider.isProviderInstalled(context)) {
			return;
		}

		if (null == userId) {
			throw new NullPointerException();
		}

		String selection = SharedDbProvider.ColumnName.USERID.getValue() + " = ? AND "
				+ SharedDbProvider.ColumnName.KIND.getValue() + " = ?";
		String[] selectionArgs = new String[] { userId,
				SharedDbProvider.RecordKind.HISTORY.getValue() };
		context.getContentResolver().delete(SharedDbProvider.CONTENT_URI, selection,
				selectionArgs);
	}
}
