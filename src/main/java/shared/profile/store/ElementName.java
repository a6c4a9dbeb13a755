/*
 * XML element names shared by both stores; toString gives the exact tag text that DOM lookups and
 * XPath expressions match.
 */
package shared.profile.store;

public enum ElementName {
	HISTORY("history"), INFO("info"), KIND("kind"), PROFILE("profile"), SERVICE_URL(
			"service_url"), SERVICE_URL_ORG("service_url_org"), TRIGGER_TIME("trigger_time"), USER(
					"user");
	private final String value;

	private ElementName(final String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
