/*
 * XML attribute names; toString returns the exact text stored in elements.
 */
package shared.profile.store;

public enum AttributeKey {
	ALLOCATED("allocated"), ID("id");
	private final String value;
	private AttributeKey(final String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		return value;
	}
}
